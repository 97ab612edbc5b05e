package com.xh.pdf.doc.homework.weiget

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * itemType fulfils MultiItemEntity, which lets a multi-type adapter choose this row's layout.
 */
data class HomeworkDocMoreItemBean(
        //类型
        override val itemType: Int,

        //文本内容
        var textString:String,
        //是否选中
        var  isSelect :Boolean,
        var isClickEnable : Boolean,

        ): MultiItemEntity{

}
