/*
 * A share card that inflates its layout and exposes the main image and avatar for loading. It also
 * sets the name and item texts directly.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvitec.android.camera45.R;

public class SeeWorldShareView extends LinearLayout {

    private McImageView seeworldImage;
    private CircleImageView avatarView;
    private McTextView nameText;
    private McTextView itemNameText;

    public SeeWorldShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no parent, the layout params from XML are lost, so they are set explicitly to fill
        // this layout before adding.
        View baseLayout = LayoutInflater.from(context).inflate(R.layout.seeworld_share_view, null);
        baseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        seeworldImage = (McImageView) baseLayout.findViewById(R.id.seeworldImg);
        avatarView = (CircleImageView) baseLayout.findViewById(R.id.avatarImg);
        nameText = (McTextView) baseLayout.findViewById(R.id.nameText);
        itemNameText = (McTextView) baseLayout.findViewById(R.id.itemName);
        addView(baseLayout);
    }

    public CircleImageView getAvatarView() {
        return avatarView;
    }

    public McImageView getSeeworldImage() {
        return seeworldImage;
    }

    /**
     * Sets the view with id nameText, not the item name.
     */
    public void setSeeworldNameText(String name) {
        nameText.setText(name);
    }

    public  void setSeeworldItemName(String itemName) {
        itemNameText.setText(itemName);
    }

}
