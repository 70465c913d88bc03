/*
 * Shows a set of wallpapers as a swipeable gallery, and lets the user set the image on screen as
 * the device wallpaper or share it. onCreate parses the JSON in the "result" extra into a
 * Wallpaper, builds one ImageView per URL and opens the pager at the set's 1-based index. Page
 * changes keep currentIndex up to date. The share button starts a Looper thread that downloads the
 * image at currentIndex, saves it as a JPEG and opens a SharePopup, whose listener reads the
 * bitmap and file kept in fields. onDestroy quits those Looper threads.
 */
package com.garvitec.android.camera45.activity.photowall;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.domain.Wallpaper;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.GsonUtils;
import com.garvitec.android.camera45.utils.PopupUtils;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.SharePopup;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 照片墙页面
 */
public class WallPaperActivity extends BaseActivity {


    private McImageView centerLogo;

    //返回图标
    private McImageView backButton;

    //更多
    private McImageView shareButton;

    private ViewPager viewPager;

    /**
     * Image URLs, one per pager page; pageViews holds the matching ImageViews at the same indexes.
     */
    private List<Wallpaper.Urls> urls;

    private List<ImageView> pageViews;

    private String wallpaperJson;
    private String wallpaperIndex = "";
    /**
     * Pager position of the page on screen, written by onPageSelected and read by the share
     * thread.
     */
    private int currentIndex = 0;

    private Wallpaper wallpaper;
    /**
     * Saved JPEG of the last downloaded image, read by the share handlers; null when the last save
     * threw.
     */
    private File imageFile = null;

    /**
     * Last downloaded image, written on the share thread and handed to WallpaperManager by
     * onSetWallpaper.
     */
    private Bitmap currentBitmap;

    private SharePopup sharePopup;

