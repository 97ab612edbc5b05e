/*
 * A full-screen popup lists blackboard pages of type T in a RecyclerView, highlights the chosen
 * one and reports choices, saves and deletions through OnItemChooseListener. The init block
 * inflates the layout, finds the views, then sets up the adapter and click handlers. Callers fill
 * the list with setNewList and display it with show. The field chooseBlackboard is shared state:
 * an item tap replaces it, a delete takes its replacement from the listener, and the adapter
 * compares each row with it by equality to pick the checked background. Thumbnails load only for
 * BlackboardBean and BlackboardStuBean items; other types get no image.
 */
package com.xh.blackboard.common

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.blackboard.R
import com.xh.blackboard.common.bean.BlackboardBean
import com.xh.blackboard.common.bean.BlackboardStuBean
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.SmartGlideUtil2
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.common.base.AppManager
import com.xh.common.dialog.ConfirmDialog
import com.xh.common.dialog.listener.IDialogListener
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils

import frame.view.LoadImageView

import android.graphics.Bitmap

/**
 * isTeacher decides whether the delete and save buttons are visible, and it is also passed to the
 * thumbnail loader.
 */
class BoardListPopup<T>(var isTeacher: Boolean, var activity: Activity, var chooseBlackboard: T?, var onItemChooseListener: OnItemChooseListener<T>?) : PopupWindow() {
  private val offsetX: Int
  private val offsetY: Int

  private var viewBg: View? = null
  private var mRecyclerView: RecyclerView? = null
  private var mBoardListAdapter: BoardListAdapter? = null
  private var tvDelete: TextView? = null
  private var tvSave: TextView? = null
  private var mConfirmDialog: ConfirmDialog? = null

  companion object {
    private const val TAG = "TeaBoardListPopup"
  }

  init {
    val contentView = LayoutInflater.from(activity).inflate(R.layout.blackboard_board_list_popup, null)
    setContentView(contentView)
    offsetX = activity.resources.getDimension(R.dimen.dp_12).toInt()
    offsetY = activity.resources.getDimension(R.dimen.dp_12).toInt()
    // Full-window size with clipping turned off lets the popup cover the whole screen, so the
    // view_bg backdrop can take taps around the list.
    width = ViewGroup.LayoutParams.MATCH_PARENT
    height = ViewGroup.LayoutParams.MATCH_PARENT

    isOutsideTouchable = true
    isClippingEnabled = false
    // The order matters: initView and initListener use the views found here, and initListener
    // dereferences them with !!.
    findView(contentView)
    initView()
    initListener()
  }

  private fun findView(contentView: View) {
    viewBg = contentView.findViewById(R.id.view_bg)
    mRecyclerView = contentView.findViewById(R.id.recycler_view)
    tvDelete = contentView.findViewById(R.id.tv_delete)
    tvSave = contentView.findViewById(R.id.tv_save)
  }

