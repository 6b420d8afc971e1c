package contacts;

import android.os.Handler;
import android.os.Looper;

/**
 * The listener of a DelayedContentObserver: the observer dispatches its changes on this handler.
 */
public interface ObserverHost {
    void onContentChanged();

    default Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
