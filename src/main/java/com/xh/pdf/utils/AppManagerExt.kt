package com.xh.pdf.utils

import com.xh.common.base.AppManager

/**
 * Closes the screens opened above the newest open screen whose class is named [activityName]; that
 * screen itself stays. Nothing closes when no such screen is open.
 */
fun AppManager.finishActivityAbove(activityName: String) {
    // Iterates over a copy, because removeActivity changes activityStack while the loop runs.
    val stack = ArrayList(activityStack)
    val index = stack.indexOfLast { it.javaClass.simpleName == activityName }
    if (index < 0) {
        return
    }
    // Closes from the top down: with five screens and the match at index 1, indexes 4, 3 and 2
    // finish.
    for (i in stack.size - 1 downTo index + 1) {
        stack[i].finish()
        removeActivity(stack[i])
    }
}
