/*
 * Shows the gallery grid: position 0 is a take-photo tile, and every other position is an image
 * loaded from disk, with a badge when it is flagged large. In normal mode, mSelectedImageList
 * holds the chosen paths in tap order; each row shows its 1-based place in that list, and once the
 * list reaches mMaxSelectedCount the unselected rows are disabled and covered. Selection changes
 * made through the select view or the full preview layout report the new count to the registered
 * IConfirmObserver, and the preview's confirm is forwarded as onConfirm. In isFromSimple mode the
 * badges are hidden and taps go to mImageClickListener.
 */
package com.xh.pictureprocess.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.signature.ObjectKey
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.R
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.SmartGlideUtil2
import com.xh.business_module.glide.transformat.RotateTransformation
import com.xh.common.util.BaseNoDoubleClickListener
import com.xh.common.util.ToastUtils
import com.xh.pictureprocess.bean.ImageGalleryBean
import com.xh.pictureprocess.weiget.PreviewGalleryImageLayout

import java.io.File

/**
 * 图库适配器
 */
class ImageGalleryAdapter(
    var isFromSimple: Boolean = false,
    data: MutableList<ImageGalleryBean>?,
) : BaseQuickAdapter<ImageGalleryBean, BaseViewHolder>(R.layout.image_gallery_item_layout, data) {

    /**
     * 选择的图片的集合
     */
    var mSelectedImageList = arrayListOf<String>()

    /**
     * Holds one observer, replaced on each registerConfirmObserver call; until then, count and
     * confirm notices are skipped.
     */
    private var mConfirmObserver: IConfirmObserver? = null

    /**
     * 最大可选数
     */
    var mMaxSelectedCount = 5

    /**
     * Receives the item and its adapter position for photo-tile taps, simple-mode taps and each
     * newly added selection.
     */
    var mImageClickListener: ((ImageGalleryBean, Int) -> Unit)? = null

    /**
     * 选择确认监听
     */
    interface IConfirmObserver {

        /**
         * 选择数量改变
         * @param num
         */
        fun onSelectNumChange(num: Int)

        /**
         * 确定
         *
         */
        fun onConfirm()
    }

    fun registerConfirmObserver(observer: IConfirmObserver) {
        this.mConfirmObserver = observer
    }

    override fun convert(helper: BaseViewHolder, item: ImageGalleryBean) {
        var imagePath = item.imagePath
        val flItem = helper.getView<ConstraintLayout>(R.id.image_gallery_item_fl)
        val vImageGallery = helper.getView<FrameLayout>(R.id.image_gallery_fl)
        val ivGalleryImage = helper.getView<ImageView>(R.id.image_gallery_image_view)
        val vSelected = helper.getView<View>(R.id.view_select)
        val tvSelected = helper.getView<TextView>(R.id.image_gallery_selected_tv)
        // Simple mode enables and uncovers every row, whatever the selection list holds.
        if (isFromSimple) {
            ivGalleryImage.isEnabled = true
            flItem.isEnabled = true
            vImageGallery.visibility = View.GONE
        } else {
            //判断是否为选中图片
            if (mSelectedImageList.contains(item.imagePath)) {
                // The badge is the list index plus one, so a path at index 2 shows "3"; removing a
                // path shifts the later indices, which is why changes refresh every row.
                tvSelected.text = (mSelectedImageList.indexOf(item.imagePath) + 1).toString()
                tvSelected.isSelected = true
                tvSelected.isEnabled = true
                ivGalleryImage.isEnabled = true
                flItem.isEnabled = true
                vImageGallery.visibility = View.GONE
            } else {
                tvSelected.isSelected = false
                tvSelected.text = ""
                //判断是否已选择了最大数量
                if (mSelectedImageList.size == mMaxSelectedCount) {
                    tvSelected.isEnabled = false
                    ivGalleryImage.isEnabled = false
                    flItem.isEnabled = false
                    vImageGallery.visibility = View.VISIBLE
                } else {
                    tvSelected.isEnabled = true
                    ivGalleryImage.isEnabled = true
                    flItem.isEnabled = true
                    vImageGallery.visibility = View.GONE
                }
            }
        }


        // Position 0 overrides the state set above: it is always enabled and uncovered, with its
        // badges hidden, so the selection limit never blocks the photo tile.
        if (helper.adapterPosition == 0) {
            ivGalleryImage.scaleType = ImageView.ScaleType.CENTER
            SmartGlideUtil.getInstance().loadImage(
                R.mipmap.image_take_photo_icon,
                ivGalleryImage
            )
            ivGalleryImage.setBackgroundResource(R.mipmap.image_take_photo_bg)
            tvSelected.visibility = View.GONE
            flItem.isEnabled = true
            ivGalleryImage.isEnabled = true
            vImageGallery.visibility = View.GONE
            helper.setVisible(R.id.tv_is_large_image, false)
        } else {

            val file = File(imagePath)
            // The cache signature joins the path with the file's last-modified time, so an image
            // changed at the same path is loaded again instead of served from the old cache entry.
            val signature = ObjectKey(imagePath + file.lastModified())
            SmartGlideUtil2.loadImageCenterCrop(
                imagePath,
                R.drawable.image_loading_icon,
                R.drawable.image_load_failed,
                signature,
                RotateTransformation(imagePath),
                ivGalleryImage
            )

            tvSelected.visibility = if (isFromSimple) View.GONE else View.VISIBLE
            // The large-image flag is recomputed and stored on the item on every bind.
            item.isLargeImage = SmartGlideUtil2.isLargeImage(imagePath)
            helper.setVisible(R.id.tv_is_large_image, item.isLargeImage == true)
        }

        vSelected.setOnClickListener(object : BaseNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (isFromSimple || helper.adapterPosition == 0) {
                    mImageClickListener?.invoke(item, helper.adapterPosition)
                } else {
                    //首先取反该操作
                    tvSelected.isSelected = !tvSelected.isSelected
                    if (tvSelected.isSelected) {  //是否为选择状态

                        if (mSelectedImageList.size == 6) {
                            ToastUtils.showShort("图片超过6张，暂不支持创建题型。")
                        }

                        //是否已经选择最大数量的图片
                        if (mSelectedImageList.size == mMaxSelectedCount) {
                            ToastUtils.showShort("最多可选" + mMaxSelectedCount + "张图片")
                            notifyItemChanged(helper.adapterPosition)
                            mConfirmObserver?.onSelectNumChange(mSelectedImageList.size)
                            return
                        }
                        //将选择的位置加入集合
                        mSelectedImageList.add(item.imagePath)
                        // Every row is refreshed because every badge number and enabled state can
                        // change.
                        notifyDataSetChanged()

                        mConfirmObserver?.onSelectNumChange(mSelectedImageList.size)
                        mImageClickListener?.invoke(item, helper.adapterPosition)
                    } else {

                        //从集合中移除
                        mSelectedImageList.remove(item.imagePath)
                        notifyDataSetChanged()

                        //刷新已选数量
                        mConfirmObserver?.onSelectNumChange(mSelectedImageList.size)
                    }
                }
            }
        })

        if (helper.adapterPosition == 0) { //拍照
            // The photo tile's image only forwards the tap.
            ivGalleryImage.setOnClickListener {
                mImageClickListener?.invoke(item, helper.adapterPosition)
            }
        } else {
            ivGalleryImage.setOnClickListener {
                if (isFromSimple) {
                    // Routes through the select view's listener, which in simple mode calls
                    // mImageClickListener.
                    vSelected.performClick()
                } else {
                    val galleryImageLayout =
                        PreviewGalleryImageLayout(ivGalleryImage.context)
                    // The preview gets the limit, all items, the current selection and the tapped
                    // position.
                    galleryImageLayout.setImagePathList(
                        mMaxSelectedCount,
                        data,
                        mSelectedImageList,
                        helper.adapterPosition
                    )
                        .show(object : PreviewGalleryImageLayout.IConfirmAddObserver {
                            override fun onSelectChange(
                                selectImagePathList: ArrayList<String>,
                            ) {
                                // The list reference is replaced by the preview's list, so later
                                // adds and removes act on that list.
                                mSelectedImageList = selectImagePathList
                                notifyDataSetChanged()
                                //刷新已选数量
                                mConfirmObserver?.onSelectNumChange(mSelectedImageList.size)

                            }

                            override fun onConfirm() {
                                mConfirmObserver?.onConfirm()
                            }

                        })
                }
            }
        }
    }
}
