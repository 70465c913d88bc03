/*
 * Holds the fully qualified names of four activity classes in a public static array. Each entry
 * comes from Class.getName(), so it stays correct if one of those classes is renamed or moved.
 */
package com.garvitec.android.camera45.storage;

import com.garvitec.android.camera45.activity.HomeActivity;
import com.garvitec.android.camera45.activity.photowall.PhotoWallActivityV2;
import com.garvitec.android.camera45.activity.score.ScoreShareActivity;
import com.garvitec.android.camera45.activity.stu.IdentificationFlowerActivity;

public final class ActivityClassNames {

    public static String[] activityClassNames = new String[]{
            IdentificationFlowerActivity.class.getName(),
            PhotoWallActivityV2.class.getName(),
            ScoreShareActivity.class.getName(),
            HomeActivity.class.getName()
    };

}
