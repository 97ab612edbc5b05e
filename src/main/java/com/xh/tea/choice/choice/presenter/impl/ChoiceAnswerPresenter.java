/*
 * Drives the teacher's view of a choice-question answer sheet. It loads the task detail through
 * the model, turns the sheet into one display row per topic using locally stored selections, and
 * pushes that to the view. It then loads finished and unfinished student lists in the background.
 * It also collects and submits correct answers, shows one student's answers with per-topic
 * correctness, and attaches or detaches material by broadcasting socket messages and updating
 * local records. State is shared across calls: mTaskId from the last load, subItems from
 * getCurrentRelation, and answerList, which checkTopicIsFinish fills and setCorrectAnswer later
 * sends, so the check must run first.
 */
package com.xh.tea.choice.choice.presenter.impl;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ChoiceAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.db.SingleStuChoiceAnswerEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ChoiceAnswerSheetDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.SelectionEntityDaoHelper;
import com.xh.business_module.dbhelper.SingleStuChoiceAnswerDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.requestbean.ChoiceSingleStuReqBean;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaSetAnswerReqBean;
import com.xh.tea.choice.bean.responsebean.ChoiceTaskDetailBean;
import com.xh.tea.choice.choice.model.IChoiceAnswerModel;
import com.xh.tea.choice.choice.model.impl.ChoiceAnswerModel;
import com.xh.tea.choice.choice.presenter.IChoiceAnswerPresenter;
import com.xh.tea.choice.choice.ui.IChoiceAnswerView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChoiceAnswerPresenter extends XhBasePresenter<IChoiceAnswerView> implements IChoiceAnswerPresenter {

    private final String TAG = ChoiceAnswerPresenter.class.getSimpleName();
    /**
     * Built with this presenter as its argument in the constructor; each request method here hands
     * a request bean to it.
     */
    private IChoiceAnswerModel mChoiceAnswerModel;
    /**
     * Set by getTaskDetail and getSingleStuAnswer, then reused by getStudentInfo, by the reload
     * after an answer is set, and by setAttachDetail to find the answer sheet.
     */
    private String mTaskId;
    /**
     * Child desktop id from getSingleStuAnswer; showStudentAnswer uses it to look up that
     * student's answer and selections.
     */
    private int mStudentId;
    /**
     * Flattened correct answers of every topic that has any, cleared and refilled by each
     * checkTopicIsFinish call and sent as-is by setCorrectAnswer.
     */
    private List<Integer> answerList = new ArrayList<>();
    /**
     * Current relations from getCurrentRelation; their count is the number of answers expected
     * before the sheet counts as fully answered.
     */
    private ArrayList<ClassRoomStuListBean> subItems;
    /**
     * Both lists stay null until the first background load in getStudentInfo finishes.
     */
    private ArrayList<StudentAnswerInfo> mUnFinishStuList;
    private ArrayList<StudentAnswerInfo> mFinishStuList;
    /**
     * Kept so the material callback in getMaterialInfo can mark the same task detail as related.
     */
    private TaskDetail mTaskDetail;

    public ChoiceAnswerPresenter() {
        mChoiceAnswerModel = new ChoiceAnswerModel(this);
    }

    @Override
    public void getTaskDetail(String taskId) {
        // The id is stored before the network check, so even an offline call updates which task
        // later steps act on.
        mTaskId = taskId;
        // With no network the request is skipped and only the loading indicators are hidden.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            mView.hideProgress();
            mView.hideSwipRefresh();
            return;
        }
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        // Teacher id comes from shared preferences, desktop and classroom from the classroom
        // configuration.
        BaseTaskDetailReqBean req = new BaseTaskDetailReqBean(taskId, userId, desktopId, classRoomId);
        mChoiceAnswerModel.getChoiceTaskDetail(req);
    }

    @Override
    public void getChoiceTaskSuccess(ChoiceTaskDetailBean resultBean) {
        // A null view means the presenter is detached and the result is dropped.
        if (mView != null) {
            if (resultBean == null || resultBean.getAnswerSheet() == null) {
                ToastUtils.showShort("返回数据为空!");
                return;
            }
            ChoiceAnswerSheetEntity entity = resultBean.getAnswerSheet();
            MaterialInfoEntity materialEntity = resultBean.getMaterial();
            handleDataShowView(materialEntity, entity);
            mView.hideProgress();
            mView.hideSwipRefresh();
        }
    }

    @Override
    public void getTaskFailed(int errorCode, String msg, String error) {
        if (mView != null) {
            mView.hideProgress();
            mView.hideSwipRefresh();
            // Code 431 is handled as a deleted task; every other code goes to the shared error
            // handler, with a toast of message and code as the fallback.
            if (errorCode == 431) {
                mView.showTaskDeleted();
            } else HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, msg, error,
                    () -> ToastUtils.showShort("msg: " + msg + " code: " + errorCode));
        }
    }

    private void handleDataShowView(MaterialInfoEntity materialEntity, ChoiceAnswerSheetEntity entity) {
        //按当前关联的人数判断是否全部作答，无关联时按1计
        int addCount = 1;
        if (subItems != null && subItems.size() != 0) {
            addCount = subItems.size();
        }
        List<TeaStudentTopicAnswerInfo> topicAnswerList = initChoiceAnswerData(entity, addCount);

        if (mView != null) {
            mView.setChoiceData(topicAnswerList, entity.getStyle());
            mView.showTimeAndPoints(entity.getTime(), entity.getPoints());
            long nowTime = entity.getNowTime();
            long createTime = entity.getCreateTime();
            long endTime = entity.getEndTime();
            List<SingleStuChoiceAnswerEntity> stuAnswerList = entity.getStuAnswers();
            // Only an exact match counts: 3 relations and 3 student answers gives true, 3
            // relations and 2 answers gives false.
            boolean isAnswered = !Utils.isListEmpty(stuAnswerList) && addCount == stuAnswerList.size();
            mView.showTimeConsuming(createTime, nowTime, isAnswered, endTime);
            if (materialEntity != null) mView.showMaterialInfo(materialEntity);
        }

        // Student lists are refreshed after every detail load, even when the view is gone.
        getStudentInfo();
    }

    private void getStudentInfo() {
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                int timeDelayed = 5;
                // call() performs the fetch for the current task, passing 5 as the delay; onResult
                // then copies the lists RelationManager ended up holding.
                RelationManager.getInstance().getStudentInfoList(mTaskId, timeDelayed);
                return "done";
            }

            @Override
            protected void onResult(String s) {
                mUnFinishStuList = RelationManager.getInstance().getUnFinishStuList();
                mFinishStuList = RelationManager.getInstance().getFinishStuList();
            }
        }.execute();
    }

    /**
     * 获取所有题目详情
     */
    private List<TeaStudentTopicAnswerInfo> initChoiceAnswerData(ChoiceAnswerSheetEntity entity, int addCount) {
        // The sheet's task id is the key for its selections; topics are numbered from 1, and 0 is
        // passed where showStudentAnswer passes a student id.
        String materialId = entity.getTaskId();
        //总数
        int totalCount = entity.getNum();
        List<TeaStudentTopicAnswerInfo> answerList = new ArrayList<>();
        for (int i = 0; i < totalCount; i++) {
            TeaStudentTopicAnswerInfo answerInfo = new TeaStudentTopicAnswerInfo();
            //查询该题的选项
            List<SelectionEntity> selectionEntityList = SelectionEntityDaoHelper.newInstance().queryByTaskIdAndIndex(materialId, i + 1, 0);
            // Teacher rows always start with state 1 and initAnswerList(true), whereas student
            // rows compute the state and use false.
            answerInfo.setCorrectState(1);
            answerInfo.setTopicIndex(i + 1);
            answerInfo.setTopicSelectionNum(selectionEntityList.size());
            answerInfo.setStyle(entity.getStyle());
            answerInfo.setSelectionEntityList(selectionEntityList);
            // Marks the row as having a standard answer when the sheet's isSetAnswer flag is 1.
            answerInfo.setIsCorrectAnswer(entity.getIsSetAnswer() == 1);
            answerInfo.initAnswerList(true);
            answerList.add(answerInfo);
        }
        return answerList;
    }

    /**
     * 按选择比例进行排序
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void sortByPercent(List<SelectionEntity> selectionEntityList) {
        // Descending by percent: 20, 50, 30 becomes 50, 30, 20; a null element compares equal to
        // anything.
        Collections.sort(selectionEntityList, (object1, object2) -> {
            if (object1 == null || object2 == null) return 0;
            return Integer.compare(object2.getPercent(), object1.getPercent());
        });
    }

    /**
     * 选择项按正常顺序进行排序
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void sortByChildIndex(List<SelectionEntity> selectionEntityList) {
        Collections.sort(selectionEntityList, (object1, object2) -> {
            if (object1 == null || object2 == null) return 0;
            // Ascending by child index, restoring the original option order; nulls compare equal.
            return Integer.compare(object1.getChildIndex(), object2.getChildIndex());
        });
    }

    /**
     * 将每题的选项按选择比例或按原顺序排序，完成后刷新界面
     */
    public void sortSelection(List<TeaStudentTopicAnswerInfo> dataList, boolean isTrue) {
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                for (TeaStudentTopicAnswerInfo data : dataList) {
                    List<SelectionEntity> selectionEntityList = data.getSelectionEntityList();
                    if (isTrue) {
                        sortByPercent(selectionEntityList);
                    } else {
                        sortByChildIndex(selectionEntityList);
                    }
                }
                return "done";
            }

            @Override
            protected void onResult(String s) {
                // Skipped when the view has detached during sorting.
                if (mView != null) mView.refreshData();
            }
        }.execute();
    }

    @Override
    public void getFailed(int errorCode, String msg, String error) {
        if (mView != null) {
            mView.hideProgress();
            mView.hideSwipRefresh();
            HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, msg, error,
                    () -> ToastUtils.showShort("msg: " + msg + " code: " + errorCode));
        }
    }

    @Override
    public void setCorrectAnswer(String materialId) {
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherId = XHSPUtil.getInt("teacher_userId");
        // Classroom id is read from preferences here, while getTaskDetail takes it from the
        // classroom configuration.
        String classRoomId = XHSPUtil.getString("classroomId");
        ChoiceTeaSetAnswerReqBean req = new ChoiceTeaSetAnswerReqBean(materialId, teacherId, desktopId, classRoomId, answerList);
        mView.showProgress();
        mChoiceAnswerModel.setCorrectAnswer(req);
    }

    @Override
    public void setAnswerSuccess() {
        if (mView != null) {
            mView.hideProgress();
            mView.setShowSetAnswerSuccess();
        }
        /**重新获取任务详情*/
        getTaskDetail(mTaskId);
        ToastUtils.showShort("设置答案成功!");
    }

    @Override
    public boolean checkTopicIsFinish(List<TeaStudentTopicAnswerInfo> topicAnswerList) {
        answerList.clear();
        int unFinishCount = 0;
        for (TeaStudentTopicAnswerInfo topicAnswerInfo : topicAnswerList) {
            List<Integer> setAnswerList = topicAnswerInfo.getSetAnswerList();
            if (Utils.isListEmpty(setAnswerList)) {
                unFinishCount++;
                continue;
            }
            answerList.addAll(setAnswerList);
        }
        // An empty topic list also lands here, since 0 unfinished equals size 0, so it shows the
        // dialog and returns false.
        if (unFinishCount == topicAnswerList.size()) {
            CommonDialogHelper.getInstance().setFirstButtonText("确认")
                    .setMsgContent("<font color='#333333' font-size='24px'>请至少设置一题答案！</font> ")
                    .setCallBackListener(null)
                    .showSingleDialog();
            return false;
        } else if (unFinishCount > 0) {
            ToastUtils.showShort(String.format(Locale.getDefault(), "还有%d题未设置答案！", unFinishCount));
            mView.showUnFinishDialog(unFinishCount);
            return false;
        }
        return true;
    }

    @Override
    public void getCurrentRelation() {
        // Must run before the detail result arrives for addCount in handleDataShowView to reflect
        // the current relations.
        subItems = RelationManager.getInstance().getCurrentRelation();
    }

    @Override
    public void getSingleStuAnswer(String taskId, int childDeskTopId, boolean doGetSingleStuAnswer) {
        // Both ids are stored even when no request is made, so later local reads use this task and
        // student.
        mTaskId = taskId;
        mStudentId = childDeskTopId;
        if (doGetSingleStuAnswer) {
            String parentDeskTopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
            int userId = XHSPUtil.getInt("teacher_userId");
            ChoiceSingleStuReqBean bean = new ChoiceSingleStuReqBean(taskId, userId, parentDeskTopId, childDeskTopId);
            mChoiceAnswerModel.getSingleStuAnswer(bean);
        }
    }

    @Override
    public void getSingleStuAnswerSuccess(SingleStuChoiceAnswerEntity resultBean) {
        if (mView != null) {
            // The task id from the result is used to re-read the sheet and the student's answer
            // from the local database, rather than building rows from the result itself.
            showStudentAnswer(resultBean.getTaskId());
            mView.hideProgress();
            mView.hideSwipRefresh();
        }
    }

    private void showStudentAnswer(String taskId) {
        ChoiceAnswerSheetEntity entity = ChoiceAnswerSheetDaoHelper.newInstance().queryByTaskId(taskId);
        SingleStuChoiceAnswerEntity stuAnswerEntity = SingleStuChoiceAnswerDaoHelper.newInstance().querySingleStuAnswer(taskId, mStudentId);
        // If either record is missing, nothing is shown; the caller still hides the indicators.
        if (entity == null || stuAnswerEntity == null) return;
        //获取题目总数
        int topicCount = entity.getNum();
        List<TeaStudentTopicAnswerInfo> answerList = new ArrayList<>();
        for (int i = 0; i < topicCount; i++) {
            TeaStudentTopicAnswerInfo answerInfo = new TeaStudentTopicAnswerInfo();
            //查询该学生在该题的选项
            List<SelectionEntity> selectionEntityList = SelectionEntityDaoHelper.newInstance().queryByTaskIdAndIndex(taskId, i + 1, mStudentId);
            answerInfo.setTopicIndex(i + 1);
            answerInfo.setTopicSelectionNum(selectionEntityList.size());
            answerInfo.setStyle(entity.getStyle());
            answerInfo.setSelectionEntityList(selectionEntityList);
            answerInfo.setIsCorrectAnswer(stuAnswerEntity.getIsCorrected() == 1);
            //1 正确，0 错误，-1 无标准答案
            int init = 1;
            if (entity.getIsSetAnswer() == 1) {
                for (int s = 0; s < selectionEntityList.size(); s++) {
                    SelectionEntity selectionEntity = selectionEntityList.get(s);
                    int isAnswer = selectionEntity.getIsAnswer();
                    int isChoose = selectionEntity.getIsChoose();
                    if (isAnswer == -1) {
                        init = -1;
                        break;
                    }
                    // Example: isAnswer 1 and isChoose 0 makes the sides differ, so the state
                    // becomes 0 and the scan stops.
                    if ((isAnswer == 1) != (isChoose == 1)) {
                        init = 0;
                        break;
                    }
                }
            }
            answerInfo.setCorrectState(init);
            // false selects the student-answer form of the list, unlike initChoiceAnswerData.
            answerInfo.initAnswerList(false);
            answerList.add(answerInfo);
        }

        int style = entity.getStyle();
        if (mView != null) {
            mView.setChoiceData(answerList, style);
            mView.showTimeAndPoints(entity.getTime(), entity.getPoints());
            List<SingleStuChoiceAnswerEntity> stuAnswers = entity.getStuAnswers();
            // The class name comes from the first entry of the sheet's student answers and is sent
            // only when present and non-empty.
            if (stuAnswers != null && stuAnswers.size() > 0) {
                SingleStuChoiceAnswerEntity singleStuChoiceAnswerEntity = stuAnswers.get(0);
                if (singleStuChoiceAnswerEntity != null && !TextUtils.isEmpty(singleStuChoiceAnswerEntity.getClassName()))
                    ContextMessage.sendMsg("choice_student_class_name", singleStuChoiceAnswerEntity.getClassName());
            }
            // Score, ranking and total are shown only after the student's answer has been
            // corrected.
            if (stuAnswerEntity.getIsCorrected() == 1) {
                int ranking = stuAnswerEntity.getRanking();
                int totalCount = stuAnswerEntity.getTotalCount();
                mView.showStuScore(stuAnswerEntity.getTotalPoints(), ranking, totalCount);
            }
        }
    }

    @Override
    public void getSingleStuAnswerFailed(int errorCode, String msg, String error) {
        if (mView != null) {
            mView.hideProgress();
            mView.hideSwipRefresh();
            HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, msg, error,
                    () -> ToastUtils.showShort("msg: " + msg + " code: " + errorCode));
        }
    }

    @Override
    public ArrayList<StudentAnswerInfo> getUnFinishStuList() {
        // May return null if no background load in getStudentInfo has finished yet.
        return mUnFinishStuList;
    }

    public ArrayList<StudentAnswerInfo> getFinishStuList() {
        return mFinishStuList;
    }

    public ArrayList<StudentAnswerInfo> getUnFinishStudentList() {
        // Reads RelationManager directly each time instead of using the cached list.
        return RelationManager.getInstance().getUnFinishStuList();
    }

    private void getMaterialInfo(String materialId, int position, TaskDetail detail) {
        // Stored in the field so the async callback below marks this detail as related.
        mTaskDetail = detail;
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = ClassRoomConfig.getInstance().getUserId();
        // This request uses the user id from the classroom configuration and leaves out the
        // classroom id.
        BaseTaskDetailReqBean bean = new BaseTaskDetailReqBean(materialId, userId, desktopId);
        mView.showProgress();
        CreateTaskHelper.getInstance().getMaterialDetail(bean, new CreateTaskHelper.IGetMaterialDetailListener() {
            @Override
            public void getMaterialDetailSuccess(MaterialInfoEntity materialInfoEntity) {
                if (mView != null) {
                    mView.hideProgress();
                    if (materialInfoEntity != null) {
                        // Fetched material is saved locally, the detail is marked with the
                        // material type, and the view gets the entity; a null result only hides
                        // progress.
                        MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, materialInfoEntity.getType());
                        setRelated(position, mTaskDetail, materialInfoEntity.getType());
                        mView.getMaterialSuccess(materialInfoEntity);
                    }
                }
            }

            @Override
            public void getMaterialDetailFailed(int code, String errorCode, String msg) {
                if (mView != null) {
                    mView.hideProgress();
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, errorCode, msg,
                            () -> ToastUtils.showShort("获取失败！code: " + code + " msg: " + errorCode));
                }
            }
        });
    }

    @Override
    public void setAttachDetail(String taskDetailId, boolean isMaterial, String materialId, int position) {
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskDetailId);
        if (isMaterial) {
            //广播关联的素材信息，本地没有时先从服务端获取
            SocketSendMaterialBean socketSendMaterialBean = new SocketSendMaterialBean(taskDetailId);
            MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(materialId);
            if (materialInfoEntity == null) {
                // The fetch is asynchronous, so the answer sheet below is updated before the
                // material arrives.
                getMaterialInfo(materialId, position, taskDetail);
            } else {
                materialInfoEntity.setImages(materialInfoEntity.getImages());
                materialInfoEntity.setAudios(materialInfoEntity.getAudios());
                socketSendMaterialBean.setMaterialInfoEntity(materialInfoEntity);
                SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(socketSendMaterialBean)
                        .setMessageType(104).setMessageCreateByWwz();
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                setRelated(position, taskDetail, materialInfoEntity.getType());
            }
        } else {
            //广播取消关联
            SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(taskDetailId)
                    .setMessageType(105).setMessageCreateByWwz();
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            // Related value 0 marks the detail as not attached.
            setRelated(position, taskDetail, 0);
        }

        //更新答题卡关联的素材ID
        ChoiceAnswerSheetEntity entity = ChoiceAnswerSheetDaoHelper.newInstance().queryByTaskId(mTaskId);
        if (entity != null) {
            // Detaching stores an empty string in place of the material id.
            entity.setAnswerSheetId(isMaterial ? materialId : "");
            ChoiceAnswerSheetDaoHelper.newInstance().insert(entity);
        }
    }

    private void setRelated(int position, TaskDetail taskDetail, int related) {
        // The related flag is written to the database before the adapter position is set. The
        // detail, carrying that position, is then sent in the message for the desktop adapter.
        taskDetail.setIsRelated(related);
        TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
        taskDetail.setAdapterPosition(position);
        ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", taskDetail);
    }
}
