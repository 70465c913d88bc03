/*
 * Subclasses Dialog to show a fixed confirm layout with a message line and cancel and submit image
 * buttons. The constructor builds the content once. The three setContentView overrides then
 * discard any later layout, so the content always remains the delete_dialog layout. Callers fill
 * the message and set both listeners, then call the inherited show().
 */
package com.garvitec.android.camera45.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;

public class ConfirmDialog extends Dialog {

    private McImageView cancelView;
    private McImageView submitView;
    private McTextView textView;

    public ConfirmDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Must run before any content is set, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.delete_dialog, null);
        cancelView = (McImageView) view.findViewById(R.id.dialog_cancel);
        submitView = (McImageView) view.findViewById(R.id.dialog_submit);
        textView = (McTextView) view.findViewById(R.id.dialog_text);
        // An empty BitmapDrawable holds no bitmap, so it draws nothing and replaces the window's
        // default background.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Calls the superclass directly, because this class's own setContentView overrides do
        // nothing.
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        //内容视图已在构造时设置，忽略外部设置
    }

    @Override
    public void setContentView(int layoutResID) {
        //内容视图已在构造时设置，忽略外部设置
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        //内容视图已在构造时设置，忽略外部设置
    }

    public void setMessage(String msg) {
        textView.setText(msg);
    }

    /**
     * Only sets the listener; the dialog is not closed automatically, so the handler decides
     * whether to call dismiss().
     */
    public void setCancelListener(View.OnClickListener listener) {

        cancelView.setOnClickListener(listener);
    }

    public void setSubmitListener(View.OnClickListener listener) {
        submitView.setOnClickListener(listener);
    }


}
