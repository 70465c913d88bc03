/*
 * Maps integer weather codes to Weather objects, each pairing a Chinese weather name with an icon
 * drawable or, for two codes, a text symbol. One lazily created instance fills the table in its
 * constructor, and getIconRes looks up a code and returns its drawable id. Codes run from 0 to 32
 * without gaps, followed by the sparse codes 49, 53 to 59, 99, 301, 302 and 10101. Several codes
 * share one icon, such as the fog and haze groups.
 */
package com.garvitec.android.camera45.utils;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.domain.Weather;

import java.util.HashMap;
import java.util.Map;

public class WeatherMap {

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static WeatherMap instance;
    /**
     * Filled once in the constructor. The map is public, so callers can read entries directly; for
     * example, weathers.get(18) has the icon weather_fog.
     */
    public Map<Integer, Weather> weathers = new HashMap<Integer, Weather>();

    public static WeatherMap getInstance() {
        // The first call builds the table; later calls return the same object.
        if (instance == null) {
            instance = new WeatherMap();
        }
        return instance;
    }

    private WeatherMap() {
        // Codes 0 to 32 form a continuous block, so every value in that range has an entry.
        weathers.put(0, new Weather("晴", R.drawable.weather_sunshine));
        weathers.put(1, new Weather("多云", R.drawable.weather_cloudy));
        weathers.put(2, new Weather("阴", R.drawable.weather_cloudy_sky));
        weathers.put(3, new Weather("阵雨", R.drawable.weather_shower));
        weathers.put(4, new Weather("雷阵雨", R.drawable.weather_thundershower));
        weathers.put(5, new Weather("雷阵雨伴有冰雹", R.drawable.weather_thundershower_with_hailstone));
        weathers.put(6, new Weather("雨夹雪", R.drawable.weather_rain_snow_mixed));
        weathers.put(7, new Weather("小雨", R.drawable.weather_flurry));
        weathers.put(8, new Weather("中雨", R.drawable.weather_moderate_rain));
        weathers.put(9, new Weather("大雨", R.drawable.weather_heavy_rain));
        weathers.put(10, new Weather("暴雨", R.drawable.weather_rainstorm));
        weathers.put(11, new Weather("大暴雨", R.drawable.weather_big_rainstorm));
        weathers.put(12, new Weather("特大暴雨", R.drawable.weather_super_rainstorm));
        weathers.put(13, new Weather("阵雪", R.drawable.weather_snow_shower));
        weathers.put(14, new Weather("小雪", R.drawable.weather_spit));
        weathers.put(15, new Weather("中雪", R.drawable.weather_moderate_snow));
        weathers.put(16, new Weather("大雪", R.drawable.weather_heavy_snow));
        weathers.put(17, new Weather("暴雪", R.drawable.weather_heavy_snowfall));
        weathers.put(18, new Weather("雾", R.drawable.weather_fog));
        weathers.put(19, new Weather("冻雨", R.drawable.weather_ice_rain));
        // Codes 21 to 28 cover transitions between two intensities, and each label joins them with
        // a hyphen.
        weathers.put(20, new Weather("沙尘暴", R.drawable.weather_sand_storm));
        weathers.put(21, new Weather("小雨-中雨", R.drawable.weather_spit_turn_flurry));
        weathers.put(22, new Weather("中雨-大雨", R.drawable.weather_moderate_rain_turn_rainstorm));
        weathers.put(23, new Weather("大雨-暴雨", R.drawable.weather_heavy_rain_trun_rainstorm));
        weathers.put(24, new Weather("暴雨-大暴雨", R.drawable.weather_rainstorm_trunbig));
        weathers.put(25, new Weather("大暴雨-特大暴雨", R.drawable.weather_rainstorm_turn_super));
        weathers.put(26, new Weather("小雪-中雪", R.drawable.weather_small_snow_turn_moderate_snow));
        weathers.put(27, new Weather("中雪-大雪", R.drawable.weather_moderate_snow_turn_heavy_snow));
        weathers.put(28, new Weather("大雪-暴雪", R.drawable.weather_heavy_snow_turn_super));
        weathers.put(29, new Weather("浮尘", R.drawable.weather_floating_dust));
        weathers.put(30, new Weather("扬沙", R.drawable.weather_blowing_sand));
        weathers.put(31, new Weather("强沙尘暴", R.drawable.weather_super_sandstorm));
        // The fog codes 18, 32, 49, 57 and 58 all reuse weather_fog, and the haze levels 53 to 56
        // all reuse weather_haze, so the icon alone cannot tell them apart.
        weathers.put(32, new Weather("浓雾", R.drawable.weather_fog));
        // From here the codes are sparse: 33 to 48 and 50 to 52 have no entry.
        weathers.put(49, new Weather("强浓雾", R.drawable.weather_fog));
        weathers.put(53, new Weather("霾", R.drawable.weather_haze));
        weathers.put(54, new Weather("中毒霾", R.drawable.weather_haze));
        weathers.put(55, new Weather("重度霾", R.drawable.weather_haze));
        weathers.put(56, new Weather("严重霾", R.drawable.weather_haze));
        weathers.put(57, new Weather("大雾", R.drawable.weather_fog));
        weathers.put(58, new Weather("特强浓雾", R.drawable.weather_fog));
        weathers.put(59, new Weather("大到暴雨", R.drawable.weather_big_rainstorm));
        // Codes 99 and 10101 use the Weather constructor that takes a string rather than a
        // drawable id.
        weathers.put(99, new Weather("无", "\uD83C\uDF3C"));
        weathers.put(301, new Weather("雨", R.drawable.weather_flurry));
        weathers.put(302, new Weather("雪", R.drawable.weather_moderate_snow));
        weathers.put(10101, new Weather("", "\uD83C\uDF3C"));
    }

    public int getIconRes(int from) {
        // A code with no entry, such as 40, makes get return null, and reading resid then throws
        // NullPointerException, so callers must pass a code from the table.
        return weathers.get(from).resid;
    }

}
