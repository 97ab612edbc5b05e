/*
 * Carries one PDF or document sync message as a plain mutable bean; apart from getters and
 * setters, its only logic is a null-safe handwriting-list getter and toString. The command field
 * is meant to hold one of the command constants (0 to 9), and type one of the TYPE_ constants (1,
 * 10, 11). Nested objects hold the detail for each kind of message: scroll state in PdfScrollBean,
 * page steps in PptPageChangeBean, audio or video actions in PptVideoOrAudioBean, and strokes as a
 * list of Ma. Nothing in the class checks that a command value matches the fields that are filled
 * in.
 */
package com.xh.commbean;

import com.xh.comm.bean.channel.Ma;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PdfSyncBean {

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int taskStatus;//已经提交之情了就是2

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * The getter returns the stored map itself, not a copy, so a caller that changes the returned
     * map changes this bean's state; the field is null until set.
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

    //0 pdf同步
    public final static int SYNC = 0x00;
    //1 pdf关闭
    public final static int CLOSE_SYNC = 0x01;
    //2 pdf全屏同步
    public final static int SYNC_FULLSCREEN = 0x02;
    //3 pdf关闭全屏同步
    public final static int SYNC_CLOSE_FULLSCREEN = 0x03;
    //4 pdf翻页的同步
    public final static int SYNC_PAGE_CHANGE = 0x04;
    //5 pdf当前页手写同步
    public final static int SYNC_HANDWRITING_CONTENT = 0x05;
    //6 pdf页面和笔迹同时同步,常用于用户往下翻页默认一种
    public final static int SYNC_HANDWRITING_ALL_CONTENT = 0x06;
    //7 只同步笔迹,常用于橡皮擦清除笔迹或清除所有笔迹
    public final static int SYNC_ONLY_HANDWRITING = 0x07;
    //8 草稿同步
    public final static int DRAFT_OPER = 0x08;

    //9 老师音视频操作
    public static final int AUDIO_OR_VIDEO = 0x09;

    //type 不同的作业类型 pdf ppt 作业
    //1 普通作业
    public final static int TYPE_CLOUD_BEAN = 0x01;
    //10 普通讲评作业
    public final static int TYPE_CLOUD_BEAN_REVIEW = 0x0A;

    //11 不是讲评不是预习作业 普通的老师上课作业类型
    public final static int TYPE_DOC_HOMEWORK = 0x0B;


    /**
     * Plain int with default 0; nothing here checks it against originTotalNumber.
     */
    private int pageNum;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Plain int, default 0, which equals SYNC. The command and type constants overlap in value:
     * CLOSE_SYNC and TYPE_CLOUD_BEAN are both 1. A number alone therefore does not show which
     * group it came from, so compare command only against the command constants.
     */
    private int command;

    /**
     * Float, 0 until set; no other member reads it.
     */
    private float teaScale;

    public float getTeaScale() {
        return teaScale;
    }

    public void setTeaScale(float teaScale) {
        this.teaScale = teaScale;
    }

    private String taskId;
    private String desktopId;
    private String sourceId;
    private String commandMsg;

    /**
     * Opaque string payload; this class stores it without parsing it.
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

    private boolean isAppendNote;//学生是否批注 pdf与ppt通用


    public boolean isAppendNote() {
        return isAppendNote;
    }

    public void setAppendNote(boolean appendNote) {
        isAppendNote = appendNote;
    }

    /**
     * Separate boolean from draftHw; the bean does not link the two.
     */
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

    private List<Ma> handwritingList;

    public List<Ma> getHandwritingList() {
        // When no list was set, this returns a new empty ArrayList, so callers can iterate without
        // a null check. Items added to that new list are not stored in the bean, though; call
        // setHandwritingList to keep them. Once a list is set, the same instance is returned.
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
     * Defaults to false here, whereas PptSyncBean starts its matching field as true.
     */
    private boolean isFullScreen;//是否全屏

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

    /**
     * Kept apart from handwritingList; a message can fill either one or both.
     */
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
     * Null until set; toString prints it through PdfScrollBean's default Object text, because that
     * class has no toString of its own.
     */
    private PdfScrollBean pdfScrollBean;

    public PdfScrollBean getPdfScrollBean() {
        return pdfScrollBean;
    }

    public void setPdfScrollBean(PdfScrollBean pdfScrollBean) {
        this.pdfScrollBean = pdfScrollBean;
    }

    /**
     * Default 0 matches none of the TYPE_ constants (1, 10, 11), so a bean whose type was never
     * set fits no homework type.
     */
    private int type;


    @Override
    public String toString() {
        // Builds a log string in a fixed field order. It leaves out type, taskStatus, subTaskId
        // and subTaskIdRelationMap, so two beans that differ only in those print the same. Null
        // strings print as 'null', and handwritingList is read from the field, so an unset list
        // prints null rather than [].
        return "PdfSyncBean{" +
                "pageNum=" + pageNum +
                ", command=" + command +
                ", teaScale=" + teaScale +
                ", taskId='" + taskId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", commandMsg='" + commandMsg + '\'' +
                ", isAppendNote=" + isAppendNote +
                ", handwriting='" + handwriting + '\'' +
                ", syncStr='" + syncStr + '\'' +
                ", draftHw='" + draftHw + '\'' +
                ", originTotalNumber=" + originTotalNumber +
                ", teaAreaWidth=" + teaAreaWidth +
                ", teaAreaHeight=" + teaAreaHeight +
                ", draftS=" + draftS +
                ", isFullScreen=" + isFullScreen +
                ", recoveryMode=" + recoveryMode +
                ", handwritingList=" + handwritingList +
                ", roomId='" + roomId + '\'' +
                ", pptOper=" + pptOper +
                ", pptVaOper=" + pptVaOper +
                ", pdfScrollBean=" + pdfScrollBean +
                '}';
    }
}
