/*
 * Tells whether a player action counts as handwriting for the composited video. It returns true
 * only for the eleven mouse-action codes listed: pen down, move and up, shapes, stroke edits,
 * recovery and revoke, area copy, move and clear, and canvas clear.
 */
package com.xh.player.util

import com.xh.player.action.base.BaseAction
import com.xh.player.model.MouseAction

/**
 * @Description:操作行为工具类
 */
object ActionUtils {

    /**
     * 是否合成视频画手写的行为
     */
    fun isHandWritingAction(action: BaseAction): Boolean {
        // Reads the action's code once and compares it against each constant with ==, so a new
        // drawing code is only treated as handwriting once it gets its own clause here.
        val mouseAction = action.action
        return mouseAction == MouseAction.LBUTTONDOWN //鼠标、手写开始
                || mouseAction == MouseAction.MOUSEMOVE //鼠标移动
                || mouseAction == MouseAction.LBUTTONUP //鼠标、手写结束
                || mouseAction == MouseAction.WM_GEOMETRIC_VIEW //基本图形
                || mouseAction == MouseAction.STROKES_ACTION //手写行为 （重做、撤回、移动、移除）
                || mouseAction == MouseAction.HANDWRITING_RECOVERY
                || mouseAction == MouseAction.HANDWRITING_REVOKE
                || mouseAction == MouseAction.AREA_COPY
                || mouseAction == MouseAction.AREA_MOVE
                || mouseAction == MouseAction.AREA_CLEAR
                || mouseAction == MouseAction.CLEAR_CANVAS
    }
}
