/*
 * Renders a mixed filter list whose rows are typed by itemType: section titles with an expand
 * arrow, subject entries, label entries, a label-management row and plain FilterItem rows. init
 * maps each type to a layout. convert casts the item to NewFilterItem or FilterItem according to
 * its type, so an entity with a mismatched type fails at the cast. namesPace chooses which label
 * list LabelManageHelper returns for the management row.
 */
package com.xh.smartclassstu.homepage.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.responsebean.FilterItem
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.ui.impl.collection.label.bean.NewFilterItem
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelManageHelper

class FilterAdapter(
    filterItemList: List<MultiItemEntity>?,
    namesPace: String = ""
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(filterItemList) {

    companion object {
        //二级列表
        const val TYPE_LEVEL_FILTER_TITLE = 0
        const val TYPE_LEVEL_SUBJECT = 1
        const val TYPE_LEVEL_LABEL = 2
        const val TYPE_LEVEL_LABEL_MANAGE = 3
        const val TYPE_LEVEL_HIDE_LIST = 4
    }

    /**
     * One index shared by all row types. For example, 3 highlights any subject or label row whose
     * stored position is 3.
     */
    var selectItemPos = 0
    var subjectTitlePos = 0
    var labelTitlePos = 0
    var namesPace = namesPace

    /**
     * Subject, label and hidden-list rows all reuse adapter_subject_item.
     */
    init {
        addItemType(TYPE_LEVEL_FILTER_TITLE, R.layout.adapter_subject_title)
        addItemType(TYPE_LEVEL_SUBJECT, R.layout.adapter_subject_item)
        addItemType(TYPE_LEVEL_LABEL, R.layout.adapter_subject_item)
        addItemType(TYPE_LEVEL_LABEL_MANAGE, R.layout.adapter_subject_label_manage)
        addItemType(TYPE_LEVEL_HIDE_LIST, R.layout.adapter_subject_item)

    }

    /**
     * The namespace is set before super so the management row binds against the new label list.
     */
    fun setNewData(data: MutableList<MultiItemEntity>?, namesPace: String) {
        this.namesPace = namesPace
        super.setNewData(data)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // Null items or holders are skipped without binding anything.
        if (item == null) return
        if (helper == null) return

        when (helper.itemViewType) {
            TYPE_LEVEL_FILTER_TITLE ->//渡科、标签
            {
                var mLevelItem = item as NewFilterItem
                helper.setText(R.id.tv_title, mLevelItem.labelBean?.tagName)
                helper.setImageResource(
                    R.id.iv_arrow,
                    when (mLevelItem.isExpanded) {
                        true -> R.drawable.label_manage_top
                        else -> R.drawable.label_manage_down
                    }
                )

            }
            TYPE_LEVEL_SUBJECT -> //科目
                {
                    var mLevelItem = item as NewFilterItem
                    helper.getView<TextView>(R.id.subject_name).run {
                        // Null content shows as empty text.
                        text = mLevelItem.filterItem?.content ?: ""
                        isSelected = selectItemPos == mLevelItem.position
                    }

                }

            TYPE_LEVEL_LABEL -> //标签
                {
                    var mLevelItem = item as NewFilterItem
                    helper.getView<TextView>(R.id.subject_name).run {
                        text = mLevelItem.labelBean?.tagName
                        // Compares against the position stored on the item, not the row's adapter
                        // index.
                        isSelected = selectItemPos == mLevelItem.position
                    }
                }

            TYPE_LEVEL_LABEL_MANAGE ->
                {
                    // Both buttons report through the adapter's child-click listener rather than
                    // handling clicks here.
                    helper.addOnClickListener(R.id.btn_manage_label)
                    helper.addOnClickListener(R.id.btn_add_label)
                    val labelList = LabelManageHelper.getLabelList(namesPace)
                    // Managing is disabled when the namespace has no labels, whether the list is
                    // null or empty.
                    helper.getView<View>(R.id.btn_manage_label).isEnabled =
                        labelList != null && labelList.isNotEmpty()
                }


            TYPE_LEVEL_HIDE_LIST -> //科目
                {
                    var mLevelItem = item as FilterItem
                    helper.getView<TextView>(R.id.subject_name).run {
                        text = mLevelItem.content ?: ""
                        // Unlike the other row types, these rows compare selectItemPos with their
                        // current adapter position.
                        isSelected = selectItemPos == helper.adapterPosition
                    }
                }
        }


    }

}
