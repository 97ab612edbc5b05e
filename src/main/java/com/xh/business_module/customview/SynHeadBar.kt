/*
 * Shows the header bar for a synchronous session: the lock toggle, the hand-writing tool strip,
 * and buttons for quitting, permissions, sign setting, asking, answer cards and submit. The layout
 * is inflated in initView; on big screens it is a DragFoldLayout that layoutContent later moves
 * into the parent and pins to the bottom-right, so visibility calls are forwarded to that panel.
 * The lock flag lives in the companion object and is shared by every instance. setLocked updates
 * it and, on the teacher side, broadcasts a socket message. On the receiving side that message
 * reaches onMessageHandlerListener, is re-sent as "action_syn_lock" through ContextMessage, and
 * messageListener passes it back into setLocked. Listeners registered in the constructor are
 * removed on detach and again when the activity reaches its destroy step.
 */
package com.xh.business_module.customview

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.authority.AppPermissionManager
import com.xh.business_module.R
import com.xh.business_module.bean.SynPermissionBean
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.sign.manager.TeaSignBeforehandManager
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper
import com.xh.business_module.socketmsg.MessageHandleHelperForStudentList
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.comm.material.weiget.StudentMaterialTaskButton
import com.xh.comm.weiget.CommonShapeButton
import com.xh.common.base.BaseActivity
import com.xh.common.base.OnActivityLifeListener
import com.xh.common.base.ScreenConfig
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.signtip.SignTipTeaManager
import com.xh.tea.weiget.SmartHandWritingToolView
import com.xh.view.util.DisplayUtil
import com.xh.ws.socketrelation.bean.SocketMessage
import com.xh.xhcore.common.util.DensityUtil

import kotlin.Unit
import kotlin.jvm.JvmStatic

/**
 * 互动头部
 */
class SynHeadBar : FrameLayout {
    /**
     * Receives the "show quit menu" action when the close button is tapped, and decides whether
     * and when to run it; when null, the menu opens directly.
     */
    var mOnCheckWhetherIntercept: ((() -> Unit) -> Unit)? = null
    /**
     * Root of the inflated layout. On small screens this is the bar itself; on big screens it is
     * the DragFoldLayout child, which may later live in the parent view instead of here.
     */
    private var content: ViewGroup? = null
    var llLeftContainer: ViewGroup? = null
    private var tvText: TextView? = null
    private var ivPermissionSetting: ImageView? = null
    private var ivSignSetting: View? = null
    /**
     * Hidden for students and assistants while locked, and reset when they unlock; teachers keep
     * their own visibility rules.
     */
    private var synHandWritingTools: SmartHandWritingToolView? = null
    private var ivLock: ImageView? = null
    private var switchOpenBtn: SwitchCompat? = null
    private var rlPermission: View? = null
    private var ivPptExpanse: ImageView? = null
    private var llOpen: View? = null
    var closeView: ImageView? = null
    private var ivAnswerCard: ImageView? = null
    private var llAnswer: View? = null

    private var mCsbSynchronousComment: CommonShapeButton? = null

    var llRightContainer: ViewGroup? = null

    private var tvSubmit: TextView? = null
    private var tvModifyAll: TextView? = null
    /**
     * Lock toggle area; its isSelected mirrors the lock state and is passed down to ivLock, which
     * the click handler reads.
     */
    private var llSyn: LinearLayout? = null
    /**
     * Parent FrameLayout of llSyn; it hosts horseRaceView only while unlocked.
     */
    private var flSyn: FrameLayout? = null
    private var tvAsk: View? = null
    private var taskButton: StudentMaterialTaskButton? = null

    var llRight: ViewGroup? = null
    var clLeftContainer: ViewGroup? = null

