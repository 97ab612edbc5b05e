/*
 * Floating button that opens the AI question dialog for students. Each constructor runs init,
 * which sizes the row to the dp_58 dimension, adds a centred KeepImageView holding the icon and
 * installs the click handler. isValid decides whether the button counts as available, using the
 * hide flag set by setHideStatus and the current AI task id. setValue forwards its value to the
 * KeepImageView.
 */
package com.xh.hoverbtnstu.view.btn

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.qadetail.ui.StuAiSendQADialog
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.classroomconfig.SuperRoleConfig
import com.xh.common.util.QuickClickCheckHelper
import com.xh.hoverbtnstu.view.KeepImageView
import com.xh.hoverbtnstu.view.base.BaseBtnView
import com.xh.smartclassstu.R
import frame.utils.TextUtil

class AIQuestionBtnView : BaseBtnView {
    /**
     * Row height in pixels, set in init and returned by getItemHeight, so it is 0 until init runs.
     */
    private var height = 0
    private var mKeepImageView: KeepImageView? = null

    private var mBtnStatus: BtnStatus? = null

    private var isHideAiBtn = false

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr) {
        Log.d(TAG, "CropBtnView: ")
        init(context)
    }

    fun setHideStatus(isHide: Boolean) {
        // Only stores the flag; it takes effect the next time isValid is read.
        isHideAiBtn = isHide
    }

    override fun setStatus(btnStatus: BtnStatus) {
        mBtnStatus = btnStatus
    }

    override fun getStatus(): BtnStatus {
        // setStatus must be called first; otherwise mBtnStatus is still null and this throws.
        return mBtnStatus!!
    }

    override fun clearAll() {}

    override fun init(context: Context) {
        this.height = context.resources.getDimension(R.dimen.dp_58)
                .toInt()
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getItemHeight(
                        context))
        mKeepImageView = genContentView(context)
        addView(mKeepImageView)
        initListener()
    }

    override fun isValid(): Boolean {
        // Example: hide flag false with a non-empty aiTaskId gives true; an empty aiTaskId gives
        // false whatever the flag.
        return !isHideAiBtn && !TextUtil.isEmpty(StudentClassRoomConfig.getInstance().aiTaskId)
    }

    override fun setIsLast(isLast: Boolean) {}
    override fun getDescribe(): String {
        return "ai问答"
    }


    override fun getItemHeight(context: Context): Int {
        return height
    }


    override fun getLeft(context: Context): Int {
        return 0
    }

    override fun setEnable(isEnable: Boolean) {
        isEnabled = isEnable
    }

    override fun teaSetEnable(isEnable: Boolean) {
        setEnable(isEnable)
    }

    override fun setShowArray(index: Int, isShow: Boolean) {}


    override fun setValue(value: Float) {
        // Requires init to have built mKeepImageView.
        mKeepImageView!!.setTargetValue(value)
    }


    private fun initListener() {
        setOnClickListener { v ->
            if (!QuickClickCheckHelper.getInstance()
                            .interceptMiddleQuickClickEvent()) { //快速点击
                // Clicks within the quick-click window skip this block. When interaction is
                // intercepted, the click is tracked and the handler returns before any dialog.
                // Otherwise a new dialog is shown under the tag StuAiSendQADialog. Each path
                // tracks the click exactly once.
                if (SuperRoleConfig.isInterceptInteractive(false)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return@setOnClickListener
                }
                val stuAiSendQADialog = StuAiSendQADialog()
                stuAiSendQADialog.removeAndShowDialog("StuAiSendQADialog")
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /*---------------------------按钮--------------------------*/
    private fun genContentView(context: Context): KeepImageView {
        // Frame and icon are both dp_70 by dp_36. FIT_XY stretches the drawable to exactly that
        // box, and CENTER_IN_PARENT centres the frame inside the dp_58 row.
        val width = context.resources.getDimension(R.dimen.dp_70)
                .toInt()
        val itemHeight = context.resources.getDimension(R.dimen.dp_36)
                .toInt()
        val iconHeight = context.resources.getDimension(R.dimen.dp_36)
                .toInt()
        val keepImageView = KeepImageView(context)
        keepImageView.setSize(width, iconHeight)
        val layoutParams = RelativeLayout.LayoutParams(width, itemHeight)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        keepImageView.layoutParams = layoutParams
        val iconIMageView = ImageView(context)
        iconIMageView.layoutParams = ViewGroup.LayoutParams(width, itemHeight)
        iconIMageView.setImageResource(R.drawable.hovebtn_ai_question)
        iconIMageView.scaleType = ImageView.ScaleType.FIT_XY
        keepImageView.addView(iconIMageView)
        return keepImageView
    }

    companion object {
        private const val TAG = "CropBtnView"
    }
}
