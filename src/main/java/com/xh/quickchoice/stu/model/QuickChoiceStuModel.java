/*
 * Process-wide singleton that forwards student quick-choice requests to QuickChoiceStuTask and
 * relays each result to one stored listener per request kind. Callers register listeners with the
 * add methods, then call getStuRankInfo or getTopicInfo. Failures are logged before being passed
 * on, and results that arrive while no listener is set are dropped.
 */
package com.xh.quickchoice.stu.model;

import com.xh.common.log.HLog;
import com.xh.quickchoice.stu.task.QuickChoiceStuTask;

public class QuickChoiceStuModel {

    private static final String TAG = "QuickChoiceStuModel";


    private QuickChoiceStuModel(){}

    /**
     * Each add method overwrites its slot, so only the most recently registered listener receives
     * results, and passing null stops delivery.
     */
    private QuickChoiceStuTask.OnGetStuRankInfoResultListener onGetRankInfoResultListener;
    private QuickChoiceStuTask.OnGetTopicNumResultListener onGetTopicNumResultListener;

    public void addOnRankInfoListener(QuickChoiceStuTask.OnGetStuRankInfoResultListener listener) {
        this.onGetRankInfoResultListener = listener;
    }

    public void addOnGetTopicNumResultListener(QuickChoiceStuTask.OnGetTopicNumResultListener listener) {
        this.onGetTopicNumResultListener = listener;
    }


    /**
     * Holder idiom: the instance is created the first time getInstance touches Holder, and JVM
     * class initialization makes that happen once even across threads.
     */
    private static class Holder {
        static QuickChoiceStuModel quickWriteModel = new QuickChoiceStuModel();
    }

    public static QuickChoiceStuModel getInstance() {
        return QuickChoiceStuModel.Holder.quickWriteModel;
    }


    public void getList() {

    }


    /**
     * 学生答题后获取排名信息
     */
    public void getStuRankInfo(String taskId) {
        QuickChoiceStuTask.getStuRankInfo(taskId, new QuickChoiceStuTask.OnGetStuRankInfoResultListener() {
            @Override
            public void success(int rank) {
                // The field is read when the callback runs, not when the request is sent, so a
                // listener swapped in while a request is pending gets its result.
                if (null != onGetRankInfoResultListener) {
                    onGetRankInfoResultListener.success(rank);
                }
            }

            @Override
            public void onFailed(int statusCode, String errorInfo) {
                HLog.d(TAG, "获取学生排名信息失败code=" + statusCode + "，msg：" + errorInfo);
                if (null != onGetRankInfoResultListener) {
                    onGetRankInfoResultListener.onFailed(statusCode, errorInfo);
                }
            }
        });
    }



    /**
     * 学生获取题目数量
     */
    public void getTopicInfo(String quickWriteId, String taskId) {
        QuickChoiceStuTask.getTopicInfo(quickWriteId, taskId, new QuickChoiceStuTask.OnGetTopicNumResultListener() {
            @Override
            public void success(int num) {
                if (null != onGetTopicNumResultListener) {
                    onGetTopicNumResultListener.success(num);
                }

            }

            @Override
            public void onFailed(int statusCode, String errorInfo) {
                HLog.d(TAG, "学生获取题目数量失败code=" + statusCode + "，msg：" + errorInfo);
                if (null != onGetTopicNumResultListener) {
                    onGetTopicNumResultListener.onFailed(statusCode, errorInfo);
                }
            }
        });
    }
}
