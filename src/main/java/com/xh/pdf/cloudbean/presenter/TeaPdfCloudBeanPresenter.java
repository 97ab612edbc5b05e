/*
 * Runs the teacher side of a cloud-bean PDF task on top of SamePdfCloudBeanPresenter. It loads the
 * task detail, drives a count timer, and sends correction, mark, comment, force-hand-in and
 * press-reminder requests through CloudBeanReqManager. It also broadcasts socket messages so
 * student screens follow the teacher. cloudBeanView is set in attach and cleared in detach, so
 * callbacks that can arrive late check it first. onViewInit registers the server message listener
 * and onDestroy removes it and destroys the timer. The timer is only built from loadCloudBean's
 * success path, and the onComment flag decides whether the teacher's page sync runs.
 */
package com.xh.pdf.cloudbean.presenter;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.bean.CorrectTaskExtra;
import com.xh.commbean.CommentMsgBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.common.base.BaseResBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.helper.HandWritingViewHelperUtil;
import com.xh.common.helper.UncompletedStudentDataHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ViewHandler;
import com.xh.pdf.cloudbean.bean.AnswersBean;
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean;
import com.xh.pdf.doc.homework.bean.req.DocCommentBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanForceHandInReqBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanPressParam;
import com.xh.pdf.cloudbean.bean.req.CloudBeanTeaCommentReqBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanTeaMarkStuReqBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanUpdatePreCommentReqBean;
import com.xh.pdf.cloudbean.bean.res.CloudBeanDetailResBean;
import com.xh.pdf.cloudbean.bean.res.CloudBeanGetDocumentAnswerResBean;
import com.xh.pdf.doc.homework.bean.res.DocStuStatusChangeMsg;
import com.xh.pdf.cloudbean.bean.res.CloudBeanStudentListResBean;
import com.xh.pdf.cloudbean.manager.CloudBeanReqManager;
import com.xh.pdf.cloudbean.manager.CloudBeanReqManager2;
import com.xh.pdf.cloudbean.ui.ITeaCloudBeanView;
import com.xh.pdf.cloudbean.weiget.CloudBeanCountTimer;
import com.xh.pdf.http.bean.shared.ExtendBean;
import com.xh.pdf.ui.impl.IPdfView;
import com.xh.pdf.utils.PdfDialogUtils;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.player.util.StringUtils;
import com.xh.responsebean.UnCompletedStudentResponseData;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * 描述：老师云豆
 */
public class TeaPdfCloudBeanPresenter extends SamePdfCloudBeanPresenter implements CloudBeanCountTimer.ITimeChangeCallBack {
    private final static String TAG = TeaPdfCloudBeanPresenter.class.getSimpleName();
    /**
     * Values returned by getCloudBeanMode, which tests review first, then the correct-center role,
     * then the course-maker role, then the two app checks, and falls back to MODE_CLASS.
     */
    public static final int MODE_CLASS = 0;
    public static final int MODE_REVIEW = 1;
    public static final int MODE_CORRECT = 2;
    public static final int MODE_MAKER = 3;
    public static final int MODE_CLOUD_CLASS_ROOM = 4;

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes. It is the limit handed to
     * CloudBeanCountTimer, and onDurationChange shows fixed text instead of a clock at or past it.
     */
    public static final int MAX_DURATION = 30 * 60 * 1000;

    /**
     * True from a successful startComment download until stopComment. It changes only through
     * setOnComment, which also refreshes the view, and it gates isSyncing and the
     * handwriting-change notices.
     */
    private boolean onComment;
    /**
     * Set to true only by countTimeComplete and never set back to false here. Once set,
     * setCloudBeanDetailResBean shows the forced hand-in state and initCountTime completes the
     * timer at once.
     */
    private boolean allStuSubmit = false;

    /**
     * The answer being commented on. studentEnter replays it to late joiners, and stopComment does
     * nothing while it is null.
     */
    private CloudBeanAnswerBean currentAnswerBean;

    /**
     * The same object as mView, cast in attach and nulled in detach.
     */
    private ITeaCloudBeanView cloudBeanView;

    /**
     * 带有答案卡的滑动菜单 是否打开
     */
    private boolean answerCardVisible = false;

    /**
     * Seeded from the server's press counts in setCloudBeanDetailResBean, then raised by one on
     * each successful pressDelivery of the matching type.
     */
    private int toDoPressForDeliveryTimes = 0;
    private int toCorrectPressForDeliveryTimes = 0;

    /**
     * Passed to getCloudBeanDetail, so it must be set before loadCloudBean for the request to
     * carry it.
     */
    private CorrectTaskExtra correctTaskExtra;

    /**
     * Null in review, when opened from the prepare desktop, and before loadCloudBean succeeds, so
     * every use of it is guarded.
     */
    private CloudBeanCountTimer cloudBeanCountTimer;

    /**
     * Both role flags are read once, when the presenter is built.
     */
    private final boolean isCorrectMode = RoleJudgmentHelper.getInstance().isCorrectCenter();
    private final boolean isMakerMode = RoleJudgmentHelper.getInstance().isCourseMakerCenter();

    /**
     * Order decides the result. A reviewing teacher who also holds the correct-center role gets
     * MODE_REVIEW, because review is tested first.
     */
    public int getCloudBeanMode(){
        if(isReview()){
            return MODE_REVIEW;
        }
        if(isCorrectMode){
            return MODE_CORRECT;
        }
        if(isMakerMode){
            return MODE_MAKER;
        }
        if(RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isYunKeTangApp()){
            return MODE_CLOUD_CLASS_ROOM;
        }
        return MODE_CLASS;
    }

    public void setAnswerCardVisible(boolean visible){
        this.answerCardVisible = visible;
    }

    public boolean isAnswerCardVisible(){
        return answerCardVisible;
    }

    /**
     * Returns false before attach and after detach, because cloudBeanView is null then.
     */
    private boolean isReview(){
        if(cloudBeanView != null){
            return cloudBeanView.isReview();
        }
        return false;
    }

    private boolean isAllStuSubmit(){
        return allStuSubmit;
    }
    private void setAllStuSubmit(boolean allStuSubmit){
        this.allStuSubmit = allStuSubmit;
    }

    private void increaseToDoPressForDeliveryTimes(){
        toDoPressForDeliveryTimes++;
    }

