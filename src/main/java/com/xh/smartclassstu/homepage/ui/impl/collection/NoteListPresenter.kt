/*
 * Presenter for the note list that keeps only the view it was constructed with. Each method
 * forwards the request to NoteReqManageHelper or LabelReqManageHelper and passes the caller's
 * callbacks along with it. Selected notes arrive as a LinkedHashMap. CreateIdsHelper.initNoteIds
 * reduces them to ids, which are then wrapped in the matching CollectHttpReqResources request
 * bean.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection

import com.xh.responsebean.LabelBean
import com.xh.smartclassstu.homepage.ui.impl.collection.label.bean.NoteItemBean
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CollectHttpReqResources
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CreateIdsHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelReqManageHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.NoteReqManageHelper
import com.xh.xhcore.common.base.XhBasePresenter
import java.util.LinkedHashMap

class NoteListPresenter(view: NoteListConstant.INoteListView): XhBasePresenter<NoteListConstant.INoteListView>(),
    NoteListConstant.INoteListPresenter {
    /**
     * Stores the view in the inherited mView field at construction.
     */
    init {
        this.mView = view
    }

    override fun hideOrCancelHideNote(
        isHide: Boolean,
        classroomId: String,
        successInvoke: () -> Unit,
        failureInvoke: (code: Int, msg: String?) -> Unit
    ) {
        // Passes every argument through unchanged.
        NoteReqManageHelper.hideOrCancelHideNote(isHide, classroomId, successInvoke, failureInvoke)
    }

    override fun getNoteList(
        isFilterHidden: Boolean,
        offset: Int,
        subjectCode: String?,
        labelId: String?,
        successInvoke: (Boolean, List<NoteItemBean>?, Int) -> Unit,
        failureInvoke: (Boolean) -> Unit
    ) {

        // successInvoke is wrapped in a lambda that forwards the same three values, so the caller
        // sees the helper's result as is. failureInvoke is passed directly.
        NoteReqManageHelper.getNoteList(
            isFilterHidden,
            offset,
            subjectCode,
            labelId
        ,{ isSuccess, list, total -> successInvoke(isSuccess, list, total) },failureInvoke)

    }

    override fun onSetTopOrCancelClick(
        isSetTop: Boolean,
        checkMap: LinkedHashMap<String, NoteItemBean>?,
        successInvoke: () -> Unit
    ) {
        // The request bean carries only the ids of the checked notes. isSetTop travels separately
        // and decides between pinning and unpinning.
        NoteReqManageHelper.setTopForNote(
            isSetTop,CollectHttpReqResources.SetTopForClassReqBean(
                CreateIdsHelper.initNoteIds(checkMap)),{ successInvoke() }
        )
    }

    override fun onSetLabelClick(
        checkMap: LinkedHashMap<String, NoteItemBean>?,
        labelBean: LabelBean?,
        successInvoke: () -> Unit
    ) {
            // With a label the notes get tagged, without one their tag is removed
            labelBean?.run {
                // tagId must be non-null here, or the !! throws a NullPointerException before any
                // request is sent.
                LabelReqManageHelper.setTagForNote(
                    CollectHttpReqResources.SetTagForClassReqBean(
                        CreateIdsHelper.initNoteIds(
                            checkMap
                        ),
                        labelBean.tagId!!
                    ),
                    { successInvoke() }
                )

            }?:LabelReqManageHelper.cancelTagForNote(
                CollectHttpReqResources.CancelTagForClassReqBean(
                    CreateIdsHelper.initNoteIds(
                        checkMap
                    )
                ),
                { successInvoke() }
            )
    }
}
