/*
 * This centered dialog, shown without a head view, picks when a cloud-bean homework message is
 * sent. initView displays mCurrentSetTime and copies it into scrollTime. The confirm button
 * compares the two values and reports scrollTime through mSetTimeCloudBeanListener. A time of 0
 * means send immediately; any other value is compared against System.currentTimeMillis as a
 * millisecond timestamp.
 */
package com.xh.stu.weiget

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.xh.business_module.R
import com.xh.comm.utils.TimeUtil
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.ToastUtils
import com.xh.xhcore.common.util.DensityUtil

@Deprecated("需求变更，废弃")
class SetTimeCloudBeanDialog : BaseDialogFragment(), View.OnClickListener {

    private var tvSetTime: TextView? = null;

    var mSetTimeCloudBeanListener: ((Long) -> Unit)? =
        null
    /**
     * This must be assigned before initView runs, because initView renders it; a value of 0 shows
     * the send-now label.
     */
    var mCurrentSetTime: Long = 0

    /**
     * This holds the time currently chosen in the dialog; confirm reports it only when it differs
     * from mCurrentSetTime.
     */
    private var scrollTime: Long = 0

    override fun getDialogWidth(): Int {
        return DensityUtil.dp2px(328f)
    }

    override fun getRootViewLayout(): Int {
        return R.layout.layout_set_time_cloud_bean_dialog
    }

    override fun initView() {

        tvSetTime =
            generateFindViewById<View>(R.id.tv_cloud_bean_send_time_spinner) as TextView?

        val tv_cloud_bean_send_homework_cancel =
            generateFindViewById<View>(R.id.tv_cloud_bean_send_homework_cancel)
        val tv_cloud_bean_send_homework_confirm =
            generateFindViewById<View>(R.id.tv_cloud_bean_send_homework_confirm)

        tv_cloud_bean_send_homework_cancel.setOnClickListener(this)
        tv_cloud_bean_send_homework_confirm.setOnClickListener(this)
        tvSetTime?.setOnClickListener(this)
        setTimeTextInfo(mCurrentSetTime)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_cloud_bean_send_time_spinner -> {

            }
            R.id.tv_cloud_bean_send_homework_cancel -> {
                dismissAllowingStateLoss()
            }
            R.id.tv_cloud_bean_send_homework_confirm -> {
                // Example: if mCurrentSetTime is 0 and scrollTime is an hour ago, the toast shows
                // and the dialog stays open. A future scrollTime, or 0, goes to the listener and
                // the dialog then closes.
                if (scrollTime != mCurrentSetTime) {
                    if (scrollTime > 0 && scrollTime < System.currentTimeMillis()) {
                        ToastUtils.showShort("预期发送时间必须晚于当前时间,请重新设置时间")
                        return
                    } else {
                        mSetTimeCloudBeanListener?.invoke(scrollTime)
                    }
                } else {
                    ToastUtils.showShort("时间未更改")
                }
                // This is reached after an unchanged time or after the listener call, but not
                // after the past-time toast, which returns first.
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * 默认展示
     */
    private fun setTimeTextInfo(time: Long) {
        scrollTime = time
        if (time == 0L) {
            tvSetTime?.text = "立即发送"
        } else {
            // If formatting fails, the code only prints the stack trace and leaves the label text
            // unchanged.
            try {
                val result: String = TimeUtil.convertTimeToStr(time)
                tvSetTime?.text = result
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun getOnCancelEnable(): Boolean {
        return false
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }
}
