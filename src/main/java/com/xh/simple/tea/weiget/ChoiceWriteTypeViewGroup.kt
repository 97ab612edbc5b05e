/*
 * Switches between handwriting and keyboard input with two icon buttons. The layout is inflated on
 * construction, handwriting starts selected, and each mode's frame and icon are kept selected
 * together. A click on either icon goes through a quick-click filter, then changeInputMode, which
 * can tell a single registered observer. The click is reported to the analytics helper whether or
 * not it was filtered out.
 */
package com.xh.simple.tea.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.simple_module.R

class ChoiceWriteTypeViewGroup(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var mFlBtnTypeHandwriting: FrameLayout? = null
    private var mFlBtnTypeKeyboard: FrameLayout? = null
    private var mBtnHandwriting: ImageView? = null
    private var mBtnKeyboard: ImageView? = null
    /**
     * The only listener for mode changes; while it is null, changes are applied to the views but
     * nobody is told.
     */
    private var mWriteTypeObserver: IChangeWriteTypeObserver? = null

    interface IChangeWriteTypeObserver {
        fun onChangeWriteType(isKeyboardMode: Boolean)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_choice_write_type_view_group, this)
        mFlBtnTypeHandwriting = findViewById<View>(R.id.fl_btn_type_handwriting) as FrameLayout
        mFlBtnTypeKeyboard = findViewById<View>(R.id.fl_btn_type_keyboard) as FrameLayout
        mBtnHandwriting = findViewById<View>(R.id.btn_handwriting_type_edit_answer) as ImageView
        mBtnKeyboard = findViewById<View>(R.id.btn_keyboard_type_edit_answer) as ImageView

        // Only the two icons get click listeners; the surrounding frames just show the selected
        // state.
        mBtnHandwriting!!.setOnClickListener(this)
        mBtnKeyboard!!.setOnClickListener(this)
        // The starting state is set here directly, so no observer is told about this handwriting
        // default.
        mFlBtnTypeHandwriting!!.isSelected = true
        mBtnHandwriting!!.isSelected = true
        mFlBtnTypeKeyboard!!.isSelected = false
        mBtnKeyboard!!.isSelected = false
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onClick(v: View) {
        // Ignore clicks that come too quickly after the previous one
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            // A filtered click is still reported to tracking before returning, just like a handled
            // one.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v.id) {
            R.id.btn_keyboard_type_edit_answer -> {
                changeInputMode(true, true)
            }

            R.id.btn_handwriting_type_edit_answer -> {
                changeInputMode(false, true)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * With isRegister false the buttons change without telling the observer, so callers can sync
     * them to a mode set elsewhere. For example, changeInputMode(true, false) selects keyboard
     * silently. A click on the icon that is already selected still notifies the observer.
     */
    fun changeInputMode(isKeyboardMode: Boolean, isRegister: Boolean) {
        mFlBtnTypeHandwriting?.isSelected = !isKeyboardMode
        mBtnHandwriting?.isSelected = !isKeyboardMode
        mFlBtnTypeKeyboard?.isSelected = isKeyboardMode
        mBtnKeyboard?.isSelected = isKeyboardMode
        if (isRegister) {
            mWriteTypeObserver?.onChangeWriteType(isKeyboardMode)
        }
    }

    /**
     * Disables both icons while isShowing is true, and enables them when it is false; the frames
     * keep their state.
     */
    fun setButtonEnable(isShowing: Boolean) {
        mBtnHandwriting?.setEnabled(!isShowing)
        mBtnKeyboard?.setEnabled(!isShowing)
    }

    /**
     * Replaces any earlier observer, and passing null stops notifications.
     */
    fun registerChangeWriteTypeObserver(observer: IChangeWriteTypeObserver?) {
        this.mWriteTypeObserver = observer
    }
}
