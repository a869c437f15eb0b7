package com.renrimex.puzzlegames.helper;

import android.app.Activity;

import java.io.File;

public class UtilsHelper {

    /**
     * Empties the activity's external cache folder, where ShareHelper writes each shared image.
     */
    public static void ClearCache(Activity activity) {
        DeleteContents(activity.getExternalCacheDir());
    }

    private static void DeleteContents(File folder) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            DeleteContents(file);
            file.delete();
        }
    }
}
