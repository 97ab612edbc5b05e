package com.xh.tea.bean

/**
 * 主管去筛选的数据集合
 */
data class ImageInfoListBean (val imageInfoList: List<ImageInfoBean>?)
