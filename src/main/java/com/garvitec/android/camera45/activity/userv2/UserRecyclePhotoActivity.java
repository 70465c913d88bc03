/*
 * Shows a two-tab screen in which each tab has its own frame hosting its own fragment. The first
 * tab's fragment is added at creation. Tapping a tab restyles both tab headers, shows that tab's
 * frame, hides the other frame and replaces the fragment in the shown frame with a fresh instance.
 * A header edit icon flips editMode and swaps its icon between two drawables, and any tab switch
 * resets the mode and icon to the non-edit state.
 */
package com.garvitec.android.camera45.activity.userv2;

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

public class UserRecyclePhotoActivity extends PortraitActivity implements View.OnClickListener {
    private FrameLayout diaryFrame, seeWorldFrame;
    private View headerView, seeWorldLine, diaryLine;
    private RelativeLayout seeWorldLayout, diaryLayout;
    private McImageView backImage;
    private McTextView titleText, seeWorldText, diaryText;
    private ImageView editImage;
    /**
     * Only toggled and reset in onClick; true means the cancel icon is showing, false means the
     * edit icon is showing.
     */
    private boolean editMode = false;
    private RecyclePhotoFragment diaryFragment;
    private SeeWorldFragment seeWorldFragment;
    /**
     * Reassigned to a new transaction on each tab tap before use, because a transaction can be
     * committed only once.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recycle);

        // The first fragment uses the same container and tag as the later replace calls, so a tab
        // tap swaps it out instead of stacking a second fragment in the frame.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        seeWorldFragment = new SeeWorldFragment(this);
        transaction.add(R.id.seeWorldFram, seeWorldFragment, "seeWorldFragment");
        transaction.commit();

        initViews();
        initListeners();
    }

    private void initViews() {
        headerView = findViewById(R.id.header);
        // Top padding of the height_15 dimension pushes the header content down, and the header
        // uses the same color resource as the selected tab's underline.
        headerView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15), 0, 0);
        headerView.setBackgroundColor(getResources().getColor(R.color.bg_80d941));
        seeWorldLine = findViewById(R.id.seeWorldViewLine);
        diaryLine = findViewById(R.id.diaryViewLine);
        seeWorldLayout = findViewById(R.id.seeWorldRel);
        diaryLayout = findViewById(R.id.diaryRel);
        backImage = findViewById(R.id.imgBack);
        titleText = findViewById(R.id.centerTitle);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("回收站");
        editImage = findViewById(R.id.editImg);
        editImage.setVisibility(View.VISIBLE);
        seeWorldText = findViewById(R.id.seeWorldText);
        diaryText = findViewById(R.id.diaryText);
        seeWorldFrame = findViewById(R.id.seeWorldFram);
        diaryFrame = findViewById(R.id.diaryFram);
    }

    private void initListeners() {
        editImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        seeWorldLayout.setOnClickListener(this);
        diaryLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggle: false goes to true and shows the cancel icon, true goes to false and restores
        // the edit icon; the rest of this class only resets editMode on tab switches.
        if (id == R.id.editImg) {
            if (editMode) {
                editMode = false;
                editImage.setImageResource(R.drawable.ic_photo_edit);
            } else {
                editMode = true;
                editImage.setImageResource(R.drawable.ic_recycle_cancel);
            }
        } else if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.seeWorldRel) {
            // Switching tabs always leaves edit mode, so a newly created fragment never starts
            // with the cancel icon showing.
            editMode = false;
            editImage.setImageResource(R.drawable.ic_photo_edit);
            // Each tap creates a new fragment that replaces the one in the frame under the same
            // tag, then commits it after the tab styling is applied.
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Selected tab gets the highlight text color, bold weight and a highlight underline;
            // the other tab gets gray text, normal weight and a white underline.
            seeWorldText.setTextColor(getResources().getColor(R.color.text_80d941));
            diaryText.setTextColor(getResources().getColor(R.color.text_4d4d4d));
            seeWorldText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            diaryText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            seeWorldLine.setBackgroundColor(getResources().getColor(R.color.bg_80d941));
            seeWorldFrame.setVisibility(View.VISIBLE);
            diaryFrame.setVisibility(View.GONE);
            diaryLine.setBackgroundColor(getResources().getColor(R.color.white_bg));
            // newInstance is called on every tap, so state held by the previous fragment in this
            // frame is not carried over.
            seeWorldFragment = SeeWorldFragment.newInstance();
            fragmentTransaction.replace(R.id.seeWorldFram, seeWorldFragment, "seeWorldFragment");
            fragmentTransaction.commit();
        } else if (id == R.id.diaryRel) {
            editMode = false;
            editImage.setImageResource(R.drawable.ic_photo_edit);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            seeWorldText.setTextColor(getResources().getColor(R.color.text_4d4d4d));
            diaryText.setTextColor(getResources().getColor(R.color.text_80d941));
            seeWorldLine.setBackgroundColor(getResources().getColor(R.color.white_bg));
            diaryLine.setBackgroundColor(getResources().getColor(R.color.bg_80d941));
            seeWorldText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            diaryText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Mirrors the other tab: the second frame becomes visible and receives a new
            // RecyclePhotoFragment under its own tag, while the first frame is hidden.
            seeWorldFrame.setVisibility(View.GONE);
            diaryFrame.setVisibility(View.VISIBLE);
            diaryFragment = RecyclePhotoFragment.newInstance();
            fragmentTransaction.replace(R.id.diaryFram, diaryFragment, "diaryFragment");
            fragmentTransaction.commit();
        }
    }
}
