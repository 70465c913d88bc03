/*
 * Builds a light-themed spinner progress dialog with a fixed processing message that a touch
 * outside cannot dismiss. It does not show the dialog; the caller shows and dismisses it.
 */
package com.garvitec.android.camera45.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogs {

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在处理数据,请稍后..");
        return dialog;
    }


}
