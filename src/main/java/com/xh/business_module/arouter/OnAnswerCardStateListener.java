package com.xh.business_module.arouter;

/**
 * module间交互作答卡状态
 */
public interface OnAnswerCardStateListener {

    /**
     * 作答卡状态回调
     * @param cardId id
     * @param answer 答案
     * @param isCommit 是否提交答案
     * @param isRead 是否{读题}
     */
    void onStateCallBack(String cardId, String answer, boolean isCommit, boolean isRead);


    /**
     * 作答卡删除
     * @param cardId id
     */
    default void onDelete(String cardId){

    }

    /**
     * 作答卡状态回调
     * @param cardId id
     * @param workStatusState 作业状态
     * @param grade 扫描或批改
     */
    default void onStateCallFailed(String cardId, int workStatusState, String grade) {

    }
}
