/*
 * Thin LottieAnimationView subclass: setJsonName loads an animation from assets and starts it at
 * once, setLoop forwards to loop, and release removes the animator listeners and cancels playback.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Lottie view that plays an asset animation as soon as it is named.
 */
public class AnimationView extends LottieAnimationView {

    public AnimationView(Context context) {
        super(context);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJsonName(String assetName) {
        setAnimation(assetName);
        playAnimation();
    }

    public void setLoop(boolean loop) {
        loop(loop);
    }

    public void release() {
        removeAllAnimatorListeners();
        cancelAnimation();
    }
}
