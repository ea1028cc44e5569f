/*
 * Empties the cache directory depth first, descending into each subfolder before deleting that
 * subfolder.
 */
package com.aldara;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /**
     * Deletes everything inside the app's cache folder; the folder itself stays.
     */
    public static void cleanCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            // File.delete removes only empty directories, which is why the recursive call empties
            // a subfolder first.
            file.delete();
        }
    }
}
