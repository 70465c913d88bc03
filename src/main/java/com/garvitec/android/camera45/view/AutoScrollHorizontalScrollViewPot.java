/*
 * A horizontal scroll view that scrolls itself and lays out rows of clickable point-of-interest
 * markers, adding another round of them whenever the scroll reaches the end. setData stores the
 * list and inflates one marker per entry into the first child, which initContainer must have
 * fetched first. startAutoScroll posts a runnable that moves the view 2 px every 15 ms. Layout
 * listeners keep scrollLoopX equal to the total marker width minus the view width. When the scroll
 * position equals that value, the runnable appends the list again. A tap on a marker goes to the
 * registered PoiClickListener.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.ScenePoiListModel;
import com.garvitec.android.camera45.utils.DebugConfig;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AutoScrollHorizontalScrollViewPot extends HorizontalScrollView {

	/**
	 * The scroll position at which the loaded markers end. For a 1080 px wide view showing 10
	 * markers of 200 px, it is 2000 - 1080 = 920.
	 */
	private int scrollLoopX = 0;
	/**
	 * Lets the view-width subtraction in getScrollXMax run only once, on the first global layout.
	 */
	private int layoutDone = 0;
	private Handler scrollHandler = null;
	private Runnable scrollRunnable = null;
	private int scrollStep = 2;

	private List<ScenePoiListModel.ScenePoiList> pois = null;
	private LinearLayout container;
	private View lastMarker;
	private double markerTopOffset;

	private int markerWidth;
	private Context context;

	/**
	 * Only this constructor registers the layout listener that subtracts the view width from
	 * scrollLoopX.
	 */
	public AutoScrollHorizontalScrollViewPot(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutDone = 0;
		getScrollXMax();

	}

	public AutoScrollHorizontalScrollViewPot(Context context) {
		super(context);
		this.context = context;
		layoutDone = 0;
	}

	public AutoScrollHorizontalScrollViewPot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		layoutDone = 0;
	}

	public void startAutoScroll() {

		// The handler belongs to the thread that calls this method, so the runnable's view calls
		// run on that thread.
		scrollHandler = new Handler();
		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				// The end of the loaded markers has been reached,
				// so append another round of markers to keep scrolling
				if (getScrollX() == scrollLoopX) {
					populateMarkers();
				}

				smoothScrollBy(scrollStep, 0);
				// The runnable reposts itself, so it keeps running until stopAutoScroll or
				// pauseAutoScroll removes it.
				scrollHandler.postDelayed(this, 15);
			}
		};

		scrollHandler.post(scrollRunnable);
	}

	private PoiClickListener poiClickListener;

	public void setPoiClickListener(PoiClickListener poiClickListener) {
		this.poiClickListener = poiClickListener;
	}

	public interface PoiClickListener {
		public void onPoiClick(ScenePoiListModel.ScenePoiList poi);
	}

	/**
	 * Pause and resume act only when AppUtils.isSonyG1109() is true, the same condition under
	 * which setData adds markers.
	 */
	public void pauseAutoScroll() {
		if (AppUtils.isSonyG1109())
			scrollHandler.removeCallbacks(scrollRunnable);
	}

	public void resumeAutoScroll() {
		if (AppUtils.isSonyG1109())
			scrollHandler.post(scrollRunnable);
	}

	public void stopAutoScroll() {
		if (scrollRunnable == null || scrollHandler == null)
			return;
		scrollHandler.removeCallbacks(scrollRunnable);
		// Both fields are cleared, so startAutoScroll must be called again to build a new handler
		// and runnable.
		scrollHandler = null;
		scrollRunnable = null;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the self-posting runnable, so it stops calling into the view after the view
		// leaves the window.
		stopAutoScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// During a drag the parent is told not to intercept, so an enclosing scrolling parent
			// doesn't take over the gesture; lifting the finger gives interception back.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		// Returning true without calling super consumes every touch event, so movement comes from
		// the runnable and not from dragging.
		return true;
	}

	/**
	 * Markers are added only when AppUtils.isSonyG1109() returns true.
	 */
	public void setData(List<ScenePoiListModel.ScenePoiList> pois) {
		if (AppUtils.isSonyG1109()) {
			this.pois = pois;
			populateMarkers();
		}
	}

	private void getScrollXMax() {
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (layoutDone == 0) {
							++layoutDone;
							// Subtracts the viewport width once, so scrollLoopX marks the last
							// position where the right edge still shows loaded markers.
							scrollLoopX = scrollLoopX - getWidth();
						}
					}
				});
	}

	public void initContainer() {
		// populateMarkers adds views to this container, so the first child must be a LinearLayout
		// and this must run before markers are added.
		container = (LinearLayout) getChildAt(0);
		populateMarkers();
	}

	private void populateMarkers() {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		if (pois != null) {
			for (int i = 0; i < pois.size(); i++) {
				// Each call adds the whole list again without clearing the container, so markers
				// pile up round after round as the loop repeats.
				lastMarker = inflater.inflate(R.layout.custom_scene_poi_marker, this, false);
				((TextView) lastMarker.findViewById(R.id.marker_title)).setText(pois.get(i)
						.getTitle());
				CircleMarkerImageView imageThumbnail = ((CircleMarkerImageView) lastMarker
						.findViewById(R.id.image_poi_thumbnail));
				imageThumbnail.setBackgroundColor(getResources().getColor(R.color.bg_5d8eed));
				Picasso.with(getContext()).load(pois.get(i).getThumb_path())
						.placeholder(R.drawable.bg_explorer_normal).into(imageThumbnail);
				// The vertical gap between the three rows. For a 1920 px screen it is 1920 * 0.6 /
				// 4 = 288 px, and the top band is 1920 * 0.2 = 384 px.
				double poiOffset = ((AppUtils.getScreenHeight(getContext()) * 0.6) / 4);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Stagger the markers across three rows
				if (i % 3 == 0)
					markerTopOffset = poiOffset * 0 + AppUtils.getScreenHeight(getContext()) * 0.2+i*5;
				else if (i % 3 == 1)
					markerTopOffset = poiOffset * 1 + AppUtils.getScreenHeight(getContext()) * 0.2+i*5;
				else if (i % 3 == 2)
					markerTopOffset = poiOffset * 2 + AppUtils.getScreenHeight(getContext()) * 0.2+i*5;
				// The row is i % 3 and each index adds another 5 px. With a 1920 px screen, i=0
				// gives 384, i=1 gives 677, i=2 gives 970 and i=3 gives 399.
				lp.topMargin = (int) markerTopOffset;
				lastMarker.setLayoutParams(lp);
				// The tag carries the entry, so the shared click logic can read the tapped entry
				// from the view it receives.
				lastMarker.setTag(pois.get(i));
				container.addView(lastMarker);
				lastMarker.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ScenePoiListModel.ScenePoiList poi = (ScenePoiListModel.ScenePoiList) v
								.getTag();
						if (DebugConfig.DEBUG) {
							Toast.makeText(getContext(), poi.toString(), Toast.LENGTH_LONG).show();
						}
						if (poiClickListener != null) {
							poiClickListener.onPoiClick(poi);
						}
					}
				});
			}
			// lastMarker's width stands for every marker's width, so scrollLoopX grows by that
			// width times the list size.
			if (lastMarker != null) {
				lastMarker.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() {
								// Removing the listener first makes it fire once per round, so
								// each round adds its width to scrollLoopX only once.
								lastMarker.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								markerWidth = lastMarker.getWidth();
								scrollLoopX = scrollLoopX + markerWidth * pois.size();
							}
						});
			}
		}
	}

}
