/*
 * String keys for publish-screen messages; senders and receivers must use identical constants to
 * match.
 */
package com.xh.pdf.papercorrect.bean

/**
 * 备注:总发布界面通信的消息
 */
object PagerContextMessage {


    const val MESSAGE_DELIVERY_TIME_HAS_PASSED = "message_delivery_time_has_passed" //发布时间已经过期,提示用户:当前发布时间已经过期,点击确认重新选择发布时间

    const val MESSAGE_SORT_TYPE_CHANGE = "message_sort_type_change" //用于module —— list界面切换排序规则

    const val MESSAGE_GOOD_SHOW_NUM_CHANGE = "message_good_show_num_change" //用于列表已批改试卷,更换了优秀试卷

}
