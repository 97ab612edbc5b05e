/*
 * Binds CollectionTask items into a list row: task name, type icon, classroom name in 《》 brackets,
 * an optional first tag label, and a background chosen by weight. Checked tasks live in a linked
 * map keyed by taskId. convert reads that map through setItemEditCheckView to mark each row's
 * check icon. The put/remove methods and clearCheckMap change the map but never redraw rows
 * themselves. isEditMode and isSubjectFilter are only read at bind time, so setNewData stores the
 * filter flag before passing the list to the base adapter.
 */
package com.xh.smartclassstu.homepage.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.smartclassstu.R
import com.xh.smartclassstu.adapter.LocalTaskResHelper
import com.xh.smartclassstu.homepage.model.bean.CollectionTask

class CollectionTaskAdapter(subjectFilter: Boolean = true) :
    BaseQuickAdapter<CollectionTask, BaseViewHolder>(R.layout.collection_task_item) {

    /**
     * Keyed by taskId. Being a linked map, it iterates in the order tasks were checked.
     */
    private val checkTaskMap = linkedMapOf<String, CollectionTask>()

    var isEditMode: Boolean = false

    var checkClick: (() -> Unit)? = null

    var isSubjectFilter: Boolean = subjectFilter

    override fun convert(helper: BaseViewHolder, item: CollectionTask) {
        helper.setText(R.id.task_name, item.taskName)
        helper.setImageResource(R.id.task_icon, LocalTaskResHelper.getLocalTaskRes(item.taskType))
        helper.setText(R.id.collection_content, "《" + item.classroomName + "》")
        setItemEditCheckView(helper, item)
        // setVisible hides with INVISIBLE, so the more icon keeps its space in edit mode.
        helper.setVisible(R.id.iv_more, !isEditMode).addOnClickListener(R.id.iv_more)

        // Only the first tag is shown. Its text is cleared when hidden so a reused row cannot show
        // an old tag.
        if (isSubjectFilter && item?.tags?.isNotEmpty() == true) {
            helper.setVisible(R.id.tv_label_name, true)
            helper.setText(R.id.tv_label_name, item?.tags?.get(0)?.tagName)
        } else {
            helper.setVisible(R.id.tv_label_name, false)
            helper.setText(R.id.tv_label_name, "")
        }

        helper.getView<View>(R.id.content_layout).setBackgroundResource(
            when (item.weight) {
                100 -> {
                    R.drawable.bg_class_item_check
                }
                else -> {
                    R.drawable.teacher_classroom_item_bg
                }
            }
        )
    }


    private fun setItemEditCheckView(helper: BaseViewHolder, item: CollectionTask) {
        // setGone shows the check icon only while isEditMode is true and removes it from layout
        // otherwise.
        helper.setGone(R.id.item_iv_check, isEditMode)
        val checkStatus = checkTaskMap.containsKey(item.taskId)
        helper.getView<View>(R.id.item_iv_check).isSelected = checkStatus
    }

    /**
     * Returns the adapter's own map rather than a copy, so changes made through it alter the
     * selection.
     */
    val checkMap get() = checkTaskMap

    fun setNewData(data: List<CollectionTask>?, isSubjectFilter: Boolean) {
        this.isSubjectFilter = isSubjectFilter
        super.setNewData(data)
    }

    /**
     * Toggles selection: an already-checked task is removed, otherwise added. A null taskId throws
     * here.
     */
    fun putOrRemoveCheckMap(item: CollectionTask) {
        val taskId = item.taskId!!
        if (checkTaskMap.containsKey(taskId)) {
            checkTaskMap.remove(taskId)
        } else {
            checkTaskMap[taskId] = item
        }
    }

    /**
     * Sets the state explicitly, so repeating the same call leaves the map unchanged.
     */
    fun putOrRemoveCheckMap(item: CollectionTask, isCheck: Boolean) {
        val taskId = item.taskId!!
        if (isCheck) {
            checkTaskMap[taskId] = item
        } else {
            checkTaskMap.remove(taskId)
        }
    }

    fun clearCheckMap() {
        checkTaskMap.clear()
    }

}
