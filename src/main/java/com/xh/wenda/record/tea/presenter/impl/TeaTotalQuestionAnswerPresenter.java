/*
 * Drives paging for one tab of teacher answers. The fragment asks for the first or next page; a
 * request bean is built from classroom config plus the tab, task and class selection held here;
 * and the model calls back with the result. That result goes to the view and is broadcast as tab
 * counts. mPageIndex is the shared paging state: it is reset to 0 for a refresh, set from each
 * successful response and then advanced by one, so the next call fetches the following page.
 * Broadcast messages replace the class selection or reload the list when this tab becomes the
 * selected page.
 */
package com.xh.wenda.record.tea.presenter.impl;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.wenda.record.common.bean.SelectClassChannelBean;
import com.xh.wenda.record.common.bean.TabNumChannelBean;
import com.xh.wenda.record.common.ui.impl.SingleQuestionAnswerActivity;
import com.xh.wenda.record.tea.bean.TeaGetTotalQuestionDetailBean;
import com.xh.wenda.record.tea.bean.TeaGetTotalQuestionReqBean;
import com.xh.wenda.record.tea.model.ITeaTotalQuestionAnswerModel;
import com.xh.wenda.record.tea.model.impl.TeaTotalQuestionAnswerModel;
import com.xh.wenda.record.tea.presenter.ITeaTotalQuestionAnswerPresenter;
import com.xh.wenda.record.tea.ui.ITeaTotalQuestionAnswerView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class TeaTotalQuestionAnswerPresenter extends XhBasePresenter<ITeaTotalQuestionAnswerView> implements ITeaTotalQuestionAnswerPresenter {

    private static final String TAG = "TeaTotalQuestionAnswerPresenter";
    /**
     * Built during field initialisation with this presenter as its callback target.
     */
    private ITeaTotalQuestionAnswerModel mModel = new TeaTotalQuestionAnswerModel(this);
    /** 当前页数，初始值为0 */
    private int mPageIndex;
    /** tab的序号,判断、已批、其他 */
    private int mTabIndex;
    private String mTaskId;
    /** 分班模式，默认0 */
    private int mClassModel = 0;
    /**
     * Read once at construction; afterwards only a class-selection message replaces it.
     */
    private String mSelectDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();


    @Override
    public void getBundleData(Bundle bundle) {
        if (bundle != null) {
            mTabIndex = bundle.getInt("tab_index");
            mTaskId = bundle.getString("taskId");
        }
    }

    @Override
    public void queryFirstPageQuestionAnswerList() {
        mPageIndex = 0;
        // A refresh is the shared next-page path starting from page 0.
        queryNextPageQuestionAnswerList();
    }

    @Override
    public void queryNextPageQuestionAnswerList() {
        // Hidden again in both the success and the failure callback.
        CommonDialogHelper.getInstance().showProgress(false);
        TeaGetTotalQuestionReqBean reqBean = new TeaGetTotalQuestionReqBean(
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(),
                mSelectDesktopId, mTaskId,
                mClassModel, mPageIndex, 12, mTabIndex
        );
        mModel.queryOnePageQuestionAnswerList(reqBean);
    }

    @Override
    public void queryOnePageQuestionAnswerListSuccess(int pageIndex,TeaGetTotalQuestionDetailBean totalQuestionDetailBean) {
        // Example: page 0 succeeds, the view gets isRefresh true, and mPageIndex ends at 1, so the
        // next call asks for page 1. If the view or bean is null, the counter is not advanced and
        // the same page is requested next time.
        this.mPageIndex = pageIndex;
        if (mView != null && totalQuestionDetailBean != null) {
            boolean isRefresh = (mPageIndex == 0);
            mView.addOnePageAnswerList(isRefresh,totalQuestionDetailBean);
            ContextMessage.sendMsg("action_change_tab_num",new TabNumChannelBean(totalQuestionDetailBean.getJudgeNum(),
                    totalQuestionDetailBean.getAuditedNum(),totalQuestionDetailBean.getOtherNum()));
            mPageIndex++;
        }
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void queryOnePageQuestionAnswerListFail(int errorCode, String message) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("获取失败 code=" + errorCode + " msg=" + message);

        // mPageIndex still holds the failed page because it only advances on success, so 0 here
        // means the refresh itself failed.
        if (mView != null) {
            // 刷新页面为true,加载更多页面为false
            mView.queryQuestionAnswerFail(mPageIndex == 0);
        }
    }

    @Override
    public void onMsgEvent(String s, Object o) {
        if (TextUtils.equals("action_select_class",s)) {
            SelectClassChannelBean selectClassChannelBean = (SelectClassChannelBean) o;
            mClassModel = selectClassChannelBean.getClassModel();
            mSelectDesktopId = selectClassChannelBean.getDesktopId();
            // Reset so any later next-page query starts at page 0 for the new class, even when the
            // view skips reloading because it is not visible.
            mPageIndex = 0;
            if (mView != null) {
                mView.queryFirstPageListWhenVisible();
            }
        } else if (TextUtils.equals("action_view_pager_on_page_selected", s)) {
            // Every tab's presenter receives this message; only the one whose tab_index equals the
            // selected position reloads.
            int curTabIndex = (int) o;
            if (mTabIndex == curTabIndex) {
                queryFirstPageQuestionAnswerList();
            }
        }
    }

    @Override
    public void startSingleQuestionDetailActivity(TeaGetTotalQuestionDetailBean.PageBean pageBean) {
        // mView is cast to Fragment, so the view attached to this presenter must be a Fragment.
        SingleQuestionAnswerActivity.startSingleActivity((Fragment) mView
                ,mTaskId,pageBean.getAskAnswerId(),pageBean.getPicId()
                ,pageBean.getUserId(),pageBean.getDesktopId(),mClassModel
                ,mTabIndex);
    }
}
