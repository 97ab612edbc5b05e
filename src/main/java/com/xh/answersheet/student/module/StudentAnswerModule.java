/*
 * Fetches an answer card's details and submits a student's answers over HTTP, passing results to a
 * StudentAnswerManager.IAnswerModel. getAnswerCard picks its URL by client role and hands the card
 * or the error code and message to the model. submitAnswer builds the hand-in URL mostly from ids
 * captured when the module is created, hides the progress dialog on every outcome, and tells the
 * model only of success, showing failures as a toast.
 */
package com.xh.answersheet.student.module;

import com.xh.answersheet.common.config.AnswerCardRequestConfig;
import com.xh.answersheet.student.manager.StudentAnswerManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.answer.AnswerCardResBean;
import com.xh.stu.answer.StuSubmitRequest;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.Locale;

public class StudentAnswerModule {

    /**
     * These ids are read once, when the module is constructed, so later changes to
     * StudentClassRoomConfig do not reach an existing instance.
     */
    final String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
    final String deskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
    final int studentId = StudentClassRoomConfig.getInstance().getStudentId();

    public void getAnswerCard(String answerId, StudentAnswerManager.IAnswerModel iAnswerModel) {
        String answerCardDetailUrl;
        // Teacher clients build the URL from ClassRoomConfig's classroom, default desktop and user
        // id; every other client takes it from AnswerCardRequestConfig.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            answerCardDetailUrl = String.format(Locale.getDefault(), "/api/v1/answerCard/classroom/%s/desktop/%s/tea/%d/answerCardId/%s/viewAnswerCard", 
                    ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId(), 
                    ClassRoomConfig.getInstance().getUserId(), answerId);
        } else {
            answerCardDetailUrl = AnswerCardRequestConfig.getAnswerCardDetailUrl(answerId);
        }

        HLog.e("cb", "答题卡详情url:" + answerCardDetailUrl);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, answerCardDetailUrl, null, new BaseRequestCallBack<AnswerCardResBean>() {
            @Override
            public void successCallBack(AnswerCardResBean resBean) {
                // A response that arrives but carries a body code other than 200 is routed into
                // failedCallBack, so the model's onFailed gets the server's code and message.
                if (resBean.getCode() == 200) {
                    HLog.e("cb", "答题卡详情数据:" + resBean.getData());
                    AnswerCardResBean.Card card = resBean.getData();
                    iAnswerModel.getAnswerCardSuccess(card);
                } else {
                    failedCallBack(resBean.getCode(), resBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                LogUtils.e("cb", "答题卡详情获取失败__id：" + answerId + "code:" + code + "msg:" + message);
                iAnswerModel.onFailed(code, message);
            }
        });


    }

    public void submitAnswer(String taskReleaseId, String answerCardId, StuSubmitRequest stuSubmitRequest, StudentAnswerManager.IAnswerModel iAnswerModel) {
        // The teacher id is read fresh on each call, while the classroom, desktop and student ids
        // come from the fields; with studentId 7 the URL ends in "/stu/7/handIn".
        String answerSubmitUrl = String.format(Locale.getDefault(), "/api/v1/answerCard/classroom/%s/desktop/%s/tea/%d/task/%s/answerCard/%s/stu/%d/handIn", classRoomId, deskTopId, StudentClassRoomConfig.getInstance().getTeacherId(), taskReleaseId, answerCardId, studentId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, answerSubmitUrl, stuSubmitRequest, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                // The progress dialog is hidden before the code check, so it closes whichever
                // branch runs.
                CommonDialogHelper.getInstance().hideProgress();
                if (resBean.getCode() == 200) {
                    iAnswerModel.submitAnswerSuccess();
                } else {
                    // A non-200 body goes to failedCallBack, which toasts the message, and the
                    // response is still logged afterwards.
                    failedCallBack(resBean.getCode(), resBean.getMsg());

                }
                LogUtils.e("cb", resBean.toString());

            }

            @Override
            public void failedCallBack(int code, String message) {
                // This path does not call iAnswerModel, so the model hears only of a successful
                // hand-in.
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort(message);
                LogUtils.e("cb", "code:" + code + "msg:" + message);


            }
        });
    }


}
