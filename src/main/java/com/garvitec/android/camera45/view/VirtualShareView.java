/*
 * Inflates the virtual share layout, adds it as this view's only child filling the view, and keeps
 * references to its avatar image and name text. Callers load a picture through getAvatar and set
 * the caption with setNameText.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvitec.android.camera45.R;

public class VirtualShareView extends LinearLayout {
    private CircleImageView avatar;
    private McTextView nameText;

    public VirtualShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.virtual_share_view, null);
        // MATCH_PARENT for both sides is needed because the layout was inflated without a
        // root.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        avatar = (CircleImageView) view.findViewById(R.id.avatarImg);
        nameText = (McTextView) view.findViewById(R.id.nameText);
        addView(view);
    }

    /**
     * Exposes the inflated avatar view so callers, such as an image loader, can fill it directly.
     */
    public CircleImageView getAvatar() {
        return avatar;
    }

    public void setNameText(String text) {
        nameText.setText(text);
    }
}
