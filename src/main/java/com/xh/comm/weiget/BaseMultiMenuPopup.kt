/*
 * Shows a popup menu whose list rows use several layouts, picked by each item's MultiItemEntity
 * type. The subclass supplies a map from type to layout, and the inner adapter registers that map
 * when it is built. Row binding is passed to onAdapterConvert.
 */
package com.xh.comm.weiget

import android.content.Context
import android.util.ArrayMap
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class BaseMultiMenuPopup<T : MultiItemEntity>(c: Context, v: View) :
    BaseMenuPopupCommon<T>(c, v) {


    override fun initAdapter(): BaseQuickAdapter<T, BaseViewHolder> {
        return BaseMoreAdapter(null)
    }

    /**
     * Keys are item types and values are layout resource ids. The map is read once, when the
     * adapter is constructed.
     */
    abstract fun initAdapterLayout(): ArrayMap<Int, Int>

    inner class BaseMoreAdapter(data: List<T>?) : BaseMultiItemQuickAdapter<T, BaseViewHolder>(data) {


        init {
            val arrayMap = initAdapterLayout()
            for (i in 0 until arrayMap.size) {
                val type = arrayMap.keyAt(i)
                val layoutId = arrayMap.valueAt(i)
                type.let {
                    layoutId.let { it1 ->
                        addItemType(
                            it,
                            it1
                        )
                    }
                }
            }
        }

        // Nothing is bound when the item or the holder is null.
        override fun convert(helper: BaseViewHolder?, item: T?) {
            if (item == null) {
                return
            }
            helper?.let {
                onAdapterConvert(it, item)
            }
        }

    }
}
