/*
 * A full-screen popup that fills the popup_share_window layout with three icons chosen by the
 * caller. The first two forward taps to the caller's listener, which tells them apart by view id,
 * and the third only dismisses the popup.
 */
package com.garvitec.android.camera45.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.garvitec.android.camera45.R;

/**
 * Icon menu: two items (R.id.firstItem, R.id.twoItem) that go to the caller's listener and a
 * close icon.
 */
public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(Activity activity, View.OnClickListener itemListener, boolean outsideTouchable,
                            int firstIconRes, int secondIconRes, int closeIconRes) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_share_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View content = getContentView();
        ImageView first = (ImageView) content.findViewById(R.id.firstItem);
        ImageView second = (ImageView) content.findViewById(R.id.twoItem);
        ImageView close = (ImageView) content.findViewById(R.id.closeItem);
        first.setImageResource(firstIconRes);
        second.setImageResource(secondIconRes);
        close.setImageResource(closeIconRes);
        // These taps do not dismiss the popup; closing it after an item is picked is up to the
        // caller's listener.
        first.setOnClickListener(itemListener);
        second.setOnClickListener(itemListener);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The flag is passed straight through, and PopupWindow's own rules for it decide whether a
        // touch outside closes the popup.
        setOutsideTouchable(outsideTouchable);
    }
}
