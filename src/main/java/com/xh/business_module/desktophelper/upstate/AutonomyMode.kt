package com.xh.business_module.desktophelper.upstate

/**
 * ======================================
 * @describe  xx微课 自主学习
 * ======================================
 */
class AutonomyMode(private val myState : ClassState) : ClassMode(myState, 3){
}
