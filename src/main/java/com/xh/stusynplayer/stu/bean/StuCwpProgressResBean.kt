/*
 * A response wrapper whose data field holds one progress bean and is null by default.
 */
package com.xh.stusynplayer.stu.bean

import com.xh.common.base.BaseResBean

data class StuCwpProgressResBean(var data: StuCwpProgressBean?=null) : BaseResBean()
