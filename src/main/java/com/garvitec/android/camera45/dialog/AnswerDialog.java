/*
 * Wraps a platform Dialog that shows a keypad of ten digit views and a result line, and builds the
 * entered number one digit at a time. show() inflates the layout, caches its views in fields,
 * sizes and shows the window, then calls bindAllKeys() so that each digit's touch listener appends
 * that digit to resultView when the finger lifts. Callers read the digits through getResultView()
 * and attach close and dismiss handling through the setters. The setters use views and the dialog
 * created in show(), so they must run after show(), and the dismiss setter must also run before
 * dismiss().
 */
package com.garvitec.android.camera45.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;

public class AnswerDialog {
    /**
     * Null until show() creates it; dismiss() sets it back to null once it closes a showing
     * dialog.
     */
    private Dialog dialog;
    private Context context;

    /**
     * Every view field is assigned only in show() and is null before that.
     */
    private McTextView titleView;
    private McTextView decView;
    private McTextView oneView;
    private McTextView twoView;
    private McTextView threeView;
    private McTextView fourView;
    private McTextView fiveView;
    private McTextView sixView;
    private McTextView sevenView;
    private McTextView eightView;
    private McTextView nineView;
    private McTextView zeroView;
    private McTextView resultView;
    private McImageView closeView;

    public AnswerDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a fresh Dialog, so calling it twice without dismiss() leaves the first
     * dialog open and keeps a reference only to the second.
     */
    public void show() {
        dialog = new Dialog(context, R.style.Theme_customDialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.custom_problem_dialog, null);
        dialog.setContentView(view);
        titleView = (McTextView) view.findViewById(R.id.title);
        decView = (McTextView) view.findViewById(R.id.dec);
        oneView = (McTextView) view.findViewById(R.id.one);
        twoView = (McTextView) view.findViewById(R.id.two);
        threeView = (McTextView) view.findViewById(R.id.three);
        fourView = (McTextView) view.findViewById(R.id.four);
        fiveView = (McTextView) view.findViewById(R.id.five);
        sixView = (McTextView) view.findViewById(R.id.six);
        sevenView = (McTextView) view.findViewById(R.id.seven);
        eightView = (McTextView) view.findViewById(R.id.eight);
        nineView = (McTextView) view.findViewById(R.id.nine);
        zeroView = (McTextView) view.findViewById(R.id.zero);
        resultView = (McTextView) view.findViewById(R.id.result);
        // Starts hidden; keys one to nine make it visible on every press.
        resultView.setVisibility(View.GONE);
        closeView = (McImageView) view.findViewById(R.id.close);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The height is 67% of the screen height, truncated by the int cast: a 1920-pixel screen
        // gives 1286.4, stored as 1286. The width wraps the content.
        layoutParams.height = (int)((double)AppUtils.getScreenHeight(context) * 0.67);

        window.setAttributes(layoutParams);
        // Touches outside the window do not close it; only the close view's handler or code can.
        dialog.setCanceledOnTouchOutside(false);
        // Immersive mode is applied only when AppUtils reports that the screen is not tall.
        if(!AppUtils.isTallScreen(context)) {
            DialogHelper.setImmersive(dialog);
        }
        dialog.show();

        // Must follow the findViewById calls above, because the bind methods use the digit fields
        // assigned there.
        bindAllKeys();
    }

