/*
 * Shows a list of home stage sections, one row per SectionData. Each row has a Picasso-loaded
 * background, a lottie animation layer and a hotspot layer, and the last two are sized from the
 * section's width. updateStages supplies the list and a LoadingDialog and redraws every row. Each
 * view holder registers itself with its two custom views and forwards hotspot clicks and the four
 * gift clicks to the matching adapter-level listener. Those listeners must be set through the
 * setters before a click arrives, because the forwarding calls them directly.
 */
package com.garvitec.android.camera45.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.dialog.LoadingDialog;
import com.garvitec.android.camera45.model.HomeStageModel;
import com.garvitec.android.camera45.view.HomeAnimationPot;
import com.garvitec.android.camera45.view.HomeStagePot;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeStageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<HomeStageModel.SectionData> stages;
    /**
     * Handed to every row's hotspot layer together with the row position.
     */
    private LoadingDialog stageListener;
    
    private HotspotClickListener hotspotListener;
    public interface HotspotClickListener {
        void onHotspotClick(HomeStageModel.SectionData.HotspotData hotspotData);
    }
    
    private OneGiftListener oneGiftListener;
    public interface OneGiftListener {
        void onOneGift();
    }
    
    private TwoGiftListener twoGiftListener;
    public interface TwoGiftListener {
        void onTwoGift();
    }
    
    private ThreeGiftListener threeGiftListener;
    public interface ThreeGiftListener {
        void onThreeGift();
    }
    
    private FourGiftListener fourGiftListener;
    public interface FourGiftListener {
        void onFourGift();
    }
    
    /**
     * Until updateStages is called, stages is null, so getItemCount reports 0 and no row is bound.
     */
    public HomeStageAdapter(Context context) {
        this.context = context;
    }
    
    /**
     * Stores the list reference and the dialog, then notifyDataSetChanged rebinds all visible
     * rows. Editing the list later without calling this leaves the rows stale.
     */
    public void updateStages(
        Context context,
        List<HomeStageModel.SectionData> stages,
        LoadingDialog listener)
    {
        this.context = context;
        this.stages = stages;
        this.stageListener = listener;
        notifyDataSetChanged();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CityViewHolder.
        CityViewHolder viewHolder = (CityViewHolder) holder;
        
        // 加载背景
        Picasso.with(context).load(stages.get(position).getBg()).into(viewHolder.cityImage);
        
        // The same section width goes to both overlay views, so the lottie items and hotspots are
        // laid out against one width.
        viewHolder.animationView.loadLottieItems(stages.get(position).getLottie(), stages.get(position).getWidth());
        
        // The position tells the hotspot layer which section it shows. It is passed again on every
        // bind because holders are reused for different sections.
        viewHolder.stageLine.loadHotspots(stages.get(position).getHotspot(), stages.get(position).getWidth(), position, stageListener);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.recy_city, null);
        return new CityViewHolder(itemView);
    }
    
    @Override
    public int getItemCount() {
        // A null list before the first updateStages counts as empty rather than failing.
        if (stages == null) {
            return 0;
        } else {
            return stages.size();
        }
    }
    
    public void setHotspotClickListener(HotspotClickListener listener) {
        this.hotspotListener = listener;
    }
    
    public void setOneGiftListener(OneGiftListener listener) {
        this.oneGiftListener = listener;
    }
    
    public void setTwoGiftListener(TwoGiftListener listener) {
        this.twoGiftListener = listener;
    }
    
    public void setThreeGiftListener(ThreeGiftListener listener) {
        this.threeGiftListener = listener;
    }
    
    public void setFourGiftListener(FourGiftListener listener) {
        this.fourGiftListener = listener;
    }
    
    /**
     * Bridges the custom views' callbacks to the adapter's listeners. The listeners are registered
     * once per holder, so they keep working after the holder is rebound to another section.
     */
    private class CityViewHolder extends RecyclerView.ViewHolder implements
        HomeAnimationPot.FourGiftListener,
        HomeAnimationPot.OneGiftListener,
        HomeAnimationPot.ThreeGiftListener,
        HomeAnimationPot.TwoGiftListener,
        HomeStagePot.PotClickListener
    {
        private ImageView cityImage;
        private HomeStagePot stageLine;
        private HomeAnimationPot animationView;
        
        public CityViewHolder(View itemView) {
            super(itemView);
            cityImage = (ImageView) itemView.findViewById(R.id.cityImg);
            stageLine = (HomeStagePot) itemView.findViewById(R.id.lineImg);
            animationView = (HomeAnimationPot) itemView.findViewById(R.id.animationPot);
            
            stageLine.setPotClickListener(this);
            
            animationView.setOneGiftListener(this);
            animationView.setTwoGiftListener(this);
            animationView.setThreeGiftListener(this);
            animationView.setFourGiftListener(this);
        }
        
        @Override
        public void onHotspotClick(HomeStageModel.SectionData.HotspotData data) {
            // The hotspot data comes from HomeStagePot for the section currently bound to this
            // holder.
            hotspotListener.onHotspotClick(data);
        }
    
        /**
         * HomeAnimationPot's onXxxGiftClick callbacks map one-to-one onto the adapter's onXxxGift
         * listeners.
         */
        @Override
        public void onOneGiftClick() {
            oneGiftListener.onOneGift();
        }
    
        @Override
        public void onTwoGiftClick() {
            twoGiftListener.onTwoGift();
        }
    
        @Override
        public void onThreeGiftClick() {
            threeGiftListener.onThreeGift();
        }
    
        @Override
        public void onFourGiftClick() {
            fourGiftListener.onFourGift();
        }
    }
}
