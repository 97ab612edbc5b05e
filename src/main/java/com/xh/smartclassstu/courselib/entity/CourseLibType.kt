package com.xh.smartclassstu.courselib.entity

/**
 * 课程库类型常量
 *
 */
object CourseLibType {
    const val TYPE_MY_COURSE = 0//我的课程 包组item
    const val TYPE_SCHOOL_COURSE = 1//集团共享课程
    const val TYPE_GOODS_COURSE = 2//精品课程
    const val TYPE_COLLECT_COURSE = 3//我的收藏课程
    const val TYPE_COLLECT_LECTURE = 4//我的收藏课时

    /**
     * Item kinds reuse values 0–2, so never mix them with library types.
     */
    const val TYPE_SINGLE_COURSE = 1//单独课程
    const val TYPE_FILE_PACKAGE = 0//资源包item
    const val TYPE_SINGLE_NORMAL_COURSE = 2//单独课程 没有包组
}
