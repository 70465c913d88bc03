/*
 * Carries the largest allowed outer view width and height together with the current preview width
 * and height, as public mutable fields.
 */
package com.garvitec.android.camera45.utils.camera.constant;

/**
 * 设置当前预览的最大宽高对象
 */
public class PreviewSize {

    //设置外界view最大宽度
    public float viewWidth;
    //设置外界view最大高度
    public float viewHeight;
    //当前预览宽度
    public int previewWidth;
    //当前预览高度
    public int previewHeight;

    public PreviewSize(float viewWidth, float viewHeight, int previewWidth, int previewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    @Override
    public String toString() {
        // Shows each pair with its width-to-height ratio; the 1.0f factor avoids integer division,
        // so 1280 by 720 prints 1.7777778.
        return "viewW:H=" + (int) viewWidth + "-" + (int) viewHeight + " / " + viewWidth / viewHeight +
                "  preW:H=" + previewWidth + "-" + previewHeight + " / " + (previewWidth * 1.0f) / previewHeight;
    }
}
