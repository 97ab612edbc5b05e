/*
 * Reacts to the student lock state by locking the fragment, or by storing the helper, adding
 * handwriting for the current page and unlocking.
 */
package com.xh.synchronous.ui.impl.stu

import com.xh.pdf.help.StuUnlockHelper

class StuUnlockListener(val fragment: SynStuLargeImageFragment) : StuUnlockHelper.Listener() {
    override fun onLock() {
        fragment.setLock(true)
    }

    override fun onUnLock(helper: StuUnlockHelper) {
        fragment.unlockHelper = helper
        // Uses page 0 when the fragment has no pager.
        fragment.addHandWritingView(fragment.mViewPager2?.currentItem ?: 0)
        fragment.setLock(false)
    }

}
