/*
 * Shows one page of up to six point-of-interest markers, scattered at random spots that keep apart
 * from each other, and reports taps on them. setPois stores the list, border color and page count
 * and builds page 0, while showNextPage advances the page, wrapping back to 0, and rebuilds.
 * refreshMarkers inflates one marker per POI on the page, loads its thumbnail with Picasso, sizes
 * it by its slot and tags it with its POI, which the click handler passes to the PoiClickListener.
 * onMeasure records this view's size, and onLayout places each child through setXY, which draws
 * positions against the list refreshMarkers resets.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.ScenePoiListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VirtualScenePot extends LinearLayout {

    /**
     * Current POI list; null until setPois gets a non-empty list, then replaced by each
     * showNextPage call.
     */
    private List<ScenePoiListModel.ScenePoiList> pois = null;
    private int pageIndex = 0;
    private int pageCount = 0;
    private int pageEnd = 0;
    private String colorHex = null;
    private View markerView = null;
    LayoutParams itemParams;
    private Context context;
    /**
     * Top-left corners of the children placed so far, in child order; refreshMarkers empties it so
     * the next layout pass places the new markers afresh.
     */
    private ArrayList<Point> positions;
    private View childView;
    private int childWidth;
    private int childHeight;
    private int viewWidth;
    private int viewHeight;
    private Point position;
    public interface PoiClickListener {
        void onPoiClick(ScenePoiListModel.ScenePoiList poi);
    }

    private PoiClickListener poiClickListener;

    public VirtualScenePot(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setPoiClickListener(PoiClickListener poiClickListener) {
        this.poiClickListener = poiClickListener;
    }

    /**
     * An empty list is ignored and the previous markers stay; otherwise display restarts at page
     * 0.
     */
    public void setPois(List<ScenePoiListModel.ScenePoiList> pois, String colorHex) {
        if (pois.size() > 0) {
            pageIndex = 0;
            this.pois = pois;
            this.colorHex = colorHex;
            // Counts the last part page too: 14 POIs give 3 pages, 5 POIs 1 page.
            pageCount = (this.pois.size() + 5) / 6;
            refreshMarkers();
        }
    }

    /**
     * pageCount stays as setPois computed it from its own list, and a list of another size passed
     * here does not change it. With 3 pages, pageIndex goes 0, 1, 2, then back to 0.
     */
    public void showNextPage(List<ScenePoiListModel.ScenePoiList> pois) {
        if (pois.size() > 0) {
            this.removeAllViews();
            this.pois = pois;
            pageIndex++;
            if (pageIndex >= pageCount) {
                pageIndex = 0;
            }
            refreshMarkers();
        }
    }

    private void refreshMarkers() {
        this.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        positions = new ArrayList<Point>();
        if (pois.size() > 0) {
            // Page 1 covers indexes 6 to 11, a page ending at the list's end.
            pageEnd = Math.min((pageIndex + 1) * 6, pois.size());
            for (int i = pageIndex * 6; i < pageEnd; ++i) {
                markerView = inflater.inflate(R.layout.virtual_scene_poi_marker, this, false);
                CircleSceneMarkerImageView poiThumbnail = markerView.findViewById(R.id.poiThumbnail);
                McTextView poiTitle = markerView.findViewById(R.id.poiTitle);
                // With no color the thumbnail keeps its default border; a non-empty colorHex must
                // be hex digits that Color.parseColor accepts after the '#', such as six for RGB.
                if (!TextUtils.isEmpty(colorHex))
                    poiThumbnail.setBorderStyle(Color.parseColor("#" + colorHex), getResources().getDimensionPixelSize(R.dimen.height_3));
                Picasso.with(getContext()).load(pois.get(i).getThumb_path()).placeholder(R.drawable.ic_custom).into(poiThumbnail);
                poiTitle.setText(pois.get(i).getTitle());
                itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                itemParams.width = getResources().getDimensionPixelSize(R.dimen.width_80);
                itemParams.height = getResources().getDimensionPixelSize(R.dimen.height_110);

                // The slot within the page picks the thumbnail size: slots 0, 1, 3 and 5 use
                // width_80, slot 2 uses width_60 and slot 4 width_70, so on page 1 index 8 gets
                // width_60.
                if (i == pageIndex * 6) {
                    poiThumbnail.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.width_80);
                    poiThumbnail.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.width_80);
                } else if (i == pageIndex * 6 + 1) {
                    poiThumbnail.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.width_80);
                    poiThumbnail.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.width_80);
                } else if (i == pageIndex * 6 + 2) {
                    poiThumbnail.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.width_60);
                    poiThumbnail.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.width_60);
                } else if (i == pageIndex * 6 + 3) {
                    poiThumbnail.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.width_80);
                    poiThumbnail.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.width_80);
                }else if (i == pageIndex * 6 + 4) {
                    poiThumbnail.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.width_70);
                    poiThumbnail.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.width_70);
                }else if (i == pageIndex * 6 + 5) {
                    poiThumbnail.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.width_80);
                    poiThumbnail.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.width_80);
                }


                // The title takes the marker height left over after the width_80 thumbnail space,
                // height_110 minus width_80 in pixels, across the full marker width.
                poiTitle.getLayoutParams().height = itemParams.height - itemParams.width;
                poiTitle.getLayoutParams().width = itemParams.width;
                poiTitle.setGravity(Gravity.CENTER);
                markerView.setLayoutParams(itemParams);
                // The tag carries the POI so the shared click handler reads it from the clicked
                // view instead of from the loop index.
                markerView.setTag(pois.get(i));
                this.addView(markerView);

                markerView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScenePoiListModel.ScenePoiList poi = (ScenePoiListModel.ScenePoiList) v.getTag();
                        if (poiClickListener != null) {
                            poiClickListener.onPoiClick(poi);
                        }
                    }
                });
            }
        }
    }


    /**
     * Keeps the size offered by the parent, which setXY uses as the placement area, and measures
     * the children so onLayout can read their measured sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * The bounds given by the parent are not used; each child gets its spot from setXY, which
     * reads the child and its size through the childView, childWidth and childHeight fields set
     * just before the call.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            childView = getChildAt(i);
            childWidth = childView.getMeasuredWidth();
            childHeight = childView.getMeasuredHeight();

            setXY(i);
        }
    }


    /**
     * Once positions holds one entry per child, later layout passes return here without calling
     * layout again, so markers stay where the first pass put them until refreshMarkers resets the
     * list. The view must be larger than a marker in both directions, since Random.nextInt needs a
     * positive bound.
     */
    private void setXY(int count) {
        if (positions.size() == getChildCount()) {
            return;
        }

        Random random = new Random();
        // 在一个ViewGroup里不能超出父容器范围的子View位置
        int rangeLeft = 1;
        int rangeRight = viewWidth - childWidth;
        // nextInt(rangeRight) yields 0 to rangeRight-1, the modulo by rangeRight leaves that
        // unchanged, and adding 1 gives 1 to rangeRight; with viewWidth 500 and childWidth 160,
        // left falls in 1 to 340.
        int left = random.nextInt(rangeRight) % (rangeRight - rangeLeft + 1) + rangeLeft; //1 ~ rangeRight
        // 顶部高度的子View位置
        int rangeTop = 1;
        int rangeBottom = viewHeight - childHeight;
        int top = random.nextInt(rangeBottom) % (rangeBottom - rangeTop + 1) + rangeTop; //1 ~ rangeBottom
        position = new Point(left, top);
        if (count > 0) {
            // 重叠的话 则重新计算
            int tries = rangeRight * rangeBottom;
            while (overlaps(position) && tries-- > 0) {
                left = random.nextInt(rangeRight) % (rangeRight - rangeLeft + 1) + rangeLeft;
                top = random.nextInt(rangeBottom) % (rangeBottom - rangeTop + 1) + rangeTop;
                position = new Point(left, top);
            }
        }

        positions.add(position);
        childView.layout(position.x, position.y, position.x + childWidth, position.y + childHeight);
    }


    // 判断两点是否接近
    private boolean overlaps(Point otherItem) {
        for (int i = 0; i < positions.size(); i++) {
            Point thisItem = positions.get(i);
            int otherLeft = otherItem.x;
            int otherTop = otherItem.y;
            int thisLeft = thisItem.x;
            int thisTop = thisItem.y;

            // Two corners clash when they lie within one marker width horizontally and one marker
            // height vertically; the current child's size stands for every earlier marker, as all
            // markers share the itemParams size. With 160 by 220 markers, (10, 10) and (150, 200)
            // clash, while (10, 10) and (200, 10) do not.
            if (Math.abs(otherLeft - thisLeft) <= childWidth && Math.abs(otherTop - thisTop) <= childHeight) {
                return true;
            }
        }
        return false;
    }
}
