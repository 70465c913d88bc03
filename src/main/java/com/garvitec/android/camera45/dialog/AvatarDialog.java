/*
 * Shows a dialog along the bottom edge with three text items across the full screen width, and
 * lets the caller attach a click handler to each item. show() creates and lays out the dialog and
 * finds the items. The three setters then attach listeners, so they work only after show(), and
 * dismiss() closes and releases the dialog.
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
import com.garvitec.android.camera45.view.McTextView;

public class AvatarDialog {

    private Dialog dialog;
    private Context context;
    private McTextView firstItem;
    private McTextView twoItem;
    private McTextView threeItem;

    public AvatarDialog(Context context) {
        this.context = context;
    }

    public void show() {
        dialog = new Dialog(context, R.style.Theme_customDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_choose_dialog, null);
        dialog.setContentView(view);
        firstItem = (McTextView) view.findViewById(R.id.firstItem);
        twoItem = (McTextView) view.findViewById(R.id.twoItem);
        threeItem = (McTextView) view.findViewById(R.id.threeItem);

        Window window = dialog.getWindow();
        // Anchored to the bottom edge; the width is the full screen width from AppUtils and the
        // height wraps the items.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = AppUtils.getScreenWidth(context);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        window.setAttributes(layoutParams);
        // Immersive mode is applied only on screens that AppUtils reports as not tall.
        if(!AppUtils.isTallScreen(context)) {
            DialogHelper.setImmersive(dialog);
        }
        dialog.show();
    }

    /**
     * Only a showing dialog is closed and released; otherwise the reference is kept.
     */
    public void dismiss(){
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog=null;
        }
    }

    /**
     * Requires show() first; before that firstItem is null. The handler does not close the dialog,
     * so it should call dismiss() itself when needed.
     */
    public void setFirstClickListener(View.OnClickListener onClickListener) {
        firstItem.setOnClickListener(onClickListener);
    }

    public void setTwoClickListener(View.OnClickListener onClickListener) {
        twoItem.setOnClickListener(onClickListener);
    }

    public void setThreeClickListener(View.OnClickListener onClickListener) {
        threeItem.setOnClickListener(onClickListener);
    }
}
