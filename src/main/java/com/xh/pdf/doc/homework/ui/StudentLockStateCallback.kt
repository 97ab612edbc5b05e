/*
 * Receives a lock-state result and ignores it, so invoking it has no effect.
 */
package com.xh.pdf.doc.homework.ui

import com.xh.pdf.doc.homework.manager.req.GetLockStateResBean

private object StudentLockStateCallback : (GetLockStateResBean) -> Unit {
    override fun invoke(it: GetLockStateResBean) {
    }
}
