/*
 * An image view that hands its drawing to a BorderPathHelper for border colour, width, radius and
 * square shape. The helper is created lazily, and every image setter forwards the resulting
 * drawable to it. If the helper's draw returns false, the normal image drawing is used instead.
 * Its height is always forced to 1.5 times its usable width.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class SeeWorldImageView extends AppCompatImageView{
    private BorderPathHelper pathHelper;

    public SeeWorldImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPathHelper(context, attrs, 0);
    }

    private void initPathHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        getPathHelper().init(context, attrs, defStyleAttr);
    }

    /**
     * Lazily creates the helper through createPathHelper, which subclasses can override to supply
     * another helper.
     */
    protected BorderPathHelper getPathHelper() {
        if (pathHelper == null) {
            pathHelper = createPathHelper();
        }
        return pathHelper;
    }

    private BorderPathHelper borderHelper;

    protected BorderPathHelper createPathHelper() {
        borderHelper = new BorderPathHelper();
        return borderHelper;
    }

    /**
     * borderHelper is set only by the base createPathHelper. If a subclass overrides it, the
     * radius reads 0 and setting it does nothing.
     */
    public float getBorderRadius() {
        if (borderHelper != null)
            return borderHelper.getBorderRadius();
        return 0;
    }

    public void setBorderRadius(float radius) {
        if (borderHelper != null) {
            borderHelper.setBorderRadius(radius);
            invalidate();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Reads the drawable back from the view so the helper holds whatever the base class now
        // shows.
        getPathHelper().setDrawable(getDrawable());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        getPathHelper().setDrawable(getDrawable());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        getPathHelper().setDrawable(getDrawable());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPathHelper().onSizeChanged(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A true result means the helper has already drawn the image.
        if (!getPathHelper().draw(canvas))
            super.onDraw(canvas);
    }

    public void setBorderColor(int color) {
        getPathHelper().setBorderColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int useMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int useWdith = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightWidth = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - this.getPaddingTop();

        // height is 1.5 times the usable width
        int newHeight = (int) (useWdith * 1.5+0.5);

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
    }

    public int getBorderWidth() {
        return getPathHelper().getBorderWidth();
    }

    public void setBorderWidth(int width) {
        getPathHelper().setBorderWidth(width);
        invalidate();
    }

    public void setSquare(boolean square) {
        getPathHelper().setSquare(square);
        invalidate();
    }

}
