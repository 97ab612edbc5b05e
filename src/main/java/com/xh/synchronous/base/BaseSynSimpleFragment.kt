/*
 * Declares empty default hooks for a synchronous-class image fragment: pen and scratch-paper
 * modes, note saving, page changes, zoom locking and dual-screen scale exchange. Subclasses
 * override only what they support, and calling any hook on a fragment that does not override it
 * does nothing.
 */
package com.xh.synchronous.base

import com.xh.business_module.synchronous.bean.SynScaleInfoBean
import com.xh.business_module.synchronous.bean.SynchronousBean
import com.xh.xhcore.common.base.XhBasePresenter

abstract class BaseSynSimpleFragment<V, T : XhBasePresenter<V>> : BaseSynFragment<V, T>() {
    //更换学生双屏答案
    open fun changeStuAnswer(synchronousBean: SynchronousBean) {

    }

    //保存笔记
    open fun saveImageNote() {

    }

    //设置无笔状态
    open fun setNoPathPen() {

    }

    //刮纸笔
    open fun setScratchVisible(isSelect: Boolean) {

    }

    //笔迹记录橡皮
    open fun recordRevoke() {

    }

    //强行加载
    open fun firstFitImageToWidth() {

    }

    //图片缩放和滑动 锁定
    open fun setLock(lock: Boolean) {

    }

    //图片page改变
    open fun saveImagePageChange(isDraft: Boolean) {

    }

    //笔迹记录清空
    open fun recordHandWritingClear() {

    }

    //滚动监听 用于显示刮纸笔入口
    open fun setScrolling(scrolling: Boolean) {

    }

    //滚动显示隐藏刮纸笔
    open fun setCurrentItemVisible(currentItem: Int, isVisible: Boolean) {

    }

    //是否可点击到刮纸笔 用于滚动到不可操作区域 不在滚动隐藏刮纸笔
    open fun isScratchVisible(): Boolean {
        // Returns false unless a subclass overrides it with its own scratch pen state.
        return false
    }

    /**
     * 刮纸笔笔刷使用时 发送给老师 笔触
     */
    open fun saveCollectStroke() {
    }

    //如果是双屏 处于调整范围时 重置笔迹
    open fun sendScale() {

    }

    //双屏问题 接收学生端发过来的缩放参数
    open fun upSynStuScale(scaleInfoBean: SynScaleInfoBean) {

    }
}
