/*
 * Inflates a full-screen focusable popup showing R.string.delete_count formatted with count, and
 * gives both buttons one listener. No code here dismisses the popup after a click; the listener
 * has to.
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
 * Delete confirmation for a number of files; R.id.btn_del and R.id.btn_cancel go to the caller's
 * listener.
 */
public class DeleteDialog extends PopupWindow {

    public DeleteDialog(Activity activity, View.OnClickListener listener, int count) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_delete, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View content = getContentView();
        ((TextView) content.findViewById(R.id.deleteMessage))
                .setText(activity.getString(R.string.delete_count, count));
        // The listener tells the two buttons apart by the clicked view.
        content.findViewById(R.id.btn_del).setOnClickListener(listener);
        content.findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }
}
