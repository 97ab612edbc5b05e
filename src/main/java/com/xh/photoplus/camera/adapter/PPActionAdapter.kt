/*
 * Binds a list of actions to text buttons and keeps an on/off flag per action in a map built from
 * the constructor's list, all starting off. Full binds set the icon, label, colour and click
 * handler. notifyItemSelected and resetAllActionState change flags and post a Boolean payload, and
 * the payload bind then refreshes only the label, colour and selected state. Callers read the
 * state back with isTargetActionSelected.
 */
package com.xh.photoplus.camera.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xh.photoplus.PPAction
import com.xh.photoplus.R
import com.xh.photoplus.base.PPBaseRecyclerAdapter
import com.xh.photoplus.bean.PPActionData
import com.xh.photoplus.ext.onClick

internal class PPActionAdapter(
    actions: List<PPActionData> = emptyList(),
    private val itemClickListener: ((position: Int, data: PPActionData, actionTv: TextView) -> Unit)? = null
) :
    PPBaseRecyclerAdapter<PPActionData, PPActionAdapter.ActionHolder>(actions) {

    /**
     * Keys come only from the list passed to the constructor and keep its order; duplicate actions
     * share one entry.
     */
    private val actionSelectedMap by lazy {
        LinkedHashMap<PPAction, Boolean>(actions.size).also { map ->
            actions.forEach {
                map[it.action] = false
            }
        }
    }


    class ActionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgActionTv: TextView = itemView.findViewById(R.id.imgActionTv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionHolder {
        return ActionHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pp_item_img_action, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ActionHolder, position: Int) {
        getItem(position)?.let { itemData ->
            val action = itemData.action
            // Items whose action has no key in the map are left unbound.
            val isSelected = actionSelectedMap[action] ?: return

            holder.imgActionTv.let { actionTv ->
                actionTv.setCompoundDrawablesWithIntrinsicBounds(0, action.icRes, 0, 0)
                updateAction(actionTv, action, isSelected)

                actionTv.onClick {
                    // position is captured at bind time, so the callback gets the index this
                    // holder had when it was last fully bound.
                    itemClickListener?.invoke(position, itemData, actionTv)
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: ActionHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isNotEmpty()) {
            val params = payloads[0]
            // Only the first payload is read, and a non-Boolean one leaves the holder as it is;
            // the icon and click handler stay from the last full bind.
            if (params is Boolean) {
                val itemData = getItem(position) ?: return
                val action: PPAction = itemData.action
                val isSelected = payloads[0] as Boolean
                updateAction(holder.imgActionTv, action, isSelected)
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * 更新指定Action的按钮
     * @param actionTv TextView
     * @param action PPAction
     * @param isSelected Boolean
     */
    private fun updateAction(actionTv: TextView, action: PPAction, isSelected: Boolean) {
        actionTv.text = if (isSelected) {
            action.selStr
        } else {
            action.norStr
        }

        actionTv.setTextColor(
            if (isSelected)
                action.selTextColor
            else
                action.norTextColor
        )
        actionTv.isSelected = isSelected
    }

    /**
     * 通知指定的方法状态是否被开启了, 仅针对于重复可开关的Action
     * @param isSelected Boolean
     */
    fun notifyItemSelected(ppAction: PPAction, isSelected: Boolean) {
        var position: Int? = null
        // There is no early exit, so if an action appears more than once the last matching index
        // wins; when none matches, the map is left unchanged.
        dataList.forEachIndexed { index, ppActionData ->
            if (ppAction == ppActionData.action) position = index
        }
        position?.let {
            actionSelectedMap[ppAction] = isSelected
            // Passing isSelected as the payload routes the refresh through the partial bind above.
            notifyItemChanged(it, isSelected)
        }
    }

    /**
     * 重置所有Action的选中状态
     */
    fun resetAllActionState() {
        actionSelectedMap.forEach {
            actionSelectedMap[it.key] = false
        }
        // Every row gets the false payload, so each one refreshes through the partial bind.
        notifyItemRangeChanged(0, dataList.size, false)
    }

    /**
     * Actions missing from the map count as not selected.
     */
    fun isTargetActionSelected(action: PPAction) = actionSelectedMap[action] == true

    fun getPPActionData(action: PPAction) = dataList.firstOrNull { it.action == action }
}
