/*
 * Shows a list of photo Uris in a RecyclerView with two modes chosen by isShowSpace. In editing
 * mode each row gets side margins, a delete button and up/down arrows, and tapping the row invokes
 * onItemClickListener. Otherwise the image fills the row and every control is hidden. Bind decodes
 * the bitmap through PPImageHelper and wires click handlers that edit the base adapter's dataList.
 * A delete refreshes the whole list and calls onNoDataListener once it is empty; a swap refreshes
 * only the two rows involved.
 */
package com.xh.photoplus.camera.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.xh.photoplus.R
import com.xh.photoplus.base.PPBaseRecyclerAdapter
import com.xh.photoplus.ext.gone
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.ext.showView
import com.xh.photoplus.ext.visible
import com.xh.photoplus.helper.PPImageHelper
import com.xh.photoplus.log.PPLog
import com.xh.xhcore.common.util.DensityUtil

/**
 * 拍照多张适配器
 */
class PPMultiPicAdapter(
    list: List<Uri> = emptyList(),
    private val isShowSpace: Boolean = true,
    private val onItemClickListener: ((Uri, pos: Int) -> Unit)? = null,
    private val onNoDataListener: (() -> Unit)? = null
) : PPBaseRecyclerAdapter<Uri, PPMultiPicAdapter.MultiPictureViewHolder>(list) {

    companion object {
        /**
         * Horizontal image margin used in editing mode, converted from 66 dp to pixels once and
         * shared by all rows.
         */
        val MARGIN66 = DensityUtil.dp2px(66f)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MultiPictureViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.pp_item_multi_picture, parent, false)
    )

    override fun onBindViewHolder(holder: MultiPictureViewHolder, position: Int) {
        // If getItem yields null for this position, the row is left untouched. The bitmap is
        // decoded synchronously on every bind.
        getItem(position)?.also { uri ->
            val bitmap = PPImageHelper.getBitmap(holder.cameraImg.context, uri)
            holder.cameraImg.setImageBitmap(bitmap)

            if (isShowSpace) {
                handleCameraImgMargin(holder, MARGIN66)
                handleSwapArrowVisible(holder)
                holder.deleteImg.visible()
                // These lambdas capture the bind-time position. They stay valid because each
                // delete or swap notifies the affected rows, which rebinds them with their new
                // positions.
                holder.deleteImg.onClick { handleImgDelete(position) }
                holder.itemView.onClick { onItemClickListener?.invoke(uri, position) }
                // On row 0 the top arrow would ask for index -1, and on the last row the bottom
                // arrow would ask for index itemCount. swapImage rejects both, and
                // handleSwapArrowVisible hides those arrows.
                holder.topSwap.onClick { swapImage(position - 1, position) }
                holder.bottomSwap.onClick { swapImage(position, position + 1) }
            } else {
                handleCameraImgMargin(holder, 0)
                holder.topSwap.gone()
                holder.bottomSwap.gone()
                holder.deleteImg.gone()
            }
        }
    }

    private fun handleImgDelete(position: Int) {
        dataList.removeAt(position)
        // A full refresh is needed because every later row shifts up by one. Rebinding updates
        // their captured positions and which rows count as first or last.
        notifyDataSetChanged()

        if (dataList.isEmpty()) {
            // This runs after the refresh, so the listener sees an adapter that is already empty.
            onNoDataListener?.invoke()
        }
    }

    private fun handleCameraImgMargin(holder: MultiPictureViewHolder, marginValue: Int) {
        holder.cameraImg.apply {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            if (lp.leftMargin != MARGIN66 || lp.rightMargin != MARGIN66) {
                lp.leftMargin = marginValue
                lp.rightMargin = marginValue
                layoutParams = lp
            }
        }
    }

    private fun handleSwapArrowVisible(holder: MultiPictureViewHolder) {
        // The first branch is checked first, so a single item matches 0, not itemCount - 1.
        // Example with 3 items: row 0 shows only the down arrow, row 1 shows both, and row 2 shows
        // only the up arrow. With 1 item, both arrows depend on itemCount != 1, which is false.
        when (holder.adapterPosition) {
            0 -> {
                holder.topSwap.gone()
                holder.bottomSwap.showView(itemCount != 1)
            }
            itemCount - 1 -> {
                holder.topSwap.visible()
                holder.bottomSwap.gone()
            }
            else -> {
                holder.topSwap.visible()
                holder.bottomSwap.visible()
            }
        }
    }

    private fun swapImage(index1: Int, index2: Int) {
        val count = itemCount
        // For example, a count of 3 with swapImage(2, 3) fails this check and is only logged.
        if (index1 in 0 until count && index2 in 0 until count) {
            val item1 = getItem(index1) ?: return
            val item2 = getItem(index2) ?: return

            dataList[index1] = item2
            dataList[index2] = item1
            // Only the two swapped rows are rebound, which also refreshes the positions their
            // click handlers capture.
            notifyItemChanged(index1)
            notifyItemChanged(index2)
        } else {
            PPLog.w("[PP]::", "无效交换索引！$index1，$index2")
        }
    }

    inner class MultiPictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val topSwap: ImageView = itemView.findViewById(R.id.topSwap)
        val bottomSwap: ImageView = itemView.findViewById(R.id.bottomSwap)
        val cameraImg: ImageView = itemView.findViewById(R.id.cameraImg)
        val deleteImg: ImageView = itemView.findViewById(R.id.deleteImg)
    }
}
