/*
 * Shows a stack of round friend thumbnails that overlap 20 px apart. On the first tap the stack
 * spreads out across the view, and later taps report the tapped friend. showFriends rebuilds the
 * children and resets the state to closed. onClick either starts animateSpread or forwards the
 * child's PoiFriend tag to the listener. animateSpread moves each child's leftMargin and switches
 * the state to open when it ends, relying on the friends list and the child order that showFriends
 * set up, so showFriends must run first.
 */
package com.garvitec.android.camera45.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.PoiFriend;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片组控件
 * 支持动画，展开图片组
 */
public class FriendsImageGroupView extends FrameLayout implements View.OnClickListener {

    /**
     * Receives the PoiFriend stored as the tag of a tapped child, and only once the group is open.
     */
    private OnFriendClickListener imageClickListener;
    /**
     * The list from the last showFriends call; animateSpread uses its size to pair each child with
     * a target margin.
     */
    private List<PoiFriend> friends;

    @Override
    public void onClick(View v) {
        // While the state is ANIMATING, a tap matches neither branch and is ignored, so a second
        // tap during the 500 ms spread neither restarts it nor fires the listener.
        if (state == STATE_CLOSE) {
            animateSpread();
        } else if (state == STATE_OPEN) {
            if (imageClickListener != null) {
                imageClickListener.onFriendClick((PoiFriend) v.getTag());
            }
        }
    }

    private static final int STATE_CLOSE = 0;
    private static final int STATE_ANIMATING = 1;
    private static final int STATE_OPEN = 2;
    /**
     * The state moves CLOSE to ANIMATING to OPEN through the spread listener. showFriends sets it
     * back to STATE_CLOSE.
     */
    private int state = STATE_CLOSE;

    /**
     * Fallback size in px, which the constructor replaces with the height_50 dimension; each child
     * is a square of this side.
     */
    private int itemWidth = 200;

    public FriendsImageGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItemWidth();
    }

    public void initItemWidth() {
        itemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.height_50);
        Log.d("FriendsImageGroupView", "image item width:" + itemWidth);
    }

    public void setImageClickListener(OnFriendClickListener listener) {
        imageClickListener = listener;
    }

    /**
     * 显示图片组，需要提供相关图片组信息
     */
    public void showFriends(List<PoiFriend> friends) {
        this.friends = friends;
        removeAllViews();
        state = STATE_CLOSE;

        if (friends == null) {
            return;
        }

        // Friends are added from last to first, so friend 0 is added last, drawn on top and placed
        // at leftMargin 0. Friend i sits at i * 20, so the third friend is at 40 px.
        for (int i = friends.size() - 1; i >= 0; i--) {
            PoiFriend friend = friends.get(i);
            CircleMarkerImageView imageView = new CircleMarkerImageView(getContext());
            imageView.setBackgroundColor(Color.WHITE);
            imageView.fillEnabled = false;
            imageView.borderWidth = 5;
            imageView.setTag(friend);
            LayoutParams params = new LayoutParams(itemWidth, itemWidth);
            params.leftMargin = i * 20;
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(this);
            Picasso.with(getContext())
                    .load(friend.getThumbPath())
                    .placeholder(R.drawable.bg_explorer_normal)
                    .into(imageView);
            addView(imageView);
        }
    }

    private void animateSpread() {
        // 计算group内每张图片展开后的位置，只有左边距变化
        int gap = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 6;
        int count = friends.size();
        AnimatorSet set = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        int index = 0;
        // Walks children from the last added back to the first, so friend 0 goes to 0, the next to
        // gap, and so on. With three friends and gap 100, friends 0, 1 and 2 get margins 0, 100
        // and 200.
        for (int i = count - 1; i >= 0; i--) {
            int leftMargin = index * gap;
            index++;
            View view = getChildAt(i);
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, leftMargin);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Changing the shared LayoutParams alone does not move the child;
                    // requestLayout makes the frame lay it out at the new margin on each animation
                    // frame.
                    params.leftMargin = (int) animation.getAnimatedValue();
                    view.requestLayout();
                }
            });
            animator.setDuration(500);
            animatorList.add(animator);
        }

        set.playTogether(animatorList);

        // Start sets ANIMATING and end sets OPEN; a cancel leaves the state as it was.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                state = STATE_ANIMATING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATE_OPEN;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();

    }

    public interface OnFriendClickListener {
        void onFriendClick(PoiFriend friend);
    }

}
