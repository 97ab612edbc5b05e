/*
 * Holds the student side's classroom session state in one lazily created shared instance.
 * Identifiers, lock, sign-out and class-type flags live in fields, while names, addresses, user
 * ids and scale factors are written through XHSPUtil under fixed string keys. Callers fill it in
 * as a class is entered, read it from anywhere through getInstance, and call clearAllConfig when
 * leaving; resetVideo clears only the trial and time-limit video values. Some getters derive their
 * answer from other helpers instead of fields, such as the sync status, the student id for special
 * roles and whether class is over.
 */
package com.xh.business_module.classroomconfig;

import android.text.TextUtils;

import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.base.XHApplication;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;

public class StudentClassRoomConfig {

    /**
     * The one shared instance, created on the first getInstance call and never reassigned
     * afterwards.
     */
    private static StudentClassRoomConfig studentClassRoomConfig;

    /**
     * clearAllConfig sets this to null rather than to an empty string.
     */
    private String aiTaskId;
    private String classRoomId;
    private String deskTopId;
    private String parentDesktopId;
    /**
     * Kept by reference as passed in; clearAllConfig sets it to null, so readers must handle null.
     */
    private ArrayList<String> allDeskTopIds;
    /**
     * String field separate from the int id that setStuSchoolId stores under stu_school_id;
     * nothing here keeps the two in step.
     */
    public String schoolId;
    private long enterClassRoomTime;
    private String agentVoiceDesktopId;
    private int attendClass;
    //是否正在退出联课
    private boolean exitLinkIng;
    //	签退临时状态
    private boolean isSignOutIng;
    //听课锁定状态
    private ClassLockState lockState = ClassLockState.NONE;
    //是否处理课前上课逻辑
    private boolean isDealStartSign;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private String taskId;

    public boolean isSmallClass() {
        return isSmallClass;
    }

    public void setSmallClass(boolean smallClass) {
        isSmallClass = smallClass;
    }

    //是否小班课
    private boolean isSmallClass;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    private String versionName;
    //正式课类型，0：直播教学，1:上课教学，2:一对一，3:自主播放课，6:云课堂AI
    private int formalClassType;

    //学生是否联课
    private boolean linkClass;

    private int upCount;

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    //当前任务是否是纸质答案
    private boolean isPaperAnswerViewMode = false;

    //学生首帧同步状态，默认 -1
    private int studentFirstCloudBeanStatus = -1;
    public boolean trainingPlatform;
    // 当前任务是不是校本模式，默认是true
    private boolean isSchoolMode = true;
    // 当前板书的路由器地址（盒子ip地址）
    private String schoolModeBoxIpAddress = "";

    private boolean stuSyncStatus = false;

    /**
     * resetVideo returns this to 0 together with isAutoLockVideo, the lock times and
     * endVideoLimitTime.
     */
    public int hasTimeLimit;
    public boolean isAutoLockVideo;

    private int presenterTeaId;   // 主讲老师ID

    private boolean isFromCourse; //当前上课是否从大课表进来的

    //是否为正式课
    private boolean isFormal;
    private boolean hasCamera = false;
    private boolean hasNotePermission = true;

    private int imageZipConfig;
    //	当前是否处于正式课模式
    private boolean isFormClass;
    /**
     * Lock state for listening, with display texts attached to each constant. Enum constants are
     * single shared objects, so setLockContent and setListenHelp change the text for every holder
     * of that constant until the next setLockState with the same code overwrites it.
     */
    public static enum ClassLockState {
        NONE, LOCK_ENABLE, LOCK_NOT_ENABLE, LOCK_END;

        private String lockContent;
        private String listenHelp;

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
    }

    /**
     * Set back to 0 by resetVideo.
     */
    public long endForCwpLockedTime = 0;
    //	试用课冻结过期时间
    public long endForCwpLockedExpired  = -1;

    //	限时课过期时间，配合 hasTimeLimit 0不限，1限时
    public String endVideoLimitTime = "";

    /**
     * Neither resetVideo nor clearAllConfig touches this value.
     */
    public long videoLimitTime  = 0;

