/*
 * Shows the album grid, with a camera tile always at index 0 followed by the media items, and
 * keeps a multi-selection. ofCameraList puts one shared camera placeholder in front of every list
 * it is given, and getItemViewType tells the camera tile apart by its mime type. Tapping the
 * camera tile reports its position. Tapping an image flips its isChecked flag and adds it to or
 * removes it from selectedList, up to the count set in the PhotoPlus config. After each change the
 * live selected list is passed to onImageSelectListener. setDataList clears the whole selection
 * before it swaps the data.
 */
package com.xh.photoplus.album.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.R
import com.xh.photoplus.album.config.PictureMimeType
import com.xh.photoplus.album.entity.LocalMedia
import com.xh.photoplus.album.utils.SdkVersionUtils
import com.xh.photoplus.base.PPBaseRecyclerAdapter
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.util.PPToastUtils
import java.io.File

class PPAlbumImageAdapter constructor(
        imageList: List<LocalMedia>,
        private val onCameraClick: ((position: Int) -> Unit)? = null,
        internal val onImageSelectListener: ((selectedImageList: ArrayList<LocalMedia>) -> Unit)? = null
) :
        PPBaseRecyclerAdapter<LocalMedia, PPAlbumImageAdapter.AlbumBaseHolder>(ofCameraList(imageList)) {

    companion object {
        //数据类型
        private const val ITEM_TYPE_CAMERA = 0//照片/视频
        private const val ITEM_TYPE_IMAGE = 1//图片

        /**
         * One lazily built placeholder with an empty path and the camera mime type, shared by
         * every list this adapter builds.
         */
        private val cameraLocalMedia: LocalMedia by lazy { LocalMedia.generateLocalMedia("", PictureMimeType.ofCamera()) }

        /**
         * For example, three images give a four-item list with the camera at index 0. A null or
         * empty input gives a list holding only the camera.
         */
        private fun ofCameraList(imageList: Collection<LocalMedia>?): ArrayList<LocalMedia> {
            val cameraList: ArrayList<LocalMedia> = ArrayList()
            cameraList.add(cameraLocalMedia)
            if (!imageList.isNullOrEmpty()) {
                cameraList.addAll(imageList)
            }
            return cameraList
        }

    }

    /**
     * Holds the same LocalMedia objects as the data list, in tap order. selectedImageList and the
     * listener hand out this list itself, so callers see later changes to it.
     */
    private val selectedList: ArrayList<LocalMedia> by lazy { ArrayList() }

    fun selectedImageList(): ArrayList<LocalMedia> {
        return selectedList
    }

    /**
     * Items are unchecked before the clear, so media passed in again do not show as checked. The
     * listener then gets an empty list to reset its state.
     */
    override fun setDataList(list: Collection<LocalMedia>?) {
        selectedList.forEach {
            it.isChecked = false
        }
        selectedList.clear()
        onImageSelectListener?.invoke(selectedList)

        super.setDataList(ofCameraList(list))
    }

    override fun getItemViewType(position: Int): Int {
        // A null item makes the comparison false, so it gets the image type.
        return when (getItem(position)?.mimeType == PictureMimeType.ofCamera()) {
            true -> ITEM_TYPE_CAMERA
            else -> ITEM_TYPE_IMAGE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumBaseHolder {
        return when (viewType) {
            ITEM_TYPE_CAMERA -> {
                AlbumCameraHolder(LayoutInflater.from(parent.context).inflate(R.layout.pp_album_item_camera, parent, false))
            }
            else -> {
                AlbumImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.pp_album_item_image, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: AlbumBaseHolder, position: Int) {
        when (holder) {
            is AlbumCameraHolder -> {
                onBindCameraViewHolder(holder, position)
            }
            is AlbumImageHolder -> {
                onBindImageViewHolder(holder, position)
            }
            else -> {
                PPLog.e("PPAlbumImageAdapter", "未知类型错误！");
            }
        }
    }

    private fun onBindCameraViewHolder(holder: AlbumCameraHolder, position: Int) {
        holder.albumImageIv.setImageResource(R.drawable.pp_ic_album_camera)

        // The camera tile reports the position it was bound at.
        holder.itemView.onClick {
            onCameraClick?.invoke(position)
        }
    }

    private fun onBindImageViewHolder(holder: AlbumImageHolder, position: Int) {
        val data = getItem(position) ?: return
        // From Android Q on, the image loads from path; below that, from a File built from
        // realPath. Either way it is decoded at 270x270.
        val imageRequest = ImageRequest.Builder(holder.albumImageIv.context)
                .data(if (SdkVersionUtils.isQ()) data.path else File(data.realPath))
                .size(270, 270)
                .placeholder(R.drawable.pp_shape_rec_dcdcdc)
                .error(R.drawable.pp_ic_xh)
                .target(holder.albumImageIv)
                .build()
        val imageLoader = Coil.imageLoader(holder.albumImageIv.context)
        imageLoader.enqueue(imageRequest)

        // Recycled holders must show the check state of the item now bound, not of the one bound
        // before.
        holder.albumSelectIv.isSelected = data.isChecked
        holder.albumCoverView.isSelected = data.isChecked

        holder.itemView.onClick {
            // With no config, the tap is ignored and the selection stays as it is.
            val ppConfig = PhotoPlus.ppConfig() ?: return@onClick

            var isSelected = !data.isChecked
            if (isSelected) {
                // The limit is checked only when selecting; deselecting is always allowed. With a
                // limit of 9 and 9 already picked, a tenth tap shows the toast and changes
                // nothing.
                if (selectedList.size >= ppConfig.albumSelectNum()) {
                    PPToastUtils.showShort("最多可选择 ${ppConfig.albumSelectNum()} 张图片")
                    return@onClick
                }
                selectedList.add(data)
            } else {
                selectedList.remove(data)
            }

            data.isChecked = isSelected
            holder.albumSelectIv.isSelected = data.isChecked
            holder.albumCoverView.isSelected = data.isChecked

            onImageSelectListener?.invoke(selectedList)
        }
    }

    /**
     * Both the camera layout and the image layout must contain albumImageIv.
     */
    open class AlbumBaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val albumImageIv: ImageView = itemView.findViewById(R.id.albumImageIv)
    }

    class AlbumCameraHolder(itemView: View) : AlbumBaseHolder(itemView)

    /**
     * Selection is shown through isSelected on both the mark and the cover view.
     */
    class AlbumImageHolder(itemView: View) : AlbumBaseHolder(itemView) {
        val albumSelectIv: ImageView = itemView.findViewById(R.id.albumSelectIv)
        val albumCoverView: View = itemView.findViewById(R.id.albumCoverView)
    }

}
