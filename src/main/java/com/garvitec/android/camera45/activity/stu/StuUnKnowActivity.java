/*
 * Shown when identification fails: shows the captured photo read from the path in the
 * "identificationFlowerBitmap" extra and plays a failure sound once on creation. On each resume it
 * shows a random image from the "list" array of the StuNoIdenConfig.json asset. The help button
 * plays a bundled video in an overlay that hides itself when the video ends. The back button, the
 * re-camera button and the hardware back key all leave through finishWithResult, and onDestroy
 * recycles the captured bitmap and releases the shared SoundPlayer.
 */
package com.garvitec.android.camera45.activity.stu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.SoundPlayer;
import com.garvitec.android.camera45.view.CustomVideoView;
import com.garvitec.android.camera45.view.McImageView;
import com.squareup.picasso.Picasso;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class StuUnKnowActivity extends BaseActivity implements View.OnClickListener {


    private View headerView;
    private McImageView backButton, logoView, reCameraButton, helpButton, cameraImage, showImage;
    private String imagePath;
    private JSONObject currentItem = null;
    private JSONArray itemArray = null;
    private CustomVideoView videoView;
    private Bitmap cameraBitmap;
    private RelativeLayout animationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_no_know);
        imagePath = getIntent().getStringExtra("identificationFlowerBitmap");
        // May be null; the captured image is then left unset in initViews.
        cameraBitmap = BitmapUtils2.loadBitmapFile(this, imagePath);

        initViews();
        setClickListeners();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        reCameraButton.setOnClickListener(this);
    }

    private void initViews() {
        headerView = findViewById(R.id.header);
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        showImage = (McImageView) findViewById(R.id.showImg);
        backButton = (McImageView) findViewById(R.id.imgBack);
        logoView = (McImageView) findViewById(R.id.center_logo);
        logoView.setImageResource(R.drawable.title_lw);
        helpButton = (McImageView) findViewById(R.id.more);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setImageResource(R.drawable.lw_help);
        reCameraButton = (McImageView) findViewById(R.id.reCamera);
        headerView.setBackgroundColor(getResources().getColor(R.color.bg_80ce3c));

        cameraImage = (McImageView) findViewById(R.id.cameraImg);
        animationLayout = (RelativeLayout) findViewById(R.id.animationRel);
        videoView = (CustomVideoView) findViewById(R.id.videoView);
        if (cameraBitmap != null) {
            cameraImage.setImageBitmap(cameraBitmap);
        }
        // Played once per creation, not on each resume.
        SoundPlayer.getInstance(this).play(R.raw.stu_iden_fail);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRandomImage();
    }

    private void playVideo() {
        showImage.setVisibility(View.VISIBLE);
        animationLayout.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        videoView.requestFocus();
        // Plays the raw resource through an android.resource URI built from the package name and
        // resource id.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.stu_unknown));
        videoView.start();
        // When playback ends, the video and its overlay are hidden again; showImage stays visible.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.resume();
                videoView.setVisibility(View.GONE);
                animationLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finishWithResult();
                break;
            case R.id.reCamera:
                finishWithResult();
                break;
            case R.id.more:
                playVideo();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super's default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }


        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // 设置结果，并进行传送
        this.setResult(10, intent);
        finish();
    }

    public void loadRandomImage() {
        try {
            String json = FileUtils.readAssetText(this, "StuNoIdenConfig.json");
            JSONObject object = new JSONObject(json);
            itemArray = object.getJSONArray("list");
            Random random = new Random();
            // nextInt(11) yields 0 to 10; any failure in reading, parsing or loading is caught and
            // only printed, leaving showImage as it was.
            currentItem = itemArray.optJSONObject(random.nextInt(11));
            Picasso.with(this)
                    .load(currentItem.getString("url"))
                    .into(showImage);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled only after super.onDestroy, once no view should draw the bitmap again.
        if (cameraBitmap != null) {
            cameraBitmap.recycle();
            cameraBitmap = null;
        }
        System.gc();
        SoundPlayer.getInstance(this).release();
    }
}
