/*
 * Wraps a custom-styled dialog built from dialog_tip. show() creates a fresh dialog and looks up
 * its confirm and cancel views, which the listener setters then wire.
 */
package com.garvitec.android.camera45.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garvitec.android.camera45.R;

/**
 * Tip with confirm and cancel; the listener setters need show() to have run first.
 */
public class TipDialog {
    private final Context context;
    private Dialog dialog;
    private View confirmView;
    private View cancelView;

    public TipDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // Each show creates a new dialog and new views, so listeners set before an earlier show
        // are not carried over.
        dialog = new Dialog(context, R.style.Theme_customDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        dialog.setContentView(view);
        confirmView = view.findViewById(R.id.tipConfirm);
        cancelView = view.findViewById(R.id.tipCancel);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismiss() {
        // Does nothing if the dialog was never shown or is already closed; the reference is
        // cleared only after an actual dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }
}