    private void increaseToCorrectPressForDeliveryTimes(){
        toCorrectPressForDeliveryTimes++;
    }

    /**
     * Overwrites both press counters with the server's counts. If the task has ended (isEnd 1) or
     * all students have submitted, it shows the forced hand-in state. Only an ended task also
     * hides continue-answer: with isEnd 0 and allStuSubmit true, hand-in is shown but continue
     * stays.
     */
    private void setCloudBeanDetailResBean(CloudBeanDetailResBean cloudBeanDetailResBean) {
        toDoPressForDeliveryTimes = cloudBeanDetailResBean.getData().getPressHandCount();
        toCorrectPressForDeliveryTimes = cloudBeanDetailResBean.getData().getPressCorrectCount();

        if(cloudBeanDetailResBean.getData().getIsEnd() == 1 || allStuSubmit){
            cloudBeanView.updateAlreadyForceHandIn();
            if(cloudBeanDetailResBean.getData().getIsEnd() == 1){
                cloudBeanView.hideAnswerContinue();
            }
        }
    }

   public int getToDoPressForDeliveryTimes(){
        return toDoPressForDeliveryTimes;
   }

    public int getToCorrectPressForDeliveryTimes(){
        return toCorrectPressForDeliveryTimes;
    }

    private void updateAlreadyForceHandIn() {
        cloudBeanView.updateAlreadyForceHandIn();
    }

    public boolean isOnComment(){
        return onComment;
    }
    /**
     * Keeps the flag and the view's comment indicator in step, so it needs a non-null view.
     */
    private void setOnComment(boolean onComment){
        this.onComment = onComment;
        cloudBeanView.updateCommentStatus(onComment);
    }

    private void setCurrentAnswerBean(CloudBeanAnswerBean currentAnswerBean){
        this.currentAnswerBean = currentAnswerBean;
    }

    /**
     * Uses the constructor argument rather than cloudBeanView, because that field is only assigned
     * in attach. The sync type is therefore fixed before any view is attached.
     */
    public TeaPdfCloudBeanPresenter(ITeaCloudBeanView teaCloudBeanView) {
        super(teaCloudBeanView);
        if (teaCloudBeanView.isReview()) {
            getPdfSynBean().setType(10);//轮播
        } else {
            getPdfSynBean().setType(1);//同步
        }
    }

    @Override
    public void attach(IPdfView mView) {
        super.attach(mView);
        // attach requires the view to implement ITeaCloudBeanView; any other IPdfView fails this
        // cast.
        cloudBeanView = (ITeaCloudBeanView)mView;
    }

    @Override
    public void detach() {
        super.detach();
        cloudBeanView = null;
    }

    @Override
    public void onViewInit() {
        super.onViewInit();

        coverDataManager.setTipVisible(false);

        // Paired with the removal in onDestroy; without it the listener would keep this presenter
        // reachable after the screen closes.
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(handlerListener);

    }


    @Override
    public boolean isSyncing(){
        // Callers that need the base flag alone, such as studentGetSyncData and stopComment, call
        // super.isSyncing directly.
        return super.isSyncing() && isOnComment();//有两套同步机制，这里只在讲评时同步
    }

    @Override
    public void studentGetSyncData(Object obj) {
        // Uses the base sync flag, so recovery data goes out to a student even when no comment is
        // running.
        if(super.isSyncing()){
            sendStuSynData((ClassRoomTaskSyncRecovery)obj);
        }
    }

    /**
     * Brings one newly entered student up to date in three steps: timer state, comment start if
     * commenting, and a full page sync if syncing.
     */
    @Override
    public void studentEnter(Object obj) {

        if(cloudBeanView.getIsFromPrepareDeskTop()){
            return;
        }

        if(null == obj) return;

        if(mViewIsNull()){
            return;
        }

        // The student id comes from obj's string form. If parsing fails, the -1 sentinel stays and
        // the method returns; for example "1024" gives 1024 and goes on.
        int stuId = -1;
        try {
            stuId = Integer.parseInt(obj.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        if(stuId == -1){
            return;
        }


        //学生进入 需要发送 计时器状态
        if(cloudBeanCountTimer != null){
            // Sends only a pause or resume code, so the joiner's timer matches the teacher's.
            SocketMessage socketMessage = obtainCountTimeStatusMsg(cloudBeanCountTimer.isPause());
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, stuId);
        }



        if(isOnComment()){

            // Replays the comment start so the joiner shows the same student's answer that the
            // class is viewing.
            if(currentAnswerBean != null){
                SocketMessage socketMessage = obtainSendCommentStartMsg(currentAnswerBean);
                StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, stuId);
            }
        }

        if(isSyncing()){
            String handleStu = (String) obj;
            PdfSyncBean pdfSyncBean = getPdfSynBean();
            // Command 6 with an empty sync string, full teacher strokes, scroll position and zoom
            // lets the joiner rebuild the page in one message.
            pdfSyncBean.setCommand(6);
            pdfSyncBean.setSyncStr("");
            pdfSyncBean.setHandwriting(cloudBeanView.getTeaHandWritingViewFullStrokes());//全量svg。
            pdfSyncBean.setPdfScrollBean(getScrollBean());
            pdfSyncBean.setTeaScale(cloudBeanView.getInitZoom());
            SocketMessage createMessage = new SocketMessage();
            createMessage.setMessageCreateByCanvas();
            createMessage.setDataBean(pdfSyncBean);
            createMessage.setMessageType(ISocketCode.CODE_SYNC_PDF);
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(createMessage,
                    Integer.parseInt(handleStu));
            LogUtils.d("chf","老师发送所有数据 "+createMessage.toString());
            // getPdfSynBean hands back a shared bean, so the full strokes, draft and sync string
            // are blanked after sending and do not ride along in later sync messages.
            pdfSyncBean.setHandwriting("");
            pdfSyncBean.setDraftHw("");
            pdfSyncBean.setSyncStr("");

            ZhLog.logppt("学生:" + handleStu + "进入!");
        }
    }

