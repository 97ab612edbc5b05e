/*
 * Shows two overlays on an activity: a list of students' quick-write submissions with
 * pull-to-refresh, and a lower panel where a background image sits under a read-only handwriting
 * view that replays one student's strokes. show() inflates both views, attaches them to the
 * activity's content view, asks the caller for the first page through onRefreshNewDataListener,
 * and starts the background load. The caller then supplies pages through addStuQuickWriteList,
 * ends loading with setRefresh, and draws strokes with showDetailInfo, usually after
 * onItemClickListener fires. The loaded background's pixel size is kept in imageWidth/imageHeight
 * and later sets the stroke scale. show() must run before the other public methods, since views
 * exist only after initView and several are dereferenced with !!.
 */
package com.xh.business_module.classrecord.layout

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.R
import com.xh.business_module.classrecord.bean.ClassRecordBean
import com.xh.business_module.classrecord.bean.ClassRecordQuickWriteDetail
import com.xh.business_module.classrecord.helper.FitScreenTransformation
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.comm.utils.SimpleHandWritingViewHelper
import com.xh.comm.weiget.SyncHandWritingView
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.util.XHScreenUtil
import frame.utils.ViewUtil
import java.util.ArrayList

/**
 * 互动快写记录类型 view展示
 */
class QuickWriteViewLayout {

    companion object {
        const val TAG = "QuickWriteViewLayout"
    }

    private var contentView: View? = null
    private var tvSubmitCount: TextView? = null
    private var ivClose: ImageView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var stuContentView: View? = null
    private var mImgContent: FrameLayout? = null
    private var ivBackground: ImageView? = null
    private var handWritingViewStu: SyncHandWritingView? = null

    /**
     * Called with currentMaxIndex when data is requested. The loading lock it sets is released
     * only by setRefresh.
     */
    var onRefreshNewDataListener: ((index: Int) -> Unit)? = null
    var onItemClickListener: ((position: Int, detail: ClassRecordQuickWriteDetail) -> Unit)? = null
    var onCloseClickListener: (() -> Unit)? = null

    private val mAdapter: ClassRecordQuickWriteAdapter by lazy {
        ClassRecordQuickWriteAdapter(null)
    }

    /**
     * Both stay 0 until the background bitmap loads; while 0, showDetailInfo scales against screen
     * size instead.
     */
    private var imageWidth = 0
    private var imageHeight = 0

    // 当前列表数据最大的index
    private var currentMaxIndex = 0

    /**
     * Views are inflated with a null parent, so show() assigns their layout params before adding
     * them.
     */
    private fun initView() {
        contentView = LayoutInflater.from(Utils.getContext())
            .inflate(R.layout.class_record_quick_write_list_layout, null)
        stuContentView = LayoutInflater.from(Utils.getContext()).inflate(
            R.layout.class_record_quick_write_strokes_layout,
            null
        )
        tvSubmitCount = contentView?.findViewById(R.id.tvSubmitCount)
        ivClose = contentView?.findViewById(R.id.ivClose)
        refreshLayout = contentView?.findViewById(R.id.refreshLayout)
        recyclerView = contentView?.findViewById(R.id.recyclerView)
        mImgContent = stuContentView?.findViewById(R.id.fl_class_record_container)
        ivBackground =
            stuContentView?.findViewById(R.id.iv_class_record_background_view)
        handWritingViewStu =
            stuContentView?.findViewById(R.id.handWritingViewStu)
        // The stroke view is display-only; it replays strokes and never accepts drawing.
        handWritingViewStu?.setCanDraw(false)
        initListener()
        initAdapter()
    }

    /**
     * Set when a request is issued and cleared only through setRefresh; while true, further pull
     * gestures are ignored.
     */
    private var isRefreshing = false

