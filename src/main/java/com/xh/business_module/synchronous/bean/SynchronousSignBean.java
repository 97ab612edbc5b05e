/*
 * A Parcelable message for one sign-in step, plus classroom-wide flags such as class mode, sign
 * type, class status and sign-in completion. writeToParcel and the protected Parcel constructor
 * share one field order; the childTaskId map is written as an entry count followed by key and
 * value string pairs. getSubTaskId combines classMode and childTaskId with the current desktop id
 * held by the StudentClassRoomConfig singleton, and returns the task id that applies to that desk.
 */
package com.xh.business_module.synchronous.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

import java.util.HashMap;
import java.util.Map;

public class SynchronousSignBean implements Parcelable {


    private String taskId;
    private String desktopId;
    private String classroomId;
    private int userId;
    private String roomId;//发送方教室id
    /**
     * Starts as true for beans built by either public constructor, unless the isPlay constructor
     * overrides it. A bean read from a Parcel takes the value that was written.
     */
    private boolean isPlay = true;//是否跟老师保持一致
    private boolean isTeaStartSignTask;//老师开始签到
    private int classMode;//课堂模式
    private boolean isSilent;//是否静默签到
    /**
     * Maps a desktop id to that desk's sub-task id; only getSubTaskId reads it, and only when
     * classMode is 1.
     */
    private Map<String, String> childTaskId;// 签到 老师集合
    private int signType;//1手动 2静默
    private int openAdvanceSignOut;//是否开放提前退出群  0 不开放   ，1 开放

    private int attendClass;   // 1 已上课    2 紧急下课    3下课

    private boolean setClassTime;//课前与下课前，在教师端已经设置过了，更新一下班级上课选项

    private boolean isSignFinish;//是否签到完毕 ，修改一下学生班级布局的颜色

    /**
     * A map written from null arrives here as an empty HashMap, so after a Parcel round trip
     * childTaskId is not null.
     */
    protected SynchronousSignBean(Parcel in) {
        this.taskId = in.readString();
        this.desktopId = in.readString();
        this.classroomId = in.readString();
        this.userId = in.readInt();
        this.roomId = in.readString();
        this.isPlay = in.readByte() != 0;
        this.isTeaStartSignTask = in.readByte() != 0;
        this.classMode = in.readInt();
        this.isSilent = in.readByte() != 0;
        int count = in.readInt();
        // The count doubles as the initial capacity. Each pass of the loop consumes one key string
        // and then one value string, so any mismatch with the writer shifts every field read after
        // the map.
        this.childTaskId = new HashMap<>(count);
        for (int i = 0; i < count; i++) {
            String key = in.readString();
            String value = in.readString();
            childTaskId.put(key,value);
        }
        this.signType = in.readInt();
        this.openAdvanceSignOut = in.readInt();
        this.attendClass = in.readInt();
        this.setClassTime = in.readByte() != 0;
        this.isSignFinish = in.readByte() != 0;
    }

    /**
     * Leaves isPlay true, isTeaStartSignTask false, classMode 0 and childTaskId null.
     */
    public SynchronousSignBean(String taskId, String desktopId, String classroomId, int userId, String roomId) {
        this.taskId = taskId;
        this.desktopId = desktopId;
        this.classroomId = classroomId;
        this.userId = userId;
        this.roomId = roomId;
    }

