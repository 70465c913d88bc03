package com.garvitec.android.camera45.listener;

import com.garvitec.android.camera45.view.WheelView;

/**
 * 滚轮变化监听接口
 */
public interface OnWheelChangeListener {

    /**
     * 选择改变监听
     *
     * @param wheel  轮
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
