/*
 * A full-screen popup that inflates the share layout and routes a tap on any of its seven buttons
 * to one ShareListener callback. The popup dismisses itself before it calls the listener; with a
 * null listener it only dismisses.
 */
package com.garvitec.android.camera45.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garvitec.android.camera45.R;

/**
 * Share sheet: WeChat, WeChat moments, QQ, more, save, set as wallpaper and cancel. Every choice
 * closes the sheet and goes to the listener.
 */
public class SharePopup extends PopupWindow implements View.OnClickListener {

    /**
     * Every callback has an empty default body, so a listener overrides only the choices it
     * handles.
     */
    public interface ShareListener {
        default void onWeixinShare() {}
        default void onWeixinTimelineShare() {}
        default void onQqShare() {}
        default void onMoreShare() {}
        default void onSave() {}
        default void onSetWallpaper() {}
        default void onCancel() {}
    }

    private static final int[] BUTTONS = {R.id.shareWeixin, R.id.shareWeixinTimeline, R.id.shareQq,
            R.id.shareMore, R.id.shareSave, R.id.shareWallpaper, R.id.shareCancel};
    private final ShareListener listener;

    public SharePopup(Activity activity, ShareListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.listener = listener;
        // Each id in BUTTONS must be present in popup_share, because the lookup result is used
        // without a null check.
        for (int id : BUTTONS) getContentView().findViewById(id).setOnClickListener(this);
    }

    public void setSaveVisible(boolean visible) {
        // GONE is used rather than INVISIBLE, so the save button also gives up its space in the
        // sheet.
        getContentView().findViewById(R.id.shareSave).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes first, so the sheet closes even when no listener is set.
        dismiss();
        if (listener == null) return;
        int id = v.getId();
        // Ids that match no earlier branch fall through to onCancel; among the wired buttons, only
        // shareCancel does.
        if (id == R.id.shareWeixin) listener.onWeixinShare();
        else if (id == R.id.shareWeixinTimeline) listener.onWeixinTimelineShare();
        else if (id == R.id.shareQq) listener.onQqShare();
        else if (id == R.id.shareMore) listener.onMoreShare();
        else if (id == R.id.shareSave) listener.onSave();
        else if (id == R.id.shareWallpaper) listener.onSetWallpaper();
        else listener.onCancel();
    }
}
