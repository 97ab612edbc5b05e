package com.xh.business_module.arouter;

/**
 * The teacher's hands-up tool.
 */
public interface ITutorHandUpManager {

    /**
     * Told when a hands-up explanation starts (state 2, with the student's progress) or ends
     * (state 1, and whether the voice chat stops).
     */
    interface OnHandsUpStateListener {
        /**
         * progress goes with state 2 and isStopLiveChat with state 1.
         */
        void handsUpState(int state, int progress, boolean isStopLiveChat);
    }
}
