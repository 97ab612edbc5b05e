/*
 * Acts as the success function for the edit-ask request: the returned data is ignored and
 * successInvoke runs.
 */
package com.xh.aiqa.qalist.manager

/**
 * 编辑提问接口的成功回调
 */
internal class PutEditAskSuccessCallBack(
    private val successInvoke: () -> Unit
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        successInvoke.invoke()
    }

}