  private fun initView() {
    if (isTeacher) {
      tvDelete?.visibility = View.VISIBLE
      tvSave?.visibility = View.VISIBLE
    } else {
      tvDelete?.visibility = View.GONE
      tvSave?.visibility = View.GONE
    }
    mRecyclerView?.layoutManager = LinearLayoutManager(activity)
    // The adapter starts with no data; items arrive later through setNewList.
    mBoardListAdapter = BoardListAdapter(null)
    mBoardListAdapter!!.bindToRecyclerView(mRecyclerView)
    // Each tap passes through the quick-click guard first. The previous and the new chosen rows
    // are both notified so each rebinds its background. For example, if the chosen item sits at
    // index 2 and index 5 is tapped, rows 2 and 5 are redrawn. The popup then closes 100 ms later.
    mBoardListAdapter!!.setOnItemClickListener { _, view, position ->
      if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
        mBoardListAdapter?.let {
          val blackboardBean = it.getItem(position)
          blackboardBean?.run {
            // Despite its name, this holds the previously chosen item, not a position.
            val oldChooseBlackboardPosition = chooseBlackboard
            mBoardListAdapter?.notifyItemChanged(getChooseBlackboardPosition(oldChooseBlackboardPosition))
            chooseBlackboard = blackboardBean
            mBoardListAdapter?.notifyItemChanged(getChooseBlackboardPosition(chooseBlackboard))
            onItemChooseListener?.onItemChoose(chooseBlackboard)
            // close shortly after the selection is shown
            Utils.sHandler.postDelayed(Runnable {
              dismiss()
            }, 100)

          }
        }
      }
    }

  }

  private fun initListener() {
    viewBg!!.setOnClickListener { view ->
      if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
        dismiss()
      }
      // The analytics call runs even when the guard swallows the click.
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    tvDelete!!.setOnClickListener { view ->
      if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
        showDeleteDialog()
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    tvSave!!.setOnClickListener { view ->
      if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
        onItemChooseListener?.onSave()
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
  }

  fun show(anchor: View) {
    showAtLocation(anchor, Gravity.START or Gravity.TOP, 0, 0)
  }

  /**
   * This closes only the delete confirmation dialog and leaves the popup open.
   */
  fun clearAll() {
    if (mConfirmDialog != null && mConfirmDialog!!.isShowing) {
      mConfirmDialog?.dismiss()
    }
  }

  /**
   * A linear search by equals that returns the first matching index. It returns -1 when nothing
   * matches or the adapter has no data; for example, a null choice in a list without null entries
   * gives -1.
   */
  private fun getChooseBlackboardPosition(chooseBlackboard: T?): Int {
    var chooseBlackboardPosition = -1
    mBoardListAdapter?.data?.let { it ->
      for ((index, value) in it.withIndex()) {
        if (value == chooseBlackboard) {
          chooseBlackboardPosition = index
          break
        }
      }
    }
    return chooseBlackboardPosition
  }


  /**
   * Any open dialog is dismissed first, so only one confirmation exists at a time. The new dialog
   * is attached to AppManager's current activity, not to the constructor's activity.
   */
  private fun showDeleteDialog() {
    if (mConfirmDialog != null && mConfirmDialog!!.isShowing) {
      mConfirmDialog?.dismiss()
    }
    mConfirmDialog = ConfirmDialog(AppManager.getAppManager().currentActivity())
    mConfirmDialog!!.setDialogListener(object : IDialogListener() {
      override fun onConfirm(vararg msg: String?) {
        // The chosen row is removed before onDelete runs, so the listener gets the item that was
        // already taken off the list. Its return value becomes the new choice.
        val oldChooseBlackboardPosition = getChooseBlackboardPosition(chooseBlackboard)
        if (oldChooseBlackboardPosition >= 0) {
          mBoardListAdapter?.remove(oldChooseBlackboardPosition)
        }
        chooseBlackboard = onItemChooseListener?.onDelete(chooseBlackboard)
        mBoardListAdapter?.let {
          // If rows remain, the new choice is highlighted when it is still in the list. If the
          // list is now empty, the returned item is added back, so onDelete must return non-null
          // in that case.
          if (it.data.size > 0) {
            val newChooseBlackboardPosition = getChooseBlackboardPosition(chooseBlackboard)
            if (newChooseBlackboardPosition >= 0) {
              it.notifyItemChanged(newChooseBlackboardPosition)
            }
            HLog.d(TAG, "onConfirm: oldChooseBlackboardPosition=$oldChooseBlackboardPosition newChooseBlackboardPosition=$newChooseBlackboardPosition")
          } else {
            // list is empty: show the blackboard returned by onDelete
            mBoardListAdapter?.addData(chooseBlackboard!!)
          }
        }
      }
    })
    mConfirmDialog!!.setTitle("确认删除该页黑板").setConfirm("确认").setCancel("取消").toShow()
  }

  inner class BoardListAdapter(data: List<T>?) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.blackboard_list_item, data) {
    override fun convert(helper: BaseViewHolder?, item: T?) {
      item?.let {
        helper?.run {
          // The label is 1-based, so the first row shows "1".
          setText(R.id.tv_position, "${helper.adapterPosition + 1}")
          val ivThumb = helper.getView<ImageView>(R.id.iv_thumb)
          val ivThumbLoad = helper.getView<LoadImageView>(R.id.iv_thumb_load)
          // Tapping the loader view reloads the thumbnail only when the last load failed, which
          // gives a tap-to-retry.
          ivThumbLoad.setOnClickListener { view ->
            if (ivThumbLoad.loadType == LoadImageView.LoadType.LOAD_FAIL) {
              HLog.d(TAG, "initView ivThumb.getLoadType() = ${ivThumbLoad.loadType}")
              initImage(ivThumb, ivThumbLoad, item)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
          }
          initImage(ivThumb, ivThumbLoad, item)
          // The highlight depends on equality with chooseBlackboard, which is why the item-click
          // handler notifies both the old and the new rows.
          setBackgroundRes(R.id.view_bg, if (chooseBlackboard == item) R.drawable.blackboard_list_item_bg_checked else R.drawable.blackboard_list_item_bg_normal)
        }

      }
    }

    /**
     * A non-empty local thumbPath wins over thumbUrl. When both are empty, the loader is marked
     * successful so no retry is offered, and ivThumb is cleared.
     */
    protected fun initImage(ivThumb: ImageView, ivThumbLoad: LoadImageView, item: T) {
      val thumbPath = when (item) {
        is BlackboardBean -> {
          item.thumbPath
        }
        is BlackboardStuBean -> {
          item.thumbPath
        }
        else -> {
          null
        }
      }

      val thumbUrl = when (item) {
        is BlackboardBean -> {
          item.thumbUrl
        }
        is BlackboardStuBean -> {
          item.thumbUrl
        }
        else -> {
          null
        }
      }
      var path:String? = null
      if (!TextUtils.isEmpty(thumbPath)) {
        path = thumbPath
      } else if (!TextUtils.isEmpty(thumbUrl)) {
        path = thumbUrl
      } else {
        ivThumbLoad?.loadType = LoadImageView.LoadType.LOAD_SUCCESS
        HLog.d(TAG, "initView: 当前黑板缩略图不存在$item")
        SmartGlideUtil2.clear(ivThumb)
        return
      }
      // The state is set to success before loading starts. The callbacks then record the result,
      // and a failure enables the retry tap in convert.
      ivThumbLoad.loadType = LoadImageView.LoadType.LOAD_SUCCESS
      SmartGlideUtil.getInstance().loadImage(path, isTeacher, DiskCacheStrategy.NONE, object : ILoadResultObserver {
        override fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?) {
          ivThumbLoad?.loadType = LoadImageView.LoadType.LOAD_SUCCESS
        }

        override fun onLoadFailed(errorMsg: String?) {
          ivThumbLoad?.loadType = LoadImageView.LoadType.LOAD_FAIL
        }
      }, ivThumb)
    }

  }

  /**
   * onDelete receives the chosen item after its row has been removed and returns the item to
   * choose next.
   */
  interface OnItemChooseListener<T> {
    open fun onItemChoose(blackboardBean: T?)
    open fun onSave()
    open fun onDelete(blackboardBean: T?): T?
  }

  /**
   * The caller's list is copied into a new ArrayList before it goes to the adapter, so later
   * removals in the popup do not touch the caller's list. After the data is replaced, the list
   * scrolls to the chosen item if it is present.
   */
  fun setNewList(blackboardBeanList: MutableList<T>) {
    val list = ArrayList<T>()
    list.addAll(blackboardBeanList)
    mBoardListAdapter?.setNewData(list)
    val chooseBlackboardPosition = getChooseBlackboardPosition(chooseBlackboard)
    if (chooseBlackboardPosition >= 0) {
      mRecyclerView?.scrollToPosition(chooseBlackboardPosition)
    }
  }
}
