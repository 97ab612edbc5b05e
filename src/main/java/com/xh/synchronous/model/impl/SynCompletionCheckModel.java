/*
 * Asks the shared CompletionTaskNetManager for the teacher's detail of a blank (completion) task
 * and hands the outcome straight to the presenter. On success the answer sheet, the material
 * entity and the material type reach getCompletionTaskSuccess in that order. On failure the code
 * and both messages reach getTaskDetailFailed. Nothing is stored or changed on the way.
 */
package com.xh.synchronous.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.common.manager.CompletionTaskNetManager;
import com.xh.synchronous.model.ISynCompletionCheckModel;
import com.xh.synchronous.presenter.ISynCompletionCheckPresenter;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;

/**
 * The blank task of the sync classroom, fetched through {@link CompletionTaskNetManager} as the
 * teacher's detail; the answer ends in one presenter callback.
 */
public class SynCompletionCheckModel implements ISynCompletionCheckModel {

    private final ISynCompletionCheckPresenter mPresenter;

    public SynCompletionCheckModel(ISynCompletionCheckPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getCompletionTaskDetail(BaseTaskDetailReqBean bean) {
        CompletionTaskNetManager.getInstance().getTeaCompletionTaskDetail(bean, true, new CompletionTaskNetManager.TaskDetailListener() {
            @Override
            public void onGetTeaTaskSuccess(CompletionAnswerSheetBean answerSheet, MaterialInfoEntity materialInfoEntity, int materialType) {
                mPresenter.getCompletionTaskSuccess(answerSheet, materialInfoEntity, materialType);
            }

            @Override
            public void onGetTeaTaskFailed(int code, String msg, String httpMsg) {
                // The manager's httpMsg ends up in the presenter's third, data parameter.
                mPresenter.getTaskDetailFailed(code, msg, httpMsg);
            }
        });
    }
}
