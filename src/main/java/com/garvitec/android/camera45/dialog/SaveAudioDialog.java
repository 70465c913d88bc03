/*
 * Asks whether to save an audio recording, using a dialog with yes and cancel image buttons that
 * touches outside it cannot close. Each show() builds a new dialog and looks up the buttons there,
 * so the listener setters work only after show(). dismiss() closes the dialog and forgets it.
 */
package com.garvitec.android.camera45.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.view.McImageView;

/**
 * Custom dialog to ask the user whether to save an audio recording.
 *
 */
public class SaveAudioDialog {

    private Context context;
    private Dialog dialog;
    private McImageView yesButton;
    private McImageView cancelButton;

    public SaveAudioDialog(Context context) {
        this.context = context;
    }

    public void show(){
        dialog=new Dialog(context, R.style.Theme_audioSaveDialog);
        View view= LayoutInflater.from(context).inflate(R.layout.save_audio_record_dialog,null);
        dialog.setContentView(view);
        cancelButton=(McImageView)view.findViewById(R.id.audioCancel);
        yesButton=(McImageView)view.findViewById(R.id.audioYes);

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * The reference is cleared only when the dialog is showing; a dialog that is already hidden
     * stays referenced.
     */
    public void dismiss(){
        if(dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
            dialog=null;
        }
    }
    //set a listener for Cancel button
    public void setCancelListener(View.OnClickListener listener){
        // cancelButton is null until show() has run, so calling this earlier throws a
        // NullPointerException; the same holds for setYesListener.
        cancelButton.setOnClickListener(listener);
    }
    //set a listener for the Yes button
    public void setYesListener(View.OnClickListener listener){
        yesButton.setOnClickListener(listener);
    }

}
