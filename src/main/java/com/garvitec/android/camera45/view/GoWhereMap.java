/*
 * Lays out an illustrated map from server data in one of two modes, placing each item at its
 * design coordinates scaled by screen height / level. In map mode each block is an image, plus
 * optional Lottie animations, and blocks after the unlocked index are dimmed. In POI mode each
 * item is an image with a caption panel below it and a star marker. Both show methods first clear
 * the view and then return with nothing shown when there is no network. Clicks go out through
 * MapClickListener and PoiClickListener. After a map is built, MoveListener receives the
 * horizontal offset that centres the unlocked block.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.GoWhereMapList;
import com.garvitec.android.camera45.model.GoWhereMapPoi;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.utils.ViewAnimator;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * gowhere地图View
 */

public class GoWhereMap extends RelativeLayout {

    /**
     * Speech player used for the one-time guide prompt and released when the prompt finishes.
     */
    private TtsPlayer tip;
    private Context  context;
    private MapClickListener mapClickListener;
    private PoiClickListener poiClickListener;
    private PoiAnimationListener poiAnimationListener;
    private MoveListener moveListener;
    /**
     * Set by computeScrollOffset while the unlocked block is laid out, then passed to
     * MoveListener. If deblocking matches no index, it keeps the value from an earlier call.
     */
    private int scrollOffset;

    /**
     * Resource ids handed to ViewAnimator together with each POI's effect type.
     */
    private int[] animResIds = new int[]{R.anim.map_poi_scale_zoom, R.anim.map_poi_scale_zoom_down, R.anim.map_poi_translate_down, R.anim.map_poi_translate_up};

