/*
 * After a successful stroke merge, draws the merged strokes onto the group's lower handwriting
 * layer, sends page answer info with an empty string, and marks both draft and note as changed.
 */
package com.xh.synchronous.ui.impl.tea

import com.xh.synchronous.weiget.SynLargeImageViewGroup
import com.xh.tea.weiget.MergeStrokesResult

class TeaMergeStrokesCallback(
   val group: SynLargeImageViewGroup,
   val fragment: SynTeaLargeImageFragment
) : MergeStrokesResult{
    override fun onMergeSuccess(mergeStrokes: String) {
           // Throws if the group has no lower handwriting layer.
           group.mHandWritingLower!!.restoreToImage(mergeStrokes)
           fragment.sendPageAnswerInfo("")
           fragment.mIsDraftChange = true
           fragment.mIsNoteChange = true

    }

}
