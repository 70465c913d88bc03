/*
 * Shows an update prompt with a description, an update button and a close button, then switches to
 * a download progress display. After show(), callers attach the update and close handlers.
 * showProgress() hides both buttons and reveals the bar and its text, and setProgress() is then
 * fed percentage values. Outside touches are disabled and the close button is hidden during the
 * download, so setOnKeyListener is how a caller handles keys such as back.
 */
package com.garvitec.android.camera45.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;

public class UpdateDialog {
    private Dialog dialog;
    private Context context;

    private McTextView decView;
    private McImageView updateImg;
    private McImageView closeImg;
    private ProgressBar progressBar;
    private McTextView updateProgress;

    public UpdateDialog(Context context) {
        this.context = context;
    }

    public void show() {
        dialog = new Dialog(context, R.style.Theme_customDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_update_dialog, null);
        dialog.setContentView(view);
        decView = (McTextView) view.findViewById(R.id.dec);
        updateImg = (McImageView) view.findViewById(R.id.updateImg);
        closeImg = (McImageView) view.findViewById(R.id.close);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        updateProgress = (McTextView) view.findViewById(R.id.updateProgress);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (AppUtils.getScreenWidth(context) * 0.85);
        // On a 1080 by 1920 screen this gives 918 wide and 1248 high.
        layoutParams.height = (int)(AppUtils.getScreenHeight(context) * 0.65);

        window.setAttributes(layoutParams);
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

    public McTextView getDecView() {
        return decView;
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }

    public void setUpdateListener(View.OnClickListener onClickListener) {
        updateImg.setOnClickListener(onClickListener);
    }

    public void setCloseListener(View.OnClickListener onClickListener) {
        closeImg.setOnClickListener(onClickListener);
    }

    /**
     * Call after show(). From here on the close button is gone, so the dialog can close only
     * through code or a key handler.
     */
    public void showProgress() {
        closeImg.setVisibility(View.GONE);
        updateImg.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        updateProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Expects a percentage: 42 sets the bar to 42 and the text to "正在下载更新包（42%）". The bar uses its
     * own maximum, which is 100 unless the layout sets another.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        updateProgress.setText("正在下载更新包（" + progress + "%）");
    }

    /**
     * Replaces any earlier key listener; returning true from it for the back key keeps the dialog
     * open.
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        dialog.setOnKeyListener(onKeyListener);
    }
}
