/*
 * Central holder for the server endpoint addresses and for the on-device folder layout. Each
 * endpoint is a public static String. The folder helpers all derive from getBaseDir, which hands
 * an empty subpath to BitmapUtils2.getStorageDir, and each appends a fixed subfolder name.
 * getTypedPath is different: it returns a relative prefix rather than a folder under the base, and
 * it is the only member whose result depends on the current date.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Constant Utility.
 * <p/>
 */
public final class AppConstants {
    /**
     * Declared as a boxed Boolean, so a test such as if (DEBUG) unboxes it at each use. Because it
     * is final, it cannot be switched on at runtime.
     */
    public static final Boolean DEBUG = false;

    /**
     * The endpoint fields are not final, so any code can reassign them at runtime and every later
     * reader sees the new value. Each holds a complete address including its script name.
     */
    public static String AVATAR_SAVE_URL = "https://api.photo-service.example/rest_v16/user_avatar_save.php";
    public static String USER_INFO_URL = "https://api.photo-service.example/rest_v16/user_info.php";
    public static String USER_UPDATE_URL = "https://api.photo-service.example/rest_v16/user_update.php";
    public static String FRIEND_LIST_URL = "https://api.photo-service.example/rest_v16/user_friend_list.php";
    public static String FRIEND_DEL_URL = "https://api.photo-service.example/rest_v16/user_friend_del.php";
    public static String FRIEND_ADD_URL = "https://api.photo-service.example/rest_v16/user_friend_add.php";
    public static String SHARE_CMS_URL = "https://api.photo-service.example/rest_v16/share_cms.php";
    public static String USER_FAV_STAT_URL = "https://api.photo-service.example/rest_v16/user_fav_stat.php";
    public static String WEATHER_UPDATE_URL = "https://api.photo-service.example/rest_v16/weather_update.php";

    public static String H5_STORY_CHECK_URL = "https://api.photo-service.example/rest_v16/h5_story_check.json.php";
    public static String LOGIN_QQ_URL = "https://api.photo-service.example/rest_v16/login_qq.json.php";
    public static String STU_CATS_LIST_URL = "https://api.photo-service.example/rest_v16/stu_cats_list.json.php";
    public static String SCENEFLOW_URL = "https://api.photo-service.example/rest_v16/sceneflow.php";
    public static String SCENEFLOW_POI_LIST_URL = "https://api.photo-service.example/rest_v16/sceneflow_poi_list.json.php";
    public static String STU_FURTHER_LIST_URL = "https://api.photo-service.example/rest_v16/stu_further_list.json.php";

    public static String STU_ALL_ITEM_URL = "https://api.photo-service.example/rest_v16/stu_all_item.json.php";
    public static String FEEDBACK_URL = "https://api.photo-service.example/rest_v16/feedback.php";

    public static String PUBLIC_FEEDBACK_URL = "https://api.photo-service.example/rest_v16/public/feedback.php";
    public static String KID_RANK_URL = "https://api.photo-service.example/rest_v16/kid_rank.json.php";
    public static String STU_RAND_IMG_URL = "https://api.photo-service.example/rest_v16/stu_rand_img.php";
    public static String USER_EDU_CHECK_URL = "https://api.photo-service.example/rest_v16/user_edu_check.php";

    public static String EDU_PHOTO_LIST_URL = "https://api.photo-service.example/rest_v16/edu_photo_list.php";
    public static String USER_TEL_BIND_URL = "https://api.photo-service.example/rest_v16/user_tel_bind.php";

    public static String DIARY_ADD_URL = "https://api.photo-service.example/rest_v16/diary_add.php";
    public static String DIARY_DELETE_URL = "https://api.photo-service.example/rest_v16/diary_delete.php";

    public static String DIARY_SAVE_URL = "https://api.photo-service.example/rest_v16/diary_save.php";
    public static String PUBLIC_USER_TEL_BIND_URL = "https://api.photo-service.example/rest_v16/public/user_tel_bind.php";

