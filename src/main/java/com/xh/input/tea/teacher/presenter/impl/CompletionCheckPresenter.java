/*
 * Runs the teacher's check screen for a fill-in completion task: loading the answer sheet, keeping
 * the teacher's correct answers for each question and sending them back, starting revision,
 * forcing hand-in, and attaching or detaching material. Requests go through the model or helper
 * managers. Their callbacks land in the success and failure methods here, which update the view
 * only while it is attached. teaSetAnswerMap, keyed by question number starting at 1, is shared by
 * the loaded sheet, the view's edits and the set-answer request. The finished and unfinished
 * student lists are refreshed in the background after a sheet load or a student-answer fetch.
 */
package com.xh.input.tea.teacher.presenter.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.CompletionAnswerSheetEntityDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.SingleStuCompletionAnswerDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.socketmsg.ISocketCode;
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
import com.xh.input.tea.teacher.model.ICompletionCheckModel;
import com.xh.input.tea.teacher.model.impl.CompletionCheckModel;
import com.xh.input.tea.teacher.presenter.ICompletionCheckPresenter;
import com.xh.input.tea.teacher.ui.ICompletionCheckView;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaGetStuAnswerReqBean;
import com.xh.tea.completion.bean.requestbean.CompletionTeaSetAnswer;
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

public class CompletionCheckPresenter extends XhBasePresenter<ICompletionCheckView> implements ICompletionCheckPresenter {
    /**
     * Student class items from RelationManager; set only by getCurrentRelation.
     */
    private ArrayList<ClassRoomStuListBean> mSubItems;
    /**
     * Correct answers keyed by question number, so the first question is key 1. The map is rebuilt
     * from each loaded sheet, edited by the view through setCurrentTeaAnswer, and sent whole by
     * setCorrectAnswer(String).
     */
    private HashMap<Integer, List<String>> teaSetAnswerMap = new HashMap<>();
    private ICompletionCheckModel mCompletionCheckModel;
    /**
     * The task detail for the latest material fetch; the fetch's success callback reads this field
     * when it runs.
     */
    private TaskDetail mTaskDetail;
    /**
     * Task id from the last getTaskDetail call. It is reused to reload after answers are saved, to
     * query the student lists and to find the stored answer sheet when material is attached.
     */
    private String mTaskId;
    /**
     * Copied from RelationManager when a background refresh finishes; null until the first one
     * does.
     */
    private ArrayList<StudentAnswerInfo> mUnFinishStuList;
    private ArrayList<StudentAnswerInfo> mFinishStuList;

    public CompletionCheckPresenter() {
        // The model gets this presenter so it can call back into the success and failure methods
        // below.
        mCompletionCheckModel = new CompletionCheckModel(this);
    }

