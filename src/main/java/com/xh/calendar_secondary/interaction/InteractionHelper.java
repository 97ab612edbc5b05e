/*
 * A single shared relay that forwards submission counts to the OnSubmitListener registered last;
 * calls made while no listener is set are dropped.
 */
package com.xh.calendar_secondary.interaction;

public class InteractionHelper {
    private OnSubmitListener mOnSubmitListener;

    /**
     * The holder class loads on first use, so the instance is created lazily and only once.
     */
    public static InteractionHelper getInstance() {
        return InteractionSubmitHelperHolder.INSTANCE;
    }

    public void setOnSubmitListener(OnSubmitListener mOnSubmitListener) {
        this.mOnSubmitListener = mOnSubmitListener;
    }

    public void doSubmitRate(int submit, int unsubmit) {
        if (mOnSubmitListener != null) {
            mOnSubmitListener.onSubmitNum(submit, unsubmit);
        }
    }

    /**
     * Forwards answer status, coin status and training details to the listener unchanged.
     */
    public void doSubmitRate(int isAnswer, int errorLast, int isCoinStatus, String trainName, int trainType) {
        if (mOnSubmitListener != null) {
            mOnSubmitListener.onSubmitNum(isAnswer, errorLast, isCoinStatus, trainName, trainType);
        }
    }

    private static class InteractionSubmitHelperHolder {
        private static InteractionHelper INSTANCE = new InteractionHelper();
    }

    public interface OnSubmitListener {
        void onSubmitNum(int submit, int unsubmit);

        void onSubmitNum(int submit, int unsubmit, int isCoinStatus, String trainName, int trainType);
    }
}
