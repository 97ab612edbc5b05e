/*
 * Carries a task's identifying ids and the teacher screen size. It also holds optional sign fields
 * (mode, thumbnail and full URLs), nickname, user type, class name, a lock value and a sync flag.
 * The no-argument and desktop-id constructors read the classroom and teacher user id from
 * ClassRoomConfig and stored preferences; the others take ids from the caller. Every public
 * constructor reads the real screen size. Parcelable support writes and reads all fourteen fields
 * in one fixed order.
 */
package com.xh.business_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.xhcore.common.util.XHSPUtil;

public class BaseTaskDetailReqBean implements Parcelable {

    /**
     * Protected so subclasses can set these directly. checkLock stays 0 unless the setter changes
     * it.
     */
    protected String taskId;
    protected String classroomId;
    protected int userId;
    protected String desktopId;
    protected int checkLock = 0;

    private int teaHeight;
    private int teaWidth;

    private int signMode;
    private String signThumbnailUrl;
    private String signUrl;
    protected String nickname;
    private String userType;
    private String className;

    /**
     * Sync flag, parcelled as the int 1 or 0.
     */
    private boolean isSyn;

    public BaseTaskDetailReqBean() {
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        userId = XHSPUtil.getInt("teacher_userId");

        teaHeight = SimpleCommonUtils.getRealHeight();
        teaWidth = SimpleCommonUtils.getRealWidth();
    }

    /**
     * Uses the caller's desktop id instead of the view pager position. taskId stays null until it
     * is set.
     */
    public BaseTaskDetailReqBean(String desktopId) {
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        userId = XHSPUtil.getInt("teacher_userId");
        this.desktopId = desktopId;

        teaHeight = SimpleCommonUtils.getRealHeight();
        teaWidth = SimpleCommonUtils.getRealWidth();
    }

    /**
     * classroomId is not filled here and stays null unless setClassroomId is called. userId comes
     * from the caller, not from stored preferences.
     */
    public BaseTaskDetailReqBean(String taskId, int userId, String desktopId) {
        this.taskId = taskId;
        this.userId = userId;
        this.desktopId = desktopId;

        teaHeight = SimpleCommonUtils.getRealHeight();
        teaWidth = SimpleCommonUtils.getRealWidth();
    }

    /**
     * desktopId comes before classroomId here but after it in the ten-argument constructor. Since
     * both are Strings, swapping them still compiles.
     */
    public BaseTaskDetailReqBean(String taskId, int userId, String desktopId, String classroomId) {
        this.taskId = taskId;
        this.userId = userId;
        this.desktopId = desktopId;
        this.classroomId = classroomId;

        teaHeight = SimpleCommonUtils.getRealHeight();
        teaWidth = SimpleCommonUtils.getRealWidth();
    }

    /**
     * Sets the sign and identity fields in one call; checkLock keeps 0 and isSyn keeps false.
     */
    public BaseTaskDetailReqBean(String taskId, int userId, String classroomId, String desktopId, int signMode, String signThumbnailUrl, String signUrl, String nickname, String userType, String className) {
        this.taskId = taskId;
        this.userId = userId;
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.signMode = signMode;
        this.signThumbnailUrl = signThumbnailUrl;
        this.signUrl = signUrl;
        this.nickname = nickname;
        this.userType = userType;
        this.className = className;

        teaHeight = SimpleCommonUtils.getRealHeight();
        teaWidth = SimpleCommonUtils.getRealWidth();
    }

    public boolean isSyn() {
        return isSyn;
    }

    public void setSyn(boolean syn) {
        isSyn = syn;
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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }


    public int getSignMode() {
        return signMode;
    }

    public void setSignMode(int signMode) {
        this.signMode = signMode;
    }

    public String getSignThumbnailUrl() {
        return signThumbnailUrl;
    }

    public void setSignThumbnailUrl(String signThumbnailUrl) {
        this.signThumbnailUrl = signThumbnailUrl;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }


    public int getCheckLock() {
        return checkLock;
    }

    public void setCheckLock(int checkLock) {
        this.checkLock = checkLock;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order starts with className, not taskId. The Parcel constructor reads in the same
        // order, so both must change together.
        dest.writeString(this.className);
        dest.writeString(this.taskId);
        dest.writeInt(this.userId);
        dest.writeString(this.desktopId);
        dest.writeString(this.classroomId);
        dest.writeInt(this.signMode);
        dest.writeString(this.signThumbnailUrl);
        dest.writeString(this.signUrl);
        dest.writeInt(this.checkLock);
        dest.writeString(this.nickname);
        dest.writeString(this.userType);
        // Booleans go out as 1 or 0 and are read back by comparing with 1.
        dest.writeInt(this.isSyn ? 1: 0);
        dest.writeInt(this.teaHeight);
        dest.writeInt(this.teaWidth);
    }

    /**
     * Restores every field from the parcel, including screen size, without querying the config or
     * the screen.
     */
    protected BaseTaskDetailReqBean(Parcel in) {
        this.className = in.readString();
        this.taskId = in.readString();
        this.userId = in.readInt();
        this.desktopId = in.readString();
        this.classroomId = in.readString();
        this.signMode = in.readInt();
        this.signThumbnailUrl = in.readString();
        this.signUrl = in.readString();
        this.checkLock = in.readInt();
        this.nickname = in.readString();
        this.userType = in.readString();
        this.isSyn = in.readInt() == 1;
        this.teaHeight = in.readInt();
        this.teaWidth = in.readInt();
    }

    public static final Creator<BaseTaskDetailReqBean> CREATOR = new Creator<BaseTaskDetailReqBean>() {
        @Override
        public BaseTaskDetailReqBean createFromParcel(Parcel source) {
            return new BaseTaskDetailReqBean(source);
        }

        @Override
        public BaseTaskDetailReqBean[] newArray(int size) {
            return new BaseTaskDetailReqBean[size];
        }
    };
}
