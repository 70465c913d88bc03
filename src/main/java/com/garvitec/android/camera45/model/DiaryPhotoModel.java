/*
 * Records one diary media file as a serializable LitePal row: local ID, file name, int type, path,
 * thumbnail path, two server-side identifiers and a recycle flag. Each accessor only reads or
 * writes its own field; nothing validates values or links them.
 */
package com.garvitec.android.camera45.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class DiaryPhotoModel extends DataSupport implements Serializable {
    private int ID;
    private String FileName;
    /**
     * Type code of the file; this class does not interpret it.
     */
    private int FileType;
    private String FilePath;
    /**
     * Thumbnail path, stored independently of FilePath.
     */
    private String ThubnaiPath;
    private String UniqueIden;//与服务器唯一的标识
    /**
     * Integer id kept beside the string UniqueIden; the two are set separately and never derived
     * from each other here.
     */
    private int Uuid;
    private int RecycleFlag;// 0 未删除   1 被删除  回收站

    public String getThubnaiPath() {
        return ThubnaiPath;
    }

    public void setThubnaiPath(String thubnaiPath) {
        ThubnaiPath = thubnaiPath;
    }

    public int getRecycleFlag() {
        return RecycleFlag;
    }

    public void setRecycleFlag(int recycleFlag) {
        RecycleFlag = recycleFlag;
    }

    public int getUuid() {

        return Uuid;
    }

    public void setUuid(int uuid) {
        Uuid = uuid;
    }

    public String getUniqueIden() {
        return UniqueIden;
    }

    public void setUniqueIden(String uniqueIden) {
        UniqueIden = uniqueIden;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    @Override
    public String toString() {
        // Prints all eight fields; unset ints show as 0 and unset strings as 'null'.
        return "DiaryPhotoModel{" +
                "ID=" + ID +
                ", FileName='" + FileName + '\'' +
                ", FileType=" + FileType +
                ", FilePath='" + FilePath + '\'' +
                ", ThubnaiPath='" + ThubnaiPath + '\'' +
                ", UniqueIden='" + UniqueIden + '\'' +
                ", Uuid=" + Uuid +
                ", RecycleFlag=" + RecycleFlag +
                '}';
    }
}
