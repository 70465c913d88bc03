/*
 * Builds a full-width share dialog whose card slot holds one of five share views, chosen by type.
 * Callers fill the card through the setters here, each of which casts it to the one class that
 * supports the call. They then capture getShareView and wire up the share buttons. A button whose
 * listener is never set keeps whatever visibility the layout gives it.
 */
package com.garvitec.android.camera45.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.DiaryShareView;
import com.garvitec.android.camera45.view.GoWhereShareView;
import com.garvitec.android.camera45.view.SeeWorldShareView;
import com.garvitec.android.camera45.view.UserScoreShareView;
import com.garvitec.android.camera45.view.VirtualShareView;

/**
 * Share sheet: the share card of its type (1 diary, 2 go-where, 3 virtual scene, 4 user score,
 * 5 see-world) above the share buttons. A button shows once its listener is set.
 */
public class ShareDialog extends Dialog {
    public static final int TYPE_DIARY = 1;
    public static final int TYPE_GO_WHERE = 2;
    public static final int TYPE_VIRTUAL = 3;
    public static final int TYPE_USER_SCORE = 4;
    public static final int TYPE_SEE_WORLD = 5;

    private final View shareView;
    private final View rootView;

    public ShareDialog(Context context, int type) {
        super(context, R.style.Theme_customDialog);
        // Inflated with no parent; the window size set below decides how wide the dialog is.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        setContentView(rootView);
        switch (type) {
            case TYPE_DIARY: shareView = new DiaryShareView(context, null); break;
            case TYPE_GO_WHERE: shareView = new GoWhereShareView(context, null); break;
            case TYPE_VIRTUAL: shareView = new VirtualShareView(context, null); break;
            case TYPE_USER_SCORE: shareView = new UserScoreShareView(context, null); break;
            // Any type other than 1 to 4, not just 5, gets the see-world card.
            default: shareView = new SeeWorldShareView(context, null); break;
        }
        ((FrameLayout) rootView.findViewById(R.id.shareCard)).addView(shareView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Set after setContentView so the dialog window fills the screen width and wraps its
        // content's height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The card, as it is to be captured for sharing. */
    public View getShareView() {
        return shareView;
    }

    /** The card's picture; null for cards without one. */
    public ImageView getShareImage() {
        // Only the diary, see-world and go-where cards carry a picture; the virtual and score
        // cards fall through to the null return.
        if (shareView instanceof DiaryShareView) return ((DiaryShareView) shareView).getDiaryImage();
        if (shareView instanceof SeeWorldShareView) return ((SeeWorldShareView) shareView).getSeeworldImage();
        if (shareView instanceof GoWhereShareView) return ((GoWhereShareView) shareView).getGowhereImage();
        return null;
    }

    public CircleImageView getAvatar() {
        if (shareView instanceof DiaryShareView) return ((DiaryShareView) shareView).getAvatarImage();
        if (shareView instanceof SeeWorldShareView) return ((SeeWorldShareView) shareView).getAvatarView();
        if (shareView instanceof GoWhereShareView) return ((GoWhereShareView) shareView).getAvatarImage();
        if (shareView instanceof VirtualShareView) return ((VirtualShareView) shareView).getAvatar();
        // Reached only for the score card, because the four other card classes are tested first.
        return ((UserScoreShareView) shareView).getAvatar();
    }

    public void setUserName(String name) {
        // Uses the same dispatch as getAvatar; the final else is the score card.
        if (shareView instanceof DiaryShareView) ((DiaryShareView) shareView).setNameText(name);
        else if (shareView instanceof SeeWorldShareView) ((SeeWorldShareView) shareView).setSeeworldNameText(name);
        else if (shareView instanceof GoWhereShareView) ((GoWhereShareView) shareView).setNameText(name);
        else if (shareView instanceof VirtualShareView) ((VirtualShareView) shareView).setNameText(name);
        else ((UserScoreShareView) shareView).setNameText(name);
    }

    /**
     * Valid only for the see-world card (type 5 or any unknown type); any other card throws
     * ClassCastException.
     */
    public void setSeeWorldItemName(String itemName) {
        ((SeeWorldShareView) shareView).setSeeworldItemName(itemName);
    }

    /**
     * Valid only for the score card (TYPE_USER_SCORE); any other card throws ClassCastException.
     */
    public void setMedalCount(int count) {
        ((UserScoreShareView) shareView).setNum(count);
    }

    /** WeChat moments. */
    public void setFriendClickListener(View.OnClickListener listener) {
        setButton(R.id.shareFriend, listener);
    }

    public void setWechatClickListener(View.OnClickListener listener) {
        setButton(R.id.shareWechat, listener);
    }

    public void setQqClickListener(View.OnClickListener listener) {
        setButton(R.id.shareQq, listener);
    }

    public void setWeiboClickListener(View.OnClickListener listener) {
        setButton(R.id.shareWeibo, listener);
    }

    public void setMoreClickListener(View.OnClickListener listener) {
        setButton(R.id.shareMoreApps, listener);
    }

    private void setButton(int id, View.OnClickListener listener) {
        // Looks the button up in the dialog's own root view, so this works before show().
        View button = rootView.findViewById(id);
        // Passing null clears the click handler, but the button is still made visible.
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
