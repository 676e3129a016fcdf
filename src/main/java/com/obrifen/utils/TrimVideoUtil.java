/*
 * Lists the playable videos and trims them through the FFmpeg library. loadVideoFiles reads the
 * media store on a worker thread and hands the list to the callback through a main-looper Handler.
 * trim builds an ffmpeg argument list that stream-copies the chosen span. Progress reaches the
 * TrimVideoListener, but a failed or refused command is only logged or toasted, so the listener
 * hears nothing after onStartTrim.
 */
package com.obrifen.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.obrifen.inter.TrimVideoListener;

import iknow.android.utils.callback.SimpleCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The device's videos (from the media store) and cutting a piece out of one with ffmpeg.
 */
public class TrimVideoUtil {

    /** A clip shorter than this (ms) can't be uploaded. */
    public static final long MIN_SHOOT_DURATION = 3000L;
    /** The longest clip, in seconds. */
    public static final int VIDEO_MAX_TIME = 10;
    /**
     * 10 s × 1000 = 10000 ms; the 1000L keeps the product a long.
     */
    public static final long MAX_SHOOT_DURATION = VIDEO_MAX_TIME * 1000L;

    /**
     * Lists the device's videos that have a length, newest first, off the main thread; the
     * callback gets a List of VideoInfo on the main thread.
     */
    public static void loadVideoFiles(final Context context, final SimpleCallback callback) {
        // The application context lets the worker thread avoid holding a screen.
        final Context app = context.getApplicationContext();
        // Callbacks posted here run on the UI thread, wherever loadVideoFiles was called.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<VideoInfo> videos = new ArrayList<>();
                String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
                // Sorting by DATE_ADDED descending gives newest first; query can return null,
                // which leaves the list empty.
                Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                            // Entries whose stored length is zero or negative are left out.
                            if (duration <= 0) {
                                continue;
                            }
                            VideoInfo info = new VideoInfo();
                            info.setVideoPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                            info.setVideoName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                            info.setDuration(duration);
                            info.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)));
                            videos.add(info);
                        }
                    } finally {
                        // Closing in finally frees the cursor even when getColumnIndexOrThrow
                        // throws for a missing column.
                        cursor.close();
                    }
                }
                // The list is always posted, so the callback gets an empty list rather than no
                // call when nothing was found.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(videos);
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the part from startMs to endMs of inputFile into a new file in outputDir, without
     * re-encoding. The listener hears onStartTrim, then onFinishTrim with the new file's path.
     */
    public static void trim(Context context, String inputFile, String outputDir, long startMs, long endMs,
                            final TrimVideoListener listener) {
        // The name has one-second resolution, so two trims in the same second target one file, and
        // -y lets the second overwrite it.
        String name = "trimmedVideo_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        final String outputFile = outputDir + "/" + name;
        // -t takes the span's length, not its end: startMs 1500 and endMs 4000 give -ss 1.500 -t
        // 2.500.
        String[] cmd = {"-y", "-ss", seconds(startMs), "-t", seconds(endMs - startMs), "-i", inputFile,
                "-vcodec", "copy", "-acodec", "copy", outputFile};
        try {
            // execute runs asynchronously and throws FFmpegCommandAlreadyRunningException while
            // another command is running.
            FFmpeg.getInstance(context).execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    listener.onStartTrim();
                }

                @Override
                public void onSuccess(String message) {
                    listener.onFinishTrim(outputFile);
                }

                @Override
                public void onFailure(String message) {
                    // The listener is not told of the failure.
                    LogUtilsApp.d("裁剪失败：" + message);
                    ToastUtil.showShort("视频裁剪失败");
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // The refused trim never reaches the listener.
            ToastUtil.showShort("正在裁剪，请稍候");
        }
    }

    private static String seconds(long ms) {
        // Locale.US keeps the decimal point a dot for ffmpeg; 2500 ms gives "2.500".
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }
}
