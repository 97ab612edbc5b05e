/*
 * Long-time control type with no behavior of its own; ModuleControl extends it.
 */
package com.zalnerex.service.control

open class LongTimeControl(beginTime: Long, endTime: Long) : TimeControl(beginTime, endTime)