    /**
     * Share threads add their loopers while onDestroy quits them on the main thread, so every
     * access locks the list itself.
     */
    private final List<Looper> shareLoopers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_paper);

        wallpaperJson = getIntent().getStringExtra("result");
        // The next lines dereference wallpaper, so the extra must parse into a non-null Wallpaper.
        wallpaper = GsonUtils.fromJson(wallpaperJson, Wallpaper.class);

        wallpaperIndex = wallpaper.getIdx();
        urls = wallpaper.getUrls();
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker thread needs its own Looper for the Handler-based work that
                        // downloadWallpaper starts. loop() does not return until this looper is
                        // quit, so the thread stays alive after the download until onDestroy.
                        Looper.prepare();
                        synchronized (shareLoopers) {
                            shareLoopers.add(Looper.myLooper());
                        }
                        // The page comes from currentIndex as read on this thread, so it is the
                        // page selected when the thread starts.
                        downloadWallpaper(urls.get(currentIndex).getUrl());
                        Looper.loop();
                    }
                }).start();
            }
        });

    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setPageTransformer(true, createPageTransformer());

        backButton = (McImageView) findViewById(R.id.imgBack);

        centerLogo = (McImageView) findViewById(R.id.center_logo);
        centerLogo.setVisibility(View.GONE);

        View headerLay = findViewById(R.id.header);
        int statusBarHight = AppUtils.getStatusBarHeight(this);
        headerLay.setPadding(0, statusBarHight, 0, 0);


        shareButton = (McImageView) findViewById(R.id.more);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.drawable.download_share_img);

        //Create View Objects
        pageViews = new ArrayList<>();
        ImageView imageView;


        // Pages are built only when JSON was passed and it has URLs; otherwise pageViews stays
        // empty.
        if (!TextUtils.isEmpty(wallpaperJson)) {
            if (urls.size() > 0) {
                for (int i = 0; i < urls.size(); i++) {

                    imageView = new ImageView(this);
                    getImageLoader().loadImage(imageView, urls.get(i).getUrl());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pageViews.add(imageView);
                }
            }
        }


        WallpaperPagerAdapter pagerAdapter = new WallpaperPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        PageChangeListener pageListener = new PageChangeListener();
        // The listener is attached before setCurrentItem, so the first jump goes through
        // onPageSelected and is stored in the field.
        viewPager.setOnPageChangeListener(pageListener);

        // This local shadows the field. idx is 1-based: "3" selects pager item 2. parseInt throws
        // NumberFormatException on an empty or non-numeric idx.
        int currentIndex = Integer.parseInt(wallpaperIndex) - 1;

        viewPager.setCurrentItem(currentIndex);

    }


    /**
     * Passing true to setPageTransformer makes ViewPager draw the pages from last to first.
     */
    private ViewPager.PageTransformer createPageTransformer() {

        return new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                WallPaperActivity.this.transformPage(page, position);
            }
        };
    }

    /**
     * Scale is 1 − |position|, floored at 0.5, and is applied only while |position| ≤ 0.6. At
     * position 0.3 the scale is 0.7, with the pivot on the left edge. At −0.55 it would be 0.45,
     * so 0.5 is used, with the pivot at the center. A page outside that range keeps the scale it
     * was last given.
     */
    public void transformPage(View view, float position) {
        if (position >= -0.6 && position <= 0.6) {//在ViewPager显示的范围内
            if (position > 0) {
                view.setPivotX(0);
            } else {
                view.setPivotX(view.getWidth() / 2);
            }
            //缩放比例最小为0.5
            view.setScaleX(1 - Math.abs(position) < 0.5 ? 0.5f : 1 - Math.abs(position));
            view.setScaleY(1 - Math.abs(position) < 0.5 ? 0.5f : 1 - Math.abs(position));
        }

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            currentIndex = index;
        }
    }

    /**
     * Serves the ImageViews built in initViews. Each page's key object is the view itself, so
     * isViewFromObject compares by identity and destroyItem removes the object as a View.
     */
    private class WallpaperPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return urls.size();
        }

        @Override
        public Object instantiateItem(View view, int index) {

            ((ViewPager) view).addView(pageViews.get(index));
            return pageViews.get(index);
        }

        @Override
        public void destroyItem(View view, int i, Object object) {
            ((ViewPager) view).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public Parcelable saveState() {

            return null;
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public void startUpdate(View container) {

        }
    }


    /**
     * Runs on the share thread. If the temp folder neither exists nor can be made, it returns and
     * shows no popup. Otherwise it downloads, saves at quality 100 under a time-stamped name, then
     * shows the popup centered with its save entry and shareMore hidden.
     */
    private void downloadWallpaper(String urlString) {
        File tmpFolder = new File(AppConstants.getTempDir(this));
        if (!tmpFolder.exists()) {
            if (!tmpFolder.mkdirs()) {
                return;
            }
        }

        currentBitmap = null;
        currentBitmap = FileUtils.downloadBitmap(urlString);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

        // The pattern gives an eight-digit date, an underscore and a six-digit time, so two saves
        // in the same second get the same path.
        String fileName = sdf.format(new Date()) + ".jpg";
        String tmpImageFile = AppConstants.getTempDir(this) + fileName;
        // If saving fails, imageFile is null. The share handlers below
        // check for this before use.
        imageFile = null;
        try {
            imageFile = FileUtils.saveBitmapWithQuality(currentBitmap, 100, tmpImageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        sharePopup = new SharePopup(this, shareListener);
        PopupUtils.showPopupCentered(this, sharePopup);
        sharePopup.setSaveVisible(false);
        sharePopup.getContentView().findViewById(R.id.shareMore).setVisibility(View.GONE);
    }


    SharePopup.ShareListener shareListener = new SharePopup.ShareListener() {
        @Override
        public void onSetWallpaper() {//设为壁纸

            // Asks for a wallpaper of screen size, then sets the downloaded bitmap. An IOException
            // shows the failure message instead of success.
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);
            try {
                myWallpaperManager.suggestDesiredDimensions(AppUtils.getScreenWidth(WallPaperActivity.this),AppUtils.getScreenHeight(WallPaperActivity.this));
                myWallpaperManager.setBitmap(currentBitmap);
                showMessage(getResources().getString(R.string.wall_pager_activity_setting_success));
            } catch (IOException e) {
                e.printStackTrace();
                showMessage("设置壁纸失败");
            }

        }

        @Override
        public void onSave() {
        }

        @Override
        public void onWeixinShare() {
            // Each share target refuses when the saved file is missing. When the target app is
            // absent, it falls back to sharing text.
            if (imageFile == null || !imageFile.exists()) {
                showMessage("文件不存在");
                return;
            }
            if (ShareUtils.isWechatInstalled(WallPaperActivity.this)) {
                ShareUtils.shareToWechat(WallPaperActivity.this, imageFile.getAbsolutePath());
            } else {
                ShareUtils.shareText(WallPaperActivity.this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
            }
        }

        @Override
        public void onWeixinTimelineShare() {
            if (imageFile == null || !imageFile.exists()) {
                showMessage("文件不存在");
                return;
            }
            if (ShareUtils.isWechatInstalled(WallPaperActivity.this)) {
                ShareUtils.shareToMoments(context, imageFile.getAbsolutePath());
            } else {

                ShareUtils.shareText(WallPaperActivity.this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
            }
        }

        @Override
        public void onQqShare() {
            if (imageFile == null || !imageFile.exists()) {
                showMessage("文件不存在");
                return;
            }
            if (ShareUtils.isQQInstalled(WallPaperActivity.this)) {
                ShareUtils.shareToQQ(WallPaperActivity.this, imageFile.getAbsolutePath());
            } else {
                ShareUtils.shareText(WallPaperActivity.this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
            }
        }

    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Quitting each looper lets its thread's Looper.loop() return, so the share threads end.
        super.onDestroy();
        getImageLoader().release();
        synchronized (shareLoopers) {
            for (Looper looper : shareLoopers) {
                looper.quit();
            }
            shareLoopers.clear();
        }
    }
}
