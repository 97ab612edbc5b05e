/*
 * Lets the user pick a homework deadline in a centered dialog that back and outside touches cannot
 * close. The caller sets timeDeadline before showing it. initView then wires the two buttons and
 * the radio group and seeds a 24-hour date picker from timeDeadline. Choosing "no end time" hides
 * the picker frame and zeroes the value. On confirm, the picked time (or 0) is checked against the
 * current clock. A future time or 0 goes to onSetHomeworkEndTimeCallback and the dialog closes; a
 * past time only shows a toast and leaves the dialog open.
 */
package com.xh.stu.weiget

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.R
import com.xh.business_module.weiget.date.SingleDateAndTimePicker
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.joda.time.DateTime

class DocHomeworkEndTimeDialog : BaseDialogFragment(), View.OnClickListener {


    private var rgSubmitSelectGroup: RadioGroup? = null
    private var rgBtnNoEndTime: RadioButton? = null
    private var rgBtnSetEndTime: RadioButton? = null
    /**
     * Deadline in epoch milliseconds, where 0 or less means none. initSubmitTimeDatePicker reads
     * it during initView, so callers must set it before the dialog builds its views; confirm
     * overwrites it.
     */
    var timeDeadline: Long = 0
    /**
     * Receives the confirmed deadline in milliseconds, or 0 when the user chose no end time.
     */
    var onSetHomeworkEndTimeCallback: ((time: Long) -> Unit)? = null
    private var timeEndSubmitFr: FrameLayout? = null
    private var submitTimeDayPicker: SingleDateAndTimePicker? = null
    /**
     * Minutes added to now for both the picker's minimum and the fallback default; opened at
     * 10:00, the picker cannot go below 10:15.
     */
    private val DEFAULT_AFTER_NOW = 15 //默认是当前时间的15分钟后。


    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_328)
    }

    override fun getDialogHeight(): Int {
        return LinearLayout.LayoutParams.MATCH_PARENT
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun getRootViewLayout(): Int {
        return R.layout.layout_doc_homework_end_time_dialog
    }

    override fun getOnCancelEnable(): Boolean {
        return false
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    /**
     * The radio listener is registered before the picker setup, so the isChecked assignment there
     * also runs the listener whenever it changes the group's checked button.
     */
    override fun initView() {
        var tvCancel: View = generateFindViewById(R.id.tv_cloud_bean_send_homework_cancel)
        var tvConfirm: View = generateFindViewById(R.id.tv_cloud_bean_send_homework_confirm)
        tvCancel.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)
        rgSubmitSelectGroup = generateFindViewById(R.id.rg_select_submit_time_set)
        rgBtnNoEndTime = generateFindViewById(R.id.rb_end_no)
        rgBtnSetEndTime = generateFindViewById(R.id.rb_end_time)
        timeEndSubmitFr = generateFindViewById(R.id.tv_doc_end_time_set_fr)
        initSelectListener()
        initSubmitTimeDatePicker()
    }


    /**
     * Picks the default date in three cases: with no deadline, tomorrow at this time; with a
     * deadline earlier than now+15 minutes, now+15; otherwise the deadline itself. Example: now
     * 9:45 with a stored deadline of 9:50 gives a minimum of 10:00, and 9:50 is earlier, so the
     * default becomes 10:00.
     */
    private fun initSubmitTimeDatePicker() {
        submitTimeDayPicker = generateFindViewById(R.id.end_time_single_day_picker)
        if (submitTimeDayPicker != null) {
            submitTimeDayPicker!!.selectorColor = Utils.getColor(android.R.color.transparent)
            submitTimeDayPicker!!.setDayFormatter(SimpleDateFormat("MM.d EEE"))
            submitTimeDayPicker!!.setMinDate(getCurrentDateAfterTenMinutes())
            submitTimeDayPicker!!.checkPickersMinMax()
            submitTimeDayPicker!!.setIsAmPm(false)  //默认是24小时格式
            // Tomorrow is preloaded even while the frame is hidden, so switching to "set end time"
            // shows a future value.
            if (timeDeadline <= 0) {
                rgBtnNoEndTime!!.isChecked = true
                timeEndSubmitFr!!.visibility = View.GONE
                var calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, 1)
                submitTimeDayPicker!!.defaultDate = calendar.time
            } else {
                rgBtnSetEndTime!!.isChecked = true
                timeEndSubmitFr!!.visibility = View.VISIBLE
                val setTime = Date(timeDeadline)
                val currentTen = getCurrentDateAfterTenMinutes()
                if (currentTen != null && setTime.before(currentTen)) {
                    //如果有设置截止时间，但是其实是小于当前时间的.默认选择现在开始之后的 15分钟
                    submitTimeDayPicker!!.defaultDate = currentTen
                } else {
                    submitTimeDayPicker!!.defaultDate = setTime
                }
            }
        }
    }

    // 当前时间的15分钟后
    private fun getCurrentDateAfterTenMinutes(): Date? {
        //初始时间与当前至少间隔15分钟
        val dateTime = DateTime().plusMinutes(DEFAULT_AFTER_NOW)
        // Computed fresh on every call from Joda's current instant in the default zone, converted
        // to java.util.Date for the picker.
        return dateTime.toDate()
    }

    // 是否截止时间的选择监听
    private fun initSelectListener() {
        // Only toggles the frame and clears the value for "no end"; confirm re-reads the radio
        // state, so the picker date is taken only at confirm time.
        rgSubmitSelectGroup?.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_end_no) {
                timeDeadline = 0
                timeEndSubmitFr!!.visibility = View.GONE
            }
            if (checkedId == R.id.rb_end_time) {
                timeEndSubmitFr!!.visibility = View.VISIBLE
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cloud_bean_send_homework_cancel -> {
                dismissAllowingStateLoss()
            }
            R.id.tv_cloud_bean_send_homework_confirm -> {
                // The picker's date is read only if "set end time" is checked. The past-time check
                // below matters because the minimum is fixed when the dialog opens. Example: with
                // a minimum of 10:15 that is picked and confirmed at 10:20, the toast appears and
                // the dialog stays open.
                if (rgBtnSetEndTime!!.isChecked) {
                    val selectedDate = submitTimeDayPicker!!.date
                    timeDeadline = selectedDate.time
                } else {
                    timeDeadline = 0
                }
                if (timeDeadline > 0 && timeDeadline < System.currentTimeMillis()) {
                    ToastUtils.showShort("截止时间必须大于当前时间,请重新设置时间")
                    // Tracked here because the early return skips the shared tracking call at the
                    // end of onClick.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                } else {
                    //设置的时间
                    onSetHomeworkEndTimeCallback?.invoke(timeDeadline)
                    dismissAllowingStateLoss()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
