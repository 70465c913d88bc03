/*
 * Three timer states: started, paused and finished.
 */
package com.garvitec.android.camera45.utils;

public enum TimerState {
    START,
    PAUSE,
    FINISH;

}