    var clCenterContainer: ViewGroup? = null
    private var listener: Listener? = null
    /**
     * Created only for a teacher who is not an assistant, and null for every other role.
     */
    private var horseRaceView: HorseRaceView? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // A secondary constructor body runs after all property initializers, so these role flags
        // are not overwritten by the `= false` defaults declared further down.
        isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient
        isSimpleApp = RoleJudgmentHelper.getInstance().isSimpleApp
        isAssistant = RoleJudgmentHelper.getInstance().isAssistant
        // initView ends with setLocked(true). If another instance had left the shared flag
        // unlocked, a teacher broadcasts a lock and a student sees the lock toast at this point.
        initView()
        keepScreenOn = true
        // These three registrations are undone by removeListener on detach and by the destroy
        // callback below, so the bar stops reacting once its screen is gone.
        MessageHandleForDefaultHelper.getInstance()
            .addOnMessageHandlerListener(onMessageHandlerListener)
        MessageHandleHelperForStudentList.getInstance()
            .addOnMessageHandlerListener(showOrHideContentListener)
        ContextMessage.addMessageListener(messageListener)
        (context as BaseActivity<*, *>).addActivityLifeListener(object : OnActivityLifeListener {
            override fun onLifeCall(activity: Activity?, lifeState: Int) {
                // 7 is the activity's destroy step.
                if (lifeState != 7) return
                ContextMessage.removeMessageListener(messageListener)
                MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(onMessageHandlerListener)
                MessageHandleHelperForStudentList.getInstance()
                    .removeOnMessageHandlerListener(showOrHideContentListener)
            }
        })
    }

    /**
     * Message type 801 hides the floating content and 802 shows it again. The handler returns
     * false for every message.
     */
    private val showOrHideContentListener =
        MessageHandleHelperForStudentList.OnMessageHandlerListener { message ->
            when (message.type) {
                801 -> {
                    showOrHideContent(true)
                }
                802 -> {
                    showOrHideContent(false)
                }
            }
            false
        }

    private fun showOrHideContent(isHide: Boolean) {
        // Posting defers the change until after pending UI work. It acts only on big screens, and
        // assistants are never shown the content again through this path.
        content?.post {
            if (ScreenConfig.isBigScreen()) {
                if (isHide) {
                    content?.visibility = View.GONE
                } else {
                    if (!isAssistant) {
                        content?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }


    private var sendLockEvent = true
    private val isCanHandleHandWriting = true
    private var isTeacher = false
    private var isSimpleApp = false
    private var isAssistant = false

    /**
     * The toast or broadcast is raised only when the value differs from the shared flag;
     * everything after that always runs, so passing the same value just refreshes the UI. Example:
     * a student with isPdf set who is unlocked gets the self-study toast instead of the plain
     * unlock toast.
     */
    fun setLocked(locked: Boolean) {
        if (locked != Companion.isLock) {
            if (!isTeacher) {
                var str = ""
                if (locked) {
                    str = "已锁定 你的屏幕已受控制"
                } else {
                    if (isPdf) {
                        str = "自研已开启，学生可作答上交"
                    } else {
                        str = "已解锁 你可在本任务中自由查看"
                    }
                }
                ToastUtils.showShortSafe(str)
            } else {
                sendMsg(locked)
            }
        }
        // The shared flag is written only after the comparison above, so that check sees the
        // previous value.
        Companion.setLock(locked)
        llSyn?.isSelected = locked
        // The horse-race highlight is shown beside the toggle only while unlocked. The parent
        // check keeps it from being added twice when unlocking repeatedly.
        horseRaceView?.also {
            if (locked) {
                flSyn?.removeView(it)
            } else {
                if (it.parent == null) {
                    flSyn?.addView(it)
                }
            }
        }
        // Comment mode takes precedence. During initView's own setLocked(true), changeSynStyle has
        // not run yet, so isChangeStyle is false and only the scratch-paper button is shown.
        if (isComment) {
            tvText?.text = "点评中"
            synHandWritingTools?.setScratchPaperBtnVisibility(true)
        } else if (isChangeStyle) {
            var tvString = "讲解中"
            if (isPdf && !locked) {
                tvString = "研读中"
            }
            tvText?.text = tvString
            synHandWritingTools?.setScratchPaperBtnVisibility(locked)
        } else {
            synHandWritingTools?.setScratchPaperBtnVisibility(true)
        }
        // Students and assistants lose the tool strip while locked. On unlock, resetUI restores it
        // to its initial state.
        if (!isTeacher || isAssistant) {
            synHandWritingTools?.visibility = if (locked) View.GONE else View.VISIBLE
            if (!locked) {
                synHandWritingTools?.resetUI()
            }
        }
    }

    /**
     * This and the other lazy getters cache the first view found in content; while content is null
     * they return null and retry on the next call.
     */
    fun getOpenContainer(): View? {
        if (llOpen == null) {
            llOpen = content?.findViewById(R.id.llOpen)
        }
        return llOpen
    }

    fun getOpenSwitchBtn(): SwitchCompat? {
        if (switchOpenBtn == null) {
            switchOpenBtn = content?.findViewById(R.id.switchOpenBtn)
        }
        return switchOpenBtn
    }

    fun getPermissionView(): View? {
        if (rlPermission === null)
            rlPermission = content?.findViewById(R.id.rl_permission)
        return rlPermission
    }

    fun getSynView(): View? {
        return llSyn
    }

    /**
     * The lock is broadcast only when sending has not been switched off and the client is not the
     * simple app. The payload is "1" or "0", matching the first-character check in
     * messageListener.
     */
    private fun sendMsg(isLock: Boolean) {
        if (sendLockEvent==true) {
            if (isSimpleApp.not()) {
                val ws_msg = SocketMessage()
                ws_msg.setMessageType(ISocketCode.CODE_SYN_LOCK)
                ws_msg.setDataString(if (isLock) "1" else "0")
                ws_msg.setMessageCreateBDefault()

                StartServiceHelper.getInstance().sendMsgTeacherToAll(ws_msg)
            }
        }
    }

    /**
     * Lets callers change the lock state without broadcasting it to students.
     */
    fun setSendLockEvent(send: Boolean) {
        sendLockEvent = send
    }

    private var isChangeStyle = false
    private var isPdf = false

    fun setShowPermission(show: Boolean) {
        if (!show) {
            ivPermissionSetting?.visibility = View.GONE
        } else {
            ivPermissionSetting?.visibility = View.VISIBLE
        }
    }

    /**
     * Visibility is decided only on the first lookup: visible for a full teacher client, gone
     * otherwise.
     */
    fun getExpanseView(): ImageView? {
        if (ivPptExpanse == null) {
            ivPptExpanse = content?.findViewById(R.id.ivPptExpanse)
            ivPptExpanse?.visibility =
                if (isTeacher && !isSimpleApp && !isAssistant) View.VISIBLE else View.GONE
        }
        return ivPptExpanse
    }

    private var hideToolView = false
    private var isConfirm = false
    private fun getTopRoot(): ViewGroup {
        var parent: ViewGroup = this
        while (parent is ViewGroup) {
            parent = parent.parent as ViewGroup
        }
        return parent
    }

    /**
     * On big screens a visible bar moves its floating panel into the parent as soon as it is
     * attached, because the parent is only known from this point.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility != View.VISIBLE) return
        if (ScreenConfig.isBigScreen()) {
            layoutContent()
        }
    }

    /**
     * Once content has been split from the bar (big screen), hiding or showing the bar also hides
     * or shows the floating panel, except for assistants, whose panel follows the tool strip
     * instead.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (content != null && content != this && !isAssistant) {
            content?.let {
                it.visibility = visibility
            }
        }
        if (ScreenConfig.isBigScreen()) {
            if (visibility == View.VISIBLE) {
                layoutContent()
            }
        }
    }

    /**
     * Reports the floating panel's visibility when it exists, so callers see the state of what is
     * actually on screen.
     */
    override fun getVisibility(): Int {
        return if (content == null || content == this) {
            super.getVisibility()
        } else {
            content!!.visibility
        }
    }

    /**
     * Used by the assistant's tool-strip visibility listener. On big screens it re-anchors the
     * panel to the bottom-right before showing it, so a dragged panel comes back in place.
     */
    private fun setContentVisibility(visibility: Int) {
        if (content != null) {
            content!!.visibility = visibility
        }
        if (ScreenConfig.isBigScreen()) {
            if (visibility == View.VISIBLE) {
                (content as DragFoldLayout?)?.resetLocationInWindow()
                (content as DragFoldLayout?)?.layoutRightBottom {
                    if (content != null) {
                        content!!.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Acts only while the first child is still the DragFoldLayout. After the move, the first child
     * is flSyn (assistants) or nothing, so later calls do nothing. The parent must be a ViewGroup.
     */
    private fun layoutContent() {
        val contentLayout: ViewGroup? = getChildAt(0) as ViewGroup?
        if (contentLayout is DragFoldLayout) {
            val layout: ViewGroup = this
            val content = contentLayout
            layout.removeView(content)
            (parent as ViewGroup).addView(content)
            content.layoutRightBottom {
                if (!isAssistant) {
                    content.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun initView() {
        //布局，添加到自己的view树上
        if (ScreenConfig.isBigScreen()) {
            // Inflating with this as root attaches the layout and returns this, so the new panel
            // is read back as child 0.
            LayoutInflater.from(context).inflate(R.layout.layout_syn_head_bar_float, this)
            val layout0 = getChildAt(0)
            content = layout0 as ViewGroup
            (content as DragFoldLayout).upLayout()
        } else {
            // Here inflate also returns this as the root, so content is the bar itself; this is
            // why the visibility overrides check content != this.
            val layout0 = LayoutInflater.from(context).inflate(R.layout.layout_syn_head_bar, this)
            content = layout0 as ViewGroup
        }
        // A 60x38 dp pill: a radius of 19 dp is half the height. The color pair depends on which
        // app variant is running.
        if (isTeacher && !isAssistant) {
            val layoutParams = ViewGroup.LayoutParams(
                DensityUtil.dp2px(60.toFloat()),
                DensityUtil.dp2px(38.toFloat())
            )
            horseRaceView = HorseRaceView(context)
            horseRaceView?.setRadius(DensityUtil.dp2px(19.toFloat()))
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                horseRaceView?.setColor(0xff84bbff.toInt(), 0xff3082fc.toInt())
            } else {
                horseRaceView?.setColor(0xff65dea8.toInt(), 0xff25af70.toInt())
            }
            horseRaceView?.layoutParams = layoutParams
        }
        //初始化资源
        ivPermissionSetting = content!!.findViewById(R.id.ivPermissionSetting)
        ivSignSetting = content!!.findViewById(R.id.iv_sign_setting)
        synHandWritingTools = content!!.findViewById(R.id.synHandWritingTools)
        llSyn = content!!.findViewById(R.id.llSyn)
        // The layout must place llSyn directly inside a FrameLayout, otherwise this cast fails.
        flSyn = llSyn!!.parent as FrameLayout
        tvText = content!!.findViewById(R.id.syn_text_tv)
        ivLock = content!!.findViewById(R.id.ivLock)
        closeView = content!!.findViewById(R.id.ivClose)
        clLeftContainer = content!!.findViewById(R.id.cl_left_container)
        llAnswer = content!!.findViewById(R.id.llAnswer)
        ivAnswerCard = content!!.findViewById(R.id.iv_answer_card)

        mCsbSynchronousComment = content!!.findViewById(R.id.csb_synchronous_is_comment)
        llRight = content!!.findViewById(R.id.ll_right)
        llLeftContainer = content!!.findViewById(R.id.ll_left_container)
        llRightContainer = content!!.findViewById(R.id.ll_right_container)
        clCenterContainer = content!!.findViewById(R.id.cl_center_container)
        // Assistants on big screens get flSyn moved out of the floating panel into the bar,
        // aligned right with 20 dp top and right margins. The panel then follows the tool strip's
        // visibility through setContentVisibility.
        if (ScreenConfig.isBigScreen()) {
            synHandWritingTools!!.setToggleSwitchVisibility(true)
            if (isAssistant) {
                val pr = flSyn!!.parent as ViewGroup
                pr.removeView(flSyn)
                addView(flSyn)
                val lp = flSyn!!.layoutParams as FrameLayout.LayoutParams
                lp.gravity = Gravity.RIGHT
                lp.setMargins(
                    lp.leftMargin,
                    DisplayUtil.dp2px(context, 20f),
                    DisplayUtil.dp2px(context, 20f),
                    lp.bottomMargin
                )
                // Reassigning the same params object makes the view re-apply the changed gravity
                // and margins.
                flSyn!!.layoutParams = flSyn!!.layoutParams
                synHandWritingTools?.visibilityListener = { visibility ->
                    setContentVisibility(visibility)
                }
            }
        }
        // This runs before changeSynStyle, so this first lock applies the default text path
        // described in setLocked.
        setLocked(true)
        // Only a full teacher (not the simple app and not an assistant) gets click handlers; every
        // other role has the close, permission and tool controls hidden.
        if (isTeacher) {
            if (isSimpleApp) {
                closeView?.visibility = View.GONE
                ivPermissionSetting?.visibility = View.GONE
            } else {
                if (isAssistant) {
                    ivPermissionSetting?.visibility = View.GONE
                    closeView?.visibility = View.GONE
                    synHandWritingTools?.visibility = View.GONE
                } else {
                    setListener()
                }
            }
        } else {
            // Students get no click action on the lock toggle.
            llSyn?.setOnClickListener(null)
            closeView?.visibility = View.GONE
            ivPermissionSetting?.visibility = View.GONE
            synHandWritingTools?.visibility = View.GONE
        }
        changeSynStyle()
    }

    fun getSubmitBtn(): TextView? {
        if (tvSubmit == null) {
            tvSubmit = content?.findViewById(R.id.tvSubmit)
        }
        return tvSubmit
    }

    fun getModifyBtn(): TextView? {
        if (tvModifyAll == null) {
            tvModifyAll = content?.findViewById(R.id.tvModifyAll)
        }
        return tvModifyAll
    }

    fun getLlSyn(): LinearLayout? {
        if (llSyn == null) {
            llSyn = content?.findViewById(R.id.llSyn)
        }
        return llSyn
    }

    fun getTaskButton(): StudentMaterialTaskButton? {
        if (taskButton == null) {
            taskButton = content?.findViewById(R.id.task_btn)
            taskButton?.visibility = View.VISIBLE
        }
        return taskButton
    }

    /**
     * After this, setLocked shows the lecturing text, or the reading text for an unlocked PDF.
     * Only a non-assistant teacher can press the toggle.
     */
    private fun changeSynStyle() {
        isChangeStyle = true
        tvText?.text = "讲解中"
        tvText?.setTextColor(resources.getColorStateList( R.color.syn_head_syn_text_color_selector3))
        llSyn?.setBackgroundResource(R.drawable.bg_syning2)
        ivLock?.setImageResource(R.drawable.wk_lock_selector3)
        enableSynView(if (isTeacher && !isAssistant) true else false)
    }

    fun setPdf() {
        isPdf = true
    }

    /**
     * Enables the toggle and both of its children, so their selectors draw the matching state.
     */
    private fun enableSynView(isEnable: Boolean) {
        if (llSyn != null) {
            llSyn?.isEnabled = (isEnable)
        }
        if (ivLock != null) ivLock?.isEnabled = isEnable
        if (tvText != null) tvText?.isEnabled = isEnable
    }

    fun setSynText(str: String?) {
        if (tvText != null) tvText?.text = str
    }

    /**
     * Updates the first permission entry of type 4 in the shared menu list, or appends one if none
     * exists, so the menu reflects the new lock state.
     */
    private fun setPermission(isLocked: Boolean) {
        var push = true
        for (bean in SynPermissionMenu.getInstance().synPermissions) {
            if (bean.type == 4) {
                push = false
                bean.isOn = isLocked
                break
            }
        }
        if (push) {
            val bean = SynPermissionBean(4, isLocked)
            SynPermissionMenu.getInstance().synPermissions.add(bean)
        }
    }

    /**
     * 显示/隐藏互动锁定切换区域
     */
    fun setSynContainerVisible(visible: Boolean) {
        llSyn?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Returns early in one app variant without touching the button; otherwise it replaces the
     * click listener and shows the button.
     */
    fun showAsk(onClickListener: OnClickListener?) {
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            return
        }
        tvAsk = content?.findViewById(R.id.tvAsk)
        tvAsk?.setOnClickListener(onClickListener)
        tvAsk?.setVisibility(View.VISIBLE)
    }

    fun getAskBtn(): View? {
        if (tvAsk == null) {
            tvAsk = content?.findViewById(R.id.tvAsk)
        }
        return tvAsk
    }

    /**
     * Looks the button up again instead of using the cached field, so it works even if showAsk was
     * never called.
     */
    fun hideAsk() {
        val tvAsk: View? = content?.findViewById(R.id.tvAsk)
        tvAsk?.visibility = View.GONE
    }

    /**
     * Confirming sets isConfirm and clicks the toggle again. The click handler then skips this
     * dialog and clears the flag.
     */
    private fun showFinishStudyDlg() {
        CommonNewInstanceDialogHelper.getInstance().setTitle("结束研读?").setFirstButtonText("取消")
            .setSecButtonText("确定")
            .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {}
                override fun secButtonClick() {
                    isConfirm = true
                    llSyn?.performClick()
                }
            }).show(false)
    }

    /**
     * The new state is the inverse of ivLock's selection, which follows llSyn. Example: locked
     * means selected, so out is false and this click unlocks. In comment mode, or when permission
     * 106 is held, the click is only tracked.
     */
    fun setLLSynClickListener() {
        llSyn?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (isComment) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                if (AppPermissionManager.getInstance().hasPermission(106)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                val ll = ivLock != null && ivLock!!.isSelected
                val out = !ll
                // Leaving a PDF study session needs confirmation; the dialog re-clicks the toggle
                // after "确定".
                if (isPdf && out && !isConfirm) {
                    showFinishStudyDlg()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                if (isConfirm) isConfirm = false
                setLocked(out)
                setPermission(out)
                if (out) {
                    ToastUtils.showShort("已锁定 学生屏幕已受控制")
                } else {
                    if (isPdf) {
                        ToastUtils.showShortSafe("自研已开启，学生可作答上交")
                    } else {
                        ToastUtils.showShort("已解锁 学生可在本任务中自由查看")
                    }
                    // Unlocking disables the modify-all button.
                    getModifyBtn()?.isEnabled = false
                }
                // Listeners hear onAutoLock with isAuto false first, then onLockChange.
                listener?.onAutoLock(out, false)
                listener?.onLockChange(out)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }

    /**
     * Wires the close, permission and sign-setting buttons; this is called only for a full
     * teacher.
     */
    private fun setListener() {
        setLLSynClickListener()
        // When the interceptor is set, invoke returns Unit, so the elvis branch is skipped and the
        // interceptor decides whether to open the menu.
        closeView?.setOnClickListener { v ->
            mOnCheckWhetherIntercept?.invoke {
                showQuitSynMenu(v)
            } ?: showQuitSynMenu(v)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        ivPermissionSetting?.setOnClickListener { v ->
            SynPermissionMenu.getInstance().show(context, ivPermissionSetting)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        ivSignSetting?.setOnClickListener { v ->
            TeaSignBeforehandManager.getInstance().showSignBeforehandMenu(context, ivSignSetting)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    fun setCloseViewClickListener() {
        closeView?.setOnClickListener { v ->
            mOnCheckWhetherIntercept?.invoke {
                showQuitSynMenu(v)
            } ?: showQuitSynMenu(v)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Closing goes to the listener's onSynClose when a listener is set; otherwise it finishes the
     * hosting activity if the context is one.
     */
    internal fun showQuitSynMenu(v: View?) {
        QuitSynMenu.show(context, v, object : QuitSynMenu.Listener {
            override fun onClose() {
                if (listener != null) {
                    listener!!.onSynClose()
                } else {
                    if (context is Activity) {
                        (context as Activity).finish()
                    }
                }
            }

            override fun onDismiss() {
                listener?.onQuitDialogDismiss()
            }

            override fun onEndClass() {
                SignTipTeaManager.getInstance().showClickConfirmDialog()
            }
        })
    }

    fun getHandWritingTool(): HandWritingToolView? {
        return synHandWritingTools
    }

    /**
     * 隐藏手写画笔工具条
     */
    fun hideHandWritingToolView() {
        // The flag is remembered so that comment-mode changes and restoring after a hide do not
        // bring the strip back.
        hideToolView = true
        getHandWritingTool()?.visibility = GONE
    }

    /**
     * 显示手写画笔工具条
     */
    fun showHandWritingToolView() {
        hideToolView = false
        getHandWritingTool()?.visibility = VISIBLE
    }

    fun setCanNotOperHandWriting() {
    }

    fun setTeaReadDocEnableSyn() {
    }

    /**
     * Removes the popup menus and message listeners when the bar leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SynPermissionMenu.getInstance().remove()
        TeaSignBeforehandManager.getInstance().removeBeforehandMenu()
        removeListener()
    }

    fun removeListener() {
        ContextMessage.removeMessageListener(messageListener)
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(onMessageHandlerListener)
        MessageHandleHelperForStudentList.getInstance().removeOnMessageHandlerListener(showOrHideContentListener)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Always hidden in one app variant, whatever value is passed.
     */
    fun setShowSignSetting(showSignSetting: Boolean) {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            ivSignSetting?.visibility = View.GONE
            return
        }
        ivSignSetting?.visibility = if (showSignSetting) View.VISIBLE else View.GONE
    }

    /**
     * Path for received lock messages: the socket payload is forwarded unchanged as
     * "action_syn_lock" and handled in messageListener.
     */
    private val onMessageHandlerListener =
        MessageHandleForDefaultHelper.OnMessageHandlerListener { message ->
            if (message.type == ISocketCode.CODE_SYN_LOCK) {
                ContextMessage.sendMsg("action_syn_lock", message.data)
            }
            false
        }

    /**
     * Only onSynClose must be implemented; the other callbacks default to doing nothing.
     */
    abstract class Listener {
        open fun onAutoLock(isLock: Boolean, isAuto: Boolean) {}
        open fun onLockChange(isLock: Boolean) {}
        open fun onQuitDialogDismiss() {}
        fun onExpanse(expand: Boolean) {}

        abstract fun onSynClose()
    }

    /**
     * The two fields store a button's visibility from before the bar hid it; null means nothing is
     * stored and nothing will be restored.
     */
    private val messageListener = object : ContextMessage.IMessageListener {
        private var askVisibility: Int? = null
        private var expendVisibility: Int? = null

        override fun onMessage(action: String?, obj: Any?) {
            if ("SHOW_OR_HIDE_SYN_HEAD_BAR" == action) {
                // The payload for this action must be a Boolean.
                val isShow = obj as Boolean
                showOrHideContent(isShow)
                if (isShow) { //显示互动头部状态 true
                    if (Companion.isLock && isCanHandleHandWriting) {
                        synHandWritingTools?.visibility = View.GONE
                    }
                    if (ivPptExpanse != null) {
                        // A value is stored only if the button is not already gone or nothing is
                        // stored yet. This way a second hide does not overwrite a stored VISIBLE
                        // with GONE.
                        if (ivPptExpanse!!.visibility != View.GONE || expendVisibility == null) {
                            expendVisibility = ivPptExpanse?.visibility
                            ivPptExpanse?.visibility = (View.GONE)
                        }
                    }
                    closeView?.visibility = View.GONE
                    // A teacher's controls are dimmed to 30% and disabled. Outside PDF mode the
                    // screen is then force-locked: listeners get onAutoLock(true, true), and
                    // onLockChange only if the shared flag was unlocked.
                    if (isTeacher) {
                        if (llSyn != null && llSyn!!.isEnabled && !isComment) {
                            if (llSyn != null)
                                llSyn?.alpha = (0.3f)
                        }
                        ivPermissionSetting?.isEnabled = (false)
                        if (ivPermissionSetting != null)
                            ivPermissionSetting?.alpha = (0.3f)
                        if (tvAsk != null) {
                            if (tvAsk!!.visibility != View.GONE || askVisibility == null) {
                                askVisibility = tvAsk?.visibility
                                tvAsk?.visibility = View.GONE
                            }
                        }
                        setPermission(true)
                        if (listener != null && !isPdf) {
                            llSyn?.isEnabled = false
                            listener!!.onAutoLock(true, true)
                            if (!Companion.isLock) {
                                listener!!.onLockChange(true)
                            }
                            setLocked(true)
                        }
                    }
                } else {
                    // Only a regular teacher restores controls. Other roles keep whatever the show
                    // branch left.
                    if (!isTeacher || isSimpleApp || isAssistant) {
                        //仅普通老师端恢复控件状态
                        return
                    }
                    if (llSyn != null) {
                        llSyn?.alpha = (1.0f)
                        llSyn?.isEnabled = (true)
                    }
                    if (ivPermissionSetting != null) {
                        ivPermissionSetting?.isEnabled = (true)
                        ivPermissionSetting?.alpha = (1.0f)
                    }
                    if (tvAsk != null && askVisibility != null) {
                        tvAsk?.visibility = (askVisibility!!)
                        askVisibility = null
                    }
                    if (!hideToolView && isCanHandleHandWriting) {
                        synHandWritingTools?.visibility = View.VISIBLE
                    }
                    if (ivPptExpanse != null && expendVisibility != null) {
                        ivPptExpanse!!.visibility = (expendVisibility!!)
                        expendVisibility = null
                    }
                    closeView?.visibility = View.VISIBLE
                }
            } else if ("action_syn_lock" == action) {
                // The payload must be a String. An empty payload is ignored, a leading '0'
                // unlocks, and any other first character locks.
                val lock = obj as String
                if (TextUtils.isEmpty(lock)) {
                    return
                }
                if (lock[0] == '0') {
                    setLocked(false)
                } else {
                    setLocked(true)
                }
            } else if ("action_tea_studying_stop" == action) {
                val submitBtn: TextView? = getSubmitBtn()
                submitBtn?.visibility = (View.GONE)
            } else if ("toogle_supplement_layout" == action) {
                // Only a false payload acts: it turns the tool's switch gesture off.
                if (obj as Boolean == false) {
                    synHandWritingTools?.toggleSwitchGesture(false)
                }
            }
        }
    }

    /**
     * Sets the width to zero instead of GONE, so the view keeps its visibility while taking no
     * space.
     */
    fun setAnswerCardIconVisible(visible: Boolean) {
        val layoutParams = llAnswer?.layoutParams
        layoutParams?.width = if (visible) {
            LayoutParams.WRAP_CONTENT
        } else {
            0
        }
        llAnswer?.requestLayout()
    }

    /**
     * Only the STATISTICS and NONE states change the entry; any other state leaves it as it is.
     * Linked classes hide it regardless of state.
     */
    fun getAnswerCardView(answerCardState: UnSynHeadBar.AnswerCardState): View? {
        if (answerCardState == UnSynHeadBar.AnswerCardState.STATISTICS) {
            llAnswer?.visibility = View.VISIBLE
            ivAnswerCard?.setImageResource(R.drawable.icon_answer_statistics)
        }
        if (answerCardState == UnSynHeadBar.AnswerCardState.NONE) {
            llAnswer?.visibility = View.GONE
        }
        if(StudentClassRoomConfig.getInstance().isLinkClass() || ClassRoomConfig.getInstance().isLinkClass()) { //连课隐藏答题卡入口
            llAnswer?.visibility = View.GONE
        }
        return llAnswer
    }

    private var isComment = false
    /**
     * In comment mode the toggle is disabled and shows the commenting text, while the sign setting
     * is hidden. Leaving comment mode restores the teacher's permission icon (except in one app
     * variant), the tool strip unless hideToolView is set, and the toggle.
     */
    fun setCsbSynchronousCommentVisibility(isComment: Boolean) {
        this.isComment = isComment
        if (isComment) {
            tvText?.text = "点评中"
            enableSynView(false)
            if (isTeacher) {
                ivPermissionSetting?.visibility = (if (isTeacher) View.VISIBLE else View.GONE)
            } else {
                ivPermissionSetting?.visibility = View.GONE
            }
            ivSignSetting?.visibility = View.GONE
            if (!hideToolView && isTeacher) {
                synHandWritingTools?.visibility = View.VISIBLE
            } else {
                synHandWritingTools?.visibility = View.GONE
            }
        } else {
            mCsbSynchronousComment?.visibility = View.GONE
            if (isTeacher && !isSimpleApp && !isAssistant) {
                if (!hideToolView) {
                    synHandWritingTools?.visibility = View.VISIBLE
                }
                if (RoleJudgmentHelper.getInstance().isYunKeTangApp().not()) {
                    ivPermissionSetting?.visibility = View.VISIBLE
                }
                if (isSimpleApp) {
                    ivPermissionSetting?.visibility = View.GONE
                }
                llSyn?.visibility = View.VISIBLE
            } else {
                ivPermissionSetting?.visibility = View.GONE
            }
        }
    }

    /**
     * Slides the bar up by its current height plus 20 dp over 300 ms. Example: height 100 px at
     * density 2 gives a translationY of -140 px. animDown plays the same distance in reverse,
     * using the height at the time it is called.
     */
    fun animUp() {
        val animator = ObjectAnimator.ofFloat(
            this, "translationY", 0f,
            (0 - height - DensityUtil.dp2px(20f)).toFloat()
        )
        animator.duration = 300
        animator.start()
    }

    fun animDown() {
        val animator = ObjectAnimator.ofFloat(
            this, "translationY", (0 - height - DensityUtil.dp2px(20f)).toFloat(),
            0f
        )
        animator.duration = 300
        animator.start()
    }

    /**
     * Lock state shared by all bars in the process; it starts out locked.
     */
    companion object {
        /**
         * 屏幕状态是否锁定
         */
        private var _isLock: Boolean = true

        /**
         * 屏幕状态是否锁定
         */
        @JvmStatic
        val isLock: Boolean
            get() = _isLock

        /**
         * 设置屏幕状态是否锁定
         *
         * @return 返回之前的状态，方便恢复
         */
        @JvmStatic
        fun setLock(lock: Boolean): Boolean {
            // The previous value is returned so callers can restore it later.
            val lastIsLock = isLock
            _isLock = lock
            return lastIsLock
        }
    }
}
