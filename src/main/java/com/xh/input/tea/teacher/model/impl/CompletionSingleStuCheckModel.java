/*
 * Connects the single-student check presenter to the network for two operations. setCorrectAnswer
 * hands the teacher's answers to the shared CompletionTaskNetManager singleton and relays its
 * listener's outcome. getSingleStuAnswer builds a v3 URL from ClassRoomConfig's current user,
 * classroom and desktop ids plus the task and student ids, then GETs that one student's answers.
 * Both outcomes return through the presenter stored by the constructor, which accepts the concrete
 * presenter class but keeps it as its interface.
 */
package com.xh.input.tea.teacher.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.LLog;
import com.xh.common.manager.CompletionTaskNetManager;
import com.xh.input.tea.teacher.model.ICompletionSingleStuCheckModel;
import com.xh.input.tea.teacher.presenter.ICompletionSingleStuCheckPresenter;
import com.xh.input.tea.teacher.presenter.impl.CompletionSingleStuCheckPresenter;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.completion.bean.requestbean.CompletionTeaSetAnswer;
import com.xh.tea.completion.bean.responsebean.CompletionGetStuAnswerResBean;

import java.util.Locale;

public class CompletionSingleStuCheckModel implements ICompletionSingleStuCheckModel {
    private ICompletionSingleStuCheckPresenter mPresenter;

    public CompletionSingleStuCheckModel(CompletionSingleStuCheckPresenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void setCorrectAnswer(CompletionTeaSetAnswer completionTeaSetAnswer) {
        // The network manager does the request; this listener only forwards success, and on
        // failure forwards the code, message and original message unchanged.
        CompletionTaskNetManager.getInstance().setCorrectAnswer(completionTeaSetAnswer, new CompletionTaskNetManager.TeaSetCorrectAnswerListener() {
            @Override
            public void onTeaSetAnswerSuccess() {
                mPresenter.setAnswerSuccess();
            }

            @Override
            public void onTeaSetAnswerFailed(int code, String msg, String originMsg) {
                mPresenter.setAnswerFailed(code, msg, originMsg);
            }
        });
    }

    @Override
    public void getSingleStuAnswer(String taskId, int waitRevisedFirstStudentId) {
        // The ids come from ClassRoomConfig at call time, so they match whatever classroom is set
        // when this runs. For example, task "t1" and student 42 end in
        // ".../tasks/t1/answers/students/42".
        String getStuAnswerUrl = String.format(Locale.getDefault(),
                "/api/v3/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/answers/students/%d",
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getUnDividerClassDesktopId(),
                taskId,
                waitRevisedFirstStudentId
        );

        LLog.d("xhhyj", "获取单个学生：" + getStuAnswerUrl);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                getStuAnswerUrl, null, new BaseRequestCallBack<CompletionGetStuAnswerResBean>() {
            @Override
            public void successCallBack(CompletionGetStuAnswerResBean netBean) {
                // Success needs both code 200 and non-null data; any other reply passes its code
                // and message to the failure callback.
                if (netBean.getCode() == 200 && netBean.getData() != null) {
                    mPresenter.getStuAnswerSuccess(netBean.getData());
                } else {
                    mPresenter.getSingleStuAnswerFailed(netBean.getCode(),netBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                // A transport failure uses the same failure callback as a bad server reply.
                mPresenter.getSingleStuAnswerFailed(i, s);
            }
        });
    }
}
