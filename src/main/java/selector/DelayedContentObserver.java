/*
 * Collapses bursts of content-change notifications into fewer refreshes of the selector fragment.
 * Changes arrive on a private HandlerThread; onChange either dispatches at once or schedules run
 * on a single-thread scheduler, and each path either posts a DispatchRunnable to the listener's
 * handler or calls dispatchChange directly. The fields pendingTask, lastChangeTime, selfChange and
 * changedUri are read and written under the object's lock by onChange, run and stop. After stop
 * the scheduler is null, so later notifications are ignored.
 */
package selector;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;

import common.UnitConversions;
import contacts.ObserverHost;
import util.LoaderUtils;
import app.crash.StackTraceFormatter;
import observers.DispatchRunnable;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DelayedContentObserver extends ContentObserver implements Runnable {
    public final long delayMillis;

    /**
     * Non-null while a delayed run is scheduled; onChange relies on it to keep at most one run
     * queued at a time.
     */
    public ScheduledFuture pendingTask;
    public ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(StackTraceFormatter.threadFactory);
    /**
     * Zero until the first change arrives; while it is zero, onChange dispatches immediately.
     */
    public long lastChangeTime;
    public boolean selfChange;
    public Uri changedUri;
    public ObserverHost listener;
    public HandlerThread handlerThread;
    public int mode;

    /**
     * In mode 0, dispatchChange expects this to be a WeakReference to the fragment.
     */
    public Object target;

    private DelayedContentObserver(long delayMillis, ObserverHost listener, HandlerThread handlerThread) {
        // The Handler uses the looper of handlerThread, so onChange is called on that thread.
        super(new Handler(handlerThread.getLooper()));
        this.handlerThread = handlerThread;
        this.delayMillis = delayMillis;
        this.listener = listener;
    }

    public DelayedContentObserver(long delayMillis, ObserverHost listener) {
        // Starts its own HandlerThread through the byte-typed constructor and selects mode 0.
        this(delayMillis, listener, (byte) 0);
        mode = 0;
    }

    public DelayedContentObserver(long delayMillis, ObserverHost listener, byte var) {
        this(delayMillis, listener, startHandlerThread());
    }

    public final void onChange(boolean selfChange) {
        this.onChange(selfChange, null);
    }

    // The first change is dispatched at once; later ones are debounced by delayMillis
    public final synchronized void onChange(boolean selfChange, Uri uri) {
        if (this.scheduler != null) {
            long now = System.currentTimeMillis();
            this.selfChange = selfChange;
            this.changedUri = uri;
            // Example with delayMillis 500: the first change dispatches at once, a second starts a
            // 500 ms timer, and a third before it fires only replaces the stored uri, so one
            // dispatch carries the latest uri.
            if (this.delayMillis > 0L && this.lastChangeTime != 0L) {
                if (this.pendingTask == null) {
                    this.lastChangeTime = now;
                    this.pendingTask = this.scheduler.schedule(this, this.delayMillis, TimeUnit.MILLISECONDS);
                } else {
                    this.lastChangeTime = now;
                }
            } else {
                this.lastChangeTime = now;
                if (this.listener != null && this.listener.getHandler() != null) {
                    this.listener.getHandler().post(new DispatchRunnable(this, 1));
                } else {
                    this.dispatchChange(this.changedUri);
                }
            }
        }
    }

    /**
     * Mode 0 reloads the fragment's data through its loader manager only if the fragment still
     * exists and is added; errors during the refresh are swallowed, and other modes do nothing.
     */
    public final void dispatchChange(Uri changedUri) {
        switch (mode) {
            case 0:
                SharedApplicationsSelectorFragment fragment = (SharedApplicationsSelectorFragment)((WeakReference) target).get();
                if (fragment != null) {
                    try {
                        if (fragment.isAdded())
                            UnitConversions.refresh(fragment, LoaderUtils.getLoaderManager(fragment));
                    } catch (Exception ignored) {
                    }
                }
                return;
        }
    }

    /**
     * Releases the pending run, the scheduler thread and the handler thread, then drops the
     * listener.
     */
    public final synchronized void stop() {
        if (this.pendingTask != null) {
            this.pendingTask.cancel(true);
            this.pendingTask = null;
        }

        if (this.scheduler != null) {
            this.scheduler.shutdownNow();
            this.scheduler = null;
        }

        if (this.handlerThread != null) {
            this.handlerThread.quitSafely();
            this.handlerThread = null;
        }

        this.listener = null;
    }

    /**
     * Runs on the scheduler thread once the delay ends; it clears pendingTask so the next change
     * can schedule again, and skips dispatch if the task was cancelled or the thread was
     * interrupted.
     */
    public final synchronized void run() {
        try {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            boolean done = this.pendingTask.isDone();
            this.pendingTask = null;
            if (!done && !Thread.currentThread().isInterrupted()) {
                if (this.listener != null && this.listener.getHandler() != null) {
                    this.listener.getHandler().post(new DispatchRunnable(this, 0));
                } else {
                    this.dispatchChange(this.changedUri);
                }
            }
        } catch (Exception e) {
        }

    }

    static HandlerThread startHandlerThread() {
        HandlerThread thread = new HandlerThread("DelayedContentObserverThread", 5);
        thread.start();
        return thread;
    }
}
