/*
 * Shows a prompt dialog with a title, a description, a login image and a close image, 84% of the
 * screen wide and 55% high. After show(), callers fill the text through the two getters and attach
 * login, close and dismiss handlers through the setters. All of these use objects created in
 * show(), and setOnDismissListener also needs the dialog that dismiss() has not yet released.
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

public class ReminderDialog {

    private Dialog dialog;
    private Context context;
    private McTextView titleView;
    private McTextView decView;
    private McImageView loginImg;
    private McImageView closeImg;

    public ReminderDialog(Context context) {
        this.context = context;
    }

    public void show() {
        dialog = new Dialog(context, R.style.Theme_customDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_login_dialog, null);
        dialog.setContentView(view);
        titleView = (McTextView)view.findViewById(R.id.title);
        decView = (McTextView)view.findViewById(R.id.dec);
        loginImg = (McImageView)view.findViewById(R.id.loginImg);
        closeImg = (McImageView)view.findViewById(R.id.close);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // On a 1080 by 1920 screen this gives 907.2 wide, cast to 907, and exactly 1056 high.
        layoutParams.width = (int) (AppUtils.getScreenWidth(context) * 0.84);
        layoutParams.height = (int) (AppUtils.getScreenHeight(context) * 0.55);
        window.setAttributes(layoutParams);
        // Outside touches do not close it, so only the close or login handlers, or code, can end
        // it.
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
     * Returns null before show(); callers set the text on the returned view.
     */
    public McTextView getTitleView() {
        return titleView;
    }

    public McTextView getDecView() {
        return decView;
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
        // Throws a NullPointerException if called before show() or after dismiss() has nulled the
        // dialog.
        dialog.setOnDismissListener(onDismissListener);
    }

    /**
     * The handler receives the click only; it must call dismiss() itself if the dialog should
     * close.
     */
    public void setLoginListener(View.OnClickListener onClickListener) {
        loginImg.setOnClickListener(onClickListener);
    }

    public void setCloseListener(View.OnClickListener onClickListener) {
        closeImg.setOnClickListener(onClickListener);
    }
}
