/*
 * Builds and shows an overlay listing quick-answer submissions, with a student name and content on
 * each row, together with a second view that holds a background image. show must be called first:
 * it inflates both views through initView and adds them to the activity's content view. It then
 * starts a refresh, loads the background and shows the submission count. Refreshes go through
 * onRefreshNewDataListener, and isRefreshing blocks another request until the caller clears it
 * with setRefresh. New rows arrive through addStuQuickAnswerList, and hide detaches both views.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.R
import com.xh.business_module.classrecord.bean.ClassRecordBean
import com.xh.business_module.classrecord.bean.ClassRecordQuickAnswerDetail
import com.xh.business_module.classrecord.helper.FitScreenTransformation
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.comm.weiget.SyncHandWritingView
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.xhcore.common.base.XhBasePresenter
import frame.utils.ViewUtil

/**
 * 快答互动记录UI
 */
class QuickAnswerViewLayout {
    companion object {
        const val TAG = "QuickAnswerViewLayout"
    }

    /**
     * Guards refreshData against overlapping requests; it is set when a refresh starts and cleared
     * only through setRefresh.
     */
    private var isRefreshing = false
    private var contentView: View? = null
    private var stuContentView: View? = null
    private var ivClose: ImageView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Created on first access and reused across show calls, so rows survive when the views are
     * re-inflated.
     */
    private val mAdapter by lazy { ClassRecordQuickAnswerAdapter(null) }
    private var tvSubmitCount: TextView? = null
    private var mImgContent: FrameLayout? = null
    private var ivBackground: ImageView? = null

    var onCloseClickListener: (() -> Unit)? = null
    var onRefreshNewDataListener: (() -> Unit)? = null

    /**
     * Runs on every show, so each show gets freshly inflated views that are wired to the same
     * adapter and listeners.
     */
    private fun initView() {
        contentView = LayoutInflater.from(Utils.getContext())
            .inflate(R.layout.class_record_quick_answer_list_layout, null)
        stuContentView = LayoutInflater.from(Utils.getContext())
            .inflate(R.layout.class_record_quick_write_strokes_layout, null)
        tvSubmitCount = contentView?.findViewById(R.id.tvSubmitCount)
        ivClose = contentView?.findViewById(R.id.ivClose)
        refreshLayout = contentView?.findViewById(R.id.refreshLayout)
        recyclerView = contentView?.findViewById(R.id.recyclerView)
        mImgContent = stuContentView?.findViewById(R.id.fl_class_record_container)
        ivBackground = stuContentView?.findViewById(R.id.iv_class_record_background_view)
        // The handwriting view in the strokes layout is hidden; only the container and background
        // image are used here.
        stuContentView?.findViewById<SyncHandWritingView>(R.id.handWritingViewStu)?.visibility = View.GONE
        initListener()
        initAdapter()
    }

    private fun initListener() {
        refreshLayout?.setOnRefreshListener {
            refreshData()
        }
        ivClose?.setOnClickListener {
            onCloseClickListener?.invoke()
        }
    }

    private fun setSubmit(content: Int) {
        tvSubmitCount?.text = content.toString()
    }

    private fun initAdapter() {
        // recyclerView is asserted non-null, so the answer layout must contain R.id.recyclerView
        // or this throws.
        recyclerView!!.layoutManager = LinearLayoutManager(Utils.getContext())
        recyclerView!!.adapter = mAdapter
    }

    private fun refreshData() {
        if (isRefreshing) { // 若正在刷新中，需要处理(忽略/提示)
            return
        }
        // With no listener set the call does nothing and isRefreshing stays false.
        onRefreshNewDataListener?.let {
            it.invoke()
            // The flag is set after the listener returns, so a setRefresh(false) made
            // synchronously inside the listener is overwritten back to true.
            isRefreshing = true
            refreshLayout?.isRefreshing = isRefreshing
        }
    }

