package com.xh.player.presenter

import com.xh.player.action.base.BaseAction

/**
 * Told of each action the dispatcher has just executed while replaying.
 */
interface IActionExecuteCallBack {

    /**
     * Called after the action has run, in replay order.
     */
    fun onActionExecute(action: BaseAction)
}
