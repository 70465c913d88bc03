/*
 * Shows a plain layout in a dialog pinned near the top of the screen, with no controls of its own.
 * show() creates and displays it, and dismiss() closes it and releases the reference.
 */
package com.garvitec.android.camera45.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;

public class HintView {
    private Dialog dialog;
    private Context context;

    public HintView(Context context) {
        this.context = context;
    }

    public void show() {
        dialog = new Dialog(context, R.style.Theme_audioDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.audio_replace_success_dialog, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // The offset is 35% of the screen height measured down from the top because gravity is
        // TOP: a 1920-pixel screen gives 672.
        layoutParams.y = (int) ((double) AppUtils.getScreenHeight(context) * 0.35);
        window.setAttributes(layoutParams);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
