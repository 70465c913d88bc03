/*
 * Holds one hotspot the user clicked so it can be written to preferences as JSON and read back.
 * The setters fill it field by field from a HotspotData, and only id and icon are read back
 * through getters.
 */
package com.garvitec.android.camera45.model;

/**
 * A clicked home hotspot as kept in preferences (Gson by field name), copied from HotspotData.
 */
public class IconModel {
    private int id;
    private String name;
    private String icon;
    private int x;
    private int y;
    private int action;
    /**
     * Gson uses these field names as keys, so renaming a field stops JSON saved earlier from
     * filling it.
     */
    private int action_id;
    private String action_param;
    private String action_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setAction_id(int action_id) {
        this.action_id = action_id;
    }

    public void setAction_param(String action_param) {
        this.action_param = action_param;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }
}
