// Stand-in for happy-bubble's BubbleDialog: a dialog holding a BubbleLayout, placed beside its clicked view and centred on it.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {

    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private BubbleLayout bubbleLayout;
    private View contentView;
    private View clickedView;
    private Position position = Position.TOP;
    private boolean transparentBackground;
    private boolean calBar;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * These setters return nothing, unlike happy-bubble's, which return the dialog so that calls
     * can be chained before show().
     */
    public void addContentView(View view) {
        contentView = view;
    }

    public void setBubbleLayout(BubbleLayout bubbleLayout) {
        this.bubbleLayout = bubbleLayout;
    }

    public void setTransParentBackground() {
        transparentBackground = true;
    }

    public void setClickedView(View view) {
        clickedView = view;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    /** With true, the status bar height is taken off the window's y. */
    public void calBar(boolean calBar) {
        this.calBar = calBar;
    }

    @Override
    public void show() {
        if (bubbleLayout == null) {
            bubbleLayout = new BubbleLayout(getContext());
        }
        if (contentView != null && contentView.getParent() == null) {
            bubbleLayout.addView(contentView);
        }
        // The arrow points back at the clicked view.
        bubbleLayout.setLook(position == Position.TOP ? Position.BOTTOM : position == Position.BOTTOM ? Position.TOP
                : position == Position.LEFT ? Position.RIGHT : Position.LEFT);
        setContentView(bubbleLayout);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (transparentBackground) {
            window.setDimAmount(0);
        }
        if (clickedView != null) {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int w = bubbleLayout.getMeasuredWidth();
            int h = bubbleLayout.getMeasuredHeight();
            int[] loc = new int[2];
            clickedView.getLocationOnScreen(loc);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.LEFT;
            if (position == Position.TOP || position == Position.BOTTOM) {
                params.x = loc[0] + (clickedView.getWidth() - w) / 2;
                params.y = position == Position.TOP ? loc[1] - h : loc[1] + clickedView.getHeight();
            } else {
                params.x = position == Position.LEFT ? loc[0] - w : loc[0] + clickedView.getWidth();
                params.y = loc[1] + (clickedView.getHeight() - h) / 2;
            }
            if (calBar) {
                int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                params.y -= id > 0 ? getContext().getResources().getDimensionPixelSize(id) : 0;
            }
            window.setAttributes(params);
        }
        super.show();
    }
}
