/*
 * Relays an app version check. getVersionUpdate hands the version and type strings to
 * AppUpdateSource. The VersionModel that the source returns is passed unchanged to AppUpdateView.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.VersionModel;
import com.garvitec.android.camera45.mvp.data.AppUpdateSource;

public class AppUpdatePresenter {

    private AppUpdateSource mAppUpdateSource;

    private AppUpdateView mAppUpdateView;

    public interface AppUpdateView {
        void getVersionUpdate(VersionModel versionModel);
    }

    public AppUpdatePresenter(AppUpdateSource mAppUpdateSource , AppUpdateView mAppUpdateView){
        this.mAppUpdateSource = mAppUpdateSource;
        this.mAppUpdateView = mAppUpdateView;
    }

    /**
     * The anonymous callback keeps the presenter and therefore its view reachable until the source
     * calls it, because an inner class holds a reference to its outer instance.
     */
    public void getVersionUpdate(String ver , String type){
        mAppUpdateSource.getAppVersionUpdate(ver, type, new AppUpdateSource.VersionUpdateCallback() {
            @Override
            public void onGetAppVersionUpdate(VersionModel versionModel) {
                mAppUpdateView.getVersionUpdate(versionModel);
            }
        });
    }



}
