/*
 * Builds the scene-control notice for a package. The packageName overload loads SceneControl
 * through DataLoader and hands it to the SceneControl overload. That overload returns a dialog
 * only when isEnable() holds on the data, and fills it with the loaded message, a blurred
 * background and a single "我知道了" button. notifyDataChanged broadcasts under the fixed control type
 * "SceneControl".
 */
package com.zalnerex.service.control.scene

import android.content.Context
import android.util.Log

import com.zalnerex.service.control.ControlBroadcastReceiver
import com.zalnerex.service.control.ControlDialog
import com.zalnerex.service.control.ControlDialog.ControlCallBack
import com.zalnerex.service.control.ControlDialogManager
import com.zalnerex.service.control.SceneControl
import com.zalnerex.service.control.isEnable
import com.zalnerex.service.control.loader.DataLoader
import com.zalnerex.service.lib.R

object SceneControlManager {

    private var TAG = "SceneControlManager"

    @JvmStatic
    fun getSceneControlData(context: Context, packageName: String): SceneControl? {
        val sceneControl = DataLoader.getInstance().loadSceneControl(context, packageName)
        Log.i(TAG, "获取情景管控数据: $sceneControl")
        return sceneControl
    }

    /**
     * 获取情景管控dialog
     */
    @JvmStatic
    fun getSceneControlDialog(
            context: Context, packageName: String,
            controlCallBack: ControlCallBack?
    ): ControlDialog? {
        val control = getSceneControlData(context, packageName)
        return getSceneControlDialog(context, control, controlCallBack)
    }

    @JvmStatic
    fun getSceneControlDialog(
            context: Context, sceneControl: SceneControl?,
            controlCallBack: ControlCallBack?
    ): ControlDialog? {
        // isEnable is called on the nullable value directly, so a null control is judged by that
        // extension rather than by a check here.
        if (!sceneControl.isEnable()) return null
        // The caller's callback is wrapped: only onExit is forwarded, and onSure does nothing, so
        // controlCallBack never sees a sure press.
        val dialog = ControlDialogManager.resetDialog(context, object : ControlCallBack {
            override fun onExit() {
                controlCallBack?.onExit()
            }

            override fun onSure() {
            }
        })
                .setImageView(R.mipmap.pic_time)
        dialog.setContent(sceneControl?.message)
                .setIsBlur(true)
                .setCancelBtn("我知道了")
        return dialog
    }

    /**
     * 数据修改
     */
    @JvmStatic
    fun notifyDataChanged(context: Context, packageName: String? = null) {
        // A null packageName is passed through unchanged as the package argument.
        ControlBroadcastReceiver.notifyControlDataChanged(context, "SceneControl", packageName)
    }


}
