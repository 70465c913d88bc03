/*
 * A vertical LinearLayout that, on each change, rebuilds visibleItems equal-height rows from the
 * adapter, centred on currentItem. Blank views stand in for positions before the first item or
 * after the last. The wheel takes every touch from its rows. A drag past the touch slop steps
 * currentItem one row for each row height moved. A tap without a drag picks the row under the
 * finger, makes it current and tells every select listener.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.garvitec.android.camera45.activity.story.adapter.LayoutWheelAdapter;
import com.garvitec.android.camera45.listener.OnWheelSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that shows visibleItems rows of its adapter around the current item. A drag moves
 * the current item row by row; a tap on a row makes it current and reports it as selected.
 */
public class WheelView extends LinearLayout {
    private final List<OnWheelSelectListener> selectListeners = new ArrayList<>();
    private final int touchSlop;
    private LayoutWheelAdapter adapter;
    private int visibleItems = 3;
    private int currentItem;
    private float downY, lastY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(LayoutWheelAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        // Clamps the index into 0..count-1; an adapter with no items leaves currentItem unchanged.
        currentItem = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        rebuild();
    }

    public void addSelectListener(OnWheelSelectListener listener) {
        selectListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) return;
        // With visibleItems 3 and currentItem 0, first is -1 and the rows are -1, 0 and 1, so the
        // top row is a blank view.
        int first = currentItem - visibleItems / 2;
        for (int i = first; i < first + visibleItems; i++) {
            View row = i >= 0 && i < adapter.getItemsCount() ? adapter.getView(i, null, this) : new View(getContext());
            // The tag records each row's adapter position, including out-of-range ones, for the
            // tap lookup in onTouchEvent.
            row.setTag(i);
            // Height 0 with weight 1 splits the wheel's height evenly across the rows.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Always intercepting keeps the child rows from handling touches themselves.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || getChildCount() == 0) return false;
        float rowHeight = (float) getHeight() / visibleItems;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) dragging = true;
                if (dragging && rowHeight > 0 && Math.abs(event.getY() - lastY) >= rowHeight) {
                    // Moving the finger up advances to the next item. Each move event takes at
                    // most one step, and lastY then restarts from this point.
                    setCurrentItem(currentItem + (event.getY() < lastY ? 1 : -1));
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && rowHeight > 0) {
                    // For example, a 300px-high wheel with 3 rows has rowHeight 100, so a release
                    // at y 250 hits row 2; the min guards a release at or past the bottom edge.
                    int row = Math.min(getChildCount() - 1, (int) (event.getY() / rowHeight));
                    int index = (Integer) getChildAt(row).getTag();
                    // Blank rows carry out-of-range tags and are ignored.
                    if (index >= 0 && index < adapter.getItemsCount()) {
                        setCurrentItem(index);
                        for (OnWheelSelectListener l : selectListeners) l.onItemSelected(this, index);
                    }
                }
                return true;
        }
        return true;
    }
}
