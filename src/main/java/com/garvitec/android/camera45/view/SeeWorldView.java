/*
 * A compound view that inflates a layout holding a bordered SeeWorldImageView above a bold text
 * label. It forwards image, border and text setters to those two children.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvitec.android.camera45.R;

//can create xml layout
public class SeeWorldView extends LinearLayout {

    private LinearLayout rootLayout;
    private SeeWorldImageView seeWorldImage;
    private TextView textView;

    protected int borderColor = Color.BLACK;
    protected int borderWidth = 0;

    protected float textSize = 1f;
    protected boolean bold = true;
    protected String text = null;

    public SeeWorldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeeWorldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaching to this view makes the inflated layout's root a child of this LinearLayout, so
        // findViewById below finds its views.
        LayoutInflater.from(context).inflate(R.layout.view_see_world, this, true);
        seeWorldImage = (SeeWorldImageView) findViewById(R.id.iv_see_world);
        textView = (TextView) findViewById(R.id.tv_see_world);
        // Fake bold draws the label bold without needing a bold typeface.
        textView.getPaint().setFakeBoldText(true);
        rootLayout = (LinearLayout) findViewById(R.id.rootlayout_see_world);
    }

    public void setBorderColor(int color) {
        seeWorldImage.setBorderColor(color);
    }

    public void setText(String resid) {
        textView.setText(resid);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float textSize) {
        // Uses TextView's default unit, scaled pixels, unlike setTextStyle.
        textView.setTextSize(textSize);
    }

    /**
     * The colour and size come from resource ids through the given context. The size is applied in
     * raw pixels because getDimension has already converted the dimension.
     */
    public void setTextStyle(Context context, int textSizeDimenId, String str, int textColorId) {
        textView.setText(str);
        textView.setTextColor(context.getResources().getColor(textColorId));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(textSizeDimenId));
    }

    public void setImageBitmap(Bitmap bitmap) {
        seeWorldImage.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        seeWorldImage.setImageDrawable(drawable);
    }

    public void setImageResource(@DrawableRes int resId) {
        seeWorldImage.setImageResource(resId);
    }

    public void setBorderWidth(int width) {
        seeWorldImage.setBorderWidth(width);
    }



}
