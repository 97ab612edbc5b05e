/*
 * Carries one blank's stored values between the database layer and its callers. The empty
 * constructor plus setters, or the all-field constructor, fill it, and the getters hand each value
 * back unchanged. No method here checks, parses or copies anything, so the caller must turn the
 * images and audios JSON text into lists.
 */
package com.xh.business_module.db;

/**
 * One blank of a fill-in-the-blank task (its content, and the images / audios it shows, as JSON text).
 */
public class CompletionContentEntity {

    /**
     * A boxed Long, so it can stay null, unlike the int fields, which read 0 when the empty
     * constructor is used.
     */
    private Long id;
    private String taskId;
    private int index;
    private int type;
    private String content;
    private String images;
    private String audios;

    public CompletionContentEntity() {
    }

    /**
     * Arguments are positional, and index and type are both int, so swapping them compiles and
     * silently stores the wrong values.
     */
    public CompletionContentEntity(Long id, String taskId, int index, int type, String content, String images, String audios) {
        this.id = id;
        this.taskId = taskId;
        this.index = index;
        this.type = type;
        this.content = content;
        this.images = images;
        this.audios = audios;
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getAudios() {
        return audios;
    }

    public void setAudios(String audios) {
        this.audios = audios;
    }
}
