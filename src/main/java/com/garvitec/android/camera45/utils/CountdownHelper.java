/*
 * Wraps an Android CountDownTimer so it can be started, paused and reset, while tracking a simple
 * state and forwarding ticks and completion to a single listener. The timer is built lazily from
 * totalMillis and intervalMillis, which default to 60 seconds and 1 second. Pause and reset
 * discard the timer, so any later start builds a fresh one.
 */
package com.garvitec.android.camera45.utils;

import android.os.CountDownTimer;

public class CountdownHelper {
    private CountDownTimer timer;

    private final long DEFAULT_TOTAL_MILLIS = 60 * 1000L;

    private final long DEFAULT_INTERVAL_MILLIS = 1000L;

    private long totalMillis = DEFAULT_TOTAL_MILLIS;

    private long intervalMillis = DEFAULT_INTERVAL_MILLIS;


    /**
     * Starts as FINISH so the first start() is accepted. start() is ignored only while the state
     * is START.
     */
    private TimerState state = TimerState.FINISH;

    /**
     * Updated on every tick and set back to 0 by reset().
     */
    private long remainingMillis;

    // callbacks
    private CountdownListener listener;

    public void start(){
        if( state != TimerState.START){
            // Both pause() and reset() drop the timer, so a start after either builds a new timer
            // that counts down from the full totalMillis.
            if(timer == null){
                recreateTimer();
            }
            timer.start();
            state = TimerState.START;
        }
    }

    public void pause(){
        if(timer != null && state == TimerState.START){
            timer.cancel();
            timer = null;
            state = TimerState.PAUSE;
        }
    }

    public void reset(){
        // Does nothing when no timer is held. After a pause, this means the state stays PAUSE and
        // remainingMillis keeps its last tick.
        if(timer != null){
            timer.cancel();
            timer = null;
            remainingMillis = 0L;
            state = TimerState.FINISH;
        }
    }

    public void recreateTimer(){
        reset();
        timer = createTimer(totalMillis, intervalMillis);
    }

    protected CountDownTimer createTimer(long totalMillis, long intervalMillis){
        return new CountDownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                if(listener != null){
                    listener.onTick(remainingMillis);
                }

            }

            @Override
            public void onFinish() {
                state = TimerState.FINISH;
                if(listener != null){
                    listener.onFinish();
                }

            }
        };
    }

    /**
     * New totals and intervals only affect the next timer built by recreateTimer, not one that is
     * already running.
     */
    public void setTotalMillis(long totalMillis) {
        this.totalMillis = totalMillis;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }




}