    public static String POI_GEO_ADDRESS_URL = "https://api.photo-service.example/rest_v16/poi_geo_address.php";
    public static String DIARY_STATUS_UPDATE_URL = "https://api.photo-service.example/rest_v16/diary_status_update.php";

    public static String PUBLIC_DIARY_INDEX_URL = "https://api.photo-service.example/rest_v16/public/diary_index.php";
    public static String DIARY_FURTHER_URL = "https://api.photo-service.example/rest_v16/diary_further.json.php";

    /**
     * Holds exactly the same value as PUBLIC_STU_PATH_URL. Unlike most endpoints, it ends at a
     * folder segment rather than at a script file name.
     */
    public static String PUBLIC_STU_URL = "https://api.photo-service.example/rest_v16/public/stu";
    public static String PUBLIC_STUDY_RULE_URL = "https://api.photo-service.example/rest_v16/public/study_rule.php";
    public static String SCORE_TIP_URL = "https://api.photo-service.example/rest_v16/public/score_tip.php";

    public static String HOME_STAGE_URL = "https://api.photo-service.example/rest_v16/home_stage.json.php";
    public static String HOME_SECTION_LINK_LIST_URL = "https://api.photo-service.example/rest_v16/home_section_link_list.json.php";
    public static String PUBLIC_STORY_MEDIA_URL = "https://api.photo-service.example/rest_v16/public/story_media.php";
    public static String PUBLIC_STU_PATH_URL = "https://api.photo-service.example/rest_v16/public/stu";
    public static String TMODEL_UPDATE_URL = "https://api.photo-service.example/rest_v16/tmodel_update.json.php";

    public static String ILLUSTRATION_LIST_URL = "https://api.photo-service.example/rest_v16/illustration_list.json.php";
    public static String SCENEFLOW_SECTION_LIST_URL = "https://api.photo-service.example/rest_v16/sceneflow_section_list.json.php";
    public static String POI_LIST_STAGE_URL = "https://api.photo-service.example/rest_v16/poi_list_stage.json.php";

    /**
     * Resolved once, when the class is initialised: the shared Pictures folder on external storage
     * with a fixed subfolder appended using the platform separator. Nothing here creates the
     * folder.
     */
    public static final String PICTURES_CAMERA_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "45camera";

    /**
     * Every folder helper below appends to whatever BitmapUtils2.getStorageDir returns for an
     * empty subpath, so changing this one call moves all of them together.
     */
    public static String getBaseDir(Context context) {
        return BitmapUtils2.getStorageDir(context,"");
    }

    /**
     * Each folder helper returns a path ending in a slash, so a file name can be appended
     * directly. The folder is only named here, not created.
     */
    public static String getLogDir(Context context) {
        return getBaseDir(context) + "/log/";
    }

    public static String getMediaDir(Context context) {
        return getBaseDir(context) + "/media/";
    }

    public static String getStuMediaDir(Context context) {
        return getBaseDir(context) + "/stuMedia/";
    }

    public static String getIllustrationMediaDir(Context context) {
        return getBaseDir(context) + "/illustrationMedia/";
    }

    public static String getStuDir(Context context) {
        return getBaseDir(context) + "/stu/";
    }

    public static String getTempDir(Context context) {
        return getBaseDir(context) + "/temp/";
    }

    public static String getCacheDir(Context context){
        return getBaseDir(context)+ "/cache/";
    }

    /**
     * Returns a relative prefix with no leading slash, unlike the absolute getters above. Type 1
     * gives media/ followed by today's date as eight yyyyMMdd digits, with no trailing slash. Any
     * other value, including 0 or a negative, gives stu/.
     */
    public static String getTypedPath(int type) {
        if (type == 1) {
            return "media/" + DateUtil.currentDateCompact();
        }
        return "stu/";
    }

}
