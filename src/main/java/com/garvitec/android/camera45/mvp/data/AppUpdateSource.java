/*
 * Contract for an app version check: the caller passes its version and channel and gets a
 * VersionModel back through VersionUpdateCallback.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.VersionModel;

/**
 * AppUpdateSource.java
 * 应用版本升级
 */
public interface AppUpdateSource {

    /**
     * The callback declares only onGetAppVersionUpdate, so this contract gives no separate error
     * route.
     */
    void getAppVersionUpdate(String version, String channel, VersionUpdateCallback versionUpdateCallback);

    /**
     * 版本更新回调接口
     */
    interface VersionUpdateCallback {
        /**
         * 网络请求完成回调方法
         *
         * @param versionModel
         */
        void onGetAppVersionUpdate(VersionModel versionModel);
    }
}
