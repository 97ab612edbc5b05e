/*
 * A Kotlin object, so its two flags are process-wide state shared by every caller. Both start
 * false and change only through the setters, and only startComplete can be read back.
 */
package com.xh.smartclassstu.startpage

/**
 * 启动状态：完整启动完成后，外部唤起（课堂、课件包链接）直接交给已存在的首页处理
 */
object StartSchemeHelper {
    /**
     * 启动流程是否已完成（进入首页前置为 true，退出应用时置回 false）
     */
    private var startComplete = false

    /**
     * 启动接口返回的是否按日期展示课堂
     */
    private var presentByDate = false

    fun getStartComplete(): Boolean = startComplete

    fun setStartComplete(startComplete: Boolean) {
        this.startComplete = startComplete
    }

    fun setPresentByDate(presentByDate: Boolean) {
        this.presentByDate = presentByDate
    }
}
