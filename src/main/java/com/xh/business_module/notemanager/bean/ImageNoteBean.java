/*
 * Carries one task's changed image-page strokes for saving: the task id, its material, and a
 * SparseArray from page index to ImgNoteDetail. Each detail holds a normal and a draft stroke
 * string, each with a flag for whether it is present. toString() shows only the task id and the
 * page count.
 */
package com.xh.business_module.notemanager.bean;

import android.util.SparseArray;

import com.xh.business_module.db.MaterialInfoEntity;

/**
 * The teacher's changed image-page strokes of a task to save (handed to ImageNoteSaveIntentService):
 * the task, its material and the changed pages by page index.
 */
public class ImageNoteBean {

    private String taskId;
    private MaterialInfoEntity material;
    /**
     * The keys are int page indexes. size() counts changed pages, not strokes; a page missing from
     * the map has no change to save.
     */
    private SparseArray<ImgNoteDetail> imageChangeNote;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public MaterialInfoEntity getMaterial() {
        return material;
    }

    public void setMaterial(MaterialInfoEntity material) {
        this.material = material;
    }

    public SparseArray<ImgNoteDetail> getImageChangeNote() {
        return imageChangeNote;
    }

    public void setImageChangeNote(SparseArray<ImgNoteDetail> imageChangeNote) {
        this.imageChangeNote = imageChangeNote;
    }

    /** One image page's changed strokes (normal and draft). */
    public static class ImgNoteDetail {

        /**
         * Each flag is set apart from its string; nothing in this class ties the flag to whether
         * the string is null or empty.
         */
        private boolean hasStrokes;
        private String imgStrokes;
        private boolean hasDraftStrokes;
        private String imgDraftStrokes;

        public boolean isHasStrokes() {
            return hasStrokes;
        }

        public void setHasStrokes(boolean hasStrokes) {
            this.hasStrokes = hasStrokes;
        }

        public String getImgStrokes() {
            return imgStrokes;
        }

        public void setImgStrokes(String imgStrokes) {
            this.imgStrokes = imgStrokes;
        }

        public boolean isHasDraftStrokes() {
            return hasDraftStrokes;
        }

        public void setHasDraftStrokes(boolean hasDraftStrokes) {
            this.hasDraftStrokes = hasDraftStrokes;
        }

        public String getImgDraftStrokes() {
            return imgDraftStrokes;
        }

        public void setImgDraftStrokes(String imgDraftStrokes) {
            this.imgDraftStrokes = imgDraftStrokes;
        }
}

    @Override
    public String toString() {
        // A null map prints pages=0, the same as an empty one. The stroke strings themselves are
        // not printed.
        return "ImageNoteBean{taskId='" + taskId + "', pages=" + (imageChangeNote == null ? 0 : imageChangeNote.size()) + "}";
    }
}