    // 通知老师 【签到完成】 和 【签到失败】时候使用
    public SynchronousSignBean(String taskId, String deskId, String classId, int userId, boolean isPlay) {
        // Unlike the other public constructor, this one forces isTeaStartSignTask to true and
        // leaves roomId null.
        this.taskId = taskId;
        this.desktopId = deskId;
        this.classroomId = classId;
        this.userId = userId;
        this.isPlay = isPlay;
        this.isTeaStartSignTask = true;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * 获取子任务ID。子任务主要在分组模式用到
     */
    public String getSubTaskId() {
        // Example: with classMode 1, childTaskId {"A":"t2"} and current desk id "A", the result is
        // "t2". With desk id "B", or any classMode other than 1, the result is taskId. A key
        // mapped to a null value returns null.
        if (classMode == 1) {
            // The desk id is read from global config on every call, so the same bean can return
            // different ids if the current desktop changes between calls.
            String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
            if (childTaskId != null && childTaskId.containsKey(currentClassRoomDeskTopId)) {
                return childTaskId.get(currentClassRoomDeskTopId);
            } else {
                return taskId;
            }
        } else {
            return taskId;
        }
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String deskId) {
        this.desktopId = deskId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classId) {
        this.classroomId = classId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public boolean isTeaStartSignTask() {
        return isTeaStartSignTask;
    }

    public void setTeaStartSignTask(boolean teaStartSignTask) {
        isTeaStartSignTask = teaStartSignTask;
    }

    public int getClassMode() {
        return classMode;
    }

    public void setClassMode(int classMode) {
        this.classMode = classMode;
    }

    public Map<String, String> getChildTaskId() {
        // Returns the stored map itself, so changes made by the caller also change what
        // getSubTaskId and writeToParcel see.
        return childTaskId;
    }

    /**
     * Stores the reference as given; null is allowed.
     */
    public void setChildTaskId(Map<String, String> childTaskId) {
        this.childTaskId = childTaskId;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public void setSilent(boolean silent) {
        isSilent = silent;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public int getOpenAdvanceSignOut() {
        return openAdvanceSignOut;
    }

    public void setOpenAdvanceSignOut(int openAdvanceSignOut) {
        this.openAdvanceSignOut = openAdvanceSignOut;
    }

    public int getAttendClass() {
        return attendClass;
    }

    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
    }

    public boolean isSetClassTime() {
        return setClassTime;
    }

    public void setSetClassTime(boolean setClassTime) {
        this.setClassTime = setClassTime;
    }

    public boolean isSignFinish() {
        return isSignFinish;
    }

    public void setSignFinish(boolean signFinish) {
        isSignFinish = signFinish;
    }

    @Override
    public String toString() {
        return "SynchronousSignBean{" +
                "taskId='" + taskId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                ", userId=" + userId +
                ", roomId='" + roomId + '\'' +
                ", isPlay=" + isPlay +
                ", isTeaStartSignTask=" + isTeaStartSignTask +
                ", classMode=" + classMode +
                ", isSilent=" + isSilent +
                ", childTaskId=" + childTaskId +
                ", signType=" + signType +
                ", openAdvanceSignOut=" + openAdvanceSignOut +
                ", attendClass=" + attendClass +
                ", setClassTime=" + setClassTime +
                ", isSignFinish=" + isSignFinish +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every value must be written in the same order the Parcel constructor reads it.
        dest.writeString(this.taskId);
        dest.writeString(this.desktopId);
        dest.writeString(this.classroomId);
        dest.writeInt(this.userId);
        dest.writeString(this.roomId);
        dest.writeByte(this.isPlay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTeaStartSignTask ? (byte) 1 : (byte) 0);
        dest.writeInt(this.classMode);
        dest.writeByte(this.isSilent ? (byte) 1 : (byte) 0);
        // a missing map is written as an empty one
        dest.writeInt(this.childTaskId == null ? 0 : this.childTaskId.size());
        if (this.childTaskId != null) {
            // Entries go out in the map's own iteration order. The reader puts them into a
            // HashMap, so that order carries no meaning, and a map cannot hold duplicate keys, so
            // the written count always equals the number of pairs.
            for (Map.Entry<String, String> entry : this.childTaskId.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeInt(this.signType);
        dest.writeInt(this.openAdvanceSignOut);
        dest.writeInt(this.attendClass);
        dest.writeByte(this.setClassTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSignFinish ? (byte) 1 : (byte) 0);
    }

    /**
     * Android finds this static field by the name CREATOR; createFromParcel hands off to the
     * protected Parcel constructor.
     */
    public static final Creator<SynchronousSignBean> CREATOR = new Creator<SynchronousSignBean>() {
        @Override
        public SynchronousSignBean createFromParcel(Parcel in) {
            return new SynchronousSignBean(in);
        }

        @Override
        public SynchronousSignBean[] newArray(int size) {
            return new SynchronousSignBean[size];
        }
    };
}
