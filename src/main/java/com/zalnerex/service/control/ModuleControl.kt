/*
 * Module control; createControlDialog treats it as long-time control.
 */
package com.zalnerex.service.control

class ModuleControl(beginTime: Long, endTime: Long) : LongTimeControl(beginTime, endTime)
