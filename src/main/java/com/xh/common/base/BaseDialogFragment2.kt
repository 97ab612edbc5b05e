/*
 * A base dialog fragment that inflates a subclass layout, optionally wrapped in a header widget or
 * a bottom confirm bar, and then sizes and places its window on every resume. onCreateView fixes
 * mRootView, then calls initArguments, initView, system-UI setup and keyboard setup, in that
 * order. A global layout listener on the dialog's decor view watches its visible height and passes
 * changes to the KeyBoardListenerUtil listener, which moves the window up while the keyboard is
 * shown. netWorkStatus is seeded in onCreate and later updated through onMsgEvent. Showing and
 * removing commit with state loss allowed.
 */
package com.xh.common.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.dialog.CustomDialog
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.KeyBoardListenerUtil
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.NetWorkUtil
import com.xh.common.util.StatusBarHelper
import com.xh.common.widget.HeadWidget
import com.xh.ztkt.R

abstract class BaseDialogFragment2 : DialogFragment() {

    protected lateinit var mStatusBarHelper: StatusBarHelper

    protected lateinit var mRootView: View

    protected var mHeadWidget: HeadWidget? = null

    private var mKeyBoardListenerUtil: KeyBoardListenerUtil? = null

    //是否有网的状态，false 无网
    var netWorkStatus = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is built. The default isFullScreenWithStatusBar() = true
        // selects base_dialog_fragment, and false selects full_screen_dialog_fragment.
        setStyle(STYLE_NORMAL, if (isFullScreenWithStatusBar()) R.style.base_dialog_fragment else R.style.full_screen_dialog_fragment)
        netWorkStatus = NetWorkUtil.isNetworkAvailable()
        // Paired with the unRegister in onDestroyView.
        ContextMessage.register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ContextMessage.unRegister(this)
    }

    @Suppress("UNCHECKED_CAST")
    protected fun<T : View> generateFindViewById(id: Int) = mRootView.findViewById<View>(id) as T


    protected var mBottomConfirmWidget: BottomConfirmWidget? = null

    /**
     * Receives a callback that dismisses this dialog, so the handler chooses whether and when to
     * close. If it is null, pressing confirm does nothing.
     */
    protected var mConfirmClick: ((() -> Unit) -> Unit)? = null

    /**
     * The header branch wins if both isNeedHeadView and isNeedBottomConfirmView return true. The
     * no-title feature must be requested before any content is set on the dialog.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //设置无标题
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        mStatusBarHelper = StatusBarHelper(window, false)

        mStatusBarHelper.hideDialogBottomNav(dialog)

        if (isNeedHeadView()){
            mHeadWidget = HeadWidget(activity as Activity, getRootViewLayout())
            mRootView = mHeadWidget!!.contentView
            mHeadWidget!!.setLeftImgOnClickListener {
                dismiss()
            }
        } else if (isNeedBottomConfirmView()) {
            mBottomConfirmWidget = BottomConfirmWidget(context!!)
            mBottomConfirmWidget!!.initUserView(getRootViewLayout())
            mRootView = mBottomConfirmWidget!!.mRootView!!
            mBottomConfirmWidget?.onConfirmClick = {
                mConfirmClick?.invoke { dismiss() }
            }
            mBottomConfirmWidget?.onCancelClick = {
                dismissAllowingStateLoss()
            }
        } else {
            //布局文件
            mRootView = inflater.inflate(getRootViewLayout(), container, false)
        }
        // mRootView is already set here, so generateFindViewById works inside both hooks, and
        // initView can rely on data that initArguments read.
        initArguments()
        initView()
        // System UI is initialised only while the fragment is attached to an activity.
        if (activity != null) {
            mStatusBarHelper.initFragmentSystemUi(nativeStatusBarIsDark())
        }
        initKeyboard()
        return mRootView
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // These mirror the private flags that DialogFragment.show sets, so that later dismissal
        // works. If a field is missing, setBooleanField only prints the error.
        setBooleanField("mDismissed", false)
        setBooleanField("mShownByMe", true)
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allowing state loss avoids IllegalStateException when show is called after the host has
        // saved its state.
        ft.commitAllowingStateLoss()
    }

    private fun setBooleanField(fieldName: String, value: Boolean) {
        try {
            // The lookup targets DialogFragment itself, because getDeclaredField does not search
            // superclasses of the runtime subclass.
            val field = DialogFragment::class.java.getDeclaredField(fieldName)
            field.isAccessible = true
            field.set(this, value)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    protected var progressDialog: CustomDialog? = null
    private var processBarView: View? = null

    /**
     * The progress dialog is created once and then reused. Passing "false" as the first argument,
     * as in showProgress("false"), makes it non-cancelable. Nothing here sets it back to
     * cancelable, so it stays that way on later calls.
     */
    fun showProgress(vararg args: String) {
        if (progressDialog == null) {
            processBarView =
                LayoutInflater.from(context).inflate(R.layout.comment_process_dialog, null)
            progressDialog = showDialog(processBarView!!)
            progressDialog!!.setCanceledOnTouchOutside(false)
            setDialogCancel(*args)
        } else {
            setDialogCancel(*args)
            progressDialog!!.show()
        }
    }



    open fun setDialogCancel(vararg args: String) {
        if (args.isNotEmpty() && "false" == args[0]) {
            progressDialog?.setCancelable(false)
        }
    }

    fun hideProgress() {
        // The CustomDialog instance is kept, so the next showProgress reshows it instead of
        // inflating again.
        progressDialog?.dismiss()
        progressDialog?.hide()
    }


    /**
     * Needs a non-null activity for the cast. The content and background are applied to the window
     * after show(), once the window is in use. Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog
     * window work with the input method. The result is never null.
     */
    fun showDialog(dialogView: View): CustomDialog? {
        var dialog: CustomDialog?
        dialog = CustomDialog(
            activity as Context
        )
        //需要在这改变背景颜色，不然有黑色背景出现
        dialog.show()
        val window = dialog.window
        if (window != null) {
            window.setContentView(dialogView)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }

        return dialog
    }


    /**
     * 设置布局文件
     */
    protected abstract fun getRootViewLayout(): Int
    /**
     * For "net_work_status", obj must be an Int, where -1 means no network. For example, obj = -1
     * gives netWorkChange(false, -1), and any other value gives true. Other actions are ignored.
     */
    open fun onMsgEvent(action: String?, obj: Any?) {
        if (action == "net_work_status") {
            val netWorkChangeType = (obj as Int)
            netWorkStatus = (netWorkChangeType != -1)
            netWorkChange(netWorkStatus, netWorkChangeType)
        }
    }

    protected open fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }

    /**
     * Computed on every read from the current netWorkStatus.
     */
    val hasNoNetWorkStatus: Boolean
        get() = NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus)

    open fun nativeStatusBarIsDark() = true

    /**
     * 设置对话框动画，0 表示不设置
     */
    protected open fun getWindowAnimations() = 0

    /**
     * 设置对话框位置
     *
     * @return 显示位置
     */
    protected open fun getDialogGravity() = -1

    /**
     * 点击外部是否消失，默认消失
     *
     * @return false不消失
     */
    protected open fun getOnCancelTouchOutside(): Boolean {
        return true
    }

    /**
     * 是否按返回键消失，默认消失
     *
     * @return false不消失
     */
    protected open fun getOnCancelEnable(): Boolean {
        return true
    }

    /**
     * 设置对话框宽度
     */
    protected open fun getDialogWidth() = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * 设置对话框高度
     */
    protected open fun getDialogHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    protected open fun isFullScreenWithStatusBar() = true

    /***
     * 初始化数据
     */
    protected open fun initArguments() {
    }

    /***
     * 初始化view
     */
    protected abstract fun initView()


    /**
     * The window settings are reapplied on each resume because the dialog window exists only after
     * creation. The attributes object is edited and then assigned back so that the window manager
     * picks up the changes.
     */
    override fun onResume() {
        super.onResume()
        dialog?.setCanceledOnTouchOutside(getOnCancelTouchOutside())

        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (this@BaseDialogFragment2.getWindowAnimations() != 0) {
                attributes.windowAnimations = this@BaseDialogFragment2.getWindowAnimations()
            }
            if (getDialogGravity() != -1) {
                setGravity(getDialogGravity())
            }
            val params = attributes.apply {
                width = getDialogWidth()
                height = getDialogHeight()
            }
            setLayout(params.width, params.height)
            attributes = params
        }


        setCancelable(getOnCancelEnable())

        // Starts the visible-height tracking that feeds the keyboard listener.
        dialog?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    /**
     * 0 means not yet measured. The first layout records a baseline that is never updated. For
     * example, with a baseline of 1920, a frame of 1200 counts as a change, and returning to 1920
     * does not.
     */
    private var dialogViewVisibleHeight = 0

    private val mOnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val newRect = Rect()
        dialog?.window?.decorView?.getWindowVisibleDisplayFrame(newRect)
        val newHeigh = newRect.height()
        if (dialogViewVisibleHeight == 0) {
            dialogViewVisibleHeight = newHeigh
        } else {
            if (dialogViewVisibleHeight != newHeigh) {
                //说明键盘切换状态了
                val log = "dialog的高度发生了变化。。。之前=${dialogViewVisibleHeight} 现在=${newHeigh}"
                HLog.d(TAG, log)
                // The Elvis operator binds before the comparison, so a null util counts as height
                // 0. keyBoardShow is forwarded only once the util has measured a positive keyboard
                // height.
                if (mKeyBoardListenerUtil?.getMKeyBoardHeight() ?: 0 > 0) {
                    mKeyBoardListenerUtil?.let {
                        it.getOnSoftKeyBoardChangeListener()
                            ?.keyBoardShow(it.getMKeyBoardHeight())
                    }
                }
            }
        }

    }

    @JvmOverloads
    fun removeAndShowDialog(tag: String?, args: Bundle? = null) {
        if (args != null) {
            arguments = args
        }
        try {
            // 先移除旧的对话框，再添加当前对话框
            val mFragment = AppManager.getAppManager().currentActivity().supportFragmentManager
            val previousDialog = mFragment.findFragmentByTag(tag)
            if (previousDialog != null) {
                mFragment.beginTransaction().remove(previousDialog).commitAllowingStateLoss()
            }
            mFragment.beginTransaction().add(this, tag).commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initKeyboard() {
        // Bound to the app's current activity rather than this fragment's host activity.
        mKeyBoardListenerUtil = KeyBoardListenerUtil(AppManager.getAppManager().currentActivity() as Activity)
        val onKeyBoardVisibleListener: KeyBoardListenerUtil.OnSoftKeyBoardChangeListener

            = object : KeyBoardListenerUtil.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(keyBoardHeight: Int) {

                if (dialog == null || dialog!!.window == null) {
                    return
                }

                val parentViewHeight = activity?.window?.decorView?.height
                val viewHeight = dialog?.window?.decorView?.height

                if (parentViewHeight != null && viewHeight != null) {
                    dialog!!.window?.apply {
                        //为了弹窗全屏，中心点和中心点计算公式不一样
                        val offsetY = (parentViewHeight - viewHeight) / 2 - keyBoardHeight
                        if (offsetY >= 0) {
                            return
                        }

                        val layoutParams = attributes
                        // Example: with a dialog of 1400 and a keyboard of 900, 2300 > 2000, so
                        // the height is capped at 2000 − 900 = 1100.
                        if (viewHeight + keyBoardHeight > parentViewHeight) {
                            dialog!!.window!!.attributes.height = parentViewHeight - keyBoardHeight
                        }
                        layoutParams.y = offsetY
                        attributes = layoutParams
                    }
                }


                //弹出键盘高度 keyBoardHeight
                //计算dialog需要移动的height
            }

            override fun keyBoardHide(height: Int) {
                // Setting y back to 0 returns the window to its gravity position. A height capped
                // in keyBoardShow is not restored here.
                if (dialog?.window != null) {
                    val layoutParams = dialog!!.window!!.attributes
                    layoutParams.y = 0
                    dialog!!.window!!.attributes = layoutParams
                }

            }
        }
        mKeyBoardListenerUtil!!.setOnSoftKeyBoardChangeListener(onKeyBoardVisibleListener)

        var rect = Rect()
        AppManager.getAppManager().currentActivity().window.decorView.getWindowVisibleDisplayFrame(rect)
        var rootViewVisibleHeight = rect.height()
        // The baseline is the current activity's visible frame height at view creation, which the
        // util uses to compare against later frames.
        mKeyBoardListenerUtil!!.setRootViewVisibleHeight(rootViewVisibleHeight)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is cleared before closeKeyboard, which still needs the dialog's window
        // token.
        mKeyBoardListenerUtil?.setOnSoftKeyBoardChangeListener(null)
        mKeyBoardListenerUtil = null
        closeKeyboard()
        dialog?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
    }


    /**
     * 关闭软键盘
     */
    protected fun closeKeyboard() {
        // Does nothing when the decor view has no window token, for example when it was never
        // attached.
        val rootWindowToken = dialog?.window?.decorView?.windowToken
        if (rootWindowToken != null) {
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
                hideSoftInputFromWindow(rootWindowToken, 0)
            }

        }
    }

    companion object {

        private const val TAG = "BaseDialogFragment2"

        /**
         * Removes any fragment with this tag from the current activity without needing an
         * instance; failures are printed and ignored.
         */
        fun removeDialog(tag: String?) {
            try {
                // 先移除旧的对话框
                val mFragment = AppManager.getAppManager().currentActivity().supportFragmentManager
                val previousDialog = mFragment.findFragmentByTag(tag)
                if (previousDialog != null) {
                    mFragment.beginTransaction().remove(previousDialog).commitAllowingStateLoss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    protected open fun isNeedBottomConfirmView() = false

    protected open fun isNeedHeadView() = false

    /**
     * This and the next two overrides pass lifecycle and visibility events to the Sensors Data
     * auto-tracking SDK after the normal framework handling.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this@BaseDialogFragment2, hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this@BaseDialogFragment2, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this@BaseDialogFragment2, isVisibleToUser)
    }
}