    /**
     * Only a showing dialog is closed and released; otherwise nothing changes and the reference is
     * kept.
     */
    public void dismiss(){
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog=null;
        }
    }

    /**
     * Each bind call replaces that key's touch listener, so calling this again does not stack
     * handlers.
     */
    public void bindAllKeys() {
        bindZeroKey();
        bindOneKey();
        bindTwoKey();
        bindThreeKey();
        bindFourKey();
        bindFiveKey();
        bindSixKey();
        bindSevenKey();
        bindEightKey();
        bindNineKey();
    }

    /**
     * Requires show() first, because decView is assigned there.
     */
    public void setDecText(String text) {
        decView.setText(text);
    }

    /**
     * Returns the view the keys append to, so its text holds every digit pressed, in order:
     * pressing 4, 0 and 7 gives "407". No length limit is applied.
     */
    public McTextView getResultView(){
        return resultView;
    }

    public void setCloseListener(View.OnClickListener onClickListener) {
        closeView.setOnClickListener(onClickListener);
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
        // Uses the current dialog; after dismiss() has set it to null, this call throws a
        // NullPointerException.
        dialog.setOnDismissListener(onDismissListener);
    }

    /**
     * Appends "0" but leaves resultView's visibility unchanged, so if zero is pressed first the
     * text becomes "0" while the view stays hidden until another digit key shows it.
     */
    public void bindZeroKey() {
        zeroView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns true for every action so that it keeps receiving the
                // gesture, because Android delivers ACTION_UP only to a listener that consumed
                // ACTION_DOWN. The text changes only on lift, one digit per tap.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: //抬起
                        // For empty text both branches give the same string, since "" + "0" is
                        // "0".
                        if(TextUtils.isEmpty(resultView.getText().toString())) {
                            resultView.setText("0");
                        } else {
                            resultView.setText(resultView.getText().toString() + "0");
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Follows the same pattern as the other digit keys: on lift, show resultView, then append this
     * key's digit.
     */
    public void bindOneKey() {
        oneView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: //抬起
                        // Showing the view on each press reveals any text the zero key wrote while
                        // the view was hidden.
                        resultView.setVisibility(View.VISIBLE);
                        if(TextUtils.isEmpty(resultView.getText().toString())) {
                            resultView.setText("1");
                        } else {
                            resultView.setText(resultView.getText().toString() + "1");
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Appends "2" to resultView; the event handling matches bindOneKey.
     */
    public void bindTwoKey() {
        twoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: //抬起
                        resultView.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(resultView.getText().toString())) {
                            resultView.setText("2");
                        } else {
                            resultView.setText(resultView.getText().toString() + "2");
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Appends "3"; the event handling matches bindOneKey.
     */
    public void bindThreeKey() {
        threeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: //抬起
                        resultView.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(resultView.getText().toString())) {
                            resultView.setText("3");
                        } else {
                            resultView.setText(resultView.getText().toString() + "3");
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Appends "4"; the event handling matches bindOneKey.
     */
    public void bindFourKey() {
        fourView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: //抬起
                        resultView.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(resultView.getText().toString())) {
                            resultView.setText("4");
                        } else {
                            resultView.setText(resultView.getText().toString() + "4");
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Appends "5"; the event handling matches bindOneKey.
     */
    public void bindFiveKey() {
        fiveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: //抬起
                        resultView.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(resultView.getText().toString())) {
                            resultView.setText("5");
                        } else {
                            resultView.setText(resultView.getText().toString() + "5");
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Appends "6"; the event handling matches bindOneKey.
     */
    public void bindSixKey() {
        sixView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: //抬起
                        resultView.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(resultView.getText().toString())) {
                            resultView.setText("6");
                        } else {
                            resultView.setText(resultView.getText().toString() + "6");
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Appends "7"; the event handling matches bindOneKey.
     */
    public void bindSevenKey() {
        sevenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: //抬起
                        resultView.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(resultView.getText().toString())) {
                            resultView.setText("7");
                        } else {
                            resultView.setText(resultView.getText().toString() + "7");
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Appends "8"; the event handling matches bindOneKey.
     */
    public void bindEightKey() {
        eightView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: //抬起
                        resultView.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(resultView.getText().toString())) {
                            resultView.setText("8");
                        } else {
                            resultView.setText(resultView.getText().toString() + "8");
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Appends "9". Like the other keys, it consumes every touch event, so a click listener set on
     * nineView would not fire.
     */
    public void bindNineKey() {
        nineView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: //抬起
                        resultView.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(resultView.getText().toString())) {
                            resultView.setText("9");
                        } else {
                            resultView.setText(resultView.getText().toString() + "9");
                        }
                        break;
                }
                return true;
            }
        });
    }
}
