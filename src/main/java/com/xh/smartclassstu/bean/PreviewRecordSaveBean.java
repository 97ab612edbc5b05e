/*
 * Mutable holder for one preview-record save. The constructor fixes the task, desk, classroom and
 * teacher ids. The timestamp and current progress level keep their defaults (0 and null) until
 * their setters are called. Every field has a plain getter and setter, and nothing is checked on
 * the way in.
 */
package com.xh.smartclassstu.bean;

/****************************************************
 * <b>类描述</b>    ：   预习闯关 上传保存资源信息 Bean
 ****************************************************/
public class PreviewRecordSaveBean {

    /**
     * Stays 0 unless setTime is called, because the constructor does not stamp it.
     */
    private long time; //时间戳

    private String previewTaskId;      //预习资源id

    private String previewDeskId;      //私气泡id

    private String previewClassRoomId; //上课地点id

    private int previewTchId;          //老师id

    /**
     * The constructor does not set this, so it is null until setNowProgress is called.
     */
    private String nowProgress;        //本次预习进度等级

    /**
     * Takes the four ids the record is built around; the teacher id is an int while the other
     * three are strings, matching the field types.
     */
    public PreviewRecordSaveBean(String previewTaskId, String previewDeskId, String previewClassRoomId, int previewTchId) {
        this.previewTaskId = previewTaskId;
        this.previewDeskId = previewDeskId;
        this.previewClassRoomId = previewClassRoomId;
        this.previewTchId = previewTchId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPreviewTaskId() {
        return previewTaskId;
    }

    public void setPreviewTaskId(String previewTaskId) {
        this.previewTaskId = previewTaskId;
    }

    public String getPreviewDeskId() {
        return previewDeskId;
    }

    public void setPreviewDeskId(String previewDeskId) {
        this.previewDeskId = previewDeskId;
    }

    public String getPreviewClassRoomId() {
        return previewClassRoomId;
    }

    public void setPreviewClassRoomId(String previewClassRoomId) {
        this.previewClassRoomId = previewClassRoomId;
    }

    public int getPreviewTchId() {
        return previewTchId;
    }

    public void setPreviewTchId(int previewTchId) {
        this.previewTchId = previewTchId;
    }

    public String getNowProgress() {
        return nowProgress;
    }

    public void setNowProgress(String nowProgress) {
        this.nowProgress = nowProgress;
    }


}
