/*
 * Row model for one local screen recording. Every field is set and read as a plain value, and the
 * status codes listed below move a recording from recorded through upload to reporting. No field
 * is validated or derived from another here.
 */
package com.xh.recordscreen.data.bean;

/**
 * One local screen recording, as kept in the RecordScreenBean table (RecordScreenDbHelper) and
 * shown in the upload lists.
 * <p>
 * status: 0 recorded, 1 uploading, 2 paused, 3 upload failed, 4 uploaded, 5 saving the report,
 * 6 reported (deleted next), 7 report failed. type: 1 mp4.
 */
public class RecordScreenBean {

    /**
     * Row id in the RecordScreenBean table; it is 0 for an object that has not yet been given one.
     */
    private int id;

    /**
     * Stored as given; nothing in this class keeps it in step with any list.
     */
    private int position;

    /**
     * Upload progress as a plain int. This class does not clamp it to any range.
     */
    private int progress;

    /**
     * Takes one of the codes listed above; nothing here rejects other values.
     */
    private int status;

    private String name;

    /**
     * Kept as text rather than a number, so any arithmetic on it needs parsing first.
     */
    private String size;

    /**
     * Duration in ms.
     */
    private long time;

    /**
     * Path of the recorded file on this device, as opposed to videoUrl, which is the remote
     * address.
     */
    private String filePath;

    private String videoUrl;

    /**
     * The taskId and taskName fields are independent strings that are both null until set.
     */
    private String taskId;

    private String taskName;

    /**
     * A long timestamp, stored without any unit conversion.
     */
    private long createTime;

    /**
     * Local record of the resumable upload, cleared on reset.
     */
    private String tempPath;

    /**
     * Only the value 1 (mp4) is named above; the default is 0 until set.
     */
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null reads as 'null' and an empty
        // string reads as ''.
        return "RecordScreenBean{" +
                "id=" + id +
                ", position=" + position +
                ", progress=" + progress +
                ", status=" + status +
                ", name='" + name + '\'' +
                ", size='" + size + '\'' +
                ", time=" + time +
                ", filePath='" + filePath + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", taskId='" + taskId + '\'' +
                ", taskName='" + taskName + '\'' +
                ", createTime=" + createTime +
                ", tempPath='" + tempPath + '\'' +
                ", type=" + type +
                '}';
    }
}
