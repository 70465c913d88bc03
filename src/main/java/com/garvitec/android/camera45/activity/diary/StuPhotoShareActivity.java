/*
 * Builds a share card from a local photo, a caption naming the subject and the user's avatar. It
 * turns the card into an image and hands that image to the QQ, WeChat or generic share paths in
 * ShareUtils. onCreate reads the filePath, name and source-page extras and decodes the photo.
 * initViews fills the card, then waits for the first layout pass to capture it, save it as
 * share.jpg and record its location in sharePath. Every share button in onClick depends on
 * sharePath, and onDestroy recycles both bitmaps.
 */
package com.garvitec.android.camera45.activity.diary;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.CacheDirUtils;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.RoundCornerImageView;
import com.garvitec.android.camera45.view.StuShareView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;

public class StuPhotoShareActivity extends BaseActivity implements View.OnClickListener {

    private McImageView backButton;
    private McImageView qqButton;
    private McImageView weixinButton;
    private McImageView wechatButton;
    private McImageView moreButton;
    private McImageView centerLogo;
    private StuShareView shareView;
    private RoundCornerImageView photoImage;
    private CircleImageView avatarImage;
    private McTextView shareText;
    /**
     * Decoded in onCreate from filePath and recycled in onDestroy.
     */
    private Bitmap photoBitmap;
    private Bitmap screenshotBitmap;
    /**
     * Null until the first layout pass of shareView has saved the screenshot; a share tapped
     * earlier passes null to ShareUtils.
     */
    private String sharePath;
    private String filePath = "";
    private String userName = "";
    private View header;
    private boolean fromDiary = false;
    private boolean fromStuPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_photo_share);
        filePath = getIntent().getStringExtra("filePath");
        photoBitmap = BitmapUtils2.loadBitmapFile(this, filePath);
        // Each flag falls back to its field's initial false when the extra is missing.
        fromDiary = getIntent().getBooleanExtra("isFromDiaryPage", fromDiary);
        fromStuPage = getIntent().getBooleanExtra("isFromStuPage", fromStuPage);
        userName = getIntent().getStringExtra("name");
        initViews();
        initListeners();
    }

    private void initViews() {
        backButton = (McImageView) findViewById(R.id.imgBack);
        // Pads the header's top by the status bar height, so its content sits below the bar.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        centerLogo = (McImageView) findViewById(R.id.center_logo);
        header = findViewById(R.id.header);
        // fromDiary is tested first, so it wins when both flags are set. With neither set, the
        // layout's own header colour and logo stay.
        if (fromDiary) {
            header.setBackgroundColor(getResources().getColor(R.color.bg_fa2d65));
            centerLogo.setImageResource(R.drawable.title_dairy_share);
        } else if (fromStuPage) {
            header.setBackgroundColor(getResources().getColor(R.color.bg_80ce3c));
            centerLogo.setImageResource(R.drawable.title_lw);
        }
        shareView = (StuShareView) findViewById(R.id.shareView);
        photoImage = shareView.getStuImage();
        avatarImage = shareView.getAvatarView();
        shareText = shareView.getStuText();
        qqButton = (McImageView) findViewById(R.id.qqImg);
        weixinButton = (McImageView) findViewById(R.id.weixinImg);
        wechatButton = (McImageView) findViewById(R.id.wechatImg);
        moreButton = (McImageView) findViewById(R.id.moreImg);
        photoImage.setImageBitmap(photoBitmap);
        // The name is wrapped in a font tag that Html.fromHtml renders in colour. A missing name
        // extra is concatenated as the text null.
        String text = "我学习了关于\"<font color='#29abe1'>" + userName + "</font>\"的新知识，要和我一起寻找身边更多的新事物吗？";
        shareText.setText(Html.fromHtml(text));
        // TextUtils.isEmpty covers both a missing and an empty avatar preference.
        if (TextUtils.isEmpty(AppPreferences.getAvatar(this))) {
            avatarImage.setImageResource(R.drawable.diary_default_img);
        } else {
            loadAvatar(AppPreferences.getAvatar(this), avatarImage);
        }
        // Capturing waits for layout because the view has no size before it is measured. The
        // listener removes itself on its first call, so only one screenshot is taken.
        shareView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Capture screenshots
                screenshotBitmap = BitmapUtils2.captureView(shareView);
                // Remove onGlobalLayout, avoid onGlobalLayout is called multiple times
                shareView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // saveBitmapToCache is called for its side effect of writing the file; the
                // wrapping File is discarded.
                new File(BitmapUtils2.saveBitmapToCache(screenshotBitmap, StuPhotoShareActivity.this, "/stu", "share.jpg"));
                // Rebuilt from getStorageDir with the same folder and file name given to
                // saveBitmapToCache above.
                sharePath = BitmapUtils2.getStorageDir(StuPhotoShareActivity.this, "/stu") + "/share.jpg";
            }
        });
    }

    private void loadAvatar(String path, final ImageView avatarImage) {
        // Picasso keeps only a weak reference to a Target, so the view tag set below holds this
        // one alive until loading ends.
        Target target = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    if (avatarImage != null) {
                        avatarImage.setImageBitmap(bitmap);
                    }
                    // Besides being shown, the loaded avatar is written to the cache directory as
                    // the user id plus .jpg; a write failure is only logged.
                    File file = new File(CacheDirUtils.getCacheDir(StuPhotoShareActivity.this) + "/"
                            + AppPreferences.getUserID(StuPhotoShareActivity.this) + ".jpg");
                    FileUtils.saveBitmap(bitmap, file.getAbsolutePath());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                // Receives the error drawable, diary_default_img, set on the request below.
                avatarImage.setImageDrawable(drawable);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
                // Receives the placeholder drawable while the load runs.
                avatarImage.setImageDrawable(drawable);
            }
        };
        avatarImage.setTag(target);
        Picasso.with(this).load(path).placeholder(R.drawable.diary_default_img).error(R.drawable.diary_default_img).into(target);
    }

    private void initListeners() {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.qqImg:
                // The weixin and wechat buttons both depend on isWechatInstalled. "More" is never
                // checked.
                if (ShareUtils.isQQInstalled(this)) {
                    ShareUtils.shareToQQ(this, sharePath);
                } else {
                    ShareUtils.shareText(this,
                            getResources().getString(R.string.story_img_share_activity_content),
                            getResources().getString(R.string.story_img_share_activity_no_app));
                }
                break;
            case R.id.weixinImg:
                // weixinImg goes to Moments and wechatImg to a chat, both behind the same
                // installed check.
                if (ShareUtils.isWechatInstalled(this)) {
                    ShareUtils.shareToMoments(this, sharePath);
                } else {
                    ShareUtils.shareText(this,
                            getResources().getString(R.string.story_img_share_activity_content),
                            getResources().getString(R.string.story_img_share_activity_no_app));
                }
                break;
            case R.id.wechatImg:
                if (ShareUtils.isWechatInstalled(this)) {
                    ShareUtils.shareToWechat(this, sharePath);
                } else {
                    ShareUtils.shareText(this,
                            getResources().getString(R.string.story_img_share_activity_content),
                            getResources().getString(R.string.story_img_share_activity_no_app));
                }
                break;
            case R.id.moreImg:
                // The generic share is offered without any app check.
                ShareUtils.shareToMore(this, sharePath);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap is recycled only if present and not yet recycled; System.gc below only
        // requests a collection.
        if(photoBitmap != null && !photoBitmap.isRecycled()){
            photoBitmap.recycle();
            photoBitmap=null;
        }
        if(screenshotBitmap != null && !screenshotBitmap.isRecycled()){
            screenshotBitmap.recycle();
            screenshotBitmap=null;
        }
        System.gc();
    }
}
