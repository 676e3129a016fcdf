/*
 * Center-crops the source bitmap to the requested size through CenterCrop, then rounds the
 * result's corners with a pixel radius fixed at construction. The radius also takes part in
 * equals, hashCode and the disk cache key, so Glide keeps separate cache entries for each radius.
 */
package com.obrifen.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A Glide transformation: crops the picture to fill its view, then rounds its corners by the given
 * radius in dp.
 */
public class CenterCropRoundCornerTransform extends CenterCrop {

    private static final String ID = "com.obrifen.widget.CenterCropRoundCornerTransform";
    private final int radius;

    public CenterCropRoundCornerTransform(int radiusDp) {
        // Converts dp to pixels with the system display density and rounds to nearest: 5 dp at
        // density 1.5 gives 7.5 + 0.5 = 8 px.
        this.radius = (int) (radiusDp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = super.transform(pool, toTransform, outWidth, outHeight);
        // The crop comes first so the corners are cut on the final output size rather than on the
        // uncropped source.
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropRoundCornerTransform && ((CenterCropRoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The id plus the pixel radius form the key bytes, so results for different radii get
        // different disk cache keys.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
