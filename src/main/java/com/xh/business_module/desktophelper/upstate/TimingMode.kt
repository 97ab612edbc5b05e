/*
 * Class mode of type 2 that uses the base ended and started checks.
 */
package com.xh.business_module.desktophelper.upstate

class TimingMode(private val timingState : ClassState) : ClassMode(timingState, 2) {
}
