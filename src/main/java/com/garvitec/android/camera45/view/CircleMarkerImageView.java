/*
 * Draws the image drawable cropped to a circle inside a colored ring, with an optional square of
 * the ring color filling the lower-right quarter. onDraw recomputes center and radius from the
 * measured width, then draws the ring and square straight onto the canvas. The cropped image goes
 * into an offscreen layer: a filled disc is drawn there first and the bitmap is drawn over it with
 * SRC_IN, so only pixels inside the disc survive. The shared paint keeps the ring color set in
 * drawBorder, so the square and the disc use that color too.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CircleMarkerImageView extends AppCompatImageView {
    private Paint paint;
    private Paint bitmapPaint;
    private Point center;
    private int radius;
    /**
     * Public and read on every draw; ring thickness in pixels, also subtracted from the image disc
     * radius.
     */
    public int borderWidth = 10;
    private int borderColor = Color.GREEN;

    private PorterDuffXfermode xfermode;
    private Rect bitmapRect;

    /**
     * When false, the lower-right square is skipped and only the ring frames the image.
     */
    public boolean fillEnabled = true;

    public CircleMarkerImageView(Context context) {
        super(context);
        paint = new Paint();
        bitmapPaint = new Paint();
        center = new Point();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        bitmapRect = new Rect();
        initPaints();
    }

    public CircleMarkerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        bitmapPaint = new Paint();
        center = new Point();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        bitmapRect = new Rect();
        initPaints();
    }

    private void initPaints() {
        paint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        center.set(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        // Radius comes from the width alone, so a view taller than it is wide still gets a circle
        // sized to its width.
        radius = getMeasuredWidth() / 2;
        // Without a drawable, neither ring nor square is drawn and drawCroppedBitmap returns
        // early.
        if(getDrawable() != null)
        {
            drawBorder(canvas);
            if (fillEnabled) {
                drawBackgroundRect(canvas);
            }
        }
        drawCroppedBitmap(canvas);
    }

    private void drawCroppedBitmap(Canvas canvas) {
        Drawable drawable = getDrawable();
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG
        );
        if(drawable==null)
            return ;
        if(getWidth() == 0 || getHeight() == 0)
            return;

        // Only BitmapDrawable is handled; any other drawable type makes this cast throw.
        Bitmap curBitmap = ((BitmapDrawable)drawable).getBitmap();

        /* Calculate the size of final image */
        double diameter = Math.min(curBitmap.getHeight(), curBitmap.getWidth());
        double viewHeight = getMeasuredWidth();
        double scale = viewHeight / diameter;
        double realWidth = curBitmap.getWidth() * scale;
        double realHeight = curBitmap.getHeight() * scale;

        int xOffset = (int) (center.x - realWidth / 2.);
        int yOffset = (int) (center.y - realHeight / 2.);

        paint.setStyle(Paint.Style.FILL);
        // The disc sits inside the ring: width 100 and border 10 give radius 50 and a disc of
        // radius 40.
        canvas.drawCircle(center.x, center.y, radius - borderWidth, paint);
        bitmapPaint.setXfermode(xfermode);
        bitmapRect.set(xOffset, yOffset, (int) (xOffset + realWidth), (int) (yOffset + realHeight));
        canvas.drawBitmap(curBitmap, null, bitmapRect, bitmapPaint);
        canvas.restoreToCount(sc);
    }
    private void drawBorder(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        // A stroke is centered on its path, so radius minus half the width puts its outer edge on
        // the view edge; radius 50 and width 10 make it span 40 to 50.
        canvas.drawCircle(center.x, center.y, radius - borderWidth / 2, paint);

    }

    private void drawBackgroundRect(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // Covers the quarter from the center to center plus radius on both axes, in the ring color
        // set by drawBorder.
        canvas.drawRect(center.x, center.y, center.x + radius, center.y + radius, paint);
    }

    /**
     * Overridden to recolor the ring and redraw, not to set the view background.
     */
    @Override
    public void setBackgroundColor(int color) {
        borderColor = color;
        invalidate();
    }
}
