/*
 * Application subclass that, at process start, stores itself for getInstance, hands its context to
 * PrefsUtils and sets up crash reporting: CrashHandler writing to the log directory in debug
 * builds, or Fabric with Crashlytics and Answers plus a device-info log otherwise. It then sets up
 * ZXing display options and creates the shared FileCache. Until onCreate runs, getInstance and
 * appHelper return null.
 */
package com.garvitec.android.camera45;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.garvitec.android.camera45.crash.CrashHandler;
import com.garvitec.android.camera45.utils.AnswersLogger;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.FileCache;
import com.garvitec.android.camera45.utils.PrefsUtils;

import io.fabric.sdk.android.Fabric;

import org.litepal.LitePalApplication;

public class MainApp extends LitePalApplication {

    private static MainApp instance;

    public static FileCache appHelper;

    /* 是否退出程序 */
    public static boolean finishRequested = false;

    public static MainApp getInstance(){
        return instance;
    }

    @Override
    public void onCreate(){
        super.onCreate();

        instance = this;

        PrefsUtils.setAppContext(this);

        // Exactly one of the two crash reporters is set up, chosen by the DEBUG constant.
        if(AppConstants.DEBUG) {
            CrashHandler.getInstance().init(this, AppConstants.getLogDir(getApplicationContext()));
        } else {
            Fabric.with(this, new Crashlytics(), new Answers());

            AnswersLogger.logDeviceInfo(this);
        }

        com.uuzuche.lib_zxing.activity.ZXingLibrary.initDisplayOpinion(this);

        appHelper = FileCache.getInstance(this);
    }

}
