/*
 * Places one marker per point of interest on a horizontal panorama 5400 pixels wide (15 pixels per
 * degree) and scrolls it to follow the device azimuth. setListPoi inflates the markers, and
 * onLayout spreads them evenly over the 360 degrees in three staggered rows. updateAzimuth picks a
 * wrap mode, which can force a relayout, and then scrolls so the azimuth sits in the middle of the
 * view. The scroll is animated with a Scroller, or applied at once when setUseScroller(false) was
 * called. A tap on a marker passes its item to the registered listener.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.ScenePoiListModel;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SceneView extends FrameLayout implements View.OnClickListener {

    private int panoramaWidth;
    private double azimuth;
    private List<ScenePoiListModel.ScenePoiList> pois;
    private OnPoiClickListener clickListener;

    public interface OnPoiClickListener {
        void onPoiClick(ScenePoiListModel.ScenePoiList item);
    }

    List<View> markerViews = new ArrayList<>();

    // 0: azimuth below 40, 1: between 40 and 320, 2: above 320
    private int layoutMode = 1;

    private boolean useScroller = true;

    private Scroller scroller;

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {
        // 15 pixels per degree over a full circle
        panoramaWidth = 15 * 360;
        scroller = new Scroller(getContext());
    }

    public void setPoiClickListener(OnPoiClickListener listener) {
        this.clickListener = listener;
    }

    public void setListPoi(List<ScenePoiListModel.ScenePoiList> list) {
        this.pois = list;
        populateMarkers();
    }

    /**
     * A null list leaves the current markers in place, while an empty list clears them. Each item
     * is stored as its view's tag so onClick can get it back.
     */
    private void populateMarkers() {
        if (pois != null) {
            removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (ScenePoiListModel.ScenePoiList item : pois) {
                // The view is inflated with this view as parent but not attached, so it gets
                // FrameLayout params and is then added explicitly.
                View view = inflater.inflate(R.layout.custom_scene_poi_marker, this, false);
                ((TextView) view.findViewById(R.id.marker_title)).setText(item.getTitle());
                MarkerImageView imgThumb = (MarkerImageView) view.findViewById(R.id.image_poi_thumbnail);
                imgThumb.setColors(getResources().getColor(R.color.bg_5d8eed), getResources().getColor(R.color.bg_1b4589));
                Picasso.with(getContext()).load(item.getThumb_path()).placeholder(R.drawable.bg_explorer_normal).into(imgThumb);
                view.setTag(item);
                addView(view);
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Only alpha is used. An azimuth of exactly 40 or 320 matches no branch, so the previous mode
     * stays. A relayout is requested only when the mode really changes.
     */
    public void updateAzimuth(double alpha, double beta) {
        this.azimuth = alpha;
        if (this.azimuth < 40 && layoutMode != 0) {
            layoutMode = 0;
            Log.d("MarkerView", "relayout:" + layoutMode);
            requestLayout();
        } else if (this.azimuth > 40 && this.azimuth < 320 && layoutMode != 1) {
            layoutMode = 1;
            Log.d("MarkerView", "relayout:" + layoutMode);
            requestLayout();
        } else if (this.azimuth > 320 && layoutMode != 2) {
            layoutMode = 2;
            Log.d("MarkerView", "relayout:" + layoutMode);
            requestLayout();
        }
        scrollToAzimuth();
    }

    private void scrollToAzimuth() {
        double degreePerPixel = panoramaWidth / 360.0d;
        // Centres the azimuth in the view, for example azimuth 90 and width 1080 give 15 * 90 -
        // 540 = 810.
        int newScrollX = (int) (degreePerPixel * azimuth - getMeasuredWidth() / 2);
        if (useScroller) {
            smoothScrollTo(newScrollX, 0);
        } else {
            setScrollX(newScrollX);
            setScrollY(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        panoramaWidth = 15 * 360;
        Log.d("haha", "cal pix per degree:" + 15);
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        markerViews.clear();

        double top = 0;
        double left = 0;
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View childView = getChildAt(childIndex);
            // Centres child i at 15 * (360 / n * i) pixels, for example n = 4 and i = 3 give 4050
            // minus half the marker width.
            left = 15 * (360.0d / childCount * childIndex) - (childView.getMeasuredWidth() / 2);
            switch (layoutMode) {
                case 0:
                    // The threshold is (360 - 40) * 15 = 4800. With n = 10, i = 9 and width 100,
                    // left is 4810, which becomes 4810 - 5400 = -590, so the marker shows left of
                    // 0 when looking near 0 degrees.
                    if (left > (360 - 600 / 15) * 15) {
                        left = -(panoramaWidth - left);
                    }
                    break;
                case 1:

                    break;
                case 2:
                    // Markers starting before pixel 600 are moved one full turn right, so they
                    // follow the 360 degree end of the strip.
                    if (left < 600) {
                        left = left + panoramaWidth;
                    }
                    break;
            }
            final int cl = (int) left;
            final int cr = (int) (left + childView.getMeasuredWidth());

            // markers are spread over three rows in the middle 60% of the screen height
            double moduleH = AppUtils.getScreenHeight(getContext()) * 0.6 / 3;
            int row = childIndex % 3;
            if (row == 0) {
                // Rows start at 20% of the screen height and are moduleH apart, and each child
                // drops a further 5 px per index. For example, with a screen height of 2000, child
                // 4 (row 1) gets top 400 + 400 + 20 = 820.
                top = AppUtils.getScreenHeight(getContext()) * 0.2 + (childIndex * 5);
            } else if (row == 1) {
                top = AppUtils.getScreenHeight(getContext()) * 0.2 + moduleH + (childIndex * 5);
            } else if (row == 2) {
                top = AppUtils.getScreenHeight(getContext()) * 0.2 + moduleH * 2 + (childIndex * 5);
            }

            final int ct = (int) top;
            final int cb = (int) top + childView.getMeasuredHeight();
            childView.layout(cl, ct, cr, cb);
        }

    }

    private void smoothScrollTo(int newX, int newY) {
        scroller.abortAnimation();
        // Jumps of more than half the view width, such as crossing the 0/360 seam, are applied at
        // once instead of animated across the panorama. Aborting first stops any running animation
        // from overwriting the new position.
        if (Math.abs(newX - getScrollX()) > getMeasuredWidth() / 2) {
            setScrollX(newX);
            setScrollY(newY);
        } else {
            scroller.startScroll(getScrollX(), getScrollY(), newX - getScrollX(), newY - getScrollY());
            postInvalidateOnAnimation();
        }
    }

    /**
     * Runs on each frame after the invalidation. It applies the current Scroller position and
     * requests another frame until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setScrollX(scroller.getCurrX());
            setScrollY(0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onClick(View view) {
        // The tag was set in populateMarkers, so it is always the marker's item.
        ScenePoiListModel.ScenePoiList item = (ScenePoiListModel.ScenePoiList) view.getTag();
        if (AppConstants.DEBUG) {
            Toast.makeText(getContext(), item.toString(), Toast.LENGTH_LONG).show();
        }
        if (clickListener != null) {
            clickListener.onPoiClick(item);
        }
    }

    public void setUseScroller(boolean b) {
        this.useScroller = b;
    }
}
