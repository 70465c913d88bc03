/*
 * Draws a circular marker: two concentric colored rings and a filled bottom-right square in each
 * color, with the drawable scaled to fill a circle inside them. onDraw sizes everything from the
 * measured width and draws in this order: inner ring, inner square, outer ring, the outer square
 * when showSquare is set, and then the image, so the image sits on top. The image is masked in an
 * offscreen layer. A filled circle goes down first, and the bitmap is then drawn with SRC_IN,
 * which keeps bitmap pixels only where the circle is.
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

public class MarkerImageView extends AppCompatImageView {

    /**
     * Stroke widths in pixels; together they also set how far the image circle is inset from the
     * view edge.
     */
    public int outerStrokeWidth = 10;
    public int innerStrokeWidth = 10;

    private int radius;
    private Paint strokePaint = new Paint();
    private Paint bitmapPaint = new Paint();
    private Point center = new Point();

    private int outerColor = Color.GREEN;
    private int innerColor = Color.GREEN;

    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    private Rect bitmapRect = new Rect();

    /**
     * When false, only the inner-color square is drawn in the bottom-right quadrant.
     */
    public boolean showSquare = true;


    public MarkerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    private void initPaints() {
        strokePaint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        center.set(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        // Radius comes from the width alone. With width 200 and both strokes 10: radius 100, inner
        // ring centered at 90 (spanning 85–95), outer ring at 85 (spanning 80–90, drawn over part
        // of the inner ring), and image circle 80.
        radius = getMeasuredWidth() / 2;
        if (getDrawable() != null) {
            drawInnerRing(canvas);
            drawInnerSquare(canvas);
            drawOuterRing(canvas);
            if (showSquare) {
                drawOuterSquare(canvas);
            }
        }
        drawImage(canvas);
    }

    private void drawImage(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Every exit below restores to this count, so the layer pushed here is popped on each
        // path.
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        if (drawable == null) {
            canvas.restoreToCount(sc);
            return;
        }

        if (getWidth() == 0 || getHeight() == 0) {
            canvas.restoreToCount(sc);
            return;
        }

        // The drawable must be a BitmapDrawable; any other type throws ClassCastException here.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        // 图片尺寸短边，用于计算缩放比例
        double minSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Scaling the short side to the view width fills the circle and crops the long side. In a
        // 200x200 view with a 400x300 bitmap: scale 0.667, target 267x200, left -33, top 0.
        double scale = (double) getMeasuredWidth() / minSize;

        double targetWidth = scale * bitmap.getWidth();
        double targetHeight = scale * bitmap.getHeight();
        int left = (int) (center.x - targetWidth / 2);
        int top = (int) (center.y - targetHeight / 2);

        strokePaint.setStyle(Paint.Style.FILL);
        // This filled circle is the SRC_IN mask. It uses whatever color strokePaint last received,
        // and its alpha decides which bitmap pixels survive.
        canvas.drawCircle(center.x, center.y, radius - outerStrokeWidth - innerStrokeWidth, strokePaint);

        bitmapPaint.setXfermode(xfermode);
        bitmapRect.set(left, top, (int) (left + targetWidth), (int) (top + targetHeight));
        canvas.drawBitmap(bitmap, null, bitmapRect, bitmapPaint);

        canvas.restoreToCount(sc);
    }

    private void drawOuterRing(Canvas canvas) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(outerStrokeWidth);
        strokePaint.setColor(outerColor);
        canvas.drawCircle(center.x, center.y, radius - outerStrokeWidth / 2 - innerStrokeWidth, strokePaint);
    }

    private void drawInnerRing(Canvas canvas) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(innerStrokeWidth);
        strokePaint.setColor(innerColor);
        canvas.drawCircle(center.x, center.y, radius - outerStrokeWidth / 2 - innerStrokeWidth / 2, strokePaint);
    }

    private void drawOuterSquare(Canvas canvas) {
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(outerColor);
        // Fills from the center toward the bottom-right, stopping innerStrokeWidth short of the
        // radius so it meets the outer ring.
        canvas.drawRect(center.x, center.y, center.x + radius - innerStrokeWidth, center.y + radius - innerStrokeWidth, strokePaint);
    }


    private void drawInnerSquare(Canvas canvas) {
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(innerColor);
        canvas.drawRect(center.x, center.y, center.x + radius - innerStrokeWidth / 2, center.y + radius - innerStrokeWidth / 2, strokePaint);
    }

    /**
     * Both colors take effect on the next draw, which invalidate schedules.
     */
    public void setColors(int outerColor, int innerColor) {
        this.outerColor = outerColor;
        this.innerColor = innerColor;
        invalidate();
    }
}