    public GoWhereMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /***
     *  gowhere地图数据显示，渲染
     * @param mapBeans 地图数据
     * @param level 地图的基准尺寸，按屏幕高度等比例缩放
     * @param deblocking 最后一个已解锁地图块的位置，之后的地图块置灰
     */
    public void showMapList(final List<GoWhereMapList.ListBean> mapBeans, int level, int deblocking) {

        // Clears any earlier map or POI layout first, so when offline the view is left empty.
        removeAllViews();
        if (!AppUtils.isNetworkConnected(context)) {
            return;
        }
        if (mapBeans != null) {
            for (int i = 0; i < mapBeans.size(); i++) {
                LayoutParams mLayoutParams;
                final MarkerImageView2 mapImg = new MarkerImageView2(context);
                // Every design value is scaled by screenHeight / level, multiplying first so that
                // integer division truncates only once. With level 750 and a 1500 px screen
                // height, a block 300 wide at x 100 becomes 600 px wide with a 200 px left margin.
                mLayoutParams = new LayoutParams(mapBeans.get(i).getWidth() * AppUtils
                        .getScreenHeight(context) / level,
                        mapBeans.get(i).getHeight() * AppUtils.getScreenHeight(context) /
                                level);//图片的宽度和高度
                mapImg.setLayoutParams(mLayoutParams);
                // The margins go onto fresh LayoutParams copied from the sized ones, so width,
                // height and margins take effect together.
                MarginLayoutParams r = new MarginLayoutParams(mapImg.getLayoutParams());
                r.leftMargin = mapBeans.get(i).getX() * AppUtils.getScreenHeight(context) /
                        level;//图片距离左边距离
                r.topMargin = mapBeans.get(i).getY() * AppUtils.getScreenHeight(context) / level;//图片距离顶部距离
                LayoutParams params = new LayoutParams(r);
                mapImg.setLayoutParams(params);
                // Only the block at the deblocking index drives the scroll offset.
                if (i == deblocking) {
                    computeScrollOffset(mapBeans.get(deblocking), level);
                }
                // Blocks after the unlocked index have red, green and blue scaled to 35% with
                // alpha kept, and are flagged as locked on the bean. The index itself and every
                // earlier one are flagged unlocked with the filter cleared, and a negative
                // deblocking dims every block.
                if (i > deblocking) {
                    mapImg.clearColorFilter();
                    ColorMatrix cm = new ColorMatrix(new float[]{
                            0.35F, 0, 0, 0, 0,
                            0, 0.35F, 0, 0, 0,
                            0, 0, 0.35F, 0, 0,
                            0, 0, 0, 1, 0});

                    ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(cm);
                    mapImg.setColorFilter(cmcf);
                    mapBeans.get(i).setDeblock(false);
                } else {
                    mapBeans.get(i).setDeblock(true);
                    mapImg.clearColorFilter();
                }
                Picasso.with(getContext())
                        .load(mapBeans.get(i).getBg())
                        .into(mapImg);
                // The bean stored as the tag is what the click listener passes to
                // MapClickListener.
                mapImg.setTag(mapBeans.get(i));
                addView(mapImg);
                // The guide animation and voice prompt are added once, after the last block, and
                // only while the boot-page preference is still true. The preference is cleared
                // first so the guide does not reappear on later loads.
                if (i == mapBeans.size() - 1 && AppPreferences.getGowhereMapBootPage(context)) {
                    AppPreferences.setGowhereMapBootPage(context, false);
                    AnimationLoadingView animationLoadingView = new AnimationLoadingView(context);
                    LayoutParams mLayoutParams4;
                    mLayoutParams4 = new LayoutParams(context.getResources()
                            .getDimensionPixelSize(R.dimen.width_160),
                            context.getResources().getDimensionPixelSize(R.dimen.height_160));//图
                    // 片的宽度和高度
                    animationLoadingView.setLayoutParams(mLayoutParams4);
                    MarginLayoutParams marginParams = new MarginLayoutParams(animationLoadingView.getLayoutParams());
                    // The guide sits at design position (316, 116) with the same scaling as the
                    // blocks, while its size comes from fixed dimensions.
                    marginParams.leftMargin = 316 * AppUtils.getScreenHeight(context) / level;
                    marginParams.topMargin = 116 * AppUtils.getScreenHeight(context) / level;//图片距离顶部距离
                    LayoutParams params2 = new LayoutParams(marginParams);
                    animationLoadingView.setLayoutParams(params2);
                    animationLoadingView.setJsonName("goWhereMapAnimation.json");

                    // The prompt goes through the shared TtsPlayer instance, which is released
                    // from the finish callback.
                    tip = TtsPlayer.getInstance();
                    tip.init(context);
                    tip.speak("点击这里去看看吧。");
                    tip.setCallback(new TtsPlayer.SpeechFinishCallback() {
                        @Override
                        public void onComplete() {
                            tip.release();
                        }

                    });
                    animationLoadingView.startLoading(true);
                    addView(animationLoadingView);

                }
                List<GoWhereMapList.ListBean.LottieBean> lottieBeans = mapBeans.get(i).getLottie();//对应的动画
                // Each Lottie entry of a block gets its own view, positioned and sized with the
                // same scaling, and null entries are skipped.
                if (lottieBeans.size() > 0) {
                    for (int j = 0; j < lottieBeans.size(); j++) {
                        final GoWhereMapList.ListBean.LottieBean mLottieBean = lottieBeans
                                .get(j);
                        if (mLottieBean != null) {
                            Log.d("45camera", "========mLottieBean" + mLottieBean);
                            AnimationLoadingView animationLoadingView = new AnimationLoadingView
                                    (context);
                            LayoutParams mLayoutParams4;
                            mLayoutParams4 = new LayoutParams(mLottieBean.getWidth() * AppUtils
                                    .getScreenHeight(context) / level,
                                    mLottieBean.getHeight() * AppUtils.getScreenHeight(context) /
                                            level);//图
                            // 片的宽度和高度
                            animationLoadingView.setLayoutParams(mLayoutParams4);
                            MarginLayoutParams marginParams = new MarginLayoutParams(animationLoadingView.getLayoutParams());
                            marginParams.leftMargin = mLottieBean.getX() * AppUtils.getScreenHeight(context) / level;
                            marginParams.topMargin = mLottieBean.getY() * AppUtils.getScreenHeight(context) / level;//图片距离顶部距离
                            LayoutParams params2 = new LayoutParams(marginParams);
                            animationLoadingView.setLayoutParams(params2);
                            animationLoadingView.setAnimationFromUrl(mLottieBean.getUrl());
                            addView(animationLoadingView);
                            // For locked blocks the dim matrix is applied to every layer through
                            // the "**" key path and the animation is not started; unlocked blocks
                            // start theirs.
                            if (i > deblocking) {
                                animationLoadingView.clearColorFilter();
                                ColorMatrix cm = new ColorMatrix(new float[]{
                                        0.35F, 0, 0, 0, 0,
                                        0, 0.35F, 0, 0, 0,
                                        0, 0, 0.35F, 0, 0,
                                        0, 0, 0, 1, 0});
                                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                                KeyPath keyPath = new KeyPath("**");
                                LottieValueCallback<ColorFilter> callback = new LottieValueCallback<>(colorFilter);
                                animationLoadingView.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
                            } else {
                                animationLoadingView.clearColorFilter();
                                animationLoadingView.startLoading(true);
                            }
                        }
                    }
                }
                // The bean is read from the image's tag at click time, and nothing is reported
                // when no MapClickListener is set.
                mapImg.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (mapClickListener != null) {
                            GoWhereMapList.ListBean gowhereMapBean = (GoWhereMapList.ListBean)
                                    mapImg.getTag();
                            mapClickListener.onMapClick(gowhereMapBean);
                        }
                    }
                });
            }
            // Reported once per build, after all blocks are placed, with the offset computed for
            // the unlocked block.
            if (moveListener != null) {
                moveListener.onMove(scrollOffset);
            }
        }
    }

    /***
     * Poi数据显示
     *
     * @param poiBeans    poi数据
     * @param level       地图的基准尺寸，按屏幕高度等比例缩放
     * @param title       点击回调中带回的标题
     * @param type        点击回调中带回的类型
     */

    public void showPoiList(List<GoWhereMapPoi.SectionBean.PoiBean> poiBeans, int level, String
            title, String type) {
        // As in showMapList, every existing child is removed before the network check.
        removeAllViews();
        if (!AppUtils.isNetworkConnected(context)) {
            return;
        }
        if (poiBeans != null) {
            for (int i = 0; i < poiBeans.size(); i++) {
                final PoiItemView poiItemView = new PoiItemView(context);
                final GoWhereMapPoi.SectionBean.PoiBean poiBean = poiBeans.get(i);

                LayoutParams mLayoutParams;
                // The POI image is sized and placed with the same screenHeight / level scaling as
                // the map blocks.
                mLayoutParams = new LayoutParams(poiBean.getWidth() * AppUtils
                        .getScreenHeight(context) / level, poiBean.getHeight() * AppUtils
                        .getScreenHeight(context) / level);//图片的宽度和高度
                poiItemView.getPoiImg().setLayoutParams(mLayoutParams);
                MarginLayoutParams r = new MarginLayoutParams(poiItemView.getPoiImg().getLayoutParams());
                r.leftMargin = poiBean.getX() * AppUtils.getScreenHeight(context) / level;//图片距离左边距离
                r.topMargin = poiBean.getY() * AppUtils.getScreenHeight(context) / level;//图片距离顶部距离
                LayoutParams params = new LayoutParams(r);
                poiItemView.getPoiImg().setLayoutParams(params);
                Picasso.with(getContext())
                        .load(poiBean.getThumb())
                        .into(poiItemView.getPoiImg());

                RelativeLayout.LayoutParams mLayoutParams3;
                // The caption panel is the image width plus width_40 wide and height_33 tall. It
                // is shifted width_20 left of the image and placed directly below it, so it
                // overhangs the image by width_20 on each side.
                mLayoutParams3 = new RelativeLayout.LayoutParams(poiBean.getWidth() *
                        AppUtils.getScreenHeight(context) / level + getResources()
                        .getDimensionPixelSize(R.dimen.width_40), getResources()
                        .getDimensionPixelSize(R.dimen.height_33));//RelativeLayout中View的宽度和高度
                poiItemView.getContentRel().setLayoutParams(mLayoutParams3);
                MarginLayoutParams marginParams = new MarginLayoutParams(poiItemView.getContentRel().getLayoutParams());
                marginParams.leftMargin = poiBean.getX() * AppUtils.getScreenHeight(context) / level -
                        getResources().getDimensionPixelSize(R.dimen.width_20);
                marginParams.topMargin = poiBean.getY() * AppUtils.getScreenHeight(context) / level +
                        poiBean.getHeight() * AppUtils.getScreenHeight(context) / level;//图片距离顶部距离
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(marginParams);
                poiItemView.getContentRel().setLayoutParams(params2);
                // Compared in design units, not pixels. With level 750, a POI whose y + height
                // reaches 525 or more is flagged as bottom (1), otherwise 0.
                if (poiBean.getY() + poiBean.getHeight() >= level * 0.7) {
                    poiBean.setBottom(1);
                } else {
                    poiBean.setBottom(0);
                }
                poiItemView.getName().setText(poiBean.getTitle());
                poiItemView.getPoiImg().setTag(poiBean);
                // Fresh ids let the click callback report which views belong to this POI, and let
                // findViewById locate the star later.
                poiItemView.setId(View.generateViewId());
                poiItemView.getContentRel().setId(View.generateViewId());
                poiItemView.getPoiImg().setId(View.generateViewId());
                poiItemView.getStarImg().setId(View.generateViewId());
                // The star shows when the stored value for this POI's id equals that id; otherwise
                // it is removed from layout.
                if (AppPreferences.getMapPoiId(poiBean.getId()) == poiBean.getId()) {
                    poiItemView.getStarImg().setVisibility(View.VISIBLE);
                    poiItemView.getStarImg().setBackgroundResource(R.drawable.ic_star);
                } else {
                    poiItemView.getStarImg().setVisibility(View.GONE);
                }
                addView(poiItemView);
                // A zero-delay post runs the entrance animation on a later pass of the main
                // thread's message loop, after this call has added the view.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ViewAnimator.playAnimation(context, poiItemView, animResIds, poiBean
                                .getEffect_type());
                    }
                }, 0);
                // On the first click of a POI, while its stored value is still 0, the star is
                // shown and the id saved before the listener is called. Later clicks only call the
                // listener, and nothing happens without a PoiClickListener.
                poiItemView.getPoiImg().setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (poiClickListener != null) {
                            GoWhereMapPoi.SectionBean.PoiBean tag = (GoWhereMapPoi.SectionBean.PoiBean) poiItemView.getPoiImg().getTag();
                            if (AppPreferences.getMapPoiId(poiBean.getId()) == 0) {
                                findViewById(poiItemView.getStarImg().getId()).setVisibility(View.VISIBLE);
                                AppPreferences.setMapPoiId(tag.getId());
                            }
                            poiClickListener.onPoiClick(tag, poiItemView.getPoiImg().getId(),
                                    poiItemView.getContentRel().getId(), poiItemView.getStarImg()
                                            .getId(), title, type);
                        }
                    }
                });
                // The caption panel repeats the image's click handling, so both report the same
                // bean and ids.
                poiItemView.getContentRel().setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (poiClickListener != null) {
                            GoWhereMapPoi.SectionBean.PoiBean tag = (GoWhereMapPoi.SectionBean.PoiBean) poiItemView.getPoiImg().getTag();
                            if (AppPreferences.getMapPoiId(poiBean.getId()) == 0) {
                                findViewById(poiItemView.getStarImg().getId()).setVisibility(View.VISIBLE);
                                AppPreferences.setMapPoiId(tag.getId());
                            }
                            poiClickListener.onPoiClick(tag, poiItemView.getPoiImg().getId(),
                                    poiItemView.getContentRel().getId(), poiItemView.getStarImg()
                                            .getId(), title, type);
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置点击监听
     */
    public void setMapClickListener(MapClickListener mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setMapPoiClickListener(PoiClickListener poiClickListener) {
        this.poiClickListener = poiClickListener;
    }

    public void setMapPoiAnimationListener(PoiAnimationListener poiAnimationListener) {
        this.poiAnimationListener = poiAnimationListener;
    }

    public interface MapClickListener {
        public void onMapClick(GoWhereMapList.ListBean mapBean);
    }

    public interface MoveListener {
        public void onMove(int scrollOffset);
    }

    public interface PoiClickListener {
        /**
         * 回调poi数据
         *
         * @param poiBean poi数据内容
         */
        void onPoiClick(GoWhereMapPoi.SectionBean.PoiBean poiBean, int poiId, int contentId, int
                starId, String title, String type);
    }

    public interface PoiAnimationListener {

    }

    /**
     * 计算滚动偏移，使当前解锁的地图块居中显示
     */
    private void computeScrollOffset(GoWhereMapList.ListBean
            bean, int level) {
        // Converts the block's design x and width to pixels with the same scaling as showMapList.
        int leftMargin = bean.getX() * AppUtils.getScreenHeight(context) / level;
        int width = bean.getWidth() * AppUtils.getScreenHeight(context) / level;

        // A block whose centre already lies within the first screen width needs no scroll;
        // otherwise the offset puts the block's centre at the screen centre. For example, a screen
        // width of 1080, a left margin of 2000 and a width of 400 give 2000 - (540 - 200) = 1660,
        // which places the block from 340 to 740.
        if (leftMargin < AppUtils.getScreenWidth(context)
                && (leftMargin + width / 2 < AppUtils.getScreenWidth(context))) {
            scrollOffset = 0;
        } else {
            scrollOffset = leftMargin - (AppUtils.getScreenWidth(context) / 2 - width / 2);
        }
    }


}
