/*
 * Turns touch gestures into LoopView scrolling: a finger going down cancels any running scroll
 * task, and a fling hands its vertical velocity to startFling.
 */
package com.garvitec.android.camera45.view.picker;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LoopView outerView;

    LoopGestureListener(LoopView loopview) {
        this.outerView = loopview;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        if (this.outerView.scrollTask != null) {
            this.outerView.scrollTask.cancel();
        }
        // Consuming onDown is what lets the detector go on to report the fling.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                 float velocityX, float velocityY) {
        this.outerView.startFling(velocityY);
        return true;
    }
}
