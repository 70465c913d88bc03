/*
 * Static helpers used across the app for screen size and shape, network and device checks, text
 * and number formatting, random picks and list handling, switch tinting, hotspot JSON, and the
 * ability scores. saveScoreRecord stores a ScoreRecondDataModel through LitePal unless the day's
 * limit is reached. The five ability getters count records of their record ids by type through
 * PhotoDao, weight them with pointsOf and cap each at MAX_ABILITY_SCORE. getTotalScore sums the
 * five, and its result feeds getLevel and getRangeLevel. Every score call queries the database
 * again; nothing is cached.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.HomeStageModel;
import com.garvitec.android.camera45.model.ScoreRecondDataModel;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class AppUtils {

    /** Record ids (the activity that earned the points) counted by each ability score. */
    private static final int[] OBSERVATION_IDS = {3, 8};
    /**
     * Together the five sets hold record ids 1 to 8, each exactly once, so each record counts
     * toward only one ability.
     */
    private static final int[] CREATIVITY_IDS = {7};
    private static final int[] LANGUAGE_IDS = {5, 6};
    private static final int[] ATTENTION_IDS = {2, 4};
    private static final int[] COMPREHENSION_IDS = {1};
    /** Each ability axis is drawn against 500 points. */
    private static final int MAX_ABILITY_SCORE = 500;

    private AppUtils() {
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no status_bar_height resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Longer than 16:9, e.g. 18:9 screens. */
    public static boolean isTallScreen(Context context) {
        int w = getScreenWidth(context), h = getScreenHeight(context);
        // Cross-multiplying keeps the check in integers and works in either orientation. 1080x2160
        // gives 19440 > 17280, so it is tall; 1080x1920 gives 17280 > 17280, which is false, so
        // exact 16:9 is not tall.
        return Math.max(w, h) * 9 > Math.min(w, h) * 16;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Connected to the camera's own Wi-Fi (an SSID naming 45camera). */
    public static Boolean isCameraWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The && order matters: isWifiConnected rules out a null info before getExtraInfo is
        // called. Lowercasing with Locale.US keeps the match independent of the device language.
        return isWifiConnected(context) && info.getExtraInfo() != null
                && info.getExtraInfo().toLowerCase(Locale.US).contains("45camera");
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when there is no connectivity service or no active network; both callers treat that
        // as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** The Xperia Touch projector: no GPS and no gyroscope, so no AR. */
    public static boolean isSonyG1109() {
        return "G1109".equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isArSupported() {
        return !isSonyG1109();
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void printText(String text) {
        Log.i("45camera", text);
    }

    /** Decodes a percent-encoded UTF-8 text, such as a name sent by the server. */
    public static String toUtf8(String text) {
        try {
            // URLDecoder also turns + into a space, and a malformed % escape throws
            // IllegalArgumentException, which is not caught here.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String substring(int start, int end, String text) {
        // Same bounds rules as String.substring: end is exclusive, and out-of-range values throw.
        return text.substring(start, end);
    }

    public static String formatDecimal(String value, int scale) {
        // Rounds half up: ("2.345", 2) gives "2.35" and ("7", 2) gives "7.00". Text that is not a
        // number throws NumberFormatException.
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Seconds as mm:ss. */
    public static String formatTime(int seconds) {
        // Minutes are not wrapped at 60: 125 gives "02:05" and 3725 gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A wrong digit in the typed answer is a mismatch; a correct prefix is not. */
    public static boolean isValueMismatch(String input, int answer) {
        // For answer 42, "" and "4" are not mismatches, while "5" and "421" are.
        return !String.valueOf(answer).startsWith(input);
    }

    /** count distinct values picked at random. */
    public static int[] pickRandom(int[] values, int count) {
        List<Integer> list = new ArrayList<>();
        for (int v : values) {
            list.add(v);
        }
        Collections.shuffle(list, new Random());
        // count must not exceed values.length, or list.get throws IndexOutOfBoundsException. Picks
        // come from distinct positions, so a value repeated in the input can come out twice.
        int[] picked = new int[count];
        for (int i = 0; i < count; i++) {
            picked[i] = list.get(i);
        }
        return picked;
    }

    public static List<Integer> subtractList(List<Integer> all, List<Integer> removed) {
        List<Integer> rest = new ArrayList<>(all);
        // removeAll drops every occurrence: [1, 2, 2, 3] minus [2] gives [1, 3]. Neither input
        // list is changed.
        rest.removeAll(removed);
        return rest;
    }

    /** Indices of data, smallest value first; null with fewer than two values. */
    public static List<Integer> findSmallestIndices(final List<Float> data) {
        if (data == null || data.size() < 2) {
            return null;
        }
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            indices.add(i);
        }
        // The whole index list comes back sorted by value, not just the minimum: [3.0, 1.0, 2.0]
        // gives [1, 2, 0]. The sort is stable, so equal values keep their index order.
        Collections.sort(indices, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(data.get(a), data.get(b));
            }
        });
        return indices;
    }

    public static void tintSwitch(SwitchCompat switchCompat) {
        // A ColorStateList uses the first state set that matches, so checked must come before the
        // empty set, which matches everything. Checked is green; unchecked has a light grey thumb
        // and a grey track.
        int[][] states = {{android.R.attr.state_checked}, {}};
        int green = ContextCompat.getColor(switchCompat.getContext(), R.color.bg_80ce3c);
        switchCompat.setThumbTintList(new ColorStateList(states, new int[]{green, Color.LTGRAY}));
        switchCompat.setTrackTintList(new ColorStateList(states, new int[]{green, Color.GRAY}));
    }

    public static HomeStageModel.SectionData.HotspotData jsonToHotspot(String json) {
        return GsonUtils.fromJson(json, HomeStageModel.SectionData.HotspotData.class);
    }

    public static String hotspotToJson(HomeStageModel.SectionData.HotspotData hotspot) {
        return new Gson().toJson(hotspot);
    }

    /**
     * Stores one score record for activity recordId, unless the user already has maxPerDay
     * records of that activity on date (the rule TimerService applies to its own records). A
     * record is worth points; the score getters count records, so points must match pointsOf.
     */
    public static void saveScoreRecord(Context context, int uid, String date, int recordId, int maxPerDay, int type, int points) {
        // The limit counts the records PhotoDao returns for this date and recordId. A maxPerDay of
        // 0 or less stores nothing, and with maxPerDay 3 the fourth call of a day returns early.
        if (PhotoDao.getInstance().findScoreRecordsByDate(date, recordId).size() >= maxPerDay) {
            return;
        }
        ScoreRecondDataModel model = new ScoreRecondDataModel();
        model.setUid(uid);
        model.setDate(date);
        model.setRecordId(recordId);
        // type is stored as given, but sumScores only counts types 0 and 1.
        model.setType(type);
        model.save();
    }

    /** A cartoon is worth 5, a diary published to the server (type 1) 4, any other record 2. */
    private static int pointsOf(int recordId, int type) {
        if (recordId == 1) {
            return 5;
        }
        return recordId == 7 && type == 1 ? 4 : 2;
    }

    private static int sumScores(int[] recordIds) {
        PhotoDao dao = PhotoDao.getInstance();
        int sum = 0;
        for (int recordId : recordIds) {
            // Each id's records are counted per type and weighted: 10 type-0 and 3 type-1 records
            // of id 7 give 10x2 + 3x4 = 32.
            sum += dao.findScoreRecordsByRecordIdAndType(recordId, 0).size() * pointsOf(recordId, 0)
                    + dao.findScoreRecordsByRecordIdAndType(recordId, 1).size() * pointsOf(recordId, 1);
        }
        // The cap applies per ability, so the total is at most 2500.
        return Math.min(sum, MAX_ABILITY_SCORE);
    }

    public static int getObservationScore() {
        return sumScores(OBSERVATION_IDS);
    }

    public static int getCreativityScore() {
        return sumScores(CREATIVITY_IDS);
    }

    public static int getLanguageScore() {
        return sumScores(LANGUAGE_IDS);
    }

    public static int getAttentionScore() {
        return sumScores(ATTENTION_IDS);
    }

    public static int getComprehensionScore() {
        return sumScores(COMPREHENSION_IDS);
    }

    public static int getTotalScore() {
        return getObservationScore() + getCreativityScore() + getLanguageScore()
                + getAttentionScore() + getComprehensionScore();
    }

    /** Level 1 to 12, one level per 200 points. */
    public static int getLevel() {
        // Integer division: 0 points gives level 1, 450 gives 3, and 2200 or more gives 12.
        return Math.min(12, getTotalScore() / 200 + 1);
    }

    /** Medals earned, one per 250 points, at most 10. */
    public static int getRangeLevel(float totalScore) {
        // Truncates: 749 gives 2 and 2500 gives 10.
        return Math.min(10, (int) (totalScore / 250));
    }
}
