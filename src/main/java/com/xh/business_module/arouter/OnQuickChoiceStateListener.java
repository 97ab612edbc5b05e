package com.xh.business_module.arouter;

/**
 * Told of the teacher's quick choice: its status, and the submit counts (per level, the two
 * option counts, the percentage text and how many finished).
 */
public interface OnQuickChoiceStateListener {

    void onStatusChange(int choiceStatus);

    /**
     * level comes first, then the two option counts, the percentage as ready-made text, and the
     * finished count.
     */
    void onSubmitNum(int level, int num1, int num2, String choicePerStr, int finishNum);

    /** Whether the quick-choice bar (the red strip) is shown. */
    void isShowBtn(boolean show);
}
