/*
 * Shows a full-screen image preview overlay that pages through image paths in a ViewPager2 and
 * lets the user add the current image to, or remove it from, a selection capped at a maximum
 * count. Callers first call setImagePathList to load the images, the selection and the start page,
 * then show to attach the layout to the current activity and register an observer. After that,
 * each page change or select toggle refreshes the page counter, the toggle's look and the confirm
 * button count. Each toggle also reports the updated selection to the observer.
 */
package com.xh.pdf.papercorrect.weiget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.base.AppManager
import com.xh.common.base.ScreenConfig
import com.xh.common.log.HLog
import com.xh.common.util.Utils
import com.xh.common.widget.ScaleImageView
import frame.utils.ViewUtil

class PreviewPagerGalleryImageLayout : ConstraintLayout, View.OnClickListener {
    private var btnBack: ImageView? = null
    private var llSelectState: LinearLayout? = null
    private var ivSelectState: ImageView? = null
    private var tvSelectState: TextView? = null
    private var btnConfirmPreview: TextView? = null

    private var viewpager: ViewPager2? = null

    private var tvIndex: TextView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {

        // The big-screen layout is a different resource, and initSelectState skips reapplying its
        // width and margin changes on big screens.
        var layoutId = if (ScreenConfig.isBigScreen()) {
            R.layout.layout_preview_gallery_image_layout_float
        } else {
            R.layout.layout_preview_gallery_image_layout

        }
        val inflate = LayoutInflater.from(context).inflate(layoutId, this)
        btnBack = inflate.findViewById(R.id.btn_back_preview_gallery_image)
        llSelectState = inflate.findViewById(R.id.ll_select_state_preview_gallery_image)
        ivSelectState = inflate.findViewById(R.id.iv_select_state_preview_gallery_image)
        tvSelectState = inflate.findViewById(R.id.tv_select_state_preview_gallery_image)
        btnConfirmPreview = inflate.findViewById(R.id.btn_confirm_preview_gallery_image)

        viewpager = inflate.findViewById(R.id.view_pager_preview_gallery_image)

        tvIndex = inflate.findViewById(R.id.tv_index)

        btnBack!!.setOnClickListener(this)
        llSelectState!!.setOnClickListener(this)
        btnConfirmPreview!!.setOnClickListener(this)

        // The adapter starts empty; setImagePathList supplies the paths later.
        previewImageAdapter = PreviewImageAdapter(null)
        viewpager!!.adapter = previewImageAdapter
        viewpager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Reads the lateinit lists through initCurrImageInfo, so no page may be selected
                // before setImagePathList has run.
                currPosition = position
                initCurrImageInfo()
            }
        })

    }

    /**
     * Holds the input paths without the skipped first entry, so its indices are one less than the
     * caller's.
     */
    private lateinit var totalImagePathList: ArrayList<String>
    /**
     * The caller's own list, kept by reference: toggles change it in place, and the observer
     * receives the same instance.
     */
    private lateinit var selectImagePathList: ArrayList<String>
    private var currPosition = 0
    private var maxSelectedCount = 0

    fun setImagePathList(
        maxSelectedCount: Int,
        imagePathList: List<String>,
        selectImagePathList: ArrayList<String>,
        currPosition: Int
    ): PreviewPagerGalleryImageLayout {
        totalImagePathList = ArrayList()
        //跳过第一项
        imagePathList.forEachIndexed { index, imagePath ->
            if (index != 0) {
                totalImagePathList.add(imagePath)
            }
        }

        // Converts the caller's index into the trimmed list, e.g. original index 3 becomes 2. The
        // caller's index must therefore be between 1 and imagePathList.size - 1.
        this.currPosition = currPosition - 1
        this.maxSelectedCount = maxSelectedCount
        // Assigned before setCurrentItem, because that call can fire onPageSelected, which reads
        // this list.
        this.selectImagePathList = selectImagePathList
        previewImageAdapter.setNewData(totalImagePathList)
        viewpager?.setCurrentItem(this.currPosition, false)
        // Called directly as well, since setCurrentItem to the page already shown may not fire
        // onPageSelected.
        initCurrImageInfo()
        return this
    }

    private var mConfirmObserver: IConfirmObserver? = null

    fun show(confirmObserver: IConfirmObserver) {
        this.mConfirmObserver = confirmObserver
        val currentActivity = AppManager.getAppManager().currentActivity()
        // Tags the overlay so it can be found by TAG once it is in the activity's content view.
        tag = TAG
        ViewUtil.addView(
            currentActivity.contentView as ViewGroup,
            this,
            ViewUtil.ViewLevel.HIGH_3
        )
    }

    private lateinit var previewImageAdapter: PreviewImageAdapter

    inner class PreviewImageAdapter(data: MutableList<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_item_preview_image, data) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            // View type 0 loads through SmartGlideUtil into a plain ImageView, type 1 goes to a
            // ScaleImageView, and any other type binds nothing.
            when (helper?.itemViewType) {
                0 -> {
                    val ivPreviewGalleryImage =
                        helper.getView<ImageView>(R.id.iv_preview_gallery_image)
                    SmartGlideUtil.getInstance().loadImage(item, ivPreviewGalleryImage)
                }
                1 -> {
                    val scaleImageView: ScaleImageView =
                        helper.getView(R.id.scale_image_view)
                    scaleImageView(scaleImageView, item)
                }
            }

        }

        private fun scaleImageView(scaleImageView: ScaleImageView, imagePath: String?) {
            if (TextUtils.isEmpty(imagePath)) {
                return
            }

            scaleImageView.setImage(
                imagePath!!,
                SimpleCommonUtils.getRealWidth()
            )
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back_preview_gallery_image -> {
                // Back only detaches the overlay; the selection list keeps any toggles already
                // made.
                ViewUtil.removeFromParent(this)

            }
            R.id.ll_select_state_preview_gallery_image -> {
                // The new state is the opposite of the icon's current selected flag, which
                // initCurrImageInfo keeps in step with whether the current path is in the
                // selection.
                val currSelectState = !(ivSelectState?.isSelected ?: false)
                initSelectState(currSelectState)
                selectChange(currSelectState, totalImagePathList[currPosition])
            }
            R.id.btn_confirm_preview_gallery_image -> {
                // Confirm notifies the observer but leaves the overlay attached.
                mConfirmObserver?.onConfirm()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun selectChange(
        isSelect: Boolean,
        imagePath: String
    ) {

        if (isSelect) {
            // No duplicate check here; a path is added only when the toggle was off, i.e. when it
            // was not already in the list.
            selectImagePathList.add(imagePath)
        } else {
            selectImagePathList.remove(imagePath)
        }

        setConfirmPreviewText()
        mConfirmObserver?.onSelectChange(selectImagePathList)

    }

    /**
     * Runs on every page change and after loading. It sets the 1-based counter, e.g. "2/5" for
     * currPosition 1 of 5 images, and sets the toggle from whether the current path is selected.
     */
    private fun initCurrImageInfo() {
        HLog.d(TAG, "initCurrImageInfo: 当前 currPosition=$currPosition");
        val currImagePath = totalImagePathList[currPosition]

        tvIndex?.let {
            it.text = "${currPosition + 1}/${totalImagePathList.size}"
        }

        setConfirmPreviewText()
        if (selectImagePathList.contains(currImagePath)) {
            ivSelectState?.isSelected = true
            llSelectState?.isEnabled = true
            initSelectState(true)
        } else {
            ivSelectState?.isSelected = false
            // An unselected image can be toggled only while room remains. With a maximum of 9 and
            // 9 selected, the toggle is disabled, but selected images can still be unselected.
            llSelectState?.isEnabled = selectImagePathList.size < maxSelectedCount
            initSelectState(false)
        }

    }


    private fun setConfirmPreviewText() {
        btnConfirmPreview?.let {
            // Shows the selected count against the maximum, e.g. 3 of 9 reads "确定 3/9".
            it.text = "确定 ${selectImagePathList.size}/$maxSelectedCount"
        }
    }


    /**
     * Switches the toggle's label and sets a container width and label margin for each state,
     * taken from the dp_102/dp_7 and dp_111/dp_5 dimension resources.
     */
    private fun initSelectState(isSelect: Boolean) {
        ivSelectState?.isSelected = isSelect

        val layoutParams = llSelectState?.layoutParams
        //确定 marginLeft 间隔
        val marginLayoutParams = tvSelectState?.layoutParams as MarginLayoutParams?
        if (isSelect) {
            tvSelectState?.text = "选中"

            layoutParams?.width = Utils.getDimension(R.dimen.dp_102)
            marginLayoutParams?.leftMargin = Utils.getDimension(R.dimen.dp_7)
        } else {
            tvSelectState?.text = "未选中"
            layoutParams?.width = Utils.getDimension(R.dimen.dp_111)
            marginLayoutParams?.leftMargin = Utils.getDimension(R.dimen.dp_5)
        }
        // Reassigning the params makes the views lay out again; on big screens the params objects
        // are changed but not set back.
        if (!ScreenConfig.isBigScreen()){
            llSelectState?.layoutParams = layoutParams
            tvSelectState?.layoutParams = marginLayoutParams
        }


    }


    /**
     * onConfirm fires on the confirm button; onSelectChange fires after each toggle and receives
     * the shared selection list.
     */
    interface IConfirmObserver {
        fun onConfirm()

        fun onSelectChange(selectImagePathList: ArrayList<String>)
    }


    companion object {
        const val TAG = "PreviewGalleryImageLayout"
    }
}