    /**
     * Logs on every read as well as on every write.
     */
    public boolean isPaperAnswerViewMode() {
        HLog.d("StuClassRoomConfig", "当前任务是否是纸质答案isPaperAnswerViewMode: " + isPaperAnswerViewMode);
        return isPaperAnswerViewMode;
    }

    public void setPaperAnswerViewMode(boolean paperAnswerViewMode) {
        HLog.d("StuClassRoomConfig", "设置当前任务是否是答案isPaperAnswerViewMode: " + paperAnswerViewMode);
        isPaperAnswerViewMode = paperAnswerViewMode;
    }

    public int getImageZipConfig() {
        return imageZipConfig;
    }

    public void setImageZipConfig(int imageZipConfig) {
        this.imageZipConfig = imageZipConfig;
    }

    //新旧版本 V5.1之前是老版本
    @Deprecated
    public boolean isOldVersion() {
        // The threshold is compared as a plain int, so 509 counts as old and 510 does not.
        return version < 510;
    }

    /**
     * clearAllConfig sets this to 0, which makes isOldVersion report true until a caller sets a
     * new version.
     */
    public int version;

    public boolean isFormal() {
        return isFormal;
    }

    public void setFormal(boolean formal) {
        isFormal = formal;
    }

    public String getSchoolModeBoxIpAddress() {
        return schoolModeBoxIpAddress;
    }

    public void setSchoolModeBoxIpAddress(String schoolModeBoxIpAddress) {
        this.schoolModeBoxIpAddress = schoolModeBoxIpAddress;
    }

    /**
     * Both the static synchronized modifier and the inner block lock on the class object, so
     * creation happens at most once.
     */
    public static synchronized StudentClassRoomConfig getInstance() {
        if (studentClassRoomConfig == null) {
            synchronized (StudentClassRoomConfig.class) {
                if (studentClassRoomConfig == null)
                    studentClassRoomConfig = new StudentClassRoomConfig();
            }
        }
        return studentClassRoomConfig;
    }

    public long getEnterClassRoomTime() {
        return enterClassRoomTime;
    }

    public void setEnterClassRoomTime(long time) {
        enterClassRoomTime = time;
    }

    public boolean isSchoolMode() {
        return isSchoolMode;
    }

    public void setSchoolMode(boolean schoolMode) {
        isSchoolMode = schoolMode;
    }

    public String getAiTaskId() {
        return aiTaskId;
    }

    public void setAiTaskId(String aiTaskId) {
        this.aiTaskId = aiTaskId;
    }

    /**
     * Picks the desktop id for the current link state: the parent desktop when the student is in a
     * linked class, otherwise the student's own current desktop. It reads through getInstance
     * rather than this, which is the same object.
     */
    public String genLinkCurrentDeskTopId() {
        if (StudentClassRoomConfig.getInstance().isLinkClass()) {
            return StudentClassRoomConfig.getInstance().getParentDeskTopId();
        }
        return StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
    }

