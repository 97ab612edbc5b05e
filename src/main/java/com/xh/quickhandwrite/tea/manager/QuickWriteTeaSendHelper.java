/*
 * Builds the teacher side's quick-write socket messages and hands each one to StartServiceHelper,
 * which delivers it to one student, a list of students, one desktop or every student. Most methods
 * wrap a QuickStatustMsgBean whose status number tells the receiver which action is meant, and
 * send it with the status-change code. Detail, mark and stroke messages use their own codes
 * instead. In a small class, starting and recovering go out desktop by desktop, using the ids kept
 * in QuickWriteTask's desktop map and skipping the entry flagged as parent. The static
 * isSendWidthAndHeight flag decides whether the teacher's screen size is attached.
 */
package com.xh.quickhandwrite.tea.manager;

import android.text.TextUtils;

import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.log.HLog;
import com.xh.quickhandwrite.common.QuickStatustMsgBean;
import com.xh.quickhandwrite.common.QuickWriteMarkStatus;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickhandwrite.tea.bean.QuickWriteBean;
import com.xh.quickhandwrite.tea.model.task.QuickWriteTask;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.util.Map;

public class QuickWriteTeaSendHelper {
    static String TAG = "QuickWriteTeaSendHelper";

    // 用于控制 QuickStatustMsgBean 中 QuickStatustMsgBean#teaWidth  QuickStatustMsgBean#teaHeight 信息是否发送的标识.
    // false 则不发送. true 则发送.
    public static boolean isSendWidthAndHeight = false;

