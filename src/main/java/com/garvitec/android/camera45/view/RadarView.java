/*
 * Draws a radar chart on a canvas. The axis count is the larger of the corner-name and data list
 * sizes. Each draw lays down five nested web polygons, one spoke and an optional label per axis, a
 * filled polygon of the values, and the sum score at the centre. Every setter stores its value and
 * calls invalidate(), so the next frame redraws with the latest state.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar chart: one axis per corner name, the values drawn as a polygon against maxValue, the sum
 * score in the middle.
 */
public class RadarView extends View {
    private static final int LEVELS = 5;
    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds one value per axis; index i goes with cornerNames[i] and is scaled against maxValue.
     */
    private List<Float> data = new ArrayList<>();
    private List<String> cornerNames = new ArrayList<>();
    private float maxValue = 100f;
    private String sumScore = "";

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(Color.LTGRAY);
        dataPaint.setColor(0x9980CE3C);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        sumPaint.set(textPaint);
        sumPaint.setTextSize(24 * density);
        sumPaint.setColor(0xFFFFA94C);
    }

    public void setData(List<Float> data) {
        this.data = data;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setCornerName(List<String> names) {
        this.cornerNames = names;
        invalidate();
    }

    public void setSumScore(int sumScore) {
        this.sumScore = String.valueOf(sumScore);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = Math.max(cornerNames.size(), data.size());
        // Fewer than three axes cannot form a polygon, so nothing is drawn, not even the sum
        // score.
        if (n < 3) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Leaves two label text heights between the outer web and the view edge for the corner
        // names; for example, a 300x200 view with 24px text gives cx 150, cy 100 and radius 100 -
        // 48 = 52.
        float radius = Math.min(cx, cy) - textPaint.getTextSize() * 2;
        for (int level = 1; level <= LEVELS; level++) {
            // Level 1 draws at a fifth of the radius and level 5 at the full radius.
            canvas.drawPath(polygon(n, cx, cy, radius * level / LEVELS, null), webPaint);
        }
        for (int i = 0; i < n; i++) {
            float[] p = corner(i, n, cx, cy, radius);
            canvas.drawLine(cx, cy, p[0], p[1], webPaint);
            if (i < cornerNames.size()) {
                // Labels sit one text height beyond the outer web. The baseline is pushed down by
                // a third of the text size so the text roughly centres on that point.
                float[] t = corner(i, n, cx, cy, radius + textPaint.getTextSize());
                canvas.drawText(cornerNames.get(i), t[0], t[1] + textPaint.getTextSize() / 3, textPaint);
            }
        }
        canvas.drawPath(polygon(n, cx, cy, radius, data), dataPaint);
        canvas.drawText(sumScore, cx, cy + sumPaint.getTextSize() / 3, sumPaint);
    }

    /** Polygon through the n corners at radius, each scaled by its value / maxValue when values are given. */
    private Path polygon(int n, float cx, float cy, float radius, List<Float> values) {
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            float r = radius;
            if (values != null) {
                float v = i < values.size() ? values.get(i) : 0f;
                // Missing values count as 0, and the ratio is clamped to 0..1, so with maxValue
                // 100 a value of 150 reaches the outer web and a value of -5 collapses to the
                // centre.
                r = radius * Math.max(0f, Math.min(1f, v / maxValue));
            }
            float[] p = corner(i, n, cx, cy, r);
            if (i == 0) path.moveTo(p[0], p[1]);
            else path.lineTo(p[0], p[1]);
        }
        path.close();
        return path;
    }

    private static float[] corner(int i, int n, float cx, float cy, float r) {
        // Axis 0 starts at -pi/2, which points straight up. Later axes go clockwise on screen
        // because y grows downward; with n = 4 the corners are top, right, bottom and left.
        double angle = -Math.PI / 2 + 2 * Math.PI * i / n;
        return new float[]{cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle))};
    }
}
