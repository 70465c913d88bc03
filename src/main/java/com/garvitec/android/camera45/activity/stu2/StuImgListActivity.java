/*
 * Image gallery screen with two tabs, photos and albums, each shown in its own frame. onCreate
 * adds a StuPhotoFragment to the photo frame. A tap on a tab restyles both tab labels and
 * underlines, shows that tab's frame, hides the other one and replaces the tab's content with a
 * new fragment instance. In this code the edit button only flips editMode and its icon.
 */
package com.garvitec.android.camera45.activity.stu2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.PortraitActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;

public class StuImgListActivity extends PortraitActivity implements View.OnClickListener {

    private McImageView backButton;
    private McTextView titleText;
    private McTextView photoTabText;
    private McTextView albumTabText;
    private View headerView;
    private View photoLine;
    private View albumLine;
    private ImageView editButton;
    private StuPhotoFragment photoFragment;
    private StuAlbumFragment albumFragment;
    private FragmentTransaction fragmentTransaction;
    private RelativeLayout photoTab;
    private RelativeLayout albumTab;
    private FrameLayout photoFrame;
    private FrameLayout albumFrame;
    /**
     * Toggled by the edit button and reset to false whenever the photo tab is chosen.
     */
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_imglist);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first photo fragment is built with this activity passed in; later ones come from
        // newInstance.
        photoFragment = new StuPhotoFragment(StuImgListActivity.this);
        transaction.add(R.id.stuPhotoFram, photoFragment, "stuPhotoFragment");
        transaction.commit();
        initViews();
        bindListeners();
    }

    private void initViews() {
        headerView = findViewById(R.id.header);
        int height = getResources().getDimensionPixelOffset(R.dimen.height_15);
        // Top padding of height_15 pushes the header content down from the top edge.
        headerView.setPadding(0, height, 0, 0);
        headerView.setBackgroundColor(getResources().getColor(R.color.bg_80d941));

        photoLine = findViewById(R.id.stuPhotoViewLine);
        albumLine = findViewById(R.id.stuAlbumViewLine);
        photoTab = (RelativeLayout) findViewById(R.id.stuPhotoRel);
        albumTab = (RelativeLayout) findViewById(R.id.stuAlbumRel);

        backButton = (McImageView) findViewById(R.id.imgBack);

        titleText = (McTextView) findViewById(R.id.centerTitle);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("\u56fe\u96c6");
        editButton = (ImageView) findViewById(R.id.editImg);
        editButton.setVisibility(View.VISIBLE);
        photoTabText = (McTextView) findViewById(R.id.stuPhotoText);
        albumTabText = (McTextView) findViewById(R.id.stuAlbumText);

        photoFrame = (FrameLayout) findViewById(R.id.stuPhotoFram);
        albumFrame = (FrameLayout) findViewById(R.id.stuAlbumFram);
    }

    private void bindListeners() {
        editButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        photoTab.setOnClickListener(this);
        albumTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editImg:
                // Switches between the edit and cancel icons. Starting from false, one tap sets
                // true and shows ic_recycle_cancel; a second tap goes back to ic_photo_edit.
                if (editMode) {
                    editMode = false;
                    editButton.setImageResource(R.drawable.ic_photo_edit);
                } else {
                    editMode = true;
                    editButton.setImageResource(R.drawable.ic_recycle_cancel);
                }
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.stuPhotoRel:
                // Choosing the photo tab always leaves edit mode and restores the edit icon, but
                // does not change the button's visibility.
                editMode = false;
                editButton.setImageResource(R.drawable.ic_photo_edit);
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                photoTabText.setTextColor(getResources().getColor(R.color.text_81d944));
                albumTabText.setTextColor(getResources().getColor(R.color.text_4d4d4d));
                photoLine.setBackgroundColor(getResources().getColor(R.color.bg_80d941));
                albumLine.setBackgroundColor(getResources().getColor(R.color.white_bg));
                photoTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                albumTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                photoFrame.setVisibility(View.VISIBLE);
                albumFrame.setVisibility(View.GONE);
                // A new fragment replaces the old one on every tap, even on the tab already shown,
                // so the photo list is rebuilt each time.
                photoFragment = StuPhotoFragment.newInstance();
                fragmentTransaction.replace(R.id.stuPhotoFram, photoFragment, "stuPhotoFragment");
                fragmentTransaction.commit();
                break;
            case R.id.stuAlbumRel:
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The album tab hides the edit button and leaves editMode as it was.
                editButton.setVisibility(View.GONE);
                photoTabText.setTextColor(getResources().getColor(R.color.text_4d4d4d));
                albumTabText.setTextColor(getResources().getColor(R.color.text_81d944));
                photoLine.setBackgroundColor(getResources().getColor(R.color.white_bg));
                albumLine.setBackgroundColor(getResources().getColor(R.color.bg_80d941));
                photoTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                albumTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                photoFrame.setVisibility(View.GONE);
                albumFrame.setVisibility(View.VISIBLE);
                // As with the photo tab, the album fragment is recreated on each tap.
                albumFragment = StuAlbumFragment.newInstance();
                fragmentTransaction.replace(R.id.stuAlbumFram, albumFragment, "stuAlbumFragment");
                fragmentTransaction.commit();
                break;
        }
    }
}
