/*
 * Full-screen overlay that pages through picture answers in a ViewPager2 with a page indicator.
 * show() attaches it to the current activity's content view and remove() detaches it.
 * setImagePathList fills the adapter. In teacher mode the delete and add buttons edit that list
 * and report it through removePicture and confirmAddPicture. mIsShowing makes remove() detach and
 * notify only when show() has run since the last removal.
 */
package com.xh.pdf.doc.document.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.base.AppManager
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.widget.IndicatorView
import com.xh.common.widget.ScaleImageView
import frame.utils.ViewUtil

class ImageAnswerLayout : ConstraintLayout {
    companion object {
        const val TAG: String = "PictureAnswerLayout"
        /**
         * Cap on pictures: the add button is enabled only while fewer than this many are loaded.
         */
        const val PICTURE_ANSWER_MAX_SIZE = 5
    }

    private var mClContent: ConstraintLayout? = null
    private var mViewPager2: ViewPager2? = null
    private var mBtnDeletePicture: ImageView? = null
    private var mBtnAddPicture: ImageView? = null
    private var mIndicator: IndicatorView? = null
    private var pictureAdapter: PictureAnswerAdapter? = null
    /**
     * Set by show() and cleared by remove(); remove() does nothing while this is false.
     */
    var mIsShowing = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val parseView = LayoutInflater.from(context).inflate(R.layout.layout_image_answer_layout, this)
        mClContent = parseView.findViewById(R.id.cl_content)
        mViewPager2 = parseView.findViewById(R.id.view_pager2)
        mBtnDeletePicture = parseView.findViewById(R.id.btn_delete_picture)
        mBtnAddPicture = parseView.findViewById(R.id.btn_add_picture)
        mIndicator = parseView.findViewById(R.id.indicator_container)

        // Tapping the content area dismisses the overlay.
        mClContent!!.setOnClickListener {
            remove()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mBtnDeletePicture!!.setOnClickListener {
            // A tap rejected by the quick-click check is still tracked but changes nothing.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }

            // The current page and its bean are read before removal, so removePicture receives the
            // deleted item together with the list that remains.
            val currentItem = mViewPager2!!.currentItem
            val item = pictureAdapter?.getItem(currentItem)
            pictureAdapter?.remove(currentItem)
            val list = pictureAdapter?.data
            removePicture?.invoke(item!!, list)

            // With pictures left, the indicator is resized and pointed at the page the pager now
            // shows; deleting the last picture closes the overlay.
            if (!list.isNullOrEmpty()) {
                mIndicator?.setTotalCount(pictureAdapter?.data?.size ?: 0)
                mIndicator?.setSelectedIndex(mViewPager2!!.currentItem)
            } else {
                remove()
            }
            // Adding is re-enabled after any deletion.
            mBtnAddPicture?.isEnabled = true
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mBtnAddPicture!!.setOnClickListener {
            // Hands over the current list, or an empty one when there is no adapter, then closes
            // the overlay.
            confirmAddPicture?.invoke(pictureAdapter?.data ?: arrayListOf())
            remove()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // The adapter starts empty; setImagePathList supplies the data later.
        pictureAdapter = PictureAnswerAdapter(null)
        mIndicator!!.setTotalCount(0)
        mViewPager2!!.adapter = pictureAdapter
        // Keeps the indicator in step with swipes.
        mViewPager2!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mIndicator?.setSelectedIndex(position)
            }
        })
    }

    fun setImagePathList(imagePathList: MutableList<ImageAnswerBean>): ImageAnswerLayout {
        // Pictures display in ascending index order from a sorted copy, so indices 3, 1, 2 show as
        // 1, 2, 3. Four items leave adding enabled, while five disable it.
        val asMutableList = imagePathList.sortedBy { it.index }.toMutableList()
        pictureAdapter?.setNewData(asMutableList)
        mBtnAddPicture?.isEnabled = imagePathList.size < PICTURE_ANSWER_MAX_SIZE
        mIndicator?.setTotalCount(imagePathList.size)
        return this
    }

    fun show(isTeacher: Boolean) {
        // Editing controls appear only for teachers; other users can only browse.
        mBtnAddPicture?.visibility = if (isTeacher) View.VISIBLE else View.GONE
        mBtnDeletePicture?.visibility = if (isTeacher) View.VISIBLE else View.GONE
        val currentActivity = AppManager.getAppManager().currentActivity()
        // The view is tagged with TAG, then added at level HIGH_3 of the current activity's
        // content view.
        setTag(TAG)
        ViewUtil.addView(
            currentActivity.contentView as ViewGroup,
            this,
            ViewUtil.ViewLevel.HIGH_3
        )
        mIsShowing = true
        mOnShowOrHideLayoutObserver?.invoke(true)
    }

    fun remove() {
        if (mIsShowing) {
            ViewUtil.removeFromParent(this)
            mIsShowing = false
            mOnShowOrHideLayoutObserver?.invoke(false)
        }
    }

    /**
     * Receives true from show() and false from remove().
     */
    var mOnShowOrHideLayoutObserver: ((Boolean) -> Unit)? = null
    var removePicture: ((ImageAnswerBean,List<ImageAnswerBean>?) -> Unit)? = null
    var confirmAddPicture: ((List<ImageAnswerBean>) -> Unit)? = null

    inner class PictureAnswerAdapter(data: MutableList<ImageAnswerBean>?) :
        BaseQuickAdapter<ImageAnswerBean, BaseViewHolder>(
            R.layout.layout_item_preview_large_image,
            data
        ) {
        override fun convert(helper: BaseViewHolder?, item: ImageAnswerBean?) {
            if (helper != null) {
                val scaleImageView: ScaleImageView = helper.getView(R.id.scale_image_view)
                // Each page loads the local path, not onlineUrl, scaled to
                // SimpleCommonUtils.getRealWidth().
                scaleImageView.setImage(item!!.localPath, SimpleCommonUtils.getRealWidth())
            }
        }

    }

}
