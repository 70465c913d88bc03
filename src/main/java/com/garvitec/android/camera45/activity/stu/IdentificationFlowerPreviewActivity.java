/*
 * Shows the result of one flower identification that arrives in the launching intent. The captured
 * photo is loaded from a file path. Then either a success panel (name, Latin name, reliability
 * score and description) or a failure panel is shown. On success the text is also read aloud
 * through a TtsSpeaker, and the voice button pauses or resumes it, tracked by voicePlaying. The
 * share button opens a web view built from the user id and the uuid extra, while back and retake
 * both just finish. Speech is stopped in onStop and released in onDestroy, where the bitmap is
 * also recycled.
 */
package com.garvitec.android.camera45.activity.stu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AnswersLogger;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.TtsSpeaker;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.SeeWorldView;
import com.garvitec.android.camera45.webview.NewWebViewActivity;

public class IdentificationFlowerPreviewActivity extends BaseActivity implements View.OnClickListener {
    private TtsSpeaker voicePlayer;
    private McImageView skipImage,tipImage;
    private McImageView backButton;
    private McImageView shareButton;
    private McImageView voiceButton;
    private McImageView reCameraButton;
    private View header;
    private McImageView cameraImage;
    private View successLayout;
    private View failLayout;
    private McTextView descriptionText;
    private McTextView nameText;
    private McTextView scoreText;
    private McTextView latinText;
    private Bitmap bitmap;
    private String bitmapPath;
    private SeeWorldView cameraLeftView;
    private SeeWorldView cameraRightView;
    /**
     * Set only when sharing, from the stored user id, to build the share page address.
     */
    private int userId;