    /**
     * Also copies the id into XHApplication.classroomId, so code using the application-wide field
     * sees the same value; clearAllConfig relies on this to blank both.
     */
    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
        XHApplication.classroomId = classRoomId;

    }

    public String getClassRoomId() {
        return classRoomId;
    }

    /**
     * The stored name goes through getSafeStr, so null becomes an empty string, while
     * XHApplication.classroomName receives the raw value, which may be null. getClassName reads
     * the stored copy.
     */
    public void setClassRoomName(String classroomName) {
        XHSPUtil.put("stu_classroomName", getSafeStr(classroomName));
        XHApplication.classroomName = classroomName;

    }

    /**
     * Stored under a key separate from schoolModeBoxIpAddress; clearAllConfig resets that field
     * but does not write this stored value.
     */
    public void setBoxIpAddress(String ipAddress) {
        XHSPUtil.put("box_ws_ip", getSafeStr(ipAddress));
    }

    public void setStudentForTeacherLocalAddress(String ws) {
        XHSPUtil.put("student_for_teacher_local_address", getSafeStr(ws));
    }

    public String getStudentForTeacherLocalAddress() {
        return XHSPUtil.getString("student_for_teacher_local_address");
    }

    //设置学生的学校ID
    public void setStuSchoolId(int schoolId) {
        XHSPUtil.put("stu_school_id", schoolId);
    }

    public int getStuSchoolId() {
        return XHSPUtil.getInt("stu_school_id");
    }


    /**
     * In-memory teacher id. clearAllConfig sets it to 0, after which getTeaBigScreenUserId returns
     * 1, because "0001" parses to 1.
     */
    private int teaUserId;

    //    设置老师角色Id
    public void setTeacherId(int teaId) {
        teaUserId = teaId;
    }

    //获取当前大屏的id
    public int getTeaBigScreenUserId() {
        // Appends the digits 001 to the decimal id, which gives id*1000+1 for non-negative ids:
        // 123 becomes 123001. An id of 2147484 or more produces a number beyond Integer.MAX_VALUE,
        // so parseInt throws NumberFormatException.
        return Integer.parseInt(teaUserId + "001");
    }

    public String getTeacherName() {
        return XHSPUtil.getString("student_classroom_teacher_name");
    }

    public void setTeacherName(String teaName) {
        XHSPUtil.put("student_classroom_teacher_name", getSafeStr(teaName));
    }

    public int getTeacherId() {
        return teaUserId;
    }

    public String getBoxIpAddress() {
        return XHSPUtil.getString("box_ws_ip");
    }

    public String getClassName() {
        return XHSPUtil.getString("stu_classroomName");

    }

    public void setCurrentClassRoomDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public String getCurrentClassRoomDeskTopId() {
        return deskTopId;
    }

    /**
     * Only writer of parentDesktopId, which genLinkCurrentDeskTopId returns for linked classes;
     * clearAllConfig does not reset it.
     */
    public void serParentDesktopId(String deskId) {
        parentDesktopId = deskId;
    }

    public String getParentDeskTopId() {
        return parentDesktopId;
    }

    /**
     * The role decides the source. The simple app appends 001 to the ClassRoomConfig user id (45
     * becomes 45001, with the same overflow limit as getTeaBigScreenUserId). An assistant uses
     * that user id unchanged, and every other role reads the id stored by setStudentId.
     */
    public int getStudentId() {
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return Integer.parseInt(ClassRoomConfig.getInstance().getUserId() + "001");
        } else if (isAssistant()) {
            return ClassRoomConfig.getInstance().getUserId();
        }
        return XHSPUtil.getInt("student_userId");
    }

    private boolean isAssistant() {
        return RoleJudgmentHelper.getInstance().isAssistant();
    }

    public void setStudentId(int stuId) {
        XHSPUtil.put("student_userId", stuId);
    }

    public int getChatUserId() {
        return XHSPUtil.getInt("student_current_userId");
    }

    public void setChatUserId(int chatUserId) {
        XHSPUtil.put("student_current_userId", chatUserId);
    }

    /**
     * Stored without getSafeStr, so a null url is passed to XHSPUtil as it is, unlike most string
     * setters here.
     */
    public void setNoviceVideoUrl(String url) {
        HLog.d("wwz", "听课说明url: " + url);
        XHSPUtil.put("novice_video_url", url);

    }

    public String getNoviceVideoUrl() {
        return XHSPUtil.getString("novice_video_url");
    }

    /**
     * Resets session state when leaving a classroom. Several of these setters also write through
     * XHSPUtil or XHApplication, so the reset reaches those stores too. schoolMode becomes false,
     * not its initial true, and the lock state becomes NONE with empty texts. Values with no call
     * here, such as taskId, parentDesktopId, formalClassType, isSmallClass, the stored student id
     * and the video limit fields, keep what they had.
     */
    public void clearAllConfig() {
        setAiTaskId(null);
        setLecturerDesktopId("");
        setClassRoomId("");
        setClassRoomName("");
        setCurrentClassRoomDeskTopId("");
        setTeacherId(0);
        setStudentForTeacherLocalAddress("");
        setChatUserId(0);
        setStuSyncStatus(false);
        setAllDeskTopIds(null);
        setSchoolModeBoxIpAddress("");
        setSchoolMode(false);
        setEnterClassRoomTime(0);
        setBeforehandSignState(false);
        setSignOutTempStatus(false);
        setSignOutSuccess(false);
        setAgentVoiceDesktopId("");
        setAttendClass(0);
        setLockState(0, "", "");
        setIsFormalClass(false);
        setDealStartSign(false);
        version = 0;
        setUpCount(0);
        setLinkClass(false);
        setExitLinkIng(false);
    }

    // 以下为同屏的数据
    public void setSynTeaId(int teaId) {
        XHSPUtil.put("syn_teacher_id", teaId);
    }

    public void setSynTeaDesktopId(String synDesktopId) {
        XHSPUtil.put("syn_teacher_desktop_id", getSafeStr(synDesktopId));
    }

    public void setStuSelfScareSize(float size) {
        XHSPUtil.put("StuScareSize", size);
    }

    /**
     * A stored 0 is read as 1.0f, so callers never get a zero scale; any other value, including a
     * negative one, passes through unchanged.
     */
    public float getStuSelfScareSize() {
        float size = XHSPUtil.getFloat("StuScareSize");
        return size == 0 ? 1.0f : size;
    }


    public void setScareSize(float scaleSize) {
        XHSPUtil.put("ScareSize", scaleSize);
        HLog.i("chf", "setScareSize " + scaleSize);
    }

    /**
     * Same zero-to-1.0f rule as getStuSelfScareSize, applied to the ScareSize key.
     */
    public float getScareSize() {
        float size = XHSPUtil.getFloat("ScareSize");
        return size == 0 ? 1.0f : size;
    }

    public void setMaterialScaleSize(float size) {
        XHSPUtil.put("materialScaleSize", size);
    }

    /**
     * Same zero-to-1.0f rule, reading the materialScaleSize key that setMaterialScaleSize writes.
     */
    public float getMaterialScareSize() {
        float size = XHSPUtil.getFloat("materialScaleSize");
        return size == 0 ? 1.0f : size;
    }

    public void setSynTeaClassRoomId(String classRoomId) {
        // Null or empty ids are stored as "", the same mapping getSafeStr applies.
        XHSPUtil.put("syn_teacher_class_room_id", TextUtils.isEmpty(classRoomId) ? "" : classRoomId);
    }

    public int getSynTeaId() {
        return XHSPUtil.getInt("syn_teacher_id");
    }

    public String getSynTeaDesktopId() {
        return getCurrentClassRoomDeskTopId();

    }

    public String getSynTeaClassRoomId() {
        return getClassRoomId();

    }

    /**
     * Writes zero and empty strings over the three keys set by the setSyn methods.
     */
    public void clearSynConfig() {
        XHSPUtil.put("syn_teacher_id", 0);
        XHSPUtil.put("syn_teacher_desktop_id", "");
        XHSPUtil.put("syn_teacher_class_room_id", "");
    }

    public void setNickName(String name) {
        XHSPUtil.put("nick_name", getSafeStr(name));
    }

    public String getNickName() {
        return XHSPUtil.getString("nick_name");
    }

    /**
     * Reports sync when OnSyncStatusHelper says either sync or comment mode is on; the
     * stuSyncStatus field is not consulted.
     */
    public boolean isStuSyncStatus() {
        return OnSyncStatusHelper.getInstance().isSync() || OnSyncStatusHelper.getInstance().isComment();
    }

    @Deprecated
    public void setStuSyncStatus(boolean status) {
        this.stuSyncStatus = status;
    }


    public ArrayList<String> getAllDeskTopIds() {
        return allDeskTopIds;
    }

    public void setAllDeskTopIds(ArrayList<String> allDeskTopIds) {
        this.allDeskTopIds = allDeskTopIds;
    }

    public boolean isAgoraVoice() {
        return true;
    }

    public void setAgoraVoice(boolean test) {
        XHSPUtil.put("voice_test", test);
    }


    public void setSchoolName(String schoolName) {
        XHSPUtil.put("student_school_name", getSafeStr(schoolName));
    }

    public String getSchoolName() {
        return XHSPUtil.get("student_school_name", "");
    }


    /**
     * The type string itself is the storage key, so each type gets its own flag.
     */
    public void setLeaveHandPermission(String type, boolean canLeaveHand) {
        XHSPUtil.put(type, canLeaveHand);
    }

    /**
     * Passes true as the fallback, so a type that was never set reads as true.
     */
    public boolean getLeaveHandPermission(String type) {
        return XHSPUtil.get(type, true);
    }

    public void setStuClassName(String name) {
        XHSPUtil.put("stu_desk_name_key", getSafeStr(name));
    }

    public String getStuClassName() {
        return XHSPUtil.get("stu_desk_name_key", "");
    }

    /**
     * Maps null and empty to "" so that stored strings are never null; every other string, even
     * one of only spaces, is returned unchanged.
     */
    public String getSafeStr(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    //  切换的时候重置试看时长限制的视频状态
    public void resetVideo() {
        endForCwpLockedTime = 0;
        endForCwpLockedExpired = -1;
        endVideoLimitTime = "";
        isAutoLockVideo = false;
        hasTimeLimit = 0;
    }

    //    获取课前签到状态
    public boolean getBeforehandSignState() {
        // Kept through XHSPUtil rather than in a field; clearAllConfig writes false here
        // explicitly.
        return XHSPUtil.get("class_beforehand_sign_status", false);
    }

    public void setBeforehandSignState(boolean state) {
        XHSPUtil.put("class_beforehand_sign_status", state);
    }

    //  设置签退临时状态
    public void setSignOutTempStatus(boolean status) {
        this.isSignOutIng = status;
    }

    public boolean getSignOutTempStatus() {
        return this.isSignOutIng;
    }

    //        课后签退成功状态
    private boolean isSignOutSuccess;

    public void setSignOutSuccess(boolean status) {
        this.isSignOutSuccess = status;
    }

    public boolean getSignOutSuccess() {
        return this.isSignOutSuccess;
    }

    //    签退成功、更新上课状态进行判断
    public boolean classIsOver() {
        // True once sign-out has succeeded locally or UpClassStateHelper reports the class ended;
        // either one alone is enough.
        return getSignOutSuccess() || UpClassStateHelper.isEndUpClass();
    }

    public void setAgentVoiceDesktopId(String DesktopId) {
        this.agentVoiceDesktopId = DesktopId;
    }

    public String getAgentVoiceDesktopId() {
        return agentVoiceDesktopId;
    }

    /**
     * Passes "" as the fallback, and the setter stores through getSafeStr; isAssistantStu calls
     * equals on this value.
     */
    public String getLecturerDesktopId() {
        return XHSPUtil.get("tea_setLecturerDesktopId", "");
    }

    public void setLecturerDesktopId(String desktopId) {
        HLog.d("setLecturerDesktopId: ", " setLecturerDesktopId:  " + desktopId);
        XHSPUtil.put("tea_setLecturerDesktopId", getSafeStr(desktopId));
    }


    public int getAttendClass() {
        return attendClass;
    }

    public void setAttendClass(int type) {
        attendClass = type;
    }

    /**
     * Maps the int code to a constant: 0 NONE, 1 LOCK_NOT_ENABLE, 2 LOCK_ENABLE, 3 LOCK_END, then
     * stores both texts on that constant. Any other code changes nothing and leaves the previous
     * state and texts. Example: code 2 with texts a and b makes getLockState return LOCK_ENABLE
     * carrying a and b.
     */
    public void setLockState(int lockState, String lockContent, String listenHelp) {
        if (lockState == 0) {
            this.lockState = ClassLockState.NONE;
            this.lockState.setLockContent(lockContent);
            this.lockState.setListenHelp(listenHelp);
        } else if (lockState == 1) {
            this.lockState = ClassLockState.LOCK_NOT_ENABLE;
            this.lockState.setLockContent(lockContent);
            this.lockState.setListenHelp(listenHelp);
        } else if (lockState == 2) {
            this.lockState = ClassLockState.LOCK_ENABLE;
            this.lockState.setLockContent(lockContent);
            this.lockState.setListenHelp(listenHelp);
        } else if (lockState == 3) {
            this.lockState = ClassLockState.LOCK_END;
            this.lockState.setLockContent(lockContent);
            this.lockState.setListenHelp(listenHelp);
        }
    }

    public ClassLockState getLockState() {
        return lockState;
    }

    //    设置是否处理过课前上课逻辑

    public synchronized void setDealStartSign(boolean dealStartSign) {
        this.isDealStartSign = dealStartSign;
    }

    public synchronized boolean isDealStartSign() {
        return isDealStartSign;
    }

    //    设置正式课类型，0：直播教学，1:上课教学，2:一对一，3：自主播放课，6:云课堂AI
    public void setFormalClassType(int formalClassType) {
        this.formalClassType = formalClassType;
    }

    /**
     * Checks the type code alone and does not require isFormClass, unlike the four checks below.
     */
    public boolean isYunKeTangAiMode() {
        return formalClassType == 6;
    }

    /**
     * Each of these checks needs both the formal-class flag and one type code, so type 0 with the
     * flag off gives false. clearAllConfig turns the flag off but keeps formalClassType, so all
     * four read false after a clear.
     */
    public boolean isFormalLive() {
        return isFormalClass() && formalClassType == 0;
    }

    public boolean isFormalToClass() {
        return isFormalClass() && formalClassType == 1;
    }

    public boolean isAutoClass() {
        return isFormalClass() && formalClassType == 3;
    }

    public boolean isFormalToOne() {
        return isFormalClass() && formalClassType == 2;
    }

    public void setIsFormalClass(boolean isFormalClass) {
        this.isFormClass = isFormalClass;
    }

    //    判断当前是否处于正式课模式
    public boolean isFormalClass() {
        return isFormClass;
    }


    /**
     * Starts at -1, and clearAllConfig does not reset it.
     */
    public void setStudentFirstCloudBeanStatus(int status) {
        this.studentFirstCloudBeanStatus = status;
    }

    public int getStudentFirstCloudBeanStatus() {
        return this.studentFirstCloudBeanStatus;
    }


    public void setTrainingPlatform(boolean trainingPlatform) {
        this.trainingPlatform = trainingPlatform;
    }

    public boolean isFromTrainingPlatform() {
        return this.trainingPlatform;
    }


    public boolean isLinkClass() {
        return linkClass;
    }

    public void setLinkClass(boolean linkClass) {
        this.linkClass = linkClass;
    }

    public void setExitLinkIng(boolean exitLinkIng) {
        this.exitLinkIng = exitLinkIng;
    }

    public boolean isExitLinkIng() {
        return exitLinkIng;
    }

    /**
     * 判断是否是联课学生
     */
    public boolean isAssistantStu() {
        // True only for a linked class whose lecturer desktop differs from this student's desktop,
        // so a linked student in the lecturer's own room gets false. equals is called on the
        // lecturer id, so a null current desktop id compares unequal and yields true when the
        // class is linked.
        String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        String lecturerDesktopId = StudentClassRoomConfig.getInstance().getLecturerDesktopId();
        boolean linkClass = StudentClassRoomConfig.getInstance().isLinkClass();
        HLog.d("StudentClassRoomConfig", "是否为联课学生：currentClassRoomDeskTopId：  " + currentClassRoomDeskTopId + " lecturerDesktopId: " + lecturerDesktopId + " linkClass: " + linkClass);
        return linkClass && !lecturerDesktopId.equals(currentClassRoomDeskTopId);
    }


    public void setPresenterTeaId(int presenterTeaId) {
        this.presenterTeaId = presenterTeaId;
    }

    public int getPresenterTeaId() {
        return presenterTeaId;
    }

    public boolean isFromCourse() {
        return isFromCourse;
    }

    public void setFromCourse(boolean fromCourse) {
        isFromCourse = fromCourse;
    }
}
