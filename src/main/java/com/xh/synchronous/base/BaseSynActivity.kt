package com.xh.synchronous.base

import com.alexvasilkov.gestures.views.GestureFrameLayout
import com.xh.common.base.BaseActivity
import com.xh.xhcore.common.base.XhBasePresenter
import com.pelnotor.xh_handwriting.HandWritingView

/**
 *<pre>
 *    desc   : 接受本地转发的数据 有些界面不一定直接转发 还是继承base 更改
 *</pre>
 */
abstract class BaseSynActivity<V, T : XhBasePresenter<V>> : BaseActivity<V, T>() {
    /**
     * 课件打开
     */
    open fun onMaterialOpened() {

    }

    /**
     * 通知子类绑定view
     */
    open fun materialBindingToToggleView(
        gestureFrameLayout: GestureFrameLayout?,
        handWritingViews: List<HandWritingView>?
    ) {

    }

    /**
     * 通知子类绑定view 主要用于子类判断是否开启 以便加载gifView
     */
    open fun materialBindingHandwritingView(
        handWritingView: HandWritingView,
        scratchHandWritingIsNotEmpty: Boolean,
        scratchPaperVisible: Boolean,
        isSendToAnother: Boolean
    ) {

    }
}
