/*
 * Response wrapper that adds a CourseInfoDataBean under data to BaseResBean and can be passed
 * between Android components as a Parcelable.
 */
package com.xh.business_module.control.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.common.base.BaseResBean;

public class CourseInfoBean extends BaseResBean implements Parcelable {
    private CourseInfoDataBean data;

    public CourseInfoDataBean getData() {
        return data;
    }

    public void setData(CourseInfoDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CourseInfoBean{" +
                "data=" + data +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only data is written, so fields inherited from BaseResBean do not travel through the
        // parcel.
        dest.writeParcelable(this.data, flags);
    }

    public CourseInfoBean() {
    }

    protected CourseInfoBean(Parcel in) {
        // Reads data back with CourseInfoDataBean's class loader, matching the single
        // writeParcelable above; a null data comes back as null.
        this.data = in.readParcelable(CourseInfoDataBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<CourseInfoBean> CREATOR = new Parcelable.Creator<CourseInfoBean>() {
        @Override
        public CourseInfoBean createFromParcel(Parcel source) {
            return new CourseInfoBean(source);
        }

        @Override
        public CourseInfoBean[] newArray(int size) {
            return new CourseInfoBean[size];
        }
    };
}
