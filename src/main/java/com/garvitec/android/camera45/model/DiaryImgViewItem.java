package com.garvitec.android.camera45.model;

/**
 * One cell of the diary editor: type 1 an image, 2 the "add" slot, 3 a video.
 */
public class DiaryImgViewItem {

    public int type;
    private String filePath;
    private String thumbPath;

    public DiaryImgViewItem(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
