/*
 * Shows a swipeable pager of stored photos for one category, read from PhotoDao by the "cid"
 * extra, plus one placeholder page when the "task" extra exceeds the photo count or when there are
 * no photos. initViews builds all page views once into pageViews, and PhotoPagerAdapter attaches
 * and detaches those same views, loading or clearing their images as the pager asks. On every
 * resume a presenter requests the category's items, and its callback showStuAllItem picks or
 * reuses an item id the user has no photo for yet, saves it as an ItemDataModel, and keeps that
 * item's thumbnail, title and description. A worker thread then posts a message so updateHandler
 * sets the placeholder's thumbnail on the main thread; the placeholder's play button speaks the
 * description through TtsSpeaker.
 */
package com.garvitec.android.camera45.activity.stu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.model.ItemDataModel;
import com.garvitec.android.camera45.model.StuAllItemModel;
import com.garvitec.android.camera45.model.StuPhotoViewItem;
import com.garvitec.android.camera45.model.StuPhotosDataModel;
import com.garvitec.android.camera45.mvp.StuListDetailPresenter;
import com.garvitec.android.camera45.mvp.data.remote.StuListDetailDataSource;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.TtsSpeaker;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StuListDetailActivity extends BaseActivity implements View.OnClickListener, StuListDetailPresenter.StuAllItemView {

    private ViewPager viewPager;
    /**
     * Pages in pager order; the adapter's count and every position index come straight from this
     * list.
     */
    private List<View> pageViews = null;
    private int categoryId = 0;
    /**
     * Photos of the category loaded in onCreate; loadPageImage indexes it by pager position, which
     * works because photo pages always precede the placeholder page.
     */
    private List<StuPhotosDataModel> photos;
    private int taskCount = 0;
    private int pageCount = 0;
    /**
     * detailImage is overwritten for each photo page, while nullImage points at the placeholder
     * page's image once addNullPage has run and stays null otherwise.
     */
    private ImageView detailImage, nullImage;
    private McTextView titleText;
    private View headerView;
    /**
     * goButton and playButton are only assigned in addNullPage, so they stay null when there is no
     * placeholder page.
     */
    private McImageView backButton, logoView, goButton, playButton;
    private McTextView pageNumberText;
    private McTextView nameText;
    private McTextView successText;
    /**
     * Text spoken by the play button; empty until showStuAllItem finds the chosen item in the
     * server list.
     */
    private String description = "";
    private TtsSpeaker speechPlayer;
    private String typeName;
    /**
     * One entry per page, with a null model for the placeholder; its size feeds the "n / total"
     * text on page change.
     */
    private List<StuPhotoViewItem> photoViewItems;
    private StuListDetailPresenter presenter;
    private int randomIndex;
    private List<Integer> allItemIds;
    private List<Integer> ownedItemIds;
    private List<Integer> candidateIds;
    /**
     * Chosen item id; stays 0, or keeps its previous value, whenever no candidate is drawn.
     */
    private int itemId = 0;
    /**
     * Null until showStuAllItem matches an item; both the handler and loadPageImage fall back to
     * the placeholder drawable while it is null.
     */
    private String thumbPath;
    private String title;

    /**
     * Created with no Looper argument during activity construction, so messages are handled on the
     * main thread and may touch views.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The only message sent is what = 1, from sendUpdateMessage.
            if (msg.what == 1) {
                if (thumbPath == null) {
                    if (nullImage != null) {
                        nullImage.setImageResource(R.drawable.occupied_pic_picdepot);
                    }
                } else {
                    // Same tests that decide whether a placeholder page was added in initViews, so
                    // the thumbnail only goes to a placeholder page that is in the pager.
                    if (photos.size() == 0 || taskCount > photos.size()) {
                        Picasso.with(StuListDetailActivity.this)
                                .load(thumbPath)
                                .placeholder(R.drawable.occupied_pic_picdepot)
                                .into(nullImage);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_list_detail);
        // Missing extras leave categoryId and taskCount at 0, and typeName null.
        categoryId = getIntent().getIntExtra("cid", categoryId);
        taskCount = getIntent().getIntExtra("task", taskCount);
        typeName = getIntent().getStringExtra("type_name");
        photos = PhotoDao.getInstance().findStuPhotosByCid(categoryId);
        Log.i("45camera", "===//listlist//" + photos.toString());
        initViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new presenter on every resume, so showStuAllItem and its item selection run again each
        // time the screen comes back to the foreground.
        presenter = new StuListDetailPresenter(new StuListDetailDataSource(), this);

        presenter.showStuCatsList(categoryId);

    }

    private void initViews() {
        headerView = findViewById(R.id.header);
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        headerView.setBackgroundColor(getResources().getColor(R.color.bg_80ce3c));

        backButton = (McImageView) findViewById(R.id.imgBack);
        logoView = (McImageView) findViewById(R.id.center_logo);
        logoView.setVisibility(View.GONE);
        titleText = (McTextView) findViewById(R.id.center_title);
        pageNumberText = (McTextView) findViewById(R.id.stuNumberText);

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(typeName);
        viewPager = (ViewPager) findViewById(R.id.stuImgDetailViewPager);
        // Keeps one page on each side of the current one attached; pages beyond that go through
        // destroyItem, which frees their bitmaps.
        viewPager.setOffscreenPageLimit(1);
        pageViews = new ArrayList<>();
        photoViewItems = new ArrayList<>();
        speechPlayer = new TtsSpeaker(this);

        if (photos.size() > 0) {
            View detailView;
            // one extra empty page when the task asks for more photos than exist
            pageCount = (taskCount <= photos.size() ? photos.size() : (photos.size() + 1));
            // Example: 3 photos with task 5 gives 4 pages and "1 / 4"; 3 photos with task 2 gives
            // 3 pages.
            pageNumberText.setText("1 / " + pageCount);
            for (int i = 0; i < photos.size(); i++) {
                // Only text is filled in here; the photo bitmap is loaded later by loadPageImage
                // when the adapter instantiates the page.
                detailView = LayoutInflater.from(this).inflate(R.layout.recyclerview_stu_photo_detail_item, null);
                detailImage = (ImageView) detailView.findViewById(R.id.stuDetailImage);
                nameText = (McTextView) detailView.findViewById(R.id.stuNameText);
                successText = (McTextView) detailView.findViewById(R.id.stuSuccessNumberText);
                successText.setText("成功识别的次数：" + photos.get(i).getIdNumber() + "次");
                nameText.setText(photos.get(i).getItemName());

                StuPhotoViewItem stuPhotoViewItem = new StuPhotoViewItem();
                stuPhotoViewItem.stuPhotosDataModel = photos.get(i);
                photoViewItems.add(stuPhotoViewItem);
                pageViews.add(detailView);
            }

            if (taskCount > photos.size()) {
                StuPhotoViewItem stuPhotoViewItem = new StuPhotoViewItem();
                stuPhotoViewItem.stuPhotosDataModel = null;
                // Index photos.size() is the end of the list, so the placeholder entry is appended
                // after the last photo entry, matching the page that addNullPage appends.
                photoViewItems.add(photos.size(), stuPhotoViewItem);
                addNullPage(photos.size());
            }
        } else {
            // With no photos, the pager has exactly one page, the placeholder.
            StuPhotoViewItem stuPhotoViewItem = new StuPhotoViewItem();
            stuPhotoViewItem.stuPhotosDataModel = null;
            photoViewItems.add(stuPhotoViewItem);
            addNullPage(0);
        }


        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //切换页面停止语音
                speechPlayer.stop();
                if (playButton != null) {
                    playButton.setClickable(true);
                }
                pageNumberText.setText((position + 1) + " / " + photoViewItems.size());
            }
        });
        viewPager.setCurrentItem(0);

    }

    private void setListeners() {

        backButton.setOnClickListener(this);
    }

    /**
     * The message is posted from a worker thread, but updateHandler delivers it on the main
     * thread.
     */
    private void sendUpdateMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = updateHandler.obtainMessage();
                message.what = 1;
                updateHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * pagePosition is only used to show "1 / 1" when the placeholder is the sole page; nullImage,
     * goButton and playButton now refer to this page's views.
     */
    private void addNullPage(final int pagePosition) {
        View nullView = LayoutInflater.from(this).inflate(R.layout.recyclerview_stu_photo_detail_null_item, null);
        nullImage = (ImageView) nullView.findViewById(R.id.stuDetailNullImage);
        View view = nullView.findViewById(R.id.blurView);
        if (pagePosition == 0) {
            pageNumberText.setText("1 / 1");
        }
        goButton = (McImageView) nullView.findViewById(R.id.stuGoImage);
        playButton = (McImageView) nullView.findViewById(R.id.stuPlayImage);
        playButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        nullImage.setImageResource(R.drawable.occupied_pic_picdepot);
        pageViews.add(nullView);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            // Opens IdentificationFlowerActivity with FLAG_ACTIVITY_CLEAR_TOP and closes this
            // screen.
            case R.id.stuGoImage:
                Intent intent = new Intent(this, IdentificationFlowerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.stuPlayImage:
                // Kept unclickable while speaking; the completion callback or a page change makes
                // it clickable again.
                playButton.setClickable(false);
                speechPlayer.speak(description);
                speechPlayer.setCallback(new TtsSpeaker.SpeechFinishListener() {
                    @Override
                    public void onComplete() {
                        Log.i("45camera", "======////==/////onSpeechFinish");
                        playButton.setClickable(true);
                    }
                });
                break;
        }
    }

    /**
     * Collects every item id from the server list and every item id of the local photos, and takes
     * candidateIds as their difference via AppUtils.subtractList; then it picks or reuses itemId
     * and copies the matching item's fields.
     */
    @Override
    public void showStuAllItem(StuAllItemModel stuAllItemModel) {
        Log.i("45camera", "============stuAllItemModel" + stuAllItemModel.toString());
        List<StuPhotosDataModel> list = PhotoDao.getInstance().findStuPhotosByCid(categoryId);

        allItemIds = new ArrayList<Integer>();
        ownedItemIds = new ArrayList<Integer>();
        candidateIds = new ArrayList<Integer>();

        if (stuAllItemModel != null) {
            for (StuAllItemModel.AllItem item : stuAllItemModel.getList()) {
                allItemIds.add(item.getId());
            }
        }

        if (list.size() > 0) {

            for (StuPhotosDataModel stuPhotosDataModel : list) {
                ownedItemIds.add(stuPhotosDataModel.getItemID());
            }
        }
        // Stored in seconds, like currentTime below.
        long lastTime = AppPreferences.getCompareTime(this);

        candidateIds = AppUtils.subtractList(allItemIds, ownedItemIds);

        int currentTime = (int) (System.currentTimeMillis() / 1000);

        // More than 86400 seconds since the last stored time starts a new pick. Example: last
        // 1000, now 90000, and 1000 + 86400 = 87400 < 90000, so the time is updated and a new
        // record is saved.
        if ((lastTime + 24 * 60 * 60) < currentTime) {
            AppPreferences.setCompareTime(this, currentTime);


            if (candidateIds != null && !candidateIds.isEmpty()) {
                // Math.random() is in [0, 1), so the index is 0 to size - 1; with 4 candidates and
                // 0.9 it is (int) 3.6 = 3.
                randomIndex = (int) (Math.random() * candidateIds.size());
                itemId = candidateIds.get(randomIndex);
            }
            //save the chosen item to db
            ItemDataModel model = new ItemDataModel();
            model.setUID(AppPreferences.getUserID(this));
            model.setCid(categoryId);
            model.setItemId(itemId);
            model.setStatus(0);
            model.setDate(DateUtil.currentDateCompact());
            model.save();
        } else {
            // Within the 24-hour window, the category's saved item is reused if one exists; with
            // none saved, a pick is made and saved as above.
            List<ItemDataModel> modelList = PhotoDao.getInstance().findItemsByCid(categoryId);
            if (modelList.size() == 0) {

                if (candidateIds != null && !candidateIds.isEmpty()) {
                    randomIndex = (int) (Math.random() * candidateIds.size());
                    itemId = candidateIds.get(randomIndex);
                }

                ItemDataModel model = new ItemDataModel();
                model.setUID(AppPreferences.getUserID(this));
                model.setCid(categoryId);
                model.setItemId(itemId);
                model.setStatus(0);
                model.setDate(DateUtil.currentDateCompact());
                model.save();

            } else {
                //有数据检测一下是否匹配数据库
                itemId = modelList.get(0).getItemId();
                // The saved item already has a stored photo, so another candidate is drawn and a
                // new record is saved.
                if (PhotoDao.getInstance().hasStuPhotosForItem(itemId)) {

                    if (candidateIds != null && !candidateIds.isEmpty()) {
                        randomIndex = (int) (Math.random() * candidateIds.size());
                        itemId = candidateIds.get(randomIndex);
                    }

                    ItemDataModel model = new ItemDataModel();
                    model.setUID(AppPreferences.getUserID(this));
                    model.setCid(categoryId);
                    model.setItemId(itemId);
                    model.setStatus(0);
                    model.setDate(DateUtil.currentDateCompact());
                    model.save();

                }

            }

        }

        //Match the data
        for (StuAllItemModel.AllItem item : stuAllItemModel.getList()) {
            if (itemId == item.getId()) {
                thumbPath = item.getThumb_path();
                title = item.getTitle();
                description = item.getDescription();
                break;
            }
        }
        sendUpdateMessage();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops speech whenever the screen leaves the foreground.
        speechPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        speechPlayer.release();
        super.onDestroy();
        // Drops any pending update message so the handler does not run after the activity is gone.
        updateHandler.removeCallbacksAndMessages(null);

        if (photoViewItems != null) {
            photoViewItems.clear();
            photoViewItems = null;
        }
        if (photos != null) {
            photos.clear();
            photos = null;
        }
    }

    /**
     * Only direct ImageView children of a ConstraintLayout root are checked: a photo image loads
     * the file of photos.get(position), and the placeholder image loads thumbPath or the default
     * drawable.
     */
    public void loadPageImage(View view, int position) {

        if (view instanceof ConstraintLayout) {
            for (int i = 0; i < ((ConstraintLayout) view).getChildCount(); i++) {
                if (((ConstraintLayout) view).getChildAt(i) instanceof ImageView) {
                    ImageView imageView = (ImageView) ((ConstraintLayout) view).getChildAt(i);

                    if (imageView.getId() == R.id.stuDetailImage) {
                        Picasso.with(this)
                                .load(Uri.fromFile(new File(photos.get(position).getFilePath())))
                                .placeholder(R.drawable.occupied_pic_picdepot)
                                .into(imageView);
                    } else if (imageView.getId() == R.id.stuDetailNullImage) {
                        if (thumbPath == null) {
                            imageView.setImageResource(R.drawable.occupied_pic_picdepot);
                        } else {
                            Picasso.with(this)
                                    .load(thumbPath)
                                    .into(imageView);
                        }

                    }
                }
            }
        }
    }

    /**
     * Clears every direct ImageView child and passes it to BitmapUtils.recycleImageBitmap;
     * loadPageImage reloads the images if the page is instantiated again.
     */
    public void releaseAllImageRes(View view) {

        if (view instanceof ConstraintLayout) {
            for (int i = 0; i < ((ConstraintLayout) view).getChildCount(); i++) {
                if (((ConstraintLayout) view).getChildAt(i) instanceof ImageView) {
                    ImageView imageView = (ImageView) ((ConstraintLayout) view).getChildAt(i);
                    imageView.setImageBitmap(null);
                    BitmapUtils.recycleImageBitmap(imageView);
                }
            }
        }

    }


    /**
     * Pages are prebuilt views reused across instantiate and destroy calls, and each view is its
     * own key object, so isViewFromObject compares identity.
     */
    public class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return instantiatePage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            releaseAllImageRes(pageViews.get(position));
            container.removeView(pageViews.get(position));
        }

        /**
         * Loads the images before attaching, then returns the view itself as the key object.
         */
        public View instantiatePage(ViewGroup container, int position) {

            loadPageImage(pageViews.get(position), position);
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

    }
}
