/*
 * Provides a base dialog fragment that builds its content from a layout id, optionally wrapped in
 * a head bar or a bottom confirm bar, and sizes, positions and styles its window from overridable
 * hooks. The order of creation matters: onCreate picks the style and registers for messages,
 * onCreateView builds mRootView and then runs initArguments, initView, the status-bar setup and
 * keyboard tracking, and onResume applies the window settings. Network state lives in
 * netWorkStatus, which is read once at creation and then updated by onMsgEvent. While the soft
 * keyboard is shown, the window is shifted up and, if needed, shortened, and it is restored when
 * the keyboard hides.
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
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.CallSuper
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

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Created by the first showProgress call and reused on later calls.
     */
    protected var progressDialog: CustomDialog? = null
    protected lateinit var mStatusBarHelper: StatusBarHelper
    /**
     * Set in onCreateView, so reading it earlier, for example through generateFindViewById, throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mRootView: View
    var mKeyBoardListenerUtil: KeyBoardListenerUtil? = null
    protected var mHeadWidget: HeadWidget? = null
    protected var mBottomConfirmWidget: BottomConfirmWidget? = null

    /**
     * Receives a callback that dismisses the dialog, so the subclass decides whether and when a
     * confirm click closes it.
     */
    protected var mConfirmClick: ( (() -> Unit) -> Unit)? = null
    private var processBarView: View? = null
    /**
     * True when the last known network type was not -1, as set in onCreate and onMsgEvent.
     */
    var netWorkStatus = false

    @Suppress("UNCHECKED_CAST")
    protected fun <T : View> generateFindViewById(id: Int): T = mRootView.findViewById<T>(id) as T

    /**
     * Like the other overrides below, forwards the lifecycle change to the Sensors Data auto-track
     * helper after the normal handling.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    /**
     * The style is chosen before the dialog exists, because setStyle takes effect only when the
     * dialog is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
                STYLE_NORMAL,
                if (isFullScreenWithStatusBar()) R.style.base_dialog_fragment else R.style.full_screen_dialog_fragment
        )
        netWorkStatus = NetWorkUtil.isNetworkAvailable()
        // Pairs with the unRegister call in onDestroyView, and is what lets onMsgEvent receive
        // events.
        ContextMessage.register(this)
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        ContextMessage.unRegister(this)
    }

    /**
     * Replaces DialogFragment.show so that a call made after the host has saved its state does not
     * throw, which commitAllowingStateLoss allows.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // Sets the private DialogFragment flags the normal show would set, so a later dismiss sees
        // the dialog as shown.
        setBooleanField("mDismissed", false)
        setBooleanField("mShownByMe", true)
        val fragmentTransaction = manager.beginTransaction()
        fragmentTransaction.add(this, tag)
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Writes a private boolean field of DialogFragment by reflection; if the field is missing or
     * inaccessible, the trace is printed and the flag stays unchanged.
     */
    private fun setBooleanField(fieldName: String, value: Boolean) {
        try {
            val dismissed = DialogFragment::class.java.getDeclaredField(fieldName)
            dismissed.isAccessible = true
            dismissed[this] = value
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }

    protected abstract fun getRootViewLayout(): Int

    ///////////////////////////////////////////////////////////////////////////
    // View
    ///////////////////////////////////////////////////////////////////////////
    protected abstract fun initView()

    /**
     * Builds the root view in one of three ways, with the head widget taking priority over the
     * bottom confirm widget, then runs the subclass setup and keyboard tracking on the built view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //你可以选择是否添加头布局
        mStatusBarHelper = StatusBarHelper(dialog!!.window, false).apply {
            hideDialogBottomNav(dialog)
        }
        if (isNeedHeadView()) {
            mHeadWidget = HeadWidget(activity as Activity, getRootViewLayout())
            mRootView = mHeadWidget!!.contentView
            mHeadWidget!!.setLeftImgOnClickListener(View.OnClickListener { view ->
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            })
        } else if (isNeedBottomConfirmView()) {
            mBottomConfirmWidget = BottomConfirmWidget(context!!)
            mBottomConfirmWidget!!.initUserView(getRootViewLayout())
            mRootView = mBottomConfirmWidget!!.mRootView!!
            // The confirm button passes dismissAllowingStateLoss to mConfirmClick; if
            // mConfirmClick is null, the click does nothing.
            mBottomConfirmWidget?.onConfirmClick = { mConfirmClick?.invoke { dismissAllowingStateLoss() } }
            mBottomConfirmWidget?.onCancelClick = {
                dismissAllowingStateLoss()
            }
        } else {
            mRootView = inflater.inflate(getRootViewLayout(), container, false)
        }

        // Arguments are read before initView, so the view setup can use them.
        initArguments()
        initView()
        if (activity != null) {
            //控制状态栏颜色
            mStatusBarHelper.initFragmentSystemUi(nativeStatusBarIsDark())
        }
        initKeyboard()
        return mRootView
    }

    /**
     * 获取传递的参数
     */
    protected open fun initArguments() {
        //你可以选择实现参数传递的接口
    }

    /**
     * 是否需要自定义头布局
     */
    protected open fun isNeedHeadView(): Boolean {
        //你可以选择是否自定义头视图
        return false
    }

    protected open fun isNeedBottomConfirmView(): Boolean {
        return false
    }

    /**
     * 是否全屏
     */
    protected open fun isFullScreenWithStatusBar() = true

    /**
     * 原生状态栏的颜色
     */
    open fun nativeStatusBarIsDark() = true

    /**
     * Applies the window settings on every resume: the gravity hook is skipped when it returns -1
     * and the animation hook is skipped when it returns 0.
     */
    override fun onResume() {
        super.onResume()
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(getOnCancelTouchOutside())
            val window = dialog!!.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                if (getWindowAnimations() != 0) {
                    window.attributes.windowAnimations = getWindowAnimations()
                }
                if (getDialogGravity() != -1) {
                    window.setGravity(getDialogGravity())
                }
                val attributes = window.attributes
                attributes.width = getDialogWidth()
                attributes.height = getDialogHeight()
                // The size is applied both through setLayout and by writing the attributes back,
                // so the window gets the hook values.
                window.setLayout(attributes.width, attributes.height)
                window.attributes = attributes
            }
        }
        isCancelable = getOnCancelEnable()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    protected open fun getDialogWidth(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    protected open fun getDialogHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    protected open fun getDialogGravity(): Int {
        return -1
    }

    protected open fun getOnCancelTouchOutside(): Boolean {
        return true
    }

    protected open fun getOnCancelEnable(): Boolean {
        return true
    }

    protected open fun getWindowAnimations(): Int {
        return 0
    }

    /**
     * The first call inflates the progress layout into a new CustomDialog, and later calls show
     * the same dialog again; passing "false" as the first argument makes it non-cancelable.
     */
    fun showProgress(vararg args: String) {
        if (progressDialog == null) {
            processBarView = LayoutInflater.from(context).inflate(R.layout.comment_process_dialog, null)
            progressDialog = showDialog(processBarView)
            progressDialog!!.setCanceledOnTouchOutside(false)
            setDialogCancel(*args)
        } else {
            setDialogCancel(*args)
            progressDialog!!.show()
        }
    }

    fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog?.hide()
    }

    /**
     * Only turns cancelation off, and only when the first argument is exactly "false" and the
     * dialog exists; other arguments leave it unchanged.
     */
    open fun setDialogCancel(vararg args: String) {
        if (args.isNotEmpty() && "false" == args[0] && progressDialog != null) {
            progressDialog!!.setCancelable(false)
        }
    }

    /**
     * 自定义dialog显示
     *
     * @param dialogView
     */
    fun showDialog(dialogView: View?): CustomDialog? {
        // The dialog is shown before its content is set, so its window exists when setContentView
        // is called on it.
        val dialog = CustomDialog(activity as Context)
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
     * For "net_work_status", obj must be an Int, or the cast throws; -1 means no network, so
     * netWorkStatus becomes false and subclasses are told through netWorkChange.
     */
    @CallSuper
    open fun onMsgEvent(action: String?, obj: Any?) {
        when (action) {
            "net_work_status" -> {
                val netWorkType = obj as Int
                netWorkStatus = netWorkType != -1
                netWorkChange(netWorkStatus, netWorkType)
            }
        }
    }

    /**
     * 当前网络状态是否为无网络模式
     */
    val hasNoNetWorkStatus: Boolean
        get() = NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus)

    /**
     * 网络状态发生变化
     */
    protected open fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {}

    /**
     * 重新赋值args，移除同tag的弹窗后重新添加
     */
    @JvmOverloads
    fun removeAndShowDialog(tag: String, args: Bundle? = null) {
        // Arguments are replaced only when a bundle is given, and before the fragment is added.
        if (args != null) {
            arguments = args
        }
        try {
            // Works on the current activity's fragment manager; any exception, such as a missing
            // activity, is printed and nothing is shown.
            val fragmentManager = AppManager.getAppManager().currentActivity().supportFragmentManager
            fragmentManager.findFragmentByTag(tag)?.let {
                fragmentManager
                        .beginTransaction()
                        .remove(it)
                        .commitAllowingStateLoss()
            }

            // Adding after the removal means at most one dialog with this tag is added by this
            // call.
            fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * 移除弹窗
         */
        fun removeDialog(tag: String) {
            try {
                val fragmentManager = AppManager.getAppManager().currentActivity().supportFragmentManager
                val fragment = fragmentManager.findFragmentByTag(tag)
                if (fragment != null) {
                    fragmentManager.beginTransaction()
                            .remove(fragment)
                            .commitAllowingStateLoss() //释放掉这个弹窗
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Watches the current activity's soft keyboard and moves this dialog's window so it stays
     * above the keyboard.
     */
    private fun initKeyboard() {
        mKeyBoardListenerUtil = KeyBoardListenerUtil(AppManager.getAppManager().currentActivity() as Activity)
        mKeyBoardListenerUtil!!.setOnSoftKeyBoardChangeListener(object : KeyBoardListenerUtil.OnSoftKeyBoardChangeListener {
            private var initialDecorViewHeight = 0 //记录下初始的dialog decorView的高，键盘隐藏时用来恢复
            private var activityWindowHeight = 0 //记录下初始的activity decorView的高

            override fun keyBoardShow(keyBoardHeight: Int) {
                dialog?.window?.let { window ->
                    if (initialDecorViewHeight == 0) {
                        initialDecorViewHeight = window.decorView.height
                    }
                    if (activityWindowHeight == 0) {
                        activityWindowHeight = activity!!.window.decorView.height
                    }
                    HLog.d("KeyBoardListenerUtil", "keyBoardShow: windowHeight=$activityWindowHeight decorViewHeight=$initialDecorViewHeight decorView.height=${window.decorView.height} keyBoardHeight=$keyBoardHeight")
                    val halfWindowHeight = activityWindowHeight / 2
                    // For example, with an activity height of 2000 and a keyboard of 800, a dialog
                    // of 1400 overflows, so its height becomes 1200 and y becomes 600 - 1000 =
                    // -400; a dialog of 1000 fits and is only moved, to y = 1200 / 2 - 1000 =
                    // -400.
                    if (initialDecorViewHeight + keyBoardHeight > activityWindowHeight) {
                        //超出Activity的总高
                        //根据键盘的高度，重新设置一个合适的高度
                        val tempDecorViewHeight = activityWindowHeight - keyBoardHeight
                        val temOffsetY = tempDecorViewHeight / 2 - halfWindowHeight
                        window.attributes.height = tempDecorViewHeight
                        // Each change to the attributes is written back, because editing the
                        // returned object alone does not update the window.
                        window.attributes = window.attributes
                        //y为负数为向上偏移，正数为向下偏移
                        window.attributes.y = temOffsetY
                        window.attributes = window.attributes
                        HLog.d("", "keyBoardShow: 需要重新设置控件的高 newDecorViewHeight=$tempDecorViewHeight offsetY=$temOffsetY")
                    } else {
                        //未超出Activity的总高，只做偏移
                        val offsetY = (activityWindowHeight - keyBoardHeight) / 2 - halfWindowHeight
                        //y为负数为向上偏移，正数为向下偏移
                        window.attributes.y = offsetY
                        window.attributes = window.attributes
                        HLog.d("", "keyBoardShow: offsetY=$offsetY")
                    }
                }
            }

            // Puts back the recorded height and the centered position.
            override fun keyBoardHide(height: Int) {
                dialog?.window?.let { window ->
                    //恢复初始高度
                    window.attributes.height = initialDecorViewHeight
                    //默认居中，y为0
                    window.attributes.y = 0
                    window.attributes = window.attributes
                }
            }
        })
        val rect = Rect()
        // Gives the util the visible height before the keyboard opens, as the starting point for
        // spotting changes.
        AppManager.getAppManager().currentActivity().window.decorView.getWindowVisibleDisplayFrame(rect)
        mKeyBoardListenerUtil!!.setRootViewVisibleHeight(rect.height())
    }

    /**
     * Removes the listener and drops the util, so keyboard events no longer reach a destroyed
     * fragment, then hides any open keyboard.
     */
    override fun onDestroy() {
        super.onDestroy()
        mKeyBoardListenerUtil?.setOnSoftKeyBoardChangeListener(null)
        mKeyBoardListenerUtil = null
        closeKeyboard()
    }

    /**
     * Hides the keyboard only when the dialog window still has a window token.
     */
    protected fun closeKeyboard() {
        //关闭键盘：
        dialog?.window?.let {
            val iBinder = it.decorView?.windowToken
            if (iBinder != null) {
                (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(iBinder, 0)
            }
        }
    }
}
