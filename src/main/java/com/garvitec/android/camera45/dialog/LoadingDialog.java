/*
 * Shows a full-screen dialog with an animated loading view, which touches outside it cannot close,
 * and hides it again. show() first dismisses a dialog it is still showing and then builds a fresh
 * one, so repeated calls do not stack visible dialogs; dismiss() closes it and drops the
 * reference.
 */
package com.garvitec.android.camera45.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.AnimationLoadingView;

/**
 * Loading dialog which shows a full screen loading animation.
 */
public class LoadingDialog {

    private Context context;
    private Dialog dialog;

    public LoadingDialog(Context context){
        this.context=context;
    }

    public void show(){
        // Closes a dialog from an earlier show() that is still visible before a new one replaces
        // the field.
        dismiss();
        dialog=new Dialog(context, R.style.Theme_loadingDialog);
        View view= LayoutInflater.from(context).inflate(R.layout.loading_dialog,null);
        dialog.setContentView(view);
        FrameLayout linearLayout=(FrameLayout) view.findViewById(R.id.loadingFram);
        AnimationLoadingView animationLoadingView=new AnimationLoadingView(context);
        linearLayout.addView(animationLoadingView);
        animationLoadingView.setJsonName("loading.json");
        animationLoadingView.startLoading(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Sizing the window to the full screen width and height lets the loading animation cover
        // the whole display.
        wl.width = AppUtils.getScreenWidth(context);
        wl.height = AppUtils.getScreenHeight(context);
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);

        if (!AppUtils.isTallScreen(context)) {
            DialogHelper.setImmersive(dialog);
        }

        dialog.show();
    }

    public void dismiss(){
        if(dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
            dialog=null;
        }
    }
}
