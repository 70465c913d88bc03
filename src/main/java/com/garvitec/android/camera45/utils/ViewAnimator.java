package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ViewAnimator {
	
	private static int animationResId;
	
	/**
	 * This method plays animation for a given view
	 *
	 * @param context
	 *            The context.
	 * @param view
	 *            The view which you want to apply animation.
	 * @param animResId
	 *            The animation resource id array.
	 * @param index
	 *            The animation index you want to apply to the view.
	 */
	public static void playAnimation(Context context, View view, int[] animResId, int index) {
		// A null view does nothing.
		if (view == null) {
			return;
		}
		// Only indexes 0 to 3 choose a new resource, and animResId must have an entry at that
		// index. Any other index reuses the id from the previous call, which is shared by all
		// callers because the field is static.
		if (index == 0) {
			animationResId = animResId[0];
		} else if (index == 1) {
			animationResId = animResId[1];
		} else if (index == 2) {
			animationResId = animResId[2];
		} else if (index == 3) {
			animationResId = animResId[3];
		}

		Animation animation = AnimationUtils.loadAnimation(context, animationResId);
		view.setAnimation(animation);
		animation.start();
	}

}
