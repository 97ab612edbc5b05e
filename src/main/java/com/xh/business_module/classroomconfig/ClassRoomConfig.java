/*
 * Holds the teacher-side classroom session as one shared object reached through getInstance.
 * Per-class values such as the classroom id, desktop ids, task and mode flags live in fields.
 * Longer-lived settings such as user and school ids, scales, permissions and scroll positions go
 * through the XHSPUtil key-value store. clearAllConfig returns the per-class fields to their start
 * values and also clears some stored and application-wide values. The viewpager position decides
 * which desktop id is current, and the stored formal flag plus the in-memory formalClassType
 * decide which class-type checks return true.
 */
package com.xh.business_module.classroomconfig;

import android.text.TextUtils;

import com.xh.business_module.bean.SynTaskInfoBean;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.common.base.XHApplication;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHDeviceUtil;
import com.xh.xhcore.common.util.XHSPUtil;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassRoomConfig {

    /**
     * Created lazily by getInstance. Every caller shares this one object, so a field set here
     * stays visible to all callers until a setter or clearAllConfig changes it.
     */
    private static ClassRoomConfig classRoomConfig;

    /**
     * Suffix appended to a task id to build the key for a saved scroll position, e.g. task id t1
     * gives the key t1prepareToolKey.
     */
    private final String PREPARE_TOOL_key = "prepareToolKey";
    private String currentPptPageUrl = "";
    /**
     * Read by isOldVersion against 510 and zeroed directly by clearAllConfig, since it has no
     * setter.
     */
    public int version;
    private boolean isSchoolMode = false; //   是否是校内模式
    public boolean isPlayAct = false;
    private boolean isInPlaying = false;
    private boolean isCalling = false;

    private long enterClassRoomTime;
    /**
     * Both student lists are held by reference as passed in, and clearAllConfig sets them back to
     * null, so readers must expect null after a reset.
     */
    private ArrayList<ClassDetailRelationResponseBean> extraStudents;
    private ArrayList<ClassDetailRelationResponseBean> tempExtraStudents;
    private String taskId;  //  课程任务ID
    private String taskName;  //  课程任务名字

    private boolean canBreak = true; //桌面是否可以消息冲突

    //课堂详情的版本号
    private int versionCode;

    public boolean isShouldDing() {
        return shouldDing;
    }

    public void setShouldDing(boolean shouldDing) {
        this.shouldDing = shouldDing;
    }

    //判断是否是发起连麦上课
    private boolean shouldDing;

    public int getCurrentTaskType() {
        return currentTaskType;
    }

    public void setCurrentTaskType(int currentTaskType) {
        this.currentTaskType = currentTaskType;
    }

    private int currentTaskType;

    public boolean isPlayAct() {
        return isPlayAct;
    }

    public void setPlayAct(boolean playAct) {
    }

    public boolean isSynState(){
        return OnSyncStatusHelper.getInstance().isSync();
    }

    public boolean isStuSyncStatus() {
        // Wider than isSynState: it is also true while OnSyncStatusHelper reports the comment
        // state, so either state counts as synced for students.
        return OnSyncStatusHelper.getInstance().isSync() || OnSyncStatusHelper.getInstance().isComment();
    }

    public void setTrainingPlatform(boolean trainingPlatform) {
        this.trainingPlatform = trainingPlatform;
    }

    public boolean isFromTrainingPlatform() {
        return trainingPlatform;
    }
    public boolean trainingPlatform;

    public boolean isInPlaying() {
        return isInPlaying;
    }

    public void setInPlaying(boolean inPlaying) {
        isInPlaying = inPlaying;
    }

    public boolean isCalling() {
        return isCalling;
    }

    public void setCalling(boolean calling) {
        HLog.d("ClassRoomConfig", "通话状态 isCalling： " + isCalling);
        isCalling = calling;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getPrepareToolTaskSize() {
        return prepareToolTaskSize;
    }

    public void setPrepareToolTaskSize(int prepareToolTaskSize) {
        this.prepareToolTaskSize = prepareToolTaskSize;
    }

    //   课堂准备的工具Task size
    private int prepareToolTaskSize;

    private int teaAreaHeight;
    private int teaAreaWidth;

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }

    public int getTeaWidth() {
        return teaWidth;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    private int teaHeight;
    private int teaWidth;

    //点阵模式
    private int dotStyle;

    public int getDotStyle() {
        return dotStyle;
    }

    public void setDotStyle(int dotStyle) {
        this.dotStyle = dotStyle;
    }

    /**
     * 采用老点阵方案
     */
    public static final int OLD_DOT_STYLE = 0;

    /**
     * 采用新点阵方案
     */
    public static final int NEW_DOT_STYLE = 1;

    //提前上课XXX时间
    private int classPreSetTimeLong = 0;
    //预设上课班级ID
    private String classPreSetClassId = "";
    //预设上课 : 是否为预设上课的课堂
    private boolean classPreSetClass = false;
    //教师签到状态
    private boolean classBeforehandSignStatus = false;
    //    教师的上课桌面ID
    private String teacherClassroomClassforbeginsDesktopId = "";
    //    默认上课Tab 的桌面ID
    private String deskTopId = "";
    private String prepareClassDesktopId = "";

    public boolean isOldClassRoom() {
        // The app's own version code is read only for the log; the decision uses the class
        // detail's versionCode field. Example: a detail version of 540 is below NEW_VERSION_CODE
        // (550) and counts as old, 550 or above counts as new, and the default 0 counts as old.
        int versionCode = XHAppUtil.getVersionCode();
        HLog.d("cb", "课堂详情versionCode是:" + this.versionCode +  "当前版本code:" + versionCode);
        if (this.versionCode < NEW_VERSION_CODE) {
            return true;
        }
        return false;
    }

    public boolean isOldVersion() {
        // Uses the public version field, not versionCode: 509 gives true, 510 gives false, and the
        // 0 left by clearAllConfig gives true.
        if (version < 510) {
            return true;
        }
        return false;
    }

    public boolean isSmallClass() {
        return isSmallClass;
    }

    public void setSmallClass(boolean smallClass) {
        isSmallClass = smallClass;
    }

    private boolean isSmallClass;

    public HashMap<String, String> getSubTaskIdRelationMap() {
        return subTaskIdRelationMap;
    }

    public void setSubTaskIdRelationMap(HashMap<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMap = subTaskIdRelationMap;
    }

    /**
     * Kept by reference as passed in, and not reset by clearAllConfig.
     */
    private HashMap<String, String> subTaskIdRelationMap;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    private String versionName;
    //新旧版本课堂建课code的分界
    public static final int NEW_VERSION_CODE = 550;

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
        // Mirrors the name into the application-wide static field. The two stay equal only when
        // the name is changed through this setter, which is how clearAllConfig empties both.
        XHApplication.classroomName = classroomName;
    }

    private String classroomName = "";

    //  （学生）课堂是否失效
    private int classRoomInvalid;

    private String classRoomId = "";
    private int subject = 0;
    private boolean isPaperAnswerViewMode = false;

    private String schoolModeBoxIpAddress = "";

    public String getSchoolModeBoxIpAddress() {
        return schoolModeBoxIpAddress;
    }

    public void setSchoolModeBoxIpAddress(String schoolModeBoxIpAddress) {
        this.schoolModeBoxIpAddress = schoolModeBoxIpAddress;
    }

    public ArrayList<ClassDetailRelationResponseBean> getTempExtraStudents() {
        return tempExtraStudents;
    }

    public void setTempExtraStudents(ArrayList<ClassDetailRelationResponseBean> tempExtraStudents) {
        this.tempExtraStudents = tempExtraStudents;
    }

    public long getEnterClassRoomTime() {
        return enterClassRoomTime;
    }

    public void setEnterClassRoomTime(long enterClassRoomTime) {
        this.enterClassRoomTime = enterClassRoomTime;
    }

    public ArrayList<ClassDetailRelationResponseBean> getExtraStudents() {
        return extraStudents;
    }

    public void setExtraStudents(ArrayList<ClassDetailRelationResponseBean> extraStudents) {
        this.extraStudents = extraStudents;
    }

    private boolean isPreviewMode = false;
    private SynTaskInfoBean synTaskInfoBean = null;

    public void setLastSynTaskId(String lastSynTaskId) {
        HLog.d("ClassRoomConfig", "最后设置的材料任务taskId: " + lastSynTaskId);
        this.lastSynTaskId = lastSynTaskId;
    }

    public String getLastSynTaskId() {
        return lastSynTaskId;
    }

    /**
     * Starts as null, while clearAllConfig sets it to an empty string, so readers may see either
     * value when there is no task.
     */
    private String lastSynTaskId = null;

    //单例，实现线程安全
    public static synchronized ClassRoomConfig getInstance() {
        // The method is synchronized on the class, so only one thread runs this check at a time;
        // the first call creates the instance and later calls return the same one.
        if (classRoomConfig == null) {
            synchronized (ClassRoomConfig.class) {
                if (classRoomConfig == null) {
                    classRoomConfig = new ClassRoomConfig();
                }
            }
        }
        return classRoomConfig;
    }

    //设置IP地址
    public void setBoxIpAddress(String boxIpAddress) {
        // getSafeStr turns null or empty input into an empty string before it is stored, so the
        // value written is always a string.
        XHSPUtil.put("box_ws_ip", getSafeStr(boxIpAddress));
    }

    //获取IP地址
    public String getBoxIpAddress() {
        return XHSPUtil.getString("box_ws_ip");
    }


    //设置老用户ID
    public void setUserId(int userId) {
        XHSPUtil.put("teacher_userId", userId);
    }

    //获取老用户ID
    public int getUserId() {
        return XHSPUtil.getInt("teacher_userId");
    }

    //获取大屏用户ID
    public int getBigScreenUserId() {
        // Appends the digits 001 to the stored teacher id and parses the result, e.g. id 1234
        // becomes 1234001. An id above 2147483 makes the text exceed the int range, and
        // Integer.parseInt then throws NumberFormatException.
        String screenUserId = XHSPUtil.getInt("teacher_userId") + "001";
        return Integer.parseInt(screenUserId);
    }

    //设置课堂id
    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
        // Keeps XHApplication.classroomId in step with this field; clearAllConfig empties both
        // through this setter.
        XHApplication.classroomId = classRoomId;
        HLog.e("classRoomConfig", "setClassRoomId:" + this.classRoomId);
    }

    //获取课堂id
    public String getClassRoomId() {
        HLog.e("classRoomConfig", "getClassRoomId:" + classRoomId);
        return this.classRoomId;
    }

    //设置subject
    public void setSubject(int subject) {
        this.subject = subject;
        HLog.e("classRoomConfig", "setSubject:" + this.subject);
    }

    //获取subject
    public int getSubject() {
        HLog.e("classRoomConfig", "getSubject:" + this.subject);
        return this.subject;
    }

    //  设置上课桌面ID
    public void setCurrentDefaultClassRoomDeskTopId(String currentDefaultDeskTopId) {
        this.deskTopId = currentDefaultDeskTopId;
    }

    //  获取上课桌面ID
    public String getCurrentDefaultClassRoomDeskTopId() {
        return this.deskTopId;
    }

    //  设置获取上课Tab桌面ID
    public void setBeginClassDesktopId(String beginClassDesktopId) {
        this.teacherClassroomClassforbeginsDesktopId = beginClassDesktopId;
    }

    //  设置上课位置
    public void setClassRoomViewpagerDefaultPosition(int position) {
        HLog.e("cb", "setClassRoomViewPager:" + position);
        // Only positions 0 and 1 pick a desktop id: 0 copies the prepare desktop id and 1 copies
        // the begin desktop id into deskTopId. Any other value is still stored as the position but
        // leaves deskTopId as it was. Because the id is copied at call time, the prepare or begin
        // id must already be set, and setting it afterwards does not update deskTopId.
        if (position == 0) {
            setCurrentDefaultClassRoomDeskTopId(getPrepareClassRoomDeskTopId());
        } else if (position == 1){
            setCurrentDefaultClassRoomDeskTopId(getBeginClassRoomDeskTopId());
        }
        this.classRoomViewpagerDefaultPosition = position;
    }

    //   获取上课位置
    public int getClassRoomViewpagerDefaultPosition() {
        return this.classRoomViewpagerDefaultPosition;
    }

    //     默认的上课位置
    private int classRoomViewpagerDefaultPosition;

    public String getBeginClassRoomDeskTopId() {
        return this.teacherClassroomClassforbeginsDesktopId;
    }

    public void setPrepareClassDesktopId(String prepareClassRoomDeskTopId) {
        this.prepareClassDesktopId = prepareClassRoomDeskTopId;
    }

    public String getPrepareClassRoomDeskTopId() {
        return this.prepareClassDesktopId;
    }

    //清空课堂配置
    public void clearAllConfig() {
        // Resets the per-class session to its start values. Order matters near the end: the three
        // desktop ids are emptied before setClassRoomViewpagerDefaultPosition(0) runs, so that
        // call copies an empty prepare id into the default desktop id. Some resets write through
        // to the preference store (the formal class flag) and to application statics (classroom id
        // and name). Fields such as taskId, taskName, teaSubDesktopId and subTaskIdRelationMap are
        // left untouched.
        HLog.e("classRoomConfig", "clearAll():" + this.classRoomId);
        setSubject(0);
        setPaperAnswerViewMode(false);
        setLastSynTaskId("");
        setPreviewMode(false);
        setClassRoomId("");
        setBeginClassDesktopId("");
        setCurrentDefaultClassRoomDeskTopId("");
        setPrepareClassDesktopId("");
        setTeacherOnline("");
        setPptSyncStatus(false);
        setCurrentPptPageUrl("");
        setSchoolModeBoxIpAddress("");
        setSchoolMode(false);
        setExtraStudents(null);
        setTempExtraStudents(null);
        setEnterClassRoomTime(0L);
        setClassroomName("");
        setClassInvalid(0);
        setIsPreSetClass(false);
        setPreSetClassRoomId("");
        setPreSetClassTimeLong(0);
        setBeforehandSignState(false);
        setClassRoomViewpagerDefaultPosition(0);
        setActiveClassOver(false);
        setAttendClass(0);
        setIsToday(false);
        setStartTime(0L);
        // Set directly because version has no setter; isOldVersion then returns true until a new
        // version is assigned.
        version = 0;
        setIsFormalClass(false);
        setFormalClassType(0);
        setHistoryClass(0);
        setCurrentTaskType(0);
        // Also clears the default online state kept by BigScreenOnLineStatusHelper, which lives
        // outside this object.
        BigScreenOnLineStatusHelper.getInstance().setDefaultOnLine(false);
        setLinkClass(false);
        setShouldDing(false);
        setIsSendOpenTask(false);
        setNeedHideExitProgress(false);
    }


    public String getDesktopIdByViewPagerPosition() {
        // Unlike setClassRoomViewpagerDefaultPosition, this maps any position other than 0 to the
        // begin desktop id, e.g. position 2 returns the begin id.
        return getClassRoomViewpagerDefaultPosition() == 0 ? getPrepareClassRoomDeskTopId() : getBeginClassRoomDeskTopId();
    }


    private boolean isStudying;

    //  设置老用户沦陷学校ID
    public void setSchoolId(int schoolId) {
        // Logs the value before storing it and reads it back afterwards, so the second log line
        // shows what the store returned.
        ZhLog.logNoToSave("获取平台用户信息：*************" + schoolId);
        XHSPUtil.put("school_id", schoolId);
        ZhLog.logNoToSave("获取平台用户信息：*************" + getSchoolId());
    }

    //  获取老用户沦陷学校ID
    public int getSchoolId() {
        return XHSPUtil.getInt("school_id");
    }

    //设置老用户名称
    public void setNickName(String nickName) {
        XHSPUtil.put("nick_name", getSafeStr(nickName));
    }

    //获取老用户名称
    public String getNickName() {
        return XHSPUtil.getString("nick_name");
    }


    //设置视讯MacID
    public void setServiceMacId(String serviceMacId) {
        XHSPUtil.put("serviceMacId", getSafeStr(serviceMacId));
    }

    //获取视讯MacID
    public String getServiceMacId() {
        return XHSPUtil.getString("serviceMacId");
    }

    //设置在线老师ID
    public void setTeacherOnline(String teacherOnline) {
        this.teachernlinePersonIds = teacherOnline;
    }

    //在线老师ID
    private String teachernlinePersonIds = "";

    //获取在线老师ID
    public String getTeacherOnline() {
        return this.teachernlinePersonIds;
    }

    //获取聊天对象id
    public int getChatUserId() {
        return XHSPUtil.getInt("teacher_current_chatmsg_userid");
    }

    //设置聊天对象id
    public void setChatUserId(int chatUserId) {
        XHSPUtil.put("teacher_current_chatmsg_userid", chatUserId);
    }

    public boolean isAgoraVoice() {
        return true;
    }

    public void setAgoraVoice(boolean isAgora) {
        XHSPUtil.put("voice_test",isAgora);
    }
    //PPT同步状态
    private boolean teacherPptSyncStatus = false;

    public void setPptSyncStatus(boolean teacherPptSyncStatus) {
        this.teacherPptSyncStatus = teacherPptSyncStatus;
    }

    public void setRecordSoundStatus(boolean recordSoundStatus) {
        XHSPUtil.put("teacher_record_sound_sync_status", recordSoundStatus);
    }

    public boolean getRecordSoundStatus() {
        return XHSPUtil.getBoolean("teacher_record_sound_sync_status");
    }

    //  获取PPT同步状态
    public boolean getPptSyncStatus() {
        return this.teacherPptSyncStatus;
    }

    //设置pdf同步状态
    public void setPdfSyncStatus(boolean pdfSyncStatus) {
        // The PDF status is stored under a key containing ppt, while the PPT status itself is only
        // a field that clearAllConfig clears.
        XHSPUtil.put("teacher_ppt_sync_status", pdfSyncStatus);
    }

    public boolean getPdfSyncStatus() {
        return XHSPUtil.getBoolean("teacher_ppt_sync_status");
    }

    public void setSelfScareSize(float scareSize) {
        XHSPUtil.put("selfScareSize", scareSize);
    }

    public float getSelfScareSize() {
        float scareSize = XHSPUtil.getFloat("selfScareSize");
        // A stored 0 is read as scale 1.0, so a scale of exactly 0 cannot be kept; any other
        // value, e.g. 0.8, is returned as is.
        return scareSize == 0 ? 1.0F : scareSize;
    }

    public void setScareSize(float scareSize) {
        XHSPUtil.put("TeaScareSize", scareSize);
        HLog.i("chf", "setScareSize " + scareSize);
        // In the simple app role the scale is also pushed to StudentClassRoomConfig, so both
        // configs read the same value.
        if (RoleJudgmentHelper.getInstance().isSimpleApp()){
            StudentClassRoomConfig.getInstance().setScareSize(scareSize);
        }
    }

    public float getScareSize() {
        float scareSize = XHSPUtil.getFloat("TeaScareSize");
        // Same rule as getSelfScareSize: a stored 0 reads as 1.0.
        return scareSize == 0 ? 1.0F : scareSize;
    }

    //  设置老师反馈给学生的权限
    public void setFeedBackPermission(boolean feedBackPermission) {
        XHSPUtil.put("teacher_feed_back_permission", feedBackPermission);
    }

    //  获取老师反馈给学生的权限
    public boolean getFeedBackPermission() {
        // Defaults to false, so students get no feedback permission until true is stored.
        return XHSPUtil.get("teacher_feed_back_permission", false);
    }

    public String getCurrentPptPageUrl() {
        return currentPptPageUrl;
    }

    public void setCurrentPptPageUrl(String currentPptPageUrl) {
        this.currentPptPageUrl = currentPptPageUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public boolean isSchoolMode() {
        return this.isSchoolMode;
    }

    public void setSchoolMode(boolean isSchoolMode) {
        this.isSchoolMode = isSchoolMode;
    }

    //  当前课堂的上课时间长
    public void setClassTimeLong(int classTimeLong) {
        // The key includes the current user id, e.g. user 42 stores under
        // teacher_create_time_long42. Each teacher therefore keeps a separate duration, and
        // changing the stored user id switches which value is read.
        XHSPUtil.put("teacher_create_time_long" + getUserId(), classTimeLong);
    }

    //  当前课堂的上课时间长
    public int getClassTimeLong() {
        // Falls back to 45 when this user has no stored duration.
        return XHSPUtil.get("teacher_create_time_long" + getUserId(), 45);
    }

    //老师专属学校名称
    public void setSchoolName(String studentSchoolName) {
        XHSPUtil.put("teacher_school_name", getSafeStr(studentSchoolName));
    }

    //获取老师专属学校名称
    public String getSchoolName() {
        return XHSPUtil.get("teacher_school_name", "");
    }

    //教师开始页面时间
    public void setTeacherStartTime() {
        XHSPUtil.put("teacher_start_page_time", System.currentTimeMillis());
    }

    public long getTeacherStartTime() {
        // Falls back to the current time when no start time was stored, so the result then equals
        // now.
        return XHSPUtil.get("teacher_start_page_time", System.currentTimeMillis());
    }

    // 设置班级是否有效
    public void setClassInvalid(int classRoomInvalid) {
        this.classRoomInvalid = classRoomInvalid;
    }

    // 获取班级是否有效
    public int getClassInvalid() {
        return this.classRoomInvalid;
    }

    //获取动作演示眼睛状态
    public boolean getActionEyeState(String classRoomId) {
        // The classroom id itself is the preference key, with no prefix; an id with nothing stored
        // reads as false.
        return XHSPUtil.get(classRoomId, false);
    }

    //设置动作演示眼睛状态
    public void setActionEyeState(String classRoomId, boolean actionEyeState) {
        XHSPUtil.put(classRoomId, actionEyeState);
    }

    //移除动作演示眼睛
    public void removeActionEyeState(String classRoomId) {
        // Checks contains first, so removing an id that was never stored does nothing.
        if (XHSPUtil.contains(classRoomId))
            XHSPUtil.remove(classRoomId);
    }

    //存放教师播放课件的进度
    public void setTeaPlayerProgress(int progress) {
        XHSPUtil.put("tea_current_player_progress", progress);
    }

    //获取教师播放课件的进度
    public int getTeaPlayerProgress() {
        return XHSPUtil.get("tea_current_player_progress", 0);
    }

    //获取教师是否可以离开课堂
    public boolean getTeaLeavePermission() {
        // Defaults to true, so the teacher may leave unless false has been stored.
        return XHSPUtil.get("TEA_leave_permission", true);
    }

    public void putTeaLeavePermission(boolean isTeaLeavePermission) {
        XHSPUtil.put("TEA_leave_permission", isTeaLeavePermission);
    }

    //设置预设上课ID
    public void setPreSetClassRoomId(String preSetClassRoomId) {
        this.classPreSetClassId = preSetClassRoomId;
    }

    //获取老师预设上课ID
    public String getPreSetClassRoomId() {
        return this.classPreSetClassId;
    }

    //设置老师是否为预设上课的课堂
    public void setIsPreSetClass(boolean isPreSetClass) {
        this.classPreSetClass = isPreSetClass;
    }

    //获取教师是否为预设上课的课堂
    public boolean getIsPresetClass() {
        return classPreSetClass;
    }

    //老师设置预设上课多少分钟
    public void setPreSetClassTimeLong(int setPreClassTimeLong) {
        this.classPreSetTimeLong = setPreClassTimeLong;
    }

    //获取老师设置预设上课多少分钟
    public int getPreSetClassTimeLong() {
        return this.classPreSetTimeLong;
    }

    //存放教师课前准备信息的ListView的ScrollState和ScrollY，key值使用TaskID mUnDividerTaskId
    public void putPrepareToolScroll(String UnDividerTaskId, SynCommonDetailBean.SynScrollBean prepareToolScrollY) {
        // The scroll bean is stored as JSON text under the task id joined with PREPARE_TOOL_key.
        XHSPUtil.put(UnDividerTaskId + PREPARE_TOOL_key, JsonUtil.toJsonString(prepareToolScrollY));
    }

    //获取教师课前准备信息的ListView的ScrollState和ScrollY
    public SynCommonDetailBean.SynScrollBean getPrepareToolScroll(String UnDividerTaskId) {
        String keyString = UnDividerTaskId + PREPARE_TOOL_key;
        // Returns null when no scroll position was saved for this task, so callers must handle a
        // missing position; otherwise the JSON is parsed back into a SynScrollBean.
        if (XHSPUtil.contains(keyString)){
            return (SynCommonDetailBean.SynScrollBean) JsonUtil.parseObject(XHSPUtil.get(keyString, ""), SynCommonDetailBean.SynScrollBean.class);
        }
        return null;
    }

    //去除教师课前准备信息的ListView的ScrollState和ScrollY
    public void removePrepareToolScroll(String UnDividerTaskId) {
        String keyString = UnDividerTaskId + PREPARE_TOOL_key;
        if (XHSPUtil.contains(keyString)){
            XHSPUtil.remove(keyString);
        }
    }

    //开启CanBreak
    public boolean isCanBreak() {
        return canBreak;
    }

    //设置CanBreak
    public void setCanBreak(boolean canBreak) {
        this.canBreak = canBreak;
    }

    //设置是否是正式上课
    public void setIsFormalClass(boolean isFormalClass) {
        // Unlike formalClassType, which is only a field, this flag is written to the preference
        // store.
        XHSPUtil.put("class_formal_type", isFormalClass);
    }

    //获取是否是正式上课
    public boolean isFormalClass() {
        return  XHSPUtil.get("class_formal_type",false);
    }

    // 为空时返回空字符串
    public String getSafeStr(String str) {
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so every setter
        // that passes through here stores an empty string instead of null.
        return TextUtils.isEmpty(str) ? "" : str;
    }

    //获取教师签到状态
    public boolean getBeforehandSignState() {
        return classBeforehandSignStatus;
    }

    public void setBeforehandSignState(boolean beforehandSignState) {
        this.classBeforehandSignStatus = beforehandSignState;
    }

    //setter&getter 是否活动课结束
    public void setActiveClassOver(boolean isActiveClassOver) {
        this.isActiveClassOver = isActiveClassOver;
    }
    public boolean isActiveClassOver() {
        return this.isActiveClassOver;
    }

    // 活动课出席班级是否表示
    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
    }

    public int getAttendClass() {
        return this.attendClass;
    }


    public boolean isAutoLockVideo;

    public void resetVideo(){
        // Restores the lock and limit fields to their start values: endForCwpLockedExpired goes
        // back to -1 and hasTimeLimit to 0. videoLimitTime is not reset here.
        endForCwpLockedTime = 0;
        endForCwpLockedExpired = -1;
        endVideoLimitTime = "";
        isAutoLockVideo = false;
        hasTimeLimit = 0;
    }

    //  个人点评
    private boolean isCommenting;

    public void setCommenting(boolean commenting) {
        isCommenting = commenting;
    }

    public boolean isCommenting() {
        return isCommenting;
    }

    // 判断底部流转是否当前流转
    private boolean isToday;

    public void setIsToday(boolean isToday) {
        this.isToday = isToday;
    }

    public boolean isToday() {
        return isToday;
    }



    public long endForCwpLockedTime = 0; // 注意不是点阵锁的结束时间

    /**
     * Starts at -1, and resetVideo sets it back to -1.
     */
    public long endForCwpLockedExpired = -1;

    public String endVideoLimitTime = "";

    public long videoLimitTime = 0;

    public int hasTimeLimit = 0; // 0无限制 1有限制

    //文件上传、下载文件夹ID
    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderId() {
        return folderId;
    }

    private int formalClassType;

    private boolean isActiveClassOver;

    //活动课list出席班级是否发起
    private int attendClass;

    private long startTime;

    private String folderId;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setFormalClassType(int formalClassType) {
        this.formalClassType = formalClassType;
    }

    public boolean isYunKeTangAiMode() {
        // Checks only the type, not isFormalClass, so type 6 counts even when the formal flag is
        // false.
        return formalClassType == 6;
    }

    public boolean isFormalLive() {
        // True only when the formal flag is set and the type is 0. Since 0 is also the default and
        // reset type, a formal class whose type was never set counts here.
        return isFormalClass() && formalClassType == 0;
    }


    public boolean isOutLineClass() {
        // Covers formal types 1, 2 and 3. Example: the formal flag true with type 2 makes
        // isFormalToOne true and so this true; the same type with the flag false gives false.
        return isFormalToClass() || isAutoClass() || isFormalToOne();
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

    public int getLastCreateCourseType() {
        // Returns -1 when no course type has been stored yet.
        return XHSPUtil.get("last_create_course_type", -1);
    }

    public void setLastCreateCourseType(int formalClassType) {
        XHSPUtil.put("last_create_course_type",formalClassType);
    }

    private int historyClass;

    private boolean linkClass;

    public boolean isHistoryClass() {
        // Only the value 1 counts as a history class; any other number, including the reset value
        // 0, gives false.
        return historyClass == 1;
    }

    public void setHistoryClass(int historyClass) {
        this.historyClass = historyClass;
    }

    public boolean isLinkClass() {
        return linkClass;
    }

    public boolean isStudying() {
        return isStudying;
    }

    public void setIsStudying(boolean studying) {
        isStudying = studying;
    }

    public void setLinkClass(boolean linkClass) {
        this.linkClass = linkClass;
    }

    private boolean sendOpenTask;

    public void setIsSendOpenTask(boolean isSendOpenTask) {
        sendOpenTask = isSendOpenTask;
    }

    public boolean isSendOpenTask() {
        return sendOpenTask;
    }

    private String teaSubDesktopId;

    public void setTeaSubDesktopId(String teaSubDesktopId) {
        this.teaSubDesktopId = teaSubDesktopId;
    }

    public String getTeaSubDesktopId() {
        return teaSubDesktopId;
    }

    public String getUnDividerClassDesktopId(){
        // Picks the desktop the teacher is working on. Position 0 gives the prepare desktop. Any
        // other position gives the sub desktop while a link class is active, and the begin desktop
        // otherwise. teaSubDesktopId is not cleared by clearAllConfig, so it keeps its last value
        // between classes.
        if (classRoomViewpagerDefaultPosition == 0) {
            //老师的课前准备的桌面ID
            return getPrepareClassRoomDeskTopId();
        }else {
            //如果在连接班级
            if (isLinkClass()) {
                return teaSubDesktopId;
            } else {
                //老师的上课桌面ID
                return getBeginClassRoomDeskTopId();
            }
        }
    }

    public String getDeviceId() {
        // Prefers the device number of the stored provider user. When there is no user, or the
        // number is null or empty, it falls back to the UUID from XHDeviceUtil.
        CPVDUser user = CPVDUserData.getUser(XhBaseApplication.mContext);
        String deviceId = null;
        if (user != null) deviceId = user.getDeviceNum();
        return TextUtils.isEmpty(deviceId) ? XHDeviceUtil.getUUID(Utils.getContext()) : deviceId;
    }

    public boolean createAudioUpClassEnable(){
        // Outside an up-class state it always returns true. During one, only the YunKeTang app
        // without a link class returns true: YunKeTang with linkClass true gives false, and any
        // other app gives false.
        if (UpClassStateHelper.checkUpClass()){
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                if (isLinkClass()) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private boolean hideExitProgress = false;

    public void setNeedHideExitProgress(boolean needHideExitProgress){
        this.hideExitProgress = needHideExitProgress;
    }

    public boolean isHideExitProgress(){
        return this.hideExitProgress;
    }

    private int transferAuth;

    public int getTransferAuth() {
        return transferAuth;
    }

    public void setTransferAuth(int transferAuth) {
        this.transferAuth = transferAuth;
        HLog.i("ggg","双转权限 "+transferAuth);
    }


    public static int getNewVersionCode() {
        return NEW_VERSION_CODE;
    }

    public String getPrivateDomain() {
        return XHSPUtil.getString("tea_real_Domain");
    }

    public void setPrivateDomain(String tea_real_Domain) {
        // A null domain removes the stored key rather than writing a value.
        if (tea_real_Domain != null)
            XHSPUtil.put("tea_real_Domain", tea_real_Domain);
        else
            XHSPUtil.remove("tea_real_Domain");
    }

    public long getPrivateUserId() {
        return XHSPUtil.getLong("tea_real_user_id");
    }

    public void setPrivateUserId(long tea_real_user_id) {
        XHSPUtil.put("tea_real_user_id", tea_real_user_id);
    }

    public boolean isPreviewMode() {
        return isPreviewMode;
    }

    public void setPreviewMode(boolean previewMode) {
        isPreviewMode = previewMode;
    }

    public void setSynTaskInfoBean(SynTaskInfoBean taskInfoBean) {
        // Null is logged as an empty string, so toString is only called on a real bean.
        HLog.d("wwz", "同步任务信息taskInfoBean: " + (taskInfoBean == null ? "" :taskInfoBean.toString()));
        this.synTaskInfoBean = taskInfoBean;
    }

    public SynTaskInfoBean getSynTaskInfoBean() {
        return this.synTaskInfoBean;
    }

    public boolean isPaperAnswerViewMode() {
        HLog.d("ClassRoomConfig", "当前任务是否是纸质答案isPaperAnswerViewMode: " + isPaperAnswerViewMode);
        return isPaperAnswerViewMode;
    }

    public void setPaperAnswerViewMode(boolean paperAnswerViewMode) {
        HLog.d("ClassRoomConfig", "设置当前任务是否是答案isPaperAnswerViewMode: " + paperAnswerViewMode);
        isPaperAnswerViewMode = paperAnswerViewMode;
    }

    public boolean isFromCourse() {
        return isFromCourse;
    }

    public void setFromCourse(boolean fromCourse) {
        isFromCourse = fromCourse;
    }

    private boolean isFromCourse;

}
