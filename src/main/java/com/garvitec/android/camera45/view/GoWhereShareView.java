/*
 * Wraps the gowhere_share_view layout in a linear layout and exposes its two round images and the
 * name text for callers to fill in.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvitec.android.camera45.R;

public class GoWhereShareView extends LinearLayout {

    /**
     * Looked up once in the constructor from the inflated layout; the getters return these same
     * views so callers can load images into them.
     */
    private CircleImageView gowhereImage;
    private CircleImageView avatarImage;
    private McTextView nameText;

    public GoWhereShareView (Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a null parent the inflated root gets no layout params. It is given MATCH_PARENT
        // in both directions before being added.
        View shareView = LayoutInflater.from (context).inflate (R.layout.gowhere_share_view, null);
        shareView.setLayoutParams (new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gowhereImage = shareView.findViewById (R.id.gowhereImg);
        avatarImage = shareView.findViewById (R.id.avatarImg);
        nameText = shareView.findViewById (R.id.nameText);
        addView (shareView);
    }

    public CircleImageView getAvatarImage () {
        return avatarImage;
    }

    public CircleImageView getGowhereImage () {
        return gowhereImage;
    }

    public void setNameText (String name) {
        nameText.setText (name);
    }
}
