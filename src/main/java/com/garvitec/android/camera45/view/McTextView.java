/*
 * Subclass of the compat text view that only passes its XML attributes on to the superclass
 * constructor.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class McTextView extends AppCompatTextView {
    private boolean enabled = true;

    public McTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
