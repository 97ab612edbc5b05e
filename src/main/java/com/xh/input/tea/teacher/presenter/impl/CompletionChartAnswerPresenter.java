/*
 * Sends a completion task's correction request from the view to the model, and passes the model's
 * success or failure back to the view. The request carries the task id, the classroom's desktop
 * and room ids and the teacher id stored under the "teacher_userId" preference. Both callbacks do
 * nothing once the view is detached.
 */
package com.xh.input.tea.teacher.presenter.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.input.tea.teacher.model.ICompletionChartAnswerModel;
import com.xh.input.tea.teacher.model.impl.CompletionChartAnswerModel;
import com.xh.input.tea.teacher.presenter.ICompletionChartAnswerPresenter;
import com.xh.input.tea.teacher.ui.ICompletionChartAnswerView;
import com.xh.tea.completion.bean.responsebean.CompletionCorrectionBean;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

public class CompletionChartAnswerPresenter extends XhBasePresenter<ICompletionChartAnswerView> implements ICompletionChartAnswerPresenter {
    private ICompletionChartAnswerModel completionChartAnswerModel = new CompletionChartAnswerModel(this);
    @Override
    public void getRevisingCount(String taskId) {
        String desktopId = ClassRoomConfig.getInstance().getUnDividerClassDesktopId();
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        int userId = XHSPUtil.getInt("teacher_userId");
        BaseTaskDetailReqBean reqBean = new BaseTaskDetailReqBean(taskId, userId, desktopId, classRoomId);
        // The model was built with this presenter in the field initializer, so it reports back
        // through getCorrectionSuc or getCorrectionFail here.
        completionChartAnswerModel.getCorrectionData(reqBean);
    }

    @Override
    public void getCorrectionSuc(CompletionCorrectionBean responseBean) {
        if (mView !=null) {
            mView.getCorrectionSuc(responseBean);
        }
    }

    @Override
    public void getCorrectionFail(int errorCode, String message) {
        if (mView != null) {
            mView.getCorrectionFail(errorCode,message);
        }
    }
}
