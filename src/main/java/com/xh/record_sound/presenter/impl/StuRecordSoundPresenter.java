/*
 * Student-side presenter that forwards hand-raise events and announces the student to its synced
 * teacher. initStuModule registers a hands-up listener with the shared helper, and detach removes
 * that listener before the base detach, so the two calls belong together. Both the listener and
 * sendOnLineNotification read the inherited taskId, so setTaskId should be called before either of
 * them.
 */
package com.xh.record_sound.presenter.impl;

import com.xh.business_module.arouter.tutorhandup.StuTutorHandsUpHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.common.log.HLog;
import com.xh.record_sound.manager.StuSoundPlayerHelper;
import com.xh.record_sound.ui.IStuRecordSoundView;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class StuRecordSoundPresenter extends RecordSoundPresenter<IStuRecordSoundView> {
    private StuTutorHandsUpHelper.OnHandsUpStatusListener mOnHandsUpStatusListener = new StuTutorHandsUpHelper.OnHandsUpStatusListener() {

        @Override
        public void onStatus(int action) {
            // Only action 1 sends a report; any other action value is ignored. The task id sent is
            // whatever setTaskId last stored, which may still be null.
            if (action == 1) {
                HLog.d("xhhyj", "举手 StuRecordSoundPresenter mOnHandsUpStatusListener onStatus");
                StuSoundPlayerHelper.getInstance().doSendStuHandsUpToTea(taskId, 0);
            }
        }

    };

    /**
     * The class and subject arguments are not used; the only effect is the listener registration.
     */
    public void initStuModule(int inClass, int inSubject) {
        StuTutorHandsUpHelper.getInstance().addSyncStatusQuickAnswerListener(mOnHandsUpStatusListener);
    }

    public void sendOnLineNotification(){
        int synTeaId = StudentClassRoomConfig.getInstance().getSynTeaId();
        SynStuFeedbackToTeaBean bean =
                new SynStuFeedbackToTeaBean(taskId,
                        StudentClassRoomConfig.getInstance().getStudentId(),synTeaId);
        SocketMessage message = new SocketMessage();
        message.setDataBean(bean);
        message.setMessageType(109);
        message.setMessageCreateByWwz();
        // The same synced teacher id is packed into the bean and used as the only recipient, and
        // both come from the shared classroom config.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message,synTeaId);
    }

    @Override
    public void detach() {
        StuTutorHandsUpHelper.getInstance().removeSyncQuickAnswerStatusListener(mOnHandsUpStatusListener);
        super.detach();
    }
}
