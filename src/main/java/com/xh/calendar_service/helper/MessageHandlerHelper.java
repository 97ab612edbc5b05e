/*
 * Routes app-wide ContextMessage broadcasts to a single IMessageHandlerListener. The constructor
 * registers a lambda that matches the action string and either calls the matching callback or, for
 * aside messages, parses the JSON payload and hands it to CalendarSedServiceManager. Only clear
 * removes that registration, so each instance stays subscribed until clear is called. The handler
 * can be set before or after construction. Events that arrive while no handler is set are dropped,
 * except aside messages, which need none.
 */
package com.xh.calendar_service.helper;

import android.text.TextUtils;

import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.calendar_sed.CalendarSedServiceManager;
import com.xh.narrator.bean.ClassroomAsideDetailResBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;

import frame.utils.TextUtil;

public class MessageHandlerHelper {

    private static final String TAG = "MessageHandlerHelper";

    public interface IMessageHandlerListener {

        void onReceiveRestoreSchemeMsg();

        void onReceiveRestoreSedSchemeMsg();

        void onDownResourceError(PptProgressBean pptProgressBean);

    }

    /**
     * A single handler slot, replaced rather than appended; null is allowed and silences all three
     * callbacks.
     */
    private IMessageHandlerListener iMessageHandlerListener;


    public MessageHandlerHelper() {

        ContextMessage.addMessageListener(iMessageListener);
    }

    public void clear() {

        ContextMessage.removeMessageListener(iMessageListener);
    }

    public void setMessageHandlerListener(IMessageHandlerListener iMessageHandlerListener) {

        this.iMessageHandlerListener = iMessageHandlerListener;
    }

    private final ContextMessage.IMessageListener iMessageListener = (action, obj) -> {

        if (TextUtils.equals(action, "action_socket_stu_get_sync_task_action")) {

            //   接收到要一级Scheme
            HLog.d(TAG, "接收到要一级行事历");
            if (iMessageHandlerListener != null) {
                iMessageHandlerListener.onReceiveRestoreSchemeMsg();
            }

        } else if (TextUtils.equals(action, "action_socket_student_syn_feedback_to_teacher") ||
                TextUtils.equals(action, "action_socket_notifi_teacher_pdf_has_entry")||
                TextUtils.equals(action, "action_eye_showing")) {

            HLog.d(TAG, "接收到要二级行事历");
            // Three actions share this branch. Only action_eye_showing can suppress the callback,
            // and only when its payload is exactly Boolean false, so a null or non-Boolean payload
            // still triggers it.
            boolean showFlag = true;
            if (TextUtils.equals(action, "action_eye_showing")
                    && obj instanceof Boolean && !((Boolean) obj)){
                // 消息值为 false 时不弹出
                showFlag = false;
            }
            //   接收到要二级Scheme
            if (iMessageHandlerListener != null && showFlag) {
                iMessageHandlerListener.onReceiveRestoreSedSchemeMsg();
            }
        } else if (TextUtils.equals(action, "action_aside_msg")) {

            // The payload is expected to be a JSON string; the data list of the parsed bean is
            // handed to the shared CalendarSedServiceManager singleton.
            String words = (String) obj;
            if (words != null) {
                CalendarSedServiceManager.getInstance()
                        .setAsideList(GsonUtil.fromJson(ClassroomAsideDetailResBean.class, words).getData());
            }
        }else if (TextUtil.equals(action, "downloadres_exit_error")
                && obj instanceof PptProgressBean) {
            // Because of the instanceof check in the branch condition, a download-error action
            // with any other payload type is ignored.
            if (iMessageHandlerListener != null) {
                iMessageHandlerListener.onDownResourceError((PptProgressBean) obj);
            }
        }
    };
}