    /**
     * Read from the isSuccess extra and stays false when the extra is absent, which selects the
     * failure panel.
     */
    private boolean success = false;
    /**
     * Tracks whether speech is meant to be playing, so the voice button knows whether to pause or
     * resume; onStop resets it.
     */
    private boolean voicePlaying = false;
    private String name = "";
    private String latinName = "";
    private String description = "";
    private String score = "";
    private String uuid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_preview);
        AnswersLogger.logActivityView(this, String.valueOf(AppPreferences.getUserID(this)));
        // Extras are read before the views are built because initViews uses bitmap, success and
        // the text fields. The speaker is created before initViews as well, since initViews may
        // start speaking.
        loadIntentData();
        voicePlayer = new TtsSpeaker(this);
        initViews();
        // Listeners are bound last because the buttons are only assigned inside initViews.
        bindClickListeners();
    }

    private void loadIntentData() {
        Bundle bundle = new Bundle();
        // Callers must supply extras, since every read below uses this bundle directly.
        bundle=this.getIntent().getExtras();
        bitmapPath = bundle.getString("identificationFlowerBitmap");
        success = bundle.getBoolean("isSuccess",success);
        uuid = bundle.getString("uuid");
        // The photo is decoded from the path in the identificationFlowerBitmap extra; a null
        // result just leaves the camera image unset.
        bitmap = BitmapUtils2.loadBitmapFile(this, bitmapPath);
        name = bundle.getString("name");
        latinName = bundle.getString("latin");
        description = bundle.getString("description");
        score = bundle.getString("score");
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reCameraButton.setOnClickListener(this);
    }

    private void initViews() {
        header = findViewById(R.id.header);
        findViewById(R.id.header).setPadding(0,AppUtils.getStatusBarHeight(this),0,0);
        skipImage = (McImageView) findViewById(R.id.skipImg);
        tipImage = (McImageView) findViewById(R.id.tipImg);
        backButton = (McImageView) findViewById(R.id.imgBack);
        reCameraButton=(McImageView)findViewById(R.id.reCamera);
        cameraLeftView=(SeeWorldView)findViewById(R.id.cameraLeftImg);
        cameraRightView=(SeeWorldView)findViewById(R.id.cameraRightImg);
        header.setBackgroundColor(getResources().getColor(R.color.bg_80ce3c));
        // mutate keeps the alpha change on this header's own background drawable; 150 of 255
        // leaves it partly see-through.
        header.getBackground().mutate().setAlpha(150);
        successLayout=findViewById(R.id.successLayout);
        failLayout=findViewById(R.id.failLayout);
        shareButton = (McImageView) findViewById(R.id.share);
        voiceButton = (McImageView) findViewById(R.id.voice);
        descriptionText = (McTextView) findViewById(R.id.description);
        nameText = (McTextView) findViewById(R.id.name);
        scoreText = (McTextView) findViewById(R.id.score);
        latinText = (McTextView) findViewById(R.id.latin);
        cameraImage = (McImageView) findViewById(R.id.cameraImg);
        if (bitmap != null) {
            cameraImage.setImageBitmap(bitmap);
        }
        if (success) {
            skipImage.setVisibility(View.VISIBLE);
            tipImage.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            nameText.setText(name);
            latinText.setText(latinName);
            // The score extra follows the localized reliability label and ends with a percent
            // sign, so a score of "87" shows as the label then 87%.
            scoreText.setText(getResources().getString(R.string.identification_flower_preview_activity_reliability)+ score + "%");
            descriptionText.setText(description);
            // Speech starts only if at least one of name, Latin name or description has text; the
            // single bar evaluates all three checks but gives the same result as an or.
            if (!TextUtils.isEmpty(name) | !TextUtils.isEmpty(latinName) | !TextUtils.isEmpty(description)) {
                voicePlaying = true;
                // The spoken text is the name, a full stop, then the Latin name and description
                // run together.
                voicePlayer.speak( name+"。"+ latinName + description);
            }
        } else {
            // On failure the two SeeWorldView tiles are hidden, yet still filled with the captured
            // bitmap, fixed captions, border colors and 5-unit borders.
            skipImage.setVisibility(View.GONE);
            tipImage.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            cameraLeftView.setVisibility(View.GONE);
            cameraRightView.setVisibility(View.GONE);
            cameraLeftView.setImageBitmap(bitmap);
            cameraLeftView.setTextStyle(this, R.dimen.size_14, "金冠苹果", R.color.black_text);
            cameraLeftView.setBorderColor(getResources().getColor(R.color.e6baf7_bg));
            cameraLeftView.setBorderWidth(5);
            cameraRightView.setImageBitmap(bitmap);
            cameraRightView.setTextStyle(this, R.dimen.size_14, "向日葵", R.color.black_text);
            cameraRightView.setBorderColor(getResources().getColor(R.color.bg_579b1b));
            cameraRightView.setBorderWidth(5);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.voice:
                // While playing, a tap pauses speech and shows the stop icon; otherwise it resumes
                // speech and shows the start icon.
                if (voicePlaying) {
                    voiceButton.setImageResource(R.drawable.voice_stop);
                    voicePlayer.pause();
                    voicePlaying = false;
                } else {
                    voiceButton.setImageResource(R.drawable.voice_start);
                    voicePlayer.resume();
                    voicePlaying = true;
                }
                break;
            case R.id.share:
                Intent intent = new Intent(this, NewWebViewActivity.class);
                userId = AppPreferences.getUserID(this);
                // The share page is selected by the current user id and the identification uuid as
                // query parameters.
                intent.putExtra("url", "https://api.photo-app.example/rest_v16/stu_share.php?uid=" + userId +"&h="+uuid);
                intent.putExtra("isNotNeedHead", true);
                startActivity(intent);
                break;
            case R.id.reCamera:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops speech outright and resets the button to the stop icon; nothing
        // here resumes it when the screen returns.
        voicePlayer.stop();
        voicePlaying = false;
        voiceButton.setImageResource(R.drawable.voice_stop);
    }

    @Override
    protected void onDestroy() {
        // The speaker is released before the superclass teardown. The bitmap is recycled last,
        // once the activity no longer shows it, and nulled so it is not reused.
        voicePlayer.release();
        super.onDestroy();
        if(bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
