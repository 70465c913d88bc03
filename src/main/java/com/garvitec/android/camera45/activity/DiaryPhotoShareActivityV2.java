/*
 * Combines a photo loaded from the "filePath" extra with eight frame drawables, shows the framed
 * variants in a swipeable ViewPager, and writes whichever variant is selected to share.jpg under
 * the /diary cache directory so the share buttons can pass that path on. loadFrames must run
 * before initViews, because the adapter and the initial selection both read frameBitmaps.
 * bindClickListeners runs after initViews, because the buttons are looked up there. Every page
 * change overwrites the same file, so shareImagePath names whatever frame was selected last. A
 * share that passes the install check, or the generic share, records a daily score entry before
 * handing off.
 */
package com.garvitec.android.camera45.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.db.ScoreManager;
import com.garvitec.android.camera45.model.ScoreDataModel;
import com.garvitec.android.camera45.utils.BitmapUtils;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.ZoomPageTransformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DiaryPhotoShareActivityV2 extends BaseActivity implements View.OnClickListener {

    private McImageView wechatButton;
    private McImageView weixinButton;
    private McImageView qqButton;
    private McImageView backButton;
    private McImageView moreButton;
    private View header;
    private ViewPager galleryPager;
    private McImageView centerLogo;

    private String filePath = "";
    private Bitmap originalBitmap;

    /**
     * Drawable ids in pager order; the adapter's page count is this list's size.
     */
    private List<Integer> frameResIds;
    /**
     * One single-entry map per frame, keyed by the frame's index as a string; frameBitmaps is
     * flattened from it afterwards.
     */
    private List<Map<String, Object>> frameMaps;
    /**
     * Holds only the most recently composed variant, which is the last frame once loadFrames
     * finishes.
     */
    private Bitmap frameBitmap;
    private List<Bitmap> frameBitmaps;
    private Bitmap selectedBitmap;

    /**
     * Stays "" until saveShareImage runs with a non-null selection, so a share tapped before that
     * receives an empty path.
     */
    private String shareImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_photo_share_v2);
        filePath = getIntent().getStringExtra("filePath");

        originalBitmap = BitmapUtils2.loadBitmapFile(this, filePath);

        loadFrames();
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        qqButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        header = findViewById(R.id.header);
        // Pushes the header's content down by the status bar height.
        findViewById(R.id.header)
                .setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        centerLogo = (McImageView) findViewById(R.id.center_logo);
        centerLogo.setImageResource(R.drawable.title_dairy_share);
        header.setBackgroundColor(getResources().getColor(R.color.bg_fa2d65));
        galleryPager = (ViewPager) findViewById(R.id.galleryViewpager);
        // Keeps up to three pages on each side alive, so with eight frames as many as seven
        // ImageViews can exist at once; destroyItem only runs for pages beyond that range.
        galleryPager.setOffscreenPageLimit(3);
        galleryPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.width_10));

        qqButton = (McImageView) findViewById(R.id.qqImg);
        weixinButton = (McImageView) findViewById(R.id.weixinImg);
        wechatButton = (McImageView) findViewById(R.id.wechatImg);
        moreButton = (McImageView) findViewById(R.id.moreImg);
        backButton = (McImageView) findViewById(R.id.imgBack);

        galleryPager.setAdapter(new PhotoPagerAdapter());
        // Passing false keeps the normal child drawing order while ZoomPageTransformer adjusts
        // each page.
        galleryPager.setPageTransformer(false, new ZoomPageTransformer());
        galleryPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Pager positions match frameBitmaps indexes, because both follow frameResIds
                // order.
                selectedBitmap = frameBitmaps.get(position);
                saveShareImage();
            }
        });
        // ViewPager does not fire onPageSelected for the first page shown, so frame 0 is selected
        // here by hand.
        if (frameBitmaps != null) {
            selectedBitmap = frameBitmaps.get(0);
        }

        saveShareImage();
    }

    private void saveShareImage() {

        if (selectedBitmap != null) {
            // The path below is rebuilt from the same directory and name rather than taken from
            // this call, so both must stay in sync.
            BitmapUtils2.saveBitmapToCache(selectedBitmap, this, "/diary", "share.jpg");

            shareImagePath = BitmapUtils2.getStorageDir(this, "/diary") + "/" + "share.jpg";

        }

    }

    private void loadFrames() {
        frameResIds = new ArrayList<Integer>(Arrays.asList(
                R.drawable.frame_orange,
                R.drawable.frame_pink,
                R.drawable.frame_red,
                R.drawable.frame_ylow,
                R.drawable.frame_green,
                R.drawable.frame_blue,
                R.drawable.frame_pruple,
                R.drawable.frame_brown));
        frameMaps = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < frameResIds.size(); i++) {
            Drawable frameDrawable = getResources().getDrawable(frameResIds.get(i));
            // Converts the frame drawable to a bitmap, then passes it to overlayBitmap with the
            // photo as the second argument.
            Bitmap frameBitmasp = BitmapUtils2.drawableToBitmap(frameDrawable);
            frameBitmap = BitmapUtils2.overlayBitmap(frameBitmasp, originalBitmap);
            Map<String, Object> frameMap = new TreeMap<String, Object>();
            // For i = 2 the key is "2"; the TreeMap holds just that one entry.
            frameMap.put(i + "", frameBitmap);
            frameMaps.add(frameMap);
        }

        frameBitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < frameMaps.size(); i++) {
            // Map i is read back with the same key "i", which is the key it was stored under.
            Bitmap frameBitmap = (Bitmap) frameMaps.get(i).get(i + "");
            frameBitmaps.add(frameBitmap);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.imgBack) {
            finish();
        } else if (i == R.id.qqImg) {
            // The score is recorded only when QQ is installed. Otherwise a generic text share runs
            // with the no-app message, and no score is written.
            if (ShareUtils.isQQInstalled(this)) {
                recordScore();
                ShareUtils.shareToQQ(this, shareImagePath);
            } else {
                ShareUtils.shareText(this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
            }
        } else if (i == R.id.weixinImg) {
            if (ShareUtils.isWechatInstalled(this)) {
                recordScore();
                ShareUtils.shareToMoments(this, shareImagePath);
            } else {
                ShareUtils.shareText(this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
            }
        } else if (i == R.id.wechatImg) {
            if (ShareUtils.isWechatInstalled(this)) {
                recordScore();
                ShareUtils.shareToWechat(this, shareImagePath);
            } else {
                ShareUtils.shareText(this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
            }
        } else if (i == R.id.moreImg) {
            // Unlike the other targets there is no install check, so this path always records a
            // score.
            recordScore();
            ShareUtils.shareToMore(this, shareImagePath);
        }
    }

    // Saves a share score record, at most four per day
    private void recordScore() {
        // Fetches today's records for 4; with three found a fourth is saved, and with four nothing
        // is written.
        List<ScoreDataModel> listRecord = ScoreManager.getInstance().getRecords(DateUtil.currentDateCompact(), 4);
        if (listRecord.size() < 4) {
            ScoreDataModel scoreData = new ScoreDataModel();
            scoreData.setUID(AppPreferences.getUserID(this));
            scoreData.setDate(DateUtil.currentDateCompact());
            scoreData.setRecordId(4);
            scoreData.save();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These lists are cleared first; the null checks further down still run on them and then
        // drop the references.
        frameBitmaps.clear();
        frameMaps.clear();
        frameResIds.clear();
        if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
            selectedBitmap.recycle();
            selectedBitmap = null;
            System.gc();
        }
        // On the last page, selectedBitmap and frameBitmap are the same object, so the isRecycled
        // check stops a second recycle.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
            System.gc();
        }
        if (frameBitmaps != null) {
            frameBitmaps.clear();
            frameBitmaps = null;
        }
        if (frameResIds != null) {
            frameResIds.clear();
            frameResIds = null;
        }
        if (frameMaps != null) {
            frameMaps.clear();
            frameMaps = null;
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return frameResIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the image, calls BitmapUtils.recycleImageBitmap on the view, and removes it
            // from the pager.
            ImageView imageView = (ImageView) object;
            imageView.setImageBitmap(null);
            BitmapUtils.recycleImageBitmap(imageView);
            container.removeView(imageView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(DiaryPhotoShareActivityV2.this);
            // A new ImageView is built on each call and shows the precomposed variant at that
            // position.
            imageView.setImageBitmap(frameBitmaps.get(position));
            container.addView(imageView);
            return imageView;
        }
    }

}
