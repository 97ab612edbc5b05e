/*
 * Holds a student's class-detail response: scheduled and real class times, classroom names and IP,
 * cloud-replay and lock-screen limits, advance sign-out flags, desktops and assorted display text.
 * Almost every member is a plain accessor over a field. The logic sits in two methods.
 * getAttendClass, under the isBaiFenYunApp role, rewrites a stored attendClass of 5 to 3 in place.
 * hasAdvinceSignOut combines the advance sign-out flag, the ended flag and that remapped value.
 * Because the remap writes back into the field, reading attendClass through the getter changes
 * what toString and later log lines show, so call order matters.
 */
package com.xh.responsebean;

import com.google.gson.annotations.SerializedName;
import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;

import java.util.ArrayList;

public class StuClassDetailDataResponseBean extends BaseResBean {
    public static final int HAS_CWP_LIMIT = 1;
    public static final int CLASS_TYPE_FORMAL = 2;//课程正式课。 非排课，排课试听，正式课
    /**
     * isOpenAdvinceSignOut and hasAdvinceSignOut treat only this value of openAdvanceSignOut as
     * switched on; 0 or any other number reads as off.
     */
    public static final int STATUS_OPEN_ADVINCE_SIGN_OUT = 1;//确定已开启提前收工
    /**
     * Public and mutable, so code can set it directly as well as through
     * setActivateAdvanceSignOut; the only readers here are isActivateAdvanceSignOut and toString.
     */
    public boolean activateAdvanceSignOut;
    private int classroomMode;
    private String versionName;//版本名称
    private long startTime;
    private long endTime;
    private String teaIP; //教室IP
    private String className;
    private String classroomName;
    private int classroomType;
    private long courseCenterStartTime;
    private long courseCenterEndTime;
    private long realStartTime;
    private long realEndTime;
    private boolean orderFree; //是否为免费
    private int versionCode;//0新版   1旧版
    private long remainTime;// 云端回放剩余时长
    /**
     * Stored as a long, and both setTotalLength overloads write here; a call such as
     * setTotalLength(3600) with an int literal picks the int overload and stores 3600L.
     */
    private long totalLength;// 云端回放、云端回放最大有效时长
    private long endForCwpLockedTime;//从上课到锁屏的间隔时间
    private long endForCwpLockedExpired;//还能上课的时间 -1表示不限制 正整数表示限制时间
    private int timeLimit;
    private AuthModifyModel.AuthBean authority;
    private OpocStuDetail opocStuDetail;//意见收集提问状态
    /**
     * Read it through getAttendClass, which may turn 5 into 3 in place; toString prints whatever
     * the field holds at that moment.
     */
    private int attendClass;//0，排课试听 1，排课正式课 2,非排课试听3,非排课正式课4,未开课 5，教室已结束
    private boolean setClassTime;
    private boolean wholeClassroomEnded;
    private boolean createByStudent;
    private int hasNewMsg;
    private int timeStatus;//0未开始，1已开课，2已下课
    private int invalid;//最近一次上课，包月停课结果 0正常 1停课中
    private long intervalTime;//提前上课时间 单位毫秒
    private int openAdvanceSignOut;//是否开启提前收工
    private int hasTimeLimit;
    private String creatorName;
    private String attachments;
    /**
     * getDesktops hands out this same list object, so adding to or clearing the returned list
     * changes the bean; it is null until something assigns it.
     */
    private ArrayList<ClassDetailSimpleDeskTopResponseBean> desktops;
    private long recentClassroomLength;
    private int lockState;
    private String lockContent;
    /**
     * Filled from the JSON key listeningNotes rather than a key matching the field name, so the
     * field and its accessors can be renamed as long as the annotation stays.
     */
    @SerializedName(value = "listeningNotes")
    private String listenHelp;//听什么
    private int classroomForm; // 1 直播课  2 录制课
    private long assistantId;//课程助教id
    /**
     * Starts as an empty string rather than null, so getLecturerDesktopId on a bean created with
     * new returns "" until a value is set.
     */
    private String lecturerDesktopId = ""; //直播课的拉流桌面 id

    private boolean assistant;//是否为课程助教

    private String aiTaskId;


    public boolean isCreateByStudent() {
        return createByStudent;
    }

    public String getAiTaskId() {
        return aiTaskId;
    }

    public void setOrderFree(boolean orderFree) {
        this.orderFree = orderFree;
    }

    public void setCourseCenterEndTime(long courseCenterEndTime) {
        this.courseCenterEndTime = courseCenterEndTime;
    }

