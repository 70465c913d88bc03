/*
 * Runs LoopView work on the handler's thread by message code: 1000 redraws, 2000 reports the
 * selection, 3000 finishes a scroll.
 */
package com.garvitec.android.camera45.view.picker;

import android.os.Handler;
import android.os.Message;

final class LoopHandler extends Handler {
    final LoopView loopView;

    LoopHandler(LoopView loopview) {
        this.loopView = loopview;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1000)
            loopView.invalidate();
        // 1000 is checked on its own, while 2000 and 3000 exclude each other.
        if (message.what == 2000)
            LoopView.notifySelected(loopView);
        else if (message.what == 3000)
            loopView.onScrollFinished();
        super.handleMessage(message);
    }
}
