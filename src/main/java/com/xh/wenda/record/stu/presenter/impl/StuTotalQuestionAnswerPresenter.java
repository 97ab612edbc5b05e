/*
 * Drives paged loading of one question tab, "my questions" (tab 0) or "other questions" (tab 1),
 * for a task. getBundleData must run first so that the tab index and task id are set. A first-page
 * or next-page call builds a request and passes it to the model. The model calls back the success
 * or fail method, which updates the page counter and the view. On the first page, the success path
 * also broadcasts both tab counts, and onMsgEvent reloads page one when the pager selects this
 * presenter's tab.
 */
package com.xh.wenda.record.stu.presenter.impl;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.wenda.record.common.bean.TabNumChannelBean;
import com.xh.wenda.record.common.ui.impl.SingleQuestionAnswerActivity;
import com.xh.wenda.record.stu.bean.StuGetTotalQuestionDetailBean;
import com.xh.wenda.record.stu.bean.StuGetTotalQuestionReqBean;
import com.xh.wenda.record.stu.model.IStuTotalQuestionAnswerModel;
import com.xh.wenda.record.stu.model.impl.StuTotalQuestionAnswerModel;
import com.xh.wenda.record.stu.presenter.IStuTotalQuestionAnswerPresenter;
import com.xh.wenda.record.stu.ui.IStuTotalQuestionAnswerView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 类描述：学生端我的习题和其他习题类
 *
 */
public class StuTotalQuestionAnswerPresenter extends XhBasePresenter<IStuTotalQuestionAnswerView> implements IStuTotalQuestionAnswerPresenter {
    private static final String TAG = "StuTotalQuestionAnswerPresenter";

    // 任务Id
    private String mTaskId;

    // 第一次加载 mPageIndex = 1
    private int mPageIndex = 1;

    // Model层实现类
    private final IStuTotalQuestionAnswerModel mModel;

    // tab_index=0：“我的习题”；tab_index=1：“其他习题”。
    private int mTabIndex;

    // 总数
    private int mTotalCount;


    public StuTotalQuestionAnswerPresenter() {
        mModel = new StuTotalQuestionAnswerModel(this);
    }

    @Override
    public void getBundleData(Bundle bundle) {
        if (bundle != null) {
            mTabIndex = bundle.getInt("tab_index");
            mTaskId = bundle.getString("taskId");
        }
    }

    @Override
    public void queryFirstPageQuestionAnswerList() {
        // Resetting to 1 makes the shared next-page path fetch page one; success then treats the
        // result as a replacement and not an append.
        mPageIndex = 1;
        queryNextPageQuestionAnswerList();
    }

    @Override
    public void queryNextPageQuestionAnswerList() {
        CommonDialogHelper.getInstance().showProgress(false);
        // The student, classroom and desk ids are read from StudentClassRoomConfig on every call,
        // the tab index is sent as the type, and each page asks for 12 items.
        StuGetTotalQuestionReqBean reqBean = new StuGetTotalQuestionReqBean(StudentClassRoomConfig.getInstance().getStudentId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                mTaskId, "", mTabIndex, mPageIndex, 12);
        mModel.queryOnePageQuestionAnswerList(reqBean);
    }

    @Override
    public void queryOnePageQuestionAnswerListSuccess(int type, int pageIndex, StuGetTotalQuestionDetailBean bean) {
        // A reply whose type is not this presenter's tab changes no state, but the progress dialog
        // below is still hidden.
        if (type == mTabIndex) {
            // Syncs the counter to the page that was answered before it is used for the first-page
            // check.
            mPageIndex = pageIndex;
            if (mView != null && bean != null) {
                mTotalCount = bean.getTotalCount();
                mView.addOnePageAnswerList(mPageIndex == 1, mTotalCount, bean);
                if (mPageIndex == 1) {
                    // 获取到最新的“我的习题”和“其他习题”的数量，需要更新整个习题显示区域的tab数字显示
                    ContextMessage.sendMsg("action_change_tab_num", new TabNumChannelBean(bean.getMyAskAnswerCount(), bean.getSchoolmateCount()));
                }
                // Moves to the next page only when the view received data; for example, after page
                // 1 is shown the counter becomes 2. With a null view or bean, the same page is
                // asked for again.
                mPageIndex++;
            }
        }
        // Runs on every success path, including ignored replies, so the dialog shown in
        // queryNextPageQuestionAnswerList always closes.
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void queryOnePageQuestionAnswerListFail(int code, String errMsg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("获取失败 code=" + code + " msg=" + errMsg);
        if (mView != null) {
            // After a first-page query, and after a success that was not shown, the counter is
            // still 1, so the view is told that the first-page load failed.
            mView.queryQuestionAnswerFail(mPageIndex == 1);
        }
    }


    @Override
    public void startSingleQuestionDetailActivity(StuGetTotalQuestionDetailBean.PageBean pageBean) {
        // The view is cast to Fragment, so this presenter only works when its view is a Fragment.
        SingleQuestionAnswerActivity.startSingleActivity((Fragment) mView, mTaskId, pageBean.getAskAnswerId(), pageBean.getPicId(), pageBean.getUserId(), mTabIndex);
    }

    @Override
    public void onMsgEvent(String msg, Object o) {
        // Because of short-circuit evaluation, the payload is cast to int only for the
        // page-selected message, whose payload is the selected page index.
        if (TextUtils.equals("action_view_pager_on_page_selected", msg) && mTabIndex == (int) o) {
            queryFirstPageQuestionAnswerList();
        }
    }
}
