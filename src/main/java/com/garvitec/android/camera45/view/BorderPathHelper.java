/*
 * Holds a drawable, the view size and the border settings, and keeps a Path that updatePath
 * rebuilds on every size or border change. The owning view forwards init, onSizeChanged and draw
 * to it. draw scales the drawable to cover the view, clips it to that path and strokes the same
 * path as the border.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Draws a drawable centre-cropped inside a rounded (or, with square, plain) rectangle with a border
 * around it, for SeeWorldImageView.
 */
class BorderPathHelper {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private Drawable drawable;
    private int width, height;
    private int borderWidth;
    private float borderRadius;
    private boolean square;

    void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The default corner radius is 8 dp in pixels; the paint starts as a white stroke.
        borderRadius = 8 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    void onSizeChanged(int w, int h) {
        width = w;
        height = h;
        updatePath();
    }

    /** Returns false when there is nothing to draw, so the view draws itself. */
    boolean draw(Canvas canvas) {
        // Returns false when there is no drawable or before the first size.
        if (drawable == null || width == 0 || height == 0) return false;
        int dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // A drawable without an intrinsic size, such as a plain color, is stretched to the view.
        if (dw <= 0 || dh <= 0) {
            drawable.setBounds(0, 0, width, height);
        } else {
            // A 200x100 view with a 100x100 drawable gives scale 2, a 200x200 image and bounds (0,
            // -50, 200, 150); the overflow is clipped.
            float scale = Math.max((float) width / dw, (float) height / dh);
            int sw = Math.round(dw * scale), sh = Math.round(dh * scale);
            drawable.setBounds((width - sw) / 2, (height - sh) / 2, (width + sw) / 2, (height + sh) / 2);
        }
        // Restoring the canvas before drawPath keeps the border stroke from being clipped by its
        // own path.
        int save = canvas.save();
        canvas.clipPath(path);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) canvas.drawPath(path, borderPaint);
        return true;
    }

    void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        updatePath();
    }

    int getBorderWidth() {
        return borderWidth;
    }

    void setBorderRadius(float radius) {
        borderRadius = radius;
        updatePath();
    }

    float getBorderRadius() {
        return borderRadius;
    }

    void setSquare(boolean square) {
        this.square = square;
        updatePath();
    }

    private void updatePath() {
        // Insetting by half the stroke keeps the whole border inside the view: a width of 4 puts
        // the path 2 px in.
        float inset = borderWidth / 2f;
        rect.set(inset, inset, width - inset, height - inset);
        // square drops the corner radius to 0.
        float r = square ? 0 : borderRadius;
        path.reset();
        path.addRoundRect(rect, r, r, Path.Direction.CW);
    }
}
