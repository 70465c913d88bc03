package com.garvitec.android.camera45.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Map-area tile: its image fills the area it is given.
 */
public class MarkerImageView2 extends AppCompatImageView {

    public MarkerImageView2(Context context) {
        this(context, null);
    }

    public MarkerImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }
}
