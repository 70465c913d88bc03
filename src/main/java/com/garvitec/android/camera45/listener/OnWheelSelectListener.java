package com.garvitec.android.camera45.listener;

import com.garvitec.android.camera45.view.WheelView;

public interface OnWheelSelectListener {

    /**
     * 选择改变监听
     *
     * @param wheel  轮
     * @param newValue 新值
     */
    void onItemSelected(WheelView wheel, int newValue);
}
