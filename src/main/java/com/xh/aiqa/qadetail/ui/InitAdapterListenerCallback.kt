/*
 * Ignores the id, closes the view model's SSE connection, then calls the activity's stop-chat UI
 * handler with null.
 */
package com.xh.aiqa.qadetail.ui

class InitAdapterListenerCallback(private val activity: TeaAiQADetailActivity) :
    (Long) -> Unit {

    override fun invoke(id: Long) {
        activity.viewModel.closeSSe()
        activity.handleUIStopChat(null)
    }

}
