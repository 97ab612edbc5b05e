/*
 * Holds one page's description from page.json and passes it between Android components through a
 * Parcel. The secondary constructors fill common subsets of fields and leave the rest at their
 * defaults. writeToParcel and CREATOR.createFromParcel must keep exactly the same field order,
 * with an int flag before each optional nested bean, because the reader consumes values by
 * position.
 */
package com.xh.business_module.synchronous.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *param: page.json中的数据
 *描述: 交互流的json文件中的页面描述规则
 */
data class ChannelPageInfoBean(

        var iTea:Boolean = false, //Teaching模式标识
        var taskId: String? = null, //素材的id
        var im: Boolean = false, //页面是否是沉浸式的 true:是 false:不是
        var i: Int = 0, //页面的位置
        var s: String? = null, //素材内容的标题
        var ds: String? = null, //素材内容的描述

        var sx: Int = 0, //素材宽占的像素
        var sy: Int = 0, //素材高占的像素
        var sop: Boolean = false,  //素材是否在默认素材页读取参数为true表示默认素材页面不显示该素材
        //显示比例 x:y
        var scaleBean: SynScaleInfoBean? = null,

        var rs: String? = null,

        var isS: Boolean = false,  //是否选中
        var imageRatioBean: SynSimpleImageRatioBean? = null

) : Parcelable {

    /**
     * Leaves iTea, ds, scaleBean, rs, isS and imageRatioBean at null or false.
     */
    constructor(
        taskId: String?,
        im: Boolean,
        i: Int,
        s: String?,
        sx: Int,
        sy: Int,
        sop: Boolean
    ) : this(
        taskId = taskId,
        im = im,
        i = i,
        s = s,
        sx = sx,
        sy = sy,
        sop = sop,
        ds = null,
        scaleBean = null,
        rs = null
    )

    /**
     * Same as the constructor above, but also sets rs.
     */
    constructor(
        taskId: String?,
        im: Boolean,
        i: Int,
        s: String?,
        rs: String?,
        sx: Int,
        sy: Int,
        sop: Boolean
    ) : this(
        taskId = taskId,
        im = im,
        i = i,
        s = s,
        rs = rs,
        sx = sx,
        sy = sy,
        sop = sop,
        ds = null,
        scaleBean = null
    )

    /**
     * Maps the isTea parameter onto iTea; every other unset field keeps its default.
     */
    constructor(
        taskId: String?,
        im: Boolean,
        i: Int,
        s: String?,
        sx: Int,
        sy: Int,
        sop: Boolean,
        isTea:Boolean
    ) : this(
        iTea = isTea,
        taskId = taskId,
        im = im,
        i = i,
        s = s,
        sx = sx,
        sy = sy,
        sop = sop,
        ds = null,
        scaleBean = null,
        rs = null
    )

    constructor(
        taskId: String?,
        im: Boolean,
        i: Int,
        s: String?,
        sx: Int,
        sy: Int,
        sop: Boolean,
        ds: String?
    ) : this(
        taskId = taskId,
        im = im,
        i = i,
        s = s,
        sx = sx,
        sy = sy,
        sop = sop,
        ds = ds,
        scaleBean = null,
        rs = null
    )

    /**
     * Title-only form: the position, both sizes and sop become zero or false.
     */
    constructor(taskId: String?, im: Boolean, s: String?) : this(
        taskId = taskId,
        im = im,
        i = 0,
        s = s,
        sx = 0,
        sy = 0,
        sop = false
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (iTea) 1 else 0)
        parcel.writeString(taskId)
        parcel.writeInt(if (im) 1 else 0)
        parcel.writeInt(i)
        parcel.writeString(s)
        parcel.writeString(ds)
        parcel.writeInt(sx)
        parcel.writeInt(sy)
        parcel.writeInt(if (sop) 1 else 0)
        // A 0 or 1 flag comes before each nullable bean so the reader knows whether to parse one.
        // A null scaleBean writes only 0; a present one writes 1 followed by its own fields.
        if (scaleBean == null) {
            parcel.writeInt(0)
        } else {
            //将 scaleBean 的值写入 Parcel
            parcel.writeInt(1)
            scaleBean?.writeToParcel(parcel, flags)
        }
        parcel.writeString(rs)
        parcel.writeInt(if (isS) 1 else 0)
        if (null == imageRatioBean) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            imageRatioBean?.writeToParcel(parcel, flags)
        }
    }

    /**
     * No special objects such as file descriptors are written, so 0 is reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelPageInfoBean> {
        override fun createFromParcel(parcel: Parcel): ChannelPageInfoBean {
            // Arguments are positional and follow the primary constructor's parameter order, which
            // is also the write order. Reordering either the properties or the writes breaks
            // reading.
            return ChannelPageInfoBean(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) {
                    // The nested bean reads its fields from the same parcel, so it must consume
                    // exactly what its writeToParcel wrote.
                    SynScaleInfoBean.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) {
                    SynSimpleImageRatioBean.CREATOR.createFromParcel(parcel)
                } else {
                    null
                })
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<ChannelPageInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
