/*
 * Holds the details of one classroom as parsed from a server response: member lists, timing
 * values, lock and authority state, desktop IDs and assorted flags. Nearly every member is a plain
 * field accessor. Gson's @SerializedName maps three fields to JSON keys that differ from their
 * names. Two accessors turn int codes into booleans rather than exposing the raw value.
 * setAttendClass also pushes its value into the ClassRoomConfig singleton, but Gson writes fields
 * directly, so that push happens only when code calls the setter.
 */
package com.xh.responsebean;

import com.google.gson.annotations.SerializedName;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.menu.AuthModifyModel;

import java.util.ArrayList;
import java.util.List;

public class ClassDetailResponseDataBean {
    private boolean hasNewApply;// 是否有新增申请
    /**
     * Bound to the JSON key hasInvalidClassFlag, so renaming the field does not change parsing. It
     * is public, so it can be read or written directly as well as through getHistoryClass and
     * setHistoryClass.
     */
    @SerializedName("hasInvalidClassFlag") public int historyClass;         //是该班级否为历史班级 1 是 0 不是
    private AuthModifyModel.AuthBean authority;//权限界限
    private int beginTaskSize;//该班级开始时桌面蓝笔的有多少条
    private String backupDesktopId;      //备份桌面ID
    private String allDesktopId;        //虚拟全部桌面ID
    private int hasNewMsg;
    private int hasNewNotes;    //听课笔记新消息
    private int subject;//科目
    /**
     * Compare this with CLASS_NOT_INVALID (1) to test validity. A response without the key leaves
     * it at 0, which does not count as valid.
     */
    private int invalid;//1 为合法
    /**
     * Null when the response has no relations key. The getter hands out this same list, so edits
     * made through it change the bean.
     */
    private ArrayList<ClassDetailRelationResponseBean> relations;    //老师或者学生
    private ArrayList<ClassDetailRelationResponseBean> extraStudents;//额外的学生
    private int isPublic;//是否是公共课
    private boolean toBeContinued;//是否是续费课堂或者续报的课堂
    private String classroomName;//班级名称
    private long startTime;//课堂开始时间
    private long endTime;//课堂结束时间
    private long recentClassroomLength;//最近上课时间
    private int classroomType;    //课堂属性【付费、尝试、预设】
    private int timeLength; //课堂时长
    private int classroomMode; //1普通课堂2会员课堂3纯核心课4人机课堂5试听普通课堂6试听会员课堂7试听核心课堂8.一课一批人机9历史课堂
    private int delayTime; //延期时长
    private long totalLength;
    private int attendClass;//已上课时
    private boolean setClassTime;//预设课堂是否设置时长
    private int versionCode;//课件版本
    private boolean share; //是否可分享
    private int formal;
    private long realStartTime; //课堂真实开始时间
    private long realEndTime; //课堂真实结束时间
    private int timeLimit; //限制最长上课时间
    private long endForCwpLockedTime;                   // 自由出题结束时间
    private long endForCwpLockedExpired;                // 课堂结束后限制时间
    private int timeStatus; //1 开始 0结束 2 暂停
    private long intervalTime; //冲刺时间
    /**
     * By its note, the value only means something while in class or paused, which are timeStatus 1
     * and 2. In other states callers should not rely on it.
     */
    private long remainTime;                            //预设类的当前处的连续有效上课时间，只有当处于上课或者暂停状态才有意义
    private boolean existSignOutInProgress;   //是否存在正在进行课堂的普通请假，true:存在
    private int hasTimeLimit;                   //是否有时间限制，1：有时间限制(有延期和冲刺)，0：
    // 无时间限制(没延期没冲刺)
    private TaskDetail forceStatusTask;

    /**
     * Returns null when the response carried no forceStatusTask.
     */
    public TaskDetail getForceStatusTask() {
        return forceStatusTask;
    }

    public void setForceStatusTask(TaskDetail forceStatusTask) {
        this.forceStatusTask = forceStatusTask;
    }

    /**
     * Paired with setBeginDeskTaskSize rather than setBeginTaskSize, so search for that name when
     * tracing writes.
     */
    public int getBeginTaskSize() {
        return beginTaskSize;
    }

    /**
     * Read as a boolean through isOpenAdvinceSignOut, which treats only 1 as enabled.
     */
    private int openAdvanceSignOut;//是否开启提前请假，1:开启
    /**
     * courseIntro, creatorName, attachments, stuNumber, courseCenterStartTime, compeleteStuIds and
     * orderFree have getters but no setters. From outside the class they change only when
     * deserialization fills the fields.
     */
    private String courseIntro;             //课程介绍
    private String creatorName;             //创建人
    private long createTime;                //开课时间
    private long courseCenterStartTime;     //课程中心开课时间
    private long courseCenterEndTime;       //课程中心结束时间
    private String attachments;           //课堂的附件
    private int stuNumber;                //课堂的学生数量
    /**
     * Null when the key is absent. The getter returns this list itself, not a copy.
     */
    private List<Long> compeleteStuIds;    //看过课程回放的人的ID
    private boolean orderFree;              //是否为空闲时购买
    private int pointMode;
    private String versionName;                         // 版本名称

