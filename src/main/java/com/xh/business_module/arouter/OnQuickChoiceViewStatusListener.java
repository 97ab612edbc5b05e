package com.xh.business_module.arouter;

/**
 * Told when the teacher's quick-choice view changes status.
 */
public interface OnQuickChoiceViewStatusListener {

    /**
     * Receives the view's new status as a bare int, with no named constants.
     */
    void onQuickChoiceStatusChange(int status);
}
