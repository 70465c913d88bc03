/*
 * Turns location updates into an augmented-reality POI overlay. Every update stores the coordinate
 * in preferences at most once per five minutes. A new POI query is made only for the first
 * location or after the user has moved at least METERS_TO_RELOCATE meters since the last query.
 * For returned POIs, the code sets each one's bearing and distance from the user, sorts them
 * nearest first, and gives them a display level from distance. It then pushes the farther of any
 * two same-level POIs whose bearings are too close up one level, and hands the list to the view.
 */
package com.garvitec.android.camera45.mvp;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.mvp.data.POIDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BearingUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class POIPresenter {

	private POIDataSource mDataSource;
	private POIView mView;
	/**
	 * This is the location of the last POI query. It is null until then, so the first update
	 * always passes the distance check.
	 */
	private Location mCurrentLocation;

	// 用于存放ar拍照用的定位, 毫秒值
	private long mLastUpdateGlobalLocation = 0;

	// Distance to move when do requery POI. in meters
	private final static int METERS_TO_RELOCATE = 20;

    /**
     * The context is used both for writing preferences and for reading the screen width in the
     * collision threshold.
     */
    private Context mContext;

    public POIPresenter(Context context, POIDataSource dataSource, POIView view) {
		mDataSource = dataSource;
		mView = view;
        mContext = context;
	}

	/**
	 * 用户位置发生变化
	 * 
	 * @param location
	 */
	public void locationChanged(Location location) {
		// 用于拍照时定位
		long now = System.currentTimeMillis();
		// 5min
		if (location != null
				&& (now - mLastUpdateGlobalLocation) > (1000 * 60 * 5)) {
			// Because the timestamp starts at zero, the first non-null location is always saved.
			// The time is stored in seconds, narrowed to int, for example 300,500 ms becomes 300.
			// This step runs before the distance check, so it happens even when no query follows.
			mLastUpdateGlobalLocation = now;
			AppPreferences.setLocationTimestamp(mContext, (int) (now / 1000l));
            AppPreferences.setLatitude(mContext,  String.valueOf(location.getLatitude()));
            AppPreferences.setLongitude(mContext, String.valueOf(location.getLongitude()));
		}

		// After a first query, null updates are ignored. A move under 20 m also returns early: for
		// example, a 15 m move is skipped, while a 25 m move triggers a new query from the new
		// point.
		if (mCurrentLocation != null) {
			if (location == null)
				return;
			float distance = mCurrentLocation.distanceTo(location);
			Log.d("haha", "locationChanged:" + distance);
			if (distance < METERS_TO_RELOCATE)
				return;
		}
		// Before any query, a null location is stored as well, and getPOI then returns without a
		// request.
		mCurrentLocation = location;
		getPOI(mCurrentLocation);
	}

	public Location getCurrentLocation() {
		return mCurrentLocation;
	}

	/**
	 * 根据用户位置获取POI并显示markers
	 */
	private void getPOI(final Location userLocation) {
		// This guard is what makes a null first location harmless.
		if (userLocation == null)
			return;

		// The final callback runs when the source answers. The user location is captured so the
		// results are measured from the point that was queried.
		mDataSource.getPOIs(userLocation.getLatitude(),
				userLocation.getLongitude(), 0,
				new POIDataSource.GetPOIsCallback() {

					@SuppressWarnings("Convert2streamapi")
					@Override
					public void onGetPOIs(AugmentedPOI[] list) {
						// Arrays.asList wraps the array without copying, so the sort below also
						// reorders the array.
						List<AugmentedPOI> pois = Arrays.asList(list);
						// This must run before showing, because the markers depend on the azimuth,
						// distance and level it sets.
						calculateAzimuthAndDistance(userLocation, pois);
						mView.showPOIMarkers(userLocation, pois);

					}

					@Override
					public void onPOINotAvailable(String err) {

					}
				});
	}

	/**
	 * 计算每个点信息，角度，距离，等级
	 * 
	 * @param location
	 *            用户的地理位置
	 */
	private void calculateAzimuthAndDistance(Location location,
			List<AugmentedPOI> pois) {
		// A null list leaves everything unchanged.
		if (pois == null)
			return;
		// 最大距离，决定点的等级划分
		double bottom = 10000;

		// One Location object is reused for every POI; only its latitude and longitude are
		// overwritten on each pass.
		Location poiLocation = new Location("");
		for (AugmentedPOI poi : pois) {
			poi.setAzimuth(BearingUtils.bearingTo(location, poi.getLat(),
					poi.getLon()));

			poiLocation.setLatitude(poi.getLat());
			poiLocation.setLongitude(poi.getLon());

			// The distance in meters sets the initial level as (int)(distance / 10000 * 3). For
			// example, 2,000 m gives 0, 4,000 m gives 1, 9,000 m gives 2 and 10,000 m gives 3.
			// From about 13,334 m the level reaches 4 or more, and those POIs are never placed.
			poi.setDistance(location.distanceTo(poiLocation));

			// 每 bottom 米的距离分为3个等级
			poi.setLevel((int) ((poi.getDistance() - 0) / bottom * 3.0));
		}

		// Nearest-first order means each level's list starts with its closer POIs.
		Collections.sort(pois, new POIAscDistanceComparator());

		// Levels can only rise in this step, never fall.
		calculatePoiLevels(pois);
	}

	/**
	 * 循环计算各点的层级，同层相撞的点被移到上一层
	 * 
	 * 大于3的一律无视，给与不显示
	 * 
	 * @param pois
	 */
	private void calculatePoiLevels(List<AugmentedPOI> pois) {
		// Levels 0 to 3 are scanned. A POI pushed to level 4 is added to list 4 but is never
		// compared again.
		final int MAX_LEVEL = 4;
		Map<Integer, List<AugmentedPOI>> mapWithArray = new HashMap<>();
		// Lists are created for keys 0 to 10000. Only keys 0 to 4 are read below.
		for (int i = 0; i < 10001; i++) {
			mapWithArray.put(i, new LinkedList<AugmentedPOI>());
		}
		// 先添加入数据
		for (AugmentedPOI poi : pois) {
			// 0至3，最多为4层
			if (poi.getLevel() > 3)
				continue;
			// Skipped POIs keep their level above 3 and appear in no list.
			mapWithArray.get(poi.getLevel()).add(poi);
		}

		// 横坐标单位为度，依屏幕宽度计算碰撞的角度范围，最小为20
        double radiusWidthUnit = AppUtils.getScreenWidth(mContext) * 0.7/14;
        // The threshold in degrees is the screen width × 0.7 / 14, with a minimum of 20. A width
        // of 1080 gives 54, while 240 gives 12, which is raised to 20.
        if (radiusWidthUnit < 20) radiusWidthUnit = 20;

		// 获得当前层
		for (int i = 0; i < MAX_LEVEL; i++) {
			// List i can still grow only while level i − 1 is processed, so its size is stable
			// here.
			List<AugmentedPOI> poiList = mapWithArray.get(i);
			List<AugmentedPOI> poiListNext = mapWithArray.get(i + 1);
			for (int j = 0; j < poiList.size(); j++) {
				AugmentedPOI poi1 = poiList.get(j);
				// poi.level 是循环中层级会变化的
				if (poi1.getLevel() != i)
					continue;
				// Each pair is checked once, with k always after j.
				for (int k = j + 1; k < poiList.size(); k++) {
					AugmentedPOI poi2 = poiList.get(k);
					if (poi2.getLevel() != i)
						continue;

					// This fires only if the same object sits twice in one list at the same level,
					// for example when the source array repeats an element.
					if (poi1 == poi2)
						throw new RuntimeException("poi1 == poi2 " + poi1
								+ " " + poi2);

					// 如果两个点在屏幕相撞
					if (isCollide(poi1, poi2, radiusWidthUnit)) {
						Log.d("level", "-----collide----poi1:" + poi1
								+ " poi2:" + poi2);
						// 远离用户的点被移动到上一层
                        if (!(poi1.getDistance() <= poi2.getDistance())) {
                            // Here poi1 is strictly farther, so it moves up one level. The break
                            // stops comparing it, because it no longer belongs to level i.
                            poi1.setLevel(i + 1);
                            if (poiListNext != null) {
                                poiListNext.add(poi1);
                            }
                            break;
                        }
                        // Otherwise poi2 moves up, since it is farther or at an equal distance.
                        // The loop goes on comparing poi1 with the rest, and the moved poi2 is
                        // then skipped by the level check.
                        poi2.setLevel(i + 1);
                        if (poiListNext != null) {
                            poiListNext.add(poi2);
                        }
					}
				}
			}
		}

		// The final levels are logged for every POI, including those above 3.
		for (AugmentedPOI poi : pois) {
			Log.d("level", (poi.getTitle() + " " + poi.getLevel()));
		}
	}

	/**
	 * 判断两个点的方位角之差（取[-180, 180]内的绝对值）是否小于给定的偏移度数
	 * 
	 * @param poi1
	 * @param poi2
	 * @param delta
	 *            偏移度数，可以用x轴坐标表示
	 * @return 是否相撞
	 */
	private boolean isCollide(AugmentedPOI poi1, AugmentedPOI poi2, double delta) {
		// poi1 - poi2. for example 100 - 90 = 10;  90 - 100 = -10;
		double azimuthDelta = poi1.getAzimuth() - poi2.getAzimuth();
		Log.d("level", "before cal delta:" + poi1 + " " + poi2 + " " + azimuthDelta);

		// This wraps the difference into [-180, 180]. For example, azimuths of 350 and 10 give
		// 340, which becomes −20, with an absolute value of 20.
		if (azimuthDelta > 180) {
			azimuthDelta -= 360;
		}
		else if (azimuthDelta < -180) {
			azimuthDelta += 360;
		}

		double deltaAbsolute = Math.abs(azimuthDelta);

		Log.d("level", "after cal delta:" + poi1 + " " + poi2 + " " + deltaAbsolute);

		// The test is strict, so a difference exactly equal to the threshold does not collide.
		return deltaAbsolute < delta;
	}

	/**
	 * Sorts by distance in ascending order. Equal distances return 0, and a NaN difference falls
	 * through to −1.
	 */
	private class POIAscDistanceComparator implements Comparator<AugmentedPOI> {
		@Override
		public int compare(AugmentedPOI obj1, AugmentedPOI obj2) {
			// 升序排列
			double diff = obj1.getDistance() - obj2.getDistance();
			if (diff > 0.0)
				return 1;
			if (diff == 0.0)
				return 0;
			return -1;
		}
	}

	/**
	 * Receives the queried location along with POIs whose azimuth, distance and level are all set.
	 */
	public interface POIView {
		void showPOIMarkers(Location userLocation, List<AugmentedPOI> markers);
	}
}
