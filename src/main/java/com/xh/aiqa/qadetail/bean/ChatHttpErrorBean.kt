/*
 * Error response with success flag, code, message and timestamp, all nullable.
 */
package com.xh.aiqa.qadetail.bean

data class ChatHttpErrorBean(
    var success:Boolean? = null,
    var code:Int? = null,
    var msg:String? = null,
    var timestamp:Long? = null,
)
