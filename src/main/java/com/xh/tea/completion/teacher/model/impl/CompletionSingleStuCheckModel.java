/*
 * Fetches one student's answers for a task and sets correct answers for the teacher's
 * single-student view, reporting results to the presenter. The answer URL is built from the
 * current user, classroom and desktop in the classroom configuration, plus the task and student
 * ids. It is sent as a GET with no parameter bean.
 */
package com.xh.tea.completion.teacher.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.manager.CompletionTaskNetManager;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.compeletion.bean.CompletionStuSubmitDoneResBean;
import com.xh.tea.completion.bean.requestbean.CompletionTeaSetAnswer;
import com.xh.tea.completion.teacher.model.ICompletionSingleStuCheckModel;
import com.xh.tea.completion.teacher.presenter.ICompletionSingleStuCheckPresenter;
import com.xh.tea.completion.teacher.presenter.impl.CompletionSingleStuCheckPresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.Locale;

public class CompletionSingleStuCheckModel implements ICompletionSingleStuCheckModel {

    /**
     * The constructor receives a concrete presenter, but the field keeps it as its interface, and
     * every callback goes to it.
     */
    private ICompletionSingleStuCheckPresenter mPresenter;

    public CompletionSingleStuCheckModel(CompletionSingleStuCheckPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setCorrectAnswer(CompletionTeaSetAnswer bean) {
        CompletionTaskNetManager.getInstance().setCorrectAnswer(bean, new CompletionTaskNetManager.TeaSetCorrectAnswerListener() {
            @Override
            public void onTeaSetAnswerSuccess() {
                mPresenter.setAnswerSuccess();
            }

            @Override
            public void onTeaSetAnswerFailed(int code, String msg, String httpMsg) {
                mPresenter.setAnswerFailed(code, msg, httpMsg);
            }
        });
    }

    @Override
    public void getSingleStuAnswer(String taskId, int studentId) {
        // The desktop id depends on the current view pager position, so the URL follows whichever
        // page is showing when this is called.
        String url = String.format(Locale.getDefault(), "/api/v2/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/answers/students/%s",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), taskId, studentId);
        XHLog.d("CompletionSingleStuCheckModel", "获取单个学生：" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<CompletionStuSubmitDoneResBean>() {
            @Override
            public void successCallBack(CompletionStuSubmitDoneResBean bean) {
                XHLog.d("getSingleStuAnswer: ",bean.toString());
                // Success needs both code 200 and non-null data. Anything else, including a 200
                // with no data, goes to the failure method with the server's code and message.
                if (bean.getCode() == 200 && bean.getData() != null) {
                    mPresenter.getStuAnswerSuccess(bean.getData());
                } else {
                    mPresenter.getSingleStuAnswerFailed(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Transport failures use the same failure method, so the presenter cannot tell
                // them apart from error responses.
                mPresenter.getSingleStuAnswerFailed(code, msg);
            }
        });
    }
}
