/*
 * Shows a horizontally scrolling map made of image sections holding points of interest, fetched
 * through a presenter on every resume and drawn by a SectionAdapter. When data arrives, the
 * activity counts unlocked points kept in AppPreferences. Once at least half are unlocked, it can
 * play a one-time slide-in banner for the next area, and it scrolls to the first section that
 * still holds a locked point. Tapping a point centres it, opens a speech bubble with its text,
 * reads the text aloud, and on close stars the point with an animation and recounts progress. The
 * sections list and sectionHeight, set in getMapPoi, are shared by the click, counting and
 * scroll-distance code.
 */
package com.garvitec.android.camera45.activity.gowherev2;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.gowherev2.adapter.SectionAdapter;
import com.garvitec.android.camera45.model.GoWhereMapList;
import com.garvitec.android.camera45.model.GoWhereMapPoi;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.GoWhereMapPresenter;
import com.garvitec.android.camera45.mvp.data.remote.GoWhereMapDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.SoundPlayer;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.OnSingleClickListener;
import com.garvitec.android.camera45.view.PicassoTransform;
import com.squareup.picasso.Picasso;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoWhereMapPoiActivity extends BaseActivity implements SectionAdapter.SectionListener, SectionAdapter.PoiClickListener,
        GoWhereMapPresenter.GoWhereMapView {
    private McImageView backImage;
    private RecyclerView poiRecyclerView;
    private GoWhereMapPresenter presenter;
    private SectionAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<GoWhereMapPoi.SectionBean> sections;
    /**
     * Read from the "id" intent extra, defaulting to 0; it is the map requested from the presenter
     * and the key for per-map preference flags.
     */
    private int poiId;
    private BubbleDialog bubbleDialog;
    private TtsPlayer speechManager;
    private AnimationLoadingView loadingView;
    private int[] animResIds = {R.anim.map_poi_scale_zoom, R.anim.map_poi_scale_zoom_down, R.anim.map_poi_translate_down, R.anim.map_poi_translate_up};
    private McImageView sceneImage;
    private McTextView decTextView;
    private RelativeLayout imgBgLayout;
    private RelativeLayout delockTipLayout;
    private View delockTipView;
    /**
     * Last result of getScrollDistance, refreshed on every scroll message; the shown code only
     * logs it.
     */
    private int scrollDistance = 0;
    /**
     * Cache from adapter position to section width in pixels; entries are only added, never
     * cleared, so a stored width stays even if the layout changes.
     */
    private Map<Integer, Integer> itemWidths = new HashMap<>();
    /**
     * Scratch sum used inside getScrollDistance and reset to 0 before each return.
     */
    private int totalWidth = 0;
    private int unlockedCount = 0;
    private int totalCount = 0;
    /**
     * Height of the first section in data units; onPoiClick uses this single value to scale x
     * coordinates for every section.
     */
    private int sectionHeight = 0;
    /**
     * Set by getMapPoi to the section the list should open on; with pendingScroll it makes the
     * next getScrollDistance sum section sizes instead of reading laid-out views.
     */
    private int targetSectionIndex = 0;
    private boolean pendingScroll = false;
    /**
     * When true, progress is still saved but the unlock banner is never played.
     */
    private boolean needBlock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_where_map_poi);
        poiId = getIntent().getIntExtra("id", 0);
        needBlock = getIntent().getBooleanExtra("isNeedBlock", needBlock);
        initViews();
        setBackClickListener();
    }

    private void initViews() {
        backImage = findViewById(R.id.imgBack);
        // Pushes the header contents down by the status bar height so they sit below it.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        poiRecyclerView = findViewById(R.id.mapPoiRecyclerview);
        delockTipView = findViewById(R.id.delockTip);
        imgBgLayout = findViewById(R.id.imgBgRel);
        delockTipLayout = findViewById(R.id.delockTipRel);
        // The banner starts hidden and is only shown by showUnlockAnimation.
        hideDelockTip();
        adapter = new SectionAdapter(this);
        sceneImage = findViewById(R.id.sceneImg);
        decTextView = findViewById(R.id.decText);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        poiRecyclerView.setLayoutManager(layoutManager);

        poiRecyclerView.setItemViewCacheSize(-1);
        poiRecyclerView.setAdapter(adapter);
        poiRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll callback queues message 1, so the distance is recomputed on the
                // main looper after the scroll step rather than inside the callback.
                scrollHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * The banner spans three views that must be hidden and shown together; hiding only one would
     * leave its background or text visible.
     */
    private void hideDelockTip() {
        delockTipView.setVisibility(View.GONE);
        delockTipLayout.setVisibility(View.GONE);
        imgBgLayout.setVisibility(View.GONE);
    }

    private void showDelockTip() {
        delockTipView.setVisibility(View.VISIBLE);
        delockTipLayout.setVisibility(View.VISIBLE);
        imgBgLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 计算并更新解锁进度提示
     */
    private void updateUnlockTip() {
        // Reset before recounting, because this runs again after each star animation and would
        // otherwise add to the old total.
        unlockedCount = 0;
        for (int i = 0; i < sections.size(); i++) {
            GoWhereMapPoi.SectionBean sectionBean = sections.get(i);
            if (sectionBean.getPoi().size() > 0) {
                for (int k = 0; k < sectionBean.getPoi().size(); k++) {
                    GoWhereMapPoi.SectionBean.PoiBean poiBean = sectionBean.getPoi().get(k);
                    // A point counts as unlocked only when getMapPoiId returns that point's own
                    // id.
                    if (poiBean.getId() == AppPreferences.getMapPoiId(poiBean.getId())) {
                        unlockedCount++;
                    }
                }
            }
        }
        // The banner is hidden first, so it reappears only when the threshold test below passes.
        hideDelockTip();
        // Integer half: totalCount 5 gives 2, so two unlocked points are enough; a totalCount of 0
        // never passes.
        if (unlockedCount >= (totalCount / 2) && totalCount > 0) {
            AppPreferences.setGowhereMapId(poiId);
            // getMapTipFram is set true inside showUnlockAnimation, so the banner plays at most
            // once per map id.
            if (!AppPreferences.getMapTipFram(poiId) && !needBlock) {
                showUnlockAnimation(delockTipView);
            }
        }
    }

    /**
     * 显示解锁进度提示
     */
    private void showUnlockAnimation(View view) {
        // Shows the banner, loads the next area's picture only when its URL is non-empty, sets the
        // caption, and stores the shown flag before animating.
        showDelockTip();
        if (!TextUtils.isEmpty(AppPreferences.getMapNextBg())) {
            Picasso.with(this).load(AppPreferences.getMapNextBg()).transform(new PicassoTransform()).into(sceneImage);
        }
        decTextView.setText("解锁新区域 - " + AppPreferences.getMapNextName());
        AppPreferences.setMapTipFram(poiId, true);
        // Slides in from one own-height below to the resting place; the out animation below does
        // the reverse, each taking 300 ms.
        final TranslateAnimation in = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        final TranslateAnimation out = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        in.setDuration(300);
        out.setDuration(300);
        SoundPlayer.getInstance(this).play(R.raw.map);
        view.startAnimation(in);
        // The banner stays up 3000 ms after starting to slide in; then it slides out, and when
        // that ends it hides and releases the sound player that played the jingle.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                in.cancel();
                view.startAnimation(out);
                out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        out.cancel();
                        hideDelockTip();
                        SoundPlayer.getInstance(GoWhereMapPoiActivity.this).release();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, 3000);
    }

    /**
     * Only message 1 is handled, by refreshing scrollDistance; any other message returns false so
     * the handler does not consume it.
     */
    Handler scrollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    scrollDistance = getScrollDistance();
                    Log.d("45camera", "滚动距离：" + scrollDistance);
                    return true;
            }
            return false;
        }
    });

    /**
     * 计算RecyclerView水平滚动的当前滚动位移
     *
     * @return 当前滚动位移
     */
    public int getScrollDistance() {
        // Returns 0 when no item view is found, for example before the first layout. Otherwise it
        // uses one of two ways to measure the pixels scrolled from the start of the list,
        // described below.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        //获取item信息
        View firstVisibleItem = layoutManager.findViewByPosition(firstVisibleItemPosition);
        if (firstVisibleItem == null) return 0;
        int distance;
        // After a programmatic jump the earlier sections were never laid out, so their widths are
        // computed from data: width scaled to screen height. A 1000x500 section on a
        // 1080-pixel-tall screen gives 1000*1080/500 = 2160, and target index 2 with two such
        // sections gives 4320.
        if (pendingScroll && targetSectionIndex > 0) {
            for (int i = 0; i < targetSectionIndex; i++) {
                GoWhereMapPoi.SectionBean section = sections.get(i);
                int height = AppUtils.getScreenHeight(this);   //获取设备像素高度
                // Multiplies before dividing to keep integer precision; a section height of 0
                // would make this divide by zero.
                int itemW = section.getWidth() * height / section.getHeight();
                itemWidths.put(i, itemW);	//将item的宽度加入缓存
            }
            for (int i = 0; i < targetSectionIndex; i++) {
                if (itemWidths.get(i) != null) {
                    totalWidth = totalWidth + itemWidths.get(i);
                }
            }
            distance = totalWidth;
        } else {
            // Normal case: cache the first visible item's width if its position is new, sum cached
            // widths of all earlier positions, then add the part of the current item already
            // scrolled off-screen.
            int visibleWidth = firstVisibleItem.getWidth();
            if (itemWidths.size() == 0) {	//缓存为空，添加当前item的信息
                itemWidths.put(firstVisibleItemPosition, visibleWidth);
            } else {
                if (!itemWidths.containsKey(firstVisibleItemPosition)) {	//缓存不为空并且不包含当前item的信息，向缓存中添加当前item
                    itemWidths.put(firstVisibleItemPosition, visibleWidth);
                }
            }
            //获取item可见部分的右边横坐标
            int firstVisibleShowRight = firstVisibleItem.getRight();
            //叠加在当前item之前的所有item的和
            for (int i = 0; i < firstVisibleItemPosition; i++) {
                if (itemWidths.get(i) != null) {
                    totalWidth = totalWidth + itemWidths.get(i);
                }
            }
            // Example: one earlier width of 2160, a current width of 2160 and a right edge at 1000
            // give 2160 - 1000 + 2160 = 3320. Earlier positions missing from the cache add
            // nothing.
            distance = totalWidth - firstVisibleShowRight + visibleWidth;	//刚好的原因是当前item的总宽度减去item不可见部分横坐标
        }
        // Clearing the sum and the one-shot flag here means the next call starts fresh and uses
        // the normal way.
        totalWidth = 0;
        pendingScroll = false;
        return distance;
    }

    private void setBackClickListener() {
        backImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new presenter and request on every resume, so the map reflects unlocks made while this
        // screen was in the background.
        presenter = new GoWhereMapPresenter(new GoWhereMapDataSource(), this);
        presenter.getMapPoi(poiId);
    }

    @Override
    public void getMapPoi(GoWhereMapPoi goWhereMapPoi) {
        Log.d("45camera", "====" + "GoWhereMapPoi" + goWhereMapPoi);
        // Only err 0 is handled; any other value leaves the screen unchanged.
        if (goWhereMapPoi.getErr() == 0) {
            totalCount = goWhereMapPoi.getTotal();
            sections = goWhereMapPoi.getSection();
            if (sections != null) {
                sectionHeight = sections.get(0).getHeight();
                updateUnlockTip();
            }
            if (totalCount > 0) {
                // 找到第一个含有未解锁POI的section
                boolean foundLocked = false;
                outer:
                for (int i = 0; i < goWhereMapPoi.getSection().size(); i++) {
                    GoWhereMapPoi.SectionBean sectionBean = goWhereMapPoi.getSection().get(i);
                    // Assigned before each check, so the loop exits with the index of the first
                    // section whose point has a stored value of 0.
                    targetSectionIndex = i;
                    if (sectionBean.getPoi().size() > 0) {
                        for (int j = 0; j < sectionBean.getPoi().size(); j++) {
                            GoWhereMapPoi.SectionBean.PoiBean poiBean = sectionBean.getPoi().get(j);
                            if (AppPreferences.getMapPoiId(poiBean.getId()) == 0) {
                                foundLocked = true;
                                break outer;
                            }
                        }
                    }
                }
                // If everything is unlocked, the target becomes section 1, or section 0 when the
                // map has only one section.
                if (!foundLocked) {
                    targetSectionIndex = goWhereMapPoi.getSection().size() > 1 ? 1 : 0;
                }
            }
            // The adapter also receives the bubble border colour and background opacity, which
            // come back through onPoiClick as borderColor and bgColor.
            adapter.setData(GoWhereMapPoiActivity.this, goWhereMapPoi.getSection(), goWhereMapPoi.getDialog_border_color(), goWhereMapPoi.getDialog_bg_opacity());
            adapter.setPoiClickListener(this);
            adapter.setSectionListener(this);
            // Index 0 needs no scroll. Otherwise pendingScroll is set before the jump, so the
            // scroll message it triggers measures the distance from section sizes.
            if (targetSectionIndex > 0) {
                pendingScroll = true;
                LinearLayoutManager layoutManager = ((LinearLayoutManager) poiRecyclerView.getLayoutManager());
                layoutManager.scrollToPositionWithOffset(targetSectionIndex, 0);
            }
        }
    }

    /**
     * The map-list and error callbacks are part of the view interface but do nothing on this
     * screen.
     */
    @Override
    public void getGoWhereMapList(GoWhereMapList goWhereMapList) {

    }

    @Override
    public void getError(HttpErrorModel errorModel) {

    }

    @Override
    public void onPoiClick(final GoWhereMapPoi.SectionBean.PoiBean poiBean, int topViewId, int bottomViewId, int layoutId, String borderColor, String bgColor) {
        // Centres the tapped point. Its middle, x + width/2, is scaled by
        // screenHeight/sectionHeight. With x 400, width 100, sectionHeight 500 and a 1080 by 1920
        // screen, (450*1080)/500 = 972 and the offset is 960 - 972 = -12, so the section starts 12
        // pixels left of the screen edge.
        int sectionIndex = findSectionIndex(poiBean);
        int height = AppUtils.getScreenHeight(this);   //获取设备像素高度
        int itemW = ((poiBean.getX() + poiBean.getWidth() / 2) * height) / sectionHeight;
        int offset = AppUtils.getScreenWidth(this) / 2 - itemW;
        LinearLayoutManager layoutManager = ((LinearLayoutManager) poiRecyclerView.getLayoutManager());
        layoutManager.scrollToPositionWithOffset(sectionIndex, offset);
        hideDelockTip();
        // Each tap adds a new loading view to the tapped point's icon frame; the close and dismiss
        // handlers use it for the star animation.
        loadingView = new AnimationLoadingView(this);
        FrameLayout iconLayout = findViewById(layoutId);
        iconLayout.addView(loadingView);
        loadingView.setJsonName("starAnimation.json");
        View bubbleView = LayoutInflater.from(this).inflate(R.layout.dialog_view_animation, null);
        TextView contentText = bubbleView.findViewById(R.id.text);
        RelativeLayout closeBtn = bubbleView.findViewById(R.id.relClose);
        BubbleLayout bubbleLayout = new BubbleLayout(this);
        bubbleLayout.setLookWidth(getResources().getDimensionPixelSize(R.dimen.width_32));
        // Colours arrive as hex digits without '#'; Color.parseColor throws
        // IllegalArgumentException if the result is not a valid colour string.
        bubbleLayout.setBubbleColor(Color.parseColor("#" + bgColor));
        bubbleLayout.setShadowX(0);
        bubbleLayout.setShadowY(0);
        bubbleLayout.setShadowRadius(2);
        bubbleLayout.setShadowColor(Color.parseColor("#" + borderColor));
        bubbleLayout.setBubbleRadius(getResources().getDimensionPixelSize(R.dimen.width_13));
        bubbleDialog = new BubbleDialog(this);
        BubbleDialog.Position position;
        // A point flagged bottom == 1 gets its bubble above its top anchor view; any other value
        // puts it below the bottom anchor view.
        if (poiBean.getBottom() == 1) {
            position = BubbleDialog.Position.TOP;
        } else {
            position = BubbleDialog.Position.BOTTOM;
        }
        bubbleDialog.addContentView(bubbleView);
        bubbleDialog.setBubbleLayout(bubbleLayout);
        bubbleDialog.setTransParentBackground();
        if (poiBean.getBottom() == 1) {
            bubbleDialog.setClickedView((View) findViewById(topViewId));
        } else {
            bubbleDialog.setClickedView((View) findViewById(bottomViewId));
        }
        bubbleDialog.setPosition(position);
        bubbleDialog.calBar(false);
        bubbleDialog.show();
        contentText.setText(poiBean.getContent());
        // The point's text is spoken while the bubble is open, and the player is released once
        // speech completes.
        speechManager = TtsPlayer.getInstance();
        speechManager.init(this);
        speechManager.speak(poiBean.getContent());
        speechManager.setCallback(new TtsPlayer.SpeechFinishCallback() {
            @Override
            public void onComplete() {
                speechManager.release();
            }
        });
        // The getMapStarId check means the star animation plays once per point. Whichever of this
        // handler and the dismiss listener first sees 0 records the star, and the other only sets
        // the star icon.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bubbleDialog.dismiss();
                if (AppPreferences.getMapStarId(poiBean.getId()) == 0) {
                    AppPreferences.setMapStarId(poiBean.getId());
                    loadingView.setLayoutCentered(getResources().getDimensionPixelSize(R.dimen.width_15), getResources().getDimensionPixelSize(R.dimen.height_14));
                    loadingView.startLoading(false);
                    loadingView.setOnEndClickListener(new AnimationLoadingView.EndClickListener() {
                        @Override
                        public void onEnd() {
                            Log.d("45camera", "====startDelockAnimationtrue");
                            // After the animation the icon becomes a star and progress is
                            // recounted, which may trigger the unlock banner.
                            iconLayout.setBackgroundResource(R.drawable.ic_star);
                            updateUnlockTip();
                        }
                    });
                } else {
                    iconLayout.setBackgroundResource(R.drawable.ic_star);
                }
                if (speechManager != null) {
                    speechManager.release();
                }
            }
        });
        // Covers every other way the bubble closes, including the dismiss in onPause, so a point
        // is starred even when the close button is not used.
        bubbleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bubbleDialog.dismiss();
                if (AppPreferences.getMapStarId(poiBean.getId()) == 0) {
                    loadingView.setLayoutCentered(getResources().getDimensionPixelSize(R.dimen.width_15), getResources().getDimensionPixelSize(R.dimen.height_14));
                    AppPreferences.setMapStarId(poiBean.getId());
                    loadingView.startLoading(false);
                    loadingView.setOnEndClickListener(new AnimationLoadingView.EndClickListener() {
                        @Override
                        public void onEnd() {
                            Log.d("45camera", "====startDelockAnimationtrue");
                            iconLayout.setBackgroundResource(R.drawable.ic_star);
                            updateUnlockTip();
                        }
                    });
                } else {
                    iconLayout.setBackgroundResource(R.drawable.ic_star);
                }
                if (speechManager != null) {
                    speechManager.release();
                }
            }
        });
    }

    /**
     * 根据POI获取其所在section的位置
     *
     * @param poiBean poi信息
     * @return section位置，找不到时为最后一个section
     */
    private int findSectionIndex(GoWhereMapPoi.SectionBean.PoiBean poiBean) {
        // Linear search over all sections. index follows the loop, so an id that is not found
        // returns the last section, and an empty list returns 0.
        int index = 0;
        for (int i = 0; i < sections.size(); i++) {
            GoWhereMapPoi.SectionBean sectionBean = sections.get(i);
            for (int j = 0; j < sectionBean.getPoi().size(); j++) {
                GoWhereMapPoi.SectionBean.PoiBean poi = sectionBean.getPoi().get(j);
                if (poiBean.getId() == poi.getId()) {
                    return i;
                }
            }
            index = i;
        }
        return index;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops speech and closes the bubble; that dismiss also runs the
        // bubble's dismiss listener, so its starring step still happens.
        if (speechManager != null) {
            speechManager.release();
        }
        if (bubbleDialog != null) {
            bubbleDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (speechManager != null) {
            speechManager.release();
        }
        // Drops queued scroll messages so none run against a destroyed activity.
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
        }
        // Released here as well, because the banner's release only runs if its slide-out animation
        // finishes.
        SoundPlayer.getInstance(this).release();
        if (bubbleDialog != null) {
            bubbleDialog.dismiss();
        }
    }
}
