/*
 * Base request payload carrying a classroom id, task id, desktop id and user id, extended by
 * several teacher-side request beans. The constructors differ in where the ids come from: the
 * task-id constructors read the classroom id and desktop id, and in the one-argument form also the
 * user id, from the ClassRoomConfig singleton at construction time, while the others take them as
 * arguments. The getters turn null strings into "", but toString and writeToParcel use the raw
 * fields. Parcel order is taskId, userId, desktopId, classroomId, and subclasses append their own
 * fields after these.
 */
package com.xh.tea.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

public class BaseTeaReqBean implements Parcelable {
    protected String classroomId; //教室id
    protected String taskId;  //题目id
    protected String desktopId; //桌面id;
    protected int userId;

    /**
     * Delegates with an empty task id, so the ClassRoomConfig lookups still run.
     */
    public BaseTeaReqBean() {
        this("");
    }


    /**
     * @param taskId 其余两个id 全部调用的是相同规则的
     */
    public BaseTeaReqBean(String taskId) {
        this.taskId = taskId;
        // The values are copied once at construction; later changes to ClassRoomConfig do not
        // update an existing bean.
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        this.userId = ClassRoomConfig.getInstance().getUserId();
    }

    public BaseTeaReqBean(String classroomId, String desktopId, String taskId, int userId) {
        this.classroomId = classroomId;
        this.taskId = taskId;
        this.desktopId = desktopId;
        this.userId = userId;
    }


    public BaseTeaReqBean(String taskId,int userId){
        this.taskId = taskId;
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        this.userId = userId;
    }

    /**
     * Leaves taskId and desktopId null, which the getters report as "".
     */
    public BaseTeaReqBean(int userId, String classroomId) {
        this.userId = userId;
        this.classroomId = classroomId;
    }

    public String getTaskId() {
        return taskId == null ? "" : taskId;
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
        return desktopId == null ? "" : desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getClassroomId() {
        return classroomId == null ? "" : classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    @Override
    public String toString() {
        return "BaseTeaReqBean{" +
                "taskId='" + taskId + '\'' +
                ", userId=" + userId +
                ", desktopId='" + desktopId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, and subclasses rely on it when they
        // call super.
        dest.writeString(this.taskId);
        dest.writeInt(this.userId);
        dest.writeString(this.desktopId);
        dest.writeString(this.classroomId);
    }

    protected BaseTeaReqBean(Parcel in) {
        this.taskId = in.readString();
        this.userId = in.readInt();
        this.desktopId = in.readString();
        this.classroomId = in.readString();
    }

    /**
     * Builds only the base type; subclasses that need their own fields restored supply their own
     * CREATOR.
     */
    public static final Parcelable.Creator<BaseTeaReqBean> CREATOR = new Parcelable.Creator<BaseTeaReqBean>() {
        @Override
        public BaseTeaReqBean createFromParcel(Parcel source) {
            return new BaseTeaReqBean(source);
        }

        @Override
        public BaseTeaReqBean[] newArray(int size) {
            return new BaseTeaReqBean[size];
        }
    };
}
