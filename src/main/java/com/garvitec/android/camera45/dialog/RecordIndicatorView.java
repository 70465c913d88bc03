/*
 * Shows a floating indicator while audio is recording, with a background image that steps through
 * numbered level drawables. show() creates it near the top of the screen. showIndicator() reveals
 * the background and tip text at level 1, setLevel() swaps the background by resource name, and
 * dismiss() closes it. The indicator and level calls do nothing unless the dialog is showing.
 */
package com.garvitec.android.camera45.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;

public class RecordIndicatorView {

    private Context mContext;

    private Dialog mDialog;

    private TextView mTipText;

    private RelativeLayout mRecordBg;

    public RecordIndicatorView(Context mContext) {
        this.mContext = mContext;
    }

    public void show() {
        this.mDialog = new Dialog(mContext, R.style.Theme_audioDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.audio_record_dialog, null);
        mDialog.setContentView(view);
        mRecordBg = (RelativeLayout) view.findViewById(R.id.dm_rl_bg);
        mTipText = (TextView) view.findViewById(R.id.dm_tv_txt);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // The offset is 27% of the screen height from the top: 1920 gives 518.4, cast to 518.
        layoutParams.y = (int) ((double)AppUtils.getScreenHeight(mContext) * 0.27);
        window.setAttributes(layoutParams);
        mDialog.show();
    }

    /**
     * Always resets the background to level 1, whatever level was set earlier.
     */
    public void showIndicator() {
        if(mDialog != null && mDialog.isShowing()) {
            mRecordBg.setVisibility(View.VISIBLE);
            mTipText.setVisibility(View.VISIBLE);
            mRecordBg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.voice_record_level_1));
        }
    }

    public void dismiss(){
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog=null;
        }
    }

    /**
     * Values outside 1 to 6 become 6: 0, -3 and 7 all map to 6, while 4 stays 4 and loads
     * voice_record_level_4.
     */
    public void setLevel(int level) {
        if(level <= 0 || level >= 7){
            level = 6;
        }

        if(mDialog != null && mDialog.isShowing()) {
            // Looks the drawable up by name at runtime, so voice_record_level_1 to
            // voice_record_level_6 must exist in the app's own package.
            int iconId = mContext.getResources().getIdentifier("voice_record_level_"+level, "drawable", mContext.getPackageName());
            mRecordBg.setBackgroundResource(iconId);
        }
    }

    /**
     * Returns null before show(); callers set the tip text on this view.
     */
    public TextView getTextView(){
        return mTipText;
    }


}
