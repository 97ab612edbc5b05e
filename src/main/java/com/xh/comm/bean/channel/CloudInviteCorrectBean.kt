/*
 * Carries a classroom id, desktop id, cloud bean id, task id and an invite flag through a Parcel,
 * so the other end can switch content when a teacher is signed up or the sign-up is removed. The
 * write and read sides use the same field order.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

/**
 *名称：AI 特训报名老师后通知对端切换内容
 */
data class CloudInviteCorrectBean(
    var classroomId: String? = null,
    var desktopId: String? = null,
    var cloudBeanId: String? = null,
    var taskId: String? = null,
    var isInvite: Boolean = false,//true:报名老师   false:解除报名
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(classroomId)
        parcel.writeString(desktopId)
        parcel.writeString(cloudBeanId)
        parcel.writeString(taskId)
        // This method writes the Boolean as an Int: true becomes 1 and false becomes 0.
        parcel.writeInt(if (isInvite) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudInviteCorrectBean> {
        /**
         * Reads the four strings in their written order, then treats any nonzero Int as true, so 1
         * gives isInvite = true.
         */
        override fun createFromParcel(parcel: Parcel): CloudInviteCorrectBean {
            return CloudInviteCorrectBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                )
        }

        override fun newArray(size: Int): Array<CloudInviteCorrectBean?> {
            return arrayOfNulls(size)
        }
    }
}
