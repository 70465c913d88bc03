/*
 * Builds a shareable score card: the constructor inflates the layout, makes it the only child
 * filling this view, and keeps the avatar, name text, count text and ten image slots found in it.
 * Callers fill the avatar through getAvatar, set the name, and call setNum to write the count and
 * reveal that many slots.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvitec.android.camera45.R;

import java.util.ArrayList;
import java.util.List;

public class UserScoreShareView extends LinearLayout {
    private CircleImageView avatar;
    private McTextView nameText;
    List<McImageView> metalImages;
    private McTextView numText;

    public UserScoreShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.user_score_share_view, null);
        // MATCH_PARENT is set for both sides; the layout is inflated without a root, so it has no
        // parameters until they are set here.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        metalImages = new ArrayList<>();
        Resources resources = context.getResources();
        // Slots are looked up by resource name, so list index i holds the view whose id is named
        // metal(i+1).
        for (int i = 1; i <= 10; i++) {
            int id = resources.getIdentifier("metal" + i, "id", context.getPackageName());
            McImageView metalImage = (McImageView) view.findViewById(id);
            metalImages.add(metalImage);
        }
        numText = (McTextView) view.findViewById(R.id.text);
        avatar = (CircleImageView) view.findViewById(R.id.avatarImg);
        nameText = (McTextView) view.findViewById(R.id.nameText);
        addView(view);
    }

    public CircleImageView getAvatar() {
        return avatar;
    }

    public void setNameText(String text) {
        nameText.setText(text);
    }

    /**
     * num must lie between 0 and 10, the number of slots. Slots are only made visible here, never
     * hidden, so setNum(3) shows metal1 to metal3, and a later smaller num leaves them shown.
     */
    public void setNum(int num) {
        numText.setText("收集了" + num + "枚勋章哦");
        for (int i = 0; i < num; i++) {
            metalImages.get(i).setVisibility(View.VISIBLE);
        }
    }
}
