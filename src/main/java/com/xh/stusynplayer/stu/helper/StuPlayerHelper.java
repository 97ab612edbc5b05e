/*
 * Singleton relay between player parts: it forwards submit counts and submit results to one
 * OnSubmitListener, and hide requests for the leaving-message bar to an OnBridgeToolListener. Each
 * forward is a no-op while the matching listener is null.
 */
package com.xh.stusynplayer.stu.helper;

public class StuPlayerHelper {
    private static StuPlayerHelper instance;
    private OnBridgeToolListener mOnLaunchToolListener;
    private OnSubmitListener mOnSubmitListener;

    public static StuPlayerHelper getInstance() {
        if (instance == null) {
            synchronized (StuPlayerHelper.class) {
                if (instance == null) {
                    instance = new StuPlayerHelper();
                }
            }
        }
        return instance;
    }

    private StuPlayerHelper() {

    }

    public interface OnBridgeToolListener {
        void hideLeavingmsgLayout();
    }

    //隐藏留言条
    public void hideLeavingmsgLayout() {
        if (mOnLaunchToolListener != null) {
            mOnLaunchToolListener.hideLeavingmsgLayout();
        }
    }

    public interface OnSubmitListener {
        void onSubmitNum(int type, int count);

        void onSubmitNum(int rightOrWrong, int type, int submitCount, String leavingMsg, int exerciseBase);
    }

    /**
     * Only one submit listener is kept; a later call replaces the earlier one, and passing null
     * silences both doSubmitRate overloads.
     */
    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        mOnSubmitListener = onSubmitListener;
    }

    /**
     * 提交率
     */
    public void doSubmitRate(int type, int count) {
        if (mOnSubmitListener != null) {
            mOnSubmitListener.onSubmitNum(type, count);
        }
    }

    /**
     * 提交的状态
     * @param rightOrWrong 对错
     * @param submitCount  提交率
     * @param leavingMsg   留言内容
     */
    public void doSubmitRate(int rightOrWrong, int type, int submitCount, String leavingMsg, int exerciseBase) {
        // Passes all five values through unchanged and in the same order; nothing is computed
        // here.
        if (mOnSubmitListener != null) {
            mOnSubmitListener.onSubmitNum(rightOrWrong, type, submitCount, leavingMsg, exerciseBase);
        }
    }
}
