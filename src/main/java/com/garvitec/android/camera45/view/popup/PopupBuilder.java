/*
 * Shows a tip bubble, inflated from a layout resource, below an anchor view of the activity. The
 * bubble is shifted so a point arrowOffset dp in from its left edge sits under the anchor's
 * centre. Calls must come in order: addTip stores the anchor id, layout, offset and click handler,
 * build makes the PopupWindow, and show places it; show before build finds no window. A tap on the
 * bubble runs the click handler and then dismisses it. Every dismissal, including one from a touch
 * outside, reaches the dismiss listener.
 */
package com.garvitec.android.camera45.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garvitec.android.camera45.view.popup.position.ArrowOffset;

/**
 * Guide bubble under an anchor view, its arrow pointing at the anchor's centre. A tap anywhere
 * closes it.
 */
public class PopupBuilder {

    public interface PopupDismissListener {
        void onDismiss();
    }

    private final Activity activity;
    private int anchorId;
    private int layoutRes;
    private ArrowOffset arrowOffset;
    private View.OnClickListener clickListener;
    private PopupWindow window;
    private PopupDismissListener dismissListener;

    public PopupBuilder(Activity activity) {
        this.activity = activity;
    }

    public PopupBuilder addTip(int anchorId, int layoutRes, ArrowOffset arrowOffset, View.OnClickListener clickListener) {
        this.anchorId = anchorId;
        this.layoutRes = layoutRes;
        this.arrowOffset = arrowOffset;
        this.clickListener = clickListener;
        return this;
    }

    public PopupBuilder build() {
        View content = LayoutInflater.from(activity).inflate(layoutRes, null);
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onClick(v);
                window.dismiss();
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener is read when the dismissal happens, so setOnDismissListener may be
                // called after build or show.
                if (dismissListener != null) dismissListener.onDismiss();
            }
        });
        return this;
    }

    public PopupBuilder show() {
        View anchor = activity.findViewById(anchorId);
        float density = activity.getResources().getDisplayMetrics().density;
        int arrowX = arrowOffset == null ? 0 : (int) (arrowOffset.dp * density);
        // Example: an anchor 200 px wide, an offset of 20 dp and density 2 give arrowX 40 and an x
        // offset of 60, so the arrow lands at 60 + 40 = 100 px, the anchor's centre. With no
        // offset, the bubble's left edge itself sits at the centre.
        window.showAsDropDown(anchor, anchor.getWidth() / 2 - arrowX, 0);
        return this;
    }

    public void setOnDismissListener(PopupDismissListener listener) {
        dismissListener = listener;
    }
}
