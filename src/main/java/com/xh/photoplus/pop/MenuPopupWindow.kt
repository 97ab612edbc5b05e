/*
 * Shows menu items in a popup built on BasePopupWindow. Once the popup view exists, a RecyclerView
 * is filled through MenuPopAdapter. A click runs the item's own onClick and then dismisses the
 * popup, and dismissal calls the optional listener. Subclasses can supply a decoration by
 * overriding getItemDecoration.
 */
package com.xh.photoplus.pop

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.photoplus.R

open class MenuPopupWindow<T : MenuPopupWindow.MenuItem>(context: Context, val list: List<T>, private val onDismissListener: (() -> Unit)? = null) :
    BasePopupWindow(context) {

    init {
        setMLayoutId(R.layout.pp_pop_layout_menu)
    }

    interface MenuItem {
        fun getShowText(): String
        fun isSelect(): Boolean
        fun onClick()
    }

    /**
     * A ready-made item that holds its text, its selected flag and an optional click action. When
     * the action is null, a click does nothing.
     */
    data class MenuItemSimple(val name: String, val selectVal: Boolean, val click: (() -> Unit)? = null) : MenuItem {
        override fun getShowText(): String {
            return name
        }

        override fun isSelect(): Boolean {
            return selectVal
        }

        override fun onClick() {
            click?.invoke()
        }
    }

    override fun onPopupWindowViewCreated(contentView: View) {
        super.onPopupWindowViewCreated(contentView)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        getItemDecoration(context)?.also { recyclerView.addItemDecoration(it) }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = MenuPopAdapter(list) {
            it.onClick()
            // The item's action runs before dismiss is called.
            dismiss()
        }
    }

    override fun onPopupWindowDismiss() {
        super.onPopupWindowDismiss()
        onDismissListener?.invoke()
    }

    protected open fun getItemDecoration(context: Context): RecyclerView.ItemDecoration? {
        return null
    }
}
