/*
 * Carries a task id, a student id and an update tag through an Android Parcel. writeToParcel
 * writes taskId, stuId and tag in that order, and CREATOR reads them back in the same order, so
 * any added field must change both places together.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

/**
 *学生对老师等通道更新标记,[taskId]题目id, [stuId] 学生id, [tag] 更新标记
 * @property taskId String?
 * @property stuId Int
 * @property tag Int
 */
data class UpdateTagChannelBean(var taskId: String? = null, var stuId: Int = 0, var tag: Int = 0) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UpdateTagChannelBean> {
        override fun createFromParcel(parcel: Parcel): UpdateTagChannelBean {
            // The reads must follow the write order exactly. A null taskId written by writeString
            // reads back as null.
            return UpdateTagChannelBean(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<UpdateTagChannelBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeInt(stuId)
        parcel.writeInt(tag)
    }

    override fun describeContents(): Int {
        return 0
    }
}