    private String folderId; //文件夹id
    private int applyNum; //冲刺申请数量
    private int classroomForm;                      //区分是不是一对一的开课
    /**
     * Filled from the JSON key lockStatus. Code outside the class reaches it only through
     * getLockState and setLockState.
     */
    @SerializedName("lockStatus") private int lockState;                          //开课锁状态
    private String lockContent;                         //锁时内容，比如说不能开课了原因在什么地方
    private String lecturerDesktopId;                // 主讲桌面ID
    private String subDesktopId;                        // 班主任桌面ID
    /**
     * Filled from the JSON key listeningNotes rather than listenHelp.
     */
    @SerializedName("listeningNotes") private String listenHelp;//听课笔记
    /**
     * Boxed Boolean, so it stays null when the key is missing. Unboxing getBackLinkStatus() into a
     * boolean then throws NullPointerException.
     */
    private Boolean backLinkStatus;


    /**
     * The value of invalid that marks a valid class, for example getInvalid() ==
     * CLASS_NOT_INVALID.
     */
    public static final int CLASS_NOT_INVALID = 1;                  //课堂合法
    public static final int HAS_CWP_LIMIT = 1;                      //有自由出题限制
    public static final int CLASS_TYPE_FORMAL = 2;                  //正式课堂

    /**
     * The code isOpenAdvinceSignOut compares openAdvanceSignOut against.
     */
    private static final int STATUS_OPEN_ADVINCE_SIGN_OUT = 1;      //开启提前请假，1：开启

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public AuthModifyModel.AuthBean getAuthority() {
        return authority;
    }

    public void setAuthority(AuthModifyModel.AuthBean authority) {
        this.authority = authority;
    }

    public int getHasNewNotes() {
        return hasNewNotes;
    }

    public void setHasNewNotes(int hasNewNotes) {
        this.hasNewNotes = hasNewNotes;
    }

