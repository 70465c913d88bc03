// Stand-in for happy-bubble's BubbleLayout: a FrameLayout drawn as a rounded bubble with an arrow (look) on the side facing its anchor.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * The arrow side is held as a BubbleDialog.Position and set only through the package-private
     * setLook. happy-bubble's BubbleLayout has its own Look enum and a public setLook(Look).
     */
    private BubbleDialog.Position look = BubbleDialog.Position.BOTTOM;
    private int lookWidth = 40;
    private int bubbleRadius = 16;
    private int shadowX;
    private int shadowY;
    private int shadowRadius;
    private int shadowColor = Color.GRAY;

    public BubbleLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
        applyPadding();
    }

    public void setLookWidth(int lookWidth) {
        this.lookWidth = lookWidth;
        applyPadding();
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setShadowX(int shadowX) {
        this.shadowX = shadowX;
        applyPadding();
    }

    public void setShadowY(int shadowY) {
        this.shadowY = shadowY;
        applyPadding();
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        applyPadding();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        applyPadding();
    }

    public void setBubbleRadius(int bubbleRadius) {
        this.bubbleRadius = bubbleRadius;
        invalidate();
    }

    /** The side the arrow is on. */
    void setLook(BubbleDialog.Position look) {
        this.look = look;
        applyPadding();
    }

    private void applyPadding() {
        int s = shadowRadius + Math.max(Math.abs(shadowX), Math.abs(shadowY));
        int l = lookWidth / 2;
        setPadding(s + (look == BubbleDialog.Position.LEFT ? l : 0), s + (look == BubbleDialog.Position.TOP ? l : 0),
                s + (look == BubbleDialog.Position.RIGHT ? l : 0), s + (look == BubbleDialog.Position.BOTTOM ? l : 0));
        paint.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF body = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        float cx = body.centerX();
        float cy = body.centerY();
        float half = lookWidth / 2f;
        path.reset();
        path.addRoundRect(body, bubbleRadius, bubbleRadius, Path.Direction.CW);
        Path arrow = new Path();
        switch (look) {
            case TOP:
                arrow.moveTo(cx - half, body.top);
                arrow.lineTo(cx, body.top - half);
                arrow.lineTo(cx + half, body.top);
                break;
            case BOTTOM:
                arrow.moveTo(cx - half, body.bottom);
                arrow.lineTo(cx, body.bottom + half);
                arrow.lineTo(cx + half, body.bottom);
                break;
            case LEFT:
                arrow.moveTo(body.left, cy - half);
                arrow.lineTo(body.left - half, cy);
                arrow.lineTo(body.left, cy + half);
                break;
            default:
                arrow.moveTo(body.right, cy - half);
                arrow.lineTo(body.right + half, cy);
                arrow.lineTo(body.right, cy + half);
                break;
        }
        arrow.close();
        path.op(arrow, Path.Op.UNION);
        canvas.drawPath(path, paint);
    }
}
