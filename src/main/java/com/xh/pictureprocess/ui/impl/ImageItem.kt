package com.xh.pictureprocess.ui.impl

/**
 * 图片信息实体类
 */
data class ImageItem(val path: String, val width: Int, var height: Int)
