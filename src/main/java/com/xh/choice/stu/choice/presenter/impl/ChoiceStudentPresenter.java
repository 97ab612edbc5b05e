/*
 * Drives the student choice-question screen and holds three pieces of state: the current task id,
 * a flat list of selected answers and a submitting flag. getStudentTaskDetail records the task id
 * and loads the detail. getDetailSuccess builds one view row per question and restores locally
 * saved selections while the task is unsubmitted. saveStuAnswer and checkTopicIsFinish rebuild
 * answerList from the view rows, and doSubmitTopic sends that list as-is, so one of them must run
 * first. The model reports back into submitWorkSuccess or the failure handlers, which update the
 * view and clear the submitting flag.
 */
package com.xh.choice.stu.choice.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.choice.stu.choice.model.IChoiceStudentModel;
import com.xh.choice.stu.choice.model.impl.ChoiceStudentModel;
import com.xh.choice.stu.choice.presenter.IChoiceStudentPresenter;
import com.xh.choice.stu.choice.ui.IChoiceStudentView;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.stu.choice.bean.requestbean.ChoiceStuSubmitAnswerBean;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.newresponsebean.ChoiceNewAnswerSheet;
import com.xh.tea.choice.bean.newresponsebean.ChoiceNewTaskDetailBean;
import com.xh.tea.choice.bean.newresponsebean.ChoiceSingleSelectionBean;
import com.xh.tea.intentservice.DownLoadAudioIntentService;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChoiceStudentPresenter extends
    XhBasePresenter<IChoiceStudentView> implements IChoiceStudentPresenter {

  private final String TAG = "ChoiceStudentPresenter";

  private IChoiceStudentModel mChoiceStudentModel;
  /**
   * Set only by getStudentTaskDetail; the saved-answer file path, the start-time cleanup and the
   * re-fetch after an already-submitted error all read it.
   */
  private String mTaskId;
  /**
   * Concatenation of every row's selected integers in row order; rows [1], [], [0,2] give [1,0,2],
   * so row boundaries are not kept.
   */
  private List<Integer> answerList = new ArrayList<>();

  /**
   * Blocks duplicate submissions; set in doSubmitTopic and cleared in both submitWorkSuccess and
   * submitTopicFailed.
   */
  private boolean isSubmitting = false;

  public ChoiceStudentPresenter() {
    mChoiceStudentModel = new ChoiceStudentModel(this);
  }

  @Override
  public void doSubmitTopic(String taskId) {

    // Super-role users are stopped before the flag is set, so they never lock later submissions.
    if (SuperRoleConfig.isSuperStu()) {
      ToastUtils.showShort(SuperRoleConfig.getRoleName() + "无法提交答案");
      return;
    }

    // Repeated taps while a request is in flight are ignored until a result handler clears the
    // flag.
    if (isSubmitting) {
      return;
    }
    isSubmitting = true;

    int studentId = StudentClassRoomConfig.getInstance().getStudentId();

    // 从本地获取任务开始时间，计算答题用时
    long spendTime = System.currentTimeMillis() - XHSPUtil.getLong(taskId + studentId);
    // answerList is sent as it stands, so it reflects the most recent saveStuAnswer or
    // checkTopicIsFinish call.
    ChoiceStuSubmitAnswerBean answerBean = new ChoiceStuSubmitAnswerBean(spendTime, answerList);
    mView.showProgress();
    mChoiceStudentModel.submitWork(taskId, answerBean);
  }

  @Override
  public void saveStuAnswer(List<TeaStudentTopicAnswerInfo> adapterData) {
    // Cleared first so that empty input leaves no stale answers; when nothing is selected no file
    // is written and any earlier saved file keeps its contents.
    answerList.clear();
    if (adapterData==null || adapterData.size()==0){
      return;
    }
    for (TeaStudentTopicAnswerInfo answerInfo : adapterData) {
      List<Integer> setAnswerList = answerInfo.getSetAnswerList();
      if (!Utils.isListEmpty(setAnswerList)) {
        answerList.addAll(setAnswerList);
      }
    }
    if (!Utils.isListEmpty(answerList)){
      // 保存学生的答案到本地
      String absolutePath = FilePathUtil.getStuChoiceAnswerFilePath(mTaskId);
      // Saved as a JSON list of integers, which showTopicInfo reads back to restore selections
      // before submission.
      XHFileUtil.writeFileFromString(absolutePath, GsonUtil.toJsonStr(answerList), false);
    }
  }

  @Override
  public void checkTopicIsFinish(List<TeaStudentTopicAnswerInfo> adapterDataList,
      boolean isToastDialog) {
    // Also refreshes answerList, so calling this before doSubmitTopic sends the current selections
    // even without saveStuAnswer.
    answerList.clear();
    if (adapterDataList==null || adapterDataList.size()==0){
      ToastUtils.showShort("列表数据为空！");
      return;
    }
    // Rows with no selection count as unfinished; five rows with two empty ones show
    // showUnFinishDialog(2), and with isToastDialog false only the list is rebuilt.
    int uncompletedTopicCount = 0;
    for (TeaStudentTopicAnswerInfo answerInfo : adapterDataList) {

      List<Integer> setAnswerList = answerInfo.getSetAnswerList();
      if (Utils.isListEmpty(setAnswerList)) {
        uncompletedTopicCount++;
      } else {
        answerList.addAll(setAnswerList);
      }
    }
    if (isToastDialog) {
      if (uncompletedTopicCount > 0) {
        mView.showUnFinishDialog(uncompletedTopicCount);
      } else {
        String warnStr =
            "<font color='#999999' font-size='24px'>上交后内容无法更改哦！</font> ";
        mView.showSubmitDialog(warnStr, "上交", "再想想");
      }
    }
  }

  @Override
  public void getStudentTaskDetail(String taskId) {
    mTaskId = taskId;

    String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
    String currentClassRoomDeskTopId =
        StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
    int studentId = StudentClassRoomConfig.getInstance().getStudentId();

    BaseTaskDetailReqBean detailReqBean =
        new BaseTaskDetailReqBean(taskId, studentId, currentClassRoomDeskTopId, classRoomId);

    // The progress indicator is hidden again by getDetailSuccess or getTaskDetailFailed.
    mView.showProgress();
    mChoiceStudentModel.getTaskDetail(detailReqBean);
  }

  @Override
  public void getTaskDetailFailed(int code, String msg, String httpMsg) {
    if (mView == null) {
      return;
    }
    mView.hideProgress();
    mView.hideSwipRefreshLayout();

    // Also handles failures from getCorrectAnswer; 431 means the task is gone, and other codes
    // fall back to a toast with message and code.
    if (code == 431) {
      mView.showTaskDeleted();
    } else {
      HttpCallBackHandleHelper.getInstance().doHandleError(code, msg,
          httpMsg, () -> ToastUtils.showShort("msg: " + msg + " code: " + code));
    }
  }

  @Override
  public void getDetailSuccess(ChoiceNewTaskDetailBean newTaskDetailBean) {

    if (mView == null) {
      return;
    }

    mView.hideProgress();

    // The material may be null; showTopicInfo then skips showing the attachment.
    MaterialInfoEntity materialInfo = newTaskDetailBean.getMaterial();

    ChoiceNewAnswerSheet answerSheet = newTaskDetailBean.getAnswerSheet();
    if (answerSheet == null) {
      ToastUtils.showShort("answer信息为空!");
      return;
    }

    showTopicInfo(answerSheet, materialInfo);
  }

  @Override
  public void submitTopicFailed(int code, String msg, String httpMsg) {

    // Reset before the view check so that a detached view cannot leave submission locked.
    isSubmitting = false;

    if (mView == null) {
      return;
    }
    mView.hideProgress();
    mView.hideSwipRefreshLayout();
    mView.setTimeOut();
    // 432 and 458 mean the work was already handed in, so the detail is reloaded, which renders
    // the submitted state; 438 and 431 mean the task was deleted.
    if (code == 432 || 458 == code) {
      ToastUtils.showShort("作业已经上交过啦!");
      getStudentTaskDetail(mTaskId);
    } else if (code == 438 || code == 431) {
      mView.showTaskDeleted();
    } else {
      HttpCallBackHandleHelper.getInstance()
          .doHandleError(code, msg, httpMsg, () -> {
            mView.showSubmitFailed(msg, code);
            ToastUtils.showShort("msg: " + msg + " code: " + code);
          });
    }
  }

  @Override
  public void getCorrectAnswer(String taskId) {
    //无网络
    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
      mView.hideProgress();
      mView.hideSwipRefreshLayout();
      return;
    }
    mChoiceStudentModel.getCorrectAnswer(taskId);
  }

  @Override
  public void submitWorkSuccess(ChoiceNewAnswerSheet answerSheet,  boolean isNeedToast) {
    // Only a fresh submission shows the toast and removes the stored start time under the same
    // taskId-plus-studentId key.
    isSubmitting = false;
    if (isNeedToast) {
      ToastUtils.showShort("上交成功!");
      XHSPUtil.remove(mTaskId + StudentClassRoomConfig.getInstance().getStudentId());
    }

    if (mView == null) {
      return;
    }
    mView.hideProgress();
    mView.hideSwipRefreshLayout();
    List<TeaStudentTopicAnswerInfo> adapterData = mView.getAdapterData();
    if (answerSheet == null) {
      ToastUtils.showShort("返回学生myAnswer的为空!");
      return;
    }
    boolean correctState = answerSheet.isCorrected();
    int ranking = answerSheet.getRanking();
    int totalCount = answerSheet.getTotalCount();
    // Order matters: score first, then the rows are updated in place, then submitSuccess lets the
    // view redraw them.
    mView.showStuScore(correctState, answerSheet.getScore(), ranking, totalCount);
    refreshData(answerSheet, adapterData, correctState);
    mView.submitSuccess(isNeedToast, correctState, ranking, totalCount);

  }

  /**
   * 判断是否需要下载audio，如果是就先下载
   */
  @Override
  public void decideNeedDownload(String fileAttr, MaterialInfoEntity mMaterialInfo) {

    // A locally stored TaskDetail keyed by the material id is preferred; its memo becomes the
    // study material id, which is empty otherwise.
    String source = mMaterialInfo.getMaterialId();
    TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(source);

    String webAudioUrl;
    String localAudioPath;
    long timeLength;
    String studyMaterialId;

    if (taskDetail != null) {
      webAudioUrl = taskDetail.getContent();
      localAudioPath = taskDetail.getLocalAudioPath();
      timeLength = taskDetail.getTimeLength();
      studyMaterialId = taskDetail.getMemo();
    } else {
      // 从素材信息获取audio的Url 和LocalPath
      List<MaterialInfoDetailEntity> detailEntityList = mMaterialInfo.getAudios();
      // Without a stored detail the material must list at least one audio; only the first is used.
      MaterialInfoDetailEntity detailEntity = detailEntityList.get(0);
      webAudioUrl = detailEntity.getAudioUrl();
      localAudioPath = detailEntity.getLocalAudioPath();
      timeLength = detailEntity.getTimeLength();
      studyMaterialId = "";
    }
    DownLoadAudioIntentService
        .startDownloadService(fileAttr, source, studyMaterialId, webAudioUrl, localAudioPath,
            timeLength);
  }

  /**
   * 完成后更新正确率，正确答案
   */
  private void refreshData(ChoiceNewAnswerSheet answerSheet,
      List<TeaStudentTopicAnswerInfo> adapterData, boolean correctState) {
    // Rows and questions are paired by index, so the sheet needs at least as many questions as
    // there are rows; every row gets the same sheet-level corrected flag.
    List<ChoiceSingleSelectionBean> questionData = answerSheet.getQuestions();
    for (int itemPosition = 0; itemPosition < adapterData.size(); itemPosition++) {
      TeaStudentTopicAnswerInfo answerInfo = adapterData.get(itemPosition);
      ChoiceSingleSelectionBean questionBean = questionData.get(itemPosition);
      answerInfo.setCorrectState(questionBean.getResult());
      answerInfo.setOptions(questionBean.getOptions());
      answerInfo.setIsCorrectAnswer(correctState);
    }
  }

  private void showTopicInfo(ChoiceNewAnswerSheet answerSheet,
      MaterialInfoEntity mMaterialInfo) {

    // stateType is 3 for an unsubmitted sheet and 4 for a submitted one, and the value goes
    // straight to setTopicStateType.
    int stateType = 3;
    boolean timeIsUp = false;
    if (answerSheet.isSubmited()) {
      stateType = 4;
      timeIsUp = true;
    }
    List<Integer> stuSelected = null;
    // Only an unsubmitted task restores saved selections; a parse error is printed and stuSelected
    // stays null.
    if (!timeIsUp) {
      String stuAnswerFilePath = FilePathUtil.getStuChoiceAnswerFilePath(mTaskId);
      String json = XHFileUtil.readFile2String(stuAnswerFilePath, "UTF-8");
      if (!TextUtils.isEmpty(json)) {
        try {
          Type type = new TypeToken<List<Integer>>() {
          }.getType();
          stuSelected = new Gson().fromJson(json, type);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    List<TeaStudentTopicAnswerInfo> answerDataList =
        initChoiceAnswerData(answerSheet, answerSheet.isSubmited(), stuSelected);
    mView.setTopicStateType(stateType);
    if (mMaterialInfo != null) {
      mView.showAttachMaterial(mMaterialInfo);
    }
    // The last argument is true whenever the sheet's end time is non-zero.
    mView.setViewData(answerDataList, answerSheet.getStyle(),answerSheet.getTime(), answerSheet.getPoints(), answerSheet.getEndTime() != 0L);
    mView.showStuScore(answerSheet.isCorrected(), answerSheet.getScore(),answerSheet.getRanking(),answerSheet.getTotalCount());
  }

  /**
   * 初始化对象数据，准备数据源
   */
  private List<TeaStudentTopicAnswerInfo> initChoiceAnswerData(
      ChoiceNewAnswerSheet answerSheet, boolean timeIsUp,List<Integer> stuSelected) {
    // One row per question with 1-based indices, so three questions give rows 1 to 3; timeIsUp
    // here receives the sheet's submitted flag.
    List<ChoiceSingleSelectionBean> questionData = answerSheet.getQuestions();
    int topicCount = questionData.size();
    List<TeaStudentTopicAnswerInfo> answerDataList = new ArrayList<>();
    for (int i = 0; i < topicCount; i++) {
      TeaStudentTopicAnswerInfo dataBean = new TeaStudentTopicAnswerInfo();
      ChoiceSingleSelectionBean questionBean = questionData.get(i);

      List<ChoiceSingleSelectionBean.OptionsBean> options = questionBean.getOptions();
      int optionsSize = options.size();

      dataBean.setTopicIndex(i + 1);
      dataBean.setTopicSelectionNum(optionsSize);
      dataBean.setStyle(answerSheet.getStyle());
      dataBean.setOptions(options);
      dataBean.setIsCorrectAnswer(answerSheet.isCorrected());
      dataBean.setStudentSubmit(timeIsUp);
      dataBean.setCorrectState(questionBean.getResult());
      dataBean.initStuAnswerList(questionBean, i + 1,  stuSelected);
      answerDataList.add(dataBean);
    }
    return answerDataList;
  }

  @Override
  public void updateCompletedUserIdList(String taskId) {
    // Adds the current student to a comma-separated id list; with no stored detail nothing
    // happens.
    TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
    if (taskDetail != null) {
      String completedUserIdList = taskDetail.getCompletedUserIdList();
      String currentSID = String.valueOf(StudentClassRoomConfig.getInstance().getStudentId());
      if (TextUtils.isEmpty(completedUserIdList)) {
        completedUserIdList = "" + currentSID;
      } else if (!("," + completedUserIdList + ",").contains("," + currentSID + ",")) {
        completedUserIdList += "," + currentSID;
      }
      taskDetail.setCompletedUserIdList(completedUserIdList);
      TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
    }
  }

  @Override
  public void sendSubmitSuccessToTea(String taskId) {
    // Sends the task id and student id over the socket to the current teacher with the submit-done
    // message type.
    int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
    NewUploadStuBean newUploadStuBean = new NewUploadStuBean(taskId,
        StudentClassRoomConfig.getInstance().getStudentId());
    StartServiceHelper.getInstance()
        .sendSocketMsgStudentToTeacher
            (SocketMessage.getInstance()
                .setDataBean(newUploadStuBean)
                .setMessageType(ISocketCode.CODE_STUDENT_SUBMIT_CHOICE_OR_COMPLETION_TOPIC_DONE)
                .setMessageCreateByWwz(), teacherId);
  }
}
