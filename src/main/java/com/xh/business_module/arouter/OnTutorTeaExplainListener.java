package com.xh.business_module.arouter;

/**
 * The teacher's explain tool tells the in-class tools that a student's explanation starts and
 * that the call ends.
 */
public interface OnTutorTeaExplainListener {

    /**
     * Called when a student's explanation begins; onStopCall() follows when the call ends.
     */
    void onStartStuExplain();

    void onStopCall();
}
