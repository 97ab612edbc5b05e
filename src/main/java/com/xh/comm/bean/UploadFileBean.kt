/*
 * Pairs an indexed local file path with an optional online URL and makes the pair Parcelable.
 * writeToParcel and Creator handle the three fields in the same order.
 */
package com.xh.comm.bean

import android.os.Parcel
import android.os.Parcelable

data class UploadFileBean(
    var index: Int = 0,
    var localPath: String? = null,
    var onlineUrl: String? = null
) : Parcelable {
    /**
     * Builds an entry for a file with no online URL yet, leaving onlineUrl null.
     */
    constructor(index: Int, localPath: String) : this(index, localPath, null)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeString(localPath)
        parcel.writeString(onlineUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UploadFileBean> = Creator()
    }

    class Creator : Parcelable.Creator<UploadFileBean> {
        /**
         * Reads the fields in the order writeToParcel wrote them: index, localPath, then
         * onlineUrl.
         */
        override fun createFromParcel(parcel: Parcel): UploadFileBean =
            UploadFileBean(parcel.readInt(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<UploadFileBean?> = arrayOfNulls(size)
    }
}
