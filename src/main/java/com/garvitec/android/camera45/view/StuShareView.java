/*
 * A share card that inflates its layout and exposes the rounded image, avatar and caption text so
 * callers can fill them in.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvitec.android.camera45.R;

public class StuShareView extends LinearLayout {

    private RoundCornerImageView stuImage;
    private CircleImageView avatarView;
    private McTextView stuText;

    public StuShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No parent is given, so the fill-parent layout params are set by hand before the view is
        // added.
        View baseLayout = LayoutInflater.from(context).inflate(R.layout.stu_share_view, null);
        baseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stuImage = (RoundCornerImageView) baseLayout.findViewById(R.id.stuImg);
        avatarView = (CircleImageView) baseLayout.findViewById(R.id.avatarImg);
        stuText = (McTextView) baseLayout.findViewById(R.id.stuText);
        addView(baseLayout);
    }

    public CircleImageView getAvatarView() {
        return avatarView;
    }

    public RoundCornerImageView getStuImage() {
        return stuImage;
    }

    public McTextView getStuText() {
        return stuText;
    }

}
