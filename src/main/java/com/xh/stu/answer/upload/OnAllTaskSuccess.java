package com.xh.stu.answer.upload;

/**
 * Told when every upload of the student's answer card has finished; isHasFail says whether one of
 * them failed.
 */
public interface OnAllTaskSuccess {
    /**
     * Called once for the whole card, not per upload; true if at least one upload failed.
     */
    void allTaskSuccess(boolean isHasFail);
}
