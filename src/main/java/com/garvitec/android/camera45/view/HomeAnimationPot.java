/*
 * Clears this frame and refills it with one inflated Lottie item for each entry in the list,
 * sizing and placing each item from design coordinates scaled by screen width over scaleWidth.
 * When the device is offline it only clears. The first item alone gets a touch handler: it records
 * where a finger went down and, on release, tests that point against four fixed design-unit boxes,
 * then calls the matching gift listener if one is set. Listeners are read at release time, so the
 * four setters work before or after loading.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.HomeStageModel;
import com.garvitec.android.camera45.utils.AppUtils;

import java.util.List;

public class HomeAnimationPot extends FrameLayout {

    private Context context;
    private OneGiftListener oneGiftListener;
    private TwoGiftListener twoGiftListener;
    private ThreeGiftListener threeGiftListener;
    private FourGiftListener fourGiftListener;

    /**
     * Shared by the first item's touch handler across events. The down point is kept until the
     * next press and is the only point tested on release, so where the finger lifts does not
     * matter.
     */
    float touchDownX, touchDownY, touchMoveX, touchMoveY;

    public HomeAnimationPot(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Each call starts from an empty frame, so calling it again replaces earlier items instead of
     * stacking them, and a null list leaves the frame empty. scaleWidth is the width of the design
     * space that x, y and the touch boxes are given in, and it is the divisor in every scaled
     * value.
     */
    public void loadLottieItems(List<HomeStageModel.SectionData.LottieData> lottieDataList, double scaleWidth) {
        this.removeAllViews();
        if (!AppUtils.isNetworkConnected(context))
            return;

        if (lottieDataList != null) {
            for (int i = 0; i < lottieDataList.size(); i++) {
                // Inflated with no parent, so the root's XML layout params are not applied;
                // addView later gives it the frame's default ones.
                View view = LayoutInflater.from(context).inflate(R.layout.home_lottie, null);

                FrameLayout frameLayout = view.findViewById(R.id.frameLayout);

                AnimationLoadingView animationView = view.findViewById(R.id.animation_view);

                animationView.setAnimationFromUrl(lottieDataList.get(i).getUrl());
                // Full width, with height kept at the item's aspect ratio. On a 1080 px screen, an
                // item 750 wide and 375 high gets 1080 * 375 / 750 = 540 px.
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) ((AppUtils.getScreenWidth(context) * lottieDataList.get(i).getHeight()) / lottieDataList.get(i).getWidth())));
                animationView.startLoading(true);

                // The margin params copy the width and height set just above, so the size survives
                // while the item moves to its scaled x and y. With x = 100, a 1080 px screen and
                // scaleWidth 750, leftMargin is 100 * 1080 / 750 = 144 px.
                ViewGroup.MarginLayoutParams margin1 = new ViewGroup.MarginLayoutParams(frameLayout.getLayoutParams());
                margin1.leftMargin = (int) ((lottieDataList.get(i).getX() * AppUtils.getScreenWidth(context)) / scaleWidth);
                margin1.topMargin = (int) ((lottieDataList.get(i).getY() * AppUtils.getScreenWidth(context)) / scaleWidth);
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(margin1);
                frameLayout.setLayoutParams(layoutParams1);
                animationView.setTag(lottieDataList.get(i));
                animationView.setActivated(true);
                this.addView(view);
                // Only index 0 listens for touches, so the gift boxes below are measured in that
                // item's own coordinates; no other item gets a handler here.
                if (i == 0) {
                    animationView.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                //Finger down action
                                case MotionEvent.ACTION_DOWN:
                                    //record coordinate values when finger down
                                    touchDownX = event.getX();
                                    touchDownY = event.getY();
                                    break;
                                //Finger move
                                case MotionEvent.ACTION_MOVE:
                                    //record coordinate values when finger move
                                    touchMoveX = event.getX();
                                    touchMoveY = event.getY();
                                    break;
                                //Finger up
                                case MotionEvent.ACTION_UP:
                                    // Each box is a design-unit rectangle multiplied by screen
                                    // width / scaleWidth. With a 1080 px screen and scaleWidth 750
                                    // the factor is 1.44, so this first box spans x 383.04 to
                                    // 480.96 and y 290.88 to 403.2. The four boxes do not overlap,
                                    // so one release fires at most one listener.
                                    if (touchDownX >= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 266 && touchDownX <= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 334
                                            && touchDownY >= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 202 && touchDownY <= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 280) {
                                       if(oneGiftListener!=null){
                                           oneGiftListener.onOneGiftClick();
                                       }
                                    }
                                    if (touchDownX >= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 530 && touchDownX <= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 710
                                            && touchDownY >= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 242 && touchDownY <= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 438) {
                                        if(twoGiftListener!=null){
                                            twoGiftListener.onTwoGiftClick();
                                        }
                                    }
                                    if (touchDownX >= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 314 && touchDownX <= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 448
                                            && touchDownY >= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 506 && touchDownY <= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 612) {

                                        if(threeGiftListener!=null){
                                            threeGiftListener.onThreeGiftClick();
                                        }
                                    }
                                    if (touchDownX >= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 44 && touchDownX <= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 180
                                            && touchDownY >= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 402 && touchDownY <= (((double) AppUtils.getScreenWidth(context)) / (scaleWidth)) * 542) {
                                        if(fourGiftListener!=null){
                                            fourGiftListener.onFourGiftClick();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Consuming every action keeps the gesture routed to this view; if
                            // ACTION_DOWN were not consumed, the ACTION_UP that runs the box tests
                            // would never arrive.
                            return true;
                        }
                    });
                }

            }


        }
    }

    public void setOneGiftListener(OneGiftListener oneGiftListener) {
        this.oneGiftListener = oneGiftListener;
    }

    public void setTwoGiftListener(TwoGiftListener twoGiftListener) {
        this.twoGiftListener = twoGiftListener;
    }

    public void setThreeGiftListener(ThreeGiftListener threeGiftListener) {
        this.threeGiftListener = threeGiftListener;
    }

    public void setFourGiftListener(FourGiftListener fourGiftListener) {
        this.fourGiftListener = fourGiftListener;
    }

    public interface OneGiftListener {
        void onOneGiftClick();
    }

    public interface TwoGiftListener{
        void onTwoGiftClick();
    }

    public interface ThreeGiftListener{
        void onThreeGiftClick();
    }

    public interface FourGiftListener{
        void onFourGiftClick();
    }
}
