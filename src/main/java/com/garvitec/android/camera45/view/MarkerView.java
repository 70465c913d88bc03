/*
 * Places one marker view per point of interest on a horizontal strip 5040 pixels wide, at 14
 * pixels per degree of azimuth, and scrolls the strip so the current heading sits at the view's
 * center. setListPoi inflates the markers, onLayout positions each by its azimuth and level, and
 * updateAzimuth picks a seam mode and a scroll target from the heading and tilt. Near 0°/360° the
 * mode moves markers across the seam, so points on either side of north stay adjacent. Taps hand
 * the tapped marker's point to the registered listener.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Marker View for scene mode (horizontal scrolling)
 */
public class MarkerView extends FrameLayout implements View.OnClickListener {

    /**
     * Strip width in pixels: 360 degrees times 14 pixels per degree.
     */
    private int wrapWidth;

    private static final String TAG = "MarkerView";
    List<View> markerViews = new ArrayList<>();

    /**
     * 0 when the heading is below 40°, 2 when above 320°, and 1 otherwise; onLayout reads it to
     * decide which markers move across the seam.
     */
    private int relayoutMode = 1;

    private Scroller scroller;

    private List<AugmentedPOI> pois;

    private boolean useScroller = true;

    private double azimuth;
    private double tilt;

