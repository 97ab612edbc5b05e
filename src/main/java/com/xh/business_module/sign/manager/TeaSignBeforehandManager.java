/*
 * Drives the teacher side of early sign-out. A menu lets the teacher switch it on, a server
 * request confirms the switch, and the enabled state is then stored in ClassRoomConfig and pushed
 * to students over the socket. init registers a ContextMessage listener and initialises
 * TeaSignOutPopupManager, and clear undoes both. When the bus reports
 * action_socket_notifi_teacher_pdf_has_entry with a non-empty seat string while the switch is on,
 * the state is sent to that seat only.
 */
package com.xh.business_module.sign.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.sign.menu.SignBeforehandMenu;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.Locale;

public class TeaSignBeforehandManager {
    private static TeaSignBeforehandManager instance;
    private static final String TAG = "TeaSignBeforehandManager";

    private TeaSignBeforehandManager() {
    }

    public static TeaSignBeforehandManager getInstance() {
        if (instance == null) {
            synchronized (TeaSignBeforehandManager.class) {
                if (instance == null) {
                    instance = new TeaSignBeforehandManager();
                }
            }
        }
        return instance;
    }


    /**
     * Must be balanced by clear, which removes the same listener and clears the popup manager.
     */
    public void init(BaseActivity activity) {
        HLog.d(TAG, "init");
        ContextMessage.addMessageListener(mMessageListener);
        TeaSignOutPopupManager.getInstance().init(activity);
    }


    /**
     * 显示签退按钮弹框
     *
     * @param context      上下文
     * @param anchorButton 用于把菜单定位到按钮的view
     */
    public void showSignBeforehandMenu(Context context, View anchorButton) {
        HLog.d(TAG, "showSignBeforehandMenu");
        // Only a true status starts the open request. The menu position is ignored, and nothing
        // here turns the switch off.
        SignBeforehandMenu.getInstance().show(context, anchorButton, (position, status) -> {
            if (status) {
                updateSignBeforehandState();
            }
        });
    }

    public void removeBeforehandMenu() {
        SignBeforehandMenu.getInstance().remove();
    }

    public boolean getSignBeforeHandStatus() {
        return ClassRoomConfig.getInstance().getBeforehandSignState();
    }

    public void setSignBeforeHandStatus(boolean status) {
        ClassRoomConfig.getInstance().setBeforehandSignState(status);
    }

    private void updateSignBeforehandState() {
        // The progress indicator is hidden in both the success and the failure callback.
        CommonDialogHelper.getInstance().showProgress(false);

        // For example, user id 12 and classroom "abc" give
        // /api/v4/teachers/12/classrooms/abc/advance_sign_out/open.
        String url = String.format(Locale.getDefault(), "/api/v4/teachers/%d/classrooms/%s/advance_sign_out/open", ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId());
        HLog.d(TAG, "open sign out url:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean res) {
                CommonDialogHelper.getInstance().hideProgress();
                // A delivered response can still carry a failure code in its body; only 200 is
                // treated as opened.
                if (res.getCode() == 200) {
                    // 更改本地开关状态
                    HLog.d(TAG, "open sign out success" + res.getMsg());
                    // Stored before sending because sendMsg reads the payload from config. The
                    // empty seat argument makes it a broadcast to all students.
                    setSignBeforeHandStatus(true);
                    sendMsg("");
                } else {
                    HLog.d(TAG, "open sign out failed: code:" + res.getCode() + " msg:" + res.getMsg());
                    // Both failure paths reset the menu and show the message, leaving the stored
                    // switch unchanged.
                    SignBeforehandMenu.getInstance().resetMenu();
                    ToastUtils.showShort(res.getMsg());
                }
            }

            @Override
            public void failedCallBack(int error, String str) {
                SignBeforehandMenu.getInstance().resetMenu();
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort(str);
                HLog.d(TAG, "open sign out failed: code:" + error + " msg:" + str);
            }
        });
    }

    private ContextMessage.IMessageListener mMessageListener = (String action, Object obj) -> {
        if (TextUtils.equals(action, "action_socket_notifi_teacher_pdf_has_entry")) {

            HLog.d(TAG, " action=" + action);

            // Non-String payloads are ignored.
            if (obj instanceof String) {
                //首先看下，本地签退功能是否打开，签退功能打开的时候，才去打开学生端的签退功能
                String studentSeatNumber = (String) obj;
                boolean isOpen = getSignBeforeHandStatus();
                // An empty seat must be rejected here, because sendMsg treats an empty string as a
                // send to every student.
                if (isOpen && !TextUtils.isEmpty(studentSeatNumber)) {
                    sendMsg(studentSeatNumber);
                }
            }
        }
    };

    private void sendMsg(String studentSeatNumber) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setMessageType(ISocketCode.SYN_SIGN_BEFORE_HAND_CHANGE);
        // The payload is read at send time, so it carries whatever the switch holds now, which is
        // true right after a successful open.
        socketMessage.setDataBean(getSignBeforeHandStatus());
        socketMessage.setMessageCreateBFzl();

        // A non-empty string targets the given seat through sendSocketMsgTeacherToMoreStudent; an
        // empty one goes to every student.
        if (!TextUtils.isEmpty(studentSeatNumber)) {
            StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, studentSeatNumber);
        } else {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        }
    }

    public void clear() {
        HLog.d(TAG, "clear");
        ContextMessage.removeMessageListener(mMessageListener);
        TeaSignOutPopupManager.getInstance().clear();
    }

    /**
     * 签退的回调（父类）
     */
    public static abstract class AbstractSignBeforeHandCallBack<T extends BaseResBean> {
        public abstract void onSuccess(T signResBean);

        public abstract void onFails(int code, String msg);

        /**
         * Routes on the body code: 200 goes to onSuccess, and any other code goes to onFails with
         * the body message.
         */
        private void onSuccessInner(T t) {
            int code = t.getCode();
            if (code == 200) {
                onSuccess(t);
            } else {
                onFails(code, t.getMsg());
            }
        }
    }

}
