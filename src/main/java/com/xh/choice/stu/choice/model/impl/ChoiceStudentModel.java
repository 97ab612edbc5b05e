/*
 * Runs the student's three choice-task requests and passes each outcome to the presenter given at
 * construction. Task detail goes through ChoiceTaskNetManager, whose listener maps to
 * getDetailSuccess or getTaskDetailFailed. Submitting and fetching the graded sheet build the same
 * answers URL from StudentClassRoomConfig. They differ only in method: POST with the answer body,
 * or GET with none. A response counts as success only when its code is 200, data is present and
 * data holds an answer sheet. Submit failures go to submitTopicFailed and fetch failures to
 * getTaskDetailFailed. Both successes go to submitWorkSuccess, with a flag telling them apart.
 */
package com.xh.choice.stu.choice.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.choice.stu.choice.model.IChoiceStudentModel;
import com.xh.choice.stu.choice.presenter.IChoiceStudentPresenter;
import com.xh.choice.stu.choice.presenter.impl.ChoiceStudentPresenter;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.manager.ChoiceTaskNetManager;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.choice.bean.requestbean.ChoiceStuSubmitAnswerBean;
import com.xh.stu.choice.bean.responsebean.StuSubmitDoneResBean;
import com.xh.tea.choice.bean.newresponsebean.ChoiceNewAnswerSheet;
import com.xh.tea.choice.bean.newresponsebean.ChoiceNewTaskDetailBean;

import java.util.Locale;

public class ChoiceStudentModel implements IChoiceStudentModel {

  private final String TAG = "ChoiceStudentModel";

  /**
   * Sole receiver of results: every callback below ends in exactly one call on it.
   */
  private IChoiceStudentPresenter mPresenter;

  public ChoiceStudentModel(ChoiceStudentPresenter mChoiceStuPresenter) {
    mPresenter = mChoiceStuPresenter;
  }

  @Override
  public void getTaskDetail(BaseTaskDetailReqBean detailReqBean) {
    // The listener's method names mention a teacher task, but here they carry the student task
    // detail straight through to the presenter.
    ChoiceTaskNetManager.getInstance()
        .getStuChoiceTaskDetail(detailReqBean,
            new ChoiceTaskNetManager.TaskDetailListener() {

              @Override
              public void onGetTeaTaskSuccess(ChoiceNewTaskDetailBean newTaskDetailBean) {
                mPresenter.getDetailSuccess(newTaskDetailBean);
              }

              @Override
              public void onGetTeaTaskFailed(int code, String msg, String httpMsg) {
                mPresenter.getTaskDetailFailed(code, msg, httpMsg);
              }
            });
  }

  @Override
  public void submitWork(String taskId, ChoiceStuSubmitAnswerBean answerBean) {

    // The four ids are read from StudentClassRoomConfig at call time and fill the path with
    // taskId. For example, teacher 7, classroom r1, desktop d2, task t9 and student 15 give
    // /api/v3/teachers/7/classrooms/r1/desktops/d2/selector/tasks/t9/answers/15.
    String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
    String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
    int studentId = StudentClassRoomConfig.getInstance().getStudentId();
    int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();

    //      POST /classrooms/:roomId/desktops/:desktopId/selector/tasks/:taskId/answers/:userId
    String url = String.format(Locale.getDefault(),
        "/api/v3/teachers/%s/classrooms/%s/desktops/%s/selector/tasks/%s/answers/%s",
        teacherId, classRoomId, currentClassRoomDeskTopId, taskId, studentId);
    HLog.d(TAG, "学生选择提交 请求url: " + url + " 请求参数: " + answerBean.toString());

    // POSTs answerBean as the request body; the reply is parsed as StuSubmitDoneResBean, the same
    // type getCorrectAnswer reads.
    HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
        answerBean, new BaseRequestCallBack<StuSubmitDoneResBean>() {
          @Override
          public void successCallBack(StuSubmitDoneResBean doneResBean) {

            HLog.d(TAG, "学生提交答案成功： " + doneResBean.toString());

            // A transport-level success is not enough: a non-200 code or missing data is reported
            // as a submit failure with the server's own code and message.
            if (doneResBean.getCode() == 200 && doneResBean.getData() != null) {
              ChoiceNewAnswerSheet answerSheet = doneResBean.getData().getAnswerSheet();
              // A 200 reply without an answer sheet is still a failure; the presenter receives
              // code 200, so it falls to generic error handling rather than the already-submitted
              // or deleted branches.
              if (answerSheet == null) {
                mPresenter.submitTopicFailed(doneResBean.getCode(), doneResBean.getMsg(),
                    getHttpMsg());
              } else {
                // true marks a fresh submission, so the presenter shows the success toast and
                // clears the stored start time.
                mPresenter.submitWorkSuccess(answerSheet, true);
              }
            } else {
              HLog.d(TAG,
                  "学生提交选择题题答案失败： code: " + doneResBean.getCode() + " msg: " + doneResBean.getMsg());
              mPresenter.submitTopicFailed(doneResBean.getCode(), doneResBean.getMsg(),
                  getHttpMsg());
            }
          }

          @Override
          public void failedCallBack(int errorCode, String msg) {
            HLog.d(TAG, "学生提交选择题题答案失败： code: " + errorCode + " msg: " + msg);
            mPresenter.submitTopicFailed(errorCode, msg, getHttpMsg());
          }
        });
  }

  @Override
  public void getCorrectAnswer(String taskId) {
    String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
    String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
    int studentId = StudentClassRoomConfig.getInstance().getStudentId();
    int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();

    //    GET /classrooms/:roomId/desktops/:desktopId/selector/tasks/:taskId/answers/:userId
    String url = String.format(Locale.getDefault(),
        "/api/v3/teachers/%s/classrooms/%s/desktops/%s/selector/tasks/%s/answers/%s",
        teacherId, classRoomId, currentClassRoomDeskTopId, taskId, studentId);
    HLog.d(TAG, "getCorrectAnswer 请求url: " + url);

    HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
        new BaseRequestCallBack<StuSubmitDoneResBean>() {
          @Override
          public void successCallBack(StuSubmitDoneResBean doneResBean) {

            HLog.d(TAG, "getCorrectAnswer： " + doneResBean.toString());

            if (doneResBean.getCode() == 200 && doneResBean.getData() != null) {
              ChoiceNewAnswerSheet answerSheet = doneResBean.getData().getAnswerSheet();
              if (answerSheet == null) {
                // Fetch failures are routed as detail failures, so code 431 shows the task as
                // deleted and nothing touches the submit flow's error branches.
                mPresenter.getTaskDetailFailed(doneResBean.getCode(), doneResBean.getMsg(),
                    getHttpMsg());
              } else {
                // false means no success toast and the stored start time is kept.
                mPresenter.submitWorkSuccess(answerSheet,false);
              }
            } else {
              HLog.d(TAG,
                  "getCorrectAnswer失败： code: " + doneResBean.getCode() + " msg: " + doneResBean.getMsg());
              mPresenter.getTaskDetailFailed(doneResBean.getCode(), doneResBean.getMsg(),
                  getHttpMsg());
            }
          }

          @Override
          public void failedCallBack(int errorCode, String msg) {
            HLog.d(TAG, "学生获取选择题答案失败： code: " + errorCode + " msg: " + msg);
            mPresenter.getTaskDetailFailed(errorCode, msg, getHttpMsg());
          }
        });
  }
}
