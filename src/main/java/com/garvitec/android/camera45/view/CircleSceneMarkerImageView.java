/*
 * Draws the image drawable cropped to a circle inside a colored ring whose color and width can be
 * changed together. Each draw takes center and radius from the measured width and strokes the ring
 * on the canvas. It then fills a disc in the ring color in an offscreen layer and draws the bitmap
 * with SRC_IN, so the image shows only inside that disc. Unlike CircleMarkerImageView it draws no
 * corner square.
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

public class CircleSceneMarkerImageView extends AppCompatImageView {
    private Paint paint;
    private Paint bitmapPaint;
    private Point center;
    private int radius;
    /**
     * Ring thickness in pixels; the image disc shrinks by the same amount, which keeps the image
     * clear of the ring.
     */
    public int borderWidth = 10;
    private int borderColor = Color.GREEN;

    private PorterDuffXfermode xfermode;
    private Rect bitmapRect;

    public boolean showBorder = true;
    private boolean selected = false;

    public CircleSceneMarkerImageView(Context context, AttributeSet attrs) {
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
        radius = getMeasuredWidth() / 2;
        // With no drawable the ring is skipped and drawCroppedBitmap returns before drawing
        // anything.
        if(getDrawable() != null)
        {
            drawBorder(canvas);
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

        // Only BitmapDrawable is handled; other drawable types make this cast throw.
        Bitmap curBitmap = ((BitmapDrawable)drawable).getBitmap();

        /* Calculate the size of final image */
        double diameter = Math.min(curBitmap.getHeight(), curBitmap.getWidth());
        double viewHeight = getMeasuredWidth();
        double scale = viewHeight / diameter;
        double realWidth = curBitmap.getWidth() * scale;
        double realHeight = curBitmap.getHeight() * scale;

        int xOffset = (int) (center.x - realWidth / 2.);
        int yOffset = (int) (center.y - realHeight / 2.);

        // The fill color is whatever drawBorder left on the shared paint; under SRC_IN only the
        // disc's alpha matters, since the bitmap keeps just the pixels where the disc was drawn.
        paint.setStyle(Paint.Style.FILL);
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
        // Moving the path in by half the stroke width keeps the whole ring inside the view.
        canvas.drawCircle(center.x, center.y, radius - borderWidth / 2, paint);

    }

    /**
     * Both values are read on the next draw, so one invalidate covers the color and the width.
     */
    public void setBorderStyle(int color, int width){
        borderColor = color;
        borderWidth = width;
        invalidate();
    }
}
