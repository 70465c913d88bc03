/*
 * Builds a POI marker in code: a stretched picture and, stacked above it in add order, a content
 * box holding a centred single-line white name with a hidden star square at its right edge. The
 * view sets no position rules for the picture or the content box. The getters hand out the
 * children so the owner can set images, text, star visibility and layout params.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvitec.android.camera45.R;

/**
 * One POI on the map: its picture, and under it a label with the name and a star. The owner
 * places the picture and the label with RelativeLayout params.
 */
public class PoiItemView extends RelativeLayout {
    private final ImageView poiImg;
    private final RelativeLayout contentRel;
    private final FrameLayout starImg;
    private final TextView name;

    public PoiItemView(Context context) {
        this(context, null);
    }

    public PoiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        poiImg = new ImageView(context);
        // FIT_XY stretches the image to the view's bounds and ignores its aspect ratio.
        poiImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(poiImg);
        contentRel = new RelativeLayout(context);
        name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        name.setTextColor(Color.WHITE);
        // The name fills the whole content box, so the star added after it is drawn on top of the
        // right end of the text.
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentRel.addView(name, nameParams);
        starImg = new FrameLayout(context);
        // The star is GONE by default; a caller shows it through getStarImg().
        starImg.setVisibility(View.GONE);
        LayoutParams starParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.width_20),
                getResources().getDimensionPixelSize(R.dimen.width_20));
        starParams.addRule(ALIGN_PARENT_RIGHT);
        starParams.addRule(CENTER_VERTICAL);
        contentRel.addView(starImg, starParams);
        addView(contentRel);
    }

    public ImageView getPoiImg() {
        return poiImg;
    }

    public View getContentRel() {
        return contentRel;
    }

    public FrameLayout getStarImg() {
        return starImg;
    }

    public TextView getName() {
        return name;
    }
}
