package com.garvitec.android.camera45.view;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales a large image down so its longer side is at most MAX_SIDE px, keeping the aspect ratio.
 */
public class PicassoTransform implements Transformation {
    private static final int MAX_SIDE = 1920;

    @Override
    public Bitmap transform(Bitmap source) {
        int longer = Math.max(source.getWidth(), source.getHeight());
        if (longer <= MAX_SIDE) return source;
        float scale = (float) MAX_SIDE / longer;
        Bitmap result = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                Math.round(source.getHeight() * scale), true);
        if (result != source) source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "scaleDown" + MAX_SIDE;
    }
}
