/*
 * Persists user, session, guide-page and feature values in one private SharedPreferences file,
 * with a static setter and getter for each key. Four private put helpers each open the file, write
 * one typed value and commit it. Getters read the file directly and fall back to a default for
 * each key when nothing is stored. Methods that take a Context use it, and the rest obtain one
 * from MainApp.getContext(). Some keys are built from an int or string suffix, and icon lists are
 * kept as Gson JSON strings under tags the caller chooses; a value must be read back with the same
 * key and type it was written with, or SharedPreferences throws ClassCastException.
 */
package com.garvitec.android.camera45.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.model.IconModel;

import java.util.ArrayList;
import java.util.List;

public class AppPreferences {

    /**
     * Every method here reads and writes this one file name. Changing it leaves values stored
     * under the old name out of reach of these methods.
     */
    private static String fileName = "45camera";


    /**
     * Opens the file, writes one string and calls commit(), which blocks until the write reaches
     * disk and returns a success flag that is not checked here. The long, int and boolean helpers
     * below repeat these steps for their own types.
     */
    private static void putString(Context context, String fileName, String key, String value) {
        // The fileName parameter hides the static field of the same name. Every caller in this
        // class passes that field, and MODE_PRIVATE limits the file to this app.
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static void putLong(Context context, String fileName, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    private static void putInt(Context context, String fileName, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    private static void putBoolean(Context context, String fileName, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setLoginToken(Context context, String loginToken) {
        putString(context, fileName, "loginToken", loginToken);
    }

    /**
     * Returns an empty string, not null, when no token is stored. Every string getter in this
     * class uses "" as its default in the same way.
     */
    public static String getLoginToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getString("loginToken", "");
    }
    public static void setUserID(Context context, int userID) {
        putInt(context, fileName, "userID", userID);
    }

    /**
     * Returns 0 when nothing is stored, so a stored id of 0 cannot be told apart from no id.
     */
    public static int getUserID(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("userID", 0);
    }
    public static void setScoreCap(Context context, boolean scoreCap) {
        putBoolean(context, fileName, "ScoreCap", scoreCap);
    }
    /**
     * Defaults to false until a value has been written.
     */
    public static boolean getScoreCap(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getBoolean("ScoreCap", false);
    }

    public static void setSum(Context context, int sum) {
        putInt(context, fileName, "sum", sum);
    }

    public static int getSum(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("sum", 0);
    }
    public static void setScoreSum(Context context, int scoreSum) {
        putInt(context, fileName, "ScoreSum", scoreSum);
    }

    public static int getScoreSum(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("ScoreSum", 0);
    }
    /**
     * Boot-page flags default to true when never written, so a page counts as first-opened until
     * false is stored. The stu, gowhere, gowhere map, virtual scene, see world, scene and gallery
     * flags below all work the same way.
     */
    public static void setHomeBootPage(Context context,boolean isFirstOpen){
    	putBoolean(context, fileName, "homeBootPage", isFirstOpen);
    }
    public static boolean getHomeBootPage(Context context){
    	SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
    	return settings.getBoolean("homeBootPage", true);
    }

    public static void setStuBootPage(Context context,boolean isFirstOpen){
    	putBoolean(context, fileName, "stuBootPage", isFirstOpen);
    }
    public static boolean getStuBootPage(Context context){
    	SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
    	return settings.getBoolean("stuBootPage", true);
    }

    public static void setGowhereBootPage(Context context,boolean isFirstOpen){
    	putBoolean(context, fileName, "gowhereBootPage", isFirstOpen);
    }
    public static boolean getGowhereBootPage(Context context){
    	SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
    	return settings.getBoolean("gowhereBootPage", true);
    }

    public static void setGowhereMapBootPage(Context context,boolean isFirstOpen){
    	putBoolean(context, fileName, "gowhereMapBootPage", isFirstOpen);
    }
    public static boolean getGowhereMapBootPage(Context context){
    	SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
    	return settings.getBoolean("gowhereMapBootPage", true);
    }

    public static void setVirtualSceneGuidePage(Context context, boolean isFirstOpen) {
        putBoolean(context, fileName, "virtualSceneGuidePage", isFirstOpen);
    }

    public static boolean getVirtualSceneGuidePage(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getBoolean("virtualSceneGuidePage", true);
    }

    public static void setSeeWorldGuidePage(Context context, boolean isFirstOpen) {
        putBoolean(context, fileName, "seeWorldGuidePage", isFirstOpen);
    }

    public static boolean getSeeWorldGuidePage(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getBoolean("seeWorldGuidePage", true);
    }

    public static void setSceneBootPage(Context context,boolean isFirstOpen){
    	putBoolean(context, fileName, "sceneBootPage", isFirstOpen);
    }
    public static boolean getSceneBootPage(Context context){
    	SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
    	return settings.getBoolean("sceneBootPage", true);
    }
    public static void setStuGalleryBootPage(Context context,boolean isFirstOpen){
    	putBoolean(context, fileName, "stuGalleryBootPage", isFirstOpen);
    }
    public static boolean getStuGalleryBootPage(Context context){
    	SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
    	return settings.getBoolean("stuGalleryBootPage", true);
    }

    public static void setAvatar(Context context, String avatar) {
        putString(context, fileName, "avatar", avatar);
    }

    public static String getAvatar(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getString("avatar", "");
    }

    public static void setName(Context context, String name) {
        putString(context, fileName, "name", name);
    }

    public static String getName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getString("name", "");
    }
    public static void setPasswd(Context context, String passwd) {
        putString(context, fileName, "passwd", passwd);
    }
    public static void setAbgroup(Context context,int abgroup) {
        putInt(context, fileName, "abgroup", abgroup);
    }
    public static int getAbgroup(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return settings.getInt("abgroup", 0);
    }

    public static void setTel(Context context, String tel) {
        putString(context, fileName, "tel", tel);
    }

    public static String getTel(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getString("tel", "");
    }

    public static void setBirthday(Context context, String birthday) {
        putString(context, fileName, "birthday", birthday);
    }

    public static String getBirthday(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getString("birthday", "");
    }

    public static void setActype(Context context, int actype) {
        putInt(context, fileName, "actype", actype);
    }

    public static int getActype(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("actype", 0);
    }

    public static void setGender(Context context, String gender) {
        putString(context, fileName, "gender", gender);
    }

    public static String getGender(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getString("gender", "");
    }
    /**
     * Defaults to 1. Most int getters here default to 0, and getIllustrationCid defaults to -1.
     */
    public static int getLightstatus(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("lightstatus",1);
    }
    /**
     * Coordinates are kept as strings, so any conversion to numbers is left to the callers.
     */
    public static void setLongitude(Context context,String longitude){
        putString(context, fileName, "longitude", longitude);
    }
    public static String getLongitude(Context context){
        SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return settings.getString("longitude","");
    }
    public static void setLatitude(Context context, String latitude){
        putString(context, fileName, "latitude", latitude);
    }
    public static String getLatitude(Context context){
        SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return settings.getString("latitude","");
    }
    /**
     * Stored with putInt, so the value must fit the int range. The weather timestamp further down
     * is stored as a long instead.
     */
    public static void setLocationTimestamp(Context context,int locationTimestamp){
       putInt(context, fileName, "locationTimestamp", locationTimestamp);
    }
    public static int getLocationTimestamp(Context context){
        SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return settings.getInt("locationTimestamp", 0);
    }
    public static void setDownloadH5Version(Context context,int version){
        putInt(context,fileName,"downloadH5Version",version);

    }
    /**
     * Returns 0 when no version has been recorded.
     */
    public static int getDownloadH5Version(Context context){
        SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return settings.getInt("downloadH5Version", 0);
    }


    public static void setWeatherData(Context context,String data){
        putString(context,fileName,"weather_data",data);

    }
    public static String getWeatherData(Context context){
        SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return settings.getString("weather_data", "");
    }
    /**
     * Stored as a long, unlike locationTimestamp. getWeatherTimestamp returns 0 when nothing is
     * stored.
     */
    public static void setWeatherTimestamp(Context context,long data){
        putLong(context,fileName,"weatherTimestamp",data);

    }
    public static long getWeatherTimestamp(Context context){
        SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return settings.getLong("weatherTimestamp", 0);
    }

    public static void setFristStartDataFrist(Context context,String data){
        putString(context,fileName,"fristStartData_frist",data);

    }
    public static String getFristStartDataFrist(Context context){
        SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return settings.getString("fristStartData_frist", "");
    }
    public static void setFristDownloadH5(Context context,int data){
        putInt(context, fileName, "fristDownloadH5", data);

    }
    public static int getFristDownloadH5(Context context){
        SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return settings.getInt("fristDownloadH5", 0);
    }

    public static void setUpdateApp(Context context,int data){
        putInt(context, fileName, "updateApp", data);

    }
    public static int getUpdateApp(Context context){
        SharedPreferences settings = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return settings.getInt("updateApp", 0);
    }

    public static void setCompareTime(Context context, int data) {
        putInt(context, fileName, "compareTime", data);
    }

    public static int getCompareTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("compareTime", 0);
    }

    public static void setWatermark(Context context, int data) {
        putInt(context, fileName, "watermark", data);
    }

    /**
     * Returns the raw stored int. isWatermarkOn reads the same key and reduces it to a flag.
     */
    public static int getWatermark(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("watermark", 0);
    }

    /**
     * Only an exact 1 counts as on. The default 0, and any other value such as 2, give false.
     */
    public static boolean isWatermarkOn(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("watermark", 0) == 1;
    }

    public static void setApkName(Context context, String data) {
        putString(context, fileName, "apk_name", data);

    }

    public static String getApkName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getString("apk_name", "");
    }

