/*
 * Builds and sends the eye-exercise socket messages from teacher to students. Every method logs,
 * fills a fresh SocketMessage with a type from IEyeSocketCode and a payload, calls
 * setMessageCreateBDefault, and hands the message to StartServiceHelper. Open and close go to all
 * students, the two list-based recoveries go to the ids in the bean, and sin recovery goes to one
 * student.
 */
package come.xh.eye.manager;

import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.ws.socketrelation.bean.SocketMessage;

import come.xh.eye.bean.EyeRecoverBean;
import come.xh.eye.bean.IEyeSocketCode;

public class EyeChannelManager {
    private static final String TAG = EyeChannelManager.class.getSimpleName();

    /**
     * 开启眼保健操action
     */
    public final static void sendOpenEyeMsg() {
        HLog.d(TAG, "sendOpenEye");
        SocketMessage socketMessage = new SocketMessage();
        // Open and close carry a fixed text label; the student side acts on the message type
        // alone.
        socketMessage.setDataString("openEyeDialog");
        socketMessage.setMessageType(IEyeSocketCode.CODE_EYE_OPEN);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    public final static void sendCloseEyeMsg() {
        HLog.d(TAG, "sendCloseEye");
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataString("closeEyeDialog");
        socketMessage.setMessageType(IEyeSocketCode.CODE_EYE_CLOSE);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    public final static void sendNonSynRecoverEye(EyeRecoverBean recoverBean) {
        HLog.d(TAG, "nonSynRecoverEye");
        SocketMessage socketMessage = new SocketMessage();
        // The recovery bean, holding position and time, is the payload the student parses back
        // into an EyeRecoverBean.
        socketMessage.setDataBean(recoverBean);
        socketMessage.setMessageType(IEyeSocketCode.CODE_EYE_NON_SYN_RECOVERY);
        socketMessage.setMessageCreateBDefault();
        // getUserIds selects the recipients, so the bean must have user ids set, as the teacher
        // manager does for these two recovery types.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, recoverBean.getUserIds());
    }

    public final static void sendSynRecoverEye(EyeRecoverBean recoverBean) {
        HLog.d(TAG, "SynRecoverEye");
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(recoverBean);
        socketMessage.setMessageType(IEyeSocketCode.CODE_EYE_SYN_RECOVERY);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, recoverBean.getUserIds());
    }


    public final static void sendSinRecoverEye(EyeRecoverBean recoverBean) {
        HLog.d(TAG, "SynRecoverEye");
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(recoverBean);
        socketMessage.setMessageType(IEyeSocketCode.CODE_EYE_SIN_RECOVERY);
        socketMessage.setMessageCreateBDefault();
        // Here the recipient is chosen only by the bean's stuId.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, recoverBean.getStuId());
    }
}
