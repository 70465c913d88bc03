/*
 * Stores the time of the last accepted click for each listener instance and forwards to
 * onSingleClick only when at least MIN_CLICK_INTERVAL ms have passed.
 */
package com.garvitec.android.camera45.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a second click within {@link #MIN_CLICK_INTERVAL} ms.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 600;
    /**
     * Starting at -600 lets the first click pass even at time 0; ignored clicks don't move it, so
     * clicks at 1000, 1500 and 1700 ms pass, drop and pass.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) return;
        lastClickTime = now;
        onSingleClick(v);
    }
}
