/*
 * Homework presenter contract, adding an onDestroy hook to IPdfPresenter.
 */
package com.xh.pdf.doc.homework.presenter

import com.xh.pdf.presenter.IPdfPresenter

interface IHomeworkDocPresenter : IPdfPresenter {
    fun onDestroy()
}
