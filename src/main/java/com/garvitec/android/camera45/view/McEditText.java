/*
 * Subclass of the compat edit text with only the XML-inflation constructor and no behavior of its
 * own.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class McEditText extends AppCompatEditText {

    public McEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
