/*
 * Applies a filter chosen in the list-type popup by showing the item's label on the text view,
 * storing the position as the presenter's filter type, clearing the view's answer list and asking
 * the presenter for the first page again.
 */
package com.xh.simple.tea.presenter.impl

import android.widget.TextView
import com.xh.simple.tea.weiget.ChoiceListTypePopupManager

internal class ChoicePopupItemListener(
    private val tvListType: TextView,
    private val itemList: MutableList<String>,
    private val presenter: TotalCorrectPresenter
) : ChoiceListTypePopupManager.OnItemSelectedListener {
    override fun itemSelected(position: Int) {
        tvListType.text = itemList[position]
        tvListType.isSelected = false
        presenter.mFilterType = position
        presenter.mView?.clearAnswerList(presenter.mFilterType == 3)
        presenter.queryFirstPageStudentAnswerList()
    }

    override fun onDialogDismiss() {
        tvListType.isSelected = false
    }
}
