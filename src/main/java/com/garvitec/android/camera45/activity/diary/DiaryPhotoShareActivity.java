/*
 * Turns one photo file into eight framed share cards and shares whichever card is showing.
 * onCreate takes the "filePath" extra and lists one frame drawable per card. initViews then builds
 * every card view up front, each with the photo loaded by Picasso over its frame, and pages them
 * through a ViewPager. When a card is laid out, after start or after a swipe, it is captured to a
 * bitmap and saved as share.jpg under the cache's /diary folder; that path goes into sharePath.
 * The share buttons hand sharePath to ShareUtils, so they send whatever was captured last.
 */
package com.garvitec.android.camera45.activity.diary;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.ZoomPageTransformer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiaryPhotoShareActivity extends BaseActivity implements View.OnClickListener {

    private McImageView qqButton;
    private McImageView weixinButton;
    private McImageView wechatButton;
    private McImageView moreButton;
    private View headerView;
    private McImageView backButton;
    private McImageView logoView;
    private ViewPager galleryPager;
    /**
     * Set inside the page-building loop, so after initViews these hold only the last card's views.
     */
    private McImageView photoView;
    private McImageView frameView;


    private String filePath = "";
    /**
     * Card order and card count follow this list: eight entries give eight pages.
     */
    private List<Integer> frameResIds;
    /**
     * Built once in initViews; PhotoPagerAdapter serves these same View instances instead of
     * inflating per position.
     */
    private List<View> pages = null;
    /**
     * Changes only when a layout listener runs, not at the moment a page is selected.
     */
    private int currentPage = 0;
    private Bitmap shareBitmap;
    /**
     * Stays "" until the first capture finishes, so a share tap before that passes an empty path.
     */
    private String sharePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_photo_share_v2);

        // The extra must be present: initViews builds a File from it, and File(String) throws
        // NullPointerException on null.
        filePath = getIntent().getStringExtra("filePath");

        // Copied into an ArrayList because the fixed-size list from Arrays.asList throws
        // UnsupportedOperationException on clear(), which onDestroy calls.
        frameResIds = new ArrayList<Integer>(Arrays.asList(R.drawable.frame_orange,
                R.drawable.frame_pink, R.drawable.frame_red,
                R.drawable.frame_ylow, R.drawable.frame_green,
                R.drawable.frame_blue, R.drawable.frame_pruple,
                R.drawable.frame_brown));
        // Must follow frameResIds, since initViews builds one card per entry; setClickListeners
        // must follow initViews, which finds the buttons.
        initViews();
        setClickListeners();
    }

    private void setClickListeners() {
        qqButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        headerView = findViewById(R.id.header);
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        headerView.setPadding(0, AppUtils.getStatusBarHeight(DiaryPhotoShareActivity.this), 0, 0);
        logoView = (McImageView) findViewById(R.id.center_logo);
        logoView.setImageResource(R.drawable.title_dairy_share);
        headerView.setBackgroundColor(getResources().getColor(R.color.bg_fa2d65));

        galleryPager = (ViewPager) findViewById(R.id.galleryViewpager);
        // Keeps up to three cards on each side of the current one attached to the pager.
        galleryPager.setOffscreenPageLimit(3);
        galleryPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.width_10));
        qqButton = (McImageView) findViewById(R.id.qqImg);
        weixinButton = (McImageView) findViewById(R.id.weixinImg);
        wechatButton = (McImageView) findViewById(R.id.wechatImg);
        moreButton = (McImageView) findViewById(R.id.moreImg);
        backButton = (McImageView) findViewById(R.id.imgBack);

        pages = new ArrayList<View>();
        for (int i = 0; i < frameResIds.size(); i++) {
            // Inflated with no parent because the adapter adds it to the pager container later.
            View pageView = LayoutInflater.from(DiaryPhotoShareActivity.this).inflate(R.layout.diary_share_view, null);
            photoView = (McImageView) pageView.findViewById(R.id.diaryImg);
            frameView = (McImageView) pageView.findViewById(R.id.framBg);
            frameView.setImageResource(frameResIds.get(i));

            if (i == 0) {
                // Only card 0 gets a callback, because card 0 is the one captured at start; the
                // photo may finish loading after that first capture.
                Picasso.with(DiaryPhotoShareActivity.this).load(Uri.fromFile(new File(filePath))).into(photoView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Page 0 may already have been laid out and captured before the photo was set.
                        if (pages != null && currentPage == 0 && pages.get(0).getWidth() > 0) {
                            shareBitmap = BitmapUtils2.captureView(pages.get(0));
                            BitmapUtils2.saveBitmapToCache(shareBitmap, DiaryPhotoShareActivity.this, "/diary", "share.jpg");
                            // Each capture writes the same file name, so share.jpg always holds
                            // the latest card.
                            sharePath = BitmapUtils2.getStorageDir(DiaryPhotoShareActivity.this, "/diary") + "/share.jpg";
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                Picasso.with(DiaryPhotoShareActivity.this).load(Uri.fromFile(new File(filePath))).into(photoView);
            }
            pages.add(pageView);
        }

        // The adapter attaches the cards; page 0 must be in the pager before its layout listener
        // can fire.
        galleryPager.setAdapter(new PhotoPagerAdapter());

        // Page 0 is first captured after its first layout pass, because captureView needs a
        // measured view. The listener removes itself so the capture runs once.
        pages.get(currentPage).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pages.get(currentPage).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //使用工具类获取页面视图的Bitmap对象
                shareBitmap = BitmapUtils2.captureView(pages.get(currentPage));
                //使用工具类的方法将shareBitmap对象保存到文件中
                BitmapUtils2.saveBitmapToCache(shareBitmap, DiaryPhotoShareActivity.this, "/diary", "share.jpg");
                sharePath = BitmapUtils2.getStorageDir(DiaryPhotoShareActivity.this, "/diary") + "/share.jpg";
            }
        });

        galleryPager.setPageTransformer(false, new ZoomPageTransformer());
        // A new selection only queues a capture; it runs on the next global layout of the selected
        // card's tree.
        galleryPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);

                pages.get(position).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //为了避免多次调用，调用一次后就移除观察者
                        currentPage = position;
                        pages.get(currentPage).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        //使用工具类获取页面视图的Bitmap对象
                        shareBitmap = BitmapUtils2.captureView(pages.get(currentPage));
                        //使用工具类的方法将shareBitmap对象保存到文件中
                        BitmapUtils2.saveBitmapToCache(shareBitmap, DiaryPhotoShareActivity.this, "/diary", "share.jpg");
                        sharePath = BitmapUtils2.getStorageDir(DiaryPhotoShareActivity.this, "/diary") + "/share.jpg";
                    }
                });
            }
        });

        galleryPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.qqImg:
                // Without QQ it shares a text message from string resources instead of the image.
                if (ShareUtils.isQQInstalled(DiaryPhotoShareActivity.this)) {
                    ShareUtils.shareToQQ(DiaryPhotoShareActivity.this, sharePath);
                } else {
                    ShareUtils.shareText(DiaryPhotoShareActivity.this, getResources().getString(R.string.story_img_share_activity_content),
                        getResources().getString(R.string.story_img_share_activity_no_app));
                }
                break;
            case R.id.weixinImg:
                if (ShareUtils.isWechatInstalled(DiaryPhotoShareActivity.this)) {
                    ShareUtils.shareToMoments(DiaryPhotoShareActivity.this, sharePath);
                } else {
                    ShareUtils.shareText(DiaryPhotoShareActivity.this, getResources().getString(R.string.story_img_share_activity_content),
                        getResources().getString(R.string.story_img_share_activity_no_app));
                }
                break;
            case R.id.wechatImg:
                if (ShareUtils.isWechatInstalled(DiaryPhotoShareActivity.this)) {
                    ShareUtils.shareToWechat(DiaryPhotoShareActivity.this, sharePath);
                } else {
                    ShareUtils.shareText(DiaryPhotoShareActivity.this, getResources().getString(R.string.story_img_share_activity_content),
                        getResources().getString(R.string.story_img_share_activity_no_app));
                }
                break;
            case R.id.moreImg:
                // No app check here; the current sharePath is handed straight to ShareUtils.
                ShareUtils.shareToMore(DiaryPhotoShareActivity.this, sharePath);
                break;
        }
    }

    /**
     * Serves the prebuilt cards: instantiateItem adds the stored view and returns it as its key,
     * so isViewFromObject can compare by identity and destroyItem removes that same view.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        public View addPage(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        frameResIds.clear();
        if (frameResIds != null) {
            frameResIds.clear();
            frameResIds = null;
        }

        // Drops the card views and recycles the last capture; shareBitmap must not be drawn after
        // this.
        if (pages != null) {
            pages.clear();
            pages = null;
        }

        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }
}
