package com.xh.synchronous.manager;

import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynChoiceChartClickBean;
import com.xh.business_module.synchronous.bean.SynChoiceDetailAnswerBean;
import com.xh.business_module.synchronous.bean.SynChoiceDetailFiledAnswerBean;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailClickBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailStuBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailWrongBean;
import com.xh.business_module.synchronous.bean.SynRecoveryChoiceDetailBean;
import com.xh.business_module.synchronous.bean.SynRecoveryCompletionDetailBean;
import com.xh.business_module.synchronous.bean.SynTransferDataBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Sends the sync-classroom detail pages (choice detail 3001-3009, blank detail 4001-4017) and
 * the scroll of the blank answer list (111) over the classroom socket; MessageHandleForWwzHelper
 * turns each type back into its action on the other side.
 */
public class SynchronousDataHelper {

    private static volatile SynchronousDataHelper sInstance;

    public static SynchronousDataHelper getInstance() {
        // Double-checked: the lock is taken only while no instance exists, and volatile makes the
        // built instance visible to other threads.
        if (sInstance == null) {
            synchronized (SynchronousDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new SynchronousDataHelper();
                }
            }
        }
        return sInstance;
    }

    private SynchronousDataHelper() {
    }

    /**
     * A null bean sends an empty data string, as 3003, 4003 and 4013 do.
     */
    private static SocketMessage message(int type, Object bean) {
        SocketMessage message = new SocketMessage();
        message.setMessageType(type);
        if (bean != null) {
            message.setDataBean(bean);
        } else {
            // The empty string stands in for a bean, so the data is never left unset.
            message.setDataString("");
        }
        // Every message sent from here carries this mark.
        message.setMessageCreateByWwz();
        return message;
    }

    /**
     * To every client of the classroom, from the teacher (simple app included) or a student.
     */
    private static void sendToAll(SocketMessage message) {
        // Any client that is not a teacher, big screen included, is treated here as a student and
        // sends through the student channel.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
        } else {
            StartServiceHelper.getInstance().sendSocketMsgStudentToAll(message);
        }
    }

    // ---- choice detail ----

    /** 3001: the teacher opens the detail of one choice topic. */
    public void sendStartSynChoiceDetail(SynCommonDetailBean.SynStartDetailBean bean) {
        sendToAll(message(3001, bean));
    }

    /** 3002: the answers of the choice detail. */
    public void teaSendChoiceDetail(SynChoiceDetailAnswerBean bean) {
        sendToAll(message(3002, bean));
    }

    /** 3003: the teacher leaves the choice detail. */
    public void teaSendChoiceDetailRemove() {
        sendToAll(message(3003, null));
    }

    /** 3004: the teacher's request for the detail failed. */
    public void teaSendChoiceDetailFiled(SynChoiceDetailFiledAnswerBean bean) {
        sendToAll(message(3004, bean));
    }

    /** 3008: the teacher clicked the chart. */
    public void teaSendChartClick(SynChoiceChartClickBean bean) {
        sendToAll(message(3008, bean));
    }

    /** 3009: the whole choice-detail state, for students who join late. */
    public void teaSendChoiceRecovery(SynRecoveryChoiceDetailBean bean) {
        sendToAll(message(3009, bean));
    }

    // ---- blank (completion) detail ----

    /** 4001: the teacher opens the detail of one blank. */
    public void sendStartSynCompletionDetail(SynCommonDetailBean.SynStartDetailBean bean) {
        sendToAll(message(4001, bean));
    }

    /** 4002: how every student answered the blank. */
    public void teaSendCompletionDetailStu(SynCompletionDetailStuBean bean) {
        sendToAll(message(4002, bean));
    }

    /** 4003: the teacher leaves the blank detail. */
    public void teaSendCompletionDetailRemove() {
        sendToAll(message(4003, null));
    }

    /** 4004: a click in the teacher's blank detail (which list was opened). */
    public void teaSendCompletionDetailClick(SynCompletionDetailClickBean bean) {
        sendToAll(message(4004, bean));
    }

    /** 4006: the wrong answers of the blank. */
    public void teaSendCompletionDetailWrong(SynCompletionDetailWrongBean bean) {
        sendToAll(message(4006, bean));
    }

    /** 4008: the whole blank-detail state, to the students (ids, comma separated) that asked for it. */
    public void teaSendCompletionDetailRecovery(SynRecoveryCompletionDetailBean bean, String stuIds) {
        // The only message here sent to chosen students rather than everyone, e.g. stuIds "12,15".
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message(4008, bean), stuIds);
    }

    /** 4013: the big screen leaves the blank detail. */
    public void simpleSendCompletionDetailRemove() {
        sendToAll(message(4013, null));
    }

    /** 4014: a click in the big screen's blank detail. */
    public void simpleSendCompletionDetailClick(SynCompletionDetailClickBean bean) {
        sendToAll(message(4014, bean));
    }

    // ---- both details ----

    /** The scroll of a detail list: 3005 (choice) or 4005 (blank). */
    public void teaSendDetailRecycleViewOrScrollView(SynCommonDetailBean.SynScrollBean bean, int type) {
        // type goes out unchanged: callers pass 3005 or 4005.
        sendToAll(message(type, bean));
    }

    /** The teacher switches topic or answer: 3007 (choice) or 4007 (blank). */
    public void teaSendDetailSwitch(SynCommonDetailBean.SynSwitchBean bean, int type) {
        // type goes out unchanged: callers pass 3007 or 4007.
        sendToAll(message(type, bean));
    }

    /** The big screen switches topic or answer (4017). */
    public void simpleSendDetailSwitch(SynCommonDetailBean.SynSwitchBean bean, int type) {
        // Sent like teaSendDetailSwitch, differing only in the type the big screen passes.
        sendToAll(message(type, bean));
    }

    /**
     * The scroll of the teacher's blank answer list (type 111): item position and its offset in
     * the task.
     */
    public void teaSendRecycleViewSynData(int position, int offset, String taskId, int type) {
        // position and offset together give the scroll point, e.g. item 5 scrolled 40 px. type is
        // the caller's, 111 for this list.
        SynTransferDataBean bean = new SynTransferDataBean();
        bean.setPosition(position);
        bean.setOffset(offset);
        bean.setTaskId(taskId);
        sendToAll(message(type, bean));
    }
}
