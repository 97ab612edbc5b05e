/*
 * Forwards a popup item tap to the adapter with the stored row position and the chosen text,
 * wrapping the close function as a callback.
 */
package com.xh.aiqa.qalist.adapter

internal class PopupItemClickHandler(
    private val adapter: BaseAiQAListAdapter,
    private val position: Int
) : (String, () -> Unit) -> Unit {

    override fun invoke(itemText: String, dismissPopup: () -> Unit) {
        adapter.onPopupItemClick(
            position,
            itemText,
            DismissPopupAction(dismissPopup)
        )
    }
}
