/*
 * Builds the night-ban and class-time dialogs for a package, each with one overload that loads the
 * data through DataLoader and one that takes it directly. Both follow the same path: null data
 * gives no dialog. If the control is enabled, a restriction dialog with only a cancel button and
 * setForward(false) is returned. Otherwise the minutes left before the restriction are computed. A
 * countdown warning with sure and "退出应用" buttons and setForward(true) is returned only when that
 * value lies in 1..forwardTipMinute. Both fetch the dialog from ControlDialogManager.resetDialog
 * before configuring it. notifyTimeControlChanged broadcasts with a control type chosen by the
 * caller.
 */
package com.zalnerex.service.control.time

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.zalnerex.service.control.ControlBroadcastReceiver
import com.zalnerex.service.control.ControlDialog
import com.zalnerex.service.control.ControlDialog.ControlCallBack
import com.zalnerex.service.control.ControlDialogManager
import com.zalnerex.service.control.LongTimeControl
import com.zalnerex.service.control.ModuleControl
import com.zalnerex.service.control.NightControl
import com.zalnerex.service.control.isEnable
import com.zalnerex.service.control.loader.DataLoader
import com.zalnerex.service.date.DateUtil
import com.zalnerex.service.lib.R
import com.zalnerex.service.utils.ServiceUtil

import java.util.Locale

object TimeControlManager {

    private const val TAG = "TimeControlManager"

    //region 数据层获取
    /**
     * 获取课时管控 (可以判空处理)
     *
     * @param packageName  空会报错 用empty
     */
    @JvmStatic
    fun getLongTimeControlData(
            context: Context,
            packageName: String,
    ): LongTimeControl? {
        return DataLoader.getInstance().loadLongTimeControl(context, packageName)
    }

    /**
     * 获取夜禁管控，可以判空处理
     */
    @JvmStatic
    fun getNightControlData(context: Context, packageName: String): NightControl? {
        return DataLoader.getInstance().loadNightControl(context, packageName)
    }


    /**
     * 可判空处理
     */
    fun getModuleControlData(
            context: Context,
            packageName: String,
            module: String,
    ): ModuleControl? {
        // Without @JvmStatic, Java callers reach this through TimeControlManager.INSTANCE.
        return DataLoader.getInstance().loadModuleControl(context, packageName, module)
    }
    //endregion

    /**
     * 夜禁管控
     */
    @JvmStatic
    fun getNightControlDialog(
            context: Context, packageName: String,
            forwardTipMinute: Int,
            controlCallBack: ControlCallBack?,
    ): ControlDialog? {
        return getNightControlDialog(context, forwardTipMinute, getNightControlData(context, packageName), controlCallBack)
    }

    @JvmStatic
    fun getNightControlDialog(
            context: Context,     //上下文
            forwardTipMinute: Int,      //提前多少分钟提示
            nightControl: NightControl?,       //夜禁管控数据
            controlCallBack: ControlCallBack?, //回调
    ): ControlDialog? {
        //判空处理
        if (nightControl == null) return null
        val dialog = ControlDialogManager.resetDialog(context, controlCallBack)
        //夜禁时间
        if (nightControl.isEnable()) {
            //时间管控弹窗 进入夜禁了，则退出应用
            dialog.apply {
                setImageView(R.mipmap.pic_night)
                setTitle("注意休息")
                // Begin and end are shown as HH:mm, and the text puts the end on the next day, for
                // example 22:00 to 06:00.
                setContent(String.format(Locale.getDefault(), "%s-次日%s为应用夜禁时间,请合理安排时间，注意休息!",
                        DateUtil.timeMillisToString(nightControl.getFormatBeginTime(), "HH:mm"),
                        DateUtil.timeMillisToString(nightControl.getFormatEndTime(), "HH:mm")))
                setCancelBtn("我知道了")
                setForward(false)
            }
        } else {
            //分钟检查 forwardTipMinte 提前多少分钟提示
            if (forwardTipMinute <= 0) return null
            val minTemp = nightControl.getForwardMinute(expectMin = forwardTipMinute)
            // Example: with forwardTipMinute 5, minTemp 3 shows "3分钟后限制使用". minTemp 0 (already
            // reached, or none) or 7 (too far ahead) returns null.
            if (1 > minTemp || forwardTipMinute < minTemp) {
                return null
            }
            //分钟提示dialog,多久后进入夜禁
            dialog.apply {
                setImageView(R.mipmap.pic_count_down_time)
                setTitle("${minTemp}分钟后限制使用")
                setContent("亲爱的同学，该应用于${minTemp}分钟后进入夜禁时间，请合理安排时间，注意休息！")
                setSureBtn("我知道了")
                setCancelBtn("退出应用")
                setForward(true)
            }
        }
        return dialog
    }

