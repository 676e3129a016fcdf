package com.obrifen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.obrifen.application.ObriFenApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmaps and video facts: a video's first frame, its size and length, saving a bitmap as a
 * cover file, loading and blurring a picture.
 */
public class ViewUtils {

    /** The frame at the start of a local video, or null when it can't be read. */
    public static Bitmap createVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /** Saves the bitmap as a JPEG in the app's cache and returns the file, or null when there is
     * no bitmap or it can't be written. */
    public static File saveImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Context context = ObriFenApplication.getInstance();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, "cover_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The file's size in bytes, as text. */
    public static String ReadVideoSize(File file) {
        return String.valueOf(file.length());
    }

    /** The video's length in whole seconds (rounded), as text; "0" when it can't be read. */
    public static String ReadVideoTimes(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? "0" : String.valueOf((Long.parseLong(ms) + 500) / 1000);
        } catch (RuntimeException e) {
            return "0";
        } finally {
            release(retriever);
        }
    }

    /** Downloads a picture; null when it fails. Call off the main thread. */
    public static Bitmap getBitMBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** A blurred copy: the picture shrunk to an eighth and drawn back to its size with filtering. */
    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        int w = Math.max(1, bitmap.getWidth() / 8);
        int h = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
