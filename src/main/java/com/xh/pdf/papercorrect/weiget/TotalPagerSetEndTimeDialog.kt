/*
 * Lets the user pick a deadline: the week pager's CalendarVpAdapter picks the day and
 * SingleDateAndTimePicker picks the hour and minute. initTimer sets the starting day from the
 * "deadline" argument, falling back to now, and reads the picker's first hour and minute. Day
 * picks arrive through ContextMessage.onMessage, which replaces selectDateTime and sets how early
 * the picker may go. Confirm joins that day with selectHour and selectMinute and passes epoch
 * millis and true to mTimeSetCallback, while cancel passes 0 and false. The listener added in
 * initView is removed in onDestroy.
 */
package com.xh.pdf.papercorrect.weiget

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.example.ppt_module.R
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseDialogFragment2
import com.xh.common.util.ContextMessage
import com.xh.common.util.Utils
import com.xh.pdf.papercorrect.weiget.settime.adapter.CalendarVpAdapter

import java.util.Date

import org.joda.time.DateTime
import org.joda.time.DateTimeConstants

/**
 * 设置截止时间的对话框,按周翻页选择日期,再选择时分
 */
class TotalPagerSetEndTimeDialog : BaseDialogFragment2(),
    ContextMessage.IMessageListener {

    /**
     * Nothing here changes it, so the pager always opens on item 0.
     */
    private var currentPosition = 0

    private var calendarVpAdapter: CalendarVpAdapter? = null

    /**
     * Only its date part matters on confirm, because the hour, minute, second and millis are all
     * replaced there.
     */
    private var selectDateTime: DateTime? = null

    /**
     * Taken from the time picker's shown time when it is set up, then updated whenever the picker
     * reports a change.
     */
    private var selectHour: Int = 0
    private var selectMinute: Int = 0

    private val DEFAULT_AFTER_NOW = 14 //时间选择器最早可选时间距当前时间的分钟数

    /**
     * Taken once when the dialog object is built; onMessage compares picked days with its date to
     * tell whether today was picked.
     */
    private val defaultSelectDateTime = DateTime(System.currentTimeMillis())

    override fun getRootViewLayout(): Int = R.layout.layout_total_pager_set_end_time_dialog

    private var tvCancelTime: TextView? = null
    private var tvSetTime: TextView? = null

    private var tvCurrentYearMonth: TextView? = null
    private var weekPager: ViewPager? = null
    private var singleDateAndTimePicker: SingleDateAndTimePicker? = null
    private var ivClose: View? = null

    /**
     * Neither confirm nor cancel dismisses the dialog here, and closing with ivClose does not call
     * the callback.
     */
    var mTimeSetCallback: ((Long, Boolean) -> Unit)? = null

    override fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getDialogGravity(): Int = Gravity.CENTER

    override fun isFullScreenWithStatusBar(): Boolean = false

    override fun getOnCancelEnable(): Boolean = false

    override fun getOnCancelTouchOutside(): Boolean = false

    override fun isNeedHeadView(): Boolean = false

    override fun initView() {
        tvCancelTime = generateFindViewById(R.id.tvCancelTime) as TextView?
        tvSetTime = generateFindViewById(R.id.tvSetTime) as TextView?
        tvCurrentYearMonth = generateFindViewById(R.id.tv_current_month) as TextView?
        weekPager = generateFindViewById(R.id.view_pager) as ViewPager?
        singleDateAndTimePicker = generateFindViewById(R.id.single_day_picker) as SingleDateAndTimePicker?
        ivClose = generateFindViewById(R.id.iv_close)
        // initTimer must run first because it builds the adapter that the page listener uses with
        // !!. Its setCurrentItem also runs before that listener exists, so the first header comes
        // from initTimer's own setTopYearMonthDate call.
        initTimer()
        initListener()
        ContextMessage.addMessageListener(this)
    }

    private fun initListener() {
        ivClose!!.setOnClickListener {
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tvSetTime?.setOnClickListener {
            // Example: a day at 09:30:45.123 with selectHour 16 and selectMinute 5 becomes that
            // day at 16:05:00.000 in the DateTime's zone. If selectDateTime is null, nothing is
            // sent.
            selectDateTime?.withSecondOfMinute(0)?.withMillisOfSecond(0)
                ?.withHourOfDay(selectHour)?.withMinuteOfHour(selectMinute)
                ?.apply {
                    val selectTime = this.toDate().time
                    mTimeSetCallback?.invoke(selectTime, true)
                }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tvCancelTime?.setOnClickListener {
            mTimeSetCallback?.invoke(0L, false)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        weekPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The header's year and month come from the DateTime that the adapter's weekChange
                // returns for the new page.
                calendarVpAdapter!!.weekChange(position).apply {
                    setTopYearMonthDate(this)
                }
            }
        })

        singleDateAndTimePicker!!.addOnDateChangedListener { displayed, date ->
            val dateTime = DateTime(date.time)
            selectHour = dateTime.hourOfDay().get()
            selectMinute = dateTime.minuteOfHour().get()
        }
    }

    override fun onMessage(action: String, obj: Any) {
        // Other actions are ignored; a payload that is not a DateTime throws ClassCastException.
        if ("action_create_class_check_change" == action) {
            //选中当天时,时间选择器只能从当前时间之后开始选
            selectDateTime = (obj as DateTime).apply {
                // On today the earliest time is now plus DEFAULT_AFTER_NOW minutes; on any other
                // day the limit is cleared. checkPickersMinMax then applies the change.
                if (toLocalDate() == defaultSelectDateTime.toLocalDate()) {
                    singleDateAndTimePicker!!.minDate = getCurrentDateAfterTenMinutes()
                } else {
                    singleDateAndTimePicker!!.minDate = null
                }
                singleDateAndTimePicker!!.checkPickersMinMax()
            }
        }
    }

    private fun initTimer() {
        //计算已经设置的时间,没设置选择当前系统时间否则选择新设置的时间
        selectDateTime = DateTime(System.currentTimeMillis()) //初始化时间
        arguments?.apply {
            // The deadline also falls back to now when arguments exist but lack the key.
            val deadline = getLong("deadline", System.currentTimeMillis())
            selectDateTime = DateTime(deadline)
        }
        singleDateAndTimePicker!!.setSelectorColor(
            ContextCompat.getColor(Utils.getContext(), android.R.color.transparent)
        )
        singleDateAndTimePicker!!.minDate = getCurrentDateAfterTenMinutes()
        singleDateAndTimePicker!!.checkPickersMinMax() //重置一下检查内容
        // Reading the time back after the limit is set keeps selectHour and selectMinute equal to
        // what the picker shows, even if the user never scrolls it.
        val shownDateTime = DateTime(singleDateAndTimePicker!!.date.time)
        selectHour = shownDateTime.hourOfDay
        selectMinute = shownDateTime.minuteOfHour
        // Joda moves within the same Monday-start week, so a Sunday the 2nd maps to the Monday six
        // days earlier and the header shows the earlier month.
        val weekBeginDateTimeStub = selectDateTime!!.withDayOfWeek(DateTimeConstants.MONDAY)
        setTopYearMonthDate(weekBeginDateTimeStub)
        singleDateAndTimePicker!!.setIsAmPm(false)
        calendarVpAdapter = CalendarVpAdapter(childFragmentManager, selectDateTime)
        // Keeps two week pages on each side of the current one alive.
        weekPager!!.offscreenPageLimit = 2
        weekPager!!.adapter = calendarVpAdapter
        weekPager!!.setCurrentItem(currentPosition)
    }

    private fun setTopYearMonthDate(dateTime: DateTime) {
        val year = dateTime.year
        val monthOfYear = dateTime.monthOfYear
        // monthOfYear runs 1 to 12, so the format gets the month number as people read it.
        tvCurrentYearMonth!!.text =
            String.format(getString(R.string.calendar_year_month), year, monthOfYear)
    }

    fun getCurrentDateAfterTenMinutes(): Date {
        // A new DateTime is made on each call, so the limit moves with the moment of the call.
        return DateTime().plusMinutes(DEFAULT_AFTER_NOW).toDate()
    }

    override fun onDestroy() {
        super.onDestroy()
        ContextMessage.removeMessageListener(this)
        // The week pager's adapter registered itself when it was built.
        ContextMessage.removeMessageListener(calendarVpAdapter)
    }
}
