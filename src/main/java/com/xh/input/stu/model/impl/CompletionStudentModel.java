/*
 * Performs the network calls behind the student fill-in-the-blank task and reports every outcome
 * to the presenter given at construction. Task detail is loaded through CompletionTaskNetManager.
 * Submitting, revising and fetching the teacher's answers build REST paths from the teacher,
 * classroom, desktop and student ids held by StudentClassRoomConfig and send them with
 * HttpBusinessBaseReq. Several paths end in presenter.submitWorkSuccess with a flag that is true
 * only after a fresh submission. Failures of submit and revise go to submitTopicFailed, while
 * failures of loading and teacher answers go to getTaskDetailFailed.
 */
package com.xh.input.stu.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.manager.CompletionTaskNetManager;
import com.xh.input.stu.model.ICompletionStudentModel;
import com.xh.input.stu.presenter.ICompletionStudentPresenter;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.compeletion.bean.CompletionStuSubmitAnswerBean;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;
import com.xh.tea.completion.bean.responsebean.CompletionGetStuAnswerBean;
import com.xh.tea.completion.bean.responsebean.CompletionGetStuAnswerResBean;

import java.util.Locale;

public class CompletionStudentModel implements ICompletionStudentModel {
    private final String TAG = "CompletionStudentModel";

    /**
     * Every callback calls the presenter without a null check, so it must not be null.
     */
    public CompletionStudentModel(ICompletionStudentPresenter presenter) {
        mPresenter = presenter;
    }

    private ICompletionStudentPresenter mPresenter;

    @Override
    public void getTaskDetail(BaseTaskDetailReqBean bean, final boolean isRefresh) {
        CompletionTaskNetManager.getInstance().getStuCompletionTaskDetail(bean, true, new CompletionTaskNetManager.TaskDetailListener() {

            @Override
            public void onGetTeaTaskSuccess(CompletionAnswerSheetBean responseBean, MaterialInfoEntity materialInfo, int taskState) {
                // A refresh reports the fetched sheet through submitWorkSuccess with false instead
                // of getTaskSuccess, so materialInfo and taskState are dropped in that case.
                if (isRefresh) { //刷新
                    mPresenter.submitWorkSuccess(responseBean, false);
                } else {
                    mPresenter.getTaskSuccess(responseBean, materialInfo, taskState);
                }
            }

            @Override
            public void onGetTeaTaskFailed(int code, String msg, String httpMsg) {
                mPresenter.getTaskDetailFailed(code, msg, httpMsg);
            }
        });
    }

