/*
 * Adds to the student presenter a way to broadcast a record-sound sync bean. The bean is wrapped
 * in a canvas-created socket message of the sync-record-sound type and sent from the teacher to
 * all clients.
 */
package com.xh.record_sound.presenter.impl;

import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class SimpleRecordSoundPresenter extends StuRecordSoundPresenter {

    public void sendAudioSynMsgToBigScreen(RecordSoundSyncBean bean){
        SocketMessage message = new SocketMessage();
        message.setMessageCreateByCanvas();
        message.setDataBean(bean);
        message.setMessageType(ISocketCode.CODE_SYNC_RECORD_SOUND);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }
}