    public static void setApkUrl(Context context, String data) {
        putString(context, fileName, "apk_url", data);

    }

    public static String getApkUrl(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getString("apk_url", "");
    }

    /**
     * Uses MainApp.getContext() instead of a parameter, so callers need no Context of their own.
     * The other methods here that take no Context do the same.
     */
    public static void setCurrentActivity(String data) {
        putString(MainApp.getContext(), fileName, "current_activity", data);

    }

    /**
     * Returns "" until setCurrentActivity has stored a value.
     */
    public static String getCurrentActivity() {
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getString("current_activity", "");
    }

    public static void setIdenItemCats(int data) {
        putInt(MainApp.getContext(), fileName, "iden_item_cats", data);
    }

    /**
     * HomeGuide and IllustrationGuide default to false, the opposite of the boot-page flags above.
     */
    public static void setHomeGuide(Context context, boolean data) {
        putBoolean(context, fileName, "HomeGuide", data);
    }

    public static boolean getHomeGuide(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getBoolean("HomeGuide", false);
    }

    public static void setIllustrationGuide(Context context, boolean data) {
        putBoolean(context, fileName, "IllustrationGuide", data);
    }

    public static boolean getIllustrationGuide(Context context) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getBoolean("IllustrationGuide", false);
    }

    /**
     * Marks an id by storing the id both as the key suffix and as the value: setHomePot(3) writes
     * 3 under "homePot_3". Each id has its own key, so marks build up until removeKey deletes
     * them.
     */
    public static void setHomePot(int data) {
        putInt(MainApp.getContext(), fileName, "homePot_" + data, data);
    }

    /**
     * Returns the id once it is marked and 0 otherwise. For example, getHomePot(3) gives 3 after
     * setHomePot(3) and 0 before it; for id 0, both cases give 0.
     */
    public static int getHomePot(int data) {
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("homePot_" + data, 0);
    }
    /**
     * Stores one string per int key, for example "homePotData_7" for key 7. After "homePot" this
     * prefix continues with "D" and the marks continue with "_", so the two sets of keys never
     * overlap.
     */
    public static void setHomePotData(int key, String data) {
        putString(MainApp.getContext(), fileName, "homePotData_" + key, data);
    }

    public static String getHomePotData(int key) {
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getString("homePotData_" + key, "");
    }
    /**
     * 保存List
     */
    public static void saveIconList(String tag, List<IconModel> datalist) {
        // A null or empty list returns without writing anything, so a list already stored under
        // the tag stays. Use removeKey(tag) to clear it.
        if (null == datalist || datalist.size() <= 0)
            return;

        // Tags share this file with the fixed keys above, so a tag equal to one of them, such as
        // "name", would overwrite that value.
        SharedPreferences sp = MainApp.getContext().getSharedPreferences(fileName,Context.MODE_PRIVATE);

        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(tag, strJson);
        // The JSON string is written with a blocking commit, the same as the put helpers.
        editor.commit();

    }

    /**
     * 获取List
     */
    @SuppressWarnings("unchecked")
    public static List<IconModel> loadIconList(String tag) {
        // Starts as an empty list, so a missing or empty entry returns an empty list instead of
        // null.
        List<IconModel> dataList = new ArrayList<IconModel>();
        // MainApp.getContext().MODE_PRIVATE reads the same static constant as
        // Context.MODE_PRIVATE.
        SharedPreferences sp = MainApp.getContext().getSharedPreferences(fileName,
                MainApp.getContext().MODE_PRIVATE);

        // The null default marks a tag with no entry. Both null and an empty stored string skip
        // parsing.
        String strJson = sp.getString(tag, null);
        if (strJson != null && !strJson.isEmpty()) {
            Gson gson = new Gson();

            // The anonymous TypeToken subclass keeps the List<IconModel> element type, which
            // erasure would drop, so Gson builds IconModel objects rather than maps. Malformed
            // JSON makes fromJson throw JsonSyntaxException.
            dataList = gson.fromJson(strJson, new TypeToken<List<IconModel>>() {
            }.getType());

        }
        return dataList;
    }


    /**
     * Deletes any key in the file, including keys written by the setters and saveIconList. The
     * matching getter then returns its default.
     */
    public static void removeKey(String key) {
        SharedPreferences.Editor editor = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }

    public static void setSplashFirst(String data) {
        putString(MainApp.getContext(), fileName, "splash_first", data);
    }

    public static String getSplashFirst() {
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getString("splash_first", "");
    }

    /**
     * Uses the same marking scheme as setHomePot, with the id stored under "IllustrationId_" plus
     * the id. getIllustrationId returns the id once it is marked, or 0.
     */
    public static void setIllustrationId(int key) {
        putInt(MainApp.getContext(), fileName, "IllustrationId_" + key, key);
    }

    public static int getIllustrationId(int key) {
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("IllustrationId_" + key, 0);
    }

    /**
     * The "SeeIllustrationId_" prefix gives a separate key from "IllustrationId_", so the two
     * marks for one id are independent of each other.
     */
    public static void setSeeIllustrationId(int key) {
        putInt(MainApp.getContext(), fileName, "SeeIllustrationId_" + key, key);
    }

    public static int getSeeIllustrationId(int key) {
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("SeeIllustrationId_" + key, 0);
    }

    /**
     * The key joins "IllustrationDate_" with the int key, for example "IllustrationDate_4".
     */
    public static void setIllustrationDate(int key, String data) {
        putString(MainApp.getContext(), fileName, "IllustrationDate_" + key, data);
    }

    /**
     * The key is the prefix plus illustrationId plus key with no separator.
     * setIllustrationCid("x", 5, false) stores 5 under "IllustrationCid_x5".
     */
    public static void setIllustrationCid(String illustrationId, int key, boolean isReset) {
        // A reset stores -1, which is also the getter's default. After a reset, getIllustrationCid
        // reads the same as if nothing had ever been stored.
        if (isReset) {
            putInt(MainApp.getContext(), fileName, "IllustrationCid_" + illustrationId + key, -1);
        } else {
            putInt(MainApp.getContext(), fileName, "IllustrationCid_" + illustrationId + key, key);
        }
    }

    /**
     * Returns -1, not 0, when nothing is stored for this illustrationId and key.
     */
    public static int getIllustrationCid(String illustrationId, int key) {
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("IllustrationCid_" + illustrationId + key, -1);
    }

    /**
     * Uses the same marking scheme with the "GowhereMapId_" prefix. setMapPoiId and setMapStarId
     * below follow it with their own prefixes, and each getter returns the id or 0.
     */
    public static void setGowhereMapId(int key) {
        putInt(MainApp.getContext(), fileName, "GowhereMapId_" + key, key);
    }

    public static int getGowhereMapId(int key) {
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("GowhereMapId_" + key, 0);
    }

    public static void setMapPoiId(int key) {
        putInt(MainApp.getContext(), fileName, "MapPoiId_" + key, key);
    }

    public static int getMapPoiId(int key) {
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("MapPoiId_" + key, 0);
    }

    public static void setMapStarId(int key) {
        putInt(MainApp.getContext(), fileName, "MapStarId_" + key, key);
    }

    public static int getMapStarId(int key) {
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("MapStarId_" + key, 0);
    }

    /**
     * Uses one fixed key, so each call replaces the name stored before it.
     */
    public static void setMapNextName(String name) {
        putString(MainApp.getContext(), fileName, "MapNextName", name);
    }

    public static String getMapNextName() {
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getString("MapNextName", "");
    }

    /**
     * The argument is stored as a string under the single "MapNextBg" key, so each call replaces
     * the previous one.
     */
    public static void setMapNextBg(String id) {
        putString(MainApp.getContext(), fileName, "MapNextBg", id);
    }

    public static String getMapNextBg() {
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getString("MapNextBg", "");
    }
    /**
     * Stores one boolean per int key, and getMapTipFram defaults to false. setUserIdenModel below
     * follows the same pattern with the "UserIdenModel_" prefix.
     */
    public static void setMapTipFram(int key,boolean value){
        putBoolean(MainApp.getContext(), fileName, "MapTipFram_" + key, value);
    }
    public static boolean getMapTipFram(int key){
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getBoolean("MapTipFram_" + key, false);
    }

    public static void setUserIdenModel(int key,boolean value){
        putBoolean(MainApp.getContext(), fileName, "UserIdenModel_" + key, value);
    }
    public  static boolean getUserIdenModel(int key){
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getBoolean("UserIdenModel_" + key, false);
    }

    /**
     * Unlike the id markers, the stored value does not depend on the key. setIdenM(2, 9) writes 9
     * under "IdenM_2", and getIdenM(2) then returns 9, or 0 when nothing was set.
     */
    public static void setIdenM(int key,int value){
        putInt(MainApp.getContext(), fileName, "IdenM_" + key, value);
    }
    public static int getIdenM(int key){
        SharedPreferences settings = MainApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt("IdenM_" + key, 0);
    }
}
