/*
 * Clears this layout and rebuilds it with two stacked views per hotspot, a ring image with a round
 * icon on top, both centred on the hotspot's point scaled by screen width over scaleWidth. When
 * offline it only clears. A hotspot whose stored preference equals its id is drawn in colour from
 * JSON saved under that id. Any other hotspot is gray unless a matching id in the saved
 * "homeClickPotData" icon list colours it. At most one hotspot per call gets a scale animation,
 * chosen from stored state. Clicking an icon hands the data in its tag to the PotClickListener,
 * which is read at click time.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.dialog.LoadingDialog;
import com.garvitec.android.camera45.model.HomeStageModel;
import com.garvitec.android.camera45.model.IconModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeStagePot extends RelativeLayout {

    private Context context;
    private PotClickListener potClickListener;


    public void setPotClickListener(PotClickListener potClickListener) {
        this.potClickListener = potClickListener;
    }

    public HomeStagePot(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void loadHotspots(List<HomeStageModel.SectionData.HotspotData> hotspotDataList, double scaleWidth, int sectionId, LoadingDialog dialog) {
        this.removeAllViews();
        if (!AppUtils.isNetworkConnected(context))
            return;

        if (hotspotDataList != null) {
            // With -2 the test i == maxIndex + 1 matches no index, so nothing animates unless one
            // of the two rules below moves maxIndex.
            int maxIndex = -2;
            for (int i = 0; i < hotspotDataList.size(); i++) {

                ImageView imageView = new ImageView(context);
                final CircleImageView circleImageView = new CircleImageView(context);
                RelativeLayout.LayoutParams circleViewParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.width_48), getResources().getDimensionPixelSize(R.dimen.width_48));
                imageView.setLayoutParams(circleViewParams);
                RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.width_40), getResources().getDimensionPixelSize(R.dimen.width_40));
                circleImageView.setLayoutParams(circleParams);

                // The ring is 48 dimen units square and the icon 40, so subtracting half of each
                // (24 and 20) from the margins centres both on one point. With x = 375, scaleWidth
                // 750 and a 1080 px screen that point is at 540 px, so the icon's left margin is
                // 540 minus the width_20 size.
                ViewGroup.MarginLayoutParams margin2 = new ViewGroup.MarginLayoutParams(circleImageView.getLayoutParams());
                margin2.leftMargin = (int) ((hotspotDataList.get(i).getX() * AppUtils.getScreenWidth(context)) / scaleWidth - getResources().getDimensionPixelSize(R.dimen.width_20));
                margin2.topMargin = (int) ((hotspotDataList.get(i).getY() * AppUtils.getScreenWidth(context)) / scaleWidth - getResources().getDimensionPixelSize(R.dimen.width_20));
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(margin2);
                circleImageView.setLayoutParams(layoutParams2);

                ViewGroup.MarginLayoutParams margin1 = new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
                margin1.leftMargin = (int) ((hotspotDataList.get(i).getX() * AppUtils.getScreenWidth(context)) / scaleWidth - getResources().getDimensionPixelSize(R.dimen.width_24));
                margin1.topMargin = (int) ((hotspotDataList.get(i).getY() * AppUtils.getScreenWidth(context)) / scaleWidth - getResources().getDimensionPixelSize(R.dimen.width_24));
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(margin1);
                imageView.setLayoutParams(layoutParams1);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                // A stored value equal to the id marks the hotspot as saved. Its icon and its
                // click data then come from the JSON stored under that id, not from the list
                // entry.
                if (AppPreferences.getHomePot(hotspotDataList.get(i).getId()) == hotspotDataList.get(i).getId()) {
                    circleImageView.clearColorFilter();
                    imageView.setImageResource(R.drawable.ic_home_circle_bg);
                    HomeStageModel.SectionData.HotspotData hotspotData = AppUtils.jsonToHotspot(AppPreferences.getHomePotData(hotspotDataList.get(i).getId()));
                    Log.d("45camera", "====hotspotData==" + hotspotData.toString());
                    Picasso.with(getContext()).load(hotspotData.getIcon()).placeholder(R.drawable.bg_explorer_normal).into(circleImageView);
                    circleImageView.setTag(hotspotData);

                } else {
                    circleImageView.clearColorFilter();
                    // Red, green and blue each become the same weighted sum of the source channels
                    // while alpha passes through, so the icon draws in gray.
                    float[] colorMatrix = {
                            0.39f, 0.59f, 0.11f, 0, 0,
                            0.39f, 0.59f, 0.11f, 0, 0,
                            0.39f, 0.59f, 0.11f, 0, 0,
                            0, 0, 0, 1, 0};
                    ColorFilter colorFilter = new ColorMatrixColorFilter(new ColorMatrix(colorMatrix));
                    circleImageView.setColorFilter(colorFilter);
                    imageView.setImageResource(R.drawable.ic_home_circle_gray_bg);
                    Picasso.with(getContext()).load(hotspotDataList.get(i).getIcon()).placeholder(R.drawable.bg_explorer_normal).into(circleImageView);
                    circleImageView.setTag(hotspotDataList.get(i));
                    // A saved click record with a matching id overrides the gray state: the filter
                    // is cleared and the record's icon is loaded, while the tag still holds the
                    // list entry.
                    List<IconModel> iconModelList = AppPreferences.loadIconList("homeClickPotData");
                    if (iconModelList != null) {
                        for (int j = 0; j < iconModelList.size(); j++) {
                            IconModel iconModel = iconModelList.get(j);
                            if (iconModel.getId() == hotspotDataList.get(i).getId()) {
                                circleImageView.clearColorFilter();
                                imageView.setImageResource(R.drawable.ic_home_circle_bg);
                                Picasso.with(getContext()).load(iconModel.getIcon()).placeholder(R.drawable.bg_explorer_normal).into(circleImageView);
                                circleImageView.setTag(hotspotDataList.get(i));
                            }
                        }
                    }
                }

                // Rule one: in section 0, when the first hotspot has no stored value, index 0 is
                // the one to animate.
                if (AppPreferences.getHomePot(hotspotDataList.get(0).getId()) == 0 && sectionId == 0) {
                    maxIndex = -1;
                }
                // Rule two: a saved hotspot followed by an unsaved one makes the follower animate.
                // With hotspots 0 and 1 saved and 2 not, i = 1 sets maxIndex to 1, and i = 2 then
                // matches 1 + 1. The size check keeps i + 1 inside the list.
                if (AppPreferences.getHomePot(hotspotDataList.get(i).getId()) == hotspotDataList.get(i).getId()) {
                    if (hotspotDataList.size() > i + 1 && AppPreferences.getHomePot(hotspotDataList.get(i + 1).getId()) == 0) {
                        maxIndex = i;
                    }
                }

                if (i == maxIndex + 1) {
                    // Ring and icon each load their own copy of pot_scale so both views run it.
                    Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.pot_scale);
                    imageView.setAnimation(scaleAnim);
                    scaleAnim.start();

                    scaleAnim = AnimationUtils.loadAnimation(context, R.anim.pot_scale);
                    circleImageView.setAnimation(scaleAnim);
                    scaleAnim.start();
                }
                circleImageView.setId(circleImageView.getId());
                imageView.setId(imageView.getId());
                // The ring is added first so the icon draws above it.
                this.addView(imageView);
                this.addView(circleImageView);
                circleImageView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (potClickListener != null) {
                            HomeStageModel.SectionData.HotspotData hotspotData = (HomeStageModel.SectionData.HotspotData) circleImageView.getTag();
                            potClickListener.onHotspotClick(hotspotData);
                        }
                    }
                });
                // The dialog is dismissed only inside the loop, so with a null or empty list, or
                // when offline, the caller must dismiss it.
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        }
    }


    public interface PotClickListener {
        void onHotspotClick(HomeStageModel.SectionData.HotspotData data);
    }


}
