package com.obrifen.utils;

import android.content.Context;

import com.obrifen.application.ObriFenApplication;

import java.io.File;

/**
 * Folders of the app's own files.
 */
public class PathUtils {

    /** A folder of that name in the app's external files (or internal files when there is no
     * external storage), made when missing. */
    public static String getPathDir(String subDir) {
        Context context = ObriFenApplication.getInstance();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, subDir);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
