/*
 * A self-reposting Runnable advances the scroll position every DELAY ms. setShowContent fills an
 * inner LinearLayout with two ImageViews of the same bitmap, and the runnable uses the first one's
 * width as the wrap distance. Scrolling begins only after startScroll and stops when the view
 * leaves the window.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Endless panorama: the bitmap is shown twice side by side at the view's height and scrolls left
 * by itself, jumping back by one copy's width so it never ends.
 */
public class AutoScrollHorizontalScrollView extends HorizontalScrollView {
    /**
     * 2 px every 15 ms is roughly 133 px per second.
     */
    private static final int STEP = 2;
    private static final long DELAY = 15;
    private final LinearLayout strip;
    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            // Before layout the width is 0, and the runnable only reschedules itself.
            int copyWidth = strip.getChildCount() > 0 ? strip.getChildAt(0).getWidth() : 0;
            if (copyWidth > 0) {
                int x = getScrollX() + STEP;
                // With copyWidth 1000 and scrollX 999, x is 1001 and wraps to 1; the second copy
                // looks the same, so the jump is invisible.
                scrollTo(x >= copyWidth ? x - copyWidth : x, 0);
            }
            postDelayed(this, DELAY);
        }
    };

    public AutoScrollHorizontalScrollView(Context context) {
        this(context, null);
    }

    public AutoScrollHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setShowContent(Bitmap bitmap) {
        strip.removeAllViews();
        if (bitmap == null) return;
        for (int i = 0; i < 2; i++) {
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageBitmap(bitmap);
            strip.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void startScroll() {
        // Removing first keeps repeated calls from running two loops at double speed.
        removeCallbacks(scroller);
        post(scroller);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scroller);
        super.onDetachedFromWindow();
    }
}
