/*
 * Holds a chosen preview size: the float size to lay the view out at and the integer camera
 * resolution to request.
 */
package com.garvitec.android.camera45.view.preview;

class PreviewSize {

    final float viewWidth;
    final float viewHeight;
    final int previewWidth;
    final int previewHeight;

    PreviewSize(
            float viewWidth,
            float viewHeight,
            int previewWidth,
            int previewHeight
    ) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    @Override
    public String toString() {
        // Also prints each pair's aspect ratio; a zero height yields Infinity or NaN from float
        // division rather than an exception.
        return "viewW:H=" + (int) viewWidth + "-" + (int) viewHeight + " / " + viewWidth / viewHeight + "  preW:H=" + previewWidth + "-" + previewHeight + " / " + previewWidth * 1.0f / previewHeight;
    }
}
