/*
 * Null-safe check: a null control counts as not in control.
 */
@file:JvmName("ControlDataKt")

package com.zalnerex.service.control

internal fun ControlData?.isEnable(timeMillis: Long = System.currentTimeMillis()) = this?.checkInControl(timeMillis) ?: false
