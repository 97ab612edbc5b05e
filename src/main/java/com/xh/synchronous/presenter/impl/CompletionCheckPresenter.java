/*
 * Drives a screen that loads a task's answer sheet, lets the teacher set correct answers, and
 * tracks which students have handed in. getTaskDetail builds a request for either the teacher or
 * the student side, and the model reports back through getTaskSuccess or getTaskDetailFailed. On
 * success the sheet goes to the view and is broadcast over the socket, the per-question answer map
 * is rebuilt, and the finished and unfinished student lists are reloaded. The view edits
 * teaSetAnswerMap through getCurrentTeaAnswer and setCurrentTeaAnswer, checkSetAnswerFinish
 * validates it, and setCorrectAnswer(String) sends it, with a successful save reloading the task.
 * Attaching or detaching material, revising and forced hand-in are separate request and callback
 * pairs.
 */
package com.xh.synchronous.presenter.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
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
import com.xh.common.clientrole.RoleJudgmentHelper;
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
import com.xh.synchronous.presenter.ICompletionCheckPresenter;
import com.xh.input.tea.teacher.ui.ICompletionCheckView;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaGetStuAnswerReqBean;
import com.xh.tea.completion.bean.requestbean.CompletionTeaSetAnswer;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Callbacks from the model and helpers can arrive after the view is gone, so most of them check
 * mView for null before touching it, and some also skip their later steps when it is null.
 */
