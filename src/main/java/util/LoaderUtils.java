/*
 * Adapts LoaderManager callbacks to a SettingChangeListener: UnitConversions sets listener and
 * starts or restarts loader 0, and each callback is forwarded unchanged.
 */
package util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import settings.SettingChangeListener;

/**
 * A fragment's loader (id 0), whose callbacks go to the fragment as a SettingChangeListener.
 */
public final class LoaderUtils implements LoaderManager.LoaderCallbacks<Object> {
    public final LoaderManager loaderManager;
    /**
     * Must be set before the loader manager calls back, or the forwarding calls throw
     * NullPointerException.
     */
    public SettingChangeListener listener;

    public LoaderUtils(LoaderManager loaderManager) {
        this.loaderManager = loaderManager;
    }

    public static LoaderUtils getLoaderManager(Fragment fragment) {
        // A new wrapper is made on each call, but the fragment's LoaderManager behind it is the
        // same one each time.
        return new LoaderUtils(LoaderManager.getInstance(fragment));
    }

    /** Drops the loader and its data. */
    public void release() {
        loaderManager.destroyLoader(0);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return listener.onCreateLoader();
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        listener.onLoadFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        listener.onLoaderReset(loader);
    }
}
