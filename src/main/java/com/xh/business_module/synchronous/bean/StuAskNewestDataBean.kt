/*
 * Holds a task id, a student id and a request type, and makes them Parcelable;
 * studentAskNewestData sends an instance to the teacher as the payload of a newest-data request.
 */
package com.xh.business_module.synchronous.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 学生问老师要最新数据的消息类
 */
data class StuAskNewestDataBean(var taskId: String, var stuId: Int, var askType: Int) : Parcelable {

    companion object CREATOR : Parcelable.Creator<StuAskNewestDataBean> {
        override fun createFromParcel(parcel: Parcel): StuAskNewestDataBean {
            return StuAskNewestDataBean(parcel)
        }

        override fun newArray(size: Int): Array<StuAskNewestDataBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them (string, int, int), and a null
     * taskId comes back as an empty string.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt()
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeInt(stuId)
        parcel.writeInt(askType)
    }

    override fun describeContents(): Int {
        return 0
    }
}
