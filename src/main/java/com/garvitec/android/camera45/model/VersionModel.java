package com.garvitec.android.camera45.model;

/**
 * Release info. min and latest are version codes as text; version is the display name, url the
 * APK.
 */
public class VersionModel extends ResponseModel {

    private String min;
    private String latest;
    private String version;
    private String url;
    private String desc;

    public String getMin() {
        return min;
    }

    public String getLatest() {
        return latest;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "VersionModel{" +
                "min='" + min + '\'' +
                ", latest='" + latest + '\'' +
                ", version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
