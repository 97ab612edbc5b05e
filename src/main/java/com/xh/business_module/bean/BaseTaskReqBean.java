/*
 * Carries the current classroom id, the desktop id at the view pager position, the teacher user id
 * from stored preferences and the real screen size, all read once in the constructor. Subclasses
 * extend its parcel layout by writing their own fields after super.writeToParcel.
 */
package com.xh.business_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.xhcore.common.util.XHSPUtil;

public class BaseTaskReqBean implements Parcelable {

    private String classroomId;
    private String desktopId;
    private int userId;
    private int teaHeight;
    private int teaWidth;


    /**
     * A subclass constructor that names no other superclass constructor runs this one, so it also
     * takes these snapshots.
     */
    public BaseTaskReqBean() {
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        userId = XHSPUtil.getInt("teacher_userId");
        teaHeight = SimpleCommonUtils.getRealHeight();
        teaWidth = SimpleCommonUtils.getRealWidth();
    }
    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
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

    @Override
    public String toString() {
        return "BaseTaskCreateReqBean{" +
                "classroomId='" + classroomId + '\'' +
                ", userId=" + userId +
                ", desktopId='" + desktopId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes classroomId, userId and desktopId in that order. The Parcel constructor and any
        // subclass that reads after super(in) depend on this order.
        dest.writeString(this.classroomId);
        dest.writeInt(this.userId);
        dest.writeString(this.desktopId);
    }

    protected BaseTaskReqBean(Parcel in) {
        // Reads the same three values in the written order, which leaves the parcel positioned at
        // the first subclass field.
        this.classroomId = in.readString();
        this.userId = in.readInt();
        this.desktopId = in.readString();
    }

    public static final Creator<BaseTaskReqBean> CREATOR = new Creator<BaseTaskReqBean>() {
        @Override
        public BaseTaskReqBean createFromParcel(Parcel source) {
            return new BaseTaskReqBean(source);
        }

        @Override
        public BaseTaskReqBean[] newArray(int size) {
            return new BaseTaskReqBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
