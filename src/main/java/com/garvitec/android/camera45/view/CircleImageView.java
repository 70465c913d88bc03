/*
 * Reshapes the clip path inherited from RoundCornerImageView into a circle whenever the view's
 * size changes.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Image view clipped to the largest circle that fits it (avatars).
 */
public class CircleImageView extends RoundCornerImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        // Replaces clip after the superclass's size handling: a 120x80 view gives a circle at (60,
        // 40) with radius 40.
        clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }
}
