/*
 * Keeps one label list per namespace in process-wide state and notifies a single optional listener
 * whenever a list is replaced. Readers and writers select the list with the INameSpace constants.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.label.manager

import com.xh.responsebean.LabelBean

/**
 * 标签管理帮助类 不设置自动置空 UI界面使用后需手动释放
 */

object LabelManageHelper {

    /**
     * The lists start empty, so getLabelList returns an empty list rather than null for a known
     * namespace before anything is set.
     */
    private var classLabelList: MutableList<LabelBean> = mutableListOf()
    private var taskLabelList: MutableList<LabelBean> = mutableListOf()
    private var noteLabelList: MutableList<LabelBean> = mutableListOf()

    /**
     * Only one listener is held; assigning a new one replaces the previous one.
     */
    var mLabelListChange: ((nameSpace: String, labelList: MutableList<LabelBean>) -> Unit)? = null
    fun getLabelList(
        nameSpace: String
    ): MutableList<LabelBean>? {
        // Any string other than the three INameSpace values returns null.
        return when (nameSpace) {
            INameSpace.CLASSROOM -> {
                classLabelList
            }
            INameSpace.MATERIAL -> {
                taskLabelList
            }
            INameSpace.NOTE -> {
                noteLabelList
            }
            else -> {
                null
            }
        }
    }

    fun setLabelList(
        nameSpace: String, labelList: MutableList<LabelBean>
    ) {
        // The caller's list object itself is stored, not a copy, so later changes to it show
        // through getLabelList.
        when (nameSpace) {
            INameSpace.CLASSROOM -> {
                classLabelList = labelList
            }
            INameSpace.MATERIAL -> {
                taskLabelList = labelList
            }
            INameSpace.NOTE -> {
                noteLabelList = labelList
            }
        }
        // The listener fires even for an unknown namespace, where nothing was stored.
        mLabelListChange?.invoke(nameSpace, labelList)
    }
}
