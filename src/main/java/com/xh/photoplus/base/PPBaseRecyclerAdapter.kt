/*
 * Adapter base that keeps its own ArrayList copy of the items. Replace and clear change the list
 * and then redraw everything. Appends add to the end and notify only the inserted range. The
 * constructor loads the first collection without notifying.
 */
package com.xh.photoplus.base

import androidx.recyclerview.widget.RecyclerView
import com.xh.photoplus.log.PPLog

abstract class PPBaseRecyclerAdapter<V : Any, H : RecyclerView.ViewHolder>(list: Collection<V>? = null) :
    RecyclerView.Adapter<H>() {

    val dataList: ArrayList<V> = ArrayList()
    init {
        setDataList(list, false)
    }

    open fun setDataList(list: Collection<V>?) {
        setDataList(list, true)
    }

    fun clear() {
        dataList.clear()
        notifyDataSetChanged()
    }

    fun setDataList(list: Collection<V>?, isNotify: Boolean) {
        dataList.clear()
        if (!list.isNullOrEmpty()) {
            dataList.addAll(list)
        }
        if (isNotify) {
            notifyDataSetChanged()
        }
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun loadMore(value: V) {
        val size = dataList.size
        dataList.add(value)
        // The size read before the add is where the insert starts; with 3 items, one append
        // notifies range (3, 1).
        notifyItemRangeInserted(size, 1)
    }

    fun loadMoreList(list: Collection<V>?){
        if (list.isNullOrEmpty()) {
            PPLog.w("[PP]::", "上拉加载更多数据为空！")
            return
        }
        val size = dataList.size
        dataList.addAll(list)
        // With 3 items and 2 appended, this notifies range (3, 2).
        notifyItemRangeInserted(size, list.size)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Out-of-range positions return null instead of throwing.
     */
    fun getItem(position: Int) = if (position >= 0 && position < dataList.size) dataList[position] else null
}
