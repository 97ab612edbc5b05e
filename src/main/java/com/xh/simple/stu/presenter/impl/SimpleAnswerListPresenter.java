package com.xh.simple.stu.presenter.impl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.comm.bean.reqBean.RemarkAnswerReqBean;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.simple.stu.bean.MessageUpdateLikeNumBean;
import com.xh.simple.stu.model.ISimpleStudentAnswerListModel;
import com.xh.simple.stu.model.impl.SimpleStudentAnswerListModel;
import com.xh.simple.stu.presenter.ISimpleStudentAnswerListPresenter;
import com.xh.simple.stu.ui.ISimpleAnswerListView;
import com.xh.simple.stu.ui.impl.SimpleStudentAnswerActivity;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

/**
 * The class's answer list inside the short-answer screen: pages through the answers (all, or the
 * remarked ones), sorted by time or likes, keeps rows up to date from messages and opens one
 * student's answer in a second short-answer screen.
 */
public class SimpleAnswerListPresenter extends XhBasePresenter<ISimpleAnswerListView>
        implements ISimpleStudentAnswerListPresenter {

    private static final String TAG = "SimpleAnswerListPresenter";
    /**
     * Every page request asks for 12 records (the list treats fewer as the last page).
     */
    private static final int ONE_PAGE_RECORD_NUM = 12;

    private final ISimpleStudentAnswerListModel mModel;
    /**
     * Next page to request; advanced only when a page arrives, so a failed page is asked again.
     */
    private int mPageIndex;
    private String mTaskId;
    private int mTaskType;
    private boolean mIsSortByLikeNum;
    private boolean mIsRemark;
    private boolean mFinalScoreStart;

    public SimpleAnswerListPresenter() {
        // Built with this presenter, to which it reports page results.
        mModel = new SimpleStudentAnswerListModel(this);
    }

    @Override
    public void initBundleData(Bundle bundle) {
        // A null bundle leaves mTaskId null; onMsgEvent then ignores every message.
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            mTaskType = bundle.getInt("taskType");
        }
    }

    /**
     * Takes the screen's task type, sort and remark state, reads whether the final score is open
     * from the stored answer sheet, then loads the first page.
     */
    public void initStudentAnswerList(int taskType, boolean isSortByLikeNum, boolean isRemark) {
        // Replaces the task type read from the bundle.
        mTaskType = taskType;
        mIsSortByLikeNum = isSortByLikeNum;
        mIsRemark = isRemark;
        initListData();
    }

    @Override
    public void initListData() {
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                // Read in call() and the first page asked for in onResult, so the flag is set
                // before any page reaches the view.
                ShortAnswerSheetBean answersBean = StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
                // With no stored sheet the flag keeps its current value, false at first.
                if (answersBean != null) {
                    mFinalScoreStart = answersBean.getFinalScoreStart();
                }
                // The result carries nothing; the sheet's state lives in mFinalScoreStart.
                return "";
            }

            @Override
            protected void onResult(String s) {
                queryFirstPageStudentAnswerList();
            }
        }.execute();
    }

    @Override
    public void queryFirstPageStudentAnswerList() {
        mPageIndex = 0;
        queryNextPageStudentAnswerList();
    }

    @Override
    public void queryNextPageStudentAnswerList() {
        HLog.d(TAG, "queryNextPageStudentAnswerList: mIsRemark=" + mIsRemark + " mPageIndex=" + mPageIndex);
        // Remark pages also carry the classroom, desk, teacher and student ids; both requests send
        // 1 for like order, 0 for time order.
        if (mIsRemark) {
            RemarkAnswerReqBean reqBean = new RemarkAnswerReqBean(
                    StudentClassRoomConfig.getInstance().getClassRoomId(),
                    StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                    mTaskId,
                    StudentClassRoomConfig.getInstance().getTeacherId(),
                    StudentClassRoomConfig.getInstance().getStudentId(),
                    mPageIndex,
                    ONE_PAGE_RECORD_NUM,
                    mIsSortByLikeNum ? 1 : 0);
            mModel.queryOnePageRemarkStudentAnswerList(reqBean);
        } else {
            mModel.queryOnePageStudentAnswerList(new StudentGetTaskDetailReqBean(mTaskId, mPageIndex,
                    ONE_PAGE_RECORD_NUM, mIsSortByLikeNum ? 1 : 0));
        }
    }

    @Override
    public void queryOnePageStudentAnswerListSuccess(int pageIndex, List<SimpleStuAnswersBean> list) {
        // The index comes back with the page, then advances. Example: page 0 arrives, the view is
        // told it is the first page, and the next request asks for page 1.
        mPageIndex = pageIndex;
        if (mView != null) {
            mView.queryOnePageStudentAnswerListSuccess(mPageIndex == 0, mFinalScoreStart, list);
        }
        mPageIndex += 1;
    }

    @Override
    public void queryOnePageStudentAnswerListFail(int code, String message) {
        if (mView != null) {
            // mPageIndex is not advanced, so the next call asks for the same page; the flag tells
            // the view whether the first page failed.
            mView.queryOnePageStudentAnswerListFail(mPageIndex == 0);
        }
    }

    /**
     * Opens the student's answer in a second short-answer screen, which pages on with this list's
     * sort and remark state.
     */
    public void startSingleStudentAnswer(int studentId) {
        // The launcher needs a Fragment; with any other view the tap does nothing.
        if (mView instanceof Fragment) {
            SimpleStudentAnswerActivity.launcher((Fragment) mView, mTaskId, mTaskType, mIsSortByLikeNum, mIsRemark, studentId);
        }
    }

    @Override
    public void startSingleStudentAnswer(int position, int studentId) {
        // position is not used; only the student id matters.
        startSingleStudentAnswer(studentId);
    }

    @Override
    public void changeSortMethod(boolean isSortByLikeNum) {
        // Only stored; the list asks for the first page again.
        mIsSortByLikeNum = isSortByLikeNum;
    }

    @Override
    public void setRemarkListState(boolean isRemark) {
        // Only stored; the next request uses it.
        mIsRemark = isRemark;
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        // Messages that arrive before the task id is known or after the view is gone are dropped.
        if (mTaskId == null || mView == null) {
            return;
        }
        // Each action's data is cast to its own bean type; data of another type throws
        // ClassCastException.
        if ("action_reply_file_all_download_success".equals(action)) {
            // Corrections were downloaded: the rows of those students are read again.
            DownloadReplyFileSuccessBean bean = (DownloadReplyFileSuccessBean) data;
            if (mTaskId.equals(bean.getTaskId()) && bean.getStuIds() != null) {
                for (Integer stuId : bean.getStuIds()) {
                    // Read from the local store; a student with no stored row is skipped.
                    SimpleStuAnswersBean answersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, stuId);
                    if (answersBean != null) {
                        mView.updateStudentAnswerInfo(answersBean);
                    }
                }
            }
        } else if ("action_socket_tea_open_or_close_final_score".equals(action)) {
            FinalScoreChannelBean bean = (FinalScoreChannelBean) data;
            if (mTaskId.equals(bean.getTaskId())) {
                // Kept so rows of later pages are shown with the same score state.
                mFinalScoreStart = bean.isOpen();
                mView.setScoreIsOpen(mFinalScoreStart);
            }
        } else if ("action_student_update_list_like_num".equals(action)) {
            MessageUpdateLikeNumBean bean = (MessageUpdateLikeNumBean) data;
            if (mTaskId.equals(bean.getTaskId())) {
                mView.updateStudentLikeNum(bean.getStuId(), bean.getLikeCount());
            }
        }
    }
}
