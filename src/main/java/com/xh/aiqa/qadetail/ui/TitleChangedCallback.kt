/*
 * Title-change callback that ignores both the id and the title and only refreshes the activity's
 * left list, passing false.
 */
package com.xh.aiqa.qadetail.ui

internal class TitleChangedCallback(
    private val activity: AiAssistantDetailActivity,
) : Function2<Long, String, Unit> {
    override fun invoke(id: Long, newTitle: String) {
        activity.refreshLeftList(false)
    }
}
