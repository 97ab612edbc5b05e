package com.xh.pdf.doc.homework.weiget

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * type is the item type of MultiItemEntity, which lets a multi-type adapter choose this row's layout.
 */
data class HomeworkDocMoreItemBean(
        //类型
        val type: Int,

        //文本内容
        var textString:String,
        //是否选中
        var  isSelect :Boolean,
        var isClickEnable : Boolean,

        ): MultiItemEntity{
    override fun getItemType(): Int = type
}
