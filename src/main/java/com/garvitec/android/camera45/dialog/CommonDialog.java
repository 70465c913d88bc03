/*
 * Shows a centered message dialog with a title, a description and a row of image buttons, and
 * exposes the text views so callers can fill them after show(). show() inflates the layout, caches
 * the views, sets the width to 85% of the screen and shows the window; the listener setters and
 * getters all work on those cached views. showKnowMode() switches the button row to a single
 * acknowledge button by hiding the other three. It changes only visibility, so any listeners
 * already attached stay in place.
 */
package com.garvitec.android.camera45.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;

public class CommonDialog {

    /**
     * Null until show() and again after dismiss() has closed a showing dialog.
     */
    private Dialog dialog;
    private Context context;
    private McTextView titleView;
    private McTextView decView;
    private McImageView cancelImg;
    private McImageView completeImg;
    private McImageView knowImg;
    private McImageView loginImg;

    public CommonDialog(Context context) {
        this.context = context;
    }

    public void show() {
        dialog = new Dialog(context, R.style.Theme_customDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
        dialog.setContentView(view);
        titleView = (McTextView)view.findViewById(R.id.title);
        decView = (McTextView)view.findViewById(R.id.dec);
        cancelImg = (McImageView)view.findViewById(R.id.cancelImg);
        completeImg = (McImageView)view.findViewById(R.id.completeImg);
        knowImg = (McImageView)view.findViewById(R.id.knowImg);
        loginImg = (McImageView)view.findViewById(R.id.loginImg);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // On a 1080-pixel-wide screen this is 918.0, so the window is 918 pixels wide; the height
        // follows the content.
        layoutParams.width = (int) (AppUtils.getScreenWidth(context)  * 0.85);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);
        // Outside touches do not close the dialog, so the button handlers must call dismiss().
        dialog.setCanceledOnTouchOutside(false);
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
     * Requires show() first. The handler receives the click only, so it must call dismiss() to
     * close the dialog.
     */
    public void setCancelListener(View.OnClickListener onClickListener) {
        cancelImg.setOnClickListener(onClickListener);
    }

    public void setCompleteListener(View.OnClickListener onClickListener) {
        completeImg.setOnClickListener(onClickListener);
    }

    public void setKnowListener(View.OnClickListener onClickListener) {
        knowImg.setOnClickListener(onClickListener);
    }

    /**
     * Returns null before show(); callers set the title text on the returned view.
     */
    public McTextView getTitleView() {
        return titleView;
    }

    public McTextView getDecView() {
        return decView;
    }

    public McImageView getCancelImg() {
        return cancelImg;
    }

    public McImageView getCompleteImg() {
        return completeImg;
    }

    /**
     * Needs the dialog created by show() that dismiss() has not yet released; otherwise it throws
     * a NullPointerException.
     */
    public void setOnDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }

    /**
     * Call after show(). Afterwards only knowImg is visible, and its handler comes from
     * setKnowListener().
     */
    public void showKnowMode() {
        cancelImg.setVisibility(View.GONE);
        completeImg.setVisibility(View.GONE);
        loginImg.setVisibility(View.GONE);
        knowImg.setVisibility(View.VISIBLE);
    }
}
