/*
 * Presenter for picking note pages and sending them as a question. It loads the current student's
 * notes in the current classroom page by page, drops entries that have neither image JSON nor
 * point data, and submits the checked items as one ask request. mPageIndex is shared state:
 * queryFirstPageNoteList resets it to 1, and each success takes the page from the response and
 * then increments it, so the next query asks for the following page. mAskEnable comes from the
 * intent and is updated by a teacher broadcast; it gates the ask and send controls. A progress
 * dialog is shown before each request and hidden in both callbacks.
 */
package com.xh.new_wenda.stu.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.new_wenda.stu.bean.AskQuestionDetailBean;
import com.xh.new_wenda.stu.bean.req.AskQuestionReqBean;
import com.xh.new_wenda.stu.bean.req.QueryNotesListReqBean;
import com.xh.new_wenda.stu.bean.res.NotePageItemBean;
import com.xh.new_wenda.stu.bean.res.QueryNotesListDetailBean;
import com.xh.new_wenda.stu.model.IStudentAskQuestionModel;
import com.xh.new_wenda.stu.model.impl.StudentAskQuestionModel;
import com.xh.new_wenda.stu.presenter.ITotalAskQuestionPresenter;
import com.xh.new_wenda.stu.ui.ITotalAskQuestionView;
import com.xh.new_wenda.stu.ui.impl.SingleAskQuestionActivity;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TotalAskQuestionPresenter extends XhBasePresenter<ITotalAskQuestionView> implements ITotalAskQuestionPresenter {

    private static final String TAG = "TotalAskQuestionPresenter";

    /**
     * Number of notes requested per page.
     */
    private static final int PAGE_COUNT = 20;

    private IStudentAskQuestionModel mModel = new StudentAskQuestionModel(this);
    private String mTaskId;
    /**
     * Holds the next page to request. It is 0 until queryFirstPageNoteList runs, so that method
     * must be called before queryNextPageNoteList.
     */
    private int mPageIndex;
    private boolean mAskEnable;

    @Override
    public void handleIntentData(Intent intent) {
        // Missing extras leave the task id null and asking disabled. Sending starts disabled
        // because nothing is checked yet.
        mTaskId = intent.getStringExtra("taskId");
        mAskEnable = intent.getBooleanExtra("ask_enable", false);
        if (mView != null) {
            mView.setAskClickEnable(mAskEnable);
            mView.setSendClickEnable(false, false);
        }
    }

    @Override
    public void queryFirstPageNoteList() {
        mPageIndex = 1;
        queryNextPageNoteList();
    }

    @Override
    public void queryNextPageNoteList() {
        CommonDialogHelper.getInstance().showProgress(false);
        QueryNotesListReqBean reqBean = new QueryNotesListReqBean(
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                PAGE_COUNT, mPageIndex, StudentClassRoomConfig.getInstance().getStudentId() + ""
        );
        mModel.queryOnePageNoteList(reqBean);
    }

    @Override
    public void queryOnePageNoteListSuccess(int pageIndex, QueryNotesListDetailBean detailBean) {
        // Example: a success for page 1 calls initOnePageNoteList, then mPageIndex becomes 2. The
        // next success for page 2 appends, then it becomes 3.
        mPageIndex = pageIndex;
        List<NotePageItemBean> itemList = detailBean.getPage();
        // 筛选出有效的笔记,以及有效的图片
        if (itemList != null) {
            // Filters the response list in place; an entry stays if either its image JSON or its
            // point data is non-empty. A null list skips filtering and is passed on as null.
            for (Iterator<NotePageItemBean> it = itemList.iterator(); it.hasNext(); ) {
                NotePageItemBean item = it.next();
                boolean imgEmpty = TextUtils.isEmpty(item.getImgJson());
                boolean pointEmpty = TextUtils.isEmpty(item.getPoint());
                if (imgEmpty && pointEmpty) {
                    it.remove();
                }
            }
        }
        // 初始化第一页数据
        if (mPageIndex == 1) {
            if (mView != null) {
                mView.initOnePageNoteList(detailBean.getTotalPage(), mPageIndex, itemList);
            }
        } else {
            if (mView != null) {
                mView.addOnePageNoteList(detailBean.getTotalPage(), mPageIndex, itemList);
            }
        }
        mPageIndex++;
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void queryOnePageNoteListFailed() {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            // mPageIndex is left unchanged, so calling queryNextPageNoteList again retries the
            // same page; the view is told whether that page was the first.
            mView.queryOnePageNoteListFailed(mPageIndex == 1);
        }
    }

    @Override
    public void goToAskQuestion(boolean isMerge, List<NotePageItemBean> checkedList) {
        CommonDialogHelper.getInstance().showProgress(false);
        List<AskQuestionDetailBean> infoList = new ArrayList<>();
        // Each item's position in checkedList becomes its index in the request, and its thumbnail
        // URL is used as both the original and the thumbnail image. checkedList must not be null.
        for (int i = 0; i < checkedList.size(); i++) {
            NotePageItemBean item = checkedList.get(i);
            String originImgUrl = item.getThumbUrl();
            String thumbImgUrl = originImgUrl;
            String annotationStrokes = item.getPoint();
            AskQuestionDetailBean each = new AskQuestionDetailBean(i, originImgUrl, thumbImgUrl, annotationStrokes);
            infoList.add(each);
        }
        // isMerge is sent as 1 or 0, and the progress dialog stays up until goToAskQuestionSuccess
        // or goToAskQuestionFailed hides it.
        AskQuestionReqBean reqBean = new AskQuestionReqBean(isMerge ? 1 : 0, infoList);
        mModel.goToAskQuestion(mTaskId, reqBean);
    }

    @Override
    public void startSingleAskActivity(boolean isMerge, String imageUrl, String annotation) {
        if (mView != null) {
            // The view is cast to Context, so it must be implemented by a Context such as an
            // Activity.
            SingleAskQuestionActivity.startActivity((Context) mView, isMerge, mTaskId, imageUrl, annotation);
        }
    }

    @Override
    public void updateCheckNum(boolean isCheckedMoreThanOne) {
        if (mView != null) {
            // Sending is enabled only when asking is allowed and the flag passed in is true.
            mView.setSendClickEnable(mAskEnable && isCheckedMoreThanOne, false);
        }
    }

    @Override
    public void onMsgEvent(String action, Object msg) {
        if (TextUtils.equals("action_teacher_change_question_status", action)) {
            // The payload is cast straight to Boolean, so this action must always carry a non-null
            // Boolean. Here the view gets true as the second argument, unlike the other
            // setSendClickEnable calls.
            mAskEnable = (Boolean) msg;
            HLog.d(TAG, "onMsgEvent: mAskEnable=" + mAskEnable);
            if (mView != null) {
                mView.setSendClickEnable(mAskEnable, true);
                mView.setAskClickEnable(mAskEnable);
            }
        }
    }

    @Override
    public void goToAskQuestionSuccess() {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.goToAskQuestionSuccess();
        }
    }

    @Override
    public void goToAskQuestionFailed() {
        // After hiding progress, the send control is turned on with true rather than with
        // mAskEnable.
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.setSendClickEnable(true, false);
        }
    }

    @Override
    public void queryPermissionSuccess(boolean isTeleconferenceRole) {

    }

    @Override
    public void queryPermissionFialed(int code) {

    }
}
