/*
 * Routes a tap on an edit-menu entry to the matching handler on the edit activity. One action
 * skips the canDo gate. The title TextView is forwarded only for the enhance and eraser actions.
 */
package com.xh.photoplus.camera.ui

import android.widget.TextView
import com.xh.photoplus.PPAction
import com.xh.photoplus.bean.PPActionData
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.util.PPToastUtils

/**
 * 编辑菜单按钮统一回调分发。
 *
 * 优先处理特例 `PP_RECOGNIZE_EDU_CUT_ACTION`；其余 action 必须先 `canDo()` 通过；
 * canDo 失败时 toast `cantDoMsg` 后短路。
 *
 * 用作 ppActionAdapter 的点击回调，转发到 [PPImageEditActivity] 各 `onXxxClick`。
 */
internal class EditActionHandler(private val activity: PPImageEditActivity) :
    (Int, PPActionData, TextView) -> Unit {
    override fun invoke(position: Int, data: PPActionData, tvActionTitle: TextView) {
        val action = data.action
        // This action is handled before the canDo check, so it runs even when canDo would refuse
        // it.
        if (action == PPAction.PP_RECOGNIZE_EDU_CUT_ACTION) {
            activity.onRecognizeEduCutClick(data)
            return
        }
        // Every other action stops here with a short toast when canDo fails. Unknown actions still
        // pass this gate and only reach the warning log below.
        if (!data.canDo()) {
            PPToastUtils.showShort(data.cantDoMsg)
            return
        }

        when (action) {
            PPAction.PP_ENHANCE_ACTION -> activity.onEnhanceClick(data, tvActionTitle)

            PPAction.PP_WIPE_STROKE_ACTION -> activity.onEraserClick(data, tvActionTitle)

            PPAction.PP_CLIP_ACTION -> activity.onClipClick(data)

            PPAction.PP_ROTATE_ACTION -> activity.onRotateClick(data)

            PPAction.PP_DOODLE_ACTION -> activity.onDooDleClick(data)

            else -> PPLog.w("PPImageEditActivity", "未实现的图片操作！ $action")
        }
    }
}
