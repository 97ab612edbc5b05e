/*
 * Callback that receives the merged stroke string once merging finishes.
 */
package com.xh.tea.weiget

interface MergeStrokesResult {
    fun onMergeSuccess(mergeStrokes: String)
}
