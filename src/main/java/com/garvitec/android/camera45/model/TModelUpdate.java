/*
 * Carries a server reply about a model update: an error code, an int named latest, URLs for a
 * model file and a label file, and a description. Values move in and out through plain accessors
 * with no validation.
 */
package com.garvitec.android.camera45.model;

public class TModelUpdate {

    private int err;
    private int latest;
    /**
     * Both URLs are stored as plain strings and are not checked or parsed here; each stays null
     * until set.
     */
    private String model_url;
    private String label_url;
    private String desc;

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public int getLatest() {
        return latest;
    }

    public void setLatest(int latest) {
        this.latest = latest;
    }

    public String getModel_url() {
        return model_url;
    }

    public void setModel_url(String model_url) {
        this.model_url = model_url;
    }

    public String getLabel_url() {
        return label_url;
    }

    public void setLabel_url(String label_url) {
        this.label_url = label_url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // Prints all five fields; the URL and description strings are shown in single quotes.
        return "TModelUpdate{" +
                "err=" + err +
                ", latest=" + latest +
                ", model_url='" + model_url + '\'' +
                ", label_url='" + label_url + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
