package com.xh.business_module.desktophelper.upstate

/**
 * ======================================
 * @describe 直播使用
 * ======================================
 */
class LiveMode(private val liveState : ClassState) : ClassMode(liveState, 0) {

}
