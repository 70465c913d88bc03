/*
 * Draws a horizontal line along the top edge: a transparent full-width track plus a filled part
 * whose length is progress over max of the width. It tells a listener when progress equals max.
 * setProgress and setMax validate their input and are synchronized, and setProgress redraws
 * through postInvalidate. onDraw makes the completion decision, so the listener is called from
 * drawing, not from the setter.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garvitec.android.camera45.R;

public class LineProgressBar extends View {

    // 画笔
    private Paint paint = new Paint();
    /**
     * Both paints get fixed colours and a 6 px stroke at the start of every onDraw, so colour,
     * style and width set on a Paint passed to setPaint or setPaint2 do not last.
     */
    private Paint paint2 = new Paint();
    //颜色属性
    private int lineColor;

    private int lineProgressColor;

    //一些宽高参数
    private float lineHeight;

    private int max; // 最大进度
    private int progress; // 当前进度

    //样式
    private int style;
    private static final int STROKE = 0;
    private static final int FILL = 1;
    private ProgressListener progressListener;
    /**
     * True once the listener has been told about the current arrival at max; onDraw clears it when
     * progress moves away.
     */
    private boolean completeNotified;

    public void setOnProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface ProgressListener {
        void onProgressComplete();
    }


    public LineProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineProgressBar);
        lineColor = typedArray.getColor(R.styleable.LineProgressBar_lineColor, Color.RED);
        lineProgressColor = typedArray.getColor(R.styleable.LineProgressBar_lineProgressColor, Color.GREEN);
        lineHeight = typedArray.getDimension(R.styleable.LineProgressBar_lineHeightSize, 5);
        max = typedArray.getInteger(R.styleable.LineProgressBar_lineMax, 100);
        style = typedArray.getInt(R.styleable.LineProgressBar_lineStyle, 0); // 0为空心
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(getResources().getColor(R.color.transparent));
        //用于设置画笔的样式
        paint.setStyle(Paint.Style.STROKE);
        //设置画笔的宽度
        paint.setStrokeWidth(6);
        paint.setAntiAlias(true); //设置画笔的锯齿效果，是否抗锯齿

        canvas.drawLine(0, 0, getWidth(), 0, paint);


        paint2.setColor(getResources().getColor(R.color.bg_7a0e2f));
        //用于设置画笔的样式
        paint2.setStyle(Paint.Style.STROKE);
        //设置画笔的宽度
        paint2.setStrokeWidth(6);
        paint2.setAntiAlias(true); //设置画笔的锯齿效果，是否抗锯齿

        // Skipped when max is 0, which avoids dividing by zero. The end x uses integer division:
        // progress 30 of max 100 on a 1080 px view ends at 30 * 1080 / 100 = 324. Progress above
        // max ends beyond the right edge.
        if (progress != 0 && max != 0) {
            // The end x is the share progress / max of the width.
            canvas.drawLine(0, 0, (progress * getWidth()) / max, 0, paint2);
        }

        switch (style) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0)
                    break;
            }
        }
        // Fires once each time progress reaches max, not on later redraws at max.
        // With max 0 it fires on the first draw.
        if (progressListener != null && progress == max && !completeNotified) {
            completeNotified = true;
            progressListener.onProgressComplete();
        }
        // Any value other than max re-arms the flag, including values above max, which never fire
        // the listener.
        if (progress != max) {
            completeNotified = false;
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Zero is allowed, and onDraw then draws no filled part. This setter does not redraw or
        // check the current progress against the new max.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Progress is not capped at max, and the listener fires only on an exact match.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        this.progress = progress;
        postInvalidate();

    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Paint getPaint2() {
        return paint2;
    }

    public void setPaint2(Paint paint2) {
        this.paint2 = paint2;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineProgressColor() {
        return lineProgressColor;
    }

    public void setLineProgressColor(int lineProgressColor) {
        this.lineProgressColor = lineProgressColor;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public ProgressListener getmOnProgressListener() {
        return progressListener;
    }

    /**
     * Sets the same field as setOnProgressListener; whichever setter runs last wins.
     */
    public void setmOnProgressListener(ProgressListener mOnProgressListener) {
        this.progressListener = mOnProgressListener;
    }

    /**
     * STROKE and FILL are the values that the style attribute and setStyle take; the attribute
     * defaults to STROKE (0).
     */
    public static int getFILL() {
        return FILL;
    }

    public static int getSTROKE() {
        return STROKE;
    }
}
