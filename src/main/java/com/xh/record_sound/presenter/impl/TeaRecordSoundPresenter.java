/*
 * Teacher-side presenter that pauses and resumes the record-sound preview as other classroom tools
 * open and close, switches sync on or off through SynStateHelper, and sends record-sound sync
 * socket messages. attach builds the SynStateHelper, and initTeaModule registers the tool-status
 * listener. That listener, the survey handler and openEye all go through teaPausePlayer and
 * teaStartPlayer, which share lastIsPlaying, so a resume happens only if audio was playing at the
 * last pause. The lock flag decides whether sync messages go to the big screen or to students.
 * setSynState depends on attach having run first.
 */
package com.xh.record_sound.presenter.impl;

import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.ToolsStatus;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.SynStateHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ViewHandler;
import com.xh.record_sound.manager.TeaSoundPlayerHelper;
import com.xh.record_sound.ui.ITeaRecordSoundView;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class TeaRecordSoundPresenter extends RecordSoundPresenter<ITeaRecordSoundView> {
    private static String TAG = "TeaRecordSoundPresenter";
    /**
     * Tool type codes that are not listed fall through the switch and leave playback untouched.
     * Status values that a branch does not name are also ignored. For example, type 2 with status
     * 3 neither pauses nor resumes.
     */
    TeaSoundPlayerHelper.OnToolStatusChangedListener mOnToolStatusChangedListener = new TeaSoundPlayerHelper.OnToolStatusChangedListener() {
        @Override
        public void doToolsChangeStatus(int type, ToolsStatus toolsStatus) {
            // status 1: tool opened -> pause playback; status 2 (and some others): tool closed -> resume
            switch (type) {
                //PDF
                case 2:
                    HLog.d(TAG, "pdf状态: status: " + toolsStatus.toString());
                    switch (toolsStatus.getStatus()) {
                        case 1:
                            teaPausePlayer();
                            break;
                        case 2:
                            teaStartPlayer();
                            break;
                    }
                    break;
                case 6:
                    HLog.d(TAG, "音答的状态audioStatus: " + toolsStatus.toString());
                    if (toolsStatus.getStatus() == 2) {
                        teaStartPlayer();
                    } else if (toolsStatus.getStatus() == 1) {
                        teaPausePlayer();
                    }
                    break;
                case 7:
                    HLog.d(TAG, "问答状态: teaAskAnswerStatus: " + toolsStatus.toString());
                    switch (toolsStatus.getStatus()) {
                        case 1:
                            teaPausePlayer();
                            break;
                        case 2:
                            teaStartPlayer();
                            break;
                    }
                    break;
                case 1:
                    HLog.d(TAG, "备课任务状态: status: " + toolsStatus.toString());
                    switch (toolsStatus.getStatus()) {
                        case 1:
                            teaPausePlayer();
                            break;
                        case 2:
                            teaStartPlayer();
                            break;
                    }
                    break;
                case 5:
                    HLog.d(TAG, "快选状态 quickStatus： " + toolsStatus);
                    // For this type, status 4 resumes just as 2 does. Any other status apart from
                    // 1 is read and then dropped.
                    if (toolsStatus.getStatus() == 2 || toolsStatus.getStatus() == 4) {
                        teaStartPlayer();
                    } else if (toolsStatus.getStatus() == 1) {
                        teaPausePlayer();
                    } else{
                        int code = toolsStatus.getStatus();
                    }
                    break;
                case 3:
                    HLog.d(TAG, " 举手开关状态监听 doStatus: " + toolsStatus + " stuProgress: " + toolsStatus.getStuProgress());
                    if (toolsStatus.getStatus() == 1) {
                        teaPausePlayer();
                    } else if (toolsStatus.getStatus() == 2) {
                        teaStartPlayer();
                    }else if(toolsStatus.getStatus() == 3){
                        teaStartPlayer();
                    }
                    break;
                case 4:
                    if (toolsStatus.getStatus() == 1) {
                        teaPausePlayer();
                    } else if (toolsStatus.getStatus() == 2) {
                        teaStartPlayer();
                    }
                    break;
                case 8:
                    //快答
                    if (toolsStatus.getStatus() == 1) {
                        HLog.d(TAG, "开快答");
                        teaPausePlayer();
                    } else if (toolsStatus.getStatus() == 2) {
                        HLog.d(TAG, "关快答");
                        teaStartPlayer();
                    }
                    break;
                case 9:
                    switch (toolsStatus.getStatus()) {
                        case 1:
                            teaPausePlayer();
                            break;
                        case 2:
                            teaStartPlayer();
                            break;
                    }
                    break;
                case 12:
                    HLog.d(TAG, " 讲解开关状态监听 doStatus: " + toolsStatus.toString());
                    if (toolsStatus.getStatus() == 1) {
                        teaPausePlayer();
                    } else if (toolsStatus.getStatus() == 2) {
                        teaStartPlayer();
                    }
                    break;
                case 15: //座位表
                    HLog.d(TAG,"座位表的状态Status: "+toolsStatus.toString());
                    if (toolsStatus.getStatus() == 2) {
                        teaStartPlayer();
                    }else if (toolsStatus.getStatus() == 1){
                        teaPausePlayer();
                    }
                    break;
                case 11:
                    //名单状态
                    HLog.d(TAG,"名单状态："+"status:  "+toolsStatus.getStatus());
                   if(2==toolsStatus.getStatus()){
                       //关闭
                       teaStartPlayer();
                   }else if(1==toolsStatus.getStatus()){
                       //开启
                       teaPausePlayer();
                   }
                    break;
                case 10:
                    HLog.d(TAG," 快写开关状态监听 isStart: "+(toolsStatus == null?" null":toolsStatus.toString()));
                    // This branch alone checks for a null status, and it returns before touching
                    // playback.
                    if(toolsStatus == null){
                        return;
                    }
                    if(1 == toolsStatus.getStatus()){
                        teaPausePlayer();
                    }else if(2 == toolsStatus.getStatus()
                            || 4 == toolsStatus.getStatus()){
                        teaStartPlayer();
                    }
                    break;
            }
        }
    };


    @Override
    public void attach(ITeaRecordSoundView view) {
        super.attach(view);
        init();
    }

    private void init(){
        synStateHelper = new SynStateHelper();
    }



    /**
     * Holds the playing state captured by the most recent teaPausePlayer call, and teaStartPlayer
     * resumes only when it is true. It starts false, so a resume with no earlier pause does
     * nothing. A second pause that arrives before any resume overwrites the value with the state
     * at that moment.
     */
    private boolean lastIsPlaying = false;
    private SynStateHelper synStateHelper;

    /**
     * The pause or resume is posted through ViewHandler.runOnMain, so it runs on the main thread
     * whatever thread reports the survey state.
     */
    private void handleOnSurveyStatus(boolean isStart) {
        HLog.d(TAG,"小调查状态 isStart: " + isStart);
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                if(isStart){
                    teaPausePlayer();
                }else{
                    teaStartPlayer();
                }
            }
        });

    }

    private void teaPausePlayer() {
        // With no view attached, the method returns without recording anything, so lastIsPlaying
        // keeps its earlier value.
        if(mViewIsNull()) return;
        lastIsPlaying = getAudioTrackPlayerManager().isPlaying();
        if (lastIsPlaying) {
            mView.stopPreview();
        }
    }

    private void teaStartPlayer() {
        // With no view attached, the method returns, and lastIsPlaying keeps its value for a later
        // resume.
        if(mViewIsNull()) return;
        if (lastIsPlaying) {
            mView.resumePreview();
        }
    }


    public boolean isSyncing() {
        // The flag is read from the shared ClassRoomConfig singleton instead of local state, so it
        // reflects whichever code last set it.
        return ClassRoomConfig.getInstance().getRecordSoundStatus();
    }


    public void initTeaModule(int inClass, int inSubject) {
        // Student clients leave before the enter event and the listener registration, so on those
        // clients tool changes never affect playback.
        if(RoleJudgmentHelper.getInstance().isStudentClient()){
            return;
        }
        // The current taskId is sent with the enter event, so setTaskId has to run first for the
        // id to be non-null.
        OnQuickChoiceEventHelper.getInstance().doSyncEnterEvent(14,taskId);
        TeaSoundPlayerHelper.getInstance().setToolStatusListener(mOnToolStatusChangedListener);
    }


    /**
     * Only the log line depends on whether stopSyn is 0. On success, the view receives the
     * requested stopSyn value rather than the state the callback reports. On failure, the shared
     * error handler runs first and shows the failure dialog through its callback. Both callbacks
     * check mView for null in case the view has been detached by then.
     */
    public void setSynState(int stopSyn,String taskId) {
        if(stopSyn==0){
            HLog.d(TAG,"请求开启同步，taskId"+taskId);
        }else {
            HLog.d(TAG,"请求关闭同步，taskId"+taskId);
        }
        synStateHelper.setSynState(stopSyn, taskId, new SynStateHelper.SynStateListener() {
            @Override
            public void setSynStateSuccess(int state) {
                HLog.d(TAG,"同步状态成功： "+state);
                HLog.e(TAG,"bulala同步成功时间："+System.currentTimeMillis());
                if(mView != null){
                    mView.setSynStateSuccess(stopSyn);
                }
            }

            @Override
            public void setSynStateFailed(int synType, String msg, int code, String status, String otherInfo) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, status, otherInfo, ()->{
                    if(mView != null){
                        mView.showFailedDialog(stopSyn, taskId, code, msg);
                    }
                });
            }
        });
    }

    /**
     * Replays the current sync bean to reconnecting students. This happens only when o is
     * non-null, a view is attached, sync is on and the recovery record's classroom id matches this
     * classroom's. o must be a ClassRoomTaskSyncRecovery, or the cast throws.
     */
    public void studentGetSyncData(Object o,RecordSoundSyncBean bean){
        if(o == null) {
            return;
        }

        if(mViewIsNull()) return;

        ZhLog.logppt("学生连接成功后获取老师最新状态:"+isSyncing());
        if (isSyncing()) {
            ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery = (ClassRoomTaskSyncRecovery) o;
            if(classRoomTaskSyncRecovery.getClassRoomId().equals(ClassRoomConfig.getInstance().getClassRoomId())){
                // The student id is used only in the log line after sending.
                int studentId = classRoomTaskSyncRecovery.getStudentId();
                // The bean is flagged as recovery mode before sending, which mutates the caller's
                // object, and it goes only to the user ids carried in the recovery record.
                bean.setRecoveryMode(true);
                SocketMessage message = new SocketMessage();
                message.setMessageCreateByCanvas();
                message.setDataBean(bean);
                message.setMessageType(ISocketCode.CODE_SYNC_RECORD_SOUND);
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message,classRoomTaskSyncRecovery.getUserIds());
                ZhLog.logppt("发送给学生:"+studentId);
            }
        }
    }

    /**
     * Starts true, so sync messages go to students until setLock(false) redirects them to the big
     * screen alone.
     */
    private boolean lock = true;

    public void setLock(boolean lock){
        this.lock = lock;
    }

    /**
     * The message is built the same way as in the one-argument overload; only the locked-mode
     * target differs, namely the given ids instead of everyone.
     */
    public void sendAudioSynMsg(RecordSoundSyncBean bean,String ids) {
        SocketMessage message = new SocketMessage();
        message.setMessageCreateByCanvas();

        message.setDataBean(bean);
        message.setMessageType(ISocketCode.CODE_SYNC_RECORD_SOUND);
        // unlocked: send only to the big screen; locked: send to the given students
        if(!lock){
            StartServiceHelper.getInstance()
                    .sendSocketMsgTeacherToStudent(message,
                            ClassRoomConfig.getInstance().getBigScreenUserId());
            return;
        }
        // ids is passed through unchanged to the multi-student send.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, ids);
    }

    public void sendAudioSynMsg(RecordSoundSyncBean bean) {
        SocketMessage message = new SocketMessage();
        message.setMessageCreateByCanvas();
        message.setDataBean(bean);
        message.setMessageType(ISocketCode.CODE_SYNC_RECORD_SOUND);
        // unlocked: send only to the big screen; locked: send to everyone
        if(!lock){
            StartServiceHelper.getInstance()
                    .sendSocketMsgTeacherToStudent(message, ClassRoomConfig.getInstance().getBigScreenUserId());
            return;
        }
        StartServiceHelper.getInstance()
                .sendMsgTeacherToAll(message);
    }

    /**
     * Ignores lock and always broadcasts to everyone. It sends command 1 for the current taskId
     * with recovery mode turned off.
     */
    public void sendCloseMsg() {
        RecordSoundSyncBean bean = new RecordSoundSyncBean();
        bean.setRecoveryMode(false);
        bean.setTaskId(taskId);
        bean.setCommand(1);
        SocketMessage message = new SocketMessage();
        message.setMessageCreateByCanvas();
        message.setDataBean(bean);
        message.setMessageType(ISocketCode.CODE_SYNC_RECORD_SOUND);
        StartServiceHelper.getInstance()
                .sendMsgTeacherToAll(message);
    }

    public void clear(){

    }

    @Override
    public void detach() {
        super.detach();
    }

    /**
     * With pause true, TeaSoundPlayerHelper.preForceClose runs before teaPausePlayer records the
     * playing state. With pause false, the method only resumes, which does nothing unless playback
     * was running at the last pause.
     */
    public void openEye(boolean pause) {
        if(pause){
            HLog.d(TAG,"打开护眼模式");
            TeaSoundPlayerHelper.getInstance().preForceClose(true);
            teaPausePlayer();
        }else{
            HLog.d(TAG,"关闭护眼模式");
            teaStartPlayer();
        }
    }
}
