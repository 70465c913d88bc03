/*
 * Base for wheel adapters that build each row from a layout resource. Subclasses supply the item
 * count and text, and getView reuses the cached row or inflates a new one, then writes the item's
 * text into it.
 */
package com.garvitec.android.camera45.activity.story.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose rows are inflated from a layout; the row's text view (when its id is not 0)
 * shows getItemText.
 */
public abstract class LayoutWheelAdapter {
    protected final Context context;
    private final int itemLayout;
    private final int itemTextId;

    protected LayoutWheelAdapter(Context context, int itemLayout, int itemTextId, int emptyLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.itemTextId = itemTextId;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getView(int index, View cachedView, ViewGroup parent) {
        // A cached view is reused as it is, so it must come from the same itemLayout; otherwise
        // the text id lookup below finds nothing.
        View view = cachedView != null ? cachedView
                : LayoutInflater.from(context).inflate(itemLayout, parent, false);
        if (itemTextId != 0) {
            ((TextView) view.findViewById(itemTextId)).setText(getItemText(index));
        }
        return view;
    }
}
