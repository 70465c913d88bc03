/*
 * Draws a radar chart of at least three labeled values, one axis per value, centered in the view.
 * setDataList stores the list and derives the axis count and the angle between axes, and
 * onSizeChanged sets the chart radius. onDraw moves the origin to the center, then draws the white
 * background polygon with its gray outline and spokes, the labels just outside each axis end, and
 * the filled value polygon. Each point lies at angle angleStep/2 + angleStep × index, with sin for
 * x and cos for y; since y grows downward, angles start from straight down, offset by half a step.
 * startBlink flashes the value polygon by toggling its paint's alpha from a background thread.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.RadarData;

import java.util.List;

public class RadarDataView extends View {

    /**
     * Replaced by the list size in setDataList.
     */
    private int axisCount = 5;
    private float angleStep;
    private float radius;
    private Paint axisPaint;
    private Paint dataPaint;
    private Paint labelPaint;
    private List<RadarData> data;
    /**
     * The value that maps to the full radius. Values are divided by it, so 250 reaches half the
     * radius and anything above 500 reaches past the outer polygon.
     */
    private float maxValue = 500;
    private int width, height;
    private int axisColor = Color.rgb(230, 230, 230);
    private int dataColor = Color.rgb(255, 204, 59);
    private int outlineColor = Color.BLACK;
    private float axisStrokeWidth = 1;
    private float dataStrokeWidth = 1;
    private float offset = 0;

    private float labelTextSize = 19;

    public RadarDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public RadarDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(axisColor);
        axisPaint.setStyle(Paint.Style.STROKE);

        dataPaint = new Paint();
        dataPaint.setAntiAlias(true);
        dataPaint.setColor(dataColor);
        dataPaint.setStyle(Paint.Style.FILL);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(getResources().getColor(R.color.text_333333));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Integer halving happens before the 0.6 factor: a 500x401 view gives 401 / 2 = 200, so
        // the radius is 120.
        radius = Math.min(h, w) / 2 * 0.6f;
        this.width = w;
        this.height = h;
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All later coordinates are relative to the view center.
        canvas.translate(width / 2, height / 2); // 平移坐标系
        if (hasEnoughData()) {
            drawAxes(canvas);
            drawLabels(canvas);
            drawData(canvas);
        }
    }

    /**
     * 绘制坐标轴
     *
     * @param canvas
     */
    private void drawAxes(Canvas canvas) {

        // A new Paint defaults to FILL style, so this pass fills the outer polygon with opaque
        // white as a background; the spoke paths drawn with it enclose no area and leave no mark.
        Paint paint = new Paint();
        paint.setColor(Color.argb(255, 255, 255, 255));

        axisPaint.setStrokeWidth(dpToPx(getContext(), axisStrokeWidth));

        Path webPath = new Path();
        Path webPath2 = new Path();

        // Pass 0 has radius 0 and collapses to the center; pass 1 traces the outer polygon at the
        // full radius and draws the spokes.
        int count = 2;
        float r = radius; // r是蜘蛛丝之间的间距
        for (int i = 0; i < count; i++) {
            float curR = r * i; // 当前的计算半径
            webPath.reset();
            for (int j = 0; j < axisCount; j++) {
                if (j == 0) {
                    webPath.moveTo((float) (curR * Math.sin(angleStep / 2 + angleStep * j)), (float) (curR * Math.cos(angleStep / 2 + angleStep * j)));
                } else {
                    webPath.lineTo((float) (curR * Math.sin(angleStep / 2 + angleStep * j)), (float) (curR * Math.cos(angleStep / 2 + angleStep * j)));
                }
                // 绘制蜘蛛线
                if (i == 1) { // 最大蜘蛛主干网
                    webPath2.reset();
                    webPath2.moveTo(0, 0);
                    webPath2.lineTo((float) (curR * Math.sin(angleStep / 2 + angleStep * j)), (float) (curR * Math.cos(angleStep / 2 + angleStep * j)));
                    canvas.drawPath(webPath2, paint);
                }
            }
            webPath.close();
            canvas.drawPath(webPath, paint);
        }

        // The second pass repeats the same geometry with the stroked axis paint, outlining the
        // polygon and spokes over the white fill.
        axisPaint.setStrokeWidth(dpToPx(getContext(), axisStrokeWidth));
        Path webPath3 = new Path();
        Path webPath4 = new Path();
        for (int i = 0; i < count; i++) {
            float curR = r * i; // 当前的计算半径
            webPath3.reset();
            for (int j = 0; j < axisCount; j++) {
                if (j == 0) {
                    webPath3.moveTo((float) (curR * Math.sin(angleStep / 2 + angleStep * j)), (float) (curR * Math.cos(angleStep / 2 + angleStep * j)));
                } else {
                    webPath3.lineTo((float) (curR * Math.sin(angleStep / 2 + angleStep * j)), (float) (curR * Math.cos(angleStep / 2 + angleStep * j)));
                }
                // 绘制蜘蛛线
                if (i == 1) { // 最大蜘蛛主干网
                    webPath4.reset();
                    webPath4.moveTo(0, 0);
                    webPath4.lineTo((float) (curR * Math.sin(angleStep / 2 + angleStep * j)), (float) (curR * Math.cos(angleStep / 2 + angleStep * j)));
                    canvas.drawPath(webPath4, axisPaint);
                }
            }
            webPath3.close();
            canvas.drawPath(webPath3, axisPaint);
        }
    }

    /**
     * 绘制文字
     *
     * @param canvas
     */
    private void drawLabels(Canvas canvas) {
        labelPaint.setTextSize(spToPx(getContext(), labelTextSize));
        //绘制文字
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        for (int i = 0; i < axisCount; i++) {
            //为了美观，在绘制文字时中心点位置向外偏移fontHeight * 2
            float x = (float) ((radius + fontHeight * 2) * Math.sin(angleStep / 2 + angleStep * i));
            float y = (float) ((radius + fontHeight * 2) * Math.cos(angleStep / 2 + angleStep * i));

            float txtLength = labelPaint.measureText(data.get(i).getTitle());

            // Each branch nudges the text by half or one font height so it clears the chart. With
            // 5 axes, index 1 takes this branch, 4 the next, 0 the third, 2 the fourth, and 3
            // falls through to the last.
            if (i < axisCount / 2 && i > 0) {
                canvas.drawText(data.get(i).getTitle(), x - txtLength / 2 - fontHeight / 2, y + fontHeight, labelPaint);
            } else if (i == axisCount - 1) {
                canvas.drawText(data.get(i).getTitle(), x - txtLength / 2 + fontHeight / 2, y - fontHeight / 2, labelPaint);
            } else if (i == 0) {
                canvas.drawText(data.get(i).getTitle(), x - txtLength / 2 - fontHeight / 2, y - fontHeight / 2, labelPaint);
            } else if (i == axisCount / 2) {
                canvas.drawText(data.get(i).getTitle(), x - txtLength / 2 + fontHeight / 2, y + fontHeight * 3 / 2, labelPaint);
            } else {
                canvas.drawText(data.get(i).getTitle(), x - txtLength / 2 + fontHeight / 2, y + fontHeight, labelPaint);
            }
        }
    }

    /**
     * 绘制数据
     *
     * @param canvas
     */
    private void drawData(Canvas canvas) {

        dataPaint.setStrokeWidth(dpToPx(getContext(), dataStrokeWidth));

        Path dataPath = new Path();

        dataPath.reset();
        for (int i = 0; i < axisCount; i++) {
            // The value over maxValue scales the radius along this axis, e.g. 100 / 500 puts the
            // point at 0.2 of the radius.
            double percentage = data.get(i).getPercentage() / maxValue;
            if (i == 0) {
                dataPath.moveTo((float) (radius * Math.sin(angleStep / 2 + angleStep * i) * percentage), (float) (radius * Math.cos(angleStep / 2 + angleStep * i) * percentage));
            } else {
                dataPath.lineTo((float) (radius * Math.sin(angleStep / 2 + angleStep * i) * percentage), (float) (radius * Math.cos(angleStep / 2 + angleStep * i) * percentage));
            }
        }
        dataPath.close();
        // The same paint is drawn as a stroke and then filled, so the outline width comes from
        // dataStrokeWidth.
        dataPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(dataPath, dataPaint);
        dataPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(dataPath, dataPaint);
    }

    private boolean hasEnoughData() {
        // onDraw skips all drawing until a list of at least three values is set.
        return data != null && data.size() >= 3;
    }

    /**
     * 设置数据，每个figure对应的数据应该包括标题和实际值，例如攻击：66
     *
     * @param data
     */
    public void setDataList(List<RadarData> data) {
        if (data == null || data.size() < 3) {
            throw new RuntimeException("The number of data can not be less than 3");
        }
        this.data = data;

        axisCount = data.size();
        // The constant is 2π, so 6 axes are 60° apart.
        angleStep = (float) (6.2831853071795864769252868 / axisCount);
        invalidate();
    }


    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 1 dp at density 2.625 is 3.125,
        // which becomes 3.
        return (int) (dp * scale + 0.5f);
    }


    public static int spToPx(Context context, float sp) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public void startBlink() {
        // Runs off the UI thread, so it redraws with postInvalidate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 20 steps of 50 ms last about a second; the last step (19) is odd, so the polygon
                // ends fully opaque.
                for (int i = 0; i < 20; i++) {
                    if (i % 2 == 0) {
                        dataPaint.setAlpha(0);
                    } else {
                        dataPaint.setAlpha(255);
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    postInvalidate();
                }
            }
        }).start();
    }
}
