/*
 * Backs the fragment that lists students' answers to one task. Task id, type, sort order and mark
 * mode come from the fragment bundle, so initBundleData has to run before any query. Pages of
 * answers are read from the local database through StudentAnswerSheetDaoHelper, with mOffset
 * advanced once per page. Sort and mark changes only store a flag, so the first page must be
 * queried again to apply them and reset the offset. Tapping an answer opens SimpleAnswerActivity
 * carrying the same state, and broadcast events refresh the like count or single entries.
 */
package com.xh.stu.simpletopic.presenter.impl;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.stu.simpletopic.model.ISimpleStuAnswersModel;
import com.xh.stu.simpletopic.model.impl.SimpleStuAnswersModel;
import com.xh.stu.simpletopic.presenter.ISimpleStuAnswersPresenter;
import com.xh.stu.simpletopic.ui.ISimpleStuAnswersView;
import com.xh.stu.simpletopic.ui.impl.SimpleAnswerActivity;
import com.xh.stu.simpletopic.ui.impl.SimpleStuAnswersFragment;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class SimpleStuAnswersPresenter extends XhBasePresenter<ISimpleStuAnswersView> implements ISimpleStuAnswersPresenter {

    /**
     * Used only to start the task detail request; getTaskDetail returns nothing and passes only
     * the task id.
     */
    private final ISimpleStuAnswersModel mModel = new SimpleStuAnswersModel();
    private String mTaskId;
    private boolean mIsSortByLikeNum;
    /**
     * Page counter handed to the DAO queries: 0 for the first page, then increased by one after
     * every page load.
     */
    private int mOffset;
    private int mTaskType;
    private boolean mIsMark;

    @Override
    public void initBundleData(Bundle bundle) {
        // With a null bundle the fields keep their defaults: null task id, type 0 and both flags
        // false.
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            mTaskType = bundle.getInt("taskType");
            mIsSortByLikeNum = bundle.getBoolean("isSortByLikeNum");
            mIsMark = bundle.getBoolean("isMark");
        }
    }

    @Override
    public List<SimpleStuAnswersBean> queryNextPageStudentAnswerList() {
        List<SimpleStuAnswersBean> simpleStuAnswersBeans = new ArrayList<>();
        List<SimpleStuAnswersBean> otherStudentAnswerList;
        // Mark mode reads the remarked answer set and normal mode reads the other students'
        // answers; a null result just yields an empty list.
        if (mIsMark) {
            otherStudentAnswerList = StudentAnswerSheetDaoHelper.getInstance().queryNextPageRemarkOtherStuAnswers(mTaskId, mIsSortByLikeNum, mOffset);
            if (otherStudentAnswerList != null) {
                simpleStuAnswersBeans.addAll(otherStudentAnswerList);
            }
        } else {
            otherStudentAnswerList = StudentAnswerSheetDaoHelper.getInstance().queryNextPageOtherStuAnswers(mTaskId, mIsSortByLikeNum, mOffset);
            if (otherStudentAnswerList != null) {
                simpleStuAnswersBeans.addAll(otherStudentAnswerList);
            }
        }
        // The offset advances even when the page came back empty. After the first page it is 1, so
        // the next calls query pages 1, 2 and so on.
        mOffset++;
        return simpleStuAnswersBeans;
    }

    @Override
    public List<SimpleStuAnswersBean> queryFirstPageStudentAnswerList() {
        List<SimpleStuAnswersBean> simpleStuAnswersBeans = new ArrayList<>();
        // Resetting here restarts paging for a refresh or after a sort or mark change.
        mOffset = 0;
        if (mIsMark) {
            List<SimpleStuAnswersBean> markList = StudentAnswerSheetDaoHelper.getInstance().queryNextPageRemarkOtherStuAnswers(mTaskId, mIsSortByLikeNum, mOffset);
            if (markList != null) {
                simpleStuAnswersBeans.addAll(markList);
            }
        } else {
            // Outside mark mode the student's own answer is put at index 0, ahead of everyone
            // else's; mark mode lists only remarked answers.
            simpleStuAnswersBeans.add(StudentAnswerSheetDaoHelper.getInstance().queryMyAnswer(mTaskId));
            List<SimpleStuAnswersBean> otherStudentAnswerList = StudentAnswerSheetDaoHelper.getInstance().queryNextPageOtherStuAnswers(mTaskId, mIsSortByLikeNum, mOffset);
            if (otherStudentAnswerList != null) {
                simpleStuAnswersBeans.addAll(otherStudentAnswerList);
            }
        }
        mOffset++;
        return simpleStuAnswersBeans;
    }

    @Override
    public void startSingleStudentAnswer(int position, int stuId) {
        // The extras carry the current task, sort and mark state together with the tapped position
        // and student id.
        Intent intent = new Intent();
        intent.putExtra("taskType", mTaskType);
        intent.putExtra("taskId", mTaskId);
        intent.putExtra("is_from_answer_list", true);
        intent.putExtra("isSortByLikeNum", mIsSortByLikeNum);
        intent.putExtra("isMark", mIsMark);
        intent.putExtra("to_be_watch_stu_position", position);
        intent.putExtra("to_be_watch_stu_id", stuId);
        // The activity is started only when the view is the fragment itself; any other view
        // implementation makes this call do nothing.
        if (mView instanceof SimpleStuAnswersFragment) {
            XHActivityUtil.startActivity((SimpleStuAnswersFragment) mView, SimpleAnswerActivity.class, intent);
        }
    }

    @Override
    public void changeSortMethod(boolean isSortByLikeNum) {
        // Only stores the flag; it takes effect at the next page query.
        mIsSortByLikeNum = isSortByLikeNum;
    }

    @Override
    public void changeRemarkParams(boolean isMark) {
        mIsMark = isMark;
    }

    @Override
    public void getTaskDetail() {
        mModel.getTaskDetail(mTaskId);
    }

    @Override
    public void onMsgEvent(String type, Object object) {
        switch (type) {
            case "action_stu_refresh_get_task_detail_finally":
                // call() re-reads the own answer from the database and broadcasts its like count
                // when it exists; onResult then ends the swipe refresh whether or not an answer
                // was found.
                new AbstractRxAsyncTask<String>() {
                    @Override
                    protected String call() {
                        SimpleStuAnswersBean myAnswer = StudentAnswerSheetDaoHelper.getInstance().queryMyAnswer(mTaskId);
                        if (myAnswer != null) {
                            ContextMessage.sendMsg("action_stu_update_my_answer_like_count", myAnswer.getLikeCount());
                        }
                        return "";
                    }

                    @Override
                    protected void onResult(String s) {
                        if (mView != null) {
                            mView.endSwipeRefresh();
                        }
                    }
                }.execute();
                break;
            // A failed detail request only stops the refresh indicator.
            case "action_stu_get_task_detail_failed":
                if (mView != null) {
                    mView.endSwipeRefresh();
                }
                break;
            case "action_reply_file_all_download_success":
                // The payload is assumed to be this bean for this event type.
                DownloadReplyFileSuccessBean downloadReplyFileSuccessBean = (DownloadReplyFileSuccessBean) object;
                // Events for other tasks are ignored. Each student whose reply files finished
                // downloading is re-read from the database and pushed to the view by student id.
                if (mTaskId != null && mTaskId.equals(downloadReplyFileSuccessBean.getTaskId())) {
                    List<Integer> successStuIdList = downloadReplyFileSuccessBean.getStuIds();
                    if (successStuIdList != null) {
                        for (Integer stuId : successStuIdList) {
                            SimpleStuAnswersBean singleStuAnswer = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, stuId);
                            if (mView != null) {
                                mView.updateStudentAnswerInfo(stuId, singleStuAnswer);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