public class CompletionCheckPresenter extends XhBasePresenter<ICompletionCheckView>
        implements ICompletionCheckPresenter {

    //ui
    private ArrayList<ClassRoomStuListBean> mSubItems;
    /**
     * Both lists stay null until the first getStudentInfo result arrives, so their getters return
     * null before then.
     */
    private ArrayList<StudentAnswerInfo> mUnFinishStuList;
    private ArrayList<StudentAnswerInfo> mFinishStuList;

    //model
    private ICompletionCheckModel mCompletionCheckModel;
    //basic
    CompletionAnswerSheetBean answerSheetBean;
    /**
     * Set by getTaskDetail and reused by the student-list load, the reload after saving answers,
     * and the sheet lookup in setAttachDetail, so getTaskDetail has to run before any of those.
     */
    private String mTaskId;
    private TaskDetail mTaskDetail;

    /**
     * Remembered so that setAnswerSuccess can reload with the same teacher or student request
     * branch.
     */
    boolean isTeacher;
    /**
     * Keys are 1-based question numbers: the question at list index 0 is stored under key 1.
     */
    private HashMap<Integer,List<String>> teaSetAnswerMap = new HashMap<>();

    //1 教师端 2 教师端简洁版本 3 学生端 4 助教 5 助教简洁版本
    private int mUserRole;

    /**
     * The role is worked out once in the constructor and is not recomputed afterwards.
     */
    public int getUserRole() {
        return mUserRole;
    }

    /**
     * Example: a teacher client that is an assistant on the simple app gets 5, and a non-assistant
     * teacher on the full app gets 1; any non-teacher client gets 3 whatever its other flags are.
     */
    public CompletionCheckPresenter() {
        mCompletionCheckModel = new CompletionCheckModel(this);
        if(RoleJudgmentHelper.getInstance().isTeacherClient()) {
            if(RoleJudgmentHelper.getInstance().isAssistant()){
                mUserRole = RoleJudgmentHelper.getInstance().isSimpleApp() ? 5 : 4;
            }else {
                mUserRole =  RoleJudgmentHelper.getInstance().isSimpleApp() ? 2 : 1;
            }
        }else {
            mUserRole = 3;
        }
    }

    @Override
    public void getTaskDetail(String taskId, boolean isTeacher) {
        mTaskId = taskId;
        this.isTeacher = isTeacher;
        // When offline the method returns before sending a request, but mTaskId and isTeacher have
        // already been updated, so a later reload uses the new values.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()){
            mView.hideProgress();
            mView.hideSwipeRefresh();
            return;
        }
        BaseTaskDetailReqBean createBean = null;
        // The teacher side uses the undivided class desktop id and the stored teacher id. The
        // student side fills the same slots from the student classroom config, and the desktop
        // slot receives getSynTeaDesktopId().
        if (isTeacher) {
            String desktopId = ClassRoomConfig.getInstance().getUnDividerClassDesktopId();
            int teaId = XHSPUtil.getInt("teacher_userId");
            String classId = ClassRoomConfig.getInstance().getClassRoomId();
            createBean = new BaseTaskDetailReqBean(taskId, teaId, desktopId, classId);
        } else {
            int teaId = StudentClassRoomConfig.getInstance().getSynTeaId();
            String classId = StudentClassRoomConfig.getInstance().getClassRoomId();
            String stuId = StudentClassRoomConfig.getInstance().getSynTeaDesktopId();
            createBean = new BaseTaskDetailReqBean(taskId, teaId, stuId, classId);
        }
        // This global progress dialog is hidden again in getTaskSuccess or getTaskDetailFailed.
        CommonDialogHelper.getInstance().showProgress(true);
        mCompletionCheckModel.getCompletionTaskDetail(createBean);
    }

    /**
     * The view updates and the socket broadcast only happen while a view is attached. The dialog
     * is hidden, the answer map rebuilt and the student lists reloaded in every case.
     */
    @Override
    public void getTaskSuccess(CompletionAnswerSheetBean answerSheetBean, MaterialInfoEntity infoEntity, int position) {
        this.answerSheetBean = answerSheetBean;
        if (null != mSubItems && 0 != mSubItems.size()) {
            mSubItems.size();
        }
        List<CompletionSingle> question = answerSheetBean.getQuestions();
        if (mView != null) {
            mView.setRefreshUi(answerSheetBean.isSetAnswer(),answerSheetBean.isModifyStart());
            // Material is shown only when an entity came back and the position is not -1.
            if (infoEntity != null && position != -1) {
                mView.showMaterialInfo(infoEntity);
            }
            mView.showCompletionData(question,answerSheetBean.getEachRowNum());
            mView.showTimeAndPoints(answerSheetBean.getTime(), answerSheetBean.getScore());
            long nowTime = answerSheetBean.getNowTime();
            long createTime = answerSheetBean.getCreateTime();
            long endTime = answerSheetBean.getEndTime();
            Utils.isListEmpty(answerSheetBean.getQuestions());
            mView.showTimeConsuming(createTime,nowTime,answerSheetBean.isAllSubmited(),endTime);
            mView.hideSwipeRefresh();
            mView.hideProgress();
            sendData();
        }
        CommonDialogHelper.getInstance().hideProgress();
        setTeacherAnswer(answerSheetBean);
        getStudentInfo();
    }

    /**
     * Broadcasts whichever sheet getTaskSuccess stored last to every client; before the first
     * success answerSheetBean is still null.
     */
    public void sendData(){
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(answerSheetBean);
        socketMessage.setMessageType(ISocketCode.CODE_SYN_COMPLETION_CHECK_DATA);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * call() asks RelationManager to fetch the students for mTaskId using the same 6 that
     * doForceHandIn passes. onResult() then copies its finished and unfinished lists into this
     * presenter's fields.
     */
    private void getStudentInfo() {
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                RelationManager.getInstance().getStudentInfoList(mTaskId, 6);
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
     * call() does no work and returns an empty string; the task exists only so that the map is
     * rebuilt in onResult.
     */
    private void setTeacherAnswer(CompletionAnswerSheetBean answerSheetBean) {
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                return "";
            }

            @Override
            protected void onResult(String s) {
                // Rebuilt on the main thread, where the view reads and edits the map.
                List<CompletionSingle> question = answerSheetBean.getQuestions();
                setCorrectAnswer(question);
            }
        }.execute();
    }

    /**
     * The map is cleared first, so answers from an earlier load never survive; a null or empty
     * list leaves it empty. Each question's right answers are copied into a new list, so later
     * edits through setCurrentTeaAnswer or the view do not write into the bean's own lists.
     */
    private void setCorrectAnswer(List<CompletionSingle> singleCompletionDbList){
        teaSetAnswerMap.clear();
        if(Utils.isListEmpty(singleCompletionDbList)){
            return;
        }
        for(int i = 0 ; i < singleCompletionDbList.size() ; i ++){
            List<String> stringList = singleCompletionDbList.get(i).getRightAnswer();
            if(teaSetAnswerMap.containsKey(i+1)){//包含这个key
                teaSetAnswerMap.get(i+1).addAll(stringList);
            }else {//不包含这个key
                List<String> temp =  new ArrayList<>();
                temp.addAll(stringList);
                teaSetAnswerMap.put(i+1,temp);
            }
        }
    }

    /**
     * Returns null for a question number that has no entry; the number is 1-based, matching the
     * keys built in setCorrectAnswer(List).
     */
    @Override
    public List<String> getCurrentTeaAnswer(int questionNum){
        return teaSetAnswerMap.get(questionNum);
    }

    /**
     * Stores the caller's list as it is, replacing any earlier entry for that question number.
     */
    @Override
    public void setCurrentTeaAnswer(int questionNum,List<String> temp){
        teaSetAnswerMap.put(questionNum,temp);
    }



    /**
     * Unlike getTaskDetail, the desktop id here comes from the current view pager position. The
     * result arrives through setRevisingSuccess or setRevisingFailed.
     */
    @Override
    public void setRevising(String taskId) {
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teaId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        BaseTaskDetailReqBean createBean = new BaseTaskDetailReqBean(taskId, teaId, desktopId, classRoomId);
        mView.showProgress();
        mCompletionCheckModel.setStartRevising(createBean);
    }

    @Override
    public void setRevisingSuccess() {
        if (mView != null) {
            mView.hideSwipeRefresh();
            mView.hideProgress();
            mView.setRevisingSuccess();
        }
    }

    /**
     * The progress dialog is hidden even when the view is gone; after that, a missing view ends
     * the method. Code 431 shows the deleted-task state instead of the general error handling.
     */
    @Override
    public void getTaskDetailFailed(int code, String msg, String desc) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.hideSwipeRefresh();
        } else{
            return;
        }
        if (code == 431){
            mView.showTaskDeleted();
            return;
        }
        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, desc, () -> {
            ToastUtils.showShort("msg: " + msg + " code: " + code);
        });
    }

    @Override
    public void setRevisingFailed(int code, String msg, String desc) {
        if (mView != null) {
            mView.hideProgress();
            mView.hideSwipeRefresh();
            HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, desc, () -> {
                ToastUtils.showShort("msg: " + msg + " code: " + code);
            });
        }
    }

    /**
     * Counts the questions that have no entry or an empty list. Example: with 3 questions where
     * key 1 holds an answer, key 2 is empty and key 3 is missing, size is 2, so a toast and the
     * unfinished dialog appear and the method returns false. If no question has an answer, a
     * single confirm dialog appears instead; an empty list also takes that branch, because 0
     * equals 0.
     */
    @Override
    public boolean checkSetAnswerFinish(List<CompletionSingle> list) {
        int size = 0;
        for(int i = 0;i < list.size();i++){
            if(!teaSetAnswerMap.containsKey(i+1) || Utils.isListEmpty(teaSetAnswerMap.get(i+1))){
                size++;
            }
        }
        if(list.size() == size){
            CommonDialogHelper.getInstance().
                    setFirstButtonText("确认").
                    setMsgContent("<font color='#333333' font-size='24px'>请至少设置一题答案！</font> ").
                    setCallBackListener(null).
                    showSingleDialog();
            return false;
        }else if(size > 0){
            ToastUtils.showShort(String.format(Locale.getDefault(),"还有%d题未设置答案！",size));
            mView.showUnFinishDialog(size);
            return false;
        }
        return true;
    }

    /**
     * Sends the whole map exactly as it stands; any check on it is left to checkSetAnswerFinish.
     */
    @Override
    public void setCorrectAnswer(String taskId) {
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teaId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        CompletionTeaSetAnswer teaSetAnswer = new CompletionTeaSetAnswer(taskId,teaId,desktopId,classRoomId,teaSetAnswerMap);
        mCompletionCheckModel.setCorrectAnswer(teaSetAnswer);
    }

    /**
     * The reload goes through getTaskDetail with the stored id and flag, which rebuilds the map
     * from the answers the server now returns.
     */
    @Override
    public void setAnswerSuccess() {
        ToastUtils.showShort("设置正确答案成功!");
        getTaskDetail(mTaskId, isTeacher);
        if (mView != null) {
            mView.setAnswerSuccess();
        }
    }

    /**
     * The timestamp stored locally for this student is passed along with the fixed value 10.
     * Unlike the other teacher requests, no classroom id is sent.
     */
    @Override
    public void getStudentAnswer(String studentId, boolean isAll) {
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teaId = XHSPUtil.getInt("teacher_userId");
        long timestamp = 0;
        timestamp = SingleStuCompletionAnswerDaoHelper.newInstance().queryTimestamp(studentId);
        ChoiceTeaGetStuAnswerReqBean getStuAnswerSheetBean = new ChoiceTeaGetStuAnswerReqBean(studentId, teaId, desktopId, 10, timestamp);
        mCompletionCheckModel.getStudentAnswer(getStuAnswerSheetBean,isAll);
    }

    /**
     * The student lists are refreshed only while a view is attached.
     */
    @Override
    public void getStuAnswerSuccess(boolean isAll) {
        if (mView != null) {
            mView.hideSwipeRefresh();
            getStudentInfo();
        }
    }

    /**
     * Caches the classroom's student items; no other method in this class reads them.
     */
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

    /**
     * Fetches material that is not stored locally. On success it saves the material under its
     * type, marks the task detail as related with that type, and hands the material to the view.
     * No attach socket message is sent on this path.
     */
    private void getMaterialInfo(String materialId, final int positionInDeskTopAdapter, TaskDetail taskDetail) {
        mTaskDetail = taskDetail;
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teaId = XHSPUtil.getInt("teacher_userId");
        BaseTaskDetailReqBean createBean = new BaseTaskDetailReqBean(materialId, teaId, desktopId);
        mView.showProgress();
        CreateTaskHelper.getInstance().getMaterialDetail(createBean, new CreateTaskHelper.IGetMaterialDetailListener() {
            @Override
            public void getMaterialDetailSuccess(MaterialInfoEntity infoEntity) {
                if (mView != null) {
                    mView.hideProgress();
                    MaterialInfoEntityDaoHelper.newInstance().insert(infoEntity, infoEntity.getType());//存储获取到的物料
                    setRelated(positionInDeskTopAdapter,mTaskDetail,infoEntity.getType());
                    mView.getMaterialSuccess(infoEntity);
                }
            }

            @Override
            public void getMaterialDetailFailed(int code, String msg, String desc) {
                if (mView != null) {
                    mView.hideProgress();
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, desc, () -> {
                        ToastUtils.showShort("获取失败！code: " + code + " msg: " + msg);
                    });
                }
            }
        });
    }

    /**
     * When attaching, locally stored material is broadcast at once; otherwise it is fetched first
     * through getMaterialInfo. Detaching broadcasts a cancel and marks the detail as related with
     * 0. In both cases the locally stored sheet for mTaskId then records the material id, or ""
     * after a detach.
     */
    @Override
    public void setAttachDetail(String taskDetailId, boolean isMaterial, String materialId,int position) {
        TaskDetail taskDetail= TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskDetailId);
        if(isMaterial){
            SocketSendMaterialBean socketSendMaterialBean = new SocketSendMaterialBean(taskDetailId);
            MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(materialId);
            if (materialInfoEntity == null) {
                //本地没有物料时先从服务端获取
                getMaterialInfo(materialId,position,taskDetail);
            } else {
                materialInfoEntity.setImages(materialInfoEntity.getImages());
                materialInfoEntity.setAudios(materialInfoEntity.getAudios());
                socketSendMaterialBean.setMaterialInfoEntity(materialInfoEntity);
                SocketMessage socketMessage = SocketMessage.getInstance().
                        setDataBean(socketSendMaterialBean).
                        setMessageType(ISocketCode.CODE_ATTACH_MATERIAL).
                        setMessageCreateByWwz();
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                setRelated(position,taskDetail,materialInfoEntity.getType());
            }
        }else{
            SocketMessage socketMessage = SocketMessage.getInstance().
                    setDataBean(taskDetailId).
                    setMessageType(ISocketCode.CODE_CANCEL_ATTACH_MATERIAL).
                    setMessageCreateByWwz();
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            setRelated(position,taskDetail,0);
        }
        CompletionAnswerSheetEntity completionAnswerSheetEntity = CompletionAnswerSheetEntityDaoHelper.newInstance().query(mTaskId);
        if (completionAnswerSheetEntity != null) {
            completionAnswerSheetEntity.setAnswerSheetId(!isMaterial ? "" : materialId);
            CompletionAnswerSheetEntityDaoHelper.newInstance().insert(completionAnswerSheetEntity);
        }
    }

    /**
     * isRelated is written to the database first; the adapter position is set after that update
     * and travels with the broadcast so the desktop adapter knows which item to refresh.
     */
    private void setRelated(int position,TaskDetail taskDetail,int isRelatedMaterial){
        taskDetail.setIsRelated(isRelatedMaterial);
        TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
        taskDetail.setAdapterPosition(position);
        ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", taskDetail);
    }

    /**
     * Uses the same 6 as getStudentInfo. On failure the error is handled even when the view is
     * gone, but the view is told only while it is attached.
     */
    @Override
    public void doForceHandIn(String taskId) {
        BaseTeaReqBean baseTeaReqBean = new BaseTeaReqBean(taskId);
        TeaForceHandInManager.getInstance().doTeaForceHandIn(6, baseTeaReqBean, new TeaForceHandInManager.TeaForceHandInListener() {
            @Override
            public void onSuccess(Object o) {
                if(mView != null){
                    mView.forceHandInSuccess();
                }
            }

            @Override
            public void onFailed(int code, String msg, String desc) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, desc, () -> {
                    ToastUtils.showShort("msg: " + msg + " code: " + code);
                });
                if(mView != null){
                    mView.forceHandInFailed();
                }
            }
        });
    }
}
