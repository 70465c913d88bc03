package com.garvitec.android.camera45.utils;

/**
 * Countdown callbacks: one per tick with a millisecond value, and one at the end.
 */
public interface CountdownListener {
    /**
     * @param millis 间隔执行
     */
    void onTick(long millis);

    /**
     * 倒计时结束时执行
     */
    void onFinish();
}
