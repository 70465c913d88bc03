/*
 * Builds a dialog with no title from a fixed layout holding cancel and submit image buttons, whose
 * click listeners the caller supplies. The layout is set once in the constructor through the
 * superclass. The overridden setContentView methods do nothing, so later attempts to replace the
 * content are ignored.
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

/**
 * A dialog that has customized cancel/submit buttons
 *
 */
public class LoginProblemDialog extends Dialog {

    private McImageView cancelButton;
    private McImageView submitButton;

    public LoginProblemDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.login_problem_dialog, null);
        cancelButton = (McImageView) view.findViewById(R.id.dialog_cancel);
        submitButton = (McImageView) view.findViewById(R.id.dialog_submit);
        //make dialog transparent
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Calls the superclass because this class's own setContentView overrides are empty;
        // Android requires the no-title feature above to be requested before content is set.
        super.setContentView(view);
    }

    /**
     * Left empty so content passed in from outside is ignored and the layout from initView stays
     * in place.
     */
    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }

    /**
     * Both listener setters work at any time after construction, since the buttons are found in
     * the constructor.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setSubmitListener(View.OnClickListener listener) {
        submitButton.setOnClickListener(listener);
    }

}
