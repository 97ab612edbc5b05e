/*
 * Shows a centered dialog where the user picks when a document is sent (now or at a scheduled
 * time), an optional submission deadline, a reading-time limit from a resource list, and an
 * auto-publish checkbox. The caller sets the public fields before the view is built. initView
 * reads those fields, wires the two radio groups and seeds both SingleDateAndTimePicker wheels.
 * onClick then validates the choices and hands them to OnDocumentHomeworkListener. The pickers are
 * linked: moving the deadline caps the send picker five minutes before it.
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

class ChangeTimeDocumentDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Minutes added to now for the deadline picker's earliest and default date.
     */
    private val DEFAULT_AFTER_NOW = 15  // 设置默认时间的15分钟后

    /**
     * Minutes added to now for the send picker's earliest and default date.
     */
    private var DEDAULE_SEND_NEW = 4 // 定时发送时间，可设置的最小分钟数

    // 5mins-1week-无上限, 默认limit=5min,
    private var TIME_LIMIT = 5*60*1000
    /**
     * TIME_LIMIT above is 300,000 ms. This one is 604,800,000 ms (7×24×60×60×1000), which is still
     * below Int's 2,147,483,647, so the Int product does not overflow.
     */
    private var MAX_LITMIT = 7*24*60*60*1000

    private var timeReadTv: TextView? = null

    /**
     * Created on the first popup and reused after that.
     */
    private var mPopupWindowManager: PopupWindowManager? = null

    private var timeSelectFr: FrameLayout? = null
    private var timeEndSubmitFr: FrameLayout? = null
    private var rgSubmitSelectGroup: RadioGroup?= null
    private var autoPublicCheckBox: CheckBox? = null

    private var rgBtnNoEndTime: RadioButton?= null
    private var rgBtnSetEndTime: RadioButton?= null


    private var rgSelectGroup: RadioGroup? = null
    private var rgBtnSendNow: RadioButton? = null
    private var rgBtnSendTime: RadioButton? = null

    private var dayPicker: SingleDateAndTimePicker?= null // 选择发送时间

    private var submitTimeDayPicker: SingleDateAndTimePicker?= null //选择截至时间

     /**
      * While true, showPopupDialog returns at once, so repeated taps on the read-time field cannot
      * stack popups.
      */
     internal var isShowDialog: Boolean = false

    protected override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_400)
    }

    /**
     * Closes the dialog when the "student_close_fragmentdialog" action arrives; any other action
     * only reaches the base class.
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        if("student_close_fragmentdialog".equals(action)){
            dismissAllowingStateLoss()
        }
    }

    override fun getRootViewLayout(): Int {
        return  R.layout.layout_change_time_cloud_bean_dialog
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * Both cancel options report false. The cancel button, the confirm button and the close
     * message end the dialog through dismissAllowingStateLoss.
     */
    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun getOnCancelEnable(): Boolean {
        return false
    }

    /**
     * Detaches the shared dateListener from the deadline picker, where setSubmitTimeDatePicker
     * added it.
     */
    override fun onDestroy() {
        super.onDestroy()
        submitTimeDayPicker?.removeOnDateChangedListener(dateListener)
    }
    /**
     * These are inputs the caller sets before the view is built; initView reads them once. onClick
     * overwrites sendTime and timeDeadline from the pickers. Both times are epoch milliseconds.
     */
    var isForceSendNow: Boolean = true
    var sendTime: Long = 0
    var timeDeadline: Long = 0     //0 代表不限制

    //0 代表不限制时间
    var timeLimit: Int = 0
    /**
     * Only the starting state of the checkbox; confirm reports the checkbox itself, not this
     * field.
     */
    var autoPublicTeaAnswer: Boolean = true

    /**
     * The order matters. dateListener must exist before setSubmitTimeDatePicker registers it.
     * initSelectListener runs before the set* calls, so their radio checks pass through the group
     * listeners.
     */
    override fun initView() {
        HLog.d("ChangeTimeDocumentDialog","initView: ")
        val sendDocumentCancel = generateFindViewById<View>(R.id.tv_cloud_bean_send_homework_cancel)
        val sendDocumentConfirm = generateFindViewById<View>(R.id.tv_cloud_bean_send_homework_confirm)
        timeReadTv = generateFindViewById(R.id.tv_read_time_spinner) as TextView

        timeEndSubmitFr = generateFindViewById(R.id.tv_doc_end_time_set_fr) as FrameLayout

        rgSubmitSelectGroup = generateFindViewById(R.id.rg_select_submit_time_set) as RadioGroup

        rgBtnNoEndTime = generateFindViewById(R.id.rb_end_no) as RadioButton
        rgBtnSetEndTime = generateFindViewById(R.id.rb_end_time) as RadioButton

        rgSelectGroup = generateFindViewById(R.id.rg_select) as RadioGroup

        rgBtnSendNow = generateFindViewById(R.id.rb_send_now) as RadioButton
        rgBtnSendTime = generateFindViewById(R.id.rb_send_time) as RadioButton

        timeSelectFr = generateFindViewById(R.id.tv_cloud_bean_time_set_fr) as FrameLayout

        // Forced immediate sending discards any preset time, so setDatePicker selects "send now".
        if(isForceSendNow) {
            sendTime = 0
        }

        // Runs when the deadline picker changes and caps the send picker at the new deadline minus
        // TIME_LIMIT. calcLimittime shifts the listener's own date object in place.
        dateListener = SingleDateAndTimePicker.OnDateChangedListener{ displayed, date ->

            dayPicker?.setdMaxDate(calcLimittime(date, - TIME_LIMIT))

            // Keeps the current send time if it is before the deadline and not in the past.
            // Otherwise it resets the send time from the already shifted date.
            if(dayPicker!!.getDate().getTime() < submitTimeDayPicker!!.getDate().getTime() && dayPicker!!.getDate().getTime() >= System.currentTimeMillis()){
                // 发送时间仍然有效，保持不变
            }else{
                dayPicker!!.setDefaultDate(calcLimittime(date, -TIME_LIMIT))
            }
        }
        initSelectListener()
        initDatePicker()
        initSubmitTimeDatePicker()

        setDatePicker()
        setSubmitTimeDatePicker()

        // Tapping anywhere on the row flips the checkbox. It starts from autoPublicTeaAnswer.
        autoPublicCheckBox = generateFindViewById(R.id.cb_cloud_bean_auto_pass) as CheckBox
        generateFindViewById<View>(R.id.ll_cloud_bean_auto_pass).setOnClickListener { v ->
            autoPublicCheckBox?.isChecked = autoPublicCheckBox?.isChecked != true
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        autoPublicCheckBox?.isChecked = autoPublicTeaAnswer

        val limitDatas = getLimitData(R.array.time_array)
        timeReadTv?.setOnClickListener(this)
        // Shows the first time_array entry whose text contains the number; for example, timeLimit
        // 30 picks the first entry containing "30". With 0 or less, the layout's own text stays.
        if(0 < timeLimit) {
            for (s in limitDatas) {
                if (s.contains(timeLimit.toString())) {
                    timeReadTv?.text = s
                    break
                }
            }
        }

        sendDocumentCancel.setOnClickListener(this)
        sendDocumentConfirm.setOnClickListener(this)

        // This reads isForceSendNow after setDatePicker, whose radio check may already have
        // changed it through the group listener.
        if(isForceSendNow){
            generateFindViewById<View>(R.id.tv_cloud_bean_time_set).visibility = View.GONE
        }else{
            generateFindViewById<View>(R.id.tv_cloud_bean_time_set).visibility = View.VISIBLE
        }
    }

    /**
     * Both groups also report every selection to the Sensors Data tracker.
     */
    private fun initSelectListener() {
        rgSelectGroup?.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId == R.id.rb_send_now){
                isForceSendNow = true
                timeSelectFr?.visibility = View.GONE
            }

            if(checkedId == R.id.rb_send_time){
                isForceSendNow = false
                timeSelectFr?.visibility = View.VISIBLE
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }

        rgSubmitSelectGroup?.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId == R.id.rb_end_no){
                timeDeadline = 0 //不设置表示不限制时间
                timeEndSubmitFr?.visibility = View.GONE
                dayPicker?.setdMaxDate(calcLimittime(dayPicker!!.getDate(), MAX_LITMIT))
            }

            // Only shows the deadline picker; timeDeadline is read from it on confirm.
            if(checkedId == R.id.rb_end_time){
                timeEndSubmitFr?.visibility = View.VISIBLE
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
    }

    /**
     * Sets up the deadline picker: transparent selector, days shown as "MM.d EEE", 24-hour wheels,
     * and an earliest date 15 minutes from now.
     */
    private fun initSubmitTimeDatePicker() {
        submitTimeDayPicker  = generateFindViewById(R.id.end_time_single_day_picker) as SingleDateAndTimePicker?

        submitTimeDayPicker?.run {
            this.setSelectorColor(Utils.getColor(android.R.color.transparent))
            setDayFormatter(SimpleDateFormat("MM.d EEE"))
            setMinDate(getCurrentDateAfterTenMinutes())  //获取当前时间的十五分钟之后
            checkPickersMinMax()
            this.setIsAmPm(false)
        }
    }

    /**
     * A timeDeadline of 0 or less checks "no end", hides the picker and defaults it to now plus 15
     * minutes. A positive timeDeadline checks "set end" and shows the stored deadline.
     */
    private fun setSubmitTimeDatePicker() {
        submitTimeDayPicker?.run {
            this.addOnDateChangedListener(dateListener)
            if(timeDeadline <= 0) {
                rgBtnNoEndTime?.isChecked = true //不限制时间
                timeEndSubmitFr?.visibility = View.GONE
                this.setDefaultDate(getCurrentDateAfterTenMinutes()) //设置默认的时间有就初始化
            } else {
                rgBtnSetEndTime?.isChecked = true // 限制时间
                timeEndSubmitFr?.visibility = View.VISIBLE
                this.setDefaultDate(Date(timeDeadline))
            }

        }
    }

    var dateListener: SingleDateAndTimePicker.OnDateChangedListener?= null

    /**
     * Sets up the send picker with the same styling; its earliest date is 4 minutes from now.
     */
    private fun initDatePicker() {
        dayPicker  = generateFindViewById(R.id.single_day_picker) as SingleDateAndTimePicker?

        dayPicker?.run {
            this.setSelectorColor(Utils.getColor(android.R.color.transparent))
            setDayFormatter(SimpleDateFormat("MM.d EEE"))
            setMinDate(getCurrentDateAfterMinutesSend())
            checkPickersMinMax()
            this.setIsAmPm(false)
        }
    }

    /**
     * A sendTime of 0 or less selects "send now" and defaults the picker to now plus 4 minutes. A
     * positive sendTime is restored, and a stored deadline caps the picker 100 ms before it, so
     * the restored time stays earlier.
     */
    private fun setDatePicker() {
        dayPicker?.run {
          if(sendTime <= 0){
              rgBtnSendNow?.isChecked = true
              timeSelectFr?.visibility = View.GONE
              this.setDefaultDate(getCurrentDateAfterMinutesSend()) //设置默认的时间有就初始化
          } else {
              rgBtnSendTime?.isChecked = true
              timeSelectFr?.visibility = View.VISIBLE
              ZhLog.log("时间设置:时间还原${sendTime} ")
              if(timeDeadline > 0){
                  this.setdMaxDate(Date(timeDeadline - 100))
              }
              this.setDefaultDate(Date(sendTime))
          }
        }
    }

    /**
     * Returns the string array resource as a list. requireContext throws if the fragment is not
     * attached.
     */
    private fun getLimitData(id: Int): List<String> {
        return requireContext().resources.getStringArray(id).toList()
    }

    /**
     * Opens the read-time popup anchored to span with the current text passed as the selection.
     * PopupDialogSelectionListener receives both span and this dialog to handle the choice.
     */
    private fun showPopupDialog(span: TextView, dataList: List<String>, currentSelectedStr: String) {

        if (isShowDialog) {
            return
        } else {
            isShowDialog = true
        }
        if (mPopupWindowManager == null) {
            mPopupWindowManager = PopupWindowManager(this.context)
        }

        mPopupWindowManager!!.getLimitPopupWindow(span, dataList, currentSelectedStr)

        span.isSelected = true
        mPopupWindowManager!!.setOnLimitItemSelectedListener(PopupDialogSelectionListener(span, this))
    }

    /**
     * 返回当前时间的十五分钟之后
     * @return
     */
    private fun getCurrentDateAfterTenMinutes(): Date {
        return DateTime().plusMinutes(DEFAULT_AFTER_NOW).toDate()
    }


    /**
     * 返回当前时间的四分钟之后
     * @return
     */
    private fun getCurrentDateAfterMinutesSend(): Date {
        return DateTime().plusMinutes(DEDAULE_SEND_NEW).toDate()
    }


    /**
     * Moves the given Date in place by time milliseconds (a negative value moves it earlier) and
     * returns the same object. For example, 12:00 with -TIME_LIMIT returns 11:55, and the caller's
     * Date also reads 11:55.
     */
    private fun calcLimittime(date: Date, time: Int): Date {
        date.time = date.time + time
        return date
    }
    
    /**
     * Receives, in order: the checkbox state, the send time in ms (0 = send now), the value
     * Utils.getSelected made from the read-time text, and the deadline in ms (0 = none).
     */
    public interface OnDocumentHomeworkListener {
        fun onConfirmClick(autoPublicTeaAnswer: Boolean, sendTime: Long, timeLimit: Int, timeDeadline: Long)
    }

    public var setTimeDocumentListener: OnDocumentHomeworkListener? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cloud_bean_send_homework_cancel -> {
                dismissAllowingStateLoss()
            }
            R.id.tv_cloud_bean_send_homework_confirm -> {

                // The deadline is taken from the picker only when "set end" is checked.
                if(rgBtnSetEndTime!!.isChecked() ){
                    timeDeadline = submitTimeDayPicker!!.getDate().getTime()
                }else{
                    timeDeadline = 0 //表示不限制截至时间
                }

                // The trimmed label of the read-time field is converted by Utils.getSelected.
                val readStatus= timeReadTv!!.text.toString().trim { it <= ' ' }
                val timeReadFinal = Utils.getSelected(readStatus)
                // When "scheduled" is not checked, sendTime keeps its incoming value.
                if(rgBtnSendTime!!.isChecked){
                    sendTime = dayPicker!!.date.time
                }
                // A scheduled time already in the past is rejected. Tracking is called here
                // because the early return skips the tracking call at the end.
                if(isForceSendNow == false && sendTime > 0 && sendTime < System.currentTimeMillis()){
                    ToastUtils.showShort("预期发送时间必须大于当前时间,请重新设置时间")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                // The deadline must be strictly later; for example, send 10:00 with deadline 10:00
                // is refused.
                if(timeDeadline > 0 && isForceSendNow == false && sendTime > 0){
                    if(timeDeadline <= sendTime){
                        ToastUtils.showShort("截至上交时间，不得小于定时发送时间")
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                }

                ZhLog.log("时间设置:发送时间${sendTime}")
                // With isForceSendNow set, 0 is reported whatever sendTime holds.
                setTimeDocumentListener?.onConfirmClick(autoPublicCheckBox?.isChecked ?: false,
                        if(isForceSendNow) 0 else sendTime, timeReadFinal, timeDeadline
                )
                dismissAllowingStateLoss()
            }
            // Tapping the read-time field lists the same time_array entries in the popup.
            R.id.tv_read_time_spinner -> {
                val selectedStatus: String = timeReadTv!!.text.toString().trim({ it <= ' ' })
                val limitDatas = getLimitData(R.array.time_array)
                showPopupDialog(timeReadTv!!, limitDatas, selectedStatus)
            }
            else -> {
            }
        }
        // Each click ends here except the two validation returns, which track the click
        // themselves.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
