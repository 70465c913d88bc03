/*
 * Wraps a Lottie animation as a loading indicator that shows and hides itself. Each constructor
 * installs one listener that makes the view visible when the animation starts or repeats. On a
 * natural end the listener either hides the view and tells the EndClickListener or, with
 * keepVisible, leaves it shown, while a cancel only hides it. The default content is the
 * ocloading0.json asset at normal speed, started with startLoading or playRepeatedly and
 * optionally centered through setLayoutCentered.
 */
package com.garvitec.android.camera45.view;

import android.animation.Animator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

public class AnimationLoadingView extends LottieAnimationView {

  private EndClickListener endListener;
    private boolean loading = false;
  /**
   * Read at callback time; only the three-argument constructor sets it, so every other instance
   * hides itself when the animation ends.
   */
  private boolean keepVisible = false;
  private Animator.AnimatorListener animatorListener;

  public AnimationLoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAnimation(context);
  }

  public AnimationLoadingView(Context context) {
    super(context);
    initAnimation(context);
  }

    /**
     * @param keepVisible 动画播放结束时保持可见.
     */
    public AnimationLoadingView(Context context, boolean keepVisible) {
        super(context);
        this.keepVisible = keepVisible;
        initAnimation(context);
    }

  private void initAnimation(Context context) {
        getDuration();
        if (animatorListener == null) {
            animatorListener = new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A looping animation never ends, so this branch and the end listener run only
                    // for finite plays.
                    if (!keepVisible) {
                        setVisibility(GONE);
                        if (endListener != null) {
                            endListener.onEnd();
                        }
                    } else {
                        setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    setVisibility(VISIBLE);
                }
            };
        }

    	// Registered once per instance, because initAnimation runs only from the constructors.
    	addAnimatorListener(animatorListener);
    	// Loaded by asset file name; setJsonName can swap it later.
    	setJsonName("ocloading0.json");
    	setSpeed(1.0f);
  }

  public void setOnEndClickListener(EndClickListener listener) {
        endListener = listener;
  }

  /**
   * Needs layout params already set: if getLayoutParams returns null, the size assignment throws
   * and the exception is only logged. The constraint value 0 is the parent id, so all four sides
   * are pinned to the parent; other param types just get the new size.
   */
  public void setLayoutCentered(int width, int height) {
    try {
      ViewGroup.LayoutParams params = getLayoutParams();

      if (params instanceof RelativeLayout.LayoutParams) {
        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
      } else if (params instanceof LinearLayout.LayoutParams) {
        ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
      } else if (params instanceof FrameLayout.LayoutParams) {
        ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
      } else if (params instanceof ConstraintLayout.LayoutParams) {
        ((ConstraintLayout.LayoutParams) params).leftToLeft = 0;
        ((ConstraintLayout.LayoutParams) params).topToTop = 0;
        ((ConstraintLayout.LayoutParams) params).rightToRight = 0;
        ((ConstraintLayout.LayoutParams) params).bottomToBottom = 0;
      }

      params.height = height;
      params.width = width;
      setLayoutParams(params);
    } catch (Exception e) {
      Log.e("LoadingView", "params is null before using");
    }
  }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
    }

    /**
     * @param loop 是否无限循环播放.
     */
    public void startLoading(boolean loop) {
        // With loop true the animation repeats until stopLoading, so onAnimationEnd never fires.
        loop(loop);
        super.playAnimation();
        setVisibility(VISIBLE);
    }

    public void stopLoading() {
        loop(false);
        // Cancelling triggers onAnimationCancel, which hides the view without notifying
        // endListener.
        super.cancelAnimation();
      setVisibility(GONE);
    }

    /**
     * @param repeat repeatCount, -1 endless loop
     * */
    public void playRepeatedly(int repeat) {
        // The repeat count counts extra plays, so 2 plays three times in total before the end
        // callback runs.
        setRepeatCount(repeat);
    	super.playAnimation();
        setVisibility(VISIBLE);
  }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
    }

    public void setJsonName(String filename) {
        super.setAnimation(filename);
    }

  @Override
  public void setAnimationFromUrl(String url) {
    super.setAnimationFromUrl(url);
  }

    /**
     * Folder of image assets that the loaded JSON animation refers to.
     */
    public void setImageFolder(String folder) {
        super.setImageAssetsFolder(folder);
    }

    public interface EndClickListener {
        void onEnd();
    }
}
