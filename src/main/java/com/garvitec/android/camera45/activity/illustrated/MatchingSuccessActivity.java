/*
 * Records a successful match of a photographed item against a plant and shows the result. onCreate
 * reads the user, image path, item, template, category and plant from the intent and preferences,
 * then marks the plant as collected in preferences. It copies the captured image into two cache
 * folders under one timestamped name and saves one database record per copy before filling the
 * views. onResume speaks a congratulation. The detail button opens a web page for the item, while
 * the back button, the back key and the again button all return to the illustration list.
 */
package com.garvitec.android.camera45.activity.illustrated;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.IllustrationIdenDataModel;
import com.garvitec.android.camera45.model.IllustrationListModel;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.OnSingleClickListener;
import com.garvitec.android.camera45.webview.CustomWebviewActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MatchingSuccessActivity extends BaseActivity {
    private McImageView backButton;
    private McImageView sourceImage;
    private McImageView thumbnail;
    private McImageView againButton;
    private McImageView detailButton;
    private McTextView nameText;
    private McTextView dateText;
    private View header;
    private String localPath;
    private String illustrationPath;
    private TtsPlayer tipHelper;
    private IllustrationListModel.IllustrationList.PlantList plant;
    private File photoFile;
    private File illustrationFile;
    private String fileName;
    private int userId;
    private String tmpImagePath;
    /**
     * These defaults of 0 apply when the matching extras are absent.
     */
    private int itemId = 0;
    private String  itemName;
    private int categoryId=0;

    private int template = 0;

    private String timestamp="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matching_success);
        userId = AppPreferences.getUserID(this);
        tmpImagePath = getIntent().getStringExtra("plantTmpImg");
        itemId = getIntent().getIntExtra("itemId", 0);
        itemName = getIntent().getStringExtra("itemName");
        template = getIntent().getIntExtra("tpl", 0);

        // Passing the field as the default keeps its initial 0 when "cid" is missing.
        categoryId = getIntent().getIntExtra("cid", categoryId);

        plant = (IllustrationListModel.IllustrationList.PlantList) getIntent().getSerializableExtra("data_model");
        bindViews();
        bindClickListeners();
        // This stored id is what IllustrationListActivity compares to decide that a plant is
        // collected; the plant extra must be non-null here.
        AppPreferences.setIllustrationId(plant.getId());
        timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The single fileName is shared by both copies and both records, so they can be matched by
        // name.
        fileName = "IMG_" + timestamp + ".jpg";

        // The temporary bitmap is loaded twice, once for each cache folder: /stuMedia here and
        // /illustrationMedia on the next line.
        photoFile = new File(BitmapUtils2.saveBitmapToCache(BitmapUtils2.loadBitmapFile(this, tmpImagePath), this, "/stuMedia", "/" + fileName));
        illustrationFile = new File(BitmapUtils2.saveBitmapToCache(BitmapUtils2.loadBitmapFile(this, tmpImagePath), this, "/illustrationMedia", "/" + fileName));
        String stuMediaDir =  AppConstants.getStuMediaDir(this);
        String illustrationMediaDir = AppConstants.getIllustrationMediaDir(this);
        // The record paths are built from the AppConstants directories plus fileName, separately
        // from the paths returned by saveBitmapToCache; the records and the detail page use these.
        localPath = stuMediaDir + File.separator + fileName;
        illustrationPath = illustrationMediaDir + File.separator + fileName;
        File file = new File(stuMediaDir);
        // mkdirs also creates any missing parent directories; its boolean result is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }
        // This local variable shadows the field of the same name; the field still holds the cached
        // illustration copy.
        File illustrationFile = new File(illustrationMediaDir);
        if (!illustrationFile.exists()) {
            illustrationFile.mkdirs();
        }
        // Type 1 saves a student record plus a score entry; type 2 saves only an illustration
        // record.
        saveRecord(localPath, fileName,1);
        saveRecord(illustrationPath, fileName,2);
        Picasso.with(this).load(plant.getThumb()).into(thumbnail);
        Picasso.with(this).load(Uri.fromFile(photoFile)).into(sourceImage);
        nameText.setText(plant.getTitle());

        // The yyyy-MM-dd date is shown with a suffix and stored against the plant id.
        String date = DateUtil.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd");
        dateText.setText(date + " 收集");
        AppPreferences.setIllustrationDate(plant.getId(), date);

    }


    private void bindViews() {
        header = findViewById(R.id.header);
        header.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15), 0, 0);
        backButton = (McImageView) findViewById(R.id.imgBack);
        sourceImage = (McImageView) findViewById(R.id.leftimg);
        thumbnail = (McImageView) findViewById(R.id.rightimg);
        againButton = (McImageView) findViewById(R.id.againCollect);
        detailButton = (McImageView) findViewById(R.id.seeDetail);

        nameText = (McTextView) findViewById(R.id.name);
        dateText = (McTextView) findViewById(R.id.date);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume, so the congratulation replays whenever the screen returns to the
        // foreground.
        tipHelper = TtsPlayer.getInstance();
        tipHelper.init(this);
        tipHelper.speak("太棒了，收集成功，成功点亮了一个物品哦。");
        tipHelper.setCallback(new TtsPlayer.SpeechFinishCallback() {
            @Override
            public void onComplete() {

                tipHelper.release();
            }
        });
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                returnToList();
            }
        });
        againButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                returnToList();
            }
        });
        detailButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(MatchingSuccessActivity.this, CustomWebviewActivity.class);
                // For example, template 3 and itemId 12 give PUBLIC_STU_URL +
                // "3/index.php?id=12&name=" followed by the encoded name; Uri.encode escapes
                // spaces and non-ASCII characters.
                String url = AppConstants.PUBLIC_STU_URL + Integer.toString(template)+ "/index.php?id=" +itemId + "&name=" + Uri.encode(itemName);
                intent.putExtra("matchSuccess", true);
                // The web view receives the student-copy path, not the illustration copy.
                intent.putExtra("filePath", localPath);
                intent.putExtra("isNotNeedHeader", true);
                //预览页面url中带参数id，name
                intent.putExtra("itemName", itemName);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

    }


    /**
     * Both branches fill the same fields: status 0, an empty remark, the compact date, the capture
     * time in milliseconds, the file path reused as the thumbnail path, and the stored latitude
     * and longitude.
     */
    private void saveRecord(String filePath, String fileName,int type) {

        if(type==1){
            StuIdenDataModel record = new StuIdenDataModel();
            record.setFilePath(filePath);
            record.setStatus(0);
            record.setRemark("");
            record.setDate(DateUtil.currentDateCompact());
            record.setCameraDate(System.currentTimeMillis());
            //setUid
            record.setUid(userId);
            record.setThumnailPath(filePath);
            record.setFileName(fileName);
            record.setLatitude(AppPreferences.getLatitude(this));
            record.setLongitude(AppPreferences.getLongitude(this));
            //setItemId & setItemName
            record.setItemId(itemId);
            record.setItemName(itemName);
            record.setCid(categoryId);
            record.setTpl(template);
            // save() persists the record.
            record.save();



            //save score record
            int secondaryType = 2;
            // Only the type 1 branch adds a score entry, so one successful match produces exactly
            // one entry even though two records are saved.
            AppUtils.saveScoreRecord(this, userId, DateUtil.currentDateCompact(), 8, 10, 0, secondaryType);

        }else{
            IllustrationIdenDataModel record = new IllustrationIdenDataModel();
            record.setFilePath(filePath);
            record.setStatus(0);
            record.setRemark("");
            record.setDate(DateUtil.currentDateCompact());
            record.setCameraDate(System.currentTimeMillis());
            //setUid
            record.setUid(userId);
            record.setThumnailPath(filePath);
            record.setFileName(fileName);
            record.setLatitude(AppPreferences.getLatitude(this));
            record.setLongitude(AppPreferences.getLongitude(this));
            //setItemId & setItemName
            record.setItemId(itemId);
            record.setItemName(itemName);
            record.setCid(categoryId);
            record.setTpl(template);
            record.save();

        }



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnToList();
                break;
        }
        return false;

    }

    private void returnToList() {
        Intent intent = new Intent(this, IllustrationListActivity.class);
        // CLEAR_TOP reuses the existing list instance, whose onResume reloads the list and so
        // picks up the newly collected plant.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops speech when the screen is no longer in the foreground.
        if (tipHelper != null) {
            tipHelper.release();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tipHelper != null) {
            tipHelper.release();
        }
    }
}
