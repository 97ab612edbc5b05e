/*
 * Binds the note rows of a collection list and holds the multi-select state used in edit mode. For
 * each row, convert first chooses between the hidden-notes look, with a recover button, and the
 * normal look, with a more button and a long-click. It then draws the check mark from
 * checkNoteMap, the first tag when subject filtering is on, the background from the weight and the
 * thumbnail. Callers change the selection through putOrRemoveCheckMap and read it through
 * checkMap, and the selection is keyed by classroomId in insertion order. setNewData changes the
 * filter flag before the rows rebind.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.glide.SmartGlideUtil2
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.ui.impl.collection.label.bean.NoteItemBean

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
class NoteListAdapter(var isSubjectFilter: Boolean = true,
                      data: MutableList<NoteItemBean>? = null): BaseQuickAdapter<NoteItemBean, BaseViewHolder>(R.layout.layout_item_note_list,data) {
    var isEditMode = false // 是否为编辑模式，true-编辑
    private val checkNoteMap = linkedMapOf<String,NoteItemBean>()
    var isHideStatus=false//隐藏笔记状态

    override fun convert(helper: BaseViewHolder?, item: NoteItemBean?) {
        if (item == null)return
        if (helper == null)return
        helper.setText(R.id.tv_classroom_name, item.classroomName)
        //完全隐藏，显示恢复按钮
        if(isHideStatus){
            // Binding any row in hidden status switches edit mode off for the whole adapter, so
            // rows bound after it show no check mark.
            isEditMode = false
            helper.setGone(R.id.iv_more,false)
            helper.setGone(R.id.tvNoteRecover,true)
            helper.addOnClickListener(R.id.tvNoteRecover)
        }else{
            //显示更多按钮
            helper.setGone(R.id.iv_more,true)
            helper.setGone(R.id.tvNoteRecover,false)
            // The row's long-click and the more button's click both reach the adapter's child
            // listeners rather than its item click listener.
            helper.addOnLongClickListener(R.id.cl_item_layout)
            helper.addOnClickListener(R.id.iv_more)
            // In edit mode the more button becomes invisible but still takes its space, so the row
            // layout does not shift.
            helper.setVisible(R.id.iv_more,!isEditMode)
        }
        //选中状态
        setItemEditCheckView(helper, item)
        val tags = item.tags
        if (isSubjectFilter && !item.tags.isNullOrEmpty()) {
            if (tags != null && tags.isNotEmpty()) {
                helper.setVisible(R.id.tv_label_name, true)
                // Only the first tag's name is shown, even when a note has several tags.
                helper.setText(R.id.tv_label_name, tags[0].tagName)
            } else {
                helper.setVisible(R.id.tv_label_name, false)
                helper.setText(R.id.tv_label_name, "")
            }
        }else {
            helper.setVisible(R.id.tv_label_name, false)
            helper.setText(R.id.tv_label_name, "")
        }
        val layoutTag = helper.getView<View>(R.id.cl_item_layout)
        // Only a weight of exactly 100 selects the highlighted background. A null weight or any
        // other value, such as 99, gets the normal one.
        layoutTag.setBackgroundResource(if (item.weight == null || item.weight != 100) R.drawable.teacher_classroom_item_bg else R.drawable.bg_class_item_check)

        val ivBg = helper.getView<ImageView>(R.id.iv_thumb)
        if (TextUtils.isEmpty(item.lastThumbUrl)) {
            // Clearing cancels any load still pending for this recycled view, so an earlier row's
            // image does not remain on a row that has no thumbnail.
            Glide.with(ivBg).clear(ivBg)
        } else {
            SmartGlideUtil2.loadImageList(item.lastThumbUrl,ivBg,"centerCrop")

        }
    }
    private fun setItemEditCheckView(
        helper: BaseViewHolder?,
        item: NoteItemBean
    ) {
        // The check mark is shown only in edit mode.
        helper?.setGone(R.id.item_iv_check, isEditMode)
        // Outside edit mode no row looks selected, even when the map still holds its classroomId.
        var isSelected = isEditMode && checkNoteMap.containsKey(item.classroomId)
        helper?.getView<View>(R.id.item_iv_check)?.setSelected(isSelected)
    }

    /**
     * Sets the selection state explicitly. Checking an item requires a non-null classroomId,
     * because the !! throws otherwise.
     */
    fun putOrRemoveCheckMap(item: NoteItemBean, isCheck: Boolean) {
        val key = item.classroomId
        if (isCheck) {
            checkNoteMap.put(key!!, item)
        } else {
            checkNoteMap.remove(key);
        }
    }

    /**
     * Toggles the selection: an item that is in the map is removed, and any other item is added
     * under its classroomId.
     */
    fun putOrRemoveCheckMap(item: NoteItemBean) {
        if (checkNoteMap.keys.contains(item.classroomId)) {
            checkNoteMap.remove(item.classroomId);
        } else {
            checkNoteMap.put(item.classroomId!!, item)
        }
    }
    /**
     * Returns the adapter's own map, so changes the caller makes to it change the selection.
     */
    val checkMap get() = checkNoteMap

    fun clearCheckMap() {
        checkNoteMap.clear()
    }
    /**
     * The flag is set before super.setNewData, so the rows rebound by that call already use the
     * new filter value.
     */
    fun setNewData(data: List<NoteItemBean>?,isSubjectFilter: Boolean) {
        this.isSubjectFilter = isSubjectFilter
        super.setNewData(data)
    }
}
