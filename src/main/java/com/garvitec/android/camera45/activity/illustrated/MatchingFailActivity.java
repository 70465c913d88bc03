/*
 * Shows a failed match: the user's captured photo next to the expected plant's thumbnail, with a
 * message naming the plant that is both displayed and spoken. onCreate reads the plant and a
 * temporary image path from the intent, copies that image into the cache under a timestamped name,
 * and wires the buttons. onResume sets the text, speaks it and loads both images. Back, by button
 * or key, clears the stack down to the illustration list. The home button clears down to the home
 * screen, and the find button simply finishes.
 */
package com.garvitec.android.camera45.activity.illustrated;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.HomeActivity;
import com.garvitec.android.camera45.model.IllustrationListModel;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.OnSingleClickListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MatchingFailActivity extends BaseActivity {
    private McImageView backButton;
    private McImageView sourceImage;
    private McImageView thumbnail;
    private McImageView findButton;
    private McTextView homeButton;
    private View header;
    /**
     * Path of the captured image, taken from the "plantTmpImg" extra.
     */
    private String tmpImagePath;

    private File photoFile;
    private String fileName;
    private McTextView descText;
    private TtsPlayer tipHelper;


    private IllustrationListModel.IllustrationList.PlantList plant;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matching_fail);
        // The plant extra must be present, since onResume reads its title and thumbnail.
        plant = (IllustrationListModel.IllustrationList.PlantList) getIntent().getSerializableExtra("data_model");
        tmpImagePath=getIntent().getStringExtra("plantTmpImg");
        initFileViews();
        bindClickListeners();
    }

    private void initFileViews() {
        header = findViewById(R.id.header);
        header.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15), 0, 0);
        backButton = (McImageView) findViewById(R.id.imgBack);
        backButton.setImageResource(R.drawable.ic_back_gray);
        sourceImage = (McImageView) findViewById(R.id.leftimg);
        thumbnail = (McImageView) findViewById(R.id.rightimg);
        findButton = (McImageView) findViewById(R.id.findImg);
        homeButton = (McTextView) findViewById(R.id.goHome);
        descText = (McTextView) findViewById(R.id.dec);
        // The name has the form IMG_yyyyMMdd_HHmmss.jpg, so two captures within the same second
        // get the same name.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        fileName = "IMG_" + timestamp + ".jpg";
        // Loads the temporary bitmap and saves it under /stuMedia with that name; the returned
        // path becomes photoFile, which onResume displays.
        photoFile = new File(BitmapUtils2.saveBitmapToCache(BitmapUtils2.loadBitmapFile(this,tmpImagePath), this, "/stuMedia", "/" + fileName));
    }


    private void bindClickListeners() {
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                returnToList();
            }
        });
        homeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(MatchingFailActivity.this, HomeActivity.class);
                // With CLEAR_TOP, an existing HomeActivity in the task is reused and the
                // activities above it are removed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        findButton.setOnClickListener(new  OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Finishing returns to whichever screen started this one.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume, so the message is shown and spoken again each time the screen returns
        // to the foreground.
        descText.setText("这不是"+plant.getTitle()+"呢，再找找看吧 。");
        tipHelper = TtsPlayer.getInstance();
        tipHelper.init(this);
        tipHelper.speak("这不是"+plant.getTitle()+"呢，再找找看吧 。");
        // Frees the player once the message has been spoken.
        tipHelper.setCallback(new TtsPlayer.SpeechFinishCallback() {
            @Override
            public void onComplete() {
                tipHelper.release();
            }
        });
        Picasso.with(this).load(plant.getThumb()).into(thumbnail);
        // The cached copy is loaded through a file Uri rather than the original temporary path.
        Picasso.with(this).load(Uri.fromFile(photoFile)).into(sourceImage);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key goes to the illustration list instead of the previous screen.
                returnToList();
                break;
        }
        return false;

    }

    private void returnToList(){
        // Stops speech before leaving so it does not continue over the list screen.
        if(tipHelper!=null){
            tipHelper.release();
        }

        Intent intent = new Intent(this, IllustrationListActivity.class);
        // CLEAR_TOP returns to the existing list instance, and its onResume then reloads the list.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(tipHelper!=null){
            tipHelper.release();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(tipHelper!=null){
            tipHelper.release();
        }

    }
}
