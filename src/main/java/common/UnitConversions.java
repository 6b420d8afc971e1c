/*
 * Empties folders on disk, and starts or restarts loader 0 of a LoaderUtils wrapper after pointing
 * its callbacks at the given listener.
 */
package common;

import java.io.File;
import settings.SettingChangeListener;
import util.LoaderUtils;

public final class UnitConversions {
    /**
     * Deletes what the folder holds and keeps the folder; recursive also empties and deletes its
     * sub folders.
     */
    public static void clearFolder(File folder, boolean recursive) {
        File[] files = folder.listFiles();
        // listFiles gives null when the path is not a folder or cannot be read; nothing is deleted
        // then.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    // The sub folder is emptied first because File.delete fails on a folder that
                    // still holds files; delete results are not checked.
                    clearFolder(file, true);
                    file.delete();
                }
            } else {
                file.delete();
            }
        }
    }

    /** Starts the listener's loader, or takes over the one that runs. */
    public static void attachLoader(SettingChangeListener listener, LoaderUtils loaders) {
        loaders.listener = listener;
        loaders.loaderManager.initLoader(0, null, loaders);
    }

    /** Loads the listener's data again, e.g. with a new filter. */
    public static void refresh(SettingChangeListener listener, LoaderUtils loaders) {
        loaders.listener = listener;
        // restartLoader drops the running loader's data and builds a fresh loader, where
        // initLoader would keep the old one.
        loaders.loaderManager.restartLoader(0, null, loaders);
    }
}
