/*
 * Sealed base for class modes. Subclasses pass their state and a type number: 0 live, 1 auto, 2
 * timing, 3 autonomy.
 */
package com.xh.business_module.desktophelper.upstate

/**
 * ======================================
 * @describe 上下课状态基类，作为 上下课状态接口
 * ======================================
 */
sealed class ClassMode(val state : ClassState = ClassState.DEFAULT_UP_CLASS, val classType : Int = -1) {

    open fun isEndClass() : Boolean = state == ClassState.END_UP_CLASS

    open fun isUpClass() : Boolean = state == ClassState.UP_CLASS
}
