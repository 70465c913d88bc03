/*
 * Describes one captured media record as a LitePal table row, and Serializable lets a whole
 * instance be serialized, for example into an Intent extra. Besides the file's name, type, path
 * and thumbnail, it keeps the capture time both as a long CameraDate and as a separate Date
 * string. It also holds weather, coordinates, recycle and photo-wall flags, voice and bubble data,
 * sharing state and a deletion time. No setter updates any other field, so CameraDate and Date
 * stay consistent only if callers set both.
 */
package com.garvitec.android.camera45.model;

import com.garvitec.android.camera45.utils.DateFormatUtil;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class CameraPhotosModel extends DataSupport implements Serializable {
    /**
     * Row id; like every int field here it is 0 until set.
     */
    private int ID;
    private int UID;
    private String FileName;
    /**
     * File kind as an int code; its values are not interpreted in this class.
     */
    private int FileType;
    private String FilePath;
    private String Weather;
    /**
     * Coordinates are kept as strings, so no numeric range is checked on them.
     */
    private String Longitude;
    private String Latitude;
    /**
     * RecycleFlag and PhotoWallFlag are plain ints; a new instance starts with both at 0.
     */
    private int RecycleFlag;
    private int PhotoWallFlag;
    private String Remark;
    /**
     * Capture time as a long; getCameraDate_yyyyMMdd hands this value to
     * DateFormatUtil.formatMillis, so an unset 0 is formatted too.
     */
    private long CameraDate;
    /**
     * Text date kept apart from CameraDate; neither setter touches the other.
     */
    private String Date;
    private String AudioFilePath;//语音路径
    private String thumnailPath;//缩略图
    private int voicePageFlag;//标记是否回收站的语音页面
    private String content; //气泡内容
    private boolean socialed; //是否分享
    private int emoji; //表情
    private int uuid;//服务器端语音id
    private String location;//地址
    private int locationId;//归属用户
    /**
     * Separate timestamp from CameraDate, defaulting to 0 until setDeleteCameraDate is called.
     */
    private long DeleteCameraDate;

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public long getDeleteCameraDate() {
        return DeleteCameraDate;
    }

    public void setDeleteCameraDate(long deleteCameraDate) {
        DeleteCameraDate = deleteCameraDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getEmoji() {
        return emoji;
    }

    public void setEmoji(int emoji) {
        this.emoji = emoji;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSocialed() {
        return socialed;
    }

    public void setSocialed(boolean socialed) {
        this.socialed = socialed;
    }

    public int getUuid() {
        return uuid;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getVoicePageFlag() {
        return voicePageFlag;
    }

    public void setVoicePageFlag(int voicePageFlag) {
        this.voicePageFlag = voicePageFlag;
    }

    public void setAudioFilePath(String audioFilePath) {
        AudioFilePath = audioFilePath;
    }

    public String getAudioFilePath() {
        return AudioFilePath;
    }


    public int getID() {
        return ID;
    }

    public int getUID() {
        return UID;
    }

    public String getFileName() {
        return FileName;
    }

    public int getFileType() {
        return FileType;
    }

    public String getFilePath() {
        return FilePath;
    }

    public String getWeather() {
        return Weather;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public int getRecycleFlag() {
        return RecycleFlag;
    }

    public int getPhotoWallFlag() {
        return PhotoWallFlag;
    }

    /**
     * getRmark and getRemark both return the same Remark field, as do setRmark and setRemark, so
     * either pair can be used interchangeably.
     */
    public String getRmark() {
        return Remark;
    }

    public long getCameraDate() {
        return CameraDate;
    }

    /**
     * Builds a display string on each call from CameraDate through DateFormatUtil.formatMillis;
     * the stored Date string is not consulted.
     */
    public String getCameraDate_yyyyMMdd() {
        return DateFormatUtil.formatMillis(CameraDate);
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setUID(int UID) {
        this.UID = UID;
    }

    public void setFileName(String fileName) {
        this.FileName = fileName;
    }

    public void setFileType(int fileType) {
        this.FileType = fileType;
    }

    public void setFilePath(String filePath) {
        this.FilePath = filePath;
    }

    public void setWeather(String weather) {
        this.Weather = weather;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public void setRecycleFlag(int recycleFlag) {
        this.RecycleFlag = recycleFlag;
    }

    /**
     * The parameter has the field's name, so this. is required for the assignment to reach the
     * field instead of the parameter.
     */
    public void setPhotoWallFlag(int PhotoWallFlag) {
        this.PhotoWallFlag = PhotoWallFlag;
    }

    public void setRmark(String rmark) {
        this.Remark = rmark;
    }

    public void setCameraDate(long cameraDate) {
        this.CameraDate = cameraDate;
    }

    public String getRemark() {
        return Remark;
    }

    public String getThumnailPath() {
        return thumnailPath;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setThumnailPath(String thumnailPath) {
        this.thumnailPath = thumnailPath;
    }

    @Override
    public String toString() {
        // Prints every field, including both date forms; a null string prints as 'null' between
        // the quotes.
        return "CameraPhotosModel{" +
                "ID=" + ID +
                ", UID=" + UID +
                ", FileName='" + FileName + '\'' +
                ", FileType=" + FileType +
                ", FilePath='" + FilePath + '\'' +
                ", Weather='" + Weather + '\'' +
                ", Longitude='" + Longitude + '\'' +
                ", Latitude='" + Latitude + '\'' +
                ", RecycleFlag=" + RecycleFlag +
                ", PhotoWallFlag=" + PhotoWallFlag +
                ", Remark='" + Remark + '\'' +
                ", CameraDate=" + CameraDate +
                ", Date='" + Date + '\'' +
                ", AudioFilePath='" + AudioFilePath + '\'' +
                ", thumnailPath='" + thumnailPath + '\'' +
                ", voicePageFlag=" + voicePageFlag +
                ", content='" + content + '\'' +
                ", socialed=" + socialed +
                ", emoji=" + emoji +
                ", uuid=" + uuid +
                ", location='" + location + '\'' +
                ", locationId=" + locationId +
                ", DeleteCameraDate=" + DeleteCameraDate +
                '}';
    }
}
