/*
 * Holds one image folder for the gallery: its name, path, cover image, image count and the image
 * paths inside it. As a Parcelable, writeToParcel writes it field by field and CREATOR rebuilds it
 * through the private Parcel constructor.
 */
package com.xh.pictureprocess.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *
 *    desc   : 图片文件夹
 */
data class ImageFolderInfo(
        var folderName: String = "",
        var folderPath: String = "",
        var firstImagePath: String = "",
        var imageCount: Int = 0,
        var localImageList: MutableList<String> = mutableListOf()
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes; the !! calls throw if a string or list
     * comes back null.
     */
    private constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.createStringArrayList()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(folderName)
        writeString(folderPath)
        writeString(firstImagePath)
        writeInt(imageCount)
        writeStringList(localImageList)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageFolderInfo> = object : Parcelable.Creator<ImageFolderInfo> {
            override fun createFromParcel(source: Parcel): ImageFolderInfo = ImageFolderInfo(source)
            override fun newArray(size: Int): Array<ImageFolderInfo?> = arrayOfNulls(size)
        }
    }
}
