/*
 * Presents a dialog with no title that holds a question, two single-digit answer fields and a
 * ten-key number pad built from text views. The constructor inflates the layout, finds every view
 * and attaches one touch listener per key, then sets the content through the superclass. On press,
 * a key darkens itself and restores the other nine. On release, it restores itself and writes its
 * digit into the first answer field if that field is empty, otherwise into the second. Callers
 * read or clear the fields through the returned views, and the setContentView overrides do
 * nothing, so the layout cannot be swapped.
 */
package com.garvitec.android.camera45.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.view.McTextView;

/**
 * Custom dialog showing a question and a number pad that fills two answer fields.
 *
 */
public class SettingProblemDialog extends Dialog {

    /**
     * First answer slot; a key release writes its digit here whenever this field's text is empty.
     */
    private McTextView answerView;
    /**
     * Second answer slot; it takes the digit once the first slot holds text, and since setText
     * replaces rather than appends, it holds only the latest digit.
     */
    private McTextView answerTwoView;
    /**
     * Question label, filled through setQuestion.
     */
    private McTextView questionView;
    /**
     * Ten number pad keys; they are text views driven by touch listeners, so press and release are
     * handled separately instead of through a single click.
     */
    private McTextView zeroView;
    private McTextView oneView;
    private McTextView twoView;
    private McTextView threeView;
    private McTextView fourView;
    private McTextView fiveView;
    private McTextView sixView;
    private McTextView sevenView;
    private McTextView eightView;
    private McTextView nineView;

    /**
     * The theme goes straight to Dialog; initView runs here, so every view field and key listener
     * exists before any public method is called.
     */
    public SettingProblemDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    private void initView() {
        // no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent; it becomes the window content only at the end of this method,
        // after the listeners are in place.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.setting_problem_dialog, null);
        // Every lookup expects the ID to exist in this layout as an McTextView; a missing ID
        // leaves a null field that fails on first use.
        questionView = (McTextView) view.findViewById(R.id.dialog_question);
        zeroView = (McTextView) view.findViewById(R.id.zero);
        oneView = (McTextView) view.findViewById(R.id.one);
        twoView = (McTextView) view.findViewById(R.id.two);
        threeView = (McTextView) view.findViewById(R.id.three);
        fourView = (McTextView) view.findViewById(R.id.four);
        fiveView = (McTextView) view.findViewById(R.id.five);
        sixView = (McTextView) view.findViewById(R.id.six);
        sevenView = (McTextView) view.findViewById(R.id.seven);
        eightView = (McTextView) view.findViewById(R.id.eight);
        nineView = (McTextView) view.findViewById(R.id.nine);
        answerView = (McTextView) view.findViewById(R.id.dialog_answer);
        answerTwoView = (McTextView) view.findViewById(R.id.dialog_answer_two);

        // Must follow the lookups above, because it sets listeners on the key views now, and those
        // listeners read the key and answer fields when they fire.
        setupListeners();
        //make dialog transparent
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Goes to the superclass because this class's setContentView overrides are empty; Android
        // requires the no-title feature above to be requested before content is set.
        super.setContentView(view);
    }

