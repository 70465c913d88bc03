/*
 * Represents one entry of a photo list: a type code from TYPE_DATE, TYPE_IMAGE, TYPE_YEAR or END,
 * with a CameraPhotosModel or a StuIdenDataModel payload, a boolean flag, date and year labels and
 * a capture time.
 */
package com.garvitec.android.camera45.model;

public class PhotoViewItem {
    public static final int TYPE_DATE = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_YEAR = 3;
    public static final int END = 4;
    public int type;
    public CameraPhotosModel cameraPhotosModel;
    public StuIdenDataModel stuIdenDataModel;
    public boolean isFlag;
    public String dateStr;
    public String yearStr;
    /**
     * Boxed Long, so it is null until set; unboxing it to long before a set would throw
     * NullPointerException.
     */
    public Long cameraTime;

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    public StuIdenDataModel getStuIdenDataModel() {
        return stuIdenDataModel;
    }

    public void setStuIdenDataModel(StuIdenDataModel stuIdenDataModel) {
        this.stuIdenDataModel = stuIdenDataModel;
    }

    public Long getCameraTime() {
        return cameraTime;
    }

    public void setCameraTime(Long cameraTime) {
        this.cameraTime = cameraTime;
    }

    /**
     * Only the type is set; both payload references, both labels and cameraTime start as null.
     */
    public PhotoViewItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CameraPhotosModel getCameraPhotosModel() {
        return cameraPhotosModel;
    }

    public void setCameraPhotosModel(CameraPhotosModel cameraPhotosModel) {
        this.cameraPhotosModel = cameraPhotosModel;
    }

    @Override
    public String toString() {
        // Nests the full CameraPhotosModel dump, so an image entry produces a long line.
        return "PhotoViewItem{" +
                "type=" + type +
                ", cameraPhotosModel=" + cameraPhotosModel +
                ", stuIdenDataModel=" + stuIdenDataModel +
                ", isFlag=" + isFlag +
                ", dateStr='" + dateStr + '\'' +
                ", yearStr='" + yearStr + '\'' +
                ", cameraTime=" + cameraTime +
                '}';
    }
}
