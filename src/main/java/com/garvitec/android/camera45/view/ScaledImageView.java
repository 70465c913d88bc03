/*
 * Measures its width from the drawable's aspect ratio when the height is given exactly, and falls
 * back to normal ImageView measuring otherwise.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view of a fixed height whose width follows the image's aspect ratio.
 */
public class ScaledImageView extends AppCompatImageView {

    public ScaledImageView(Context context) {
        super(context);
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The width spec is ignored here, and integer maths truncates: for example, h 250 with a
        // 400x300 image gives 100000 / 300 = 333.
        setMeasuredDimension(h * d.getIntrinsicWidth() / d.getIntrinsicHeight(), h);
    }
}
