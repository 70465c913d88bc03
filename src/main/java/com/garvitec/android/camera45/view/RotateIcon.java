/*
 * A horizontal strip with one round icon for each group of six plant entries, all loading the same
 * image URL through Picasso. Each icon starts gray and half transparent. A group counts as
 * complete when every entry's id matches the id stored in AppPreferences. Complete groups with no
 * stored flag (-1) get a flag and are queued to play a scale animation and turn colored once the
 * adapter reports its animations are done. Other complete groups turn colored at once, and
 * incomplete groups get a flag of true.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.illustrated.adapter.PlantIconAdapter;
import com.garvitec.android.camera45.model.IllustrationListModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RotateIcon extends LinearLayout {
    private Context context;

    public RotateIcon(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
    }


    /**
     * Clears old icons before rebuilding. A null list leaves the strip empty, and an empty list
     * gives zero pages.
     */
    public void loadIcons(final int illutrationId,List<IllustrationListModel.IllustrationList.PlantList> plantLists, final String url,final PlantIconAdapter plantIconAdapter) {
        removeAllViews();
        if (plantLists != null) {
            Integer pages = 0;
            final List<CircleImageView> pendingIcons = new ArrayList<CircleImageView>();
            // Rounds the page count up, so 14 entries give 14/6 + 1 = 3 pages and 12 entries give
            // exactly 2.
            if (plantLists.size() % 6 == 0) {
                pages = plantLists.size() / 6;
            } else {
                pages = (plantLists.size() / 6) + 1;
            }

            for (int i = 0; i < pages; i++) {
                final CircleImageView circleImageView = new CircleImageView(context);
                LayoutParams layoutParams=new LayoutParams(getResources().getDimensionPixelSize(R.dimen.width_23),getResources().getDimensionPixelSize(R.dimen.width_23));
                circleImageView.setLayoutParams(layoutParams);
                // Drops any earlier filter before the grayscale one is applied.
                circleImageView.clearColorFilter();
                //using the color matrix to change the image into gray scale
                ColorMatrix colorMatrix= new ColorMatrix(
                        new float[] {
                                .39f, .59f, .11f, 0, 0,
                                .39f, .59f, .11f, 0, 0,
                                .39f, .59f, .11f, 0, 0,
                                0,    0,    0,    1, 0,
                        }
                );
                circleImageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                // Alpha 128 is about half of 255. The clear-filter paths below do not restore it.
                circleImageView.setImageAlpha(128);


                if (allItemsCached(i,plantLists)) {
                    int value=AppPreferences.getIllustrationCid(illutrationId+"",i);
                    if(value ==-1){
                        AppPreferences.setIllustrationCid(illutrationId+"",i,false);
                        // The same pendingIcons list is captured by every listener this loop
                        // creates, so whichever listener runs animates every page queued during
                        // this call.
                        pendingIcons.add(circleImageView);
                        plantIconAdapter.setOnAnimationsFinishedListener(new PlantIconAdapter.OnAnimationsFinishedListener() {
                            @Override
                            public void onAnimationsFinished() {
                                for (CircleImageView icon : pendingIcons) {
                                    playBackScaleAnimation(icon);
                                    icon.clearColorFilter();
                                }
                            }
                        });
                    }else{
                        circleImageView.clearColorFilter();
                    }

                }else{
                    // An incomplete page is flagged true, so it is not -1 when it later becomes
                    // complete and skips the animation path.
                    AppPreferences.setIllustrationCid(illutrationId+"",i,true);
                }
                Log.d("45camera","======///value"+AppPreferences.getIllustrationCid(illutrationId+"",i));



                Picasso.with(getContext()).load(url).placeholder(R.drawable.bg_explorer_normal).resize(getResources().getDimensionPixelSize(R.dimen.width_23),getResources().getDimensionPixelSize(R.dimen.width_23)).into(circleImageView);
                circleImageView.setTag(url);
                circleImageView.setId(circleImageView.getId());
                addView(circleImageView);
            }
        }
    }
    int pageEnd;
    int matchCount=0;
    /**
     * Checks page i, which covers entries i*6 up to but not including pageEnd. For 14 entries and
     * i=2, pageEnd is 14, so entries 12 and 13 must both match. pageEnd and matchCount are shared
     * fields, so calls must not overlap.
     */
    private boolean allItemsCached(int i,List<IllustrationListModel.IllustrationList.PlantList> idList) {
        if((i+1)*6>=idList.size()){
            pageEnd=idList.size();
        }else{
            pageEnd=(i+1)*6;
        }
       for(int j=i*6;j<pageEnd;j++){
           if(AppPreferences.getIllustrationId(idList.get(j).getId()) ==idList.get(j).getId()){
               matchCount++;
           }
       }
       // matchCount is reset on both branches so the next page's count starts from zero.
       if(matchCount ==pageEnd-(i*6)){
           matchCount=0;
           return true;
       }else{
            matchCount=0;
            return false;
       }


    }

    /**
     * Loads the back_scale animation and removes the icon's color filter again when it ends.
     * loadIcons has already cleared the filter by the time this runs.
     */
    private void playBackScaleAnimation(final CircleImageView circleImageView){

        Animation animation= AnimationUtils.loadAnimation(context,R.anim.back_scale);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                circleImageView.clearColorFilter();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        circleImageView.startAnimation(animation);
    }


}