    /**
     * Called from loadCloudBean's success, after setCloudBeanDetailResBean, so allStuSubmit
     * already reflects the server state when it is checked here.
     */
    private void initCountTime() {
        if(cloudBeanView.getIsFromPrepareDeskTop()){
            return;
        }
        if(isReview()){
            return;
        }
        cloudBeanCountTimer = new CloudBeanCountTimer(getPdfTaskId(), MAX_DURATION);
        cloudBeanCountTimer.setTimeChangeCallBack(this);

        // When all students have submitted, the timer is completed right away and none of the
        // resume logic runs.
        if(isAllStuSubmit()){
            doCountTimeComplete();
            return;
        }

        if(cloudBeanCountTimer.isComplete()){
            cloudBeanView.hideCountTimeDrawableVisible();
            onDurationChange(cloudBeanCountTimer.getDuration());
        }else{
            // The timer resumes unless it is paused while a class is running. Paused and in class,
            // it stays paused; paused and out of class, it resumes. The view gets the pause value
            // read before any resume.
            boolean pause = cloudBeanCountTimer.isPause();
            if(!pause || !UpClassStateHelper.isUpClass()){
                cloudBeanCountTimer.resume();
            }
            cloudBeanView.updateTimeCountStatus(pause);
            onDurationChange(cloudBeanCountTimer.getDuration());
        }
    }

