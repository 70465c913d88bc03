/*
 * Saves and reads one CameraPhotosModel under a fixed key through MainApp.appHelper, reached
 * through a shared instance. The nested Holder class creates that instance only when getInstance
 * is first called, and JVM class initialization makes that step thread-safe.
 */
package com.garvitec.android.camera45.storage;

import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.model.CameraPhotosModel;

public final class BrowserModelCache {

    public final String modelKey = "browermodel";

    public BrowserModelCache() {
    }

    private static class Holder {
        private static final BrowserModelCache instance = new BrowserModelCache();
    }

    public static BrowserModelCache getInstance() {
        return Holder.instance;
    }

    public void setBrowserModel(CameraPhotosModel m) {
        MainApp.appHelper.saveObject(modelKey, m);
    }

    public CameraPhotosModel getBrowserModel() {
        // The result is cast, so a value of another type stored under this key throws
        // ClassCastException.
        CameraPhotosModel m = (CameraPhotosModel) MainApp.appHelper.readObject(modelKey);
        return m;
    }
}
