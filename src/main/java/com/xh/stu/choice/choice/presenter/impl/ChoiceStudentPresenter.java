/*
 * Drives the student's choice-question screen between its view, its model and local storage.
 * Loading calls getStudentTaskDetail; on success the material is stored, one row per topic is
 * rebuilt from stored selections, and the view learns whether the sheet is unsubmitted (type 3) or
 * submitted (type 4). doSubmitTopic sends whatever answerList holds, and only checkTopicIsFinish
 * fills that list, so the check must run first. isSubmitting blocks repeats until a success or
 * failure callback clears it. mTaskId is set only by getStudentTaskDetail and read by later
 * callbacks, so detail must be requested before those callbacks arrive.
 */
package com.xh.stu.choice.choice.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ChoiceAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.db.SingleStuChoiceAnswerEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.SelectionEntityDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.stu.choice.bean.requestbean.ChoiceStuSubmitAnswerBean;
import com.xh.stu.choice.choice.model.IChoiceStudentModel;
import com.xh.stu.choice.choice.model.impl.ChoiceStudentModel;
import com.xh.stu.choice.choice.presenter.IChoiceStudentPresenter;
import com.xh.stu.choice.choice.ui.IChoiceStudentView;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.responsebean.ChoiceTaskDetailBean;
import com.xh.tea.intentservice.DownloadIntentServiceManager;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceStudentPresenter extends XhBasePresenter<IChoiceStudentView>
        implements IChoiceStudentPresenter {
    private final String TAG = ChoiceStudentPresenter.class.getSimpleName();
    private IChoiceStudentModel mChoiceStudentModel;
    /**
     * Flattened answers of every topic that has any, refilled from scratch by each
     * checkTopicIsFinish call; e.g. topics answered [1], [] and [0, 2] give [1, 0, 2] and one
     * unfinished topic.
     */
    private List<Integer> answerList = new ArrayList<>();
    /**
     * Set by doSubmitTopic and cleared only in submitWorkSuccess or submitTopicFailed, so a second
     * submit while a request is in flight is ignored.
     */
    private boolean isSubmitting = false;
    /**
     * Task whose detail was last requested; the callbacks use it for the start-time key,
     * reloading, material lookup and selection queries, rather than the taskId passed to
     * doSubmitTopic.
     */
    private String mTaskId;

    public ChoiceStudentPresenter() {
        mChoiceStudentModel = new ChoiceStudentModel(this);
    }

    @Override
    public void doSubmitTopic(String taskId) {
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        String currentClassRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance()
                .getCurrentClassRoomDeskTopId();
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        // Time spent is now minus a start time stored under the concatenated key taskId +
        // studentId; e.g. task "t1" and student 7 read key "t17", the same key submitWorkSuccess
        // removes using mTaskId.
        long duration = System.currentTimeMillis() - XHSPUtil.getLong(taskId + StudentClassRoomConfig.getInstance().getStudentId());

        ChoiceStuSubmitAnswerBean bean = new ChoiceStuSubmitAnswerBean(taskId, studentId,
                currentClassRoomDeskTopId, currentClassRoomId, duration, answerList);
        // Hidden again by submitWorkSuccess or submitTopicFailed.
        mView.showProgress();
        mChoiceStudentModel.submitWork(bean);
    }

    @Override
    public void checkTopicIsFinish(List<TeaStudentTopicAnswerInfo> choiceTopicAnswerList,
                                   boolean needSubmit) {
        // Cleared before the empty check, so an early return still leaves no answers from an
        // earlier call.
        answerList.clear();

        if (choiceTopicAnswerList == null || choiceTopicAnswerList.size() == 0) {
            ToastUtils.showShort("列表数据为空！");
            return;
        }
        int unFinishCount = 0;

        for (TeaStudentTopicAnswerInfo choiceTopicAnswer : choiceTopicAnswerList) {

            List<Integer> choiceAnswerList = choiceTopicAnswer.getSetAnswerList();

            // A topic with no set answers counts as unfinished and adds nothing to answerList.
            if (Utils.isListEmpty(choiceAnswerList)) {
                unFinishCount++;
            } else {
                answerList.addAll(choiceAnswerList);
            }
        }

        // With needSubmit false the call only rebuilds answerList and shows no dialog.
        if (!needSubmit) {
            return;
        }

        // E.g. 2 empty topics out of 5 give showUnFinishDialog(2); only when every topic has an
        // answer is the confirm dialog with its HTML-styled warning shown.
        if (unFinishCount > 0) {
            mView.showUnFinishDialog(unFinishCount);
        } else {
            String msg = "<font color='#999999' font-size='24px'>" + "上交后内容无法更改哦！" + "</font> ";
            mView.showSubmitDialog(msg, "上交", "再想想");
        }
    }

    @Override
    public void getStudentTaskDetail(String taskId) {
        mTaskId = taskId;
        String currentClassRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance()
                .getCurrentClassRoomDeskTopId();
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        BaseTaskDetailReqBean bean = new BaseTaskDetailReqBean(taskId, studentId,
                currentClassRoomDeskTopId, currentClassRoomId);
        // Hidden again by getDetailSuccess or getTaskDetailFailed.
        mView.showProgress();
        mChoiceStudentModel.getTaskDetail(bean);
    }

    @Override
    public void getTaskDetailFailed(int code, String msg, String httpMsg) {
        // Skipped entirely when mView is null; this handler also receives result-lookup failures.
        if (mView != null) {
            mView.hideProgress();
            mView.hideSwipRefreshLayout();
            // 431 is shown as a deleted task; every other code goes to the shared error helper
            // together with a lambda that toasts msg and code.
            if (code == 431) {
                mView.showTaskDeleted();

            } else {
                HttpCallBackHandleHelper.getInstance()
                        .doHandleError(
                                code,
                                msg,
                                httpMsg,
                                () -> ToastUtils.showShort("msg: " + msg + " code: " + code));
            }
        }
    }

    @Override
    public void getDetailSuccess(ChoiceTaskDetailBean choiceTaskDetailBean) {
        // With mView null the response is dropped and the material is not stored.
        if (mView != null) {
            mView.hideProgress();
            ChoiceAnswerSheetEntity answerSheet = choiceTaskDetailBean.getAnswerSheet();
            // A detail without an answer sheet stops after hiding progress and leaves the screen
            // unchanged.
            if (answerSheet == null) {
                return;
            }
            SingleStuChoiceAnswerEntity myAnswer = answerSheet.getMyAnswer();
            // Material is inserted and then read back by mTaskId, so the view receives the stored
            // entity rather than the raw response.
            MaterialInfoEntityDaoHelper.newInstance().insert(choiceTaskDetailBean.getMaterial(),
                    choiceTaskDetailBean.getMaterialType());
            MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
            showTopicInfo(answerSheet, myAnswer, materialInfoEntity);
        }
    }


    @Override
    public void submitTopicFailed(int code, String msg, String httpMsg) {
        // Reset before the view check, so a new submit is possible even when no view is attached.
        isSubmitting = false;
        if (mView != null) {
            mView.hideProgress();
            mView.hideSwipRefreshLayout();
            mView.setTimeOut();
            // 432 reloads the detail, so the screen is rebuilt from the server's state.
            if (code == 432) {//状态已转换，该作业已经上交(状态错误)
                ToastUtils.showShort("作业已经上交过啦!");
                getStudentTaskDetail(mTaskId);
            } else if (code == 438) {//任务已被删除
                // On this submit path 438 means a deleted task, whereas the detail path uses 431.
                mView.showTaskDeleted();
            } else {
                HttpCallBackHandleHelper.getInstance()
                        .doHandleError(
                                code,
                                msg,
                                httpMsg,
                                () -> {
                                    mView.showSubmitFailed(msg, code);
                                    ToastUtils.showShort("msg: " + msg + " code: " + code);
                                });
            }

        }
    }


    @Override
    public void getCorrectAnswer(String taskId) {
        // With no network the spinner and refresh indicator are hidden and nothing is requested,
        // so no callback follows.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            mView.hideProgress();
            mView.hideSwipRefreshLayout();
            return;
        }
        String currentClassRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance()
                .getCurrentClassRoomDeskTopId();
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        BaseTaskDetailReqBean bean = new BaseTaskDetailReqBean(taskId, studentId,
                currentClassRoomDeskTopId, currentClassRoomId);
        // No progress is shown here; the answer comes back through submitWorkSuccess with isSubmit
        // false, or through getTaskDetailFailed.
        mChoiceStudentModel.getCorrectAnswer(bean);
    }

    @Override
    public void submitWorkSuccess(SingleStuChoiceAnswerEntity myAnswer, boolean isSubmit) {
        // Also reached after a result lookup, which clears a pending submit flag as well.
        isSubmitting = false;
        if (isSubmit) {
            ToastUtils.showShort("上交成功!");
            //上交成功后，移除本地数据
            XHSPUtil.remove(mTaskId + StudentClassRoomConfig.getInstance().getStudentId());
        }
        if (mView != null) {
            mView.hideProgress();
            mView.hideSwipRefreshLayout();
            List<TeaStudentTopicAnswerInfo> dataList = ((IChoiceStudentView) mView).getAdapterData();

            // With no answer, progress is already hidden but the rows and the view's submitted
            // state are not updated.
            if (myAnswer == null) {
                ToastUtils.showShort("返回学生myAnswer的为空!");
                return;
            }
            int isCorrected = myAnswer.getIsCorrected();

            int ranking = myAnswer.getRanking();
            int totalCount = myAnswer.getTotalCount();
            //如果已经批改则显示学生分数
            if (isCorrected == 1) {
                mView.showStuScore(myAnswer.getTotalPoints(), ranking, totalCount);
            }
            // refreshData changes the adapter's row objects in place before submitSuccess tells
            // the view.
            refreshData(dataList, isCorrected);
            mView.submitSuccess(isSubmit, isCorrected, ranking, totalCount);

        }
    }

    @Override
    public void decideNeedDownload(String downloadAudioPath, MaterialInfoEntity material) {
        // A stored TaskDetail under the material id supplies title and local path; otherwise the
        // first element of material.getAudios() gives its URL as title and its local path.
        String materialId = material.getMaterialId();
        String title;
        String mingName;
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance()
                .queryTaskDetailById(materialId);
        if (taskDetail != null) {
            title = taskDetail.getContent();
            mingName = taskDetail.getLocalAudioPath();
        } else {
            MaterialInfoDetailEntity audiosEntity = (MaterialInfoDetailEntity) material.getAudios().get(0);
            title = audiosEntity.getAudioUrl();
            mingName = audiosEntity.getLocalAudioPath();
        }
        DownloadIntentServiceManager.getInstance().startDownloadService(downloadAudioPath,
                materialId, title, mingName);
    }

    /**
     * Reloads each row's selections from the store for the current student, marks every row
     * submitted and derives its correctness from isCorrected.
     */
    private void refreshData(List<TeaStudentTopicAnswerInfo> dataList, int isCorrected) {
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        for (int i = 0; i < dataList.size(); i++) {
            // Row i is topic i + 1, so the rows must be in topic order, as initChoiceAnswerData
            // builds them.
            int topicIndex = i + 1;
            List<SelectionEntity> selectionList = SelectionEntityDaoHelper.newInstance()
                    .queryByTaskIdAndIndex(mTaskId, topicIndex, studentId);
            TeaStudentTopicAnswerInfo topicAnswerInfo = dataList.get(i);
            topicAnswerInfo.setSelectionEntityList(selectionList);
            //默认题目正确
            int correctState = 1;

            // Rows stay correct (1) unless the answer is graded; then the first selection with
            // isAnswer -1 gives -1 and the first mismatch gives 0. E.g. isAnswer [1, 0, 0] with
            // isChoose [1, 1, 0] gives 0 at the second option.
            if (isCorrected == 1) {
                // The loop stops at the first decisive selection, so a -1 after a mismatch is
                // never seen and the row stays 0.
                for (int j = 0; j < selectionList.size(); j++) {
                    SelectionEntity selectionEntity = selectionList.get(j);
                    int isAnswer = selectionEntity.getIsAnswer();
                    int isChoose = selectionEntity.getIsChoose();

                    if (isAnswer == -1) {//题目未批改
                        correctState = -1;
                        break;
                    } else {
                        boolean answerBoolean = isAnswer == 1;
                        boolean chooseBoolean = isChoose == 1;

                        //题目错误
                        if (answerBoolean != chooseBoolean) {
                            correctState = 0;
                            break;
                        }
                    }
                }
            }
            topicAnswerInfo.setCorrectState(correctState);
            topicAnswerInfo.setIsCorrectAnswer(isCorrected == 1);
            topicAnswerInfo.setStudentSubmit(true);
        }
    }

    private void showTopicInfo(ChoiceAnswerSheetEntity answerSheet,
                               SingleStuChoiceAnswerEntity myAnswer,
                               MaterialInfoEntity material) {
        // 已经提交
        boolean hasAnswer;
        int isCorrected = 0;
        if (myAnswer != null) {
            isCorrected = myAnswer.getIsCorrected();
            hasAnswer = true;
        } else {
            // 未提交
            hasAnswer = false;
        }
        // Rows are queried under the student's id only when an answer exists; otherwise under id
        // 0.
        List<TeaStudentTopicAnswerInfo> dataList = initChoiceAnswerData(answerSheet, hasAnswer);

        int viewType;

        // 3: 未提交, 4: 已提交
        if (myAnswer == null) {
            viewType = 3;
        } else {
            viewType = 4;
        }
        mView.setTopicStateType(viewType);
        if (material != null) {
            mView.showAttachMaterial(material);
        }
        // The isSetAnswer passed to the view comes from a non-zero end time, not from
        // getIsSetAnswer, which initChoiceAnswerData uses.
        boolean isSetAnswer = answerSheet.getEndTime() != 0;
        ((IChoiceStudentView) mView).setViewData(dataList, answerSheet.getStyle(), answerSheet.getTime(),
                answerSheet.getPoints(), isSetAnswer);
        // isCorrected can be 1 only when myAnswer was non-null, so myAnswer is set on this branch.
        if (isCorrected == 1) {
            //显示学生分数，排名，正确率
            mView.showStuScore(myAnswer.getTotalPoints(), myAnswer.getRanking(), myAnswer.getTotalCount());
        }
    }

    /**
     * Builds one row per getNum() topic with 1-based indexes and stored selections; correctness
     * follows the same rule as refreshData, but depends on the sheet's isSetAnswer instead of the
     * answer's isCorrected.
     */
    private List<TeaStudentTopicAnswerInfo> initChoiceAnswerData(ChoiceAnswerSheetEntity answerSheetEntity,
                                                                 boolean hasAnswer) {
        String taskId = answerSheetEntity.getTaskId();
        List<TeaStudentTopicAnswerInfo> choiceTopicAnswerInfoList = new ArrayList<>();
        for (int i = 0; i < answerSheetEntity.getNum(); i++) {
            TeaStudentTopicAnswerInfo topicAnswerInfo = new TeaStudentTopicAnswerInfo();
            // An unsubmitted sheet reads the selections stored under student id 0.
            int studentId = hasAnswer ? StudentClassRoomConfig
                    .getInstance().getStudentId() : 0;
            List<SelectionEntity> selectionList = SelectionEntityDaoHelper.newInstance()
                    .queryByTaskIdAndIndex(taskId, i + 1, studentId);
            topicAnswerInfo.setTopicIndex(i + 1);
            // The option count per topic is just the number of stored selection rows for that
            // index, 0 if none were stored.
            topicAnswerInfo.setTopicSelectionNum(selectionList.size());
            topicAnswerInfo.setStyle(answerSheetEntity.getStyle());
            topicAnswerInfo.setSelectionEntityList(selectionList);

            topicAnswerInfo.setIsCorrectAnswer(answerSheetEntity.getIsSetAnswer() == 1);
            topicAnswerInfo.setStudentSubmit(hasAnswer);

            //默认题目正确
            int correctState = 1;
            if (answerSheetEntity.getIsSetAnswer() == 1) {
                for (int j = 0; j < selectionList.size(); j++) {
                    SelectionEntity selectionEntity = selectionList.get(j);
                    int isAnswer = selectionEntity.getIsAnswer();
                    int isChoose = selectionEntity.getIsChoose();

                    if (isAnswer == -1) {//题目未批改
                        correctState = -1;
                        break;
                    } else {
                        boolean answerBoolean = isAnswer == 1;
                        boolean chooseBoolean = isChoose == 1;

                        //题目错误
                        if (answerBoolean != chooseBoolean) {
                            correctState = 0;
                            break;
                        }
                    }
                }
            }
            topicAnswerInfo.setCorrectState(correctState);
            topicAnswerInfo.initAnswerList(false);
            choiceTopicAnswerInfoList.add(topicAnswerInfo);
        }

        return choiceTopicAnswerInfoList;
    }

    @Override
    public void updateCompletedUserIdList(String taskId) {
        // Nothing happens when no TaskDetail exists for taskId; otherwise the list is saved back
        // even when unchanged.
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        if (taskDetail != null) {
            String completedUserIdList = taskDetail.getCompletedUserIdList();
            String studentId = String.valueOf(StudentClassRoomConfig.getInstance().getStudentId());
            // Ids are kept as a comma-separated string, for example "12,34" plus 56 gives
            // "12,34,56". Only a whole id between commas counts as present, so id 3 is still
            // appended to "34".
            if (TextUtils.isEmpty(completedUserIdList)) {
                // The first id becomes the whole list, with no comma.
                completedUserIdList = "" + studentId;
            } else if (!("," + completedUserIdList + ",").contains("," + studentId + ",")) {
                completedUserIdList = completedUserIdList + "," + studentId;
            }
            taskDetail.setCompletedUserIdList(completedUserIdList);
            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
        }
    }

    @Override
    public void sendSubmitSuccessToTea(String taskId) {
        // Wraps task and student id in a NewUploadStuBean and sends it as socket message type 115
        // to the teacher id held in the classroom config.
        int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        NewUploadStuBean newUploadStuBean = new NewUploadStuBean(taskId, StudentClassRoomConfig.getInstance().getStudentId());
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(
                SocketMessage.getInstance()
                        .setDataBean(newUploadStuBean)
                        .setMessageType(115)
                        .setMessageCreateByWwz(), teacherId);
    }
}