    private PoiClickListener poiClickListener;


    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        wrapWidth = 5040;
        scroller = new Scroller(getContext());
    }

    public void setPoiClickListener(PoiClickListener poiClickListener) {
        this.poiClickListener = poiClickListener;
    }

    public void setListPoi(List<AugmentedPOI> pois) {
        this.pois = pois;
        addMarkers();
    }

    private void addMarkers() {
        if (pois != null) {
            removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (AugmentedPOI poi : pois) {
                // Points with a level above 3 get no marker.
                if (poi.getLevel() > 3) {
                    continue;
                }
                View v = inflater.inflate(R.layout.custom_ar_poi_marker, this, false);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = getResources().getDimensionPixelSize(R.dimen.width_260);

                // Marker height is 8.5% of the screen height, e.g. 163 px on a 1920 px screen; the
                // thumbnail below uses it for both sides so it stays square.
                lp.height = (int) (AppUtils.getScreenHeight(getContext()) * 0.085);
                ((RelativeLayout) v.findViewById(R.id.lin)).getLayoutParams().height = lp.height;

                TextView tvTitle = (TextView) v.findViewById(R.id.marker_title);
                tvTitle.setText(poi.getTitle());
                TextView tvDistance = (TextView) v.findViewById(R.id.distance);
                int distance = (int) poi.getDistance();
                // Exactly 1000 still shows as "1000m".
                if (distance > 1000) {
                    // For example, distance 1500 passes 1500 / 1000.0 = 1.5 to formatDecimal with
                    // 2 decimal places, before the Km suffix is added.
                    tvDistance.setText(AppUtils.formatDecimal("" + (distance / 1000.0), 2) + "Km");
                } else {
                    tvDistance.setText(distance + "m");
                }
                McImageView noteImg = (McImageView) v.findViewById(R.id.noteImg);
                if (poi.getDiary_total() > 0) {
                    noteImg.setVisibility(View.VISIBLE);
                } else {
                    noteImg.setVisibility(View.GONE);
                }
                CircleSceneMarkerImageView iiv = (CircleSceneMarkerImageView) v.findViewById(R.id.image_poi_thumbnail);
                iiv.getLayoutParams().height = lp.height;
                iiv.getLayoutParams().width = lp.height;
                iiv.setBorderStyle(getResources().getColor(R.color.bg_80d941), getResources().getDimensionPixelSize(R.dimen.height_1));
                Picasso.with(getContext()).load(poi.getThumbPath()).placeholder(R.drawable.ic_custom).into(iiv);
                // The tag carries the point to onLayout and onClick, which both read it back.
                v.setTag(poi);
                addView(v);
                v.setOnClickListener(this);
            }
        }
    }

    public void updateAzimuth(double azimuth, double tilt) {
        this.azimuth = azimuth;

        // A heading of exactly 40 or 320 matches no branch and keeps the current mode; a layout is
        // requested only when the mode changes.
        if (azimuth < 40 && relayoutMode != 0) {
            relayoutMode = 0;

            Log.d(TAG, "relayout:" + relayoutMode);
            requestLayout();
        } else if (azimuth > 40 && azimuth < 320 && relayoutMode != 1) {
            relayoutMode = 1;
            Log.d(TAG, "relayout:" + relayoutMode);
            requestLayout();
        } else if (azimuth > 320 && relayoutMode != 2) {
            relayoutMode = 2;
            Log.d(TAG, "relayout:" + relayoutMode);
            requestLayout();
        }

        this.tilt = tilt;
        // 更新滚动位置
        updateScroll();
    }

    private void updateScroll() {
        // Centers the heading in the view: azimuth 90 in a 1080-wide view gives 90 × 14 − 540 =
        // 720.
        int toX = (int) (azimuth * 14 - getMeasuredWidth() / 2);
        // tilt is converted from radians and truncated to whole degrees before scaling, e.g. 0.1
        // rad → 5.73° → 5 → 70 px.
        int toY = (int) Math.toDegrees(tilt) * 14;

        if (useScroller) {
            smoothScrollTo(toX, toY);
        } else {
            setScrollX(toX);
            setScrollY(toY);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 视图总宽度
        wrapWidth = 5040;

        Log.d("haha", "cal pix per degree:" + 14);


        int count = getChildCount();

        // With no children there is nothing to place, and pois is not read.
        if (count == 0) {
            return;
        }

        // 计算纵轴
        int totalHeight = bottom;
        double mid_y = totalHeight / 2;

        double maxDistance = pois.get(pois.size() - 1).getDistance();
        double minDistance = pois.get(0).getDistance();

        // Rows are a third of half the height apart.
        double step = mid_y / 3;

        markerViews.clear();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            AugmentedPOI poi = (AugmentedPOI) v.getTag();
            // Centers the marker horizontally on its own azimuth at 14 px per degree.
            double x = (poi.getAzimuth()) * 14.0 - v.getMeasuredWidth() / 2;

            // wrap markers around the 0/360 degree seam
            switch (relayoutMode) {
                // Heading just east of north: markers past 320° (x > 4480) move left by one strip
                // width so they sit just west of 0°, e.g. x 4900 becomes -140.
                case 0:
                    if (x > 320 * 14) {
                        x = -(wrapWidth - x);
                    }
                    break;
                case 1:
                    break;
                case 2:
                    // Heading just west of north: markers before 40° (x < 560) move right by one
                    // strip width, e.g. x 100 becomes 5140.
                    if (x < (40 * 14) * 1) {
                        x += wrapWidth;
                    }
                    break;
            }

            int left_x = (int) x;
            int right_x = v.getMeasuredWidth() + left_x;
            // 计算y
            int level = poi.getLevel();
            // Higher levels sit higher. With bottom 900, mid 450 and step 150, level 0 tops at
            // 600, level 1 at 450 and level 3 at 150.
            int top_y = (int) (mid_y + step - level * step);
            int bottom_y = top_y + v.getMeasuredHeight();
            v.layout(left_x, top_y, right_x, bottom_y);
        }
    }

    private void smoothScrollTo(int destX, int destY) {
        scroller.abortAnimation();
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        // Moves larger than half the view width, such as when the heading wraps past 0°, are
        // applied at once instead of animated.
        if (Math.abs(delta) > getMeasuredWidth() / 2) {
            setScrollX(destX);
            setScrollY(destY);
        } else {
            // The animation is advanced frame by frame in computeScroll.
            scroller.startScroll(getScrollX(), getScrollY(), destX - getScrollX(), destY - getScrollY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the scroll finishes or is aborted, which ends the
        // repost loop.
        if (scroller.computeScrollOffset()) {
            setScrollX(scroller.getCurrX());
            setScrollY(scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        AugmentedPOI poi = (AugmentedPOI) v.getTag();
        // In debug builds the point's text is also shown as a toast.
        if (AppConstants.DEBUG) {
            Toast.makeText(getContext(), poi.toString(), Toast.LENGTH_LONG).show();
        }
        if (poiClickListener != null) {
            poiClickListener.onPoiClick(poi);
        }
    }

    public interface PoiClickListener {
        void onPoiClick(AugmentedPOI poi);
    }

    public void setUseScroller(boolean useScroller) {
        this.useScroller = useScroller;
    }
}
