package com.xh.tea.bean

/**
 * 主管去筛选的单条数据
 */
data class SingleImageInfoBean (val imageInfoBean: ImageInfoBean, val isDelete:Boolean)
