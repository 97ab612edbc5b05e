/*
 * Drives the teacher's check screen for a fill-in-the-blank task, sitting between the view and
 * CompletionCheckModel, which is given this presenter when it is constructed. getTaskDetail starts
 * the load, and getTaskSuccess renders the sheet. It then rebuilds teaSetAnswerMap from the
 * teacher's stored answers and reloads the finished and unfinished student lists on async tasks.
 * The map, keyed by blank index, is the shared state: the view edits it through
 * setCurrentTeaAnswer, checkSetAnswerFinish validates it and setCorrectAnswer sends it. mTaskId is
 * set by getTaskDetail and reused by setAnswerSuccess, getStuAnswerSuccess, getStudentInfo and
 * setAttachDetail, so getTaskDetail must run first.
 */
package com.xh.tea.completion.teacher.presenter.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CompletionAnswerEntity;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.CompletionContentEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.CompletionAnswerSheetEntityDaoHelper;
import com.xh.business_module.dbhelper.CompletionContentEntityDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.SingleStuCompletionAnswerDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.manager.RelationManager;
import com.xh.common.manager.TeaForceHandInManager;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaGetStuAnswerReqBean;
import com.xh.tea.completion.bean.requestbean.CompletionTeaSetAnswer;
import com.xh.tea.completion.teacher.model.ICompletionCheckModel;
import com.xh.tea.completion.teacher.model.impl.CompletionCheckModel;
import com.xh.tea.completion.teacher.presenter.ICompletionCheckPresenter;
import com.xh.tea.completion.teacher.ui.ICompletionCheckView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CompletionCheckPresenter extends XhBasePresenter<ICompletionCheckView> implements ICompletionCheckPresenter {
    private ICompletionCheckModel mCompletionCheckModel;
    /**
     * Class relation loaded by getCurrentRelation. Its size is the expected number of answering
     * students in getTaskSuccess, where a null or empty relation counts as 1.
     */
    private ArrayList<ClassRoomStuListBean> mSubItems;
    /**
     * Teacher answers per blank: the key is the blank index and the value holds every accepted
     * answer for that blank, so one blank can carry several alternatives.
     */
    private HashMap<Integer, List<String>> teaSetAnswerMap = new HashMap<>();
    /**
     * Both student lists are filled asynchronously by getStudentInfo and stay null until its first
     * result arrives. The getters return them unchanged.
     */
    private ArrayList<StudentAnswerInfo> mUnFinishStuList;
    private ArrayList<StudentAnswerInfo> mFinishStuList;
    private String mTaskId;
    /**
     * Task detail kept in a field so the async material callback in getMaterialInfo can mark it
     * related. A second call made before the first returns makes both callbacks use the newer
     * detail.
     */
    private TaskDetail mTaskDetail;

    public CompletionCheckPresenter() {
        mCompletionCheckModel = new CompletionCheckModel(this);
    }

    @Override
    public void getTaskDetail(String taskId) {
        // Stored before the network check, so later refreshes reuse this id even when this call
        // returns early without sending a request.
        this.mTaskId = taskId;
        // With no network, the loading indicators are hidden and the model is never called, so no
        // success or failure method runs for this attempt.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            mView.hideProgress();
            mView.hideSwipeRefresh();
            return;
        }
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        String classId = ClassRoomConfig.getInstance().getClassRoomId();
        // The teacher id is read from preferences under teacher_userId. The class id here comes
        // from ClassRoomConfig, whereas setRevising and setCorrectAnswer read classroomId from
        // preferences.
        int teacherId = XHSPUtil.getInt("teacher_userId");
        BaseTaskDetailReqBean choiceTeaTaskDetailReqBean = new BaseTaskDetailReqBean(taskId, teacherId, desktopId, classId);
        // The global progress dialog opened here is closed in getTaskSuccess or
        // getTaskDetailFailed.
        CommonDialogHelper.getInstance().showProgress(true);
        mCompletionCheckModel.getCompletionTaskDetail(choiceTeaTaskDetailReqBean);
    }

    /**
     * 获取老师详情成功回调
     *
     * @param completionAnswerSheet
     */
    @Override
    public void getTaskSuccess(CompletionAnswerSheetEntity completionAnswerSheet, MaterialInfoEntity entity, int positionInDeskTopAdapter) {
        // Expected student count. With no relation loaded it is 1, so a single answer already
        // counts as finished. Example: with 30 students in the relation, 30 answers give finished
        // true and 29 give false.
        int totalSize = mSubItems == null || mSubItems.size() == 0 ? 1 : mSubItems.size();
        List<CompletionContentEntity> blanks = completionAnswerSheet.getBlanks();
        if (mView != null) {
            mView.setRefreshUi(completionAnswerSheet.getIsSetAnswer(), completionAnswerSheet.getIsStartModify());
            // Material is shown only when an entity was passed and the adapter position is not -1.
            if (entity != null && positionInDeskTopAdapter != -1) {
                mView.showMaterialInfo(entity);
            }
            mView.showCompletionData(blanks, completionAnswerSheet.getEachRowNum());
            mView.showTimeAndPoints(completionAnswerSheet.getTime(), completionAnswerSheet.getPoints());
            long nowTime = completionAnswerSheet.getNowTime();
            long createTime = completionAnswerSheet.getCreateTime();
            long endTime = completionAnswerSheet.getEndTime();

            List<SingleStuCompletionAnswerEntity> studentAnswers = completionAnswerSheet.getStudentAnswers();
            boolean studentAnswerEmpty = Utils.isListEmpty(studentAnswers);
            // Finished requires a non-empty answer list whose size equals totalSize exactly, so
            // more answers than expected students also reads as unfinished.
            boolean finished = !studentAnswerEmpty && (totalSize == studentAnswers.size());
            mView.showTimeConsuming(createTime, nowTime, finished, endTime);
            mView.hideSwipeRefresh();
            mView.hideProgress();
        }
        // Hidden outside the view check, so the global dialog closes even after the view has been
        // detached.
        CommonDialogHelper.getInstance().hideProgress();
        // The answer map and the student lists are reloaded after the UI update, each on its own
        // async task. Until those tasks finish, getFinishStuList and getUnFinishStuList return the
        // previous lists or null.
        setTeacherAnswer(completionAnswerSheet);
        getStudentInfo();
    }

    /**
     * Runs the RelationManager query for mTaskId in call and copies the resulting unfinished and
     * finished lists into the fields in onResult. The returned string is only a completion marker.
     */
    private void getStudentInfo() {
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                // 6 is the same type value that doForceHandIn passes to TeaForceHandInManager.
                RelationManager.getInstance().getStudentInfoList(mTaskId, 6);
                return "done";
            }

            @Override
            protected void onResult(String result) {
                mUnFinishStuList = RelationManager.getInstance().getUnFinishStuList();
                mFinishStuList = RelationManager.getInstance().getFinishStuList();
            }
        }.execute();
    }

    /**
     * 老师设置正确答案
     *
     * @param answerSheet
     */
    private void setTeacherAnswer(CompletionAnswerSheetEntity answerSheet) {
        // The map is rebuilt in onResult on the main thread, where the view reads and edits it, so
        // getCurrentTeaAnswer called right after getTaskSuccess still sees the previous answers.
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                // call does no work; the task exists only so the rebuild runs in onResult.
                return "";
            }

            @Override
            protected void onResult(String result) {
                List<CompletionAnswerEntity> teacherAnswer = answerSheet.getTeacherAnswer();
                setCorrectAnswer(teacherAnswer);
            }
        }.execute();
    }

    /**
     * Rebuilds teaSetAnswerMap by grouping answers on their blank index. Example: (1,"a"),
     * (1,"b"), (2,"c") gives {1:["a","b"], 2:["c"]}, and a repeated index appends to the existing
     * list.
     */
    private void setCorrectAnswer(List<CompletionAnswerEntity> answers) {
        // Cleared first, so an empty answer list leaves the map empty rather than keeping the
        // previous answers.
        teaSetAnswerMap.clear();
        if (Utils.isListEmpty(answers)) {
            return;
        }
        for (CompletionAnswerEntity answer : answers) {
            int index = answer.getIndex();
            String content = answer.getAnswer();
            if (teaSetAnswerMap.containsKey(index)) {
                List<String> values = teaSetAnswerMap.get(index);
                values.add(content);
            } else {
                List<String> values = new ArrayList<>();
                values.add(content);
                teaSetAnswerMap.put(index, values);
            }
        }
    }

    @Override
    public List<String> getCurrentTeaAnswer(int position) {
        // Returns the stored list itself, or null for a blank with no entry. A caller that
        // modifies the returned list changes the map directly.
        return teaSetAnswerMap.get(position);
    }

    @Override
    public void setCurrentTeaAnswer(int position, List<String> answers) {
        // Replaces the whole list for that blank. An empty list still counts as unset in
        // checkSetAnswerFinish.
        teaSetAnswerMap.put(position, answers);
    }

    @Override
    public void setRevising(String taskId) {
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = XHSPUtil.getString("classroomId");
        BaseTaskDetailReqBean choiceTeaTaskDetailReqBean = new BaseTaskDetailReqBean(taskId, teacherId, desktopId, classRoomId);
        // This progress indicator is hidden again in setRevisingSuccess or setRevisingFailed.
        mView.showProgress();
        mCompletionCheckModel.setStartRevising(choiceTeaTaskDetailReqBean);
    }

    @Override
    public void setRevisingSuccess() {
        if (mView == null) {
            return;
        }
        mView.hideSwipeRefresh();
        mView.hideProgress();
        mView.setRevisingSuccess();
    }

    @Override
    public void getTaskDetailFailed(int code, String msg, String extra) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView == null) {
            return;
        }
        mView.hideSwipeRefresh();
        // Code 431 switches the view to its task-deleted state. Every other code goes to the
        // shared error handler with a toast of message and code as the fallback.
        if (code == 431) {
            mView.showTaskDeleted();
        } else {
            HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, extra,
                    () -> ToastUtils.showShort("msg: " + msg + " code: " + code));
        }
    }

    @Override
    public void setRevisingFailed(int code, String msg, String extra) {
        if (mView != null) {
            mView.hideProgress();
            mView.hideSwipeRefresh();
            HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, extra,
                    () -> ToastUtils.showShort("msg: " + msg + " code: " + code));
        }
    }

    @Override
    public boolean checkSetAnswerFinish(List<CompletionContentEntity> mCompletionContents) {
        // Counts the blanks that have no map entry or an empty list. Map keys for indexes not in
        // mCompletionContents are ignored.
        int unSetCount = 0;
        for (CompletionContentEntity entity : mCompletionContents) {
            int index = entity.getIndex();
            if (!teaSetAnswerMap.containsKey(index)) {
                unSetCount++;
            } else {
                List<String> answers = teaSetAnswerMap.get(index);
                if (Utils.isListEmpty(answers)) {
                    unSetCount++;
                }
            }
        }
        // If every blank is unset, a single dialog blocks submission; if only some are, a toast
        // and the view's unfinished dialog block it; otherwise it returns true. Example: 5 blanks
        // with 2 answered gives unSetCount 3 and false. An empty content list also lands in the
        // first branch, because 0 equals 0.
        if (mCompletionContents.size() == unSetCount) {
            CommonDialogHelper.getInstance()
                    .setFirstButtonText("确认")
                    .setMsgContent("<font color='#333333' font-size='24px'>请至少设置一题答案！</font> ")
                    .setCallBackListener(null)
                    .showSingleDialog();
            return false;
        } else if (unSetCount > 0) {
            ToastUtils.showShort(String.format(Locale.getDefault(), "还有%d题未设置答案！", unSetCount));
            mView.showUnFinishDialog(unSetCount);
            return false;
        }
        return true;
    }

    @Override
    public void setCorrectAnswer(String answerId) {
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = XHSPUtil.getString("classroomId");
        // Sends teaSetAnswerMap as it currently stands, together with the answer id, teacher id,
        // desktop id and classroom id. Nothing here validates the map, so checkSetAnswerFinish is
        // the only gate.
        CompletionTeaSetAnswer completionTeaSetAnswer = new CompletionTeaSetAnswer(answerId, teacherId, desktopId, classRoomId, teaSetAnswerMap);
        mCompletionCheckModel.setCorrectAnswer(completionTeaSetAnswer);
    }

    @Override
    public void setAnswerSuccess() {
        ToastUtils.showShort("设置正确答案成功!");
        // Reloads the detail with the stored mTaskId before the view check, so the reload happens
        // even when the view is gone.
        getTaskDetail(mTaskId);
        if (mView == null) {
            return;
        }
        mView.setAnswerSuccess();
    }

    @Override
    public void getStudentAnswer(String stuId, boolean isRefresh) {
        String deskTopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherId = XHSPUtil.getInt("teacher_userId");
        // The timestamp stored locally for this student is read from the database and sent with
        // the request.
        long timeStamp = SingleStuCompletionAnswerDaoHelper.newInstance().queryTimestamp(stuId);
        ChoiceTeaGetStuAnswerReqBean choiceTeaGetStuAnswerReqBean = new ChoiceTeaGetStuAnswerReqBean(stuId, teacherId, deskTopId, 10, timeStamp);
        mCompletionCheckModel.getStudentAnswer(choiceTeaGetStuAnswerReqBean, isRefresh);
    }

    @Override
    public void getStuAnswerSuccess(boolean isRefresh) {
        //刷新学生答案
        if (mView == null) {
            return;
        }
        mView.hideSwipeRefresh();
        // Blanks are read back from the local database by mTaskId rather than taken from a
        // parameter. isRefresh is passed through to the view.
        List<CompletionContentEntity> localCompletionContentEntities = CompletionContentEntityDaoHelper.newInstance().query(mTaskId);
        mView.refreshCompletionData(localCompletionContentEntities, isRefresh);

        //更新未完成列表
        getStudentInfo();
    }

    @Override
    public void getCurrentRelation() {
        // Must run before getTaskSuccess for the finished check to compare against the real class
        // size instead of 1.
        mSubItems = RelationManager.getInstance().getCurrentRelation();
    }

    @Override
    public ArrayList<StudentAnswerInfo> getFinishStuList() {
        return mFinishStuList;
    }

    @Override
    public ArrayList<StudentAnswerInfo> getUnFinishStuList() {
        return mUnFinishStuList;
    }

    /**
     * Handles a material that is not cached: it loads the material, stores it locally under its
     * type, marks the task related with that type and hands the entity to the view.
     */
    private void getMaterialInfo(String materialId, int positionInDeskTopAdapter, TaskDetail taskDetail) {
        this.mTaskDetail = taskDetail;
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherId = XHSPUtil.getInt("teacher_userId");
        // Uses the three-argument request with the material id in the task position and no class
        // id.
        BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean(materialId, teacherId, desktopId);
        mView.showProgress();
        CreateTaskHelper.getInstance().getMaterialDetail(baseTaskDetailReqBean,
                new CreateTaskHelper.IGetMaterialDetailListener() {
                    @Override
                    public void getMaterialDetailSuccess(MaterialInfoEntity entity) {
                        // With the view gone, the callback returns before saving, so neither the
                        // local material nor the task relation is updated.
                        if (mView == null) {
                            return;
                        }
                        mView.hideProgress();
                        MaterialInfoEntityDaoHelper.newInstance().insert(entity, entity.getType());
                        setRelated(positionInDeskTopAdapter, mTaskDetail, entity.getType());
                        mView.getMaterialSuccess(entity);
                    }

                    @Override
                    public void getMaterialDetailFailed(int code, String msg, String extra) {
                        if (mView == null) {
                            return;
                        }
                        mView.hideProgress();
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, extra,
                                () -> ToastUtils.showShort("获取失败！code: " + code + " msg: " + msg));
                    }
                });
    }

    @Override
    public void setAttachDetail(String taskId, boolean hasAttach, String materialId, int positionInDeskTopAdapter) {
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        // With an attachment, a cached material is broadcast to all students as message type 104
        // and linked at once; an uncached one is loaded first through getMaterialInfo. Without an
        // attachment, message type 105 carries only the task id and the relation is reset to 0.
        if (hasAttach) {
            SocketSendMaterialBean socketSendMaterialBean = new SocketSendMaterialBean(taskId);
            MaterialInfoEntity entity = MaterialInfoEntityDaoHelper.newInstance().query(materialId);
            if (entity != null) {
                entity.setImages(entity.getImages());
                entity.setAudios(entity.getAudios());
                socketSendMaterialBean.setMaterialInfoEntity(entity);
                SocketMessage socketMessage = SocketMessage.getInstance()
                        .setDataBean(socketSendMaterialBean)
                        .setMessageType(104)
                        .setMessageCreateByWwz();
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                //针对于附件已经下载好了的进行关联
                setRelated(positionInDeskTopAdapter, taskDetail, entity.getType());
            } else {
                getMaterialInfo(materialId, positionInDeskTopAdapter, taskDetail);
            }
        } else {
            SocketMessage socketMessage = SocketMessage.getInstance()
                    .setDataBean(taskId)
                    .setMessageType(105)
                    .setMessageCreateByWwz();
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            //取消关联
            setRelated(positionInDeskTopAdapter, taskDetail, 0);
        }

        // Looks the answer sheet up by mTaskId, not by the taskId argument. It stores the material
        // id, or an empty string when there is no attachment, then writes the sheet back.
        CompletionAnswerSheetEntity answerSheetEntity = CompletionAnswerSheetEntityDaoHelper.newInstance().query(mTaskId);
        if (answerSheetEntity != null) {
            answerSheetEntity.setAnswerSheetId(hasAttach ? materialId : "");
            CompletionAnswerSheetEntityDaoHelper.newInstance().insert(answerSheetEntity);
        }
    }

    /**
     * isRelated holds the material type when a material is linked and 0 when none is. The detail
     * is saved before the adapter position is set on it, then sent as an
     * attach_refresh_desktop_adapter_position_info message.
     */
    private void setRelated(int positionInDeskTopAdapter, TaskDetail taskDetail, int isRelated) {
        taskDetail.setIsRelated(isRelated);
        TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
        taskDetail.setAdapterPosition(positionInDeskTopAdapter);
        ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", taskDetail);
    }

    @Override
    public void doForceHandIn(String taskId) {
        BaseTeaReqBean choiceTeaForceHandInReqBean = new BaseTeaReqBean(taskId);
        // Success only notifies the view. Failure first runs the shared error handler, with a
        // toast of message and code as the fallback, then notifies the view. Both paths skip the
        // view when it has been detached.
        TeaForceHandInManager.getInstance().doTeaForceHandIn(6, choiceTeaForceHandInReqBean, new TeaForceHandInManager.TeaForceHandInListener() {
            @Override
            public void onSuccess(Object data) {
                if (mView != null) {
                    mView.forceHandInSuccess();
                }
            }

            @Override
            public void onFailed(int code, String msg, String extra) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, extra,
                        () -> ToastUtils.showShort("msg: " + msg + " code: " + code));
                if (mView != null) {
                    mView.forceHandInFailed();
                }
            }
        });
    }

}
