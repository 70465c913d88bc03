/*
 * Shows a dialog with one text line and a cancel image, 86% of the screen width. After show(), the
 * caller fills the text through setDataText() and sets the cancel handler; dismiss() closes and
 * releases the dialog. Unlike the other dialogs, it does not apply immersive mode.
 */
package com.garvitec.android.camera45.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;

public class KindergartenDialog {
    private Context context;
    private Dialog dialog;



    private McImageView cancelImg;
    private McTextView dataText;

    public KindergartenDialog(Context context) {
        this.context = context;

    }

    public void show() {
        dialog = new Dialog(context, R.style.Theme_audioSaveDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.join_kindergarten_dialog, null);
        dialog.setContentView(view);

        dataText = (McTextView) view.findViewById(R.id.dataText);
        cancelImg = (McImageView) view.findViewById(R.id.cancelImg);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // On a 1080-pixel-wide screen this is 928.8, cast to 928; the height wraps the content.
        layoutParams.width = (int)((double) AppUtils.getScreenWidth(context) * 0.86);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialog.show();
    }

    public void dismiss(){
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog=null;
        }
    }

    /**
     * Requires show() to have assigned cancelImg. The listener does not close the dialog, so the
     * handler should call dismiss().
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelImg.setOnClickListener(listener);
    }

    /**
     * Requires show() first; before that dataText is null.
     */
    public void setDataText(String data) {
        dataText.setText(data);
    }
}
