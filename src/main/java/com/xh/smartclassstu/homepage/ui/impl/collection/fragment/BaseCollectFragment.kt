package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import com.xh.common.base.BaseFragment
import com.xh.responsebean.LabelBean
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * 收藏逻辑通用abstract
 *
 */
abstract class BaseCollectFragment<V, T : XhBasePresenter<V>> : BaseFragment<V, T>() {

    /**
     * 设置下方列表距离底部margin
     */
    abstract fun setRecyclerViewMarginBottom(isOpen: Boolean)

    /**
     * 设置全选状态
     */
    abstract fun setAllSelectStatus(isChecked: Boolean)

    /**
     * 显示隐藏备注
     */
    open fun showHideNote(isShowHideNote: Boolean){

    }

    /**
     * 设置置顶或取消置顶
     */
    abstract fun onSetTopOrCancelClick(isSetTop: Boolean)

    /**
     * 设置标签
     */
    abstract fun onSetLabelClick(labelBean: LabelBean?)

    /**
     * 取消收藏
     */
    abstract fun onCancelCollectedClick()

    /**
     * 取消编辑模式
     */
    abstract fun cancelEditMode()

    /**
     * 根据学科获取标签列表
     */
    abstract fun queryLabelList()

    /**
     * 设置学科code或标签id
     */
    abstract fun setSubjectCodeOrLabelId(subjectCode: Int, labelId: String)

    /**
     * 重置列表
     */
    abstract fun resetList()
}
