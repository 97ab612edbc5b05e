/*
 * Holds one stroke from material.json, with its point list and size, and converts it to a Parcel
 * and back. writeToParcel and CREATOR.createFromParcel share a fixed order: taskId, isM, isD, the
 * point list, inx, w, h, isS.
 */
package com.xh.business_module.synchronous.bean

import android.os.Parcel
import android.os.Parcelable
import com.xh.comm.bean.channel.Ma

/**
 *param: material.json中的数据
 *描述: 交互流json中的笔画规则的bean
 */
class ChannelStokesBean(

    var taskId: String? = null, //所属的素材的id
    var isM: Boolean = false, //是否为同步的素材
    var isD: Boolean = false, //是否在模拟板上笔画实时显示 false：实时显示； true:非实时显示

    var mas: MutableList<Ma>? = mutableListOf<Ma>(),    //点集合

    var inx: Int = 0,  //该笔画作为该素材笔画的第inx画

    var w:Int = 0,
    var h:Int = 0,

    var isS:Boolean = false   //单次板书

) : Parcelable {

    /**
     * inx stays 0 here; among the secondary constructors, only the index form below sets it.
     */
    constructor(
        taskId: String?,
        mas: MutableList<Ma>?,
        isSynMaterial: Boolean,
        isDraft: Boolean,
        isS: Boolean
    ) : this(
        taskId = taskId,
        isM = isSynMaterial,
        isD = isDraft,
        mas = mas,

        w = 0,
        h = 0,

        isS = isS
    )
    /**
     * Builds a stroke with no taskId from points plus a width and height, with every flag false.
     */
    constructor(
        mas: MutableList<Ma>?,
        width: Int,
        height: Int) :this(
        taskId = null,
        isM = false,
        isD = false,
        mas = mas,

        w = width,
        h = height,

        isS = false
    )

    constructor(taskId: String?, mas: MutableList<Ma>?) : this(
        taskId = taskId,
        isM = false,
        isD = false,
        mas = mas
    )

    constructor(
        taskId: String?,
        mas: MutableList<Ma>?,
        index: Int
    ) : this(
        taskId = taskId,
        isM = false,
        isD = false,
        mas = mas,
        inx = index
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeInt(if (isM) 1 else 0)
        parcel.writeInt(if (isD) 1 else 0)
        // A null list writes only 0; otherwise it writes 1, the size, then each Ma. For two points
        // that is 1, 2, point, point. An empty list writes 1, 0 and reads back as an empty list,
        // not null. The elvis branch runs only for null, since the let block ends in a loop and
        // yields Unit.
        mas?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for(ma in it){
                ma.writeToParcel(parcel, flags)
            }
        }?:parcel.writeInt(0)
        parcel.writeInt(inx)

        parcel.writeInt(w)
        parcel.writeInt(h)
        parcel.writeInt(if (isS) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelStokesBean> {
        override fun createFromParcel(parcel: Parcel): ChannelStokesBean {
            val taskId = parcel.readString()
            val isM = parcel.readInt() != 0
            val isD = parcel.readInt() != 0

            // Mirrors the flag-and-size layout written above, presizing the ArrayList to the
            // stored count.
            val mas = if (parcel.readInt() != 0) {  // 读取 mas 是否存在的标志
                val size = parcel.readInt()  // 读取列表的大小
                ArrayList<Ma>(size).apply {
                    repeat(size) {
                        add(Ma.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }

            val inx = parcel.readInt()

            val w = parcel.readInt()
            val h = parcel.readInt()
            val isS = parcel.readInt() != 0

            // This is a positional call into the primary constructor, so the argument order must
            // follow its parameters.
            return ChannelStokesBean(taskId, isM, isD, mas, inx, w, h, isS)
        }

        override fun newArray(size: Int): Array<ChannelStokesBean?> {
            return arrayOfNulls(size)
        }
    }
}
