/*
 * Forwards the sync classroom's two choice-task requests to the shared ChoiceTaskNetManager
 * singleton and passes its result to the presenter given at construction. The teacher form asks
 * for the teacher's detail and answers through the getTeaChoiceTask… callbacks. The student form
 * asks for the student's detail and answers through the getStuChoiceTask… callbacks. Results are
 * not kept here; the presenter reference is the only state.
 */
package com.xh.synchronous.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.common.manager.ChoiceTaskNetManager;
import com.xh.synchronous.model.ISynChoiceAnswerModel;
import com.xh.synchronous.presenter.ISynChoiceAnswerPresenter;
import com.xh.tea.choice.bean.newresponsebean.ChoiceNewTaskDetailBean;

/**
 * The choice task of the sync classroom, fetched through {@link ChoiceTaskNetManager}; each
 * request ends in one presenter callback.
 */
public class SynChoiceAnswerModel implements ISynChoiceAnswerModel {

    /**
     * Target of every result; set once in the constructor and never reassigned.
     */
    private final ISynChoiceAnswerPresenter mPresenter;

    public SynChoiceAnswerModel(ISynChoiceAnswerPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getChoiceTaskDetail(BaseTaskDetailReqBean reqBean) {
        ChoiceTaskNetManager.getInstance().getTeaChoiceTaskDetail(reqBean, new ChoiceTaskNetManager.TaskDetailListener() {
            @Override
            public void onGetTeaTaskSuccess(ChoiceNewTaskDetailBean choiceTaskDetailBean) {
                mPresenter.getTeaChoiceTaskSuccess(choiceTaskDetailBean);
            }

            @Override
            public void onGetTeaTaskFailed(int code, String msg, String httpMsg) {
                mPresenter.getTeaChoiceTaskFailed(code, msg, httpMsg);
            }
        });
    }

    @Override
    public void getTaskDetail(BaseTaskDetailReqBean reqBean) {
        // The listener type and its method names are the teacher's, but here they carry the
        // student's detail, so both outcomes are routed to the getStuChoiceTask… callbacks
        // instead.
        ChoiceTaskNetManager.getInstance().getStuChoiceTaskDetail(reqBean, new ChoiceTaskNetManager.TaskDetailListener() {
            @Override
            public void onGetTeaTaskSuccess(ChoiceNewTaskDetailBean choiceTaskDetailBean) {
                mPresenter.getStuChoiceTaskSuccess(choiceTaskDetailBean);
            }

            @Override
            public void onGetTeaTaskFailed(int code, String msg, String httpMsg) {
                mPresenter.getStuChoiceTaskFailed(code, msg, httpMsg);
            }
        });
    }
}
