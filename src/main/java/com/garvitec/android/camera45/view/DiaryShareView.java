/*
 * Wraps the diary share layout in a LinearLayout and exposes its two image views and its name text
 * so callers can fill them.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvitec.android.camera45.R;

public class DiaryShareView extends LinearLayout{
    private McImageView diaryImage;
    private CircleImageView avatarImage;
    private McTextView nameText;

    public DiaryShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's own layout params are replaced by the
        // MATCH_PARENT ones set below before it is added.
        View diaryLiveView = inflater.inflate(R.layout.diary_v2_share_view,null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        diaryLiveView.setLayoutParams(layoutParams);

        // These casts assume the views with these ids have exactly these types; a mismatch throws
        // here.
        diaryImage = (McImageView) diaryLiveView.findViewById(R.id.diaryImg);
        avatarImage = (CircleImageView) diaryLiveView.findViewById(R.id.avatarImg);
        nameText = (McTextView) diaryLiveView.findViewById(R.id.nameText);

        addView(diaryLiveView);
    }
    public CircleImageView getAvatarImage(){
        return avatarImage;
    }
    public McImageView getDiaryImage(){
        return diaryImage;
    }

    public void setNameText(String nameText){
        this.nameText.setText(nameText);
    }
}