    /**
     *课时管控
     */
    fun getLongTimeControlDialog(
            context: Context,                //上下文
            packageName: String,
            forwardTipMinute: Int = 5,          //提前多少分钟提示
            controlCallBack: ControlCallBack?, //回调
    ): ControlDialog? {
        // Because controlCallBack follows forwardTipMinute without a default, the default of 5
        // applies only when controlCallBack is passed by name.
        return getLongTimeControlDialog(context, packageName, forwardTipMinute, getLongTimeControlData(context, packageName), controlCallBack)
    }

    fun getLongTimeControlDialog(
            context: Context,                //上下文
            packageName: String,
            forwardTipMinute: Int = 5,          //提前多少分钟提示
            longTime: LongTimeControl?,       //课时管控数据
            controlCallBack: ControlCallBack?, //回调
    ): ControlDialog? {
        Log.i(TAG, "检查课时管控")
        if (longTime == null) return null
        val dialog = ControlDialogManager.resetDialog(context, controlCallBack)
        // The current time is read once and handed to getForwardMinute.
        val nowForwardTime = System.currentTimeMillis()
        //实时进行课程的判断
        if (longTime.isEnable()) {
            // An enabled control still gives no dialog when the app name cannot be resolved. The
            // name is looked up again below for the message.
            if (TextUtils.isEmpty(ServiceUtil.getAppName(context, packageName))) return null
            //课时管控弹窗 进入课堂了,则退出应用
            dialog.apply {
                setImageView(R.mipmap.pic_time)
                setTitle("合理安排时间")
                // Uses the raw beginTime and endTime, unlike the night dialog, which uses its
                // formatted getters.
                setContent(String.format(Locale.getDefault(), "您所在的班级%s-%s限制使用【%s】,请合理安排学习时间!",
                        DateUtil.timeMillisToString(longTime.beginTime, "HH:mm"),
                        DateUtil.timeMillisToString(longTime.endTime, "HH:mm"),
                        ServiceUtil.getAppName(context, packageName)))
                setCancelBtn("我知道了")
                setForward(false)
            }
        } else {
            //分钟检查 forwardTipMinte 提前多少分钟提示
            if (forwardTipMinute <= 0) return null
            // Same window rule as the night dialog: with the default 5, only 1 to 5 minutes before
            // the start produces a warning.
            val minTemp = longTime.getForwardMinute(nowForwardTime, forwardTipMinute)
            if (1 > minTemp || forwardTipMinute < minTemp) {
                return null
            }
            dialog.apply {
                setImageView(R.mipmap.pic_count_down_time)
                setTitle("${minTemp}分钟后限制使用")
                setContent("该应用于${minTemp}分钟后限制使用,请合理安排学习时间!")
                setSureBtn("我知道了")
                setCancelBtn("退出应用")
                setForward(true)
            }
        }
        return dialog
    }

    /**
     * 数据修改
     */
    @JvmStatic
    fun notifyTimeControlChanged(context: Context, controlType: String, packageName: String? = null) {
        // controlType is passed through as given. SceneControlManager uses "SceneControl" for the
        // same call.
        ControlBroadcastReceiver.notifyControlDataChanged(context, controlType, packageName)
    }

}
