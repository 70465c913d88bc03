/*
 * Binds a list of Friend objects to rows showing a name, a phone line that appears only when
 * non-empty, and an avatar loaded by Picasso over a default image. Each row's delete button
 * reports its row position to an OnDeleteListener. getView makes a new click listener for every
 * bind, and setFriends swaps in a new list and redraws.
 */
package com.garvitec.android.camera45.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.user.FriendManageActivity;
import com.garvitec.android.camera45.domain.Friend;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 朋友管理适配器.
 *
 */
public class FriendAdapter extends BaseAdapter {

    private List<Friend> friends;
    private Context context;
    private LayoutInflater inflater;

    private OnDeleteListener listener;
    /**
     * Holder of the row currently being bound; getView sets it before bindView reads it.
     */
    private FriendViewHolder holder;

    public FriendAdapter(FriendManageActivity context, List<Friend> friends) {
        this.friends = friends;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    public Friend getFriend(int position) {
        return friends.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.activity_friend_manage_list_item, parent, false);
            holder = new FriendViewHolder(contentView);
        } else {
            holder = (FriendViewHolder) contentView.getTag();
        }
        // A new listener on each bind means a recycled row reports the position it shows now, not
        // the one it was first created for.
        holder.deleteView.setOnClickListener(new DeleteClickListener(position));
        bindView(position, friends.get(position));
        return contentView;
    }

    private void bindView(int position, Friend friend) {
        holder.nameView.setText(friend.name);
        // Both branches set visibility because a recycled row may still be hidden from an earlier
        // friend with no phone; GONE also removes the line's space.
        if (!TextUtils.isEmpty(friend.phoneNum)) {
            holder.phoneView.setVisibility(View.VISIBLE);
            holder.phoneView.setText(friend.phoneNum);
        } else {
            holder.phoneView.setVisibility(View.GONE);
        }
        // The placeholder shows until the avatar loads, and binding into the same view again
        // replaces any earlier load for it.
        Picasso.with(context).load(friend.avatar).placeholder(R.drawable.avatar_normal).into(holder.avatarView);
    }

    /**
     * The adapter keeps this list itself, so positions given to OnDeleteListener index into it.
     */
    public void setFriends(List<Friend> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    public List<Friend> getFriends() {
        return friends;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    class FriendViewHolder {
        McTextView nameView;
        McTextView phoneView;
        McImageView deleteView;
        CircleImageView avatarView;

        public FriendViewHolder(View convertView) {
            nameView = (McTextView) convertView.findViewById(R.id.friend_name);
            phoneView = (McTextView) convertView.findViewById(R.id.friend_phone);
            deleteView = (McImageView) convertView.findViewById(R.id.delImg);
            avatarView = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(this);
        }
    }

    public class DeleteClickListener implements View.OnClickListener {

        private int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // A tap does nothing until setOnDeleteListener has been called.
            if (listener == null) {
                return;
            }
            listener.onDelete(position);
        }
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