    public long getCourseCenterStartTime() {
        return courseCenterStartTime;
    }

    private String courseIntro;

    public String getCourseIntro() {
        return courseIntro;
    }

    public void setCourseIntro(String courseIntro) {
        this.courseIntro = courseIntro;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }



    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public int getClassroomMode() {
        return classroomMode;
    }

    public int getClassroomType() {
        return classroomType;
    }

    public void setClassroomType(int classroomType) {
        this.classroomType = classroomType;
    }


    public long getCourseCenterEndTime() {
        return courseCenterEndTime;
    }

    public boolean isOrderFree() {
        return orderFree;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public long getTotalLength() {
        return totalLength;
    }

    /**
     * int overload; the argument is widened to long before storing, so both overloads leave the
     * same kind of value in totalLength.
     */
    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setClassroomMode(int classroomMode) {
        this.classroomMode = classroomMode;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTeaIP() {
        return teaIP;
    }

    public AuthModifyModel.AuthBean getAuthority() {
        return authority;
    }

    public void setAuthority(AuthModifyModel.AuthBean authority) {
        this.authority = authority;
    }

    public OpocStuDetail getOpocStuDetail() {
        return opocStuDetail;
    }

    public void setOpocStuDetail(OpocStuDetail opocStuDetail) {
        this.opocStuDetail = opocStuDetail;
    }

    /**
     * One of the three inputs to hasAdvinceSignOut; when this is true that method returns false
     * regardless of the flag and the attendance value.
     */
    public boolean isWholeClassroomEnded() {
        return wholeClassroomEnded;
    }

    public void setWholeClassroomEnded(boolean wholeClassroomEnded) {
        this.wholeClassroomEnded = wholeClassroomEnded;
    }

    public int getHasTimeLimit() {
        return hasTimeLimit;
    }

    public void setHasTimeLimit(int hasTimeLimit) {
        this.hasTimeLimit = hasTimeLimit;
    }

    /**
     * Returns the raw number; callers wanting a yes/no answer use isOpenAdvinceSignOut, which maps
     * only 1 to true.
     */
    public int getOpenAdvanceSignOut() {
        return openAdvanceSignOut;
    }

    public void setOpenAdvanceSignOut(int openAdvanceSignOut) {
        this.openAdvanceSignOut = openAdvanceSignOut;
    }

    /**
     * True only when openAdvanceSignOut equals 1, e.g. 1 gives true and 0 or 2 gives false; unlike
     * hasAdvinceSignOut it ignores whether the class ended and what attendClass holds.
     */
    public boolean isOpenAdvinceSignOut() {
        return openAdvanceSignOut == STATUS_OPEN_ADVINCE_SIGN_OUT;
    }

    public boolean isActivateAdvanceSignOut() {
        return activateAdvanceSignOut;
    }

    public void setActivateAdvanceSignOut(boolean activateAdvanceSignOut) {
        this.activateAdvanceSignOut = activateAdvanceSignOut;
    }

    public long getEndForCwpLockedTime() {
        return endForCwpLockedTime;
    }

    public void setEndForCwpLockedTime(long endForCwpLockedTime) {
        this.endForCwpLockedTime = endForCwpLockedTime;
    }

    public long getEndForCwpLockedExpired() {
        return endForCwpLockedExpired;
    }

    public void setEndForCwpLockedExpired(long endForCwpLockedExpired) {
        this.endForCwpLockedExpired = endForCwpLockedExpired;
    }

    public long getRealStartTime() {
        return realStartTime;
    }

    public void setRealStartTime(long realStartTime) {
        this.realStartTime = realStartTime;
    }

    public long getRealEndTime() {
        return realEndTime;
    }

    public void setRealEndTime(long realEndTime) {
        this.realEndTime = realEndTime;
    }

    /**
     * Not a plain getter: under isBaiFenYunApp a stored 5 is overwritten with 3 before returning,
     * so later reads, toString and hasAdvinceSignOut all see 3. Outside that role the field comes
     * back unchanged, so 5 stays 5. A later setAttendClass(5) restores 5 until the next read.
     */
    public int getAttendClass() {
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && attendClass == 5) {
            // Writes into the field rather than returning a local value, so the remap sticks after
            // the first read instead of being redone on each call.
            attendClass = 3;
        }
        return attendClass;
    }

    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(int hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    public ArrayList<ClassDetailSimpleDeskTopResponseBean> getDesktops() {
        return desktops;
    }

    public void setDesktops(ArrayList<ClassDetailSimpleDeskTopResponseBean> desktops) {
        this.desktops = desktops;
    }

    public void setTeaIP(String teaIP) {
        this.teaIP = teaIP;
    }

    public int getInvalid() {
        return invalid;
    }

    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


    public boolean isSetClassTime() {
        return setClassTime;
    }

    public void setSetClassTime(boolean setClassTime) {
        this.setClassTime = setClassTime;
    }

    // 是否存在提前下课。。 在提前下课开关打开、课没有下课、学生端上台上课三个前提下判定
    public boolean hasAdvinceSignOut() {
        // Logs the raw field before getAttendClass runs below, so under isBaiFenYunApp the first
        // call can print attendClass 5 while the check compares 3; it logs at error level on every
        // call.
        HLog.e("cb", "openAdvinceSignOut:" + openAdvanceSignOut + "___wholeClassroomEnded:" + wholeClassroomEnded + "___attendClass:" + attendClass);
        // Reads through getAttendClass, so a stored 5 counts as 3 here under isBaiFenYunApp
        // whether or not the getter has run before. Example: flag 1, not ended, attendClass 5
        // gives true under isBaiFenYunApp.
        return openAdvanceSignOut == STATUS_OPEN_ADVINCE_SIGN_OUT && !wholeClassroomEnded && getAttendClass() == 3;
    }

    /**
     * long overload; Java picks it for long arguments such as setTotalLength(7200L), while int
     * arguments go to the int version above, and both end in the same field.
     */
    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public long getRecentClassroomLength() {
        return recentClassroomLength;
    }

    public void setRecentClassroomLength(long recentClassroomLength) {
        this.recentClassroomLength = recentClassroomLength;
    }



    public void setAssistant(boolean assistant) {
        this.assistant = assistant;
    }

    public boolean isAssistant() {
        return assistant;
    }

    public int getLockState() {
        return lockState;
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
    }

    public String getLockContent() {
        return lockContent;
    }

    public void setLockContent(String lockContent) {
        this.lockContent = lockContent;
    }

    public String getListenHelp() {
        return listenHelp;
    }

    public void setListenHelp(String listenHelp) {
        this.listenHelp = listenHelp;
    }

    public int getClassroomForm() {
        return classroomForm;
    }

    public void setClassroomForm(int classroomForm) {
        this.classroomForm = classroomForm;
    }

    public String getLecturerDesktopId() {
        return lecturerDesktopId;
    }

    public void setLecturerDesktopId(String lecturerDesktopId) {
        this.lecturerDesktopId = lecturerDesktopId;
    }

    public long getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(long assistantId) {
        this.assistantId = assistantId;
    }

    @Override
    public String toString() {
        // Reads fields directly instead of going through getters, so attendClass shows the stored
        // value, which under isBaiFenYunApp is 5 before any getAttendClass call and 3 after.
        // courseCenterStartTime, courseCenterEndTime, lockState, lockContent, listenHelp,
        // classroomForm, assistant, assistantId, lecturerDesktopId, aiTaskId, creatorName,
        // attachments, courseIntro, createByStudent and opocStuDetail are not part of the string.
        return "StuClassDetailDataResponseBean{" +
                "teaIP='" + teaIP + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", classroomMode=" + classroomMode +
                ", versionName='" + versionName + '\'' +
                ", className='" + className + '\'' +
                ", classroomName='" + classroomName + '\'' +
                ", classroomType=" + classroomType +
                ", versionCode=" + versionCode +
                ", remainTime=" + remainTime +
                ", totalLength=" + totalLength +
                ", timeLimit=" + timeLimit +
                ", authority=" + authority +
                ", hasNewMsg=" + hasNewMsg +
                ", timeStatus=" + timeStatus +
                ", invalid=" + invalid +
                ", attendClass=" + attendClass +
                ", setClassTime=" + setClassTime +
                ", realStartTime=" + realStartTime +
                ", realEndTime=" + realEndTime +
                ", wholeClassroomEnded=" + wholeClassroomEnded +
                ", openAdvanceSignOut=" + openAdvanceSignOut +
                ", hasTimeLimit=" + hasTimeLimit +
                ", activateAdvanceSignOut=" + activateAdvanceSignOut +
                ", endForCwpLockedTime=" + endForCwpLockedTime +
                ", endForCwpLockedExpired=" + endForCwpLockedExpired +
                ", intervalTime=" + intervalTime +
                ", desktops=" + desktops +
                ", recentClassroomLength=" + recentClassroomLength +
                ", orderFree=" + orderFree +
                '}';
    }
}
