/*
 * Subclasses AppCompatImageView without overriding anything, offering only the code and XML
 * inflation constructors.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The app's image view. Behaviour is AppCompatImageView's.
 */
public class McImageView extends AppCompatImageView {

    public McImageView(Context context) {
        super(context);
    }

    public McImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
