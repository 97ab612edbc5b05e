/*
 * Batches user IDs per socket message type and forwards each batch as one local ContextMessage
 * broadcast. addUser collects IDs into the set for a type. The first ID into an empty set starts a
 * 2000 ms timer on a main-thread Handler, and either that timer or the hundredth distinct ID
 * triggers readyToSend, which joins the IDs, clears the set and broadcasts. isInterceptMsg is a
 * separate path that forwards an incoming message's user IDs at once, without batching. Only the
 * five types registered in the constructor are ever batched, and the map and its sets are guarded
 * by the instance lock.
 */
package com.xh.business_module.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.common.util.ContextMessage;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SendHelper {
    /**
     * Lazy holder: the single instance is created when getInstance first touches this class.
     */
    static class Holder {
        static SendHelper sendHelper = new SendHelper();
    }

    /**
     * Batching window in milliseconds between the first queued user of a type and the flush.
     */
    private final int DELAY = 2000;

    private Handler handler;
    /**
     * Maps a message type to its pending user IDs. addUser and readyToSend reject any type missing
     * from this map, so the keys added in the constructor fix which types can be batched.
     */
    private Map<Integer, Set<Integer>> userMap;

    public SendHelper() {
        userMap = new HashMap<>();
        // Bound to the main looper, so timer flushes run on the UI thread whichever thread called
        // addUser; msg.what carries the message type to flush.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                readyToSend(msg.what);
            }
        };
        userMap.put(ISocketCode.CODE_ENTER_CLASSROMM_GET_SYS_ACTION, new HashSet<>());
        userMap.put(ISocketCode.CODE_NOTIFI_TEACHER_PDF_HAS_ENTRY, new HashSet<>());
        userMap.put(ISocketCode.CODE_NOTIFI_TEACHER_PPT_HAS_ENTRY, new HashSet<>());
        userMap.put(ISocketCode.CODE_STUDENT_SYN_FEEDBACK_TO_TEACHER, new HashSet<>());
        userMap.put(ISocketCode.CODE_NOTIFY_TEACHER_SYNC_HAS_ENTRY, new HashSet<>());
    }

    public static SendHelper getInstance() {
        return SendHelper.Holder.sendHelper;
    }

    /**
     * Synchronized with readyToSend, so an add and a flush of the same type cannot interleave on
     * the set.
     */
    public synchronized void addUser(int msgType, int userId) {
        Set<Integer> users = userMap.get(msgType);
        if (users == null) {
            return;
        }
        // Only an empty set schedules the timer, so one timer covers a whole batch. For example,
        // IDs 5, 9, 5 added within 2000 ms give one delayed message and the set {5, 9}, because
        // the duplicate is dropped.
        if (users.isEmpty()) {
            handler.sendEmptyMessageDelayed(msgType, DELAY);
        }
        users.add(userId);
        // Size cap: the pending timer is cancelled and the batch is sent now, leaving the set
        // empty so the next ID starts a fresh timer.
        if (users.size() >= 100) {
            handler.removeMessages(msgType);
            readyToSend(msgType);
        }
    }

    /**
     * For the five batchable types, broadcasts the message's own user-ID string with the same
     * actions and beans as readyToSend and returns true. Any other type returns false and nothing
     * is sent.
     */
    public boolean isInterceptMsg(SocketMessage socketMessage) {
        switch (socketMessage.getType()) {
            case ISocketCode.CODE_NOTIFI_TEACHER_PPT_HAS_ENTRY:
                ContextMessage.sendMsg("action_socket_notifi_teacher_ppt_has_entry", socketMessage.getUserIds());
                return true;
            case ISocketCode.CODE_ENTER_CLASSROMM_GET_SYS_ACTION:
                ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery = new ClassRoomTaskSyncRecovery();
                classRoomTaskSyncRecovery.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
                classRoomTaskSyncRecovery.setUserIds(socketMessage.getUserIds());
                ContextMessage.sendMsg("action_socket_stu_get_sync_task_action", classRoomTaskSyncRecovery);
                return true;
            case ISocketCode.CODE_STUDENT_SYN_FEEDBACK_TO_TEACHER:
                SynStuFeedbackToTeaBean synStuFeedbackToTeaBean = new SynStuFeedbackToTeaBean();
                synStuFeedbackToTeaBean.setStuIds(socketMessage.getUserIds());
                ContextMessage.sendMsg("action_socket_student_syn_feedback_to_teacher", synStuFeedbackToTeaBean);
                return true;
            case ISocketCode.CODE_NOTIFI_TEACHER_PDF_HAS_ENTRY:
                ContextMessage.sendMsg("action_socket_notifi_teacher_pdf_has_entry", socketMessage.getUserIds());
                return true;
            case ISocketCode.CODE_NOTIFY_TEACHER_SYNC_HAS_ENTRY:
                ContextMessage.sendMsg("action_socket_notify_teacher_sync_has_entry", socketMessage.getUserIds());
                return true;
        }
        return false;
    }

    private synchronized void readyToSend(int msgType) {
        Set<Integer> users = userMap.get(msgType);
        // A timer can fire after the size cap has already flushed the set; the empty check turns
        // that into a no-op.
        if (users == null || users.isEmpty()) {
            return;
        }
        // Each ID is prefixed with a comma and the first character is then dropped, so {3, 7}
        // builds ",3,7" and sends "3,7". The order follows HashSet iteration, not insertion.
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer user : users) {
            stringBuilder.append(",").append(user);
        }
        String substring = stringBuilder.substring(1);
        // Cleared before broadcasting, so IDs added later start a new batch instead of being
        // resent.
        users.clear();
        if (msgType == ISocketCode.CODE_ENTER_CLASSROMM_GET_SYS_ACTION) {
            ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery = new ClassRoomTaskSyncRecovery();
            classRoomTaskSyncRecovery.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
            classRoomTaskSyncRecovery.setUserIds(substring);
            ContextMessage.sendMsg(getAction(msgType), classRoomTaskSyncRecovery);
        } else if (msgType == ISocketCode.CODE_STUDENT_SYN_FEEDBACK_TO_TEACHER) {
            SynStuFeedbackToTeaBean synStuFeedbackToTeaBean = new SynStuFeedbackToTeaBean();
            synStuFeedbackToTeaBean.setStuIds(substring);
            ContextMessage.sendMsg(getAction(msgType), synStuFeedbackToTeaBean);
        } else {
            ContextMessage.sendMsg(getAction(msgType), substring);
        }
        LogUtils.i("ggg", msgType + " sendMsg " + substring);
    }

    /**
     * readyToSend never reaches the default branch: it returns early for any type without a map
     * entry, and every mapped type has a case here.
     */
    private String getAction(int msgType) {
        switch (msgType) {
            case ISocketCode.CODE_NOTIFI_TEACHER_PPT_HAS_ENTRY:
                return "action_socket_notifi_teacher_ppt_has_entry";
            case ISocketCode.CODE_ENTER_CLASSROMM_GET_SYS_ACTION:
                return "action_socket_stu_get_sync_task_action";
            case ISocketCode.CODE_STUDENT_SYN_FEEDBACK_TO_TEACHER:
                return "action_socket_student_syn_feedback_to_teacher";
            case ISocketCode.CODE_NOTIFI_TEACHER_PDF_HAS_ENTRY:
                return "action_socket_notifi_teacher_pdf_has_entry";
            case ISocketCode.CODE_NOTIFY_TEACHER_SYNC_HAS_ENTRY:
                return "action_socket_notify_teacher_sync_has_entry";
            default:
                return "";
        }
    }
}