    private fun initListener() {
        refreshLayout?.setOnRefreshListener {
            refreshData()
        }
        ivClose?.setOnClickListener {
            onCloseClickListener?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun initAdapter() {
        recyclerView!!.layoutManager = LinearLayoutManager(Utils.getContext())
        recyclerView!!.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            // A null item at the position ends the click with no selection change or callback.
            val item = adapter.getItem(position) as ClassRecordQuickWriteDetail? ?: return@setOnItemClickListener
            setItemSelected(item)
            onItemClickListener?.invoke(position, item)
        }
    }

    /**
     * Keeps a single selection: every flag is cleared, one is set, and the whole list is rebound
     * so convert repaints selected states.
     */
    private fun setItemSelected(quickWriteDetail: ClassRecordQuickWriteDetail) {
        mAdapter.data.forEach {
            it.isSelected = false
        }
        quickWriteDetail.isSelected = true
        mAdapter.notifyDataSetChanged()
    }

    private fun refreshData() {
        if (isRefreshing) {
            // 刷新中且数据没刷新完成，不触发接口
            return
        }
        // With no listener set, nothing happens: isRefreshing stays false and no spinner is shown.
        onRefreshNewDataListener?.let {
            it.invoke(currentMaxIndex)
            isRefreshing = true
            refreshLayout?.isRefreshing = true
        }
    }


    /**
     * @desc 显示详情页
     *
     * @param activity 页面容器
     * @param classRecordEntity 互动快写数据
     */
    fun show(
        activity: BaseActivity<Any, XhBasePresenter<Any>>,
        classRecordEntity: ClassRecordBean
    ) {
        initView()
        val userRootView = activity.contentView as ViewGroup
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        contentView!!.layoutParams = layoutParams
        stuContentView!!.layoutParams = layoutParams
        ViewUtil.addView(
            userRootView,
            contentView!!,
            ViewUtil.ViewLevel.HIGH_3
        )
        ViewUtil.addView(userRootView, stuContentView, ViewUtil.ViewLevel.LOW)
        // Requests the first page with currentMaxIndex, which is 0 for a new instance.
        refreshData()
        HLog.d(TAG, "显示快写互动记录ui")
        // 设置背景图
        setBackgroundImgUrl(classRecordEntity.backgroudImgUrl)
        // The count comes from the entity's own list, which must be non-null, not from the
        // adapter's data.
        setSubmit(classRecordEntity.list!!.size)
    }

    /**
     * Only detaches the views; adapter data and currentMaxIndex stay on this instance.
     */
    fun hide() {
        HLog.d(TAG, "移除快写互动记录ui")
        ViewUtil.removeFromParent(
            contentView
        )
        ViewUtil.removeFromParent(
            stuContentView
        )
    }

    /**
     * 设置数据条数
     */
    private fun setSubmit(listSize: Int) {
        tvSubmitCount?.text = listSize.toString()
    }

    /**
     * 设置背景url
     */
    private fun setBackgroundImgUrl(backgroudImgUrl: String) {
        // The placeholder shows until the load succeeds or fails.
        ivBackground?.setImageResource(R.drawable.item_image_loading)

        SmartGlideUtil.getInstance().loadImage(
            backgroudImgUrl, DiskCacheStrategy.RESOURCE,
            FitScreenTransformation(backgroudImgUrl),
            object : ILoadResultObserver {
                override fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?) {
                    // Clears a retry listener left by an earlier failed load.
                    ivBackground?.setOnClickListener(null)
                    setSizeByBitmap(resource)
                }

                override fun onLoadFailed(errorMsg: String?) {
                    ivBackground?.setImageResource(R.drawable.image_load_failed)
                    // Tapping the failed image retries the same URL, and the retry shows the
                    // placeholder again first.
                    ivBackground?.setOnClickListener {
                        HLog.d("TaskClassRecordManager","点击重新加载互动详情底图, mBgImagePath: $backgroudImgUrl")
                        setBackgroundImgUrl(backgroudImgUrl)
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                    ToastUtils.showShort("详情底图加载失败")
                    HLog.e("TaskClassRecordManager","底图加载失败 :$errorMsg")
                }

            }
        )
    }

    /**
     * 基于底图来调整控件大小
     *
     * @param bitmap 底图文件
     */
    private fun setSizeByBitmap(bitmap: Bitmap?) {
        //设置背景
        bitmap?.let {
            // The container takes the bitmap's exact pixel size, and the same size is stored so
            // the stroke scale matches the image shown.
            val para = mImgContent?.layoutParams as ViewGroup.LayoutParams
            para.width = it.width
            para.height = it.height
            imageWidth = it.width
            imageHeight = it.height
            mImgContent?.layoutParams = para
            ivBackground?.setImageBitmap(it)
        }
    }


    fun showDetailInfo(stuStrokes: String) {
        // Both GONE and INVISIBLE lead to VISIBLE before drawing.
        if (handWritingViewStu!!.visibility == View.GONE) {
            handWritingViewStu!!.visibility = View.VISIBLE
        } else if (handWritingViewStu!!.visibility == View.INVISIBLE) {
            handWritingViewStu!!.visibility = View.VISIBLE
        }
        // 设置笔迹缩放
        var wh = SimpleHandWritingViewHelper.getWidthAndHeight2(stuStrokes)
        // wh holds the stroke canvas width and height; if it is missing or has a zero side, the
        // view is cleared and the method returns, which also avoids dividing by zero below.
        if (wh == null || wh[0] == 0 || wh[1] == 0) {
            handWritingViewStu!!.restoreToImage("")
            return
        }
        // Example: image 1600x1000 with a stroke canvas of 800x600 gives widthScale 2.0 and
        // heightScale about 1.67.
        var widthScale = if (imageWidth == 0) {
            XHScreenUtil.getScreenWidth() * 1.0f / wh[0]
        } else {
            imageWidth * 1.0f / wh[0]
        }
        // The division by wh[1] applies to the whole if-expression, so both branches become
        // ratios.
        var heightScale = if (imageHeight == 0) {
            SimpleCommonUtils.getRealHeight() * 1.0f
        } else {
            imageHeight * 1.0f
        } / wh[1]
        // The smaller ratio is used (1.67 in the example above), so the strokes fit inside both
        // dimensions without distortion.
        handWritingViewStu!!.setStrokesScaleOffset(widthScale.coerceAtMost(heightScale))
        handWritingViewStu!!.restoreToImage(stuStrokes)
    }

    /**
     * Stops or shows the spinner and sets the lock that refreshData checks, so the caller must
     * pass false after each load to allow the next pull.
     */
    fun setRefresh(isRefresh: Boolean) {
        refreshLayout?.isRefreshing = isRefresh
        isRefreshing = isRefresh
    }

    fun addStuQuickWriteList(newDetailList: ArrayList<ClassRecordQuickWriteDetail>?) {
        // A null or empty page changes nothing, including currentMaxIndex.
        if (newDetailList?.size ?: 0 > 0) {
            // The new index is read from the page's first element, so each page is expected to
            // list its largest index first.
            currentMaxIndex = newDetailList!![0].index
            val oldList = mAdapter.data
            // The new page is inserted at the top of the adapter's own list, then the whole list
            // is redrawn.
            oldList.addAll(0, newDetailList)
            mAdapter.notifyDataSetChanged()
        }
    }


    inner class ClassRecordQuickWriteAdapter(data: ArrayList<ClassRecordQuickWriteDetail>?) :
        BaseQuickAdapter<ClassRecordQuickWriteDetail, BaseViewHolder>(
            R.layout.class_record_quick_write_list_item_layout, data
        ) {

        override fun convert(
            helper: BaseViewHolder,
            item: ClassRecordQuickWriteDetail
        ) {
            val image = helper.getView<ImageView>(R.id.ivImage)
            val mark = helper.getView<ImageView>(R.id.iv_star_center)
            val nameBottom = helper.getView<TextView>(R.id.tvNameBottom)
            nameBottom.text = item.studentName
            // The selection flag goes to the row, the image and the name so each can use its
            // selected state.
            helper.itemView.isSelected = item.isSelected
            image.isSelected = item.isSelected
            nameBottom.isSelected = item.isSelected
            // INVISIBLE keeps the star's space in the layout, so unmarked rows line up with marked
            // ones.
            mark.visibility = if (item.marked) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            // The thumbnail loads with the application context, so the request is not tied to the
            // activity lifecycle.
            Glide.with(Utils.getContext()).load(item.thumbnailUrl).into(image)
        }

    }
}
