/*
 * Builds quick-answer messages on the student side and hands them to
 * MessageHandleForDefaultHelper, the helper on which QuickAnswerIMViewModel registers its handler
 * for open and pause/resume messages. Each method fills a payload and tags it with a
 * QuickAnswerIMViewModel type constant before calling doHandleMsg.
 */
package com.xh.quickanswerstu.viewmodel;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.common.util.GsonUtil;
import com.xh.quickanswerstu.bean.QuickAnswerInfoBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.HashMap;
import java.util.Map;

public class QuickAnswerStuSendHelper {

    /**
     * Status 2 means paused and 1 means running, the same mapping sendRecoverToStuSelf reads back
     * with currentStatus==2. For example, isPause=true yields currentStatus 2.
     */
    public static void sendPauseStatusToStuSelf(String currentSendArrangeId,boolean isPause) {
        QuickAnswerInfoBean infoBean = new QuickAnswerInfoBean();
        infoBean.setQuickAnswerId(currentSendArrangeId);
        infoBean.setCurrentStatus(isPause?2:1);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setData(GsonUtil.toJsonStr(infoBean));
        socketMessage.setMessageType(QuickAnswerIMViewModel.QUICK_ANSWER_TOGGLE_PAUSE_RESUME);
        socketMessage.setMessageCreateBDefault();
        MessageHandleForDefaultHelper.getInstance().doHandleMsg(socketMessage);
    }

    /**
     * startTime and currentTime come from two separate clock reads, so they can differ by a
     * millisecond. Unlike sendRecoverToStuSelf, no isPause key is set.
     */
    public static void sendStartToStuSelf(String arrangeId) {
        Map<String,Object> map = new HashMap<>();
        map.put("startTime",System.currentTimeMillis());
        map.put("currentTime",System.currentTimeMillis());
        map.put("classroomId", StudentClassRoomConfig.getInstance().getClassRoomId());
        map.put("desktopId", StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        map.put("id",arrangeId);
        map.put("parentAnswerId",arrangeId);
        map.put("isOpen",true);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setData(GsonUtil.toJsonStr(map));
        socketMessage.setMessageType(QuickAnswerIMViewModel.QUICK_ANSWER_OPEN);
        socketMessage.setMessageCreateBDefault();
        MessageHandleForDefaultHelper.getInstance().doHandleMsg(socketMessage);
    }

    /**
     * Same payload as sendStartToStuSelf plus isPause, which is true only for currentStatus 2. The
     * default handler reads it in connect and passes it on to onConnect.
     */
    public static void sendRecoverToStuSelf(String arrangeId ,int currentStatus) {
        Map<String,Object> map = new HashMap<>();
        map.put("startTime",System.currentTimeMillis());
        map.put("currentTime",System.currentTimeMillis());
        map.put("classroomId", StudentClassRoomConfig.getInstance().getClassRoomId());
        map.put("desktopId", StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        map.put("id",arrangeId);
        map.put("parentAnswerId",arrangeId);
        map.put("isOpen",true);
        map.put("isPause",currentStatus==2);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setData(GsonUtil.toJsonStr(map));
        socketMessage.setMessageType(QuickAnswerIMViewModel.QUICK_ANSWER_OPEN);
        socketMessage.setMessageCreateBDefault();
        MessageHandleForDefaultHelper.getInstance().doHandleMsg(socketMessage);
    }

    /**
     * A close is sent as an open-type message with isOpen false, so the default handler routes it
     * to connect and onConnect rather than to onClose. The payload is set through setDataBean
     * instead of a JSON string built here, and it carries no times or classroom id.
     */
    public static void sendCloseToStuSelf(String arrangeId) {
        Map<String,Object> map = new HashMap<>();
        map.put("desktopId", StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        map.put("id",arrangeId);
        map.put("isOpen",false);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(map);
        socketMessage.setMessageType(QuickAnswerIMViewModel.QUICK_ANSWER_OPEN);
        socketMessage.setMessageCreateBDefault();
        MessageHandleForDefaultHelper.getInstance().doHandleMsg(socketMessage);
    }
}
