package common;

import java.io.File;

public final class UnitConversions {
    /**
     * Deletes what the folder holds and keeps the folder; recursive also empties and deletes its
     * sub folders.
     */
    public static void clearFolder(File folder, boolean recursive) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    clearFolder(file, true);
                    file.delete();
                }
            } else {
                file.delete();
            }
        }
    }
}
