/*
 * Callback taking an integer and a string that ignores both and only hides the shared progress
 * dialog.
 */
package com.xh.simple.tea.presenter.impl

import com.xh.common.dialog.CommonDialogHelper

/**
 * 修改权限回调：隐藏进度框
 */
internal object ChangePermissionHideProgress : Function2<Int, String, Unit> {
    override fun invoke(p1: Int, p2: String) {
        CommonDialogHelper.getInstance().hideProgress()
    }
}