    /**
     * Applies pause or resume locally, then broadcasts the same state to every student. It does
     * nothing in review or when no timer exists.
     */
    public void toggleCountTime(boolean pause) {
        if(isReview() || cloudBeanCountTimer == null){
            return;
        }

        if(pause){
            cloudBeanCountTimer.pause();
        }else{
            cloudBeanCountTimer.resume();
        }
        SocketMessage socketMessage = obtainCountTimeStatusMsg(pause);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);

    }

    /**
     * The message carries only a type code and no data bean; students tell pause from resume by
     * the code alone.
     */
    private SocketMessage obtainCountTimeStatusMsg(boolean  pause){
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        if(pause){
            socketMessage.setMessageType(ISocketCode.CODE_TEA_CLOUD_BEAN_PAUSE);
        }else{
            socketMessage.setMessageType(ISocketCode.CODE_TEA_CLOUD_BEAN_RESUME);
        }

        return socketMessage;
    }


    @Override
    public void onDestroy() {
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(handlerListener);
        // Saves the current page before the timer is destroyed.
        saveCurPages(getCurPage());

        if(cloudBeanCountTimer != null){
            cloudBeanCountTimer.destroy();
        }
    }

    /**
     * Consumes two server message types, returning true for them and false for all others. Parsing
     * and the view update run on the main thread, and the new-message badge grows only when the
     * message's task id equals this task's id.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener handlerListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            boolean isHandled = false;
            if(1011010 == socketMessage.getType() || 1011011 == socketMessage.getType()){
                isHandled = true;
                ViewHandler.runOnMain(() -> {
                    if(cloudBeanView == null){
                        return;
                    }
                    DocStuStatusChangeMsg cloudBeanStuStatusChangeMsg = GsonUtil.fromJson(DocStuStatusChangeMsg.class, socketMessage.getData());
                    if(cloudBeanStuStatusChangeMsg != null && getPdfTaskId().equals(cloudBeanStuStatusChangeMsg.getTaskId())){
                        cloudBeanView.increaseNewMsgCount();
                    }
                });
            }
            return isHandled;
        }
    };

    /**
     * The timer calls this with elapsed milliseconds. For example, 1,799,999 is formatted by
     * TimeUtil.getGapTime, while 1,800,000 or more shows the fixed over-thirty-minutes text.
     */
    @Override
    public void onDurationChange(long duration) {
        if(cloudBeanView != null){
            if(duration >= MAX_DURATION){
                cloudBeanView.refreshTimeCount("超过30分钟");
            }else{
                String timeStr = TimeUtil.getGapTime(duration);
                cloudBeanView.refreshTimeCount(timeStr);
            }
        }
    }

    @Override
    public void onTimeOut() {
        if(cloudBeanView != null){
            cloudBeanView.hideCountTimeDrawableVisible();
        }
    }

    /**
     * Downloads the student's answer, the teacher's correction and the student's modification
     * strokes. On success it redraws both layers from scratch and re-checks the cover pages.
     * passedStatus is only carried into the retry, which repeats the call with the same arguments.
     */
    public void restoreStrokes(boolean passedStatus, String stuAnswerStrokeUrl, String teaCorrectStrokeUrl, String studentModifyUrl) {

        CommonDialogHelper.getInstance().showProgress(true);

        downloadStrokes(stuAnswerStrokeUrl, teaCorrectStrokeUrl, studentModifyUrl, new DownloadStrokeCallBack() {
            @Override
            public void onDownloadStrokeBack(String stuStrokes, String teaStrokes, String studentModifyUrl) {
                CommonDialogHelper.getInstance().hideProgress();
                if(cloudBeanView == null)return;
                cloudBeanView.clearStudentHandWritingStrokes();
                // The answer and the modification are both drawn onto the student layer, answer
                // first. Each call rescales the student layer from its own strokes' recorded size.
                setStudentHandWritingStrokes(stuStrokes);
                setStudentHandWritingStrokes(studentModifyUrl);

                cloudBeanView.clearTeaHandWritingStrokes();
                setTeacherHandWritingStrokes(teaStrokes);

                checkCoverListVisible();
            }

            @Override
            public void onDownloadFail(int errorCode, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                showFailDialog(msg, () -> restoreStrokes(passedStatus, stuAnswerStrokeUrl, teaCorrectStrokeUrl, studentModifyUrl));
            }
        });

    }

    /**
     * Paused timers block correction, and checkPause also sets the layout visibility. Empty
     * strokes skip the upload and send an empty modify URL, while non-empty strokes are uploaded
     * first and their URL is sent.
     */
    public void onContinueAnswer(String strokes, CloudBeanAnswerBean stuInfoBean, float highestScore){
        if(checkPause(stuInfoBean.getStatus())){
            return ;
        }
        if(TextUtils.isEmpty(strokes)){
            doRealContinueAnswer(stuInfoBean, "", highestScore);
        }else{
            CommonDialogHelper.getInstance().showProgress(true);
            uploadStrokes(strokes, modifyUrl -> {
                CommonDialogHelper.getInstance().hideProgress();
                doRealContinueAnswer(stuInfoBean, modifyUrl, highestScore);
            });
        }
    }

    /**
     * Continue paths pass 0 and pass paths pass 1 to requestTeaCorrect. The submit count is
     * lowered before the view check, so the local task record and desktop refresh happen even when
     * the screen is gone.
     */
    private void doRealContinueAnswer(CloudBeanAnswerBean stuInfoBean, String modifyUrl, float highestScore) {
        requestTeaCorrect(stuInfoBean, 0, modifyUrl, highestScore, () -> {
            decreaseSubmitCount(stuInfoBean);

            if(cloudBeanView == null)return;

            cloudBeanView.onContinueAnswerSuccess(stuInfoBean, modifyUrl);
            cloudBeanView.showToast(stuInfoBean.getStuName() + "的作业已发还");
        });
    }

    /**
     * Shows the toast and returns true only when a timer exists and is paused. Either way it sets
     * a layout visibility to that same flag: status 1 drives the answer-correct layout and any
     * other status the modify-correct layout. For example, not paused with status 1 gives
     * setAnswerCorrectLayoutVisible(false).
     */
    private boolean checkPause(int type){
        boolean showPauseToastLimit = false;
        if(cloudBeanCountTimer != null && cloudBeanCountTimer.isPause()){

            cloudBeanView.showToast("作业暂停状态不可以批改哦");
            showPauseToastLimit = true;

        }
        if(type == 1){
            cloudBeanView.setAnswerCorrectLayoutVisible(showPauseToastLimit);
        }else{
            cloudBeanView.setModifyCorrectLayoutVisible(showPauseToastLimit);
        }
        return showPauseToastLimit;
    }

    /**
     * Looks up the local task detail by task id and student id, writes it back, and broadcasts it
     * under the desktop-adapter key so the desktop list refreshes that entry.
     */
    private void decreaseSubmitCount(CloudBeanAnswerBean stuInfoBean) {
        TaskDetailDaoHelper taskDetailDaoHelper = TaskDetailDaoHelper.getInstance();
        TaskDetail taskDetailLimit = taskDetailDaoHelper.checkWhetherDeleteCompleteNum(getPdfTaskId(), String.valueOf(stuInfoBean.getStuId()));
        taskDetailDaoHelper.updateTaskDetail(taskDetailLimit);
        ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", taskDetailLimit);
    }


    /**
     * Unlike onContinueAnswer, the progress dialog stays up through the upload and the request,
     * and is hidden only in doRealPassAnswer's success callback.
     */
    public void onPassAnswer(String modifyStrokes, CloudBeanAnswerBean stuInfoBean, float highestScore){

        if(checkPause(stuInfoBean.getStatus())){
            return ;
        }

        if(TextUtils.isEmpty(modifyStrokes)){
            doRealPassAnswer(stuInfoBean, "", highestScore);
        }else{
            CommonDialogHelper.getInstance().showProgress(true);
            uploadStrokes(modifyStrokes, modifyUrl -> doRealPassAnswer(stuInfoBean, modifyUrl, highestScore));
        }
    }

    private void doRealPassAnswer(CloudBeanAnswerBean stuInfoBean, String modifyUrl, float highestScore) {
        requestTeaCorrect(stuInfoBean, 1, modifyUrl, highestScore, () -> {
            CommonDialogHelper.getInstance().hideProgress();
            if(cloudBeanView == null)return;
            cloudBeanView.onPassAnswerSuccess(stuInfoBean, modifyUrl);
            cloudBeanView.showToast("学生可进行订正上交");
        });
    }


    /**
     * Modify paths pass -1 instead of a highest score to requestTeaCorrect.
     */
    public void onContinueModify(String strokes, CloudBeanAnswerBean stuInfoBean){
        if(checkPause(stuInfoBean.getStatus())){
            return ;
        }

        if(TextUtils.isEmpty(strokes)){
            doRealContinueModifySuccess(stuInfoBean, "");
        }else{
            CommonDialogHelper.getInstance().showProgress(true);
            uploadStrokes(strokes, modifyUrl -> doRealContinueModifySuccess(stuInfoBean, modifyUrl));
        }
    }

    private void doRealContinueModifySuccess(CloudBeanAnswerBean stuInfoBean, String modifyUrl) {
        requestTeaCorrect(stuInfoBean, 0, modifyUrl, -1, () -> {
            CommonDialogHelper.getInstance().hideProgress();
            if(cloudBeanView == null)return;
            cloudBeanView.onContinueModifySuccess(stuInfoBean, modifyUrl);
        });
    }


    /**
     * Unlike the three other correction entry points, this one does not call checkPause and shows
     * progress before deciding whether to upload.
     */
    public void onModifyPass(String modifyUrl, CloudBeanAnswerBean stuInfoBean){
        CommonDialogHelper.getInstance().showProgress(true);
        if(TextUtils.isEmpty(modifyUrl)){
            requestModifyPass(stuInfoBean, "");
        }else{
            uploadStrokes(modifyUrl, new UpdateStrokeCallBack() {
                @Override
                public void onUpdateStrokeSuccess(String url) {
                    requestModifyPass(stuInfoBean, url);
                }
            });
        }

    }

    private void requestModifyPass(CloudBeanAnswerBean stuInfoBean, String url) {
        requestTeaCorrect(stuInfoBean, 1, url, -1, () -> {
            CommonDialogHelper.getInstance().hideProgress();
            if(cloudBeanView == null)return;
            cloudBeanView.onPassModifySuccess(stuInfoBean, url);
        });

    }

    /**
     * Sends the mark flag for one student. If createExtraParams returns extras, the student's own
     * task id replaces this page's task id in the request, the same rule that onComment uses.
     */
    public void onUpdateMarkStu(CloudBeanAnswerBean studentInfoBean, boolean markStatus) {
        int studentId = studentInfoBean.getStuId();
        CloudBeanTeaMarkStuReqBean cloudBeanTeaMarkStuReqBean = new CloudBeanTeaMarkStuReqBean();
        cloudBeanTeaMarkStuReqBean.setTag(markStatus);
        CommonDialogHelper.getInstance().showProgress(true);

        cloudBeanTeaMarkStuReqBean.setCloudBeanReqExtras(createExtraParams(studentInfoBean));
        String taskId = getPdfTaskId();
        if(cloudBeanTeaMarkStuReqBean.getCloudBeanReqExtras() != null){
            taskId = studentInfoBean.getTaskId();
        }

        CloudBeanReqManager.getInstance().updateStudentMark(taskId, studentId, cloudBeanTeaMarkStuReqBean,
                new CloudBeanReqManager.CloudBeanCallBack<BaseResBean>() {
                    @Override
                    public void onSuccess(BaseResBean serverResponseDataInfo) {
                        CommonDialogHelper.getInstance().hideProgress();
                        cloudBeanView.onStuMarkSuccess(studentInfoBean, markStatus);
                    }

                    @Override
                    public void onFails(int errorCode, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if(mView == null)return;
                        mView.showToast(errorMsg);
                    }
                });
    }

    /**
     * Sends every desktop id from getDesktopIds. On success it shows the forced hand-in state,
     * hides continue-answer and shows a toast worded for training or normal homework.
     */
    public void forceHandIn(){

        CloudBeanForceHandInReqBean cloudBeanForceHandInReqBean = new CloudBeanForceHandInReqBean();
        cloudBeanForceHandInReqBean.setDesktopIds(getDesktopIds());
        CommonDialogHelper.getInstance().showProgress(true);
        CloudBeanReqManager.getInstance().forceHandIn(getPdfTaskId(), cloudBeanForceHandInReqBean,
                new CloudBeanReqManager.CloudBeanCallBack<CloudBeanStudentListResBean>() {
                    @Override
                    public void onSuccess(CloudBeanStudentListResBean serverResponseDataInfo) {
                        CommonDialogHelper.getInstance().hideProgress();
                        updateAlreadyForceHandIn();
                        cloudBeanView.hideAnswerContinue();
                        cloudBeanView.showToast(isTraining() ? "陆续收取中" : "作业陆续收取中");
                    }

                    @Override
                    public void onFails(int errorCode, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if(mView == null)return;
                        mView.showToast(errorMsg);
                    }
                });

    }

    /**
     * forceHandIn, updatePreComments and pressDelivery all target desktops through this list. Ids
     * are not deduplicated; for example, class desktop "A" with sub desktops ["B","C"] gives
     * ["A","B","C"].
     */
    private String[] getDesktopIds() {
        //上课桌面在前，其后为所有子桌面
        List<String> all = new ArrayList<>(DivisionClassManager.getInstance().getAllSubDeskTopIds());
        String beginClassRoomDeskId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        ArrayList<String> deskTopIds = new ArrayList<>();
        deskTopIds.add(beginClassRoomDeskId);
        deskTopIds.addAll(all);


        return deskTopIds.toArray(new String[0]);
    }

    /**
     * Empty strokes leave the student layer's scale unchanged. Otherwise the scale is derived from
     * the size recorded in the strokes against the view's size.
     */
    public void amendStuScaleOffset(String strokes){
        if(StringUtils.isEmpty(strokes)){
            return;
        }
        float offsetScale = calScaleOffset(strokes);

        cloudBeanView.setStuScale(offsetScale);

    }

    public void amendTeaScaleOffset(String strokes){
        if(StringUtils.isEmpty(strokes)){
            return;
        }
        float offsetScale = calScaleOffset(strokes);
        cloudBeanView.setTeaScale(offsetScale);
    }

    /**
     * Unboxes the "width" and "height" entries, so the map must hold both. If the view's aspect
     * ratio is wider than the strokes' ratio, the larger ratio is used, otherwise the smaller.
     * Example: view 2000×1000 against strokes 1000×1000 gives max(2.0, 1.0) = 2.0, and view
     * 1000×2000 against the same strokes gives min(1.0, 2.0) = 1.0.
     */
    private float calScaleOffset(String strokes){
        Map<String, Integer> whMap = HandWritingViewHelperUtil.getWidthAndHeight(strokes);
        int localLogWidth = whMap.get("width");
        int localLogHeight = whMap.get("height");

        int tempWidth = cloudBeanView.getWidth();
        int tempHeight = cloudBeanView.getHeight();

        float offsetScale;
        if (tempWidth / (float) tempHeight > localLogWidth / (float) localLogHeight) {
            offsetScale = Math.max(tempWidth / (float) localLogWidth, tempHeight / (float) localLogHeight);
        } else {
            offsetScale = Math.min(tempWidth / (float) localLogWidth, tempHeight / (float) localLogHeight);
        }
        return offsetScale;
    }

    /**
     * 检查 examPager的显示状态
     * 所有作业都开放显示 即不滑动
     */
    public void checkCoverListVisible(){
        // All cover pages open when the current student is passed or the answer card menu is open;
        // in every other case they are closed. correctStatus is a 0/1 flag for the passed state.
        if (mView == null) return;

        if(coverDataManager == null){
            return;
        }
        int correctStatus = 0;
        CloudBeanAnswerBean cloudBeanAnswerBean = cloudBeanView.getCurrentStuInfo();
        if(cloudBeanAnswerBean != null && cloudBeanAnswerBean.isPassed()){
            correctStatus = 1;
        }
        boolean open = correctStatus != 0 || isAnswerCardVisible();
        coverDataManager.setAllOpened(open);
    }

    /**
     * Only the first entry of getAnswers is used, so the bean must hold at least one. On success,
     * setOnComment runs before the broadcasts so isSyncing turns true. All three stroke sets go on
     * the student layer, and the teacher layer is cleared so comment marks start blank.
     */
    public void startComment(CloudBeanAnswerBean cloudBeanAnswerBean) {
        if(cloudBeanAnswerBean == null){
            return;
        }

        CommonDialogHelper.getInstance().showProgress(true);

        AnswersBean answersBean = cloudBeanAnswerBean.getAnswers().get(0);
        downloadStrokes(answersBean.getAnswer(), answersBean.getReply(), answersBean.getModifyAnswer(), new DownloadStrokeCallBack() {
            @Override
            public void onDownloadStrokeBack(String stuStrokes, String teaStrokes, String studentModifyUrl) {
                CommonDialogHelper.getInstance().hideProgress();
                if(cloudBeanView == null) return;
                setOnComment(true);
                cloudBeanView.onCommentStart(cloudBeanAnswerBean);

                cloudBeanView.clearStudentHandWritingStrokes();
                setStudentHandWritingStrokes(stuStrokes);
                setStudentHandWritingStrokes(teaStrokes);
                setStudentHandWritingStrokes(studentModifyUrl);

                cloudBeanView.clearTeaHandWritingStrokes();

                checkCoverListVisible();

                setCurrentAnswerBean(cloudBeanAnswerBean);
                // Pauses the timer locally, tells students, and updates the timer icon while the
                // comment runs.
                toggleCountTimer(true);

                SocketMessage answerCommentStart = obtainSendCommentStartMsg(cloudBeanAnswerBean);
                StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(answerCommentStart);
                String infoStrings = isTraining() ? "听课屏幕内容正与上课老师一致 " : "学生屏幕内容正在与老师一致";
                cloudBeanView.showToast(infoStrings);
                setMicroRecordVisible(false);

                // Sends the current scroll position last, after the comment start, so students
                // land on the teacher's spot.
                sendPdfScrollBean();

            }

            @Override
            public void onDownloadFail(int errorCode, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                showFailDialog(msg, true, () -> startComment(cloudBeanAnswerBean));
            }
        });

    }

    /**
     * True only when the class comes from the training platform and the first app check in
     * getCloudBeanMode also holds; it changes toast wording.
     */
    public boolean isTraining(){
        return ClassRoomConfig.getInstance().isFromTrainingPlatform() && RoleJudgmentHelper.getInstance().isLianYunKeApp();
    }


    /**
     * The same scroll bean goes out twice, once as a zoom message and once as a page-scroll
     * message, both to all students.
     */
    private void sendPdfScrollBean() {
        //发送document滑动数据
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(getScrollBean());
        socketMessage.setMessageType(ISocketCode.CODE_PDF_ZOOM);


        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);

        SocketMessage videoSocketMessage = new SocketMessage();
        videoSocketMessage.setMessageCreateByCanvas();
        videoSocketMessage.setDataBean(getScrollBean());
        videoSocketMessage.setMessageType(ISocketCode.CODE_PDF_PAGE_SCROLL);


        StartServiceHelper.getInstance().sendMsgTeacherToAll(videoSocketMessage);
    }

    /**
     * Carries the student's name, the answer, modify and correct URLs of the first answer, and,
     * when extend data exists, the student's canvas width and height for scaling on the receiving
     * side.
     */
    private SocketMessage obtainSendCommentStartMsg(CloudBeanAnswerBean cloudBeanAnswerBean){
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();

        CommentMsgBean commentMsgBean = new CommentMsgBean();
        commentMsgBean.setName(cloudBeanAnswerBean.getStuName());

        AnswersBean answersBean = cloudBeanAnswerBean.getAnswers().get(0);
        commentMsgBean.setAnswerUrl(answersBean.getAnswer());
        commentMsgBean.setModifyAnswer(answersBean.getModifyAnswer());
        commentMsgBean.setCorrectUrl(answersBean.getReply());

        ExtendBean extendBean = cloudBeanAnswerBean.getExtend();
        if(extendBean != null){
            commentMsgBean.setStuWidth(extendBean.getStuWidth());
            commentMsgBean.setStuHeight(extendBean.getStuHeight());
        }

        socketMessage.setDataBean(commentMsgBean);
        socketMessage.setMessageType(ISocketCode.CODE_TEA_CLOUD_BEAN_START_COMMENT);

        return socketMessage;
    }

    /**
     * Resumes the timer, broadcasts the stop, clears comment mode, then hands the bean to the view
     * before clearing it. The recording control is shown again only when base syncing is off.
     */
    public void stopComment(){
        if(currentAnswerBean == null){
            return;
        }

        toggleCountTimer(false);

        SocketMessage answerCommentStart = obtainSendCommentStopMsg();
        StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(answerCommentStart);

        setOnComment(false);
        cloudBeanView.onCommentStop(currentAnswerBean);
        setCurrentAnswerBean(null);
        setMicroRecordVisible(!super.isSyncing());
    }

    private SocketMessage obtainSendCommentStopMsg(){
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setMessageType(ISocketCode.CODE_TEA_CLOUD_BEAN_STOP_COMMENT);
        return socketMessage;
    }

    /**
     * The view's timer status is updated even when toggleCountTime returns early for review or a
     * missing timer.
     */
    private void toggleCountTimer(boolean pause){
        toggleCountTime(pause);
        cloudBeanView.updateTimeCountStatus(pause);
    }



    /**
     * On success the detail is applied before the view work, so the counters and allStuSubmit are
     * ready when initCountTime runs. A documentAnswer of 1 turns the view's document-answer switch
     * on. On failure the dialog either closes the activity or calls this method again.
     */
    public void loadCloudBean(){
        CloudBeanReqManager.getInstance().getCloudBeanDetail(getPdfTaskId(), correctTaskExtra, new CloudBeanReqManager.CloudBeanCallBack<CloudBeanDetailResBean>() {
            @Override
            public void onSuccess(CloudBeanDetailResBean serverResponseDataInfo) {
                CommonDialogHelper.getInstance().hideProgress();
                setCloudBeanDetailResBean(serverResponseDataInfo);

                coverDataManager.setSlideEnable(false);

                if(cloudBeanView != null){
                    cloudBeanView.showStudentListPop();
                    initCountTime();
                    cloudBeanView.setCorrectCommentList(serverResponseDataInfo.getData().getCloudBeanComments());
                    cloudBeanView.changeDocumentAnswer(serverResponseDataInfo.getData().getDocumentAnswer() == 1);
                }

            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                if(mView == null)return;
                mPdfDialogUtils.showOptionDialog("退出", "重试", errorMsg + " 错误码:" + errorCode, false, new PdfDialogUtils.DialogCallback() {
                    @Override
                    public void onFirstButtonClicked() {
                        mView.finshActivity();
                    }

                    @Override
                    public void onSecondButtonClicked() {
                        loadCloudBean();
                    }
                });
            }
        });
    }

    /**
     * The scale is applied before the strokes, so they render at the adjusted scale.
     */
    private void setStudentHandWritingStrokes(String strokes){
        amendStuScaleOffset(strokes);
        cloudBeanView.setStudentHandWritingStrokes(strokes);
    }

    private void setTeacherHandWritingStrokes(String strokes){
        amendTeaScaleOffset(strokes);
        cloudBeanView.setTeacherHandWritingStrokes(strokes);
    }

    /**
     * Sets allStuSubmit before finishing the timer, so a later initCountTime also completes at
     * once instead of resuming.
     */
    public void countTimeComplete() {
        setAllStuSubmit(true);
        updateAlreadyForceHandIn();
        doCountTimeComplete();
    }

    /**
     * Shows the final elapsed time, hides the timer icon, marks the view as paused and records
     * completion in the timer. It does nothing in review or without a timer.
     */
    private void doCountTimeComplete(){
        if(isReview()){
            return;
        }

        if(cloudBeanCountTimer == null){
            return;
        }

        onDurationChange(cloudBeanCountTimer.getDuration());
        updateCountTimeVIewStatus();
        cloudBeanCountTimer.updateComplete();
    }

    private void updateCountTimeVIewStatus(){
        cloudBeanView.hideCountTimeDrawableVisible();
        cloudBeanView.updateTimeCountStatus(true);
    }

    @Override
    public void onHandPressBack() {
        // While a class is running, back is ignored unless the screen was opened from the prepare
        // desktop.
        if(!cloudBeanView.getIsFromPrepareDeskTop() && UpClassStateHelper.isUpClass()){
            return;
        }
        super.onHandPressBack();
    }

    /**
     * The server result is turned into a student list off the main thread by AbstractRxAsyncTask,
     * and the dialog is shown in onResult. A failure only hides progress, with no message.
     */
    public void fetchUncompletedStudents() {
        CommonDialogHelper.getInstance().showProgress(true);
        CloudBeanReqManager.getInstance().getUncompletedStu(getPdfTaskId(), new CloudBeanReqManager.CloudBeanCallBack<UnCompletedStudentResponseData>() {
            @Override
            public void onSuccess(UnCompletedStudentResponseData result) {
                new AbstractRxAsyncTask<ArrayList<StudentAnswerInfo>>(){
                    @Override
                    protected ArrayList<StudentAnswerInfo> call() {
                        return UncompletedStudentDataHelper.getUncompletedStudentList(getPdfTaskId(), result);
                    }

                    @Override
                    protected void onResult(ArrayList<StudentAnswerInfo> value) {
                        if(cloudBeanView != null){
                            cloudBeanView.showUncompletedStudentListDialog(value);
                        }
                        CommonDialogHelper.getInstance().hideProgress();
                    }
                }.execute();

            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    /**
     * All comments travel in one CommentBean at index 0. On success the joined comment string is
     * written into every answer of the student and comment clicks are re-enabled. On failure the
     * view is told, clicks are re-enabled, and a retry dialog repeats the same call.
     */
    public void onComment(CloudBeanAnswerBean stuInfoBean, List<DocCommentBean> comments) {

        CommonDialogHelper.getInstance().showProgress(true);

        CloudBeanTeaCommentReqBean cloudBeanTeaCommentReqBean = new CloudBeanTeaCommentReqBean();
        List<CloudBeanTeaCommentReqBean.CommentBean> gradeBeansList = cloudBeanTeaCommentReqBean.getGradeBeans();
        CloudBeanTeaCommentReqBean.CommentBean commentBean = new CloudBeanTeaCommentReqBean.CommentBean();
        commentBean.setIndex(0);
        commentBean.setCloudBeanComments(comments);
        gradeBeansList.add(commentBean);

        cloudBeanTeaCommentReqBean.setCloudBeanReqExtras(createExtraParams(stuInfoBean));

        String taskId = getPdfTaskId();
        if(cloudBeanTeaCommentReqBean.getCloudBeanReqExtras() != null){
            taskId = stuInfoBean.getTaskId();
        }

        CloudBeanReqManager.getInstance().commentQuestion(taskId, stuInfoBean.getStuId(), cloudBeanTeaCommentReqBean,
                new CloudBeanReqManager.CloudBeanCallBack<BaseResBean>() {
                    @Override
                    public void onSuccess(BaseResBean serverResponseDataInfo) {
                        CommonDialogHelper.getInstance().hideProgress();

                        for(AnswersBean answersBean : stuInfoBean.getAnswers()){
                            answersBean.setComments(combineComments(comments));
                        }

                        cloudBeanView.showRateMessage(comments);

                        cloudBeanView.setCommentItemClickEnable(true);
                    }

                    @Override
                    public void onFails(int errorCode, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        cloudBeanView.onCommentFail();
                        cloudBeanView.setCommentItemClickEnable(true);
                        showFailDialog(errorMsg, true, () -> onComment(stuInfoBean, comments));
                    }
                });
    }

    /**
     * Joins comment contents with "#" between items; appending the empty string at index 0 adds
     * nothing. Example: ["Good","Neat"] gives "Good#Neat", and an empty list gives "".
     */
    private String combineComments(List<DocCommentBean> cloudBeanCommentBeanList){
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < cloudBeanCommentBeanList.size(); i++){
            if(i != 0){
                stringBuilder.append("#");
            }else{
                stringBuilder.append("");
            }
            stringBuilder.append(cloudBeanCommentBeanList.get(i).getContent());
        }
        return stringBuilder.toString();
    }

    public void showComments(List<DocCommentBean> cloudBeanCommentBeanList) {
        cloudBeanView.showRateMessage(cloudBeanCommentBeanList);
    }

    /**
     * Sent to every desktop from getDesktopIds. Success needs no action, and failure offers a
     * retry with the same string.
     */
    public void updatePreComments(final String commentStr) {
        CloudBeanUpdatePreCommentReqBean cloudBeanUpdatePreCommentReqBean = new CloudBeanUpdatePreCommentReqBean();
        cloudBeanUpdatePreCommentReqBean.setDesktopIds(getDesktopIds());
        cloudBeanUpdatePreCommentReqBean.setPreComments(commentStr);
        CloudBeanReqManager.getInstance().updatePreComments(getPdfTaskId(), cloudBeanUpdatePreCommentReqBean, new CloudBeanReqManager.CloudBeanCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean serverResponseDataInfo) {

            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                showFailDialog(errorMsg, true, () -> updatePreComments(commentStr));
            }
        });
    }

    /**
     * A local counter rises only after the server accepts the press. Type 0 raises the to-do
     * counter and any other type raises the to-correct counter.
     */
    public void pressDelivery(int type) {
        CommonDialogHelper.getInstance().showProgress(true);
        CloudBeanPressParam cloudBeanPressParam = new CloudBeanPressParam();
        String[] desIds = getDesktopIds();
        cloudBeanPressParam.setDesktopIds(Arrays.asList(desIds));
        cloudBeanPressParam.setType(type);
        CloudBeanReqManager.getInstance().pressForDelivery(getPdfTaskId(), cloudBeanPressParam, new CloudBeanReqManager.CloudBeanCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean serverResponseDataInfo) {
                CommonDialogHelper.getInstance().hideProgress();
                if(type == 0){
                    increaseToDoPressForDeliveryTimes();
                }else{
                    increaseToCorrectPressForDeliveryTimes();
                }
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                if(mView == null)return;
                mView.showToast(errorMsg);
            }
        });
    }

    /**
     * Every motion event is forwarded to the handwriting service along with the pen's rubber, draw
     * type, color, size and no-path settings.
     */
    public void onTeaCorrectHandWritingMotionEvent(final PdfHandWritingView pdfHandWritingView, final MotionEvent event){
        HandWritingIntentService.startHandWritingIntentService(event, pdfHandWritingView.isRubber(),
                pdfHandWritingView.getDrawType().getCode(), pdfHandWritingView.getPenColor(), pdfHandWritingView.getPaintSizeThreshold(), 0,
                pdfHandWritingView.isNoPathPen());

        int action = event.getActionMasked();
        // A cancel, or an up event while the view is not editable, counts as a finished stroke and
        // triggers the change notice.
        if(action == MotionEvent.ACTION_CANCEL || ( action == MotionEvent.ACTION_UP && pdfHandWritingView.isEditable() == false)){
            onTeaCorrectHandWritingStrokeChange();
        }

    }



    /**
     * The view is notified only outside review and comment mode, so comment-time drawing is never
     * treated as a correction.
     */
    public void onTeaCorrectHandWritingStrokeChange() {
        if(isReview()){
            return;
        }

        if(isOnComment()){
            return;
        }
        cloudBeanView.notifyTeaCorrectHandWritingChange();
    }


    @Override
    public void clearAllNote() {
        // The base class clears first, and the correction-change notice follows only outside
        // comment mode; recordRevoke below uses the same order.
        super.clearAllNote();
        if(isOnComment()){
            return;
        }
        onTeaCorrectHandWritingStrokeChange();
    }

    @Override
    public void recordRevoke() {
        super.recordRevoke();
        if(isOnComment()){
            return;
        }
        onTeaCorrectHandWritingStrokeChange();
    }

    /**
     * On failure the view's switch is set back to !open, so it shows the state from before the
     * toggle.
     */
    public void documentAnswerChange(String taskId, boolean answerOffline, boolean open) {
        CommonDialogHelper.getInstance().showProgress(true);
        CloudBeanReqManager.getInstance().documentAnswerChange(taskId, answerOffline, open, new CloudBeanReqManager.CloudBeanCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean serverResponseDataInfo) {
                CommonDialogHelper.getInstance().hideProgress();
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                if(mView == null)return;
                mView.showToast("修改文档失败:" + errorMsg);
                cloudBeanView.changeDocumentAnswer(!open);
            }
        });

    }

    public void getDocumentAnswerSwitch(String taskId) {
        CommonDialogHelper.getInstance().showProgress(true);
        CloudBeanReqManager.getInstance().getDocumentAnswerSwitch(taskId, new CloudBeanReqManager.CloudBeanCallBack<CloudBeanGetDocumentAnswerResBean>() {
            @Override
            public void onSuccess(CloudBeanGetDocumentAnswerResBean serverResponseDataInfo) {
                CommonDialogHelper.getInstance().hideProgress();
                // A server value of 1 means the document-answer switch is on; any other value
                // means off.
                cloudBeanView.changeDocumentAnswer(serverResponseDataInfo.getData() == 1);
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                mPdfDialogUtils.showRetryDialog("获取文档作答开关失败：" + errorMsg, true, () -> getDocumentAnswerSwitch(taskId));
            }
        });
    }

    public void setCorrectTaskExtra(CorrectTaskExtra correctTaskExtra) {
        this.correctTaskExtra = correctTaskExtra;
    }

    @Override
    public CorrectTaskExtra getCorrectTaskExtra() {
        return correctTaskExtra;
    }

    @Override
    public void onUpdateCorrectStrokeSuccess(CloudBeanAnswerBean cloudBeanAnswerBean) {
        if(cloudBeanView != null){
            cloudBeanView.onUpdateCorrectStrokeSuccess(cloudBeanAnswerBean);
        }
    }

    @Override
    public void onGradeFailed(int errorCode, String errorMessage) {
        cloudBeanView.onGradeFailed(errorCode, errorMessage);
    }

    @Override
    public void gradeSuccess(CloudBeanAnswerBean cloudBeanAnswerBean, float score) {
        cloudBeanView.onGradeSuccess(cloudBeanAnswerBean, score);
    }

    /**
     * Reports the view's current width and height as a width-height pair.
     */
    @Override
    public Pair<Integer, Integer> initTeaWidthAndHeight() {
        return new Pair<>(cloudBeanView.getWidth(), cloudBeanView.getHeight());
    }

    /**
     * Success of a correction request refreshes the student's entry the same way
     * onUpdateCorrectStrokeSuccess does.
     */
    @Override
    public void requestTeaCorrectSuccess(CloudBeanAnswerBean cloudBeanAnswerBean) {
        if(cloudBeanView != null){
            cloudBeanView.onUpdateCorrectStrokeSuccess(cloudBeanAnswerBean);
        }
    }

    public void openOrCloseScore(boolean isOpen) {
        // Both callbacks return null because they are Kotlin lambdas returning Unit. A failure
        // offers a retry that repeats the call with the same flag.
        CloudBeanReqManager2.INSTANCE.teaSwitchScore(getPdfTaskId(),isOpen,()->{
            if (cloudBeanView!=null){
                cloudBeanView.openOrCloseScoreSuccess(isOpen);
            }
            return null;
        }, (integer, s) -> {
            showFailDialog(s, () -> openOrCloseScore(isOpen));
            return null;
        });
    }
}