    /**
     * 向指定的学生发送手写详情
     */
    static void sendStuDetailToSingleStu(QuickWriteDetail sd, String stuIds) {
        // stuIds is passed unchanged to sendSocketMsgTeacherToMoreStudent as one string, so
        // splitting a comma list is left to that call. A null or empty string sends nothing.
        if (TextUtils.isEmpty(stuIds))
            return;
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByWwz();
        socketMessage.setDataBean(sd);
        socketMessage.setMessageType(ISocketCode.CODE_TEA_SEND_SYN_QUICK_WRITE_DETAIL_TO_SINGLE_STU);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, stuIds);
    }

    /**
     * 向全部学生发送手写详情
     */
    static void sendStuDetailToAll(QuickWriteDetail sd) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByWwz();
        socketMessage.setDataBean(sd);
        socketMessage.setMessageType(ISocketCode.CODE_TEA_SEND_SYN_QUICK_WRITE_DETAIL_TO_STU);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 老师端向全部学生发送学生的手写详情
     */
    public static void sendStuDetailToAllStu(QuickWriteDetail sd) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByWwz();
        socketMessage.setDataBean(sd);
        // This uses the same message code as sendStuDetailToSingleStu but broadcasts to every
        // student. sendStuDetailToAll broadcasts with the other detail code, so receivers can tell
        // the two broadcasts apart only by code.
        socketMessage.setMessageType(ISocketCode.CODE_TEA_SEND_SYN_QUICK_WRITE_DETAIL_TO_SINGLE_STU);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 向全部学生发送快写的批阅状态
     */
    static void sendMarkToAll(boolean isMarked, long mStuId) {
        // The mark message holds only the student id and the marked flag. It is broadcast, so
        // every client gets the mark state of that one student.
        QuickWriteMarkStatus quickWriteMarkStatus = new QuickWriteMarkStatus();
        quickWriteMarkStatus.setStuId(mStuId);
        quickWriteMarkStatus.setMark(isMarked);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByWwz();
        socketMessage.setDataBean(quickWriteMarkStatus);
        socketMessage.setMessageType(ISocketCode.CODE_TEA_SEND_MARK_MSG);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 将stuId的快写恢复
     */
    static void sendStuRecover(QuickStatustMsgBean qsmb, String stuIds) {
        if (TextUtils.isEmpty(stuIds))
            return;
        // 如果' , '包含在stuId中，则就是 1,2,3 这种形式的多个人的id，处理方式是遍历并单独发送
        try {
            if (stuIds.contains(",")) {
                String[] split = stuIds.split(",");
                for (String id : split) {
                    sendSingleMsg(qsmb, Integer.parseInt(id));
                }
            } else {
                sendSingleMsg(qsmb, Integer.parseInt(stuIds));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 stuId 发送信息
     *
     * @param qsmb  发送的消息
     * @param stuId 目标学生id
     */
    private static void sendSingleMsg(QuickStatustMsgBean qsmb, int stuId) {
        SocketMessage socketMessage = new SocketMessage();
        String desktopId = DivisionClassManager.getInstance().getDesktopIdByStuId(stuId);  // 学生所在桌面的 desktopId
        // When the student's desktop has its own entry in the map, that entry's id replaces qsmb's
        // quick write id. Otherwise qsmb keeps the id the caller gave, and that id is also copied
        // into the parent id.
        if (QuickWriteTask.getDesktopId_quickwriteIds().get(desktopId) != null) {
            qsmb.setQuickWriteId(QuickWriteTask.getDesktopId_quickwriteIds().get(desktopId).getId());
            HLog.d(TAG, "快写需要恢复时 发送的桌面 id:" + desktopId + "快写 id:" + QuickWriteTask.getDesktopId_quickwriteIds().get(desktopId).getId());

            // 取第一个父级快写的 id 作为父快写 id
            Map<String, QuickWriteBean> quickWriteIds = QuickWriteTask.getDesktopId_quickwriteIds();
            // The parent id comes from the first entry flagged isIdParentDesktopId, in the map's
            // iteration order. If no entry is flagged, the parent id keeps whatever qsmb already
            // held, which may be left over from an earlier student in sendStuRecover's loop.
            for (String key : quickWriteIds.keySet()) {
                QuickWriteBean ifQuickObj = quickWriteIds.get(key);
                if (ifQuickObj != null && ifQuickObj.isIdParentDesktopId()) {
                    qsmb.setParentQuickWriteId(ifQuickObj.getId());
                    break;
                }
            }
        } else {
            HLog.d(TAG, "QuickWriteTeaSendHelper model 里面快写id是空的，快写id" + qsmb.getQuickWriteId() + " desktopId:" + desktopId + "isSmallClass : " + DivisionClassManager.getInstance().isSmallClass());
            qsmb.setParentQuickWriteId(qsmb.getQuickWriteId());
        }

        if (isSendWidthAndHeight) {
            // 设置老师端的最新宽和高
            qsmb.setTeaWidth(XHScreenUtil.getScreenWidth());
            qsmb.setTeaHeight(SimpleCommonUtils.getRealHeight());
        }
        socketMessage.setDataBean(qsmb);
        socketMessage.setMessageType(ISocketCode.CODE_CHANGED_QUICK_WRITE_STATUS);
        socketMessage.setMessageCreateByWwz();
        HLog.d(TAG, "sendStuRecover stuId: " + stuId + " msg hash: " + socketMessage.hashCode() + " 快写： " + socketMessage);
        // This path addresses one student by numeric id, unlike the desktop and broadcast paths in
        // the other methods.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, stuId);
    }

    /**
     * 老师判断发送全部的快写的方法
     *
     * @param qsmb         推送的内容
     * @param quickWriteId 快写的id
     */
    public static void sendAllRecover(QuickStatustMsgBean qsmb, String quickWriteId) {
        SocketMessage socketMessage = new SocketMessage();
        // 遍历给各小班推送消息
        if (DivisionClassManager.getInstance().isSmallClass()) {
            Map<String, QuickWriteBean> objectMap = QuickWriteTask.getDesktopId_quickwriteIds();
            for (String key : objectMap.keySet()) {
                QuickWriteBean tmpQuickWriteBean = objectMap.get(key);
                // 跳过父级快写
                if (tmpQuickWriteBean.isIdParentDesktopId()) {
                    continue;
                }

                HLog.d(TAG, "发送学生开启快写， 对应桌面的对应的快写id Key = " + key + ", Value = " + tmpQuickWriteBean);
                qsmb.setQuickWriteId(tmpQuickWriteBean.getId());
                socketMessage.setDataBean(qsmb);
                socketMessage.setMessageType(ISocketCode.CODE_CHANGED_QUICK_WRITE_STATUS);
                socketMessage.setMessageCreateByWwz();
                StartServiceHelper.getInstance().sendMsgToOneDeskTop(socketMessage, key);
            }
        } else {
            // In a whole class there is a single broadcast, carrying the id the caller passed in.
            qsmb.setQuickWriteId(quickWriteId);
            if (isSendWidthAndHeight) {
                // 设置老师端的最新宽和高
                qsmb.setTeaWidth(XHScreenUtil.getScreenWidth());
                qsmb.setTeaHeight(SimpleCommonUtils.getRealHeight());
            }
            socketMessage.setDataBean(qsmb);
            socketMessage.setMessageType(ISocketCode.CODE_CHANGED_QUICK_WRITE_STATUS);
            socketMessage.setMessageCreateByWwz();
            HLog.d(TAG, "开启快写： " + socketMessage);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        }
    }

    /**
     * 向学生端发送关闭快写的消息
     */
    static void sendCloseQuickWrite(String quickWriteId) {
        QuickStatustMsgBean qsmb = new QuickStatustMsgBean();
        // The close message carries only status 1, with no quick write id, and is broadcast to
        // every student.
        qsmb.setQuickStatus(1);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(qsmb);
        socketMessage.setMessageType(ISocketCode.CODE_CHANGED_QUICK_WRITE_STATUS);
        socketMessage.setMessageCreateByWwz();
        HLog.d(TAG, "关闭快写： " + socketMessage);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 开启快写
     * 小班时向各桌面分别推送，否则推送给全部学生
     */
    static void sendStartQuickWrite(String parentQuickWriteId, long startTime, long currentTime, boolean isTransparent) {
        QuickStatustMsgBean qsmb = new QuickStatustMsgBean();
        HLog.d(TAG, "开启快写： ");
        // 遍历给各小班推送消息
        if (DivisionClassManager.getInstance().isSmallClass()) {
            Map<String, QuickWriteBean> objectMap = QuickWriteTask.getDesktopId_quickwriteIds();
            for (String key : objectMap.keySet()) {
                QuickWriteBean tmpQuickWriteBean = objectMap.get(key);
                // 跳过父级快写
                if (tmpQuickWriteBean.isIdParentDesktopId()) {
                    continue;
                }

                HLog.d(TAG, "发送学生开启快写， 对应桌面的对应的快写id Key = " + key + ", Value = " + tmpQuickWriteBean);
                qsmb.setQuickWriteId(tmpQuickWriteBean.getId());
                qsmb.setParentQuickWriteId(parentQuickWriteId);
                qsmb.setQuickStatus(0);
                qsmb.setStartTime(startTime);
                qsmb.setCurrentTime(currentTime);
                qsmb.setTransparent(isTransparent);
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setDataBean(qsmb);
                socketMessage.setMessageType(ISocketCode.CODE_CHANGED_QUICK_WRITE_STATUS);
                socketMessage.setMessageCreateByWwz();
                StartServiceHelper.getInstance().sendMsgToOneDeskTop(socketMessage, key);
            }
        } else {
            // A whole class has no per-desktop ids, so the parent id also serves as the quick
            // write id.
            qsmb.setParentQuickWriteId(parentQuickWriteId);
            qsmb.setQuickWriteId(parentQuickWriteId);
            qsmb.setQuickStatus(0);
            qsmb.setStartTime(startTime);
            qsmb.setCurrentTime(currentTime);
            qsmb.setTransparent(isTransparent);
            // 设置老师端的最新宽和高
            if (isSendWidthAndHeight) {
                qsmb.setTeaWidth(XHScreenUtil.getScreenWidth());
                qsmb.setTeaHeight(SimpleCommonUtils.getRealHeight());
            }
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setDataBean(qsmb);
            socketMessage.setMessageType(ISocketCode.CODE_CHANGED_QUICK_WRITE_STATUS);
            socketMessage.setMessageCreateByWwz();
            HLog.d(TAG, "开启快写： " + socketMessage);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        }
    }

    /**
     * 暂停、继续快写
     */
    static void sendPauseOrResumeToStu(String quickWriteId, boolean isPause, long startTime, long currentTime) {
        QuickStatustMsgBean qsmb = new QuickStatustMsgBean();
        // Pausing sends status 2 and resuming sends status 3. Both carry the start and current
        // times but no quick write id, and both are broadcast to all.
        qsmb.setQuickStatus(isPause ? 2 : 3);
        qsmb.setStartTime(startTime);
        qsmb.setCurrentTime(currentTime);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(qsmb);
        socketMessage.setMessageType(ISocketCode.CODE_CHANGED_QUICK_WRITE_STATUS);
        socketMessage.setMessageCreateByWwz();
        HLog.d(TAG, "sendPauseOrResumeToStu 快写： " + socketMessage);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 保存范文笔顺
     */
    static void sendSaveExplainStrokes(long id, String strokes) {
        // An id of 0 ends the call with nothing sent. Otherwise the message's data bean is the id
        // alone.
        if (id == 0) {
            return;
        }
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByWwz();
        socketMessage.setDataBean(id);
        socketMessage.setMessageType(ISocketCode.CODE_TEA_SEND_MSG_TO_SAVE_EXPLAIN_STROKES);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 发送进度
     */
    static void sendSubmitProgress(String desktopId, String parentQuickWriteId, int totalClassNum, int totalSubmitNum) {
        // Status 4 carries the class and submit totals and goes only to the given desktop.
        // parentQuickWriteId is not put into the message.
        QuickStatustMsgBean qsmb = new QuickStatustMsgBean();
        qsmb.setTotalClassNum(totalClassNum);
        qsmb.setTotalSubmitNum(totalSubmitNum);
        qsmb.setQuickStatus(4);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(qsmb);
        socketMessage.setMessageType(ISocketCode.CODE_CHANGED_QUICK_WRITE_STATUS);
        socketMessage.setMessageCreateByWwz();
        HLog.d(TAG, "快写提交进度： " + socketMessage);
        StartServiceHelper.getInstance().sendMsgToOneDeskTop(socketMessage, desktopId);
    }

    /**
     * 切换背景
     */
    public static void sendChangedBg(boolean isTransparent, String quickWriteId) {
        QuickStatustMsgBean qsmb = new QuickStatustMsgBean();
        qsmb.setTransparent(isTransparent);
        // Status 5 carries only the transparency flag and is broadcast; quickWriteId is not
        // included.
        qsmb.setQuickStatus(5);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(qsmb);
        socketMessage.setMessageType(ISocketCode.CODE_CHANGED_QUICK_WRITE_STATUS);
        socketMessage.setMessageCreateByWwz();
        HLog.d(TAG, "快写背景改变： " + socketMessage);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 老师全部收取
     */
    public static void sendSubmitAll() {
        QuickStatustMsgBean qsmb = new QuickStatustMsgBean();
        // Status 6 is broadcast with no other fields set.
        qsmb.setQuickStatus(6);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(qsmb);
        socketMessage.setMessageType(ISocketCode.CODE_CHANGED_QUICK_WRITE_STATUS);
        socketMessage.setMessageCreateByWwz();
        HLog.d(TAG, "快写老师全部收取： " + socketMessage);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }
}
