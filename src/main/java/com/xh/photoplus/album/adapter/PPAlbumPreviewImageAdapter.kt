/*
 * Shows a strip of thumbnails in which exactly one item, at curSelectedIndex, is highlighted as
 * current. Building the adapter reports item 0 to onImageClick right away. A tap moves the
 * highlight with Boolean payload updates, so only the highlight view is refreshed and the image is
 * not reloaded. onDeleteSelected removes the current item and moves the selection back to index 0.
 */
package com.xh.photoplus.album.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.xh.photoplus.R
import com.xh.photoplus.album.entity.LocalMedia
import com.xh.photoplus.album.utils.SdkVersionUtils
import com.xh.photoplus.base.PPBaseRecyclerAdapter
import com.xh.photoplus.ext.onClick
import java.io.File

class PPAlbumPreviewImageAdapter constructor(
        imageList: ArrayList<LocalMedia>,
        private val onImageClick: ((position: Int, localMedia: LocalMedia) -> Unit)? = null,
) : PPBaseRecyclerAdapter<LocalMedia, PPAlbumPreviewImageAdapter.AlbumPreviewImageHolder>(imageList) {

    /**
     * An index into dataList that marks the current item.
     */
    private var curSelectedIndex = 0

    /**
     * When getItem gives null for index 0, no initial callback is made.
     */
    init {
        getItem(curSelectedIndex)?.run {
            onImageClick?.invoke(curSelectedIndex, this)
        }
    }

    fun getCurSelectedIndex(): Int {
        return curSelectedIndex
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumPreviewImageHolder {
        return AlbumPreviewImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.pp_album_item_preview_image, parent, false))
    }

    /**
     * A non-empty payload means only the highlight changed, so the image request is skipped.
     */
    override fun onBindViewHolder(holder: AlbumPreviewImageHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the Boolean payloads sent by the tap handler are handled; any other payload
            // leaves the row as it is.
            if (payloads[0] !is Boolean) {
                return
            }
            val isSelected = payloads[0] as Boolean
            holder.albumPreviewImageSelectView.isSelected = isSelected
        }
    }

    override fun onBindViewHolder(holder: AlbumPreviewImageHolder, position: Int) {
        val data = getItem(position) ?: return

        holder.albumPreviewImageSelectView.isSelected = curSelectedIndex == position

        val imageRequest = ImageRequest.Builder(holder.albumPreviewImageIv.context)
                .data(if (SdkVersionUtils.isQ()) data.path else File(data.realPath))
                .target(holder.albumPreviewImageIv)
                .apply {
                    size(152, 152)
                    placeholder(R.drawable.pp_shape_rec_dcdcdc)
                    error(R.drawable.pp_ic_xh)
                }
                .build()
        val imageLoader = Coil.imageLoader(holder.albumPreviewImageIv.context)
        imageLoader.enqueue(imageRequest)

        holder.itemView.onClick {
            // Tapping the item that is already current does nothing.
            if (curSelectedIndex == position) {
                return@onClick
            }

            val oldSelectedIndex = curSelectedIndex
            // adapterPosition is read at tap time, so the index stays correct even if rows have
            // shifted since the bind.
            curSelectedIndex = holder.adapterPosition
            onImageClick?.invoke(curSelectedIndex, data)

            // The new row gets true and the old row gets false, and both go through the payload
            // branch above.
            notifyItemChanged(curSelectedIndex, true)
            notifyItemChanged(oldSelectedIndex, false)
        }
    }

    /**
     * Expects dataList to be non-empty; removeAt throws if curSelectedIndex is out of range. The
     * callback gets the removed index and whether the list is now empty, before the selection is
     * reset. For example, with 3 items and index 2 current, 2 items remain and the selection moves
     * to 0.
     */
    fun onDeleteSelected(callback: ((deleteIndex: Int, isEmptyData: Boolean) -> Unit)? = null) {
        val deleteIndex = curSelectedIndex
        dataList.removeAt(curSelectedIndex)
        notifyItemRemoved(deleteIndex)

        callback?.invoke(deleteIndex, dataList.isEmpty())

        if (dataList.isNotEmpty()) {
            curSelectedIndex = 0
            getItem(curSelectedIndex)?.let {
                onImageClick?.invoke(curSelectedIndex, it)
            }

            // Every remaining row is rebound, because positions have shifted and the positions
            // captured in click listeners would be stale.
            notifyItemRangeChanged(0, dataList.size)
        }
    }

    /**
     * The highlight view shows the current item through its isSelected state.
     */
    open class AlbumPreviewImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val albumPreviewImageIv: ImageView = itemView.findViewById(R.id.albumPreviewImageIv)
        val albumPreviewImageSelectView: View = itemView.findViewById(R.id.albumPreviewImageSelectView)
    }

}
