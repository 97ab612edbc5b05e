/*
 * Wraps a request outcome: the result constructor marks success even when the result is null,
 * while the message constructor marks failure and keeps the reason.
 */
package com.xh.pdf.http.bean.res

/**
 * Description : 响应内容可能包含两种
 * 非结构化的数据   通常 响应对象包含的内容是如下这种：
 *    {"success":true,"result":xxxxx,"msg":""}
 */
class Response<T> {
    var success = false
        private set
    /**
     * 失败原因
     */
    var msg=""
        private set
    var result: T? = null
        private set

    constructor(result: T? ) {
        this.result = result
        success= true
    }

    constructor(msg: String) {
        success=false
        this.msg=msg
    }
}
