/*
 * Runnable that forwards a DelayedContentObserver's change to dispatchChange.
 */
package observers;

import selector.DelayedContentObserver;

/**
 * Runs the observer's dispatchChange for its last changed URI; kind 0 comes from a delayed run,
 * 1 from an immediate one.
 */
public final class DispatchRunnable implements Runnable {
    public final DelayedContentObserver observer;
    public final int kind;

    public DispatchRunnable(DelayedContentObserver observer, int kind) {
        this.observer = observer;
        this.kind = kind;
    }

    @Override
    public void run() {
        // changedUri is read when the runnable runs, not when it is built, so a change stored in
        // between is the one dispatched.
        observer.dispatchChange(observer.changedUri);
    }
}
