/*
 * Callbacks a fragment provides: a setting change, plus the three loader callbacks that
 * LoaderUtils forwards without the loader id.
 */
package settings;

import androidx.loader.content.Loader;

/**
 * A fragment that follows setting changes and loads its data through util.LoaderUtils.
 */
public interface SettingChangeListener {
    void onSettingChanged(int settingId, boolean hidden);

    Loader onCreateLoader();

    void onLoadFinished(Loader loader, Object data);

    void onLoaderReset(Loader loader);
}
