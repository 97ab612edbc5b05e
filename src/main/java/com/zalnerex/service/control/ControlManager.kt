/*
 * Decides whether a package is under scene, long-time or night screen control, and picks the
 * control that a prompt dialog should show. ControlReq flags choose which of the three sources are
 * read. checkControlStatus returns only a boolean. getControlData returns the control itself, and
 * createControlDialog maps it by runtime type to the matching manager's dialog factory. Each call
 * reads fresh data from SceneControlManager and TimeControlManager.
 */
package com.zalnerex.service.control

import android.content.Context
import com.zalnerex.service.control.scene.SceneControlManager
import com.zalnerex.service.control.time.TimeControlManager

/**
 * Description     : 控屏管理类
 */
object ControlManager {


    /**
     * 检查是否满足控制条件
     */
    @JvmStatic
    fun checkControlStatus(req: ControlReq): Boolean {
        val context = req.context
        val packageName = req.packageName

        var isInControl = false
        if (req.needSceneControl) {
            isInControl = SceneControlManager.getSceneControlData(context, packageName).isEnable()
        }

        // The checks run in the order scene, long-time, night and stop at the first active one, so
        // later sources are not fetched.
        if (isInControl) return true

        if (req.needLongTimeControl) {
            isInControl = TimeControlManager.getLongTimeControlData(context, packageName).isEnable()
        }

        if (isInControl) return true

        if (req.needNightControl) {
            isInControl = TimeControlManager.getNightControlData(context, packageName).isEnable()
        }
        return isInControl
    }

    /**
     * 获取情景、周期、夜间管理数据
     *
     * 逻辑
     * <pre>
     *     1.获取情景数据、获取夜间管控数据、获取长时间管控数据
     *     2.当获取到的数据，判断是为空，不为空判断当前时间值，是否处于可控状态
     *     3.若下一次夜间或长时间管控在 forwardTipMinute 分钟内开始，则返回该管控用于提示
     *     4.否则返回开始时间最早的管控
     * </pre>
     *
     */
    @JvmStatic
    fun getControlData(req: ControlReq, forwardTipMinute: Int = 5): TimeControl? {

        val context = req.context
        val packageName = req.packageName

        // A cleared flag gives null, and isEnable on null is false, so skipped sources fall
        // through; here night is checked before long-time.
        val sceneControl = if (req.needSceneControl) SceneControlManager.getSceneControlData(context, packageName) else null
        if (sceneControl.isEnable()) return sceneControl

        val nightControl = if (req.needNightControl) TimeControlManager.getNightControlData(context, packageName) else null
        if (nightControl.isEnable()) return nightControl
        val longTimeControl = if (req.needLongTimeControl) TimeControlManager.getLongTimeControlData(context, packageName) else null
        if (longTimeControl.isEnable()) return longTimeControl

        // Only night and long-time controls get an early prompt within forwardTipMinute; scene
        // controls are never checked for it.
        if (nightControl?.isInForward(expectMin = forwardTipMinute) == true) return nightControl
        if (longTimeControl?.isInForward(expectMin = forwardTipMinute) == true) return longTimeControl

        // With nothing active or imminent, the earliest begin wins: scene 900, night 500 and
        // long-time 700 give night.
        val closedControl = findClosedControl(sceneControl, nightControl)
        return findClosedControl(closedControl, longTimeControl)
    }

    /**
     * 创建对应的提示框类型
     */
    @JvmStatic
    @JvmOverloads
    fun createControlDialog(req: ControlReq, forwardTipMinute: Int = 5, controlCallBack: ControlDialog.ControlCallBack?): ControlDialog? =
            createControlDialog(req.context,
                    req.packageName,
                    forwardTipMinute,
                    getControlData(req, forwardTipMinute),
                    controlCallBack)


    /**
     * A ModuleControl matches the LongTimeControl branch, and any other type or null gives no
     * dialog.
     */
    @JvmStatic
    @JvmOverloads
    fun createControlDialog(context: Context, packageName: String, forwardTipMinute: Int = 5, timeControl: TimeControl?, controlCallBack: ControlDialog.ControlCallBack?): ControlDialog? =
            when (timeControl) {
                is SceneControl -> SceneControlManager.getSceneControlDialog(context, timeControl, controlCallBack)
                is LongTimeControl -> TimeControlManager.getLongTimeControlDialog(context, packageName, forwardTipMinute, timeControl, controlCallBack)
                is NightControl -> TimeControlManager.getNightControlDialog(context, forwardTipMinute, timeControl, controlCallBack)
                else -> null
            }

    /**
     * Returns the one with the smaller begin time, and a null is returned only when both are null.
     * On a tie the first argument is kept.
     */
    fun findClosedControl(one: TimeControl?, two: TimeControl?): TimeControl? =
            if (one == null || (two != null && one.beginTime > two.beginTime)) two else one

}
