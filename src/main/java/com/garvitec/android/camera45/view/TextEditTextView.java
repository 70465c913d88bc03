/*
 * An edit text that reports when the back key is released while it has focus, before the input
 * method handles it, so callers can react to the keyboard being dismissed. Other keys behave as
 * normal.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class TextEditTextView extends AppCompatEditText{
    OnKeyBoardHideListener keyBoardHideListener;
    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Only the key release is handled, so each back press notifies the listener at most once.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            super.onKeyPreIme(keyCode, event);

            if (keyBoardHideListener != null) {
                keyBoardHideListener.onKeyBoardHide(keyCode, event);
            }

            // Returning false lets the input method still consume the back key and hide itself.
            return false;
        }else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
        this.keyBoardHideListener = listener;
    }

    public interface OnKeyBoardHideListener {
        void onKeyBoardHide(int keyCode, KeyEvent event);
    }
}
