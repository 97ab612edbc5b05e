/*
 * A full-screen overlay that lets the user page through gallery images, select or deselect each
 * one up to a limit, and confirm. The constructor inflates one of two layouts depending on
 * ScreenConfig.isBigScreen, binds the views, and hooks a ViewPager2 whose page changes update
 * currPosition and refresh the index text, the large-image tag and the select toggle.
 * setImagePathList must be called before any page refresh or click, because it fills the lateinit
 * lists. show attaches the view to the current activity's content view. Selection changes edit the
 * caller's list in place and are reported through IConfirmAddObserver.
 */
package com.xh.pictureprocess.weiget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.base.AppManager
import com.xh.common.base.BaseActivity
import com.xh.common.base.ScreenConfig
import com.xh.common.util.Utils
import com.xh.common.widget.ScaleImageView
import com.xh.picture_process.R
import com.xh.pictureprocess.bean.ImageGalleryBean

import frame.utils.ViewUtil

class PreviewGalleryImageLayout : ConstraintLayout, View.OnClickListener {
    private var btnBack: ImageView? = null
    private var llSelectState: LinearLayout? = null
    private var ivSelectState: ImageView? = null
    private var tvSelectState: TextView? = null
    private var btnConfirmPreview: TextView? = null
    private var viewpager: ViewPager2? = null
    private var tvIndex: TextView? = null
    private var tvLargeImageTag: TextView? = null

