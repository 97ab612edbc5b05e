/*
 * Supplies BaseMenuPopupCommon's adapter as an inner BaseQuickAdapter whose row layout is the
 * subclass's initAdapterLayout() and whose rows hand non-null items to onAdapterConvert.
 */
package com.xh.comm.weiget

import android.content.Context
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class BaseMenuPopup<T>(c: Context, v: View) : BaseMenuPopupCommon<T>(c, v) {

    protected abstract fun initAdapterLayout(): Int

    override fun initAdapter(): BaseQuickAdapter<T, BaseViewHolder> {
        // Created with no data; rows arrive later through setData.
        return BaseMoreAdapter(null)
    }

    inner class BaseMoreAdapter(data: List<T>?) :
        BaseQuickAdapter<T, BaseViewHolder>(initAdapterLayout(), data) {
        override fun convert(helper: BaseViewHolder?, item: T?) {
            item ?: return
            helper?.let {
                onAdapterConvert(it, item)
            }
        }
    }
}
