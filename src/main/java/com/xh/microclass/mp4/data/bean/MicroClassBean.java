/*
 * Plain data holder for one micro-class recording row: thirteen fields, each with a getter and
 * setter that store or return the value as given. No method checks a range, trims a string or ties
 * two fields together, so every rule on status, progress and the file fields lives with the code
 * that fills the bean.
 */
package com.xh.microclass.mp4.data.bean;

/**
 * One recorded micro-class video and its .cwp file, as stored in the MicroClassBean table by
 * MicroClassDbHelper. status is the upload and report state that MicroClassViewModel and UploadMicroClassFileTask set.
 */
public class MicroClassBean {

    /**
     * Two identifiers are kept, an int id and a String uniqueId; the bean never derives one from
     * the other.
     */
    private int id;
    private String uniqueId;
    private int position;
    /**
     * progress is a bare int with no bound enforced here, so any value is stored unchanged.
     */
    private int progress;
    private int status;
    private String name;
    /**
     * size is text, not a number, so nothing here can sum or compare sizes; it holds whatever
     * string was set.
     */
    private String size;
    private long time;
    /**
     * The .cwp file and the video each have a path and a url field, set independently, so either
     * may be null while the other is set.
     */
    private String cwpPath;
    private String cwpUrl;
    private String videoPath;
    private String videoUrl;
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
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

    public String getCwpPath() {
        return cwpPath;
    }

    public void setCwpPath(String cwpPath) {
        this.cwpPath = cwpPath;
    }

    public String getCwpUrl() {
        return cwpUrl;
    }

    public void setCwpUrl(String cwpUrl) {
        this.cwpUrl = cwpUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
