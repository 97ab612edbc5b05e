/*
 * Asks the shared CompletionTaskNetManager for one student's detail of a blank task and hands the
 * outcome straight to the presenter. On success the answer sheet, the material entity and the
 * material type reach getStuTaskSuccess in that order. On failure the code and both messages reach
 * getStuTaskFailed. Nothing is stored or changed here.
 */
package com.xh.synchronous.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.common.manager.CompletionTaskNetManager;
import com.xh.synchronous.model.ISynCompletionSingleStuCheckModel;
import com.xh.synchronous.presenter.ISynCompletionSingleStuCheckPresenter;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;

/**
 * One student's blank answers in the sync classroom, fetched through
 * {@link CompletionTaskNetManager} as that student's detail; the answer ends in one presenter
 * callback.
 */
public class SynCompletionSingleStuCheckModel implements ISynCompletionSingleStuCheckModel {

    private final ISynCompletionSingleStuCheckPresenter mPresenter;

    public SynCompletionSingleStuCheckModel(ISynCompletionSingleStuCheckPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getStuTaskDetail(BaseTaskDetailReqBean bean) {
        // The listener's methods carry the teacher's name, but for this request they deliver the
        // student's detail.
        CompletionTaskNetManager.getInstance().getStuCompletionTaskDetail(bean, true, new CompletionTaskNetManager.TaskDetailListener() {
            @Override
            public void onGetTeaTaskSuccess(CompletionAnswerSheetBean answerSheet, MaterialInfoEntity materialInfoEntity, int materialType) {
                mPresenter.getStuTaskSuccess(answerSheet, materialInfoEntity, materialType);
            }

            @Override
            public void onGetTeaTaskFailed(int code, String msg, String httpMsg) {
                // The manager's httpMsg ends up in the presenter's action parameter.
                mPresenter.getStuTaskFailed(code, msg, httpMsg);
            }
        });
    }
}
