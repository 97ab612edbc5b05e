package com.xh.calendar_service.bean;

import com.xh.common.util.GsonUtil;

/**
 * One entry of the one-lesson progress report (POST .../report, "details" list), and the
 * reportDTO the schedule answer carries back. Type 0 is the progress: reportContent holds the
 * CalendarProgressBean as JSON. Type 1 is a monitor entry: what the student reached (event id and
 * type of an interaction point, and a short description such as "上课签到").
 */
public class ServiceReportBean {

    /**
     * 0 is the progress entry and 1 is a monitor entry. The default is 0, so a monitor entry has
     * to be set to 1 explicitly.
     */
    private int type;
    private String eventId;
    private String eventType;
    private String monitorContent;
    private String taskId;
    private int taskType;
    private String nowTaskName;
    private int nowTaskIndex;
    private int allTaskCount;
    private boolean classroomEnd;
    private long classroomUseTime;
    private boolean signIn;
    /**
     * For type 0, this holds the CalendarProgressBean as JSON. It is what the server stores and
     * sends back.
     */
    private String reportContent;
    /**
     * The progress reportContent was made from, kept so a failed report can be sent again. Not
     * serialized: the server gets it as reportContent.
     */
    private transient CalendarProgressBean reportBean;

    public ServiceReportBean() {
    }

    /**
     * This constructor leaves type at 0. Call setType(1) when the entry is meant as a monitor
     * entry.
     */
    public ServiceReportBean(String eventId, String eventType, String monitorContent) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.monitorContent = monitorContent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getMonitorContent() {
        return monitorContent;
    }

    public void setMonitorContent(String monitorContent) {
        this.monitorContent = monitorContent;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getNowTaskName() {
        return nowTaskName;
    }

    public void setNowTaskName(String nowTaskName) {
        this.nowTaskName = nowTaskName;
    }

    public int getNowTaskIndex() {
        return nowTaskIndex;
    }

    public void setNowTaskIndex(int nowTaskIndex) {
        this.nowTaskIndex = nowTaskIndex;
    }

    public int getAllTaskCount() {
        return allTaskCount;
    }

    public void setAllTaskCount(int allTaskCount) {
        this.allTaskCount = allTaskCount;
    }

    public boolean isClassroomEnd() {
        return classroomEnd;
    }

    public void setClassroomEnd(boolean classroomEnd) {
        this.classroomEnd = classroomEnd;
    }

    public long getClassroomUseTime() {
        return classroomUseTime;
    }

    public void setClassroomUseTime(long classroomUseTime) {
        this.classroomUseTime = classroomUseTime;
    }

    public boolean isSignIn() {
        return signIn;
    }

    public void setSignIn(boolean signIn) {
        this.signIn = signIn;
    }

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    /**
     * The progress of this report. A report read from the server has only reportContent, so the
     * progress is parsed from it on first use.
     */
    public CalendarProgressBean getReportBean() {
        // The bean is parsed only for a progress entry with content, and otherwise null is
        // returned. Once parsed or set, it is kept even if setReportContent changes the content
        // later.
        if (reportBean == null && type == 0 && reportContent != null && !reportContent.isEmpty()) {
            reportBean = GsonUtil.fromJson(CalendarProgressBean.class, reportContent);
        }
        return reportBean;
    }

    public void setReportBean(CalendarProgressBean reportBean) {
        // This does not update reportContent, so both must be set for the server to get the same
        // progress.
        this.reportBean = reportBean;
    }

    @Override
    public String toString() {
        // reportContent and the progress bean are left out.
        return "ServiceReportBean{" +
                "type=" + type +
                ", eventId='" + eventId + '\'' +
                ", eventType='" + eventType + '\'' +
                ", monitorContent='" + monitorContent + '\'' +
                ", taskId='" + taskId + '\'' +
                ", taskType=" + taskType +
                ", nowTaskName='" + nowTaskName + '\'' +
                ", nowTaskIndex=" + nowTaskIndex +
                ", allTaskCount=" + allTaskCount +
                ", classroomEnd=" + classroomEnd +
                ", classroomUseTime=" + classroomUseTime +
                ", signIn=" + signIn +
                '}';
    }
}
