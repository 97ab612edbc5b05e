/*
 * Serves as the base activity for the library's screens. It supplies an empty view and presenter
 * pair to the parent MVP base, and applies status and navigation bar styling in onCreate from
 * overridable hooks. Progress calls are shown through a lazily created loading dialog. Each
 * instance joins a static list in onCreate and leaves it in onDestroy, and the companion's finish
 * helpers walk that list. ppConfig is read lazily and throws if the library has no config.
 */
package com.xh.photoplus.base

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.xh.photoplus.PPConfig
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.R
import com.xh.photoplus.ext.setImmersion
import com.xh.photoplus.loading.LoadingDialog
import com.xh.photoplus.log.PPLog
import com.xh.xhcore.common.base.XhBaseActivity
import com.xh.xhcore.common.base.XhBasePresenter

abstract class PPAbsBaseActivity : XhBaseActivity<PPAbsBaseActivity.EmptyView, PPAbsBaseActivity.EmptyPresenter>() {

    interface EmptyView

    class EmptyPresenter : XhBasePresenter<EmptyView>()

    override fun initPresenter(): EmptyPresenter {
        /**
         * Every subclass shares this single presenter instance.
         */
        return EMPTY_PRESENTER
    }

    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }

    val ppConfig: PPConfig by lazy {
        PhotoPlus.ppConfig() ?: throw IllegalArgumentException("PPConfig 不能为 NULL！")
    }

    @ColorRes
    protected open fun statusBarColor(): Int {
        return R.color.transparent
    }

    protected open fun isLightStatusBar(): Boolean {
        // Luminance uses weights 0.2126, 0.7152 and 0.0722 scaled to 0..1, and the bar counts as
        // light when 1 minus luminance is below 0.3 or alpha is under 76.5 (30% of 255). For
        // example, opaque white gives 0 and is light, while opaque pure red gives 1 − 0.2126 =
        // 0.787 and is not.
        val statusBarColorRes = ContextCompat.getColor(this, statusBarColor())
        //是否浅色
        return (1 - (Color.red(statusBarColorRes) * 0.2126
                + Color.green(statusBarColorRes) * 0.7152
                + Color.blue(statusBarColorRes) * 0.0722) / 255 < 0.3) || (Color.alpha(statusBarColorRes) < 76.5)
    }

    protected open fun isFullScreen(): Boolean {
        return false
    }

    protected open fun isLayoutFullScreen(): Boolean {
        return false
    }

    protected fun changeActivityOrientation(orientation: Int) {
        // Returns early so an unchanged orientation is neither logged nor reassigned.
        if (requestedOrientation == orientation) return
        PPLog.w(javaClass.simpleName, "代码改变屏幕方向：$orientation " + getOrientationDesc(orientation))
        requestedOrientation = orientation
    }

    protected fun getOrientationDesc(orientation: Int): String {
        return when (orientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> "landscape"
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> "portrait"
            ActivityInfo.SCREEN_ORIENTATION_SENSOR -> "sensor"
            ActivityInfo.SCREEN_ORIENTATION_NOSENSOR -> "nosensor"
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> "reverseLandscape"
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> "reversePortrait"
            else -> "unSpecified"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The activity is added to the list before the parent's onCreate runs.
        PP_ACTIVITY_LIST.add(this)
        super.onCreate(savedInstanceState)
        // All five styling hooks are read here, after the parent's onCreate.
        setImmersion(this, isFullScreen(), isLayoutFullScreen(), isLightStatusBar(), statusBarColor(), getNavBarColor())
    }

    @ColorInt
    protected open fun getNavBarColor(): Int {
        return Color.WHITE
    }

    /**
     * A null message hides the dialog, while any non-null text, even an empty one, shows it with
     * that text.
     */
    fun progress(msg: String? = null) {
        if (msg == null) {
            loadingDialog.dismiss()
        } else {
            loadingDialog.setText(msg).show()
        }
    }

    override fun showProgress(vararg args: String) {
        // The vararg messages are ignored, and the dialog shows with empty text.
        progress("")
    }

    override fun hideProgress() {
        progress()
    }

    override fun onDestroy() {
        // Removal comes before the parent's onDestroy, and the dialog is dismissed afterwards so
        // it does not outlive the activity.
        PP_ACTIVITY_LIST.remove(this)
        super.onDestroy()
        loadingDialog.dismiss()
    }

    companion object {
        val EMPTY_PRESENTER = EmptyPresenter()
        /**
         * Holds strong references to live activities, and entries leave only through onDestroy.
         */
        private val PP_ACTIVITY_LIST = ArrayList<Activity>()

        fun finishTargetActivity(targetActClass: Class<out Activity>) {
            // Finishes only the first registered instance of the class or a subclass of it, and
            // does nothing when none is found.
            PP_ACTIVITY_LIST.firstOrNull { act ->
                targetActClass.isInstance(act)
            }?.finish()
        }

        fun finishActivityWithoutSelf(self: Activity) {
            for (act in PP_ACTIVITY_LIST) {
                if (act != self) {
                    act.finish()
                }
            }
        }

        fun finishAllActivity() {
            for (act in PP_ACTIVITY_LIST) {
                act.finish()
            }
        }
    }
}
