/*
 * An API event handler that can also send SendMessageToXH requests.
 */
package com.xh.common.base

import com.zalnerex.open.api.IXHAPIEventHandler
import com.zalnerex.open.msg.SendMessageToXH

interface ISendRequest : IXHAPIEventHandler {
    fun request(req: SendMessageToXH.Req)
}
