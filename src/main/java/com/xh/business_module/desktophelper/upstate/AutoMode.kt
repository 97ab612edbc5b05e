/*
 * Class mode of type 1 whose answers depend on the client role. On a teacher client with
 * isFormalToClass set, the class counts as ended and never as started, whatever state was passed.
 * Otherwise it answers like the base class.
 */
package com.xh.business_module.desktophelper.upstate

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.common.clientrole.RoleJudgmentHelper

/**
 * ======================================
 * @describe 非直播，录播时老师端自动触发
 * ======================================
 */
class AutoMode(private val autoSate : ClassState) : ClassMode(autoSate, 1) {

    override fun isEndClass(): Boolean {
        return isTeacherAuto() || autoSate == ClassState.END_UP_CLASS
    }

    override fun isUpClass(): Boolean {
        return !isTeacherAuto() && autoSate == ClassState.UP_CLASS
    }

    private fun isTeacherAuto(): Boolean {
        return if (RoleJudgmentHelper.getInstance().isTeacherClient) ClassRoomConfig.getInstance().isFormalToClass else false
    }
}
