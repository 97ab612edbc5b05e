/*
 * Builds a horizontal strip of PDF page thumbnails with a seek bar and page labels above it, and
 * keeps them in step with a PDFView. setRecyclerViewAdapter must be called to bind a document: it
 * replaces the PreviewUtils renderer, sizes the seek bar to the page count, and installs the seek
 * bar listener and the adapter. Seek bar releases and thumbnail taps jump the PDFView and scroll
 * the strip, and a scroll listener stops bitmap loading during flings and rebinds the list when
 * scrolling stops. Page numbers are 1-based in curPage, the seek bar and the labels, but 0-based
 * for adapter positions and PDFView.jumpTo.
 */
package com.xh.pdf.papercorrect.weiget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.ppt_module.R
import com.github.barteksc.pdfviewer.PDFView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.pdf.utils.PreviewUtils
import com.xh.xhcore.common.util.DensityUtil

class PdfThumbRecyclerView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.layout_pdf_thumb_recycler_view, this)
        pdfSeekBar = findViewById(R.id.pdfSeekBar)
        mRecyclerViewThumb = findViewById(R.id.recycleView)
        mClSeekBar = findViewById(R.id.cl_seek_bar)
        tvNavInfo = findViewById(R.id.tv_page_num_preview_office_word)
        tvNavInfo2 = findViewById(R.id.tv_page_num_preview_office_word2)
        ivPdfThumb = findViewById(R.id.iv_pdf_thumb)

        // The selected state of ivPdfThumb serves as the open/closed flag, so each tap on the
        // second label toggles the strip.
        tvNavInfo2!!.setOnClickListener {
            startAnimEvent(!(ivPdfThumb?.isSelected ?: false))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        llBottom?.visibility = View.VISIBLE

        mRecyclerViewThumb?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerViewThumb?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only SETTLING counts as a fling; during a finger drag isFling is false, so
                // thumbnails still load. Reaching IDLE rebinds every item so pages skipped during
                // the fling get rendered.
                if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
                    isFling = true
                } else if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    isFling = false
                    myNotifyDataChange()
                } else {
                    isFling = false
                }
            }
        })
    }

    private var mRecyclerViewThumb: RecyclerView? = null

    private var tvNavInfo: TextView? = null
    private var tvNavInfo2: TextView? = null
    private var llBottom: View? = null


    //缩略图宽高，可配置的属性
    var thumbWidth = 0
    /**
     * Thumbnail width is 0 until initThumbItemWidthAndHeight runs; holders read both sizes when
     * they are created.
     */
    var thumbHeight = DensityUtil.dp2px(122f)

    /**
     * While true, onBindViewHolder draws no current-page highlight; myNotifyDataChange resets it
     * to false.
     */
    var isScroll = false

    private var mPdfPageCount = 0
    /**
     * 1-based page number; the highlighted adapter position is curPage - 1.
     */
    var curPage = 0

    private var previewUtils: PreviewUtils? = null

    /**
     * Set by the scroll listener; while true, bound items get a transparent placeholder instead of
     * a rendered page.
     */
    private var isFling = false

    private var ivPdfThumb: ImageView? = null
    private var mClSeekBar: ConstraintLayout? = null
    private var pdfSeekBar: SeekBar? = null

    /**
     * Slide distance for the strip, cached after the first non-zero measurement.
     */
    private var mOffsetHeight = 0

    /**
     * 展开/收起缩略图栏动画
     */
    fun startAnimEvent(isOpen: Boolean) {
        ivPdfThumb?.isSelected = isOpen
        //屏幕底栏高
        if (mOffsetHeight == 0) {
            // Heights are only known after layout, so this is measured lazily; if both are still 0
            // the check repeats on the next call. Example: a 150px list plus a 60px seek bar gives
            // 210, so opening animates topMargin from 0 to -210 and closing from -210 to 0.
            mOffsetHeight = (mRecyclerViewThumb?.height ?: 0) + (mClSeekBar?.height ?: 0)
        }

        startAnimator(
            //PDF是初始高度为0，展开就是-mOffsetHeight，反之亦然
            arrayOf(getMarginAnimator(if (isOpen) 0 else -mOffsetHeight, if (isOpen) -mOffsetHeight else 0))
        )
    }

    /**
     * 移动缩略图栏
     * @param initMarginBottom 缩略图列表初始的顶部外边距
     * @param newMarginBottom 缩略图列表目标的顶部外边距
     */
    private fun getMarginAnimator(initMarginBottom: Int, newMarginBottom: Int): ValueAnimator {
        // The animated value is written to the list's topMargin, and reassigning layoutParams on
        // each frame makes the view lay out again.
        val bottomAnimation = ValueAnimator.ofInt(initMarginBottom, newMarginBottom)
        bottomAnimation.addUpdateListener {
            val newMargin: Int = it.animatedValue as Int
            mRecyclerViewThumb?.let { recyclerView ->
                val params = recyclerView.layoutParams as? MarginLayoutParams
                params?.topMargin = newMargin
                recyclerView.layoutParams = params
            }
        }
        return bottomAnimation
    }

    /**
     * Runs every given animator together with one duration and interpolator; onEndRun fires only
     * on normal end, not on cancel.
     */
    private fun startAnimator(
        items: Array<ValueAnimator>,
        duration: Long = 400L,
        onEndRun: () -> Unit = {}
    ) {
        /**
         * 创建动画
         */
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = AccelerateDecelerateInterpolator() // 表示开始和结束慢，中间加速
        animatorSet.duration = duration
        animatorSet.playTogether(*items)//同时开始多个动画
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                onEndRun()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        //开启动画
        animatorSet.start()
    }

    fun scrollToPosition(position: Int) {
        mRecyclerViewThumb?.scrollToPosition(position)
    }

    fun updatePageText(pageText: String) {
        tvNavInfo?.text = pageText
        tvNavInfo2?.text = pageText
    }

    fun onPageChange(curPage: Int, pageText: String) {
        updatePageText(pageText)
        pdfSeekBar?.progress = curPage
        mRecyclerViewThumb?.scrollToPosition(curPage)
    }

    /**
     * 根据当前设置的高度和宽高比计算缩略图的宽度
     */
    fun initThumbItemWidthAndHeight(ratio: Float) {
        // Example: ratio 0.7 with thumbHeight 366px gives thumbWidth 256. Call this before the
        // adapter creates holders, because existing holders keep the size they were built with.
        thumbWidth = (ratio * thumbHeight).toInt()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the renderer's resources once the view leaves the window.
        previewUtils?.clear()
    }

    fun myNotifyDataChange() {
        isScroll = false
        // A full rebind refreshes both the highlight and the thumbnails of every visible item.
        mRecyclerViewThumb?.adapter?.notifyDataSetChanged()
    }

    private inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var ivImage: ImageView
        lateinit var tvIndex: TextView

        init {
            ivImage = itemView.findViewById(R.id.ivImage)
            tvIndex = itemView.findViewById(R.id.tvIndex)
            // Sizes the image once per holder, so every recycled item uses the width and height
            // current at creation.
            ivImage.layoutParams.height = thumbHeight
            ivImage.layoutParams.width = thumbWidth
            ivImage.layoutParams = ivImage.layoutParams
        }
    }

    fun setRecyclerViewAdapter(
        loadPath: String?,
        pdfView: PDFView?,
        onPageChangeCallBack: (page: Int) -> Unit
    ) {
        // The previous renderer is shut down before a new one is made for this document.
        previewUtils?.shutdownNow()
        previewUtils = PreviewUtils(loadPath, pdfView)

        mPdfPageCount = pdfView?.pageCount ?: 0
        // Progress holds a 1-based page number, so max equals the page count.
        pdfSeekBar?.max = mPdfPageCount
        pdfSeekBar?.progress = curPage

        //没有超出屏幕，就不可以点击
        if (mPdfPageCount * (thumbWidth + DensityUtil.dp2px(10f)) < SimpleCommonUtils.getRealWidth()) {
            pdfSeekBar?.isEnabled = false
        }

        pdfSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Last progress chosen by the user; seeded on touch start so a tap without a drag
            // still jumps to the current value.
            var mProgress = 0
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    mProgress = progress
                    // Progress 3 of 10 shows "3/10" and scrolls the strip to index 2; the PDFView
                    // itself only moves on release.
                    val s = progress.toString() + "/" + mPdfPageCount

                    tvNavInfo?.text = s
                    tvNavInfo2?.text = s
                    mRecyclerViewThumb?.scrollToPosition(progress - 1)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                pdfView?.stopFling()
                // The PDFView jumps once per drag, at release, using the 0-based index.
                pdfView?.jumpTo(mProgress - 1)
                mRecyclerViewThumb?.scrollToPosition(mProgress - 1)
                myNotifyDataChange()
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mProgress = seekBar.progress
            }
        })

        mRecyclerViewThumb?.adapter = object : RecyclerView.Adapter<Holder>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): Holder {
                val itemView =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_pdf_thumbnail, parent, false)

                val holder = Holder(itemView)
                holder.itemView.setOnClickListener {
                    pdfView?.stopFling()
                    // Position is read at click time rather than captured at bind, so it matches
                    // the item's current place in the adapter.
                    val position1 = holder.adapterPosition
                    pdfView?.jumpTo(position1)
                    // The seek bar is 1-based, so index 2 sets progress 3.
                    pdfSeekBar?.progress = position1 + 1
                    mRecyclerViewThumb?.scrollToPosition(position1)
                    myNotifyDataChange()
                    // The callback receives the 0-based page index.
                    onPageChangeCallBack(position1)
                    myNotifyDataChange()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }

                return holder
            }

            override fun onBindViewHolder(
                h: Holder,
                position: Int
            ) {
                // Without isScroll, the item at curPage - 1 gets the highlight colour, e.g.
                // curPage 4 highlights position 3; every other item is reset to transparent
                // because views are recycled.
                if (isScroll) {
                    h.itemView.setBackgroundColor(0)
                } else {
                    if (curPage - 1 == position) {
                        h.itemView.setBackgroundColor(-0xba7003) //-12218371
                    } else {
                        h.itemView.setBackgroundColor(0)
                    }
                }

                if (!isFling) {
                    // Bitmaps are rendered only when not flinging; skipped items are filled in by
                    // the rebind that follows the IDLE state.
                    previewUtils?.loadBitmapFromPdf(h.ivImage, position, 122)
                } else {
                    h.ivImage.setImageResource(R.color.color_transparent)
                }

                // Shows the 1-based page number.
                h.tvIndex.text = (position + 1).toString()
            }

            override fun getItemCount(): Int {
                return mPdfPageCount
            }
        }
        // Brings the current page into view and binds all items with the new adapter state.
        mRecyclerViewThumb?.scrollToPosition(curPage - 1)
        myNotifyDataChange()
    }
}
