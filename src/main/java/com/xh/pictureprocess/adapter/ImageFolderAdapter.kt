/*
 * Binds each image folder to a list row that shows its first image, its folder name and its image
 * count, and marks the row whose position matches the stored selected index. Tapping the check
 * icon or the row stores that position and passes the folder's name and image path list to
 * mOnImageFolderClick. The stored index starts at 0, so the first row is marked until another is
 * chosen. Marks change only when rows are rebound, because the adapter makes no notify call
 * itself.
 */
package com.xh.pictureprocess.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.R
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.common.util.BaseNoDoubleClickListener
import com.xh.pictureprocess.bean.ImageFolderInfo

class ImageFolderAdapter(data: MutableList<ImageFolderInfo>?) :
    BaseQuickAdapter<ImageFolderInfo, BaseViewHolder>(
        R.layout.image_gallery_folder_item_layout,
        data
    ) {

    //被单击的选项卡
    private var mSelectedIndex = 0

    //相册文件夹点击
    var mOnImageFolderClick: ((String, MutableList<String>?) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: ImageFolderInfo) {
        val imageView = helper.getView<ImageView>(R.id.image_folder_image_view)
        val itemRl = helper.getView<RelativeLayout>(R.id.image_folder_item_rl)
        val selectCheckIv = helper.getView<ImageView>(R.id.set_answer_check_iv)

        SmartGlideUtil.getInstance()
            .loadImage(
                item.firstImagePath,
                R.drawable.image_loading_icon,
                R.drawable.image_load_failed,
                imageView
            )

        helper.setText(R.id.image_folder_folder_name_tv, item.folderName)
            .setText(R.id.image_folder_image_num_tv, item.imageCount.toString() + "")

        // Compared at bind time, so only rebinding moves the check mark.
        selectCheckIv.isSelected = helper.adapterPosition == mSelectedIndex
        selectCheckIv.setOnClickListener(object : BaseNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // The position is read when the tap happens, not when the row was bound.
                mSelectedIndex = helper.adapterPosition
                mOnImageFolderClick?.invoke(item.folderName, item.localImageList)
            }
        })

        //itemView点击
        itemRl.setOnClickListener(object : BaseNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                mSelectedIndex = helper.adapterPosition
                mOnImageFolderClick?.invoke(item.folderName, item.localImageList)
            }
        })

    }
}
