package com.obrifen.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where a saved page screenshot goes: a PNG in the public Pictures folder, where the gallery
 * looks. A save asks for the path several times (folder, file, gallery title), so the path stays
 * the same until onFolderAnalysis starts the next save after a file was written there.
 */
public class FileIOUtil {

    private static final String FOLDER = "obrifen";

    private static FileIOUtil sInstance;

    private String mFilePath;

    public static synchronized FileIOUtil GetInstance() {
        if (sInstance == null) {
            sInstance = new FileIOUtil();
        }
        return sInstance;
    }

    /** True when the shared storage is mounted and writable. */
    public static boolean getExistStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public synchronized String getFilePathAndName() {
        if (mFilePath == null) {
            mFilePath = newPath();
        }
        return mFilePath;
    }

    /** Makes the folder of the given path; a path already written gives way to a new one. */
    public synchronized void onFolderAnalysis(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (mFilePath != null && new File(mFilePath).exists()) {
            mFilePath = newPath();
        }
    }

    private static String newPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER);
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "IMG_" + stamp + ".png");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, "IMG_" + stamp + "_" + i + ".png");
        }
        return file.getAbsolutePath();
    }
}