    /**
     * This is an index into totalImagePathList, which is shifted one place from the caller's list.
     */
    private var currPosition = 0
    /**
     * Selecting stops at this count. It stays 5 until setImagePathList overrides it.
     */
    private var maxSelectedCount = 5
    /**
     * This is the caller's own list, not a copy, so add and remove change it directly.
     */
    private lateinit var selectImagePathList: ArrayList<String>
    private lateinit var totalImagePathList: ArrayList<ImageGalleryBean>
    private lateinit var previewImageAdapter: PreviewImageAdapter
    private var confirmAddObserver: IConfirmAddObserver? = null

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        -1
    ) {
    }

    /**
     * When this is reached from the two-argument constructor, defStyleAttr is -1.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Big screens use the float layout. initSelectState also skips reassigning layout params
        // on big screens.
        val layout = if (ScreenConfig.isBigScreen()) {
            R.layout.layout_preview_gallery_image_layout_float
        } else {
            R.layout.layout_preview_gallery_image_layout
        }
        val contentView = LayoutInflater.from(context).inflate(layout, this)
        btnBack = contentView.findViewById<View>(R.id.btn_back_preview_gallery_image) as ImageView
        llSelectState =
            contentView.findViewById<View>(R.id.ll_select_state_preview_gallery_image) as LinearLayout
        ivSelectState =
            contentView.findViewById<View>(R.id.iv_select_state_preview_gallery_image) as ImageView
        tvSelectState =
            contentView.findViewById<View>(R.id.tv_select_state_preview_gallery_image) as TextView
        btnConfirmPreview =
            contentView.findViewById<View>(R.id.btn_confirm_preview_gallery_image) as TextView
        viewpager = contentView.findViewById<View>(R.id.view_pager_preview_gallery_image) as ViewPager2
        tvIndex = contentView.findViewById<View>(R.id.tv_index) as TextView
        tvLargeImageTag = contentView.findViewById(R.id.tv_is_large_image)
        btnBack!!.setOnClickListener(this)
        llSelectState!!.setOnClickListener(this)
        btnConfirmPreview!!.setOnClickListener(this)
        previewImageAdapter = PreviewImageAdapter(null)
        viewpager!!.adapter = previewImageAdapter
        // Keeps currPosition and the labels in step with swipes.
        viewpager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currPosition = position
                initCurrImageInfo()
            }
        })
    }

    fun setImagePathList(
        maxSelectedCount: Int,
        imagePathList: MutableList<ImageGalleryBean>,
        selectImagePathList: ArrayList<String>,
        currPosition: Int
    ): PreviewGalleryImageLayout {
        // The first source item is skipped, and the incoming position is lowered by one to match.
        // For example, with source [A,B,C,D] and currPosition 2, the list becomes [B,C,D] and the
        // index becomes 1, which is C, the same item as source index 2.
        totalImagePathList = arrayListOf()
        imagePathList.forEachIndexed { index, imageGalleryBean ->
            if (index != 0) {
                this.totalImagePathList.add(imageGalleryBean)
            }
        }
        this.currPosition = currPosition - 1
        this.maxSelectedCount = maxSelectedCount
        this.selectImagePathList = selectImagePathList
        previewImageAdapter.setNewData(totalImagePathList)
        // Jumps to the start item without animation.
        viewpager?.setCurrentItem(this.currPosition, false)
        // Refreshes the labels for the start item directly instead of relying on the page
        // callback.
        initCurrImageInfo()
        return this
    }

    fun show(confirmAddObserver: IConfirmAddObserver) {
        this.confirmAddObserver = confirmAddObserver
        // Adds the overlay to the current activity's content view at ViewUtil level HIGH_3. Its
        // tag is set to TAG.
        val activity: BaseActivity<*, *> = AppManager.getAppManager().currentActivity()
        tag = TAG
        val contentView = activity.contentView as ViewGroup
        ViewUtil.addView(
            contentView,
            this,
            ViewUtil.ViewLevel.HIGH_3
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Back only detaches the view. The observer is not notified.
            R.id.btn_back_preview_gallery_image -> {
                ViewUtil.removeFromParent(this)
            }
            R.id.ll_select_state_preview_gallery_image -> {
                // The new state is the inverse of the icon's current state. The toggle is disabled
                // for unselected images once the limit is reached, so this path cannot push the
                // count past maxSelectedCount.
                val isSelect = !(ivSelectState?.isSelected ?: false)
                initSelectState(isSelect)
                selectChange(isSelect, totalImagePathList[currPosition])
            }
            R.id.btn_confirm_preview_gallery_image -> {
                confirmAddObserver?.onConfirm()
            }
        }
        // Reports every click to the analytics helper, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun selectChange(isSelect: Boolean, imageGalleryBean: ImageGalleryBean) {
        if (isSelect) {
            selectImagePathList.add(imageGalleryBean.imagePath)
        } else {
            selectImagePathList.remove(imageGalleryBean.imagePath)
        }
        setConfirmPreviewText()
        // Passes the same list instance the caller supplied.
        confirmAddObserver?.onSelectChange(selectImagePathList)
    }

    private fun initCurrImageInfo() {
        Log.d(TAG, "initCurrImageInfo: 当前 currPosition=$currPosition")
        // Reads both lateinit lists, so it fails if setImagePathList has not run.
        val currImage = totalImagePathList[currPosition]
        tvIndex?.text = "${currPosition + 1}/${totalImagePathList.size}"
        // A null isLargeImage counts as not large. INVISIBLE keeps the tag's space in the layout.
        tvLargeImageTag?.visibility = if (currImage.isLargeImage == true) VISIBLE else INVISIBLE
        setConfirmPreviewText()
        if (selectImagePathList.contains(currImage.imagePath)) {
            ivSelectState?.isSelected = true
            // An already selected image stays toggleable so it can always be deselected, even at
            // the limit.
            llSelectState?.isEnabled = true
            initSelectState(true)
        } else {
            ivSelectState?.isSelected = false
            // Example: with maxSelectedCount 5 and 5 paths selected, an unselected image's toggle
            // is disabled. With 4 paths selected, it stays enabled.
            llSelectState?.isEnabled = selectImagePathList.size < maxSelectedCount
            initSelectState(false)
        }
    }

    private fun setConfirmPreviewText() {
        // For example, 3 selected out of 5 shows "确定 3/5".
        btnConfirmPreview?.text = "确定 ${selectImagePathList.size}/$maxSelectedCount"
    }

    /**
     * Sets the label and resizes the toggle. Selected uses width dp_102 with a dp_7 text margin,
     * and unselected uses dp_111 with dp_5.
     */
    private fun initSelectState(isSelect: Boolean) {
        ivSelectState?.isSelected = isSelect
        val params = llSelectState?.layoutParams
        val layoutParams: ViewGroup.MarginLayoutParams? =
            tvSelectState?.layoutParams as ViewGroup.MarginLayoutParams?
        if (isSelect) {
            tvSelectState?.text = "选中"
            params?.width = Utils.getDimension(R.dimen.dp_102)
            layoutParams?.leftMargin = Utils.getDimension(R.dimen.dp_7)
        } else {
            tvSelectState?.text = "未选中"
            params?.width = Utils.getDimension(R.dimen.dp_111)
            layoutParams?.leftMargin = Utils.getDimension(R.dimen.dp_5)
        }
        // On big screens the new sizes go into the existing params objects but are not reassigned,
        // so no new layout pass is requested here.
        if (!ScreenConfig.isBigScreen()) {
            llSelectState?.layoutParams = params
            tvSelectState?.layoutParams = layoutParams
        }
    }

    /**
     * BaseMultiItemQuickAdapter picks the layout from each item's type. Type 0 loads the image
     * through SmartGlideUtil into a plain ImageView, and type 1 shows it in a ScaleImageView.
     * Other types are left unbound.
     */
    inner class PreviewImageAdapter(data: MutableList<ImageGalleryBean>?)
        : BaseMultiItemQuickAdapter<ImageGalleryBean, BaseViewHolder>(data) {
        init {
            addItemType(0, R.layout.layout_item_preview_image)
            addItemType(1, R.layout.layout_item_preview_large_image)
        }

        override fun convert(helper: BaseViewHolder?, item: ImageGalleryBean?) {
            when (helper?.itemViewType) {
                0 -> {
                    SmartGlideUtil.getInstance().loadImage(
                        item?.imagePath,
                        helper.getView<ImageView>(R.id.iv_preview_gallery_image)
                    )
                }
                1 -> {
                    scaleImageView(helper.getView(R.id.scale_image_view), item?.imagePath)
                }
            }
        }

        /**
         * 加载大图
         */
        private fun scaleImageView(scaleImageView: ScaleImageView, imagePath: String?) {
            // A null or empty path leaves the view as it is. This check is what keeps the `!!`
            // below from throwing.
            if (TextUtils.isEmpty(imagePath)) {
                return
            }
            // The image is scaled against the width from SimpleCommonUtils.getRealWidth.
            scaleImageView.setImage(imagePath!!, SimpleCommonUtils.getRealWidth())
        }
    }

    /**
     * Callback for show. onSelectChange fires after each toggle with the updated list, and
     * onConfirm fires when the confirm button is tapped.
     */
    interface IConfirmAddObserver {
        fun onSelectChange(selectImagePathList: ArrayList<String>)
        fun onConfirm()
    }

    companion object {
        const val TAG = "PreviewGalleryImageLayout"
    }
}
