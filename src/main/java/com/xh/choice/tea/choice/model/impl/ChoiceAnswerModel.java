/*
 * Gets the teacher's choice task detail, posts a correct answer and fetches one answer from the
 * server, and hands each result to the presenter passed to the constructor. The task-detail and
 * set-answer calls go through the ChoiceTaskNetManager singleton, which reports back through
 * listener objects. The single-answer call builds its own v3 GET URL from ClassRoomConfig values
 * that it reads on every call. Callers see results only through presenter methods, never through
 * return values.
 */
package com.xh.choice.tea.choice.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.choice.tea.choice.model.IChoiceAnswerModel;
import com.xh.choice.tea.choice.presenter.IChoiceAnswerPresenter;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.manager.ChoiceTaskNetManager;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.choice.bean.responsebean.ChoiceStuSingleAnswerBean;
import com.xh.stu.choice.bean.responsebean.StuSubmitDoneResBean;
import com.xh.tea.choice.bean.newresponsebean.ChoiceNewTaskDetailBean;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaSetAnswerReqBean;

import java.util.Locale;

public class ChoiceAnswerModel implements IChoiceAnswerModel {

    private final String TAG = "ChoiceAnswerModel";

    /**
     * Receives every success and failure result. It is set once by the constructor and is not
     * checked for null before use.
     */
    private IChoiceAnswerPresenter mPresenter;

    public ChoiceAnswerModel(IChoiceAnswerPresenter presenter){
        mPresenter = presenter;
    }


    /**
     * 获取任务信息接口
     */
    @Override
    public void getChoiceTaskDetail(BaseTaskDetailReqBean bean) {
        // On success the parsed detail bean goes straight to the presenter. On failure the code,
        // message and raw HTTP message are passed on unchanged.
        ChoiceTaskNetManager.getInstance().getTeaChoiceTaskDetail(bean, new ChoiceTaskNetManager.TaskDetailListener() {
            @Override
            public void onGetTeaTaskSuccess(ChoiceNewTaskDetailBean choiceTaskDetailBean) {
                mPresenter.getChoiceTaskSuccess(choiceTaskDetailBean);
            }

            @Override
            public void onGetTeaTaskFailed(int code, String msg, String httpMsg) {
                mPresenter.getTaskFailed(code, msg, httpMsg);
            }

        });
    }

    @Override
    public void setCorrectAnswer(ChoiceTeaSetAnswerReqBean reqBean) {
        // Failure is reported through the presenter's getFailed, not getTaskFailed, so task-detail
        // errors and set-answer errors arrive at different presenter methods.
        ChoiceTaskNetManager.getInstance().setCorrectAnswer(reqBean, new ChoiceTaskNetManager.TeaSetCorrectAnswerListener() {
            @Override
            public void onTeaSetAnswerSuccess() {
                mPresenter.setAnswerSuccess();
            }

            @Override
            public void onTeaSetAnswerFailed(int code, String msg, String httpMsg) {
                mPresenter.getFailed(code, msg, httpMsg);
            }
        });
    }

    @Override
    public void getSingleStuAnswer(String selectTaskId, int questionId) {
        //TODO 将静态的数据获取到余下的数据中
        String classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        // Classroom, desktop and user ids are read from ClassRoomConfig each time this method
        // runs, so they always reflect the current configuration.
        String deskTop = ClassRoomConfig.getInstance().getUnDividerClassDesktopId();
        int teaId = ClassRoomConfig.getInstance().getUserId();

        // Values fill the template in the order teacher, classroom, desktop, task, question. For
        // example, user 7, classroom c1, desktop d2, task t9 and question 3 give
        // /api/v3/teachers/7/classrooms/c1/desktops/d2/selector/tasks/t9/answers/3.
        String reqUrl = String.format(Locale.getDefault(), "/api/v3/teachers/%s/classrooms/%s/desktops/%s/selector/tasks/%s/answers/%s",
                teaId,
                classroomId,
                deskTop,
                selectTaskId,
                questionId);

        HLog.d(TAG ,"请求url: " + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/selector/tasks/%s/answers/%s" );    //TODO 替换log路径

        // Sends a GET with no body. The callback is typed to StuSubmitDoneResBean, whose data is
        // unwrapped as a ChoiceStuSingleAnswerBean.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.GET,
                reqUrl,
                null,
                new BaseRequestCallBack<StuSubmitDoneResBean>() {
                    @Override
                    public void successCallBack(StuSubmitDoneResBean stuSubmitDoneResBean) {
                        HLog.d(TAG, "tea get stu choice answer success" + stuSubmitDoneResBean.toString());
                        // A delivered response still counts as a failure unless its code is 200. A
                        // 200 response with null data is also reported as a failure, with a note
                        // appended to the server message.
                        if (stuSubmitDoneResBean.getCode() == 200){
                            ChoiceStuSingleAnswerBean bean = stuSubmitDoneResBean.getData();
                            if (bean == null){
                                mPresenter.getSingleStuAnswerFailed(stuSubmitDoneResBean.getCode(), "" +
                                        stuSubmitDoneResBean.getMsg() + " 服务端返回数据data为空!", getHttpMsg());
                            }else {
                                mPresenter.getSingleStuAnswerSuccess(bean);
                            }
                        }else {
                            mPresenter.getSingleStuAnswerFailed(stuSubmitDoneResBean.getCode(), stuSubmitDoneResBean.getMsg(), getHttpMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "tea get stu choice answer failed： code: " + code + " msg: " + msg);
                        // Transport-level failures reach the presenter through the same
                        // getSingleStuAnswerFailed method as non-200 responses, along with the
                        // callback's HTTP message.
                        mPresenter.getSingleStuAnswerFailed(code, msg, getHttpMsg());
                    }
                });
    }

}
