/*
 * Draws a pill-shaped grade bar in four passes on each onDraw: an outline, an inner band, a filled
 * background and up to twenty progress segments. Every size is derived from the view height
 * against a 78-unit design height. viewWidth and viewHeight are refreshed in onMeasure, and
 * setProgress stores the value and redraws. The passes share one Paint in a fixed order, because
 * the segment pass relies on the fill style left by the background pass.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garvitec.android.camera45.R;

/**
 * 等级进度显示控件
 * 绘制说明：
 * ---------------------------------
 * 图层以高度为78计算（具体显示为等比例缩放到实际高度）
 * 外轮廓宽度为5，紧贴画布边缘
 * 圆角边的半径为高度的一半
 * ---------------------------------
 * 中间层，宽度为8，紧贴外轮廓内侧
 * ---------------------------------
 * 填色背景，于图层边缘为13的边距（再外扩2像素）
 * ---------------------------------
 * 进度指示条，于图层上下边缘为17的边距
 */
public class GradeProgressView extends View {
    public GradeProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes not set in XML fall back to default colours and a progress of 50.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradeProgressView, defStyleAttr, 0);
        strokeColor = a.getColor(R.styleable.GradeProgressView_gradeFrameColor, Color.rgb(0x05, 0x66, 0x2c));
        fillColor = a.getColor(R.styleable.GradeProgressView_gradeFillColor, Color.rgb(0x93, 0xcc, 0x33));
        progressColor = a.getColor(R.styleable.GradeProgressView_gradeProgressColor, Color.rgb(0x00, 0xb6, 0x4d));
        progress = a.getFloat(R.styleable.GradeProgressView_gradeProgress, 50f);
        a.recycle();

        // The view is not measured yet, so both values are 0 until onMeasure refreshes them.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

    }

    private int strokeColor;
    private int fillColor;
    private int progressColor;
    private float progress;
    private int viewWidth;
    private int viewHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawLayers(canvas);
    }

    private void drawLayers(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);

        // draw the outline
        drawOutline(p, canvas);

        // draw middle band
        drawMiddleBand(p, canvas);

        // draw background

        drawBackground(p, canvas);

        drawProgressBars(p, canvas);
    }


    /**
     * 绘制外轮廓
     */
    private void drawOutline(Paint p, Canvas canvas) {
        p.setColor(strokeColor);
        p.setStyle(Paint.Style.STROKE);

        // 计算轮廓宽度
        float outWidth = viewHeight * 5 / 78;
        p.setStrokeWidth(outWidth);

        // 两直线
        // 上线
        Path topLine = new Path();

        topLine.moveTo(viewHeight / 2, outWidth / 2);   // 线条为直线，stroke-size为当前笔触的一半
        topLine.lineTo(viewWidth - viewHeight / 2, outWidth / 2);
        canvas.drawPath(topLine, p);

        // 下线
        Path bottomLine = new Path();
        bottomLine.moveTo(viewHeight / 2, viewHeight - outWidth / 2);   // stroke-size为当前笔触的一半
        bottomLine.lineTo(viewWidth - viewHeight / 2, viewHeight - outWidth / 2);
        canvas.drawPath(bottomLine, p);

        // 两弧线
        // 右弧线
        RectF rightCorner = new RectF(viewWidth - viewHeight + outWidth / 2, outWidth / 2,
                viewWidth - outWidth / 2, viewHeight - outWidth / 2);
        canvas.drawArc(rightCorner, -90f, 180f, false, p);

        // 左弧线
        RectF leftCorner = new RectF(outWidth / 2, outWidth / 2, viewHeight - outWidth / 2, viewHeight - outWidth / 2);
        canvas.drawArc(leftCorner, 90f, 180f, false, p);
    }

    private void drawMiddleBand(Paint p, Canvas canvas) {
        // The band uses the progress colour rather than the outline colour. Offsetting its stroke
        // centre by padding + width / 2 places it directly inside the 5-unit outline.
        p.setColor(progressColor);
        p.setStyle(Paint.Style.STROKE);

        // 内边距
        float padding = viewHeight * 5 / 78;
        // 笔触宽度
        float width = viewHeight * 8 / 78;
        p.setStrokeWidth(width);


        // 上线
        Path topLine = new Path();
        topLine.moveTo(viewHeight / 2, padding + width / 2);
        topLine.lineTo(viewWidth - viewHeight / 2, padding + width / 2);
        canvas.drawPath(topLine, p);

        // 下线
        Path bottomLine = new Path();
        bottomLine.moveTo(viewHeight / 2, viewHeight - width / 2 - padding);
        bottomLine.lineTo(viewWidth - viewHeight / 2, viewHeight - width / 2 - padding);
        canvas.drawPath(bottomLine, p);

        // 右弧线
        RectF rightCorner = new RectF(viewWidth - viewHeight + width / 2 + padding, width / 2 + padding,
                viewWidth - width / 2 - padding, viewHeight - width / 2 - padding);
        canvas.drawArc(rightCorner, -90f, 180f, false, p);

        // 左弧线
        RectF leftCorner = new RectF(width / 2 + padding, width / 2 + padding, viewHeight - width / 2 - padding,
                viewHeight - width / 2 - padding);
        canvas.drawArc(leftCorner, 90f, 180f, false, p);
    }

    private void drawBackground(Paint p, Canvas canvas) {
        p.setColor(fillColor);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(0);

        // Thirteen design units minus two pixels, so the fill reaches two pixels further out than
        // a 13-unit margin.
        float padding = viewHeight * 13 / 78 - 2;
        // 三部分绘制：中间矩形，左右两弧
        // 中间区域
        RectF mRect = new RectF(viewHeight / 2, padding, viewWidth - viewHeight / 2, viewHeight - padding);
        canvas.drawRect(mRect, p);

        // 右弧
        RectF rightCorner = new RectF(viewWidth - viewHeight + padding, padding, viewWidth - padding,
                viewHeight - padding);
        // In fill style, an arc drawn without its centre fills the area closed by its chord. A
        // 180-degree sweep closes along the vertical diameter, giving a half disc that meets the
        // centre rectangle.
        canvas.drawArc(rightCorner, -90f, 180f, false, p);

        // 左弧
        RectF leftCorner = new RectF(padding, padding, viewHeight - padding, viewHeight - padding);
        canvas.drawArc(leftCorner, 90f, 180f, false, p);


    }

    private void drawProgressBars(Paint p, Canvas canvas) {
        // Only the colour is set; the fill style and zero stroke width come from drawBackground,
        // which must run just before.
        p.setColor(progressColor);
        // 进度指示条可用的宽度（去掉两端半圆）
        float innerSpace = viewWidth - viewHeight;
        // 指示条上边距，下边界为viewHeight减去该边距
        float padding = viewHeight * 17 / 78;
        float height = viewHeight - padding;

        // 总段数
        float total = 20f;
        float aSegment = innerSpace / total;
        // 指示条的间隔宽度为，aSegment/7
        float gap = aSegment / 7;

        // num counts whole segments and remaind the leftover pixels. With progress 37 in that
        // example, num is (int) 7.4 = 7 and remaind is 148 - 140 = 8, so seven bars are drawn and
        // then a partial bar from 179 to about 184.1.
        int num = (int) (progress * 1f / 100f * total);
        float remaind = (progress * 1f / 100f * innerSpace - aSegment * num);

        // 不足一整段时，只绘制剩余部分
        if (num == 0 && remaind > 0) {
            float startFix = viewHeight / 2;
            float endFix = startFix + remaind - gap;
            RectF segmentRect = new RectF(startFix, padding, endFix, height);
            canvas.drawRect(segmentRect, p);
        }

        for (int i = 0; i < num; i++) {
            float startFix = viewHeight / 2 + aSegment * i;
            float endFix = viewHeight / 2 + aSegment * (i + 1) - gap;

            // Stops once a segment would start at or past the right cap centre, so no more than 20
            // segments are drawn. At progress 100 in the example, the partial bar would start at
            // 439, the limit, and is skipped.
            if (startFix >= viewWidth - viewHeight / 2)
                break;
            else {
                RectF segmentRect = new RectF(startFix, padding, endFix, height);
                canvas.drawRect(segmentRect, p);
            }

            // 绘制剩余部分
            if (i == num - 1) {
                startFix = viewHeight / 2 + aSegment * (i + 1);
                endFix = startFix + remaind - gap;
                if (startFix >= viewWidth - viewHeight / 2)
                    break;
                else {
                    RectF segmentRect = new RectF(startFix, padding, endFix, height);
                    canvas.drawRect(segmentRect, p);
                }
            }
        }
    }


    /**
     * Negative values are raised to 0, while values above 100 are kept and drawing stops at the
     * right cap. invalidate schedules onDraw with the new value.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (this.progress < 0f)
            this.progress = 0f;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

}
