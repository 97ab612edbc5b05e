/*
 * Carries one PPT sync message as a plain mutable bean, and mirrors PdfSyncBean's command set with
 * one extra command, DRAFT_SCROLL (10). It adds a lock flag, a draft scroll value and a pptSource
 * int. It has no page number, type or PDF scroll fields. Its only logic is the null-safe
 * handwriting-list getter. It has no toString override, so printing it shows Object's default
 * class-and-hash text.
 */
package com.xh.commbean;

import com.xh.comm.bean.channel.Ma;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PptSyncBean {

    /**
     * The explicit false matches the Java default; an instance is unlocked until setIslock(true)
     * is called.
     */
    private boolean islock =false;

    public boolean isIslock() {
        return islock;
    }

    public void setIslock(boolean islock) {
        this.islock = islock;
    }

    private int taskStatus;//已经提交之情了就是2

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * Returned without copying, so changes made to the returned map affect this bean.
     */
    private HashMap<String,String> subTaskIdRelationMap;
    private String subTaskId;

    public HashMap<String, String> getSubTaskIdRelationMap() {
        return subTaskIdRelationMap;
    }

    public void setSubTaskIdRelationMap(HashMap<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMap = subTaskIdRelationMap;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    //0 ppt同步
    public final static int SYNC = 0x00;
    //1 ppt关闭
    public final static int CLOSE_SYNC = 0x01;
    //2 ppt全屏同步
    public final static int SYNC_FULLSCREEN = 0x02;
    //3 ppt关闭全屏同步
    public final static int SYNC_CLOSE_FULLSCREEN = 0x03;
    //4 ppt翻页的同步
    public final static int SYNC_PAGE_CHANGE = 0x04;
    //5 ppt当前页手写同步
    public final static int SYNC_HANDWRITING_CONTENT = 0x05;
    //6 ppt页面和笔迹同时同步,常用于用户往下翻页默认一种
    public final static int SYNC_HANDWRITING_ALL_CONTENT = 0x06;
    //7 只同步笔迹,常用于橡皮擦清除笔迹或清除所有笔迹
    public final static int SYNC_ONLY_HANDWRITING = 0x07;
    //8 草稿同步
    public final static int DRAFT_OPER = 0x08;

    //9 老师音视频操作
    public static final int AUDIO_OR_VIDEO = 0x09;

    //10 老师草稿列表滚动操作
    public static final int DRAFT_SCROLL = 0x0A;

    /**
     * Meant to hold one of the constants 0 to 10; default 0 equals SYNC. The setter does not check
     * the range.
     */
    private int command;
    private String taskId;
    private String desktopId;
    private String sourceId;
    private String commandMsg;

    /**
     * Opaque string payload; this class does not parse it.
     */
    private String syncStr;

    public String getSyncStr() {
        return syncStr;
    }

    public void setSyncStr(String syncStr) {
        this.syncStr = syncStr;
    }

    /**
     * 草稿区域同步数据
     */

    private String draftHw;

    public String getDraftHw() {
        return draftHw;
    }

    public void setDraftHw(String draftHw) {
        this.draftHw = draftHw;
    }

    private boolean draftS;

    public boolean isDraftS() {
        return draftS;
    }

    public void setDraftS(boolean draftS) {
        this.draftS = draftS;
    }

    private int originTotalNumber;//老师发送原来的总页数

    public int getOriginTotalNumber() {
        return originTotalNumber;
    }

    public void setOriginTotalNumber(int originTotalNumber) {
        this.originTotalNumber = originTotalNumber;
    }

    /**
     * 画板线条
     */
    private List<Ma> handwritingList;

    /**
     * Returns a new empty list when unset, so appending to the result does not change the bean;
     * use setHandwritingList to store strokes.
     */
    public List<Ma> getHandwritingList() {
        return handwritingList == null ? new ArrayList<>() : handwritingList;
    }

    public void setHandwritingList(List<Ma> handwritingList) {
        this.handwritingList = handwritingList;
    }

    private int teaAreaWidth; //教师端ppt显示区宽度
    private int teaAreaHeight;//教师端ppt显示区高度

    private boolean recoveryMode;//是否回看 学生


    public boolean isRecoveryMode() {
        return recoveryMode;
    }

    public void setRecoveryMode(boolean recoveryMode) {
        this.recoveryMode = recoveryMode;
    }

    /**
     * Starts as true, so a newly constructed PPT bean reports full screen until told otherwise.
     * The PDF bean's matching field starts as false.
     */
    private boolean isFullScreen = true;//是否全屏

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public String getHandwriting() {
        return handwriting;
    }

    public void setHandwriting(String handwriting) {
        this.handwriting = handwriting;
    }

    private String handwriting;

    private PptPageChangeBean pptOper;

    public PptPageChangeBean getPptOper() {
        return pptOper;
    }

    public void setPptOper(PptPageChangeBean pptOper) {
        this.pptOper = pptOper;
    }

    private PptVideoOrAudioBean pptVaOper;

    public PptVideoOrAudioBean getPptVaOper() {
        return pptVaOper;
    }

    public void setPptVaOper(PptVideoOrAudioBean pptVaOper) {
        this.pptVaOper = pptVaOper;
    }


    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getCommandMsg() {
        return commandMsg;
    }

    public void setCommandMsg(String commandMsg) {
        this.commandMsg = commandMsg;
    }

    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    /**
     * Float, 0 until set; nothing in this class links it to a command value.
     */
    private float draftScroll;

    public float getDraftScroll() {
        return draftScroll;
    }

    public void setDraftScroll(float draftScroll) {
        this.draftScroll = draftScroll;
    }

    //ppt 开启来源
    private int pptSource;

    /**
     * Plain int, 0 until set; no constants for its values are defined here.
     */
    public int getPptSource() {
        return pptSource;
    }

    public void setPptSource(int pptSource) {
        this.pptSource = pptSource;
    }

}