    public int getHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(int hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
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

    public String getCourseIntro() {
        return courseIntro;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getAttachments() {
        return attachments;
    }

    public int getStuNumber() {
        return stuNumber;
    }

    public long getCourseCenterStartTime() {
        return courseCenterStartTime;
    }

    public long getCourseCenterEndTime() {
        return courseCenterEndTime;
    }

    public void setCourseCenterEndTime(long courseCenterEndTime) {
        this.courseCenterEndTime = courseCenterEndTime;
    }

    public List<Long> getCompeleteStuIds() {
        return compeleteStuIds;
    }

    public boolean isOrderFree() {
        return orderFree;
    }

    public int getPointMode() {
        return pointMode;
    }

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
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

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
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

    public int getHasTimeLimit() {
        return hasTimeLimit;
    }

    public void setHasTimeLimit(int hasTimeLimit) {
        this.hasTimeLimit = hasTimeLimit;
    }

    public boolean isExistSignOutInProgress() {
        return existSignOutInProgress;
    }

    public void setExistSignOutInProgress(boolean existSignOutInProgress) {
        this.existSignOutInProgress = existSignOutInProgress;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getBackupDesktopId() {
        return backupDesktopId;
    }

    public void setBackupDesktopId(String backupDesktopId) {
        this.backupDesktopId = backupDesktopId;
    }

    public String getAllDesktopId() {
        return allDesktopId;
    }

    public void setAllDesktopId(String allDesktopId) {
        this.allDesktopId = allDesktopId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public ArrayList<ClassDetailRelationResponseBean> getExtraStudents() {
        return extraStudents;
    }

    public void setExtraStudents(ArrayList<ClassDetailRelationResponseBean> extraStudents) {
        this.extraStudents = extraStudents;
    }

    public boolean isHasNewApply() {
        return hasNewApply;
    }

    public void setHasNewApply(boolean hasNewApply) {
        this.hasNewApply = hasNewApply;
    }

    public ArrayList<ClassDetailRelationResponseBean> getRelations() {
        return relations;
    }

    public void setRelations(ArrayList<ClassDetailRelationResponseBean> relations) {
        this.relations = relations;
    }

    public int getInvalid() {
        return invalid;
    }

    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }

    public int getClassroomType() {
        return classroomType;
    }

    public void setClassroomType(int classroomType) {
        this.classroomType = classroomType;
    }

    // 获取是否为预设类
    public boolean getIsPreSet() {
        // Only code 1 counts as preset: classroomType 1 gives true, while 0, 2 or any other code
        // gives false.
        return classroomType == 1;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public int getClassroomMode() {
        return classroomMode;
    }

    public void setClassroomMode(int classroomMode) {
        this.classroomMode = classroomMode;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getAttendClass() {
        return attendClass;
    }

    /**
     * The value is stored here and also copied to ClassRoomConfig. When Gson parses a response it
     * writes attendClass directly, so parsing alone does not update the ClassRoomConfig copy.
     */
    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
        //同步到全局课堂配置
        ClassRoomConfig.getInstance().setAttendClass(attendClass);
    }

    public boolean isSetClassTime() {
        return setClassTime;
    }

    public void setSetClassTime(boolean setClassTime) {
        this.setClassTime = setClassTime;
    }

    /**
     * Writes beginTaskSize, the value getBeginTaskSize returns, even though the names differ.
     */
    public void setBeginDeskTaskSize(int beginTaskSize) {
        this.beginTaskSize = beginTaskSize;
    }

    public int getFormal() {
        return formal;
    }

    public void setFormal(int formal) {
        this.formal = formal;
    }

    public int getOpenAdvanceSignOut() {
        return openAdvanceSignOut;
    }

    public void setOpenAdvanceSignOut(int openAdvanceSignOut) {
        this.openAdvanceSignOut = openAdvanceSignOut;
    }

    /**
     * True only when openAdvanceSignOut equals 1. A value of 0 or 2 gives false, and
     * getOpenAdvanceSignOut still returns the raw code.
     */
    public boolean isOpenAdvinceSignOut() {
        return openAdvanceSignOut == STATUS_OPEN_ADVINCE_SIGN_OUT;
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

    public boolean isToBeContinued() {
        return toBeContinued;
    }

    public void setToBeContinued(boolean toBeContinued) {
        this.toBeContinued = toBeContinued;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getClassroomForm() {
        return classroomForm;
    }

    public void setClassroomForm(int classroomForm) {
        this.classroomForm = classroomForm;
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

    /**
     * Returns the public historyClass field, which the response fills from hasInvalidClassFlag.
     * Its note gives 1 as a history class and 0 as not.
     */
    public int getHistoryClass() {
        return historyClass;
    }

    public void setHistoryClass(int historyClass) {
        this.historyClass = historyClass;
    }

    public String getLecturerDesktopId() {
        return lecturerDesktopId;
    }

    public void setLecturerDesktopId(String lecturerDesktopId) {
        this.lecturerDesktopId = lecturerDesktopId;
    }

    public String getSubDesktopId() {
        return subDesktopId;
    }

    public void setSubDesktopId(String subDesktopId) {
        this.subDesktopId = subDesktopId;
    }

    /**
     * May return null when the response lacked the key, so check before unboxing.
     */
    public Boolean getBackLinkStatus() {
        return backLinkStatus;
    }

    public void setBackLinkStatus(Boolean backLinkStatus) {
        this.backLinkStatus = backLinkStatus;
    }

    /**
     * Prints the fields from hasNewApply through toBeContinued in its own order. historyClass,
     * courseIntro, lockState, lockContent, folderId, the lecturer and sub desktop IDs, listenHelp
     * and backLinkStatus are left out, so log output will not show them. The lists print through
     * ArrayList's toString, which uses each element's toString.
     */
    @Override public String toString() {
        return "ClassDetailResponseDataBean{" +
                "hasNewApply=" + hasNewApply +
                ", hasNewMsg=" + hasNewMsg +
                ", invalid=" + invalid +
                ", authority=" + authority +
                ", beginTaskSize=" + beginTaskSize +
                ", backupDesktopId='" + backupDesktopId + '\'' +
                ", allDesktopId='" + allDesktopId + '\'' +
                ", isPublic=" + isPublic +
                ", hasNewNotes=" + hasNewNotes +
                ", subject=" + subject +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", remainTime=" + remainTime +
                ", classroomType=" + classroomType +
                ", timeLength=" + timeLength +
                ", classroomMode=" + classroomMode +
                ", delayTime=" + delayTime +
                ", totalLength=" + totalLength +
                ", attendClass=" + attendClass +
                ", setClassTime=" + setClassTime +
                ", versionCode=" + versionCode +
                ", share=" + share +
                ", formal=" + formal +
                ", realStartTime=" + realStartTime +
                ", realEndTime=" + realEndTime +
                ", timeLimit=" + timeLimit +
                ", endForCwpLockedTime=" + endForCwpLockedTime +
                ", endForCwpLockedExpired=" + endForCwpLockedExpired +
                ", recentClassroomLength=" + recentClassroomLength +
                ", timeStatus=" + timeStatus +
                ", intervalTime=" + intervalTime +
                ", hasTimeLimit=" + hasTimeLimit +
                ", openAdvanceSignOut=" + openAdvanceSignOut +
                ", existSignOutInProgress=" + existSignOutInProgress +
                ", forceStatusTask=" + forceStatusTask +
                ", classroomName='" + classroomName + '\'' +
                ", relations=" + relations +
                ", extraStudents=" + extraStudents +
                ", toBeContinued=" + toBeContinued +
                '}';
    }
}
