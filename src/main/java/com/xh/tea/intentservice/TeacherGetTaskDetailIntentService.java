/*
 * Fetches a task's detail for a teacher page by page, stores the material and answer sheet in the
 * teacher tables and broadcasts when paging ends. As in the student service, onHandleIntent resets
 * the page and blocks on a latch, startGet requests one page, and a full page of 100 answers leads
 * to the next request. Here the database writes and the choice of the answer list happen together
 * in call(), both broadcasts carry an empty string, and there is no refresh variant.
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
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.comm.manager.GetTaskDetailManager;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.bean.req.TeaGetTaskDetailBean;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Description:教师端 获取任务详情信息
 * @see #onHandleIntent(Intent) 的执行流程
 */
public class TeacherGetTaskDetailIntentService extends IntentService {
    private static final String TAG = "TaskDetailIntentService";

    private int mPage;
    private TeaGetTaskDetailBean mTeaGetTaskDetailBean;
    /**
     * One latch per intent, released when paging ends or a request fails.
     */
    private CountDownLatch mDoneLatch;

    public TeacherGetTaskDetailIntentService() {
        super("TeacherGetTaskDetailIntentService");
    }

    /**
     * Uses the application context from Utils; the bean is read back with getParcelableExtra, so
     * it must be Parcelable.
     */
    public static void startGetTaskDetail(TeaGetTaskDetailBean bean) {
        Context context = Utils.getContext();
        Intent intent = new Intent(context, TeacherGetTaskDetailIntentService.class);
        intent.putExtra("TeaGetTaskDetailBean", bean);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The page is reset before the null check, and a null intent leaves the service without
        // any request or broadcast.
        mPage = 0;
        if (intent != null) {
            mTeaGetTaskDetailBean = intent.getParcelableExtra("TeaGetTaskDetailBean");
            mDoneLatch = new CountDownLatch(1);
            startGet();
            try {
                mDoneLatch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; callbacks may still arrive after the worker
                // returns.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void startGet() {
        // The page is written into the shared request bean before each request.
        mTeaGetTaskDetailBean.setPage(mPage);
        GetTaskDetailManager.getInstance().teaGetTaskDetail(mTeaGetTaskDetailBean,
                new GetTaskDetailManager.TeaGetTaskDetailResultObserver() {
                    @Override
                    public void successCallBack(SimpleTaskDetailBean resBean) {
                        // The database writes run in call() and the paging decision runs in
                        // onResult. Unlike the student service, there is no null check on
                        // material.
                        new AbstractRxAsyncTask<List<SimpleStuAnswersBean>>() {
                            @Override
                            protected List<SimpleStuAnswersBean> call() {
                                Log.d(TAG, "successCallBack:resBean=" + resBean);
                                SimpleTaskDataBean data = resBean.getData();
                                // Returning null makes onResult treat this as the last page.
                                if (data == null) {
                                    return null;
                                }
                                MaterialInfoEntity material = data.getMaterial();
                                MaterialInfoEntityDaoHelper.newInstance().insert(material, data.getMaterialType());

                                SimpleAnswerSheetBean answerSheet = data.getAnswerSheet();
                                // Without an answer sheet paging ends here, though the material
                                // has already been stored.
                                if (answerSheet == null) {
                                    return null;
                                }
                                TeacherAnswerSheetDaoHelper.getInstance().insertAnswersSheetBean(answerSheet, 0);
                                // The returned list drives the paging choice in onResult.
                                return answerSheet.getStuAnswers2();
                            }

                            @Override
                            protected void onResult(List<SimpleStuAnswersBean> param) {
                                // A full page of 100 answers moves to the next page, for example
                                // page 0 to page 1; a null list or fewer answers ends paging.
                                if (param != null && param.size() == 100) {
                                    mPage++;
                                    startGet();
                                } else {
                                    Log.d(TAG, "onDestroy: 拉取任务详情结束");
                                    // The end broadcast carries no detail, only an empty string.
                                    ContextMessage.sendMsg("action_tea_get_task_detail_finally", "");
                                    mDoneLatch.countDown();
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // A failure shows a toast, sends the failed broadcast and releases the
                        // latch, so no end broadcast follows.
                        ToastUtils.showShort("msg: " + msg + " code: " + code);
                        ContextMessage.sendMsg("action_tea_get_task_detail_failed", "");
                        mDoneLatch.countDown();
                    }
                });
    }
}
