/*
 * A horizontal strip that shows screenshot thumbnails in a collapsible list beside a count button.
 * setData feeds the adapter, updates the count and hides the strip when there is nothing to show.
 * The count button flips expandState, whose setter switches the list's visibility and the arrow
 * icon. Tapping a thumbnail opens a CropDetailLayout over the current activity with the adapter's
 * full list and the tapped position.
 */
package com.xh.pdf.papercorrect.weiget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.common.base.AppManager
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.ScreenShot
import com.xh.pdf.papercorrect.util.thumbnail
import com.xh.photoplus.ext.onClick
import com.xh.xhcore.common.util.DensityUtil
import frame.utils.ViewUtil

class AnswerCropListLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        private const val TAG = "AnswerCropListLayout"
    }

    /**
     * These lazy lookups work only after init has inflated layout_crop_list into this view, and
     * init does that before any of them is first read.
     */
    val rv by lazy {
        findViewById<RecyclerView>(R.id.rv)
    }

    val tvCount by lazy {
        findViewById<TextView>(R.id.tv_crop_count)
    }

    val clCount by lazy {
        findViewById<ConstraintLayout>(R.id.cl_crop_count)
    }

    val ivArray by lazy {
        findViewById<ImageView>(R.id.iv_array)
    }

    /**
     * Lets setData expand the list automatically only for the first non-empty data set; later
     * updates keep whatever state the user chose.
     */
    var isFirst = true

    /**
     * The setter doesn't run for the initial false, so until the first assignment the list's
     * visibility and arrow come from the layout file; collapsing uses INVISIBLE, so the list keeps
     * its space.
     */
    var expandState = false
        set(value) {
            field = value
            if (value) {
                rv.visibility = VISIBLE
                ivArray.setBackgroundResource(R.drawable.ic_crop_list_left)
            } else {
                rv.visibility = INVISIBLE
                ivArray.setBackgroundResource(R.drawable.ic_crop_list_right)
            }
        }

    val imgAdapter by lazy {
        ImageAdapter()
    }

    fun setData(it: List<ScreenShot>) {
        imgAdapter.setNewData(it)
        // Example: three screenshots set the count to "3" and show the strip; an empty list clears
        // the count and removes the strip with GONE, leaving isFirst untouched so the next
        // non-empty list still expands.
        if (!it.isNullOrEmpty()) {
            tvCount.text = it.size.toString()
            visibility = View.VISIBLE
            if (isFirst) {
                expandState = true
                isFirst = false
            }
        } else {
            tvCount.text = ""
            visibility = View.GONE
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_crop_list, this)
        orientation = HORIZONTAL
        val layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        rv.layoutManager = layoutManager
        rv.adapter = imgAdapter
        // Adds a transparent divider of size 4 between thumbnails, so it serves only as spacing.
        rv.addItemDecoration(
            RecyclerViewDivider.Builder(context).setOrientation(
                0
            ).setStyle(3)
                .setColor(Color.TRANSPARENT).setSize(4f).build()
        )
        clCount.background =
            OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.shape_crop_list_btn_shadow, 0.3f)
        clCount.onClick { _ ->
            expandState = !expandState
        }
        // Taps are dropped when there is no network or when they follow another click too quickly;
        // otherwise the detail view gets the adapter's whole list together with the tapped index.
        imgAdapter.setOnItemClickListener { _, _, position ->
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            val layout =
                CropDetailLayout(context)
            layout.setData(imgAdapter.data)
            layout.setIndex(position)
            ViewUtil.addView(
                AppManager.getAppManager()
                    .currentActivity().contentView as ViewGroup,
                layout,
                ViewUtil.ViewLevel.HIGH_2
            )
        }
    }

    class ImageAdapter :
        BaseQuickAdapter<ScreenShot, BaseViewHolder>(R.layout.item_crop_img) {
        /**
         * Requests a 72dp-square thumbnail, converted to pixels, through the thumbnail URL
         * extension and center-crops it into the item's image view.
         */
        override fun convert(helper: BaseViewHolder, item: ScreenShot) {
            val imgView = helper.getView<ImageView>(R.id.iv_img)
            Glide.with(helper.itemView.context)
                .load(item.url.thumbnail(h = DensityUtil.dp2px(72f), w = DensityUtil.dp2px(72f)))
                .placeholder(com.xh.business_module.R.drawable.item_image_loading)
                .centerCrop()
                .into(imgView)
        }

    }

}
