/*
 * Holds three course figures read by the course-info request: total classrooms, classrooms
 * remaining and the longest classroom time. All three go through a parcel as consecutive ints.
 */
package com.xh.business_module.control.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseInfoDataBean implements Parcelable {

    //课堂总数
    private int classroomTotal;
    //剩余课堂数量
    private int classroomRemain;
    //最长课堂时间
    private int maxClassroomTime;

    public int getClassroomTotal() {
        return classroomTotal;
    }

    public void setClassroomTotal(int classroomTotal) {
        this.classroomTotal = classroomTotal;
    }

    public int getClassroomRemain() {
        return classroomRemain;
    }

    public void setClassroomRemain(int classroomRemain) {
        this.classroomRemain = classroomRemain;
    }

    public int getMaxClassroomTime() {
        return maxClassroomTime;
    }

    public void setMaxClassroomTime(int maxClassroomTime) {
        this.maxClassroomTime = maxClassroomTime;
    }

    @Override
    public String toString() {
        // toString labels classroomRemain as classroomBalance, so log output uses that name rather
        // than the field name.
        return "CourseInfoDataBean{" +
                "classroomTotal=" + classroomTotal +
                ", classroomBalance=" + classroomRemain +
                ", maxClassroomTime=" + maxClassroomTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order total, remain, max must match the reads in the Parcel constructor;
        // swapping any pair would silently exchange the values without an error.
        dest.writeInt(this.classroomTotal);
        dest.writeInt(this.classroomRemain);
        dest.writeInt(this.maxClassroomTime);
    }

    public CourseInfoDataBean() {
    }

    /**
     * Reads the three ints in exactly the order writeToParcel wrote them.
     */
    protected CourseInfoDataBean(Parcel in) {
        this.classroomTotal = in.readInt();
        this.classroomRemain = in.readInt();
        this.maxClassroomTime = in.readInt();
    }

    public static final Parcelable.Creator<CourseInfoDataBean> CREATOR = new Parcelable.Creator<CourseInfoDataBean>() {
        @Override
        public CourseInfoDataBean createFromParcel(Parcel source) {
            return new CourseInfoDataBean(source);
        }

        @Override
        public CourseInfoDataBean[] newArray(int size) {
            return new CourseInfoDataBean[size];
        }
    };
}
