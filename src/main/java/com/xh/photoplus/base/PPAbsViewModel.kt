/*
 * Base ViewModel that holds loading flags as MutableLiveData and event channels for toast text,
 * progress text, page finish and finish with a result code. Each channel has an internal
 * underscore field and a protected alias that point to the same object. Subclasses write through
 * the alias, and module code observes the internal field. ppConfig is read lazily from PhotoPlus
 * on first access.
 */
package com.xh.photoplus.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xh.photoplus.PPConfig
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.photoplus.ext.SingleLiveEvent
import com.xh.photoplus.ext.set
import com.xh.photoplus.log.PPLog

/**
 * ViewModel基类，封装多种页面刷新机制、页面对话框显示、Toast消息显示。
 *
 * 该类为拍照组件的ViewModel提供最基本的操作。
 */
open class PPAbsViewModel : ViewModel() {

    /**
     * 下拉刷新、上拉加载更多的状态信息类型；
     *
     * true=开始刷新或加载更多   false=表示刷新或加载更多结束
     */
    val dragLoading = MutableLiveData<Boolean>()

    /**
     * 在进入页面或直接调用数据接口加载数据时，界面progressbar的显示or隐藏状态；
     *
     * true=显示progress
     *
     * false=隐藏progress
     */
    val dataLoading = MutableLiveData<Boolean>()

    // 传输Toast字符串的SingleLiveEvent
    internal val _showMessage = SingleLiveEvent<String>()
    /**
     * The alias and the internal field are one object, so a message set here reaches any observer
     * of _showMessage.
     */
    protected val showMessage: SingleLiveEvent<String> = _showMessage

    // 传输progress状态信息的SingleLiveEvent
    internal val _progress = SingleLiveEvent<String>()
    protected val progress: SingleLiveEvent<String> = _progress

    // 传输直接关闭页面状态信息的SingleLiveEvent
    internal val _finish = SingleLiveEvent<Void>()
    protected val finish: SingleLiveEvent<Void> = _finish

    internal val _finishForResult = SingleLiveEvent<Int>()
    protected val finishForResult: SingleLiveEvent<Int> = _finishForResult

    // 获取PPConfig
    val ppConfig: PPConfig by lazy {
        // A null config throws IllegalArgumentException, and Kotlin's lazy does not cache a thrown
        // exception, so a later access tries again.
        PhotoPlus.ppConfig() ?: throw IllegalArgumentException("PPConfig 不能为 NULL！")
    }

    /**
     * 显示默认界面模块Progressbar通用方法；
     *
     * 该方法是控制界面模块中的加载框显示的唯一方法，通过给[progress]赋值完成progress显示操作；
     *
     * 取消progress需要调用[hideProgress]方法；
     */
    fun showProgress(string: String = "") {
        // The default empty string still shows the progress but skips logging.
        if (string.isNotEmpty()) {
            PPLog.i("[PP]::", string)
        }
        progress.set(string)
    }

    /**
     * 隐藏progress；
     *
     * delay为延时隐藏时间：
     *
     * 当delay <= 0 ,则立即隐藏；
     *
     * 否则延时隐藏进度框
     */
    fun hideProgress(delay: Long = 0) {
        if (delay > 0) {
            // A positive delay posts the null through runInUIThread after that many milliseconds
            // and assigns value directly, while the immediate branch goes through set.
            PPThreadPlugins.runInUIThread({
                progress.value = null
            }, delay)
        } else {
            progress.set(null)
        }
    }

    /**
     * 显示Toast通用方法，通过给showMessage赋值完成toast显示操作；
     *
     * 现只支持展示文本信息；
     *
     * Toast显示和自动消失不需要调用其它方法
     */
    fun toastMessage(message: String) {
        showMessage.set(message)
        PPLog.w("[PP]::Error", "toastMessage: $message")
    }

    /**
     * A flag that was never set is null, which counts as not loading; either flag being exactly
     * true makes this true.
     */
    open fun isLoading(): Boolean {
        return dataLoading.value == true || dragLoading.value == true
    }
}
