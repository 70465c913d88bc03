/*
 * Callback pair reporting when a WheelView's scrolling begins and when it ends.
 */
package com.garvitec.android.camera45.listener;

import com.garvitec.android.camera45.view.WheelView;

/**
 * 滚轮滚动监听
 */
public interface OnWheelScrollListener {
    void onScrollStarted(WheelView wheel);

    void onScrollEnded(WheelView wheel);

}
