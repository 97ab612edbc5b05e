package com.xh.ppt.model;

/**
 * Model of the teacher's PPT lesson: turns a captured slide into an image task.
 */
public interface IPptDisplayModel {
    /**
     * Called with the image URL of the captured slide.
     */
    void createImageTask(String imageUrl);
}
