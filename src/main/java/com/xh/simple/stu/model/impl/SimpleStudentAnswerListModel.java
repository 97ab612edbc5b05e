/*
 * Loads one page of student answers and reports it through the same presenter success and fail
 * methods, whichever source is used. The task-detail path passes the manager's list straight
 * through with the request's page number. The ranking path stores the response's answer content
 * and rank list locally in a background task. It then reads the requested page back from storage,
 * so the presenter gets stored rows rather than the raw response. Both paths report failures
 * unchanged.
 */
package com.xh.simple.stu.model.impl;

import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.comm.bean.reqBean.RemarkAnswerReqBean;
import com.xh.comm.bean.resBean.RemarkAnswerDataBean;
import com.xh.comm.manager.CommonReqManager;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.simple.comm.manager.StudentSimpleReqManager;
import com.xh.simple.stu.model.ISimpleStudentAnswerListModel;
import com.xh.simple.stu.presenter.ISimpleStudentAnswerListPresenter;
import com.xh.simple.stu.presenter.impl.SimpleStudentAnswerListPresenter;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;

import java.util.List;

public class SimpleStudentAnswerListModel implements ISimpleStudentAnswerListModel {
    private static final String TAG = "StudentAnswerListModel";

    /**
     * Single presenter for both query paths; it receives the page number with each list so it can
     * tell which page arrived.
     */
    private ISimpleStudentAnswerListPresenter mPresenter;

    /**
     * Serves both answer-list presenters (SimpleStudentAnswerListPresenter, SimpleAnswerListPresenter).
     */
    public SimpleStudentAnswerListModel(ISimpleStudentAnswerListPresenter presenter) {
        mPresenter = presenter;
    }

    /*
        查询某页答案列表
     */
    @Override
    public void queryOnePageStudentAnswerList(final StudentGetTaskDetailReqBean bean) {
        // bean is final because its page number is read later inside the success callback.
        StudentSimpleReqManager.getInstance().queryTaskDetail(bean, new StudentSimpleReqManager
                .IQueryTaskDetailResultObserver() {
            @Override
            public void successCallBack(List<SimpleStuAnswersBean> list) {
                HLog.d(TAG, "onDestroy: 拉取任务详情结束");
                // The manager's list is forwarded as is with bean.getPage(); the model does no
                // paging of its own.
                mPresenter.queryOnePageStudentAnswerListSuccess(bean.getPage(), list);
            }

            @Override
            public void failedCallBack(int code, String message) {
                mPresenter.queryOnePageStudentAnswerListFail(code, message);
            }
        });
    }

    /*
        查询排行榜下的某页答案列表
     */
    @Override
    public void queryOnePageRemarkStudentAnswerList(RemarkAnswerReqBean bean) {
        // Copied out before the request because the background task below needs all three after
        // the callback fires.
        final String taskId = bean.getTaskId();
        final int pageIndex = bean.getPage();
        final int sort = bean.getSort();
        CommonReqManager.getInstance().queryRemarkStudentAnswers(bean, new CommonReqManager.IQueryRemarkStudentAnswersObserver() {
            @Override
            public void onQuerySuccess(final RemarkAnswerDataBean remarkAnswerDataBean) {
                new AbstractRxAsyncTask<String>() {
                    // Holds the page read in call() so onResult can hand it to the presenter.
                    private List<SimpleStuAnswersBean> mStuAnswersBeanList;

                    @Override
                    protected String call() {
                        RemarkAnswerDataBean.AnswerSheetTypeBean answerSheetType = remarkAnswerDataBean.getAnswerSheetType();
                        // With no answer sheet type in the response the storage update is skipped,
                        // but the page is still read from whatever is stored.
                        if (answerSheetType != null) {
                            StudentAnswerSheetDaoHelper.getInstance().updateRemarkAnswerList(taskId, answerSheetType.getContent()
                                    , remarkAnswerDataBean
                                            .getRankList(), sort);
                        }
                        // The read mode comes from sort: sort 0 reads with 2, any other sort, such
                        // as 1, reads with 3.
                        mStuAnswersBeanList = StudentAnswerSheetDaoHelper.getInstance().queryNextPageStudentAnswerList(taskId,
                                sort == 0 ? 2 : 3, pageIndex);
                        return "";
                    }

                    @Override
                    protected void onResult(String s) {
                        HLog.d(TAG, "onDestroy: 拉取任务详情结束");
                        // pageIndex is the value captured from the request, matching the page that
                        // was read from storage.
                        mPresenter.queryOnePageStudentAnswerListSuccess(pageIndex, mStuAnswersBeanList);
                    }
                }.execute();
            }

            @Override
            public void onQueryFail(int code, String message) {
                // Uses the same failure method as the task-detail path, so the presenter cannot
                // tell which query failed.
                mPresenter.queryOnePageStudentAnswerListFail(code, message);
            }
        });
    }
}