    private fun setBackgroundImgUrl(mBgImagePath: String) {
        // The loading placeholder stays until the loader calls back with success or failure.
        ivBackground?.setImageResource(R.drawable.item_image_loading)
        SmartGlideUtil.getInstance().loadImage(mBgImagePath, DiskCacheStrategy.RESOURCE,
            FitScreenTransformation(mBgImagePath),
            object : ILoadResultObserver {
                override fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?) {
                    // Success removes the retry click listener left by an earlier failure.
                    ivBackground?.setOnClickListener(null)
                    setSizeByBitmap(resource)
                }

                override fun onLoadFailed(errorMsg: String?) {
                    ivBackground?.setImageResource(R.drawable.image_load_failed)
                    // After a failure, tapping the image retries the same path by calling this
                    // method again.
                    ivBackground?.setOnClickListener {
                        HLog.d("TaskClassRecordManager", "点击重新加载互动详情底图, mBgImagePath: $mBgImagePath")
                        setBackgroundImgUrl(mBgImagePath)
                    }
                    ToastUtils.showShort("详情底图加载失败")
                    HLog.e("TaskClassRecordManager", "底图加载失败 :$errorMsg")
                }
            })
    }

    private fun setSizeByBitmap(bitmap: Bitmap?) {
        // A null bitmap leaves the container size and the placeholder unchanged.
        bitmap?.let {
            // The container must already have layout params; without them this throws instead of
            // sizing.
            val params = mImgContent?.layoutParams
                ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            // The container takes the bitmap's pixel size, so a 1200x800 bitmap makes it 1200 by
            // 800 px.
            params.width = bitmap.width
            params.height = bitmap.height
            val imgWidth = bitmap.width
            val imgHeight = bitmap.height
            mImgContent?.layoutParams = params
            ivBackground?.setImageBitmap(bitmap)
        }
    }

    inner class ClassRecordQuickAnswerAdapter(data: ArrayList<ClassRecordQuickAnswerDetail>?) :
        BaseQuickAdapter<ClassRecordQuickAnswerDetail, BaseViewHolder>(R.layout.class_record_quick_answer_list_item_layout, data) {
        override fun convert(helper: BaseViewHolder, item: ClassRecordQuickAnswerDetail) {
            var tvName = helper.getView<TextView>(R.id.tv_name)
            var tvContent = helper.getView<TextView>(R.id.tv_content)
            tvName.text = item.stuName
            tvContent.text = item.content
        }

    }

    /**
     * 设置刷新状态
     */
    fun setRefresh(isRefresh: Boolean) {
        refreshLayout?.isRefreshing = isRefresh
        isRefreshing = isRefresh
    }

    /**
     * 设置数据
     */
    fun addStuQuickAnswerList(list: java.util.ArrayList<ClassRecordQuickAnswerDetail>?) {
        // A null or empty list is ignored, so the existing rows are kept rather than cleared.
        if (list.isNullOrEmpty()) {
            return
        }
        mAdapter.setNewData(list)
    }

    fun show(activity: BaseActivity<Any, XhBasePresenter<Any>>, classRecordEntity: ClassRecordBean) {
        initView()
        // This is the activity's content view, cast to ViewGroup so both overlays can be added to
        // it.
        val activityContent = activity.contentView as ViewGroup
        val layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentView!!.layoutParams = layoutParams
        stuContentView!!.layoutParams = layoutParams
        // The list view and the image view go in at the ViewUtil levels HIGH_3 and LOW
        // respectively.
        ViewUtil.addView(
            activityContent, contentView!!,
            ViewUtil.ViewLevel.HIGH_3
        )
        ViewUtil.addView(
            activityContent, stuContentView,
            ViewUtil.ViewLevel.LOW
        )
        // The refresh only runs if onRefreshNewDataListener was set before show.
        refreshData() // 开始刷新数据
        HLog.d("QuickWriteViewLayout", "显示快答互动记录ui")
        setBackgroundImgUrl(classRecordEntity.backgroudImgUrl)
        // The count comes from the record's list, which must be non-null here or show throws.
        setSubmit(classRecordEntity.list!!.size)

    }

    fun hide() {
        HLog.d("QuickWriteViewLayout", "移除快答互动记录ui")
        // The views are only detached; the adapter keeps its rows, and the next show inflates
        // fresh views.
        ViewUtil.removeFromParent(contentView)
        ViewUtil.removeFromParent(stuContentView)
    }

}
