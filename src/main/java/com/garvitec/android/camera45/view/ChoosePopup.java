/*
 * Inflates R.layout.popup_choose as a full-screen popup and sets the three labels. Both choices
 * share itemListener, while the cancel entry only dismisses. The 3-argument PopupWindow
 * constructor makes the popup non-focusable, and outsideTouchable is passed to
 * setOutsideTouchable.
 */
package com.garvitec.android.camera45.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvitec.android.camera45.R;

/**
 * Bottom sheet of two choices (R.id.firstItem, R.id.twoItem, to the caller's listener) and a
 * cancel entry.
 */
public class ChoosePopup extends PopupWindow {

    public ChoosePopup(Activity activity, View.OnClickListener itemListener, boolean outsideTouchable,
                       String firstText, String secondText, String cancelText) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_choose, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View content = getContentView();
        TextView first = (TextView) content.findViewById(R.id.firstItem);
        TextView second = (TextView) content.findViewById(R.id.twoItem);
        TextView cancel = (TextView) content.findViewById(R.id.cancelItem);
        first.setText(firstText);
        second.setText(secondText);
        cancel.setText(cancelText);
        // A choice does not dismiss the popup; that is left to itemListener.
        first.setOnClickListener(itemListener);
        second.setOnClickListener(itemListener);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOutsideTouchable(outsideTouchable);
    }
}