    /**
     * With teacher "t1", classroom "c2", desktop "d3", task "9" and student 42, the POST goes to
     * /api/v3/teachers/t1/classrooms/c2/desktops/d3/completion/tasks/9/answers/42. Because of the
     * %d, getStudentId must return an integer type or String.format throws.
     */
    @Override
    public void doSubmitWork(CompletionStuSubmitAnswerBean bean) {
        //提交答案
        String url = String.format(Locale.getDefault(),
                "/api/v3/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/answers/%d",
                StudentClassRoomConfig.getInstance().getTeacherId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                bean.getTaskId(),
                StudentClassRoomConfig.getInstance().getStudentId());
        // The full request, URL and bean text, is written to the locally saved log before sending.
        CustomLogHelper.logWithSave2Local(TAG, " 提交填空题 请求url: " + url + " \n请求参数: " + bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, bean, new BaseRequestCallBack<CompletionGetStuAnswerResBean>() {
            @Override
            public void successCallBack(CompletionGetStuAnswerResBean bean) {
                // Success needs both code 200 and non-null data. Anything else, including a 200
                // without data, is logged and reported through submitTopicFailed.
                if (bean.getCode() == 200 && bean.getData() != null) {
                    CompletionGetStuAnswerBean data = bean.getData();
                    if (data == null) {
                        mPresenter.submitTopicFailed(bean.getCode(), bean.getMsg() + " 服务端返回数据answerSheet为空!", getHttpMsg());
                        return;
                    }
                    CompletionAnswerSheetBean responseBean = data.getAnswerSheet();
                    // True marks a real submission, unlike the false passed by refreshes and
                    // teacher-answer fetches.
                    mPresenter.submitWorkSuccess(responseBean, true);
                } else {
                    CustomLogHelper.logWithSave2Local(TAG, "学生提交填空题答案失败： code: " + bean.getCode() + " msg: " + bean.getMsg());
                    mPresenter.submitTopicFailed(bean.getCode(), bean.getMsg(), getHttpMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Transport-level failures take the same presenter route as a non-200 response.
                CustomLogHelper.logWithSave2Local(TAG, "学生提交填空题答案失败： code: " + code + " msg: " + msg);
                mPresenter.submitTopicFailed(code, msg, getHttpMsg());
            }
        });
    }

    /***
     * 提交订正答案
     * @param bean
     */
    @Override
    public void doSubmitRevising(String taskId, CompletionStuSubmitAnswerBean bean) {
        // Same path as doSubmitWork, but sent with PUT and with the task id taken from the
        // argument instead of the bean.
        String url = String.format(Locale.getDefault(), "/api/v3/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/answers/%d",
                StudentClassRoomConfig.getInstance().getTeacherId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), taskId,
                StudentClassRoomConfig.getInstance().getStudentId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, bean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                // Only the code is checked; nothing else from the body is passed to the presenter,
                // which just gets doRevisingSuccess.
                if (bean.getCode() == 200) {
                    CustomLogHelper.logWithSave2Local(TAG, "学生订正填空题成功： code: " + bean.getCode() + " msg: " + bean.getMsg());
                    mPresenter.doRevisingSuccess();

                } else {
                    CustomLogHelper.logWithSave2Local(TAG, "学生订正填空题失败： code: " + bean.getCode() + " msg: " + bean.getMsg());
                    mPresenter.submitTopicFailed(bean.getCode(), bean.getMsg(), getHttpMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CustomLogHelper.logWithSave2Local(TAG, "学生订正填空题失败： code: " + code + " msg: " + msg);
                mPresenter.submitTopicFailed(code, msg, getHttpMsg());
            }
        });
    }


    /***
     * 获取老师批改答案
     * @param bean
     */
    @Override
    public void getTeaCorrectAnswer(BaseTaskDetailReqBean bean) {
        //'/api/v3/teachers/{teacherId}/classrooms/{classroomId}/desktops/{desktopId}/completion/tasks/{taskId}/answers/students/{studentId}',
        String url = String.format(Locale.getDefault(), "/api/v3/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/answers/students/%d",
                StudentClassRoomConfig.getInstance().getTeacherId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                bean.getTaskId(),
                StudentClassRoomConfig.getInstance().getStudentId());
        HLog.d("xhhyj", "获取单个学生：" + url);
        // A GET with no request body; the response has the same shape as the submit response.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<CompletionGetStuAnswerResBean>() {
            @Override
            public void successCallBack(CompletionGetStuAnswerResBean bean) {
                if (bean.getCode() == 200) {
                    CompletionGetStuAnswerBean data = bean.getData();
                    // Here a 200 with null data is reported as a failure, with a note appended to
                    // the server message.
                    if (data == null) {
                        mPresenter.getTaskDetailFailed(bean.getCode(), bean.getMsg() + " 服务端返回数据answerSheet为空!", getHttpMsg());
                        return;
                    }
                    CompletionAnswerSheetBean responseBean = data.getAnswerSheet();
                    // Uses submitWorkSuccess with false, the same route a refresh takes in
                    // getTaskDetail.
                    mPresenter.submitWorkSuccess(responseBean, false);
                } else {
                    CustomLogHelper.logWithSave2Local(TAG, "刷新获取老师答案失败： code: " + bean.getCode() + " msg: " + bean.getMsg());
                    mPresenter.getTaskDetailFailed(bean.getCode(), bean.getMsg(), getHttpMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CustomLogHelper.logWithSave2Local(TAG, "刷新获取老师答案失败： code: " + code + " msg: " + msg);
                // Transport failures are reported through getTaskDetailFailed, the same as a
                // non-200 code.
                mPresenter.getTaskDetailFailed(code, msg, getHttpMsg());
            }
        });
    }
}
