/*
 * Drives a student's fill-in-the-blank task screen: requests go out through the model built in the
 * constructor, and the Success/Failed methods turn results into view calls. getTaskDetail stores
 * mTaskId, which the later callbacks, the teacher notification and the local task update all act
 * on. checkTopicIsFinish fills stuSubmitAnswerMap, and doSubmitTopic and submitRevising send
 * whatever that last call left there, so the check should run before either submit. Each loaded or
 * submitted response rebuilds teaSetAnswerArray, which checkAllCorrect and getCurrentTeaAnswer
 * read. isSubmitting blocks repeat submits until a submit result arrives.
 */
package com.xh.input.stu.presenter.impl;

import android.text.TextUtils;
import android.util.SparseArray;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.CompletionStuAnswerEntityDaoHelper;
import com.xh.business_module.dbhelper.SingleStuCompletionAnswerDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.log.LLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.input.manager.CompletionStuUnSubmitAnswerCatch;
import com.xh.input.stu.model.ICompletionStudentModel;
import com.xh.input.stu.model.impl.CompletionStudentModel;
import com.xh.input.stu.presenter.ICompletionStudentPresenter;
import com.xh.input.stu.ui.ICompletionStudentView;
import com.xh.stu.compeletion.bean.CompletionStuSubmitAnswerBean;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.tea.intentservice.DownLoadAudioIntentService;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CompletionStudentPresenter extends XhBasePresenter<ICompletionStudentView> implements
        ICompletionStudentPresenter {

    /**
     * Starts at 5 and is reset from each response to 3, 4 or 5. While it is 5, doCheckAndSubmit
     * requires every answer to be correct before anything else.
     */
    private int mType = 5;
    private String mTaskId;
    /**
     * Maps the zero-based question position to a copy of that question's right answers, taken from
     * the last response passed to setCorrectAnswer.
     */
    private SparseArray<List<String>> teaSetAnswerArray = new SparseArray<>();
    /**
     * Maps the one-based question number to the student's answer, with "" for a null or empty
     * answer. It is rebuilt on every checkTopicIsFinish call.
     */
    private HashMap<Integer, String> stuSubmitAnswerMap = new HashMap<>();
    /**
     * Set in doSubmitTopic and cleared only in submitWorkSuccess and submitTopicFailed. While a
     * submit is outstanding, further doSubmitTopic calls return at once.
     */
    private boolean isSubmitting = false; //防止重复提交
    private ICompletionStudentModel mCompletionStudentModel;
    /**
     * Read once when the presenter is built. The cache removal in submitWorkSuccess and
     * saveAnswers use this value, while the other methods read the id from the config again.
     */
    private int stuId = StudentClassRoomConfig.getInstance().getStudentId();

    public CompletionStudentPresenter() {
        // The model is handed this presenter, so the results it reports land in the callback
        // methods below.
        mCompletionStudentModel = new CompletionStudentModel(this);
    }

    @Override
    public void getTaskDetail(String taskId, boolean forceLoad) {
        // Later callbacks use this task id, so it must be set before any submit or revision result
        // arrives.
        this.mTaskId = taskId;
        String echoId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String roomDeskId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        BaseTaskDetailReqBean requestBean = new BaseTaskDetailReqBean(taskId, stuId, roomDeskId, echoId);
        // The progress indicator is hidden again in getTaskSuccess or getTaskDetailFailed.
        mView.showProgress();
        mCompletionStudentModel.getTaskDetail(requestBean, forceLoad);
    }

    @Override
    public void getTaskSuccess(CompletionAnswerSheetBean responseBean, MaterialInfoEntity materialInfoEntity, int position) {
        StudentClassRoomConfig.getInstance().getStudentId();
        if (mView != null) {
            mView.hideProgress();
            mView.hideOnRefresh();

            // Progress and refresh indicators are already hidden, so a null response leaves only
            // the toast and no view data.
            if (responseBean == null) {
                ToastUtils.showShort("返回学生myAnswer的为空!");
                return;
            }
            List<CompletionSingle> list = responseBean.getQuestions();
            int score = -1;
            boolean isCorrected = false;
            boolean isSubmited = responseBean.isSubmited();
            boolean isModify = false;

            // Score and flags are read only when there is at least one question. With no
            // questions, score stays -1 and both flags stay false.
            if (list != null && list.size() > 0) {
                isCorrected = responseBean.isCorrected();
                score = responseBean.getScore();
                isModify = responseBean.isNeedModify();
                responseBean.isModifyStart();
            }

            // Traced: not submitted gives 3 whatever the modify flag is; submitted and needing
            // modification gives 5; submitted without modification gives 4.
            mType = isSubmited ? (isModify ? 5 : 4) : 3;
            mView.setTopicType(mType, isCorrected, isModify);

            // Attached material is shown only when a real position (not -1) and a non-null entity
            // are both given.
            if (position != -1 && materialInfoEntity != null) {
                mView.showAttachMaterial(materialInfoEntity);
            }
            // The last argument is true exactly when the response carries a non-zero end time.
            mView.setData(list, responseBean.getEachRowNum(), responseBean.getTime(), responseBean.getPoints(), responseBean.getEndTime() != 0L);
            if (isCorrected) {
                mView.showStuScore(score, responseBean.getRanking(), responseBean.getTotalCount());
            }
            // Rebuilt from this response so that later correctness checks compare against the
            // answers just loaded.
            setCorrectAnswer(list);
        }
    }

    /**
     * @param stuId            学生id
     * @param setAnswerList    本地数据表
     * @param answerSheetTopic 返回的学生作答
     * @return List<CompletionStuAnswerEntity>
     */
    private List<CompletionStuAnswerEntity> getLocalStuAnswer(int stuId, CompletionAnswerSheetEntity setAnswerList, List<CompletionStuAnswerEntity> answerSheetTopic) {
        // Reads rows stored for mTaskId and the given student. If there are none, it appends one
        // blank entity per question, indexed 1 to num, to the caller's list and returns that list.
        // Otherwise it returns the stored rows, and the passed list is left untouched.
        List<CompletionStuAnswerEntity> mLocalStuAnswerSheet = CompletionStuAnswerEntityDaoHelper.newInstance().queryByTaskIdAndStudId(mTaskId, stuId);
        if (Utils.isListEmpty(mLocalStuAnswerSheet)) {
            //本地没有,使用空的数据填满表格
            int eachRowNum = setAnswerList.getEachRowNum();
            for (int j = 0; j < setAnswerList.getNum(); j++) { //填空题
                CompletionStuAnswerEntity topicAnswer = new CompletionStuAnswerEntity(); //这题学生答案
                topicAnswer.setIndex(j + 1);
                topicAnswer.setEachRowNum(eachRowNum);
                topicAnswer.setStuId(stuId);
                topicAnswer.setTaskId(mTaskId);
                // isRight is set to 2 only when the sheet has isSetAnswer equal to 0; otherwise it
                // is left at the entity's default.
                if (setAnswerList.getIsSetAnswer() == 0) {
                    topicAnswer.setIsRight(2);
                }
                answerSheetTopic.add(topicAnswer);
            }
        } else {
            // 使用本地的学生 填空题表
            return mLocalStuAnswerSheet;
        }
        return answerSheetTopic;
    }

    @Override
    public List<String> getCurrentTeaAnswer(int index) {
        return teaSetAnswerArray.get(index);
    }

    @SuppressWarnings("all")
    private void setCorrectAnswer(List<CompletionSingle> list) {
        // Clearing first makes each refresh start empty, so every position gets a fresh copy of
        // that question's right answers instead of having them appended to the old ones.
        teaSetAnswerArray.clear(); //刷新 需要重新添加一次
        if (!Utils.isListEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                List<String> teaAnswers = list.get(i).getRightAnswer();
                if (teaSetAnswerArray.get(i) != null) {
                    teaSetAnswerArray.get(i).addAll(teaAnswers);
                } else {
                    List<String> teaAns = new ArrayList<>();
                    teaAns.addAll(teaAnswers);
                    teaSetAnswerArray.put(i, teaAns);
                }
            }
        }
    }

    @Override
    public void getTaskDetailFailed(int code, String message, String errorInfo) {
        if (mView != null) {
            mView.hideProgress();
            mView.hideOnRefresh();
            // A 431 code switches the view to its task-deleted state. Every other code goes to the
            // shared error helper, whose fallback toasts the message and code.
            if (code == 431) {
                //已经删除了
                mView.showTaskDeleted();
            } else {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, message, errorInfo, () ->
                        ToastUtils.showShort("msg: " + message + " code: " + code));
            }
        }
    }

    @Override
    public void getCorrectAnswer(String taskId) {
        // With no network, only the indicators are hidden and no request is made.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            mView.hideProgress();
            mView.hideOnRefresh();
            return;
        }

        String echoId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String roomDeskId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        BaseTaskDetailReqBean requestBean = new BaseTaskDetailReqBean(taskId, stuId, roomDeskId, echoId);
        mCompletionStudentModel.getTeaCorrectAnswer(requestBean);
    }


    @Override
    public void doCheckAndSubmit(List<CompletionSingle> question) {
        // In mode 5, wrong answers are marked by checkAllCorrect and the adapter is refreshed so
        // the marks show. The unfinished check and the submit dialog are then skipped.
        if (mType == 5) { //订正
            int notCorrect = checkAllCorrect(question);
            if (notCorrect > 0) {
                ToastUtils.showShort(String.format(Locale.getDefault(), "还有%d题未订正正确", notCorrect));
                mView.refreshAdapter();
                return;
            }
        }
        // This call also fills stuSubmitAnswerMap, which the submit confirmed from the dialog will
        // send.
        int unFinishNum = checkTopicIsFinish(question);
        // 检查是否有未完成的题
        if (unFinishNum > 0) {
            mView.showUnFinishDialog(unFinishNum);
            return;
        }

        if (mView != null) {
            mView.showSubmitDialog(); //弹出对话框
        }
    }

    @Override
    public int checkTopicIsFinish(List<CompletionSingle> question) {
        int unFinishNum = 0;
        // The map is cleared even for a null or empty list, so a submit after that sends an empty
        // map.
        stuSubmitAnswerMap.clear();
        if (question == null || question.size() == 0) {
            return unFinishNum;
        }
        for (int i = 0; i < question.size(); i++) {
            CompletionSingle completion = question.get(i);
            String answer = completion.getStuAnswer();
            // Example: the question at position 0 is stored under key 1.
            stuSubmitAnswerMap.put(i + 1, TextUtils.isEmpty(answer) ? "" : answer);
            // Only questions whose result is 2 can count. For results 2, 2, 1 with answers "a",
            // "", "", the count is 1.
            if (completion.getResult() == 2) {
                if (answer == null || answer.length() == 0) {
                    unFinishNum += 1;
                }
            }
        }
        return unFinishNum;
    }

    @Override
    public void doSubmitTopic(String taskId) {
        // The super-student role is refused before the flag is set, so no request is made and
        // isSubmitting is left unchanged.
        if (SuperRoleConfig.isSuperStu()) {
            ToastUtils.showShort(SuperRoleConfig.getRoleName() + "无法提交答案");
            return;
        }
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        String deskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        // The start time is read from preferences under the task id joined with the student id,
        // e.g. task "t1" and student 7 give the key "t17". costTime is the milliseconds elapsed
        // since then.
        long startTime = XHSPUtil.getLong(taskId + stuId);
        long costTime = (System.currentTimeMillis() - startTime);

        LLog.d("xhhyj", "doSubmitTopic,costTime:" + costTime);

        // The answers sent are the map left by the last checkTopicIsFinish call.
        CompletionStuSubmitAnswerBean bean = new CompletionStuSubmitAnswerBean(taskId, stuId, deskTopId, costTime, stuSubmitAnswerMap);

        mView.showProgress();
        mCompletionStudentModel.doSubmitWork(bean);
    }

    @Override
    public void submitWorkSuccess(CompletionAnswerSheetBean responseBean, boolean isCache) {
        // Reset before the view check so that a later submit can proceed even if the view is gone.
        isSubmitting = false;
        // For cached results, the start-time key and the unsubmitted-answer cache are removed
        // before the null-list check. So both are cleared even when the method then stops with a
        // toast.
        if (isCache) {
            //保存成功 可移除
            XHSPUtil.remove(mTaskId + StudentClassRoomConfig.getInstance().getStudentId());
            CompletionStuUnSubmitAnswerCatch.removeAnswerCatch(responseBean.getTaskId(), stuId);
        }
        if (mView != null) {
            mView.hideProgress();
            mView.hideOnRefresh();

            List<CompletionSingle> list = responseBean.getQuestions();

            if (list == null) {
                ToastUtils.showShort("学生答案数据为空!");
                return;
            }
            boolean isCorrected = responseBean.isCorrected();
            boolean isModify = responseBean.isNeedModify();
            responseBean.isModifyStart();
            int score = responseBean.getScore();

            int ranking = responseBean.getRanking();
            int totalCount = responseBean.getTotalCount();

            if (isCorrected) {
                mView.showStuScore(score, ranking, totalCount);
            }

            // After a submit the type is only 5 (needs modification) or 4, never 3.
            mType = isModify ? 5 : 4;
            mView.setTopicType(mType, isCorrected, isModify);

            ((ICompletionStudentView) mView).refreshData(list, isCache, isCorrected, ranking, totalCount);

            setCorrectAnswer(list);

            // The teacher notification and the local completed-id update happen only for cached
            // results that got past the null-list check.
            if (isCache) {
                sendSubmitSuccessToTea(); //发送socket 给老师
                updateCompletedUserIdList(mTaskId);
            }
        }
    }

    private void updateCompletedUserIdList(String mTaskId) {
        // Does nothing when no task row exists for the id. Otherwise the row is written back even
        // if the list did not change.
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
        if (taskDetail != null) {
            String completedUserIdList = taskDetail.getCompletedUserIdList();
            String stuIdStr = String.valueOf(StudentClassRoomConfig.getInstance().getStudentId());
            // Ids are comma-joined, e.g. "" becomes "7" and "7" becomes "7,9". An id already in
            // the list is not added again.
            if (TextUtils.isEmpty(completedUserIdList)) { //还没有学生交作业
                completedUserIdList = "" + stuIdStr;
            } else if (!("," + completedUserIdList + ",").contains("," + stuIdStr + ",")) {
                completedUserIdList = completedUserIdList + "," + stuIdStr;
            }
            taskDetail.setCompletedUserIdList(completedUserIdList);
            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
        }
    }

    private void sendSubmitSuccessToTea() {
        NewUploadStuBean bean = new NewUploadStuBean(mTaskId, StudentClassRoomConfig.getInstance().getStudentId());
        // The message carries the task id and current student id, and is addressed to the teacher
        // id held in the class-room config.
        SocketMessage message = SocketMessage.getInstance().setDataBean(bean).setMessageType(ISocketCode.CODE_STUDENT_SUBMIT_CHOICE_OR_COMPLETION_TOPIC_DONE).setMessageCreateByWwz();
        int mTeacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, mTeacherId);
    }

    @Override
    public void submitTopicFailed(int code, String msg, String errorInfo) {
        isSubmitting = false;
        if (mView != null) {
            mView.hideProgress();
            mView.hideOnRefresh();
            // setTimeout is called on every failure, before the code is checked.
            mView.setTimeout();

            // Codes 432 and 458 reload task detail without forcing. Codes 438 and 431 show the
            // deleted state. Any other code goes to the error helper, whose fallback also opens
            // the failure dialog.
            if (code == 432 || 458 == code) {
                ToastUtils.showShort("作业已经上交过啦!");
                getTaskDetail(mTaskId, false);
            } else if (code == 438 || code == 431) {
                mView.showTaskDeleted();
            } else {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, errorInfo, () -> {
                    ToastUtils.showShort("msg: " + msg + " code: " + code);
                    ((ICompletionStudentView) mView).submitFailedDialog(code, msg);
                });
            }
        }
    }


    @Override
    public int checkAllCorrect(List<CompletionSingle> question) {
        int countWrong = 0;
        // A null or empty list returns 0 without touching any question's result.
        if (question == null || question.size() == 0) {
            return 0;
        }
        for (int i = 0; i < question.size(); i++) {
            CompletionSingle completion = question.get(i);
            String stuAnswer = completion.getStuAnswer();  //学生当前作答
            List<String> teaAnswers = completion.getRightAnswer(); //老师的答案
            // A question with no right answer is skipped: its result is not changed and it is not
            // counted.
            if (teaAnswers == null || teaAnswers.size() == 0) {
                continue;
            }
            // The comparison uses the cached copy at the same position, not the question's own
            // list, and is an exact string match. With cached ["3", "three"], the answer "Three"
            // counts as wrong and its result is set to 0.
            teaAnswers = teaSetAnswerArray.get(i);
            if (stuAnswer == null || stuAnswer.length() == 0 || !teaAnswers.contains(stuAnswer)) {
                countWrong++;
                completion.setResult(0);
            } else {
                completion.setResult(1);
            }
        }

        return countWrong;
    }

    @Override
    public void submitRevising(String taskId) {
        String deskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        // A revision sends a cost time of 0 and the same answer map as a normal submit.
        CompletionStuSubmitAnswerBean bean = new CompletionStuSubmitAnswerBean(taskId, stuId, deskTopId, 0L, stuSubmitAnswerMap);
        mView.showProgress();
        mCompletionStudentModel.doSubmitRevising(taskId, bean);
    }

    @Override
    public void doRevisingSuccess() {
        if (mView != null) {
            mView.hideOnRefresh();
            mView.hideProgress();
            mView.setRevisingDone();
            mType = 4;
            int stuId = StudentClassRoomConfig.getInstance().getStudentId();
            SingleStuCompletionAnswerEntity singleStuCompletionAnswerEntity = SingleStuCompletionAnswerDaoHelper.newInstance().query(mTaskId, stuId);
            // The locally stored answer row for this task and student is flagged as modified and
            // saved.
            singleStuCompletionAnswerEntity.setIsModified(1);
            SingleStuCompletionAnswerDaoHelper.newInstance().insert(singleStuCompletionAnswerEntity);
            mView.setTopicType(mType, true, true);
            // A forced reload follows, and getTaskSuccess then sets the type again from the
            // server's response.
            getTaskDetail(mTaskId, true);
        }
    }

    @Override
    public void decideNeedDownload(String taskId, MaterialInfoEntity materialInfoEntity) {
        long timeLength;
        String audioUrl;
        String mLocalAudioPath;
        // The material id is used as the TaskDetail key. If that row exists, its content, local
        // path, length and memo feed the download. Otherwise the first audio entry is used and
        // memo stays "".
        String materialId = materialInfoEntity.getMaterialId();
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(materialId);
        String memo = "";
        if (taskDetail != null) {
            audioUrl = taskDetail.getContent();
            mLocalAudioPath = taskDetail.getLocalAudioPath();
            timeLength = taskDetail.getTimeLength();
            memo = taskDetail.getMemo();
        } else {
            MaterialInfoDetailEntity audioInfo = (MaterialInfoDetailEntity) materialInfoEntity.getAudios().get(0);
            audioUrl = audioInfo.getAudioUrl();
            mLocalAudioPath = audioInfo.getLocalAudioPath();
            timeLength = audioInfo.getTimeLength();
        }

        DownLoadAudioIntentService.startDownloadService(taskId, materialId, memo, audioUrl, mLocalAudioPath, timeLength);
    }

    @Override
    public void saveData(List<CompletionSingle> question) {

    }

    @Override
    public void saveAnswers(String taskId, List<CompletionSingle> list) {
        // Null questions are skipped, which shifts positions: for [q1, null, q3] the answers of q1
        // and q3 land at 0 and 1. A null answer is still added as null.
        List<String> answerList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CompletionSingle completionSingle = list.get(i);
                if (completionSingle != null) {
                    String stuAnswer = completionSingle.getStuAnswer();
                    answerList.add(stuAnswer);
                }
            }
        }
        // The cache key uses the student id captured when the presenter was constructed.
        CompletionStuUnSubmitAnswerCatch.putTempAnswerCatch(taskId, stuId, answerList);
    }
}
