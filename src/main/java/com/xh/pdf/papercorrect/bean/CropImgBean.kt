package com.xh.pdf.papercorrect.bean

/**
 * 备注:前端传入bean
 */
data class CropImgBean(
    val teacherId: Int,
    val token: String,
    val url: String,
    val type: Int = 0, //0 裁剪 1
    val weight: Int = 0, //这个weight 是指学生满分得分情况
)
