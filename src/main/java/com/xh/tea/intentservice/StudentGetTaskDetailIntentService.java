/*
 * Fetches a task's detail for a student page by page, stores each page's answer sheet and material
 * in the local database and then broadcasts that the fetch ended. startGetTaskDetail packs the
 * request into an intent; onHandleIntent resets the page, reads the extras and blocks the worker
 * thread on a latch. startGet requests the current page, and on success writes to the database in
 * a background task, then requests the next page when the page was full or else sends the end
 * broadcast. The page, request bean, flags and latch are fields shared by the worker thread and
 * the callbacks.
 */
package com.xh.tea.intentservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.db.SimpleTaskDetailBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.comm.bean.channel.SimpleTaskDataChannelBean;
import com.xh.comm.manager.GetTaskDetailManager;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.stu.bean.request.StuGetTaskDetailBean;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Description:学生端 获取任务详情信息
 * @see #onHandleIntent(Intent) 的执行流程
 */
public class StudentGetTaskDetailIntentService extends IntentService {
    private static final String TAG = "TaskDetailIntentService";

    /**
     * Current page, reset to 0 for each intent and increased by the success callback when another
     * page is needed.
     */
    private int mPage;
    private StuGetTaskDetailBean mStuGetTaskDetailBean;

    private boolean mIsRefresh;
    private boolean mIsFromAnswerList;
    /**
     * A new latch per intent, released either by sendDetailFinally or by failedCallBack.
     */
    private CountDownLatch mDoneLatch;

    public StudentGetTaskDetailIntentService() {
        super("TeacherGetTaskDetailIntentService");
    }

    /**
     * Uses the application context from Utils; the bean is read back with getParcelableExtra, so
     * it must be Parcelable.
     */
    public static void startGetTaskDetail(StuGetTaskDetailBean bean, boolean isRefresh, boolean isFromAnswerList) {
        Context context = Utils.getContext();
        Intent intent = new Intent(context, StudentGetTaskDetailIntentService.class);
        intent.putExtra("StuGetTaskDetailBean", bean);
        intent.putExtra("isRefresh", isRefresh);
        intent.putExtra("isFromAnswerList", isFromAnswerList);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each intent restarts paging at page 0. IntentService handles intents one at a time, but
        // the network callbacks come back asynchronously, so the worker waits until paging ends.
        mPage = 0;
        // A null intent fetches nothing and sends no broadcast.
        if (intent != null) {
            mStuGetTaskDetailBean = intent.getParcelableExtra("StuGetTaskDetailBean");
            mIsRefresh = intent.getBooleanExtra("isRefresh", false);
            mIsFromAnswerList = intent.getBooleanExtra("isFromAnswerList", false);
            mDoneLatch = new CountDownLatch(1);
            startGet();
            try {
                mDoneLatch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the worker then returns without waiting, while
                // callbacks may still arrive afterwards.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Ends the fetch: the refresh broadcast on a refresh, else the first-load one with the detail
     * (null when the reply had none).
     */
    private void sendDetailFinally(SimpleTaskDataBean detail) {
        if (mIsRefresh) {
            ContextMessage.sendMsg("action_stu_refresh_get_task_detail_finally", "");
        } else {
            ContextMessage.sendMsg("action_stu_get_task_detail_finally", new SimpleTaskDataChannelBean(mIsFromAnswerList, detail));
        }
        mDoneLatch.countDown();
    }

    private void startGet() {
        // The page is written into the same request bean each round, so the bean always carries
        // the page being asked for.
        mStuGetTaskDetailBean.setPage(mPage);
        GetTaskDetailManager.getInstance().stuGetTaskDetail(mStuGetTaskDetailBean, new GetTaskDetailManager.StuGetTaskDetailResultObserver() {
            @Override
            public void successCallBack(SimpleTaskDetailBean resBean) {
                final SimpleTaskDataBean detailResBeanData = resBean.getData();
                // If the data is null, the finished broadcast goes out at once, without detail.
                if (detailResBeanData != null) {
                    detailResBeanData.getMaterial();
                    final SimpleAnswerSheetBean answerSheetBean = detailResBeanData.getAnswerSheet();

                    // call() holds the database writes, and onResult runs with its return value
                    // once they finish, so the next page is requested only after this page is
                    // stored.
                    new AbstractRxAsyncTask<String>() {
                        @Override
                        protected String call() {
                            StudentAnswerSheetDaoHelper.getInstance().insertAnswersSheetBean(answerSheetBean, 0);
                            MaterialInfoEntity material = detailResBeanData.getMaterial();
                            if(material != null){
                                MaterialInfoEntityDaoHelper.newInstance().insert(material, detailResBeanData.getMaterialType());
                            }

                            return "";
                        }

                        @Override
                        protected void onResult(String param) {
                            if (answerSheetBean != null) {
                                List<SimpleStuAnswersBean> stuAnswers2 = answerSheetBean.getStuAnswers2();
                                // Exactly 100 answers means a full page, so another is requested;
                                // 100 answers go on to page 1, 37 answers end the fetch. A last
                                // page of exactly 100 costs one more request that returns fewer.
                                if (stuAnswers2 != null && stuAnswers2.size() == 100) {
                                    mPage++;
                                    startGet();
                                } else {
                                    Log.d(TAG, "onDestroy: 拉取任务详情结束");
                                    sendDetailFinally(detailResBeanData);
                                }
                            } else {
                                // With no answer sheet there is nothing to page, so the finished
                                // broadcast goes out at once.
                                sendDetailFinally(detailResBeanData);
                            }

                        }
                    }.execute();

                } else {
                    sendDetailFinally(null);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // A failure shows a toast and sends the failed broadcast with the code instead of
                // the end broadcast, so listeners must handle both actions.
                ToastUtils.showShort("msg: " + msg + " code: " + code);

                ContextMessage.sendMsg("action_stu_get_task_detail_failed", code);
                mDoneLatch.countDown();
            }
        });
    }
}
