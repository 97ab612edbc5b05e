/*
 * Tells the other end that correcting has started or ended, with the classroom, desktop, task and
 * bean ids, the name being corrected and a student id. Nullable non-string fields use a marker Int
 * before their value, and the write side and read side must match that layout.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

/**
 *名称：通知对端批改开始或结束
 */
data class CloudNotifyCorrectBean(
    var classroomId: String? = null,
    var desktopId: String? = null,
    var taskId: String? = null,
    var cloudBeanId: String? = null,
    var correctStuName: String? = null,//批改中的name
    var stuId: Int? = null,//学生id
    var isStart: Boolean? = null,//true:开始   false:结束
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(classroomId)
        parcel.writeString(desktopId)
        parcel.writeString(taskId)
        parcel.writeString(cloudBeanId)
        parcel.writeString(correctStuName)
        // A nullable Int is written as a presence marker followed by the value. For example, null
        // writes only 0, and stuId 42 writes 1 and then 42.
        if (stuId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(stuId!!)
        }
        // isStart uses the same marker followed by 1 or 0. false writes 1 then 0, and null writes
        // only 0, so the reader takes just one Int in that case.
        if (isStart == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isStart!!) 1 else 0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudNotifyCorrectBean> {
        /**
         * Arguments are evaluated left to right, so each marker is read before its value, and a 0
         * marker skips the value read entirely.
         */
        override fun createFromParcel(parcel: Parcel): CloudNotifyCorrectBean {
            return CloudNotifyCorrectBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CloudNotifyCorrectBean?> {
            return arrayOfNulls(size)
        }
    }
}
