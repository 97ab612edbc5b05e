/*
 * A dialog fragment for picking a scheduled send time, an optional submission deadline, a time
 * limit chosen from a string-array popup, and an auto-pass or auto-publish checkbox. It hands the
 * results to OnTaskSettingTimeListener. Callers set the public fields (settingTimeType, sendTime,
 * timeDeadline, timeLimit, autoPublicTeaAnswer) before initView runs, because initView reads them
 * to preset the pickers, radio buttons and labels. dayPicker holds the send time and
 * submitTimeDayPicker holds the deadline, and a change on the deadline picker caps the send picker
 * five minutes earlier. Confirm checks that the send time is in the future and before the
 * deadline, then reports the values and dismisses.
 */
package com.xh.stu.weiget

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.R
import com.xh.business_module.weiget.date.SingleDateAndTimePicker
import com.xh.common.base.BaseDialogFragment
import com.xh.common.log.HLog
import com.xh.common.log.ZhLog
import com.xh.common.manager.PopupWindowManager
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import java.text.SimpleDateFormat
import java.util.Date
import org.joda.time.DateTime

/**
 * 定时发送及截止上交时间设置弹窗
 */
class AllTaskSetSendTimeDialog : BaseDialogFragment(), View.OnClickListener {
    private var timeReadTv: TextView? = null
    /**
     * Called on confirm, and also on cancel when a send time already existed.
     */
    var setTimeDocumentListener: OnTaskSettingTimeListener?=null

    /**
     * Type code that decides which rows show: 18 shows the time-limit row and "自动通过", 28 shows
     * every row, 29 hides the time-limit rows, and any other value hides all optional rows.
     * onClick only reads the deadline picker for 28.
     */
    var settingTimeType: Int = 0

    private var dayPicker: SingleDateAndTimePicker?=null

    private var rgSubmitSelectGroup: RadioGroup?= null
    private var rgBtnNoEndTime: RadioButton? = null
    private var rgBtnSetEndTime: RadioButton?= null
    private var timeSelectFr: FrameLayout?= null
    private var timeEndSubmitFr: FrameLayout?= null
    /**
     * Set true when the limit popup opens and never reset inside this class, so a later popup
     * opens only after something else clears it.
     */
    var isShowDialog = false
    var autoPublicTeaAnswer: Boolean = true
    private var autoPublicCheckBox: CheckBox? = null
    /**
     * Epoch milliseconds, where 0 means no scheduled send. A nonzero value turns the buttons into
     * "撤销定时"/"保存".
     */
    var sendTime: Long = 0L //发送时间时间
    /**
     * Epoch milliseconds, where 0 means no deadline.
     */
    var timeDeadline :Long = 0L //提交结束时间
    /**
     * For type 18 this value is 60 times the number matched in the labels. For example, 1800 is
     * divided to 30 in initView, and onClick multiplies the selection by 60 again.
     */
    var timeLimit: Int = 0
    private var  mPopupWindowManager: PopupWindowManager?= null
    /**
     * Minutes after now used as the deadline picker's minimum and default.
     */
    private val DEFAULT_AFTER_NOW : Int = 15
    /**
     * Minutes after now used as the send picker's minimum and default.
     */
    private var DEDAULE_SEND_NEW: Int= 4
    /**
     * Five minutes, 300000 ms, kept between the deadline and the latest allowed send time.
     */
    private var TIME_LIMIT : Int = 60000*5
    /**
     * Seven days, 604800000 ms, which still fits in Int.
     */
    private var MAX_LITMIT: Int = 60000*60*24*7

