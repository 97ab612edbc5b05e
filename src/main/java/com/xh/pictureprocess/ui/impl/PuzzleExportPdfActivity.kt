/*
 * Screen that shows the image paths passed in through the SELECTED_IMAGE_LIST intent extra as a
 * vertical list, with one PuzzleAdapter row per path. Each row loads its image with Glide and
 * resizes its ImageView to the decoded size, and rows can be reordered by long-press dragging. The
 * back button finishes the activity and the send button shows a toast. The expand and shrink
 * buttons feed scale factors to changeClParentLayoutParams: a tap sends one fixed factor, while
 * holding a button sends a factor that keeps stepping every few milliseconds.
 */
package com.xh.pictureprocess.ui.impl

import android.graphics.Bitmap
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.business_module.glide.transformat.ScaleBitmapByScreenWidthTransformation
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.picture_process.R

class PuzzleExportPdfActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    companion object {
        /**
         * Intent extra key for an ArrayList of image path strings; if the extra is missing, the
         * adapter is built with a null list.
         */
        const val SELECTED_IMAGE_LIST = "selected_image_list"
    }

    private var mClParent: ConstraintLayout? = null

    private var mRecyclerView: RecyclerView? = null

    override fun getLayoutResId(): Int = R.layout.layout_puzzle_export_pdf_activity

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    override fun initView() {
        val imageList = intent?.getStringArrayListExtra(SELECTED_IMAGE_LIST)
        mClParent = findViewById(R.id.cl_parent)
        val btnBack = findViewById<ImageView>(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(btnBack)
        btnBack.setOnClickListener {
            finish()
        }

        val btnSend = findViewById<TextView>(R.id.btn_send)
        btnSend.setOnClickListener {
            ToastUtils.showShort("发送")
        }
        initAdapter(imageList)
        initExpandClick()
        initShrinkClick()
    }

    /**
     * 放大功能
     */
    private fun initExpandClick() {
        val btnExpand = findViewById<View>(R.id.expand_button)
        // A single tap passes an absolute factor of 1.1, not a step added to an earlier value.
        btnExpand.setOnClickListener {
            changeClParentLayoutParams(1.1f)
        }
        // Holding the button starts a runnable after 500 ms that raises the factor by 0.01 every
        // 10 ms from 1.0, giving 1.01, 1.02 and so on; held for 1.5 s it reaches roughly 2.0. Each
        // long press builds a new Handler and restarts at 1.0, so the factor never continues from
        // the previous press.
        btnExpand.setOnLongClickListener {
            val handler = Handler()
            var lastScaleFactor = 1.0f
            val run = object : Runnable {
                override fun run() {
                    lastScaleFactor += 0.01f
                    changeClParentLayoutParams(lastScaleFactor)
                    handler.postDelayed(this, 10)
                }
            }
            handler.postDelayed(run, 500)
            // Installed on each long press to remove the runnable when the finger lifts or the
            // gesture is cancelled; returning false leaves the event to the view's normal click
            // handling.
            btnExpand.setOnTouchListener { _, ev ->
                if (ev.action == MotionEvent.ACTION_UP ||
                    ev.action == MotionEvent.ACTION_CANCEL
                ) {
                    handler.removeCallbacks(run)
                }
                false
            }
            // Returning true marks the long click as handled, so the release does not also fire
            // the 1.1 tap.
            true
        }
    }

    /**
     * 缩小功能
     */
    private fun initShrinkClick() {
        val btnShrink = findViewById<View>(R.id.shrink_button)
        btnShrink.setOnClickListener {
            changeClParentLayoutParams(0.9f)
        }
        // Mirror of the expand button: a tap sends 0.9, and holding steps down by 0.01 every 10 ms
        // from 1.0 after a 500 ms delay, giving 0.99, 0.98 and so on.
        btnShrink.setOnLongClickListener {
            val handler = Handler()
            var lastScaleFactor = 1.0f
            val run = object : Runnable {
                override fun run() {
                    lastScaleFactor -= 0.01f
                    changeClParentLayoutParams(lastScaleFactor)
                    handler.postDelayed(this, 10)
                }
            }
            handler.postDelayed(run, 500)
            btnShrink.setOnTouchListener { _, ev ->
                if (ev.action == MotionEvent.ACTION_UP ||
                    ev.action == MotionEvent.ACTION_CANCEL
                ) {
                    handler.removeCallbacks(run)
                }
                false
            }
            true
        }
    }

    /**
     * 初始化Adapter
     */
    private fun initAdapter(imageList: List<String>?) {
        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView!!.layoutManager = LinearLayoutManager(this)
        val adapter = PuzzleAdapter(imageList)
        // Turns on long-press dragging, and enableDragItem hands this helper to the adapter so it
        // can move rows during a drag.
        val itemTouchHelper = ItemTouchHelper(object : ItemDragAndSwipeCallback(adapter) {
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }
        })
        itemTouchHelper.attachToRecyclerView(mRecyclerView)
        adapter.enableDragItem(itemTouchHelper)
        adapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }

        })
        adapter.bindToRecyclerView(mRecyclerView)
        // Fires for the image view because convert registers it with addOnClickListener; the toast
        // shows the path at the clicked position.
        adapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.item_image_view -> {
                        ToastUtils.showShort("单张编辑 ${adapter.getItem(position)}")
                    }
                }
            }

    }

    /**
     * item适配器
     */
    inner class PuzzleAdapter(data: List<String>?) :
        BaseItemDraggableAdapter<String, BaseViewHolder>(R.layout.layout_item_puzzle_image, data) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            // A null path leaves the row unbound.
            item ?: return
            val ivImage = helper?.getView<ImageView>(R.id.item_image_view)
            helper?.addOnClickListener(R.id.item_image_view)
            ivImage?.let {
                // DATA disk caching keeps the source file's bytes, and the transformation reports
                // the original and decoded sizes. Glide runs transformations off the main thread,
                // so the resize of the ImageView to the decoded width and height is posted to the
                // UI thread.
                SmartGlideUtil.getInstance().loadImage(
                    item,
                    DiskCacheStrategy.DATA,
                    ScaleBitmapByScreenWidthTransformation(item, 1.0f) { originalWidth, originalHeight,
                                                                         decodeWidth, decodeHeight ->
                        HLog.d(
                            TAG,
                            "convert: originalWidth=$originalWidth " +
                                    "originalHeight=$originalHeight " +
                                    "decodeWidth=$decodeWidth " +
                                    "decodeHeight=$decodeHeight"
                        )
                        this@PuzzleExportPdfActivity.runOnUiThread {
                            it.layoutParams.also { layoutParams ->
                                layoutParams.width = decodeWidth
                                layoutParams.height = decodeHeight
                                it.layoutParams = layoutParams
                            }
                        }
                    },
                    object : ILoadResultObserver {
                        override fun onLoadSuccess(originalBitmap: Bitmap?, vararg objects: Any?) {
                            it.setImageBitmap(originalBitmap)
                        }

                        override fun onLoadFailed(msg: String?) {
                        }
                    }
                )
            }
        }
    }

    /**
     * 缩放回调，当前为空实现
     */
    fun changeClParentLayoutParams(scaleFactor: Float) {
    }
}
