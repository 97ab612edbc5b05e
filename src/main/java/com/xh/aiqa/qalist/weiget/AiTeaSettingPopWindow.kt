/*
 * A settings popup with six switch rows; each row toggles one flag of an AiQAAskConfig. When the
 * view is built, each switch is checked from the config. A row tap never changes the switch or the
 * config here. It works out the flipped value and hands the caller a type code and that value. The
 * popup then closes, and the caller must apply the change and refresh the config.
 */
package com.xh.aiqa.qalist.weiget

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.R
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl
import com.xh.comm.weiget.BasePopupWindow
import com.xh.common.util.QuickClickCheckHelper

/**
 * Description: AI老师设置
 */
class AiTeaSettingPopWindow(context: Context, view: View) :
    BasePopupWindow(context, view) {

    /**
     * Read in initView to set the switches and again on each row tap to work out the flipped
     * value. If it is null, the switches keep their layout state and every tap sends true.
     */
    var aiQAAskConfig: IAiQAListReqUrl.AiQAAskConfig? = null
    /**
     * Receives a type code 0 to 5 and the requested new value. The codes are student name, visible
     * to each other, photo, voice, AI and ask.
     */
    var onJuAiAskSettingCallback: ((type: Int, isChecked: Boolean) -> Unit)? = null

    override fun initPopupContentLayoutId(): Int = R.layout.ai_tea_setting_pop_layout

    override fun initView() {
        aiQAAskConfig?.let { config ->
            mPopupContentView?.findViewById<SwitchCompat>(R.id.switch_show_stu_name)?.isChecked = config.enabledStudentName == true
            mPopupContentView?.findViewById<SwitchCompat>(R.id.switch_questions_see_each_other)?.isChecked = config.enabledVisible == true
            mPopupContentView?.findViewById<SwitchCompat>(R.id.switch_questions_take_photo)?.isChecked = config.enabledPhoto == true
            mPopupContentView?.findViewById<SwitchCompat>(R.id.switch_questions_voice)?.isChecked = config.enabledVoice == true
            mPopupContentView?.findViewById<SwitchCompat>(R.id.switch_enabledAi)?.isChecked = config.enabledAi == true
            mPopupContentView?.findViewById<SwitchCompat>(R.id.switch_enabledAsk)?.isChecked = config.enabledAsk == true
        }

        mPopupContentView?.findViewById<LinearLayout>(R.id.btn_show_stu_name)?.setOnClickListener {
           // A null or false flag counts as off, so the request is to turn it on. With
           // enabledStudentName = null, the callback gets (0, true). With true, it gets (0,
           // false).
           changedStatus(0, aiQAAskConfig?.enabledStudentName != true)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mPopupContentView?.findViewById<LinearLayout>(R.id.btn_questions_see_each_other)?.setOnClickListener {
            changedStatus(1, aiQAAskConfig?.enabledVisible != true)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mPopupContentView?.findViewById<LinearLayout>(R.id.btn_questions_take_photo)?.setOnClickListener {
           changedStatus(2, aiQAAskConfig?.enabledPhoto != true)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mPopupContentView?.findViewById<LinearLayout>(R.id.btn_questions_voice)?.setOnClickListener {
           changedStatus(3, aiQAAskConfig?.enabledVoice != true)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mPopupContentView?.findViewById<LinearLayout>(R.id.btn_enabledAi)?.setOnClickListener {
            changedStatus(4, aiQAAskConfig?.enabledAi != true)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mPopupContentView?.findViewById<LinearLayout>(R.id.btn_enabledAsk)?.setOnClickListener {
            changedStatus(5, aiQAAskConfig?.enabledAsk != true)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Here the callback and dismiss both sit inside the quick-click check, so an intercepted tap
     * leaves the popup open and sends nothing.
     */
    private fun changedStatus(type: Int, status: Boolean) {
        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            onJuAiAskSettingCallback?.invoke(type, status)
            dismiss()
        }
    }

    override fun isShadowsOuterFrame(): Boolean = true

    /**
     * Same as in the take-photo popup, but the default height is 360 to fit six rows.
     */
    fun initWidthAndHeight(
        menuWidthRes: Int = R.dimen.dp_206,
        menuHeightRes: Int = R.dimen.dp_360
    ): BasePopupWindow {
        return super.initLayout(menuWidthRes, menuHeightRes)
    }

}
