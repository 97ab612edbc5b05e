/*
 * Body for the scoring switch; submitType and time may be left null.
 */
package com.xh.pdf.cloudbean.manager

data class ScoreSwitchReqBean(val enabledScoring: Boolean, val submitType:Int? = null, val time: Int? = null)
