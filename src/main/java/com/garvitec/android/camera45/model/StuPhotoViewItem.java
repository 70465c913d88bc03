/*
 * Wraps one StuPhotosDataModel so it can be passed around as a single view item.
 */
package com.garvitec.android.camera45.model;

public class StuPhotoViewItem {

    /**
     * Public, so callers can read or replace it directly and skip the setter; null until assigned.
     */
    public StuPhotosDataModel stuPhotosDataModel;

    public StuPhotosDataModel getStuPhotosDataModel() {
        return stuPhotosDataModel;
    }

    public void setStuPhotosDataModel(StuPhotosDataModel stuPhotosDataModel) {
        this.stuPhotosDataModel = stuPhotosDataModel;
    }

    @Override
    public String toString() {
        return "StuPhotoViewItem{" +
                ", stuPhotosDataModel=" + stuPhotosDataModel +
                '}';
    }
}
