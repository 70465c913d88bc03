/*
 * Turns a button into a hold-to-record audio control. A long press starts the shared VoiceRecorder
 * on a time-named .aac file. Once the recorder reports its start, a background thread adds 0.1 s
 * every 100 ms and posts messages to a Handler that updates the countdown and the level indicator.
 * On release, a recording under 0.8 s is cancelled, one released over the button is stopped and
 * offered in a save dialog, and one released after dragging away is cancelled. Reaching
 * maxRecordTime stops the recording and opens the dialog without waiting for release. Confirming
 * copies the file into a dated media folder and notifies the listeners.
 */
package com.garvitec.android.camera45.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.dialog.HintView;
import com.garvitec.android.camera45.dialog.RecordIndicatorView;
import com.garvitec.android.camera45.dialog.SaveAudioDialog;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.VoiceRecorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordView extends AppCompatButton implements VoiceRecorder.RecordListener {
    private static double lastRecordSeconds;
    public boolean recording;
    public RecordStartListener longClickListener;
    public ReplaceListener replaceListener;
    public SaveAudioDialog dialog;
    Context context;
    String fileName;
    boolean countdownShown;
    private HintView hintView;
    private RecordIndicatorView indicator;
    private VoiceRecorder recorder;
    /**
     * 1 is idle, 2 is recording with the finger over the button, 3 is recording with the finger
     * dragged away; changed through setState.
     */
    private int state = 1;
    /**
     * Volatile because the timer thread reads these while the main thread sets and resets them.
     */
    private volatile boolean timerRunning = false;
    private volatile float elapsedSeconds = 0;
    /**
     * Set when the time limit stopped the recording, so the following release skips its own stop
     * or cancel.
     */
    private boolean stopped = false;
    private int maxRecordTime = 8;
    private String saveDir;
    /**
     * Above the default limit of 8, so with default settings the countdown text shows from the
     * first tick.
     */
    private int countdownThreshold = 10;
    private boolean hasRecordPermission = true;
    private FinishListener finishListener;
    /**
     * 倒计时线程
     */
    private Runnable timerTask = new Runnable() {

        @Override
        public void run() {
            while (timerRunning) {
                try {
                    // Checked before sleeping; once elapsed time passes the limit, after roughly
                    // 80 ticks at the default 8 s, the thread posts the max message and ends.
                    if (elapsedSeconds > maxRecordTime) {
                        handler.sendEmptyMessage(RECORD_ON_MAX);
                        return;
                    }
                    Thread.sleep(100);
                    // Rechecked after the sleep so that a release during the 100 ms wait posts no
                    // further tick.
                    if (!timerRunning) {
                        return;
                    }
                    elapsedSeconds += 0.1f;
                    handler.sendEmptyMessage(RECORD_ON);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private final static int RECORD_ON = 0x111;
    private static final int RECORD_ON_WHAT_START = 0x110;
    private static final int RECORD_NO = 0x112;
    private static final int RECORD_ON_MAX = 4;

    /**
     * Created on the thread that builds the view, so messages from the timer thread run their UI
     * work on that thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECORD_ON:
                    updateCountdown();
                    indicator.setLevel(recorder.getSoundLevel(7));
                    break;

                case RECORD_NO:
                    break;

                // Sent from onRecordStarted; only here does timing begin, so elapsed time counts
                // from the recorder start, not from the long press.
                case RECORD_ON_WHAT_START:
                    indicator.show();
                    timerRunning = true;
                    new Thread(timerTask).start();
                    break;

                case RECORD_ON_MAX:
                    // The release after this hits a stopped check and breaks before
                    // resetRecordState, so the dialog's buttons do the reset instead.
                    stopped = true;
                    indicator.dismiss();
                    recorder.stop();
                    showConfirmDialog();
                    break;

            }
        }

    };

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        indicator = new RecordIndicatorView(getContext());
        recorder = VoiceRecorder.getInstance();
        recorder.setListener(this);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without permission nothing records and the long click is reported as handled.
                // longClickListener is called without a null check, so it must be set before any
                // long press.
                if (hasRecordPermission()) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    fileName = dateFormat.format(new Date());
                    fileName += ".aac";
                    saveDir = AppConstants.PICTURES_CAMERA_DIR + File.separator;
                    recording = true;
                    recorder.start(saveDir, fileName);
                    // The timer starts later from a queued message, so this state change normally
                    // shows no indicator.
                    setState(2);
                    longClickListener.onRecordStart();
                    return false;
                } else {
                    return true;
                }
            }
        });
    }

    public boolean hasRecordPermission() {
        return hasRecordPermission;
    }

    public void setHasRecordPromission(boolean hasRecordPermission) {
        this.hasRecordPermission = hasRecordPermission;
    }

    public void setAudioFinishRecorderListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    private void updateCountdown() {
        // Example with a limit of 8: elapsed 2.35 gives (int) 5.65 = 5, shown as 6; the int
        // addition runs before the string concatenation.
        int seconds = (int) (maxRecordTime - elapsedSeconds);
        if (seconds < countdownThreshold) {
            if (!countdownShown) {
                countdownShown = true;
            }
            indicator.getTextView().setText(seconds + 1 + "");
        }
    }

    @Override
    public void onRecordStarted() {
        handler.sendEmptyMessage(RECORD_ON_WHAT_START);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundResource(R.drawable.diary_retake_ing);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging only matters while timing; moving back over the button returns to state
                // 2 unless the limit already stopped the recording.
                if (timerRunning) {
                    if (isTouchOutside(x, y)) {
                        setState(3);
                    } else {
                        if (!stopped) {
                            setState(2);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                setBackgroundResource(R.drawable.diary_retake);
                // A release with no recording in progress just restores the idle values.
                if (!recording) {
                    resetRecordState();
                    break;
                }
                // Also cancels when the recorder has not yet reported its start; the delayed
                // RECORD_NO message has no effect in the handler.
                if (!timerRunning || (elapsedSeconds < 0.8f)) {
                    recorder.cancel();
                    handler.sendEmptyMessageDelayed(RECORD_NO, 1300);
                    indicator.dismiss();
                } else {
                    // Over the button the file is kept and offered for saving; dragged away it is
                    // discarded.
                    if (state == 2) {
                        if (stopped) {
                            break;
                        }
                        indicator.dismiss();
                        recorder.stop();
                        showConfirmDialog();
                    } else if (state == 3) {
                        if (stopped) {
                            break;
                        }
                        recorder.cancel();
                        indicator.dismiss();
                    }
                }
                resetRecordState();
                break;
            default:
                break;
        }
        // Passing the event to the superclass keeps the button's own press and long-click
        // detection working.
        return super.onTouchEvent(event);
    }

    private void resetRecordState() {
        timerRunning = false;
        setState(1);
        recording = false;
        elapsedSeconds = 0;
        stopped = false;
        countdownShown = false;
    }

    /**
     * Horizontal bounds are exact, while vertical ones allow 50 px of slack: with a height of 100,
     * y = -40 or 140 is inside and y = 160 is outside.
     */
    private boolean isTouchOutside(int x, int y) {
        if (x < 0 || x > getWidth()) {
            return true;
        }
        if (y < -50 || y > getHeight() + 50) {
            return true;
        }
        return false;
    }

    /**
     * Acts only on an actual change; entering state 2 shows the indicator only while the timer
     * runs.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            switch (this.state) {
                case 2:
                    if (timerRunning) {
                        indicator.showIndicator();
                    }
                    break;
                case 3:
                    break;
                default:
                    break;
            }
        }
    }

    public int getMaxRecordTime() {
        return maxRecordTime;
    }

    public void setMaxRecordTime(int maxTime) {
        maxRecordTime = maxTime;
    }

    private void showConfirmDialog() {
        final float recordSeconds = elapsedSeconds;
        dialog = new SaveAudioDialog(getContext());
        dialog.show();
        dialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and resets without copying the file or notifying listeners.
                dialog.dismiss();
                resetRecordState();
            }
        });
        dialog.setYesListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder wrote to the camera pictures folder; the copy goes under the media
                // folder, in a subfolder named by the compact current date that is created first
                // if missing.
                String oldFilePath = AppConstants.PICTURES_CAMERA_DIR + File.separator + fileName;
                String newPath = AppConstants.getMediaDir(context) + DateUtil.currentDateCompact();
                String savePath = newPath + File.separator + fileName;
                File dirFile = new File(newPath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                FileUtils.copyFile(oldFilePath, savePath);
                dialog.dismiss();
                if (finishListener != null) {
                    // The elapsed time was captured when the dialog opened, before resetRecordState set it to zero.
                    finishListener.onFinish(recordSeconds, recorder.getFilePath());
                }
                // finishListener receives the recorder's own file path, while replaceListener
                // receives the copied path.
                if (replaceListener != null) {
                    replaceListener.onReplace(savePath);
                }
                showHint();
                resetRecordState();
            }
        });
    }

    private void showHint() {
        hintView = new HintView(getContext());
        hintView.show();
        // One-shot timer: after 2000 ms it dismisses the hint and cancels itself so its thread
        // ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                hintView.dismiss();
                timer.cancel();
            }
        }, 2000);
    }

    public void setOnAudioReplaceClickListener(ReplaceListener replaceListener) {
        this.replaceListener = replaceListener;
    }

    public void setOnAudioLongClickListener(RecordStartListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    public boolean onPreDraw() {
        return super.onPreDraw();
    }

    public interface RecordStartListener {
        void onRecordStart();
    }

    public interface ReplaceListener {
        void onReplace(String audioPath);
    }

    /**
     * second is the elapsed time when the save dialog opened; path is the recorder's file path.
     */
    public interface FinishListener {
        void onFinish(float second, String path);
    }
}
