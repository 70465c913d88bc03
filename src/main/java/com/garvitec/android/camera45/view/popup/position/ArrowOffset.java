package com.garvitec.android.camera45.view.popup.position;

/**
 * Distance in dp from a tip bubble's left edge to its arrow.
 */
public class ArrowOffset {
    public final float dp;

    public ArrowOffset(float dp) {
        this.dp = dp;
    }
}
