/*
 * Defines the contract between the note-list view and its presenter. The view adds nothing to
 * IBaseView. The presenter exposes four note actions, and each one reports its outcome through
 * callbacks passed with that call rather than through the view.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection

import com.xh.responsebean.LabelBean
import com.xh.smartclassstu.homepage.ui.impl.collection.label.bean.NoteItemBean
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView
import java.util.LinkedHashMap

interface NoteListConstant {

    interface INoteListView: IBaseView{

    }

    interface INoteListPresenter: IBasePresenter {
        /**
         * checkMap holds the selected notes. NoteListPresenter treats a null labelBean as a
         * request to remove the tag instead of setting it.
         */
        fun onSetLabelClick(checkMap:LinkedHashMap<String, NoteItemBean>?,labelBean:LabelBean?,successInvoke:()->Unit)

        /**
         * On success the caller gets a Boolean, a nullable list and an Int. On failure it gets
         * only a Boolean.
         */
        fun getNoteList(
            isFilterHidden: Boolean,
            offset: Int,
            subjectCode: String?,
            labelId: String?,
            successInvoke: (Boolean, List<NoteItemBean>?, Int) -> Unit,
            failureInvoke: (Boolean) -> Unit
        )
        /**
         * Only a success callback is declared, so callers of this method get no failure path.
         */
        fun onSetTopOrCancelClick(isSetTop:Boolean,checkMap:LinkedHashMap<String,NoteItemBean>?,successInvoke:()->Unit)

        fun hideOrCancelHideNote(
            isHide: Boolean,
            classroomId: String,
            successInvoke: () -> Unit,
            failureInvoke: (code: Int, msg: String?) -> Unit
        )
    }
}
