/*
 * Presenter contract for the second correction list: load the first page, then fetch further
 * pages.
 */
package com.xh.simple.tea.presenter

import com.xh.xhcore.common.base.IBasePresenter

interface ITotalCollectPresenter : IBasePresenter {

    /**
     * 第二批改列表，第一页

     */
    fun queryFirstPageCollectList()

    /**
     * 第二批改列表，下一页
     *

     */
    fun queryNextPageCollectList()
}
