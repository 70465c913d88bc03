/*
 * Draws a panorama on a SurfaceView that scrolls sideways with no end. setBitmap lays two copies
 * of the image side by side. onLayout scales them to the view height and shifts them left by one
 * copy. surfaceCreated draws the first frame, and each scroll call moves the shared matrix and
 * redraws. setBitmap must run before layout and surface creation, since both read the bitmaps.
 */
package com.garvitec.android.camera45.activity.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface滚动图片的View
 */
public class RoundImageSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Bitmap bitmap;
    private Bitmap doubledBitmap;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    /**
     * bitmap缩放后的宽高
     */
    private float scaledWidth, scaledHeight;
    private int viewHeight, viewWidth;
    private float scale;

    public RoundImageSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setBitmap(Bitmap newBitmap) {
        bitmap = newBitmap;
        // With two copies, any window up to one copy wide lies on contiguous pixels. ARGB_4444
        // uses half the memory of ARGB_8888, at the cost of color depth.
        doubledBitmap = Bitmap.createBitmap(bitmap.getWidth() * 2, bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(doubledBitmap);
        c.drawBitmap(bitmap, 0, 0, new Paint());
        c.drawBitmap(bitmap, bitmap.getWidth(), 0, new Paint());
        Log.i("45camera", "===========mbitmap==" + bitmap.getWidth() + "==" + bitmap.getHeight());


    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewWidth = right - left;
            viewHeight = bottom - top;

            //scale是从原bitmap的高缩放至view高的比例，
            scale = 1.0f * viewHeight / bitmap.getHeight();
            scaledHeight = viewHeight;
            //scaledWidth是从原bitmap的宽根据scale缩放得来的，即scaledWidth/bitmap.getWidth()==scale
            scaledWidth = scaledHeight * bitmap.getWidth() / bitmap.getHeight();
            //bitmap经过scale之后绘图的左上起点位置是(0,0)
            matrix.setScale(scale, scale);

            //绘图起点再沿X轴负方向移动scaledWidth个距离，将图片的前scaledWidth部分隐藏在显示范围之外
            matrix.postTranslate(-scaledWidth, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /* 当自定义视图在首次被创建且视图是可见的时候会回调这个方法 */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("RoundImageSurfaceView", "surfaceCreated");
        this.holder = holder;
        Canvas canvas = this.holder.lockCanvas();
        canvas.drawBitmap(doubledBitmap, matrix, paint);
        this.holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Shift added since the −scaledWidth start, so the drawn translation is −scaledWidth + offset.
     * While offset stays in [0, scaledWidth], a view no wider than one scaled copy sees only image
     * pixels.
     */
    float offset = 0;

    /**
     * Each gyroscope event moves the image sensorY*15 pixels. offset is kept between zero and
     * scaledWidth by jumping a whole copy width; both copies are identical, so the jump
     * cannot be seen. With scaledWidth 1600, an offset of 1610 becomes 10.
     */
    public void scroll(float sensorX, float sensorY, float sensorZ) {
        try {
            //SurfaceView绘图
            if (holder != null) {
                // A sensorY of 0.5 moves the image 7.5 pixels right.
                offset += sensorY * 15;
                matrix.postTranslate(sensorY * 15, 0);
                if (offset > scaledWidth) {
                    matrix.postTranslate(-scaledWidth, 0);
                    //此时offset已超出缩放后bitmap的宽度，需要重置
                    offset -= scaledWidth;
                } else if (offset < 0) {
                    matrix.postTranslate(scaledWidth, 0);
                    offset += scaledWidth;
                }

                Canvas canvas = holder.lockCanvas();
                canvas.drawBitmap(doubledBitmap, matrix, paint);
                holder.unlockCanvasAndPost(canvas);
            }

        } catch (NullPointerException npe) {
            Log.w("45camera", npe);
        }
    }
}
