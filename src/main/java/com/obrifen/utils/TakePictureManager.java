package com.obrifen.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets a picture for the caller: from the album (ACTION_PICK) or the camera (ACTION_IMAGE_CAPTURE,
 * whose small picture comes back in the result), then, when setTailor was called, cuts it to the
 * given aspect ratio around its centre and scales it to the given size, and writes it as a JPEG in
 * the cache folder. The screen must hand its activity results to attachToActivityForResult.
 */
public class TakePictureManager {

    public static final int REQUEST_ALBUM = 0x3101;
    public static final int REQUEST_CAMERA = 0x3102;
    /** failed(): the user came back without a picture. */
    public static final int ERROR_CANCELED = 0;
    /** failed(): the picture could not be read or written. */
    public static final int ERROR_READ = 1;

    public interface takePictureCallBackListener {
        void successful(boolean isTailor, File outFile, Uri filePath);

        void failed(int errorCode, List<String> deniedPermissions);
    }

    private final Activity mActivity;
    private takePictureCallBackListener mListener;
    private boolean isTailor;
    private int aspectX, aspectY, outputX, outputY;

    public TakePictureManager(Activity activity) {
        mActivity = activity;
    }

    /** Cut to aspectX:aspectY and scale to outputX x outputY pixels. */
    public void setTailor(int aspectX, int aspectY, int outputX, int outputY) {
        this.isTailor = true;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public void setTakePictureCallBackListener(takePictureCallBackListener listener) {
        mListener = listener;
    }

    public void startTakeWayByAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void startTakeWayByCarema() {
        mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            failed(ERROR_CANCELED);
            return;
        }
        Bitmap picture = null;
        try {
            if (requestCode == REQUEST_ALBUM && data.getData() != null) {
                InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                try {
                    picture = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            } else if (requestCode == REQUEST_CAMERA) {
                Bundle extras = data.getExtras();
                picture = extras == null ? null : (Bitmap) extras.get("data");
            }
            if (picture == null) {
                failed(ERROR_READ);
                return;
            }
            if (isTailor) {
                picture = tailor(picture);
            }
            File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
            File outFile = new File(dir, "picture_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(outFile);
            try {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            if (mListener != null) {
                mListener.successful(isTailor, outFile, Uri.fromFile(outFile));
            }
        } catch (Exception e) {
            failed(ERROR_READ);
        }
    }

    /** The largest aspectX:aspectY part around the centre, scaled to outputX x outputY. */
    private Bitmap tailor(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int cutW = w;
        int cutH = w * aspectY / aspectX;
        if (cutH > h) {
            cutH = h;
            cutW = h * aspectX / aspectY;
        }
        Bitmap cut = Bitmap.createBitmap(source, (w - cutW) / 2, (h - cutH) / 2, Math.max(cutW, 1), Math.max(cutH, 1));
        return Bitmap.createScaledBitmap(cut, outputX, outputY, true);
    }

    private void failed(int errorCode) {
        if (mListener != null) {
            mListener.failed(errorCode, new ArrayList<String>());
        }
    }
}
