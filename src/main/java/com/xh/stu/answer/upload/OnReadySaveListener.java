package com.xh.stu.answer.upload;

/**
 * Told when the student's current answers are saved locally and the card is ready to upload.
 */
public interface OnReadySaveListener {
    /**
     * Called once the local save is done, so the card can then be uploaded.
     */
    void readyCall();
}
