/*
 * Drives a student's answer-sheet screen. It fetches task details through the model, picks the
 * screen mode from the server's student answer, fills the view, and groups the teacher answers by
 * question for checking. The model is built with this presenter and reports back through
 * getTaskSuccess, submitWorkSuccess, doRevisingSuccess and the failure callbacks, which touch the
 * view only while mView is non-null. State is shared across calls: mTaskId comes from
 * getTaskDetail, and mType decides whether correctness is checked before submitting.
 * stuSubmitAnswerMap is filled by checkTopicIsFinish and then sent by doSubmitTopic or
 * submitRevising, so that check must run before either submit.
 */
package com.xh.stu.compeletion.completion.presenter.impl;

import android.text.TextUtils;
import android.util.SparseArray;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.CompletionAnswerEntity;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.CompletionStuAnswerEntityDaoHelper;
import com.xh.business_module.dbhelper.SingleStuCompletionAnswerDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.stu.compeletion.bean.CompletionStuSubmitAnswerBean;
import com.xh.stu.compeletion.completion.model.ICompletionStudentModel;
import com.xh.stu.compeletion.completion.model.impl.CompletionStudentModel;
import com.xh.stu.compeletion.completion.presenter.ICompletionStudentPresenter;
import com.xh.stu.compeletion.completion.ui.ICompletionStudentView;
import com.xh.tea.intentservice.DownloadIntentServiceManager;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CompletionStudentPresenter extends XhBasePresenter<ICompletionStudentView> implements ICompletionStudentPresenter {

    /**
     * Screen mode is 3 when the server returns no student answer, 4 when no modification is
     * pending and 5 when one is. Only mode 5 makes doCheckAndSubmit require every answer to match
     * the teacher's.
     */
    private int mType = 5;
    private String mTaskId;
    private SparseArray<List<String>> teaSetAnswerArray = new SparseArray<>();  // key-小题序号（从1开始），value-老师答案列表
    /**
     * Answers to send, keyed by 1-based position in the list last passed to checkTopicIsFinish,
     * with blank answers stored as "". It is rebuilt on each check and read by both submit
     * requests.
     */
    private HashMap<Integer, String> stuSubmitAnswerMap = new HashMap<Integer, String>();
    /**
     * Blocks a second doSubmitTopic until submitWorkSuccess or submitTopicFailed clears it.
     */
    private boolean isSubmitting = false;

    /**
     * The model is given this presenter so it can report results through the callback methods
     * below.
     */
    private ICompletionStudentModel mCompletionStudentModel = new CompletionStudentModel(this);

    @Override
    public void getTaskDetail(String activityId) {
        // Stored for the callbacks, the local answer lookup and the reload after code 432.
        mTaskId = activityId;
        String currentClassRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        BaseTaskDetailReqBean reqBean = new BaseTaskDetailReqBean(activityId, stuId, currentClassRoomDeskTopId, currentClassRoomId);
        mView.showProgress();
        mCompletionStudentModel.getTaskDetail(reqBean);
    }

    /**
     * 获取任务详情成功之后的回调
     */
    @Override
    public void getTaskSuccess(CompletionAnswerSheetEntity mCompletionAnswerSheetEntity, MaterialInfoEntity mMaterialInfo, int materialType) {
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        if (mView != null) {
            mView.hideProgress();
            mView.hideOnRefresh();

            if (mCompletionAnswerSheetEntity == null) {
                ToastUtils.showShort("返回学生myAnswer的为空!");
                return;
            }

            SingleStuCompletionAnswerEntity myAnswer = mCompletionAnswerSheetEntity.getMyAnswer();
            List<CompletionStuAnswerEntity> data = new ArrayList<>();
            // Defaults for when the server sent no answer: not corrected, no points, no pending
            // modification.
            int isCorrected = 0, totalPoints = -1, needModify = 0, isModified;
            if (myAnswer != null) {
                data = myAnswer.getAnswers();
                isCorrected = myAnswer.getIsCorrected();
                totalPoints = myAnswer.getTotalPoints();
                needModify = myAnswer.getNeedModify();
                int isStartModify = mCompletionAnswerSheetEntity.getIsStartModify();
                isModified = myAnswer.getIsModified();
                // A pending modification counts only when modification has started and this
                // student has not modified yet. For example, needModify 1 with isStartModify 1 and
                // isModified 0 stays 1 and leads to mode 5, while isModified 1 clears it and leads
                // to mode 4.
                if (isStartModify != 1 || isModified == 1) {
                    needModify = 0;
                }
            } else {
                // 服务器没有返回学生答案时，使用本地记录
                data = getLocalStuAnswer(stuId, mCompletionAnswerSheetEntity, data);
            }

            // Mode 3 depends only on the missing server answer, so a locally restored record still
            // leaves the screen in mode 3.
            mType = myAnswer == null ? 3 : (needModify == 0 ? 4 : 5);
            mView.setTopicType(mType, isCorrected, needModify);
            // The material is shown for any material type except -1.
            if (materialType != -1) {
                mView.showAttachMaterial(mMaterialInfo);
            }
            mView.setData(data, mCompletionAnswerSheetEntity.getEachRowNum(), mCompletionAnswerSheetEntity.getTime(),
                    mCompletionAnswerSheetEntity.getPoints(), mCompletionAnswerSheetEntity.getEndTime() != 0);
            // isCorrected can only be 1 when myAnswer was non-null, so myAnswer is set here.
            if (isCorrected == 1) {
                mView.showStuScore(totalPoints, myAnswer.getRanking(), myAnswer.getTotalCount());
            }
            // Rebuilt last so the per-question teacher answers match this detail response.
            setCorrectAnswer(mCompletionAnswerSheetEntity.getTeacherAnswer());
        }
    }

    /**
     * 获取本地的学生作答数据，数据库中没有记录时按题数新建空答案
     *
     * @param studentId  学生id
     * @param mCompAnswerEntity  返回的任务单数据
     * @param data  空的用户任务单集合
     * @return  返回学生作答集合
     */
    private List<CompletionStuAnswerEntity> getLocalStuAnswer(int studentId, CompletionAnswerSheetEntity mCompAnswerEntity,
                                                              List<CompletionStuAnswerEntity> data) {
        // 通过taskId和studentId在数据库中查找
        List<CompletionStuAnswerEntity> list = CompletionStuAnswerEntityDaoHelper.newInstance().
                queryByTaskIdAndStudId(mTaskId, studentId);
        // With no stored record, it builds getNum() blank answers numbered from 1, so num 3 gives
        // indexes 1, 2 and 3. Each one gets isRight 2 only when isSetAnswer is 0, which is the
        // state checkTopicIsFinish counts as unfinished while blank.
        if (Utils.isListEmpty(list)) {
            int eachRowNum = mCompAnswerEntity.getEachRowNum();
            for (int i = 0; i < mCompAnswerEntity.getNum(); i++) {
                CompletionStuAnswerEntity completionStuAnswerEntity = new CompletionStuAnswerEntity();
                completionStuAnswerEntity.setIndex(i + 1);
                completionStuAnswerEntity.setEachRowNum(eachRowNum);
                completionStuAnswerEntity.setStuId(studentId);
                completionStuAnswerEntity.setTaskId(mTaskId);

                int isSetAnswer = mCompAnswerEntity.getIsSetAnswer();
                if (isSetAnswer == 0) {
                    completionStuAnswerEntity.setIsRight(2);
                }
                data.add(completionStuAnswerEntity);
            }
        } else {
            // A stored record replaces the passed list rather than being added to it.
            data = list;
        }
        return data;
    }

    @Override
    public List<String> getCurrentTeaAnswer(int curFocusPos) {
        // Keyed by 1-based question number; returns null for a question with no teacher answer.
        return teaSetAnswerArray.get(curFocusPos);
    }

    /**
     * 把老师的正确答案按照小题分别加进去
     *
     * @param teacherAnswer 从服务器返回的老师答案列表
     */
    private void setCorrectAnswer(List<CompletionAnswerEntity> teacherAnswer) {
        // Cleared first so answers from an earlier response don't carry over.
        teaSetAnswerArray.clear();
        if (!Utils.isListEmpty(teacherAnswer)) {
            // Entries that share an index are grouped, so (1,"a"), (1,"b"), (2,"c") become 1→[a,b]
            // and 2→[c]. An answer later matches its question if it equals any entry in that list.
            for (CompletionAnswerEntity completionAnswerEntity : teacherAnswer) {
                int index = completionAnswerEntity.getIndex();
                String answer = completionAnswerEntity.getAnswer();
                if (teaSetAnswerArray.get(index) != null) {  // 说明之前已经添加了，再添加就好了
                    teaSetAnswerArray.get(index).add(answer);
                } else {
                    List<String> answerList = new ArrayList<>();
                    answerList.add(answer);
                    teaSetAnswerArray.put(index, answerList);
                }
            }
        }
    }

    @Override
    public void getTaskDetailFailed(int code,String msg, String throwable) {
        if (mView != null) {
            mView.hideProgress();
            mView.hideOnRefresh();
            // Code 431 bypasses the shared error handler; every other code goes to it, with a
            // toast of message and code as the fallback.
            if (code == 431) { // 任务已删除
                mView.showTaskDeleted();
            } else {
                HttpCallBackHandleHelper.getInstance().doHandleError(code,msg,throwable, () -> {
                    ToastUtils.showShort("msg: " + msg + " code: " + code);
                });
            }
        }
    }

    /**
     * 直接获取老师答案，不调用获取任务详情接口
     *
     * @param mTaskId 任务id
     */
    @Override
    public void getCorrectAnswer(String mTaskId) {
        // Without a network connection only the loading indicators are cleared and no request is
        // made.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            mView.hideProgress();
            mView.hideOnRefresh();
            return;
        }
        String currentClassRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        BaseTaskDetailReqBean reqBean = new BaseTaskDetailReqBean(mTaskId, stuId, currentClassRoomDeskTopId, currentClassRoomId);
        mCompletionStudentModel.getTeaCorrectAnswer(reqBean);
    }

    /**
     * 判断所有题是否都批改正确并且是否都填写答案了，
     * 若当前题型为自动批改并且还有未正确的题，则提示并return
     * 若当前题型为提交答案时，都要进行是否有未写答案提示，若都写了，则提交答案
     *
     * @param mTopicModel  数据集合
     */
    @Override
    public void doCheckAndSubmit(List<CompletionStuAnswerEntity> mTopicModel) {
        // Only mode 5 checks correctness. checkAllCorrect also writes isRight into the entities,
        // so the adapter refresh shows the new marks.
        if (mType == 5) {
            int unAllCorrectedCount = checkAllCorrect(mTopicModel);
            if (unAllCorrectedCount > 0) {
                ToastUtils.showShort(String.format(Locale.getDefault(), "还有%d题未订正正确", unAllCorrectedCount));
                mView.refreshAdapter();
                return;
            }
        }

        // Must run before the submit dialog, because it fills stuSubmitAnswerMap, which
        // doSubmitTopic sends.
        int isChooseAll = checkTopicIsFinish(mTopicModel);
        if (isChooseAll > 0) {
            mView.showUnFinishDialog(isChooseAll);
        } else {
            if (mView != null) {
                mView.showSubmitDialog();
            }
        }
    }

    /**
     * 判断是否都填写了答案
     *
     * @param mTopicModel  学生答案集合
     * @return  未完成的数量
     */
    @Override
    public int checkTopicIsFinish(List<CompletionStuAnswerEntity> mTopicModel) {
        // Cleared so that entries from an earlier, longer list don't remain under positions the
        // current list no longer has.
        stuSubmitAnswerMap.clear();
        int unFinishCount = 0;
        if (mTopicModel == null || mTopicModel.size() == 0) {
            return unFinishCount;
        }

        for (int i = 0; i < mTopicModel.size(); i++) {
            CompletionStuAnswerEntity completionStuAnswerEntity = mTopicModel.get(i);
            String answer = completionStuAnswerEntity.getAnswer();
            // Keys are list positions plus one, not the entity's own index.
            stuSubmitAnswerMap.put(i + 1, TextUtils.isEmpty(answer) ? "" : answer);
            // Only blank items with isRight 2 count as unfinished; blank items with any other
            // isRight value are still sent but not counted. For example, two blanks, one with
            // isRight 2 and one with 0, return 1.
            if (completionStuAnswerEntity.getIsRight() == 2
                    && (answer == null || answer.length() == 0)) {
                unFinishCount++;
            }
        }

        return unFinishCount;
    }

    /**
     * 点击提交任务
     *
     * @param mTaskId  任务id
     */
    @Override
    public void doSubmitTopic(String mTaskId) {
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        // The key joins task id and student id as text, so task "t9" and student 12 give "t912".
        // It holds the stored time that is subtracted from now, and it is removed after a
        // successful submit.
        String key = mTaskId + stuId;
        // restTime is the milliseconds elapsed since that stored time.
        long restTime = System.currentTimeMillis() - XHSPUtil.getLong(key);
        CompletionStuSubmitAnswerBean submitAnswer = new CompletionStuSubmitAnswerBean(
                mTaskId, stuId, currentClassRoomDeskTopId, restTime, stuSubmitAnswerMap);
        mView.showProgress();
        mCompletionStudentModel.doSubmitWork(submitAnswer);
    }

    /**
     * 提示提交任务成功
     *
     * @param isSubmitSuccess   是否提交成功
     * @param entity            返回的数据
     */
    @Override
    public void submitWorkSuccess(CompletionAnswerSheetEntity entity, boolean isSubmitSuccess) {
        // Reset before the view check so another submit is possible even when mView is gone.
        isSubmitting = false;
        if (isSubmitSuccess) {
            String key = mTaskId + StudentClassRoomConfig.getInstance().getStudentId();
            // Only success removes the timing key, so a failed submit keeps measuring from the
            // same start time.
            XHSPUtil.remove(key);
        }
        if (mView != null) {
            mView.hideProgress();
            mView.hideOnRefresh();
            SingleStuCompletionAnswerEntity myAnswer = entity.getMyAnswer();
            if (myAnswer == null) {
                ToastUtils.showShort("学生答案数据为空!");
                return;
            }
            List<CompletionStuAnswerEntity> data = myAnswer.getAnswers();
            int isCorrected = myAnswer.getIsCorrected();
            int needModify = myAnswer.getNeedModify();
            int isStartModify = entity.getIsStartModify();
            int isModified = myAnswer.getIsModified();
            // Same rule as in getTaskSuccess: a pending modification is kept only when
            // modification has started and this student hasn't modified yet.
            if (!(isStartModify == 1 && isModified != 1)) {
                needModify = 0;
            }
            int totalPoints = myAnswer.getTotalPoints();
            int ranking = myAnswer.getRanking();
            int totalCount = myAnswer.getTotalCount();
            if (isCorrected == 1) {
                mView.showStuScore(totalPoints, ranking, totalCount);
            }

            // There is no mode 3 here, because this point is reached only when the response
            // carries myAnswer.
            mType = needModify == 0 ? 4 : 5;
            mView.setTopicType(mType, isCorrected, needModify);
            mView.refreshData(data, isSubmitSuccess, isCorrected, ranking, totalCount);
            setCorrectAnswer(entity.getTeacherAnswer());

            // 1、提交成功之后，通知老师  2、修改数据库中用户的completedUserIdList
            if (isSubmitSuccess) {
                // Both steps run only on success: notify the teacher over the socket, then record
                // the student as completed in the local task detail.
                sendSubmitSuccessToTea();
                updateCompletedUserIdList(mTaskId);
            }
        }
    }

    /**
     * 修改数据库中completedUserIdList字段的数据
     *
     * @param mTaskId  任务id
     */
    private void updateCompletedUserIdList(String mTaskId) {
        // Completed ids are kept as one comma-separated string on the stored task detail.
        TaskDetail mTaskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
        if (mTaskDetail != null) {
            String completedUserIdList = mTaskDetail.getCompletedUserIdList();
            String stuId = String.valueOf(StudentClassRoomConfig.getInstance().getStudentId());
            if (TextUtils.isEmpty(completedUserIdList)) {
                completedUserIdList = "";
                completedUserIdList = completedUserIdList + stuId;
            } else {
                // Wrapping both sides in commas makes the check match whole ids. With list "3,7",
                // student 7 is found and nothing changes, but student 17 is not found and the list
                // becomes "3,7,17". An empty list becomes just the student's id.
                if (!("," + completedUserIdList + ",").contains("," + stuId + ",")) {
                    completedUserIdList = completedUserIdList + "," + stuId;
                }
            }
            mTaskDetail.setCompletedUserIdList(completedUserIdList);
            TaskDetailDaoHelper.getInstance().updateTaskDetail(mTaskDetail);
        }
    }

    private void sendSubmitSuccessToTea() {
        // The message carries the task id and student id and is sent with type 115 to the teacher
        // id from the classroom config.
        NewUploadStuBean entity = new NewUploadStuBean(mTaskId, StudentClassRoomConfig.getInstance().getStudentId());
        SocketMessage message = SocketMessage.getInstance().setDataBean(entity)
                .setMessageType(115).setMessageCreateByWwz();
        int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, teacherId);
    }

    @Override
    public void submitTopicFailed(int code,String msg, String data) {
        // Cleared on every failure path so the student can retry.
        isSubmitting = false;
        if (mView != null) {
            mView.hideProgress();
            mView.hideOnRefresh();
            mView.setTimeout();
            if (code == 432) { // 提交作业时，若作业已经上交，则跟着自动刷新
                ToastUtils.showShort("作业已经上交过啦!");
                // Reloads the sheet from the server, which recomputes the mode and the teacher
                // answers.
                getTaskDetail(mTaskId);
            } else if (code == 438) { // 任务已删除
                mView.showTaskDeleted();
            } else {
                // Other codes go to the shared handler, whose fallback shows a toast and the
                // submit-failed dialog.
                HttpCallBackHandleHelper.getInstance().doHandleError(code,msg,data, () -> {
                    ToastUtils.showShort("msg: " + msg + " code: " + code);
                    mView.submitFailedDialog(code,msg);
                });
            }
        }
    }

    /**
     * 检测是否都批改正确了，只有都批改正确了，才能发送给服务器
     *
     * @param stuAnswerList   学生答案
     * @return 未订正题的数量
     */
    @Override
    public int checkAllCorrect(List<CompletionStuAnswerEntity> stuAnswerList) {

        int wrongCount = 0;
        if (stuAnswerList == null || stuAnswerList.size() == 0) {
            return wrongCount;
        }
        for (int i = 0; i < stuAnswerList.size(); i++) {
            CompletionStuAnswerEntity completionStuAnswerEntity = stuAnswerList.get(i);
            String mStuAnswer = completionStuAnswerEntity.getAnswer();
            // Items with isRight -1 are skipped, keep their state and are not written to the
            // database.
            if (completionStuAnswerEntity.getIsRight() == -1) {
                continue;
            }
            // Teacher answers are looked up by list position plus one, so the list order must
            // follow the question numbers.
            List<String> correctAnswerList = teaSetAnswerArray.get(i + 1);
            // A question without a teacher answer is not checked and keeps its result.
            if (correctAnswerList == null) {
                continue;
            }
            // An answer is right only if it exactly equals one of the teacher answers, and a blank
            // answer counts as wrong. With teacher 1→[a,b], "b" sets isRight 1, while "" or "c"
            // sets 0 and adds one to the count.
            if (mStuAnswer == null || mStuAnswer.length() == 0 || !correctAnswerList.contains(mStuAnswer)) {
                wrongCount++;
                completionStuAnswerEntity.setIsRight(0);
            } else {
                completionStuAnswerEntity.setIsRight(1);
            }
            // Each checked item is written back immediately, so its mark persists even if the
            // submit is then abandoned.
            CompletionStuAnswerEntityDaoHelper.newInstance().insert(completionStuAnswerEntity);
        }
        return wrongCount;
    }

    @Override
    public void submitRevising(String taskId) {
        String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        // Sends the map from the last checkTopicIsFinish with a rest time of 0 and, unlike
        // doSubmitTopic, without the isSubmitting guard.
        CompletionStuSubmitAnswerBean submitAnswer = new CompletionStuSubmitAnswerBean(
                taskId, stuId, currentClassRoomDeskTopId, 0, stuSubmitAnswerMap);
        mView.showProgress();
        mCompletionStudentModel.doSubmitRevising(submitAnswer);
    }

    /**
     * 订正提交成功
     */
    @Override
    public void doRevisingSuccess() {
        if (mView != null) {
            mView.hideOnRefresh();
            mView.hideProgress();
            mView.setRevisingDone();
            // After a revision the screen leaves mode 5, so later submits no longer require every
            // answer to match.
            mType = 4;
            int stuId = StudentClassRoomConfig.getInstance().getStudentId();
            // The stored student record is marked modified and written back; the score shown next
            // comes from this stored record, not from a server response.
            SingleStuCompletionAnswerEntity singleStuCompletionAnswerEntity = SingleStuCompletionAnswerDaoHelper.newInstance().query(mTaskId, stuId);
            singleStuCompletionAnswerEntity.setIsModified(1);
            SingleStuCompletionAnswerDaoHelper.newInstance().insert(singleStuCompletionAnswerEntity);
            // 已订正正确完毕
            mView.setTopicType(mType, 1, 1);
            mView.showStuScore(singleStuCompletionAnswerEntity.getTotalPoints(),
                    singleStuCompletionAnswerEntity.getRanking(), singleStuCompletionAnswerEntity.getTotalCount());
            mView.refreshAdapter();
        }
    }

    @Override
    public void saveData(List<CompletionStuAnswerEntity> data) {
        // Null or empty lists are ignored; otherwise the whole list goes to the database in one
        // insertList call.
        if (!Utils.isListEmpty(data)) {
            CompletionStuAnswerEntityDaoHelper.newInstance().insertList(data);
        }
    }

    /**
     * 优先使用本地数据库中该素材id的记录，没有就使用素材自带的音频信息，然后启动下载服务
     *
     * @param mTaskId 任务id
     * @param bean    音频素材
     */
    @Override
    public void decideNeedDownload(String mTaskId, MaterialInfoEntity bean) {
        String mAudioUrl;
        String mAudioName;
        String materialId = bean.getMaterialId();
        // The stored task detail is looked up by material id, not task id. When one is found, its
        // content serves as the audio URL and its local audio path as the file name.
        TaskDetail task = TaskDetailDaoHelper.getInstance().queryTaskDetailById(materialId);
        if (task != null) {
            mAudioUrl = task.getContent();
            mAudioName = task.getLocalAudioPath();
        } else {
            // Otherwise the URL and local path come from the material's first audio entry.
            MaterialInfoDetailEntity infoDetailEntity = (MaterialInfoDetailEntity) bean.getAudios().get(0);
            mAudioUrl = infoDetailEntity.getAudioUrl();
            mAudioName = infoDetailEntity.getLocalAudioPath();
        }
        // The download service gets both the task id and the material id along with the URL and
        // the path.
        DownloadIntentServiceManager.getInstance().startDownloadService(mTaskId, materialId, mAudioUrl, mAudioName);
    }

}
