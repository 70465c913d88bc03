/*
 * Holds one POI and passes it between screens as a Parcelable. Distance, azimuth, level, colour
 * and ring colour can be changed through setters after the object is loaded. writeToParcel and the
 * Parcel constructor handle all twelve fields in one fixed order, and CREATOR uses that
 * constructor to rebuild the object on the receiving side.
 */
package com.garvitec.android.camera45.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A POI near the user. The server sends id to distance (metres); azimuth, level and the colours
 * are set on the client. Parcelable: passed between screens as the "extra_poi" extra.
 */
public class AugmentedPOI implements Parcelable {

    private int id;
    private String title;
    private double lat;
    private double lon;
    private String thumbPath;
    private int[] vids;
    private int diary_total;
    private double distance;
    private double azimuth;
    private int level;
    private int color;
    private int ringColor;

    /**
     * The reads must mirror writeToParcel exactly. Adding a field or swapping two reads shifts
     * every later value; reading lon before lat, for example, would swap the coordinates.
     */
    protected AugmentedPOI(Parcel in) {
        id = in.readInt();
        title = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        thumbPath = in.readString();
        // createIntArray pairs with writeIntArray, which also carries a null array, so vids comes
        // back null if it went out null.
        vids = in.createIntArray();
        diary_total = in.readInt();
        distance = in.readDouble();
        azimuth = in.readDouble();
        level = in.readInt();
        color = in.readInt();
        ringColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeString(thumbPath);
        dest.writeIntArray(vids);
        dest.writeInt(diary_total);
        dest.writeDouble(distance);
        dest.writeDouble(azimuth);
        dest.writeInt(level);
        dest.writeInt(color);
        dest.writeInt(ringColor);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    public static final Creator<AugmentedPOI> CREATOR = new Creator<AugmentedPOI>() {
        @Override
        public AugmentedPOI createFromParcel(Parcel in) {
            return new AugmentedPOI(in);
        }

        @Override
        public AugmentedPOI[] newArray(int size) {
            // Used by the framework to build arrays of this type; the new slots start null.
            return new AugmentedPOI[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int[] getVids() {
        return vids;
    }

    public int getDiary_total() {
        return diary_total;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * ringColor has a setter but no getter here; it is still carried through the parcel.
     */
    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }

    @Override
    public String toString() {
        // Leaves out the thumbnail, vids, azimuth and both colours.
        return "AugmentedPOI{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", distance=" + distance +
                ", level=" + level +
                '}';
    }
}
