/*
 * Builds a share card from a photo loaded from the "filePath" extra, a caption with the "name"
 * extra highlighted, and the user's avatar. After the card's first layout pass it captures it into
 * a bitmap and writes it to share.jpg under /stu, and the share buttons use that path. The header
 * colour and logo depend on the "isFromDiaryPage" and "isFromStuPage" flags, and the diary flag
 * wins if both are set. The avatar is fetched through Picasso when a stored avatar value exists,
 * and is also saved to a file named after the user id.
 */
package com.garvitec.android.camera45.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.garvitec.android.camera45.utils.CacheDirUtils;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.db.ScoreManager;
import com.garvitec.android.camera45.model.ScoreDataModel;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.RoundCornerImageView;
import com.garvitec.android.camera45.view.StuShareView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class StuPhotoShareActivity extends BaseActivity implements View.OnClickListener {

    // views
    private McImageView wechatButton;
    private McImageView weixinButton;
    private McImageView qqButton;
    private McImageView backButton;
    private McImageView moreButton;
    private View header;
    /**
     * Container whose rendered content becomes the shared image; the photo, avatar and text views
     * are its children, fetched through its getters.
     */
    private StuShareView shareView;
    private RoundCornerImageView photoView;
    private McTextView shareTextView;
    private CircleImageView avatarView;
    private McImageView centerLogo;

    private Bitmap photoBitmap;
    private Bitmap shareBitmap;
    private String filePath = "";
    /**
     * Null until the layout listener runs, so a share tapped before the capture receives null.
     */
    private String sharePath;
    private String userName = "";
    /**
     * Both flags default to false and serve as fallbacks in getBooleanExtra, so a missing extra
     * leaves the layout's own header.
     */
    private boolean fromDiaryPage = false;
    private boolean fromStuPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_photo_share);
        filePath = getIntent().getStringExtra("filePath");

        photoBitmap = BitmapUtils2.loadBitmapFile(this, filePath);
        fromDiaryPage = getIntent().getBooleanExtra("isFromDiaryPage", fromDiaryPage);
        fromStuPage = getIntent().getBooleanExtra("isFromStuPage", fromStuPage);
        // If the extra is absent, userName becomes null and the string concatenation below prints
        // "null" in the caption.
        userName = getIntent().getStringExtra("name");
        initViews();
        bindClickListeners();
    }

    private void initViews() {


        backButton = (McImageView) findViewById(R.id.imgBack);
        findViewById(R.id.header)
                .setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        centerLogo = (McImageView) findViewById(R.id.center_logo);
        header = findViewById(R.id.header);


        if (fromDiaryPage) {
            header.setBackgroundColor(getResources().getColor(R.color.bg_fa2d65));
            centerLogo.setImageResource(R.drawable.title_dairy_share);
        } else if (fromStuPage) {
            header.setBackgroundColor(getResources().getColor(R.color.bg_80ce3c));
            centerLogo.setImageResource(R.drawable.title_lw);
        }
        shareView = (StuShareView) findViewById(R.id.shareView);
        photoView = shareView.getStuImage();
        avatarView = shareView.getAvatarView();
        shareTextView = shareView.getStuText();


        qqButton = (McImageView) findViewById(R.id.qqImg);
        weixinButton = (McImageView) findViewById(R.id.weixinImg);
        wechatButton = (McImageView) findViewById(R.id.wechatImg);
        moreButton = (McImageView) findViewById(R.id.moreImg);

        photoView.setImageBitmap(photoBitmap);
        String shareContent =
                "我学习了关于\"<font color='#29abe1'>"+userName+"</font>\"的新知识，要和我一起寻找身边更多的新事物吗？";
        // Html.fromHtml turns the font tag into a coloured span around the name.
        shareTextView.setText(Html.fromHtml(shareContent));
        // A null or empty stored avatar shows the default image and skips the network load.
        if (TextUtils.isEmpty(AppPreferences.getAvatar(StuPhotoShareActivity.this))) {
            avatarView.setImageResource(R.drawable.diary_default_img);
        } else {
            loadAvatar(AppPreferences.getAvatar(StuPhotoShareActivity.this), avatarView);
        }

        // The capture waits for layout because the card has no size before it is measured.
        shareView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {


                // The capture records what the avatar view shows at that moment; a Picasso result
                // that arrives later does not update the saved file.
                shareBitmap = BitmapUtils2.captureView(shareView);

                // Removing the listener keeps the capture to a single run; otherwise every later
                // layout pass would re-capture and rewrite the file.
                shareView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                new File(BitmapUtils2.saveBitmapToCache(shareBitmap, StuPhotoShareActivity.this, "/stu", "share.jpg"));
                // Rebuilt from the same directory and file name passed to saveBitmapToCache above,
                // so the two must stay in sync.
                sharePath = BitmapUtils2.getStorageDir(StuPhotoShareActivity.this, "/stu") + "/" + "share.jpg";
            }

        });

    }

    private void loadAvatar(final String url, final ImageView imageView) {

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    // The avatar is also written to cache as "<userId>.jpg"; an IOException is
                    // only printed, after the view has already been updated.
                    File file = new File(CacheDirUtils.getCacheDir(StuPhotoShareActivity.this) + "/" + AppPreferences.getUserID(StuPhotoShareActivity.this) + ".jpg");

                    FileUtils.saveBitmap(bitmap, file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // Both the error and placeholder drawables are diary_default_img, as set on the
                // request below.
                imageView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                imageView.setImageDrawable(placeHolderDrawable);
            }
        };

        // Picasso holds targets weakly, so tagging the view keeps this anonymous target reachable
        // until the load finishes.
        imageView.setTag(target);

        Picasso.with(StuPhotoShareActivity.this).load(url).placeholder(R.drawable.diary_default_img).error(R.drawable.diary_default_img).into(target);

    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.imgBack) {
            finish();
        } else if (i == R.id.qqImg) {
            // Only an installed QQ leads to a score record and a direct share; otherwise a generic
            // text share runs and no score is written.
            if (ShareUtils.isQQInstalled(this)) {
                recordScore();
                ShareUtils.shareToQQ(this, sharePath);
            } else {
                ShareUtils.shareText(this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
            }
        } else if (i == R.id.weixinImg) {
            if (ShareUtils.isWechatInstalled(this)) {
                recordScore();
                ShareUtils.shareToMoments(this, sharePath);
            } else {
                ShareUtils.shareText(this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
            }
        } else if (i == R.id.wechatImg) {
            if (ShareUtils.isWechatInstalled(this)) {
                recordScore();
                ShareUtils.shareToWechat(this, sharePath);
            } else {
                ShareUtils.shareText(this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
            }
        } else if (i == R.id.moreImg) {
            // No install check is needed for the generic share, so a score is always recorded
            // here.
            recordScore();
            ShareUtils.shareToMore(this, sharePath);
        }
    }

    // Saves a share score record, at most four per day
    private void recordScore() {
        // Fetches today's records for 4; with two found a new one is saved, and from four on
        // nothing is added.
        List<ScoreDataModel> listRecord = ScoreManager.getInstance().getRecords(DateUtil.currentDateCompact(), 4);
        if (listRecord.size() < 4) {
            ScoreDataModel scoreData = new ScoreDataModel();
            scoreData.setUID(AppPreferences.getUserID(this));
            scoreData.setDate(DateUtil.currentDateCompact());
            // Every share from this screen saves the same record id, 4.
            scoreData.setRecordId(4);
            scoreData.save();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the loaded photo and the captured card are recycled here; the avatar bitmap belongs
        // to Picasso's delivery.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        System.gc();
    }
}
