/*
 * Records one note page's state: the empty constructor with setters, or the all-field constructor,
 * fills it, and the getters return the values unchanged. Nothing here reads the file, uploads it
 * or changes uploadStatus on its own. serverPath and uploadStatus change only through their
 * setters or the constructor.
 */
package com.xh.business_module.db;

/**
 * A handwriting note page kept on the device: its local file, its uploaded copy (uploadStatus 1 = uploaded) and where it was written (noteFrom, e.g. "draft").
 */
public class NoteCache {

    private Long id;
    private String taskId;
    private String extend;
    /**
     * There is no range or uniqueness check here, so two rows with one taskId can carry the same
     * pageNo, or a negative one.
     */
    private int pageNo;
    private String localPath;
    private String serverPath;
    private String noteFrom;
    private int uploadStatus;

    public NoteCache() {
    }

    /**
     * taskId, extend, localPath, serverPath and noteFrom are all String, so a swapped pair
     * compiles silently; keep this order at call sites.
     */
    public NoteCache(Long id, String taskId, String extend, int pageNo, String localPath, String serverPath, String noteFrom, int uploadStatus) {
        this.id = id;
        this.taskId = taskId;
        this.extend = extend;
        this.pageNo = pageNo;
        this.localPath = localPath;
        this.serverPath = serverPath;
        this.noteFrom = noteFrom;
        this.uploadStatus = uploadStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getNoteFrom() {
        return noteFrom;
    }

    public void setNoteFrom(String noteFrom) {
        this.noteFrom = noteFrom;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