    /**
     * Initialize listeners
     */
    public void setupListeners(){
        // Calling this again only swaps each key's touch listener for an equivalent new one, as
        // setOnTouchListener keeps a single listener per view.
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
    //reset all number pad keys to the normal background
    public void resetBackgrounds() {
        // Gives all ten keys the normal background, the same state a key press leaves on the nine
        // keys that were not pressed.
        zeroView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
        oneView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
        twoView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
        threeView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
        fourView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
        fiveView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
        sixView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
        sevenView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
        eightView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
        nineView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
    }
    //bind event listener for 0 key
    public void bindZeroKey(){
        // A touch listener rather than a click listener lets the key look pressed on ACTION_DOWN
        // and enter its digit only on ACTION_UP.
        zeroView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN and ACTION_UP have branches; ACTION_MOVE, ACTION_CANCEL and any
                // other action fall to default and change neither backgrounds nor text.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Resetting the other nine keys here means at most one key looks pressed,
                        // even when an earlier press ended without an ACTION_UP.
                        zeroView.setBackgroundResource(R.drawable.bg_dark_blue_fram_radius);
                        oneView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        twoView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        threeView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fourView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fiveView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sixView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sevenView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        eightView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        nineView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        // The break keeps the press branch from falling into the release branch,
                        // which would enter a digit on every press.
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only this key needs restoring on release, since its press already set
                        // the other nine to normal.
                        zeroView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        //fill the first box first and then the second
                        if (TextUtils.isEmpty(answerView.getText().toString())) {
                            answerView.setText("0");
                        } else {
                            // Trace from two empty fields: releasing 0 sets the first field to
                            // "0"; releasing 0 again finds the first field non-empty and sets the
                            // second to "0".
                            answerTwoView.setText("0");
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes the touch, which keeps the ACTION_UP of the same gesture
                // coming to this listener; returning false on ACTION_DOWN would end delivery after
                // the press.
                return true;
            }
        });
    }
    //bind event listeners for 1 key
    public void bindOneKey(){
        // Same press and release handling as the 0 key, with oneView highlighted and "1" as the
        // digit.
        oneView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zeroView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        // The dark background marks the pressed key; every other key is set back
                        // to the normal one in the same step.
                        oneView.setBackgroundResource(R.drawable.bg_dark_blue_fram_radius);
                        twoView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        threeView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fourView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fiveView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sixView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sevenView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        eightView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        nineView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        break;
                    case MotionEvent.ACTION_UP:
                        oneView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        // Worked case: first field "4", second empty; releasing 1 leaves "4" and
                        // sets the second field to "1".
                        if (TextUtils.isEmpty(answerView.getText().toString())) {
                            answerView.setText("1");
                        } else {
                            answerTwoView.setText("1");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    //bind event listeners for 2 key
    public void bindTwoKey(){
        // Repeats the pattern for 2; a change to key behaviour has to be made in all ten bind
        // methods, as each has its own listener body.
        twoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zeroView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        oneView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        twoView.setBackgroundResource(R.drawable.bg_dark_blue_fram_radius);
                        threeView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fourView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fiveView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sixView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sevenView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        eightView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        nineView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        break;
                    case MotionEvent.ACTION_UP:
                        twoView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        if (TextUtils.isEmpty(answerView.getText().toString())) {
                            answerView.setText("2");
                        } else {
                            // With both fields filled, say "3" and "8", releasing 2 keeps "3" and
                            // replaces "8" with "2"; there is no third slot, so the earlier second
                            // digit is lost.
                            answerTwoView.setText("2");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    //bind listener for the 3 key
    public void bindThreeKey(){
        threeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zeroView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        oneView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        twoView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        threeView.setBackgroundResource(R.drawable.bg_dark_blue_fram_radius);
                        fourView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fiveView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sixView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sevenView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        eightView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        nineView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        break;
                    case MotionEvent.ACTION_UP:
                        threeView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        // Only the first field's emptiness decides the target; the second field's
                        // contents are never checked, so it is written whether it is empty or not.
                        if (TextUtils.isEmpty(answerView.getText().toString())) {
                            answerView.setText("3");
                        } else {
                            answerTwoView.setText("3");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }
    //bind listener for the 4 key
    public void bindFourKey(){
        // Handles 4 as the other keys do; the anonymous listener holds a reference to this dialog
        // and reaches its fields through it.
        fourView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zeroView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        oneView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        twoView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        threeView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fourView.setBackgroundResource(R.drawable.bg_dark_blue_fram_radius);
                        fiveView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sixView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sevenView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        eightView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        nineView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        break;
                    case MotionEvent.ACTION_UP:
                        fourView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        // If a caller clears only the first field through getAnswer(), the next
                        // released key fills it again while the second keeps its digit.
                        if (TextUtils.isEmpty(answerView.getText().toString())) {
                            answerView.setText("4");
                        } else {
                            answerTwoView.setText("4");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    //bind listener for the 5 key
    public void bindFiveKey(){
        // The listener reads the dialog's fields at the moment it fires, so it sees the current
        // answer text, including changes callers made.
        fiveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zeroView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        oneView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        twoView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        threeView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fourView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fiveView.setBackgroundResource(R.drawable.bg_dark_blue_fram_radius);
                        sixView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sevenView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        eightView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        nineView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        break;
                    case MotionEvent.ACTION_UP:
                        fiveView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        // TextUtils.isEmpty tests only for null or zero length, so a first field
                        // holding a space counts as filled and the 5 goes to the second.
                        if (TextUtils.isEmpty(answerView.getText().toString())) {
                            answerView.setText("5");
                        } else {
                            answerTwoView.setText("5");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }
    //attach listener for the 6 key
    public void bindSixKey(){
        sixView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zeroView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        oneView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        twoView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        threeView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fourView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fiveView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sixView.setBackgroundResource(R.drawable.bg_dark_blue_fram_radius);
                        sevenView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        eightView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        nineView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The normal background comes back before the text check, so the key looks
                        // released even when the digit lands in the second field.
                        sixView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        if (TextUtils.isEmpty(answerView.getText().toString())) {
                            answerView.setText("6");
                        } else {
                            answerTwoView.setText("6");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }
    /**
     * Attach an event listener for the seven key
     */
    public void bindSevenKey(){
        sevenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zeroView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        oneView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        twoView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        threeView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fourView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fiveView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sixView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        // The dark background stays until this key's ACTION_UP, another key's
                        // ACTION_DOWN or resetBackgrounds() sets it back.
                        sevenView.setBackgroundResource(R.drawable.bg_dark_blue_fram_radius);
                        eightView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        nineView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        break;
                    case MotionEvent.ACTION_UP:
                        sevenView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        if (TextUtils.isEmpty(answerView.getText().toString())) {
                            // Trace: with both fields empty, releasing 7 and then 9 gives "7" in
                            // the first field and "9" in the second.
                            answerView.setText("7");
                        } else {
                            answerTwoView.setText("7");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Bind an event listener for the 8 key of the number pad
     */
    public void bindEightKey(){
        // Same structure for 8; only the highlighted view and the digit string differ from the
        // other bind methods.
        eightView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zeroView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        oneView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        twoView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        threeView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fourView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fiveView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sixView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sevenView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        eightView.setBackgroundResource(R.drawable.bg_dark_blue_fram_radius);
                        nineView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        break;
                    case MotionEvent.ACTION_UP:
                        eightView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        // The digit is stored as a one-character string, not a number; callers
                        // reading getAnswer() get text and must parse it themselves.
                        if (TextUtils.isEmpty(answerView.getText().toString())) {
                            answerView.setText("8");
                        } else {
                            answerTwoView.setText("8");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }
    /**
     * Bind an event listener for 9 key of the number pad
     */
    public void bindNineKey(){
        nineView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zeroView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        oneView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        twoView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        threeView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fourView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        fiveView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sixView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        sevenView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        eightView.setBackgroundResource(R.drawable.bg_blue_fram_radius);
                        nineView.setBackgroundResource(R.drawable.bg_dark_blue_fram_radius);
                        break;
                    case MotionEvent.ACTION_UP:
                        nineView.setBackgroundResource(R.drawable.bg_blue_fram_radius);

                        // Like the other keys, this writes into a field whether or not the dialog
                        // is showing, as nothing here checks isShowing().
                        if (TextUtils.isEmpty(answerView.getText().toString())) {
                            answerView.setText("9");
                        } else {
                            answerTwoView.setText("9");
                        }
                        break;
                    default:
                        break;
                }
                // Every event is consumed, including those that reach default, so the whole
                // gesture stays with this key's listener.
                return true;
            }
        });
    }
    //return answer one
    public McTextView getAnswer() {
        // Returns the view itself, not its text, so callers read the digit with getText() and can
        // clear it to make the next key fill the first field again.
        return answerView;
    }
    //return answer two
    public McTextView getAnswerTwo() {
        // Clearing the second field alone does not change where the next digit goes while the
        // first field still holds text.
        return answerTwoView;
    }
    //set the question text
    public void setQuestion(String questionText) {
        // Works before or after show(), since questionView is found in the constructor.
        this.questionView.setText(questionText);
    }
    //ignore content views set from outside
    @Override
    public void setContentView(int layoutResID) {
    }
    //ignore content views set from outside
    @Override
    public void setContentView(View view) {
    }
    //ignore content views set from outside
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }


}
