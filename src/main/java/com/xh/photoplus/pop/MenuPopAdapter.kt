/*
 * Binds menu items to RecyclerView rows. Each row shows the item's text, shows whether it is
 * selected through the view's selected state, and passes clicks to an optional listener along with
 * that item.
 */
package com.xh.photoplus.pop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xh.photoplus.R
import com.xh.photoplus.base.PPBaseRecyclerAdapter
import com.xh.photoplus.ext.onClick

class MenuPopAdapter<V : MenuPopupWindow.MenuItem>(list: List<V>, private val onClickListener: ((V) -> Unit)? = null) :
    PPBaseRecyclerAdapter<V, MenuPopAdapter.PopViewHolder>(list) {

    class PopViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvItem: TextView = view.findViewById(R.id.tv_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopViewHolder {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without attaching it here.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pp_pop_item_menu_def, parent, false)
        return PopViewHolder(view)
    }

    override fun onBindViewHolder(holder: PopViewHolder, position: Int) {
        // A null item leaves the row unchanged.
        val data = getItem(position) ?: return
        holder.tvItem.text = data.getShowText()
        holder.tvItem.isSelected = data.isSelect()
        // The listener is set again on each bind, so a recycled row calls back with its current
        // item.
        holder.itemView.onClick { onClickListener?.invoke(data) }
    }
}
