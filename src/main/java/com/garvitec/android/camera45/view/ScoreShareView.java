/*
 * A share card that inflates its layout and exposes the radar chart, avatar and text views so
 * callers can fill them in. Each view is looked up once in the constructor and returned by its
 * getter.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvitec.android.camera45.R;

public class ScoreShareView extends LinearLayout {

    private RadarDataView radarView;
    private CircleImageView avatarView;
    private McTextView nameView;
    private McTextView distanceView;
    private McTextView rangeView;
    private McTextView contentView;

    public ScoreShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with no parent drops the XML root's layout params, so they are set explicitly
        // to fill this layout before the view is added.
        View baseLayout = LayoutInflater.from(context).inflate(R.layout.score_share_view, null);
        baseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        radarView = (RadarDataView) baseLayout.findViewById(R.id.radarDataView);
        avatarView = (CircleImageView) baseLayout.findViewById(R.id.avatarImg);
        nameView = (McTextView) baseLayout.findViewById(R.id.nameText);
        rangeView = (McTextView) baseLayout.findViewById(R.id.rangeText);
        distanceView = (McTextView) baseLayout.findViewById(R.id.distanceText);
        contentView = (McTextView) baseLayout.findViewById(R.id.contentText);
        addView(baseLayout);
    }

    public CircleImageView getAvatarView() {
        return avatarView;
    }

    public RadarDataView getRadarView() {
        return radarView;
    }

    public McTextView getNameView() {
        return nameView;
    }

    public McTextView getDistanceView() {
        return distanceView;
    }

    public McTextView getRangeView() {
        return rangeView;
    }

    public McTextView getContentView() {
        return contentView;
    }
}
