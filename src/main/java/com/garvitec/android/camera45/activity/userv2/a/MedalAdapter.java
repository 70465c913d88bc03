/*
 * Shows a list of drawable resource ids as square images, each 30% of the screen width wide.
 * Nothing is shown until updateData supplies a list, because getItemCount returns 0 while the list
 * is null. updateData replaces both the list and the context and then redraws every row.
 */
package com.garvitec.android.camera45.activity.userv2.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;

import java.util.List;

public class MedalAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Integer> medalIds;
    private int itemSize;

    public MedalAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * The list is kept by reference, not copied. A null list gives zero rows.
     */
    public void updateData(Context context, List<Integer> medalIds) {
        this.medalIds = medalIds;
        this.context = context;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MedalViewHolder holder = (MedalViewHolder) viewHolder;

        // Each entry is used directly as a drawable resource id.
        int resId = medalIds.get(position);
        holder.imageView.setImageResource(resId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.medal_img_list, null);

        return new MedalViewHolder(photoView);
    }

    @Override
    public int getItemCount() {
        return medalIds == null ? 0 : medalIds.size();
    }

    private class MedalViewHolder extends RecyclerView.ViewHolder {

        private McImageView imageView;

        public MedalViewHolder(View itemView) {
            super(itemView);

            imageView = (McImageView) itemView.findViewById(R.id.img);
            // Recomputed in every holder from the current context. For example, a screen 1080 px
            // wide gives (int)(1080 × 0.3) = 324 px per side.
            itemSize = (int) (AppUtils.getScreenWidth(context) * 0.3);

            imageView.getLayoutParams().width = itemSize;
            imageView.getLayoutParams().height = itemSize;
        }

    }
}
