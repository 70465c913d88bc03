/*
 * Binds plant icons into a grid and draws each one grayscale at half opacity unless its stored
 * preference state changes that. For a plant whose id AppPreferences reports as matching and not
 * yet seen, binding marks it seen and plays a four-step scale animation chain on the icon. A light
 * animation is overlaid during steps two to four, and OnAnimationsFinishedListener is notified at
 * the end. Each holder keeps the plant it currently shows, and both the click handler and the
 * animation chain read that field, so they act on the plant bound now rather than the one bound
 * when the listener was made. Icons are fetched with Picasso.
 */
package com.garvitec.android.camera45.activity.illustrated.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.IllustrationListModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.OnSingleClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlantIconAdapter extends RecyclerView.Adapter{

    /**
     * Used to load animations, to measure the screen width, for resources and for Picasso.
     */
    private Context context;
    private List<IllustrationListModel.IllustrationList.PlantList> plants;

    int parentWidth;
    int parentHeight;
    /**
     * Set to 10% of the screen width and rewritten by every new holder with the same value; for
     * example, a 1080 px screen gives 108.
     */
    int itemSize;
    private OnPlantClickListener clickListener;
    /**
     * Called when an animation chain ends, whether it ran all four steps or stopped after the
     * first.
     */
    private OnAnimationsFinishedListener animationListener;

    public interface OnPlantClickListener {
        void onPlantClick(IllustrationListModel.IllustrationList.PlantList plant);
    }

    public interface OnAnimationsFinishedListener{
        void onAnimationsFinished();
    }

    public PlantIconAdapter(Context context, List<IllustrationListModel.IllustrationList.PlantList> plants){
        this.context = context;
        this.plants = plants;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders are reused across positions, so plant is reset here first. The animation
        // callbacks compare against this field later.
        final PlantIconHolder iconHolder = ((PlantIconHolder) holder);
        iconHolder.plant = plants.get(position);
        iconHolder.iconImage.clearColorFilter();
        // grayscale filter
        ColorMatrix matrix = new ColorMatrix(new float[] {
                .3f, .59f, .11f, 0, 0,
                .3f, .59f, .11f, 0, 0,
                .3f, .59f, .11f, 0, 0,
                0f, 0f, 0f, 1f, 0 });
        // Each of R, G and B becomes 0.3R + 0.59G + 0.11B, and alpha passes through unchanged. For
        // example, pure red (255,0,0) becomes grey at 76.5 per channel with alpha still 255.
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iconHolder.iconImage.setColorFilter(filter);
        // 128 out of 255 draws the icon at about half opacity.
        iconHolder.iconImage.setImageAlpha(128);

        // Animation and colour are considered only when getIllustrationId returns the plant's own
        // id. Otherwise the icon stays grayscale and the light overlay is hidden.
        if(AppPreferences.getIllustrationId(plants.get(position).getId()) == plants.get(position).getId()){
            // A seen-id of zero means the chain has not played for this plant. The id is written
            // before the animation starts, so once getSeeIllustrationId returns it, later binds
            // take the colour branch instead of replaying.
            if(AppPreferences.getSeeIllustrationId(plants.get(position).getId()) == 0){
                AppPreferences.setSeeIllustrationId(plants.get(position).getId());
                // Captured so that the end of the first step can tell whether the holder has since
                // been rebound to another plant.
                final IllustrationListModel.IllustrationList.PlantList boundPlant = iconHolder.plant;
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.illustration_scale1);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // If scrolling recycled the holder during step one, the chain stops here.
                        // It still reports finished, so every started chain reports exactly once.
                        if(iconHolder.plant != boundPlant){
                            if(animationListener!=null)animationListener.onAnimationsFinished();
                            return;
                        }
                        Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.illustration_scale2);
                        anim2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Step two is where the icon turns to colour and the light overlay
                                // appears. The overlay is sized to the same 10% of screen width as
                                // the item; for example, a 1080 px screen gives a 108 px square.
                                iconHolder.iconImage.clearColorFilter();
                                iconHolder.lightLayout.setVisibility(View.VISIBLE);
                                iconHolder.lightAnimation.startLoading(true);

                                int size = (int)(0.1 * AppUtils.getScreenWidth(context));
                                iconHolder.lightAnimation.setLayoutCentered(size, size);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Each step is started from the previous step's onAnimationEnd, so
                                // the four scale animations play strictly in order on the same
                                // icon.
                                Animation anim3 = AnimationUtils.loadAnimation(context, R.anim.illustration_scale3);
                                anim3.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        Animation anim4 = AnimationUtils.loadAnimation(context, R.anim.illustration_scale4);
                                        anim4.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // The final step hides and stops the light overlay
                                                // before reporting that the chain has finished.
                                                iconHolder.lightLayout.setVisibility(View.GONE);
                                                iconHolder.lightAnimation.stopLoading();

                                                if(animationListener!=null)animationListener.onAnimationsFinished();
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });

                                        iconHolder.iconImage.startAnimation(anim4);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });

                                iconHolder.iconImage.startAnimation(anim3);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        iconHolder.iconImage.startAnimation(anim2);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                iconHolder.iconImage.startAnimation(anim);
            }else{
                // Already seen: the icon is shown in colour, with no overlay and no animation.
                iconHolder.iconImage.clearColorFilter();
                iconHolder.lightLayout.setVisibility(View.GONE);
            }
        }else{
            // Not matching: no overlay, and the grayscale filter set above stays.
            iconHolder.lightLayout.setVisibility(View.GONE);
        }

        // The tag holds the plant object bound at this position.
        iconHolder.iconImage.setTag(plants.get(position));
        // Picasso fetches the icon and resizes it to a square of width_40 pixels on each side. The
        // load completes asynchronously, so the image can arrive after the filter and animation
        // setup above.
        Picasso.with(context)
                .load(plants.get(position).getIcon())
                .resize(context.getResources().getDimensionPixelSize(R.dimen.width_40), context.getResources().getDimensionPixelSize(R.dimen.width_40))
                .into(iconHolder.iconImage);
    }

    @Override
    public int getItemCount() {
        // A null plant list yields an empty grid.
        return plants == null ? 0 : plants.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The layout is inflated with no parent, so XML layout_ attributes on its root are not
        // applied. The holder sizes its views itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.illustration_icon, null);
        parentHeight = viewGroup.getHeight();
        parentWidth = viewGroup.getWidth();
        return new PlantIconAdapter.PlantIconHolder(v);
    }

    public void setOnPlantClickListener(OnPlantClickListener listener) {
        // IllustrationListAdapter registers itself here every time it binds a row.
        this.clickListener = listener;
    }

    public void setOnAnimationsFinishedListener(OnAnimationsFinishedListener listener){
        this.animationListener = listener;
    }

    private class PlantIconHolder extends RecyclerView.ViewHolder {
        /**
         * Rewritten on every bind. The click handler and the animation callbacks read it at run
         * time.
         */
        private IllustrationListModel.IllustrationList.PlantList plant;
        private CircleImageView iconImage;
        private FrameLayout lightLayout;
        private RelativeLayout relView;
        private AnimationLoadingView lightAnimation;

        public PlantIconHolder(View view) {
            super(view);
            iconImage = (CircleImageView) view.findViewById(R.id.img);
            lightLayout = (FrameLayout) view.findViewById(R.id.lightLayout);
            relView = (RelativeLayout) view.findViewById(R.id.relView);

            // The same square, 10% of the screen width, is applied to relView and lightLayout so
            // that the icon and its light overlay cover the same area.
            itemSize = (int)(0.1 * AppUtils.getScreenWidth(context));
            relView.getLayoutParams().width = itemSize;
            relView.getLayoutParams().height = itemSize;
            lightLayout.getLayoutParams().width = itemSize;
            lightLayout.getLayoutParams().height = itemSize;

            // Each holder builds its loading view once and keeps it, so binds only start, stop or
            // show it.
            lightAnimation = new AnimationLoadingView(context);
            lightLayout.addView(lightAnimation);
            lightAnimation.setJsonName("illsutrationLightAnimation.json");

            view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Reads plant at tap time, which gives the plant currently bound rather than
                    // the one shown when the holder was created. If no listener is set, the tap is
                    // dropped.
                    if(clickListener != null)clickListener.onPlantClick(plant);
                }
            });
        }
    }
}
