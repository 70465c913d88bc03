/*
 * Animates a LoopView toward a target offset on a Timer. The first run turns the given value into
 * a remaining distance. Each later run moves scrollOffset by a tenth of what remains, at least 1,
 * and posts a redraw. When the distance reaches zero it cancels the timer and posts the finish
 * message.
 */
package com.garvitec.android.camera45.view.picker;

import java.util.Timer;
import java.util.TimerTask;

final class SmoothScrollTask extends TimerTask {
    final LoopView loopView;
    final int velocity;
    int remainingOffset;
    int stepOffset;
    final Timer timer;

    SmoothScrollTask(LoopView loopview, int velocity, Timer timer) {
        this.loopView = loopview;
        this.velocity = velocity;
        this.timer = timer;
        // Integer.MAX_VALUE marks that the remaining distance has not been computed yet.
        this.remainingOffset = Integer.MAX_VALUE;
        this.stepOffset = 0;
    }

    @Override
    public final void run() {
        if (this.remainingOffset == Integer.MAX_VALUE)
            if (this.velocity < 0) {
                // With itemCount*itemHeight = 300, a value of -200 is larger in size than half
                // (150), giving -300+200 = -100; a value of -50 gives 50.
                if ((float) (-this.velocity) > (float) loopView.itemCount * loopView.itemHeight / 2.0F)
                    this.remainingOffset = (int) (-(float) loopView.itemCount * loopView.itemHeight - (float) this.velocity);
                else
                    this.remainingOffset = -this.velocity;
            } else if ((float) this.velocity > (float) loopView.itemCount * loopView.itemHeight / 2.0F)
                this.remainingOffset = (int) ((float) loopView.itemCount * loopView.itemHeight - (float) this.velocity);
            else
                this.remainingOffset = -this.velocity;
        this.stepOffset = (int) ((float) this.remainingOffset * 0.1F);
        // Truncation gives 0 once less than 10 remains, so the step is forced to ±1 and the count
        // lands exactly on zero.
        if (this.stepOffset == 0)
            if (this.remainingOffset < 0)
                this.stepOffset = -1;
            else
                this.stepOffset = 1;
        if (Math.abs(this.remainingOffset) <= 0) {
            this.timer.cancel();
            loopView.handler.sendEmptyMessage(3000);
            return;
        } else {
            loopView.scrollOffset += this.stepOffset;
            loopView.handler.sendEmptyMessage(1000);
            int i = this.remainingOffset;
            this.remainingOffset = i - this.stepOffset;
            return;
        }
    }
}
