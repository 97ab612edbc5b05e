/*
 * Carries the classroom id, the desktop id at the current view pager position, the teacher user id
 * from stored preferences and the device's real screen size. All of these are read once when the
 * object is built. It implements Parcelable so it can be passed between Android components.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.xh.business_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.xhcore.common.util.XHSPUtil;

public class BaseCreateTaskReqBean implements Parcelable {

    private String classroomId;
    private int userId;
    private String desktopId;
    private int teaHeight;
    private int teaWidth;


    /**
     * Takes a snapshot at construction. Later changes to the classroom config or view pager
     * position are not picked up unless the setters are called.
     */
    public BaseCreateTaskReqBean() {
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        userId = XHSPUtil.getInt("teacher_userId");

        teaHeight = SimpleCommonUtils.getRealHeight();
        teaWidth = SimpleCommonUtils.getRealWidth();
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
        // Prints only the three ids; the screen size is left out.
        return "BaseTaskCreateReqBean{" +
                "classroomId='" + classroomId + '\'' +
                ", userId=" + userId +
                ", desktopId='" + desktopId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes classroomId, userId, desktopId, teaHeight, then teaWidth. The Parcel constructor
        // reads them in this order, so any change must be made in both places.
        dest.writeString(this.classroomId);
        dest.writeInt(this.userId);
        dest.writeString(this.desktopId);

        dest.writeInt(this.teaHeight);
        dest.writeInt(this.teaWidth);
    }

    /**
     * Rebuilds the object from a parcel without reading ClassRoomConfig, preferences or the
     * screen, so a recreated copy keeps the sender's values.
     */
    protected BaseCreateTaskReqBean(Parcel in) {
        this.classroomId = in.readString();
        this.userId = in.readInt();
        this.desktopId = in.readString();

        this.teaHeight = in.readInt();
        this.teaWidth = in.readInt();
    }

    /**
     * Used by Android to recreate single instances and arrays from a Parcel.
     */
    public static final Creator<BaseCreateTaskReqBean> CREATOR = new Creator<BaseCreateTaskReqBean>() {
        @Override
        public BaseCreateTaskReqBean createFromParcel(Parcel source) {
            return new BaseCreateTaskReqBean(source);
        }

        @Override
        public BaseCreateTaskReqBean[] newArray(int size) {
            return new BaseCreateTaskReqBean[size];
        }
    };
}
