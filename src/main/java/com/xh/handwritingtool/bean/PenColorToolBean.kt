/*
 * Groups one pen option: its color, stroke draw type, and the top and bottom pen-head images.
 */
package com.xh.handwritingtool.bean

import com.pelnotor.xh_handwriting.DrawType

data class PenColorToolBean(
    //颜色资源id
    var penColorResId: Int,
    //颜色
    var penColor: Int,
    //笔画类型
    var penDrawType: DrawType,
    //笔头顶部贴图资源id
    var headTopPenDrawableResId: Int,
    //笔头底部贴图资源id
    var headBottomPenDrawableResId: Int
)