    /**
     * Attached to the deadline picker in setSubmitTimeDatePicker and detached in onDestroy.
     */
    var dateListener: SingleDateAndTimePicker.OnDateChangedListener? = null
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        if ("student_close_fragmentdialog" == action) {
            dismissAllowingStateLoss()
        }
    }
    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun getDialogWidth(): Int {
        return  Utils.getDimension(R.dimen.dp_400)
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getOnCancelEnable(): Boolean {
        return false
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun getRootViewLayout(): Int {
        return R.layout.layout_all_task_set_send_time_dialog
    }
    override fun isNeedHeadView(): Boolean {
        return false
    }
    /**
     * The order matters: dateListener must exist before setSubmitTimeDatePicker registers it, and
     * each picker gets its minimum date before its default is set.
     */
    override fun initView() {
        HLog.d("AllTaskSetSendTimeDialog", "initView: " )
        val cancelTv: TextView =generateFindViewById(R.id.tv_cloud_bean_send_homework_cancel)
        val confirmBtn: TextView = generateFindViewById(R.id.tv_cloud_bean_send_homework_confirm)
        timeReadTv = generateFindViewById(R.id.tv_read_time_spinner)
        rgSubmitSelectGroup =generateFindViewById(R.id.rg_select_submit_time_set)
        rgBtnNoEndTime = generateFindViewById(R.id.rb_end_no)
        rgBtnSetEndTime = generateFindViewById(R.id.rb_end_time)
        timeSelectFr = generateFindViewById(R.id.tv_cloud_bean_time_set_fr)
        timeEndSubmitFr= generateFindViewById(R.id.tv_doc_end_time_set_fr)
        // calcLimittime shifts the Date it receives in place, so this moves the listener's own
        // date object. A deadline of 10:00 gives the send picker a maximum of 9:55.
        dateListener = SingleDateAndTimePicker.OnDateChangedListener { _, date ->
            dayPicker?.setdMaxDate(calcLimittime(date, -TIME_LIMIT))
            // The send time is kept only while it is before the deadline and not in the past.
            // Otherwise it is reset to a date shifted back from the new deadline.
            if (dayPicker!!.date.time < submitTimeDayPicker!!.date.time && dayPicker!!.date.time >= System.currentTimeMillis()) {

            } else {
                dayPicker!!.setDefaultDate(calcLimittime(date, -TIME_LIMIT));
            }
        }

        initSelectListener()
        initDatePicker()
        initSubmitTimeDatePicker()
        setDatePicker()
        setSubmitTimeDatePicker()

        autoPublicCheckBox = generateFindViewById(R.id.cb_cloud_bean_auto_pass)
        generateFindViewById<View>(R.id.ll_cloud_bean_auto_pass).setOnClickListener { view ->
            autoPublicCheckBox?.let { it.isChecked =!it.isChecked }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        autoPublicCheckBox?.isChecked = autoPublicTeaAnswer

        val sendTimeLimitArr = getLimitData(R.array.time_array)
        timeReadTv!!.setOnClickListener(this@AllTaskSetSendTimeDialog)

        // Preselects the first array entry whose text contains the number. Because matching is by
        // substring, the order of the array entries decides ties.
        if (timeLimit > 0) {
            val compareTimeLimit = if (settingTimeType == 18) timeLimit/60 else timeLimit
            for (section in sendTimeLimitArr) {
                if (section.contains(compareTimeLimit.toString())) {
                    timeReadTv!!.text = section
                    break
                }
            }
        }

        cancelTv.setOnClickListener(this)
        confirmBtn.setOnClickListener(this)
        // A dialog opened on an existing schedule offers to revoke and save instead of cancel and
        // confirm.
        cancelTv.text = if (sendTime > 0) "撤销定时" else "取消"
        confirmBtn.text = if (sendTime > 0) "保存" else "确认"
        val llLinear: View = generateFindViewById(R.id.ll_read_time_spinner)
        var tvLinear: View =generateFindViewById(R.id.tv_cloud_bean_send_homework_spinner)
        val llTeaPass: View = generateFindViewById(R.id.ll_cloud_bean_auto_pass)
        val tvTeaPass: TextView = generateFindViewById(R.id.tv_pass)
        val tvTeaPassTip: TextView = generateFindViewById(R.id.tv_pass_tip)
        when (settingTimeType) {
            18 -> {
                llLinear.visibility = View.VISIBLE
                tvLinear.visibility = View.GONE
                llTeaPass.visibility = View.VISIBLE
                tvTeaPass.visibility = View.VISIBLE
                tvTeaPassTip.visibility = View.GONE
                tvTeaPass.text = "自动通过"
            }
            28 -> {
                llLinear.visibility = View.VISIBLE
                tvLinear.visibility = View.VISIBLE
                llTeaPass.visibility = View.VISIBLE
                tvTeaPass.visibility = View.VISIBLE
                tvTeaPassTip.visibility = View.VISIBLE
                tvTeaPass.text = "上交后自动公布答案"
                tvTeaPassTip.text = "手动公布在原卷“…”处"
            }
            29 -> {
                llLinear.visibility = View.GONE
                tvLinear.visibility = View.GONE
                llTeaPass.visibility = View.VISIBLE
                tvTeaPass.visibility = View.VISIBLE
                tvTeaPassTip.visibility = View.VISIBLE
                tvTeaPass.text = "上交后自动公布答案"
                tvTeaPassTip.text = "手动公布在任务详情“…”处"
            }
            else -> {
                llLinear.visibility = View.GONE
                tvLinear.visibility = View.GONE
                llTeaPass.visibility = View.GONE
            }
        }

    }
    private fun initSelectListener() {
        // "No deadline" clears timeDeadline, hides the deadline frame and widens the send picker's
        // maximum to seven days after its current date. "Set deadline" only shows the frame.
        rgSubmitSelectGroup?.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId==R.id.rb_end_no) {
                timeDeadline = 0L
                timeEndSubmitFr!!.visibility =View.GONE
                dayPicker?.let {
                    it.setdMaxDate(calcLimittime(it.date, MAX_LITMIT))
                }
            }
            if (checkedId==R.id.rb_end_time) {
                timeEndSubmitFr!!.visibility =View.VISIBLE
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
    }
    private var submitTimeDayPicker: SingleDateAndTimePicker?= null
    private fun initSubmitTimeDatePicker() {
        submitTimeDayPicker = generateFindViewById(R.id.end_time_single_day_picker)
        submitTimeDayPicker?.let {

            it.setSelectorColor(Utils.getColor(android.R.color.transparent))
            it.setDayFormatter(SimpleDateFormat("MM.d EEE"))
            // The minimum is computed once here, 15 minutes after the dialog is built.
            it.setMinDate(getCurrentDateAfterTenMinutes())
            it.checkPickersMinMax()
            it.setIsAmPm(false)
        }
    }

    private fun setSubmitTimeDatePicker() {
        submitTimeDayPicker?.let {
            it.addOnDateChangedListener(dateListener)
            // A deadline of zero or below selects "no deadline" and defaults the picker to 15
            // minutes ahead. A positive deadline restores it.
            if (timeDeadline<=0) {
                rgBtnNoEndTime!!.isChecked = true
                timeEndSubmitFr!!.visibility =View.GONE
                it.setDefaultDate(getCurrentDateAfterTenMinutes())
            } else {
                rgBtnSetEndTime!!.isChecked = true
                timeEndSubmitFr!!.visibility =View.VISIBLE
                it.setDefaultDate(Date(timeDeadline))

            }

        }
    }

    private fun initDatePicker() {
        dayPicker = generateFindViewById(R.id.single_day_picker)
        dayPicker?.let {
            it.setSelectorColor(Utils.getColor(android.R.color.transparent))
            it.setDayFormatter(SimpleDateFormat("MM.d EEE"))
            // The send picker cannot go earlier than 4 minutes after initialisation.
            it.setMinDate(getCurrentDateAfterMinutesSend())
            it.checkPickersMinMax()
            it.setIsAmPm(false)

        }
    }
    private fun setDatePicker() {
        dayPicker?.let {
            if (sendTime <=0 ) {

                it.setDefaultDate(getCurrentDateAfterMinutesSend())
            } else {
                ZhLog.log("时间设置:" + "时间还原"+sendTime + " ");
                // When restoring a schedule with a deadline, the send picker is capped 100 ms
                // before that deadline.
                if (timeDeadline > 0) {
                    it.setdMaxDate(Date(timeDeadline - 100))
                }
                it.setDefaultDate(Date(sendTime))
            }

        }
    }
    /**
     * Copies the resource string array into a mutable list for the popup.
     */
    private fun getLimitData(id: Int): MutableList<String> {
        var sendLimitData = mutableListOf<String>()
        val array = requireContext().resources.getStringArray(
            id
        )
        array.forEach {
            sendLimitData.add(it)
        }
        return sendLimitData
    }
    private fun showPopupDialog(clickView: TextView, datas: MutableList<String>, currentSelectedStr: String) {
        // Stops a second popup from stacking while isShowDialog is true.
        if (isShowDialog) return
        isShowDialog = true
        if (mPopupWindowManager == null) {
            mPopupWindowManager = PopupWindowManager(context)
        }
        mPopupWindowManager!!.getLimitPopupWindow(clickView, datas, currentSelectedStr)
        clickView.isSelected = true
        // Item selection is handled by AllTaskSetSendTimeDialogPopupListener, which receives the
        // clicked label and this dialog.
        mPopupWindowManager!!.setOnLimitItemSelectedListener(AllTaskSetSendTimeDialogPopupListener(
            clickView,
            this@AllTaskSetSendTimeDialog
        ))
    }

    private fun getCurrentDateAfterTenMinutes(): Date{
        return DateTime().plusMinutes(DEFAULT_AFTER_NOW).toDate()
    }
    // 在传入的日期上偏移 time 毫秒，直接修改并返回该日期对象
    private fun calcLimittime(date: Date,time: Int): Date {
        date.setTime(date.getTime() + time);
        return date
    }
    private fun getCurrentDateAfterMinutesSend(): Date {
        return  DateTime().plusMinutes(DEDAULE_SEND_NEW).toDate()
    }
    override fun onClick(v: View) {

        if(v.id == R.id.tv_cloud_bean_send_homework_cancel) {
            // With an existing schedule, cancel reports false and zeros for the send time, limit
            // and deadline before closing. Without one, it only closes.
            if (sendTime > 0) {
                setTimeDocumentListener?.onConfirmClick(settingTimeType,false,0L,0,0L)
                dismissAllowingStateLoss()
            } else {
                dismissAllowingStateLoss()
            }
        } else if(v.id == R.id.tv_cloud_bean_send_homework_confirm) {
            // The deadline comes from the picker only for type 28 with the deadline radio checked.
            // In every other case it is sent as 0.
            if (rgBtnSetEndTime!!.isChecked && settingTimeType == 28) {
                timeDeadline = submitTimeDayPicker!!.date.time;//截至时间
            } else {
                timeDeadline = 0L
            }

            val textContent = timeReadTv!!.text.toString().trim { it <= ' ' }
            // Type 18 multiplies the selection by 60, mirroring the division in initView.
            val compareTimeLimit = if (settingTimeType == 18) Utils.getSelected(textContent)*60 else Utils.getSelected(textContent)
            // sendTime is written before validation, so the field keeps the picked value even if
            // the checks below reject it.
            sendTime = dayPicker!!.date.time;
            // Each failed check shows a toast, tracks the click itself and returns early, which
            // leaves the dialog open.
            if (sendTime>0 && sendTime < System.currentTimeMillis()) {
                ToastUtils.showShort("预期发送时间必须大于当前时间,请重新设置时间")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            if (timeDeadline>0 && sendTime >0) {
                // The deadline must be strictly later than the send time, so equal values are
                // rejected.
                if (timeDeadline <= sendTime) {
                    ToastUtils.showShort("截至上交时间，不得小于定时发送时间")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
            }
            ZhLog.log("时间设置:" + "发送时间"+ sendTime)
            setTimeDocumentListener?.onConfirmClick(settingTimeType,autoPublicCheckBox?.isChecked?: false,sendTime,compareTimeLimit,timeDeadline)
            dismissAllowingStateLoss()
        } else if (v.id == R.id.tv_read_time_spinner) {
            val textContent = timeReadTv!!.text.toString().trim { it <= ' ' }
            val sendTimeLimitArr = getLimitData(R.array.time_array)
            showPopupDialog(timeReadTv!!, sendTimeLimitArr, textContent)
        }
        // Tracks every click that reaches the end. The early returns above track their own clicks.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the listener added in setSubmitTimeDatePicker.
        submitTimeDayPicker?.removeOnDateChangedListener(dateListener);

    }
    interface OnTaskSettingTimeListener {

        /**
         * Receives the type, the checkbox state, the send time in ms, the limit (scaled by 60 for
         * type 18) and the deadline in ms, where 0 means none.
         */
        fun onConfirmClick(type:Int, autoPublicTeaAnswer:Boolean,sendTime: Long,timeLimit: Int,timeDeadline: Long)

    }
}