    @Override
    public void getTaskDetail(String taskId) {
        // Saved before the network check, so a later reload uses this id even if this attempt
        // stops early.
        this.mTaskId = taskId;
        // With no network, the loading indicators are closed and no request is sent, so neither
        // getTaskSuccess nor getTaskDetailFailed runs.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            mView.hideProgress();
            mView.hideSwipeRefresh();
            return;
        }
        String desktopId = ClassRoomConfig.getInstance().getUnDividerClassDesktopId();
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        int userId = XHSPUtil.getInt("teacher_userId");
        BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean(taskId, userId, desktopId, classRoomId);
        // The global progress dialog opened here is closed in getTaskSuccess or
        // getTaskDetailFailed.
        CommonDialogHelper.getInstance().showProgress(true);
        mCompletionCheckModel.getCompletionTaskDetail(baseTaskDetailReqBean);
    }

    @Override
    public void getTaskSuccess(CompletionAnswerSheetBean completionAnswerSheetBean, MaterialInfoEntity materialInfoEntity, int position) {
        if (mSubItems != null && mSubItems.size() != 0) {
            mSubItems.size();
        }
        List<CompletionSingle> questions = completionAnswerSheetBean.getQuestions();
        if (null != mView) {
            mView.setRefreshUi(completionAnswerSheetBean.isSetAnswer(), completionAnswerSheetBean.isModifyStart());
            // The material panel is shown only when material came back and position is not -1.
            if (null != materialInfoEntity && position !=-1) {
                mView.showMaterialInfo(materialInfoEntity);
            }
            ((ICompletionCheckView) mView).showCompletionData(questions,completionAnswerSheetBean.getEachRowNum());
            mView.showTimeAndPoints(completionAnswerSheetBean.getTime(),completionAnswerSheetBean.getScore());
            long nowTime = completionAnswerSheetBean.getNowTime();
            long createTime = completionAnswerSheetBean.getCreateTime();
            long endTime = completionAnswerSheetBean.getEndTime();
            Utils.isListEmpty(completionAnswerSheetBean.getQuestions());
            mView.showTimeConsuming(createTime,nowTime,completionAnswerSheetBean.isAllSubmited(),endTime);
            mView.hideSwipeRefresh();
            mView.hideProgress();
        }
        // Closed outside the view check, so the dialog does not stay open when the view has gone.
        CommonDialogHelper.getInstance().hideProgress();
        // Runs after the view is filled. The student lists are refreshed in the background; the
        // answer map is refilled on the main thread when its async task reports back.
        setTeacherAnswer(completionAnswerSheetBean);
        getStudentInfo();
    }

    private void getStudentInfo() {
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                // The same 6 is passed to doTeaForceHandIn. RelationManager keeps the lists built
                // here, and onResult reads them.
                RelationManager.getInstance().getStudentInfoList(mTaskId, 6);
                return "done";
            }

            @Override
            protected void onResult(String result) {
                // Runs after call returns. Until then, getFinishStuList and getUnFinishStuList
                // return the previous lists, or null.
                mUnFinishStuList = RelationManager.getInstance().getUnFinishStuList();
                mFinishStuList = RelationManager.getInstance().getFinishStuList();
            }
        }.execute();
    }

    /**
     * Rebuilds teaSetAnswerMap in the async task's onResult, on the main thread where the view reads
     * and edits it, so getCurrentTeaAnswer sees the previous answers until then.
     */
    private void setTeacherAnswer(CompletionAnswerSheetBean completionAnswerSheetBean) {
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                // Nothing is done in the background; the task only moves the map rebuild into
                // onResult.
                return "";
            }

            @Override
            protected void onResult(String result) {
                List<CompletionSingle> questions = completionAnswerSheetBean.getQuestions();
                setCorrectAnswer(questions);
            }
        }.execute();

    }


    /**
     * Clears the map, then adds key i+1 for each question. For three questions the keys are 1, 2
     * and 3, each with a new ArrayList copy of that question's right answers, so later edits to
     * the map's lists leave the question beans unchanged. An empty question list leaves the map
     * empty.
     */
    private void setCorrectAnswer(List<CompletionSingle> questions) {
        this.teaSetAnswerMap.clear();
        if (!Utils.isListEmpty(questions)) {
            for (int i = 0; i < questions.size(); i++) {
                List<String> answerList = questions.get(i).getRightAnswer();

                int questionNum = i + 1;
                if (this.teaSetAnswerMap.containsKey(questionNum)) {
                    this.teaSetAnswerMap.get(questionNum).addAll(answerList);
                } else {
                    ArrayList<String> strings = new ArrayList<>();
                    strings.addAll(answerList);
                    this.teaSetAnswerMap.put(questionNum, strings);
                }
            }
        }
    }

    @Override
    public List<String> getCurrentTeaAnswer(int questionCodingNumber) {
        // Returns null when the number has no entry, for example before the first rebuild or for a
        // number past the question count.
        return teaSetAnswerMap.get(questionCodingNumber);
    }

    @Override
    public void setCurrentTeaAnswer(int questionCodingNumber, List<String> curAnswerList) {
        // Stores the caller's list itself, so later changes the caller makes to it show up in the
        // map and in the next set-answer request.
        teaSetAnswerMap.put(questionCodingNumber,curAnswerList);
    }


    @Override
    public void setRevising(String taskId) {
        // Uses the desktop id of the current view-pager position, whereas getTaskDetail uses
        // getUnDividerClassDesktopId.
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean(taskId, userId, desktopId, classRoomId);
        // The request is sent only while the view is attached. The progress shown here is hidden
        // again in setRevisingSuccess or setRevisingFailed.
        if (null != mView) {
            mView.showProgress();
            mCompletionCheckModel.setStartRevising(baseTaskDetailReqBean);
        }
    }

    @Override
    public void setRevisingSuccess() {
        if(null != mView){
            mView.hideSwipeRefresh();
            mView.hideProgress();
            mView.setRevisingSuccess();
        }
    }

    @Override
    public void getTaskDetailFailed(int errorCode, String msg, String code) {
        // Closed before the view check, so the dialog closes even after the view is detached.
        CommonDialogHelper.getInstance().hideProgress();
        if(null != mView){
            mView.hideSwipeRefresh();
            // Error code 431 shows the task-deleted state. Every other code goes to the shared
            // error handler, with a toast of the message and code as its fallback callback.
            if (errorCode == 431) {
                mView.showTaskDeleted();
            } else {
                HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, msg, code, new HttpCallBackHandleHelper.ErrorCodeCallBack() {
                    @Override
                    public void otherCallBack() {
                        ToastUtils.showShort("msg: " + msg + " code: " + errorCode);
                    }
                });
            }
        }
    }

    @Override
    public void setRevisingFailed(int errorCode, String msg, String code) {
        if(null != mView){
            mView.hideProgress();
            mView.hideSwipeRefresh();
            HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, msg, code, new HttpCallBackHandleHelper.ErrorCodeCallBack() {
                @Override
                public void otherCallBack() {
                    ToastUtils.showShort("msg: " + msg + " code: " + errorCode);
                }
            });
        }
    }

    @Override
    public boolean checkSetAnswerFinish(List<CompletionSingle> questions) {
        int invalidCount = 0;
        for (int i = 0; i < questions.size(); i++) {
            if (this.teaSetAnswerMap.containsKey(i + 1) && !Utils.isListEmpty(this.teaSetAnswerMap.get(i + 1))) {
                continue;
            }
            ++invalidCount;
        }
        if (questions.size() == invalidCount) {
            CommonDialogHelper.getInstance().setFirstButtonText("确认").setMsgContent("<font color='#333333' font-size='24px'>请至少设置一题答案！</font> ").setCallBackListener(null).showSingleDialog();
            return false;
        }
        if (invalidCount > 0) {
            ToastUtils.showShort(String.format(Locale.getDefault(), "还有%d题未设置答案！", invalidCount));
            mView.showUnFinishDialog(invalidCount);
            return false;
        }
        return true;

    }

    @Override
    public void setCorrectAnswer(String taskId) {
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        CompletionTeaSetAnswer completionTeaSetAnswer = new CompletionTeaSetAnswer(taskId,userId,desktopId,classRoomId,this.teaSetAnswerMap);
        mCompletionCheckModel.setCorrectAnswer(completionTeaSetAnswer);
    }

    @Override
    public void setAnswerSuccess() {
        ToastUtils.showShort("设置正确答案成功!");
        // The reload reaches setTeacherAnswer again, which rebuilds the map from the answers the
        // server now returns.
        this.getTaskDetail(mTaskId);

        if (mView != null) {
            mView.setAnswerSuccess();
        }
    }

    @Override
    public void getStudentAnswer(String studentId, boolean isCheck) {
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = XHSPUtil.getInt("teacher_userId");
        // The timestamp stored locally for this student goes into the request.
        long timestamp = SingleStuCompletionAnswerDaoHelper.newInstance().queryTimestamp(studentId);
        ChoiceTeaGetStuAnswerReqBean teaGetStuAnswerReqBean = new ChoiceTeaGetStuAnswerReqBean(studentId, userId, desktopId, 10, (timestamp));
        mCompletionCheckModel.getStudentAnswer(teaGetStuAnswerReqBean,isCheck);
    }

    @Override
    public void getStuAnswerSuccess(boolean isCheck) {
        // Student lists are refreshed only while the view is attached.
        if (null != mView) {
            mView.hideSwipeRefresh();
            getStudentInfo();
        }
    }

    @Override
    public void getCurrentRelation() {
        mSubItems = RelationManager.getInstance().getAllStudentClassItems();
    }

    @Override
    public ArrayList<StudentAnswerInfo> getFinishStuList() {
        return mFinishStuList;
    }

    @Override
    public ArrayList<StudentAnswerInfo> getUnFinishStuList() {
        return mUnFinishStuList;
    }

    @Override
    public void setAttachDetail(String materialId, boolean resource, String attachId, int adapterPosition) {
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(materialId);
        if (resource) {
            SocketSendMaterialBean socketSendMaterialBean = new SocketSendMaterialBean(materialId);
            MaterialInfoEntity entity = MaterialInfoEntityDaoHelper.newInstance().query(attachId);
            // A null entity means the material is not stored locally yet.
            if (null == entity) {
                getMaterialInfo(attachId,adapterPosition,taskDetail);
            } else {
                entity.setImages(entity.getImages());
                entity.setAudios(entity.getAudios());
                socketSendMaterialBean.setMaterialInfoEntity(entity);
                SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(socketSendMaterialBean).setMessageType(ISocketCode.CODE_ATTACH_MATERIAL).setMessageCreateByWwz();
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                setRelated(adapterPosition,taskDetail,entity.getType());
            }
        } else {
            SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(materialId).setMessageType(ISocketCode.CODE_CANCEL_ATTACH_MATERIAL).setMessageCreateByWwz();
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            setRelated(adapterPosition,taskDetail,0);
        }
        CompletionAnswerSheetEntity completionAnswerSheetEntity = CompletionAnswerSheetEntityDaoHelper.newInstance().query(mTaskId);
        if (null != completionAnswerSheetEntity) {
            // The stored answer sheet for mTaskId records attachId on attach and an empty string
            // on detach; nothing is written when no sheet is stored.
            completionAnswerSheetEntity.setAnswerSheetId(resource ? attachId : "");
            CompletionAnswerSheetEntityDaoHelper.newInstance().insert(completionAnswerSheetEntity);
        }
    }

    /**
     * isRelated receives the material type on attach and 0 on detach. The database is updated
     * before the adapter position is set on the object that is then sent.
     */
    private void setRelated(int adapterPosition, TaskDetail taskDetail, int isRelated) {
        taskDetail.setIsRelated(isRelated);
        TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
        taskDetail.setAdapterPosition(adapterPosition);
        ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info",taskDetail);
    }

    private void getMaterialInfo(String materialId, int adapterPosition, TaskDetail taskDetail) {
        // The success callback reads this field when it runs, not the parameter.
        this.mTaskDetail = taskDetail;
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        // The id is turned into a string and parsed back to the same int. This request uses the
        // constructor without a classroom id.
        String userId = XHSPUtil.getInt("teacher_userId") + "";
        BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean(materialId, Integer.parseInt(userId), desktopId);
        mView.showProgress();
        CreateTaskHelper.getInstance().getMaterialDetail(baseTaskDetailReqBean, new CreateTaskHelper.IGetMaterialDetailListener() {
            @Override
            public void getMaterialDetailSuccess(MaterialInfoEntity materialInfoEntity) {
                if (mView != null) {
                    mView.hideProgress();
                    // Storing the material means the next attach with this id finds it in
                    // setAttachDetail and broadcasts it directly.
                    MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity,materialInfoEntity.getType());
                    setRelated(adapterPosition,mTaskDetail,materialInfoEntity.getType());
                    mView.getMaterialSuccess(materialInfoEntity);
                }
            }

            @Override
            public void getMaterialDetailFailed(int errorCode, String msg, String errorResult) {
                if (mView != null) {
                    mView.hideProgress();
                    HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, msg, errorResult, new HttpCallBackHandleHelper.ErrorCodeCallBack() {
                        @Override
                        public void otherCallBack() {
                            ToastUtils.showShort("获取失败！code: " + errorCode + " msg: " + msg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void doForceHandIn(String taskId) {
        BaseTeaReqBean reqBean= new BaseTeaReqBean(taskId);
        // On failure the shared error handling runs even when the view is detached; only the view
        // notification checks mView.
        TeaForceHandInManager.getInstance().doTeaForceHandIn(6, reqBean, new TeaForceHandInManager.TeaForceHandInListener() {
            @Override
            public void onSuccess(Object o) {
                if(null != mView){
                    mView.forceHandInSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, String msg, String code) {
                HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, msg, code, new HttpCallBackHandleHelper.ErrorCodeCallBack() {
                    @Override
                    public void otherCallBack() {
                        ToastUtils.showShort("msg: " + msg + " code: " + errorCode);
                    }
                });
                if(null != mView){
                    mView.forceHandInFailed();
                }
            }
        });

    }



    public void decideNeedDownload(String taskId, MaterialInfoEntity materialInfoEntity) {
        // Audio details come from the task detail stored under the material id when there is one,
        // including its memo. Otherwise they come from the material's first audio with an empty
        // memo, and that branch needs at least one entry in getAudios(). The download service is
        // started in both cases.
        String materialId = materialInfoEntity.getMaterialId();
        String audioUrl;
        String localAudioPath;
        String memo;
        long timeLength;
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(materialId);
        if (taskDetail != null) {
            audioUrl = taskDetail.getContent();
            localAudioPath = taskDetail.getLocalAudioPath();
            timeLength = taskDetail.getTimeLength();
            memo = taskDetail.getMemo();
        } else {
            MaterialInfoDetailEntity materialInfoDetailEntity = materialInfoEntity.getAudios().get(0);
            audioUrl = materialInfoDetailEntity.getAudioUrl();
            localAudioPath = materialInfoDetailEntity.getLocalAudioPath();
            timeLength = materialInfoDetailEntity.getTimeLength();
            memo = "";
        }
        DownLoadAudioIntentService.startDownloadService(taskId, materialId, memo, audioUrl, localAudioPath, timeLength);
    }
}
