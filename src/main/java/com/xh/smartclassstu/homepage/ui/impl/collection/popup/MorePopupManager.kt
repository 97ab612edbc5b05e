/*
 * Builds and shows a popup menu for one collected item, with a pin-to-top switch, a list of labels
 * and, for notes only, a hide option. The popup is inflated and sized on the first showPopupWindow
 * call and reused on later calls. Label-row and pin clicks pass quick-click and network gates,
 * then go by nameSpace ("classroom", "note" or "material") to a request helper. Its success
 * callback updates the switch, dismisses the popup and notifies the owner through
 * onLabelSelectClick or onDataListChange. Any other nameSpace sends no request.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.BasePopupWindow
import com.xh.responsebean.LabelBean
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.ui.impl.collection.adapter.LabelMenuPopupAdapter
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CollectHttpReqResources
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CollectReqManageHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelManageHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelReqManageHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.NoteReqManageHelper

/**
 * isTop only seeds the switch on first build. The tagId of tagsDTO marks the currently selected
 * label in the list.
 */
class MorePopupManager(
        private val context: Context,
        private val nameSpace: String,
        private val collectId: String,
        private val isTop: Boolean,
        private var tagsDTO: LabelBean?
) : PopupWindow.OnDismissListener, View.OnClickListener {


    private val mLayoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Stays null until the first showPopupWindow, and that null check guards the whole one-time
     * setup.
     */
    private var mPopContentView: View? = null
    private var mPopupWindow: BasePopupWindow? = null
    private var mClickView: View? = null

    //标签菜单
    private var mLabelMenuPopupAdapter: LabelMenuPopupAdapter? = null
    private var mClassificationRecyclerView: RecyclerView? = null
    /**
     * Content width, used both to centre the popup under the anchor and as the base of the window
     * width; mMarginDimension is the vertical drop offset.
     */
    private var mPopupWindowWidth = HandToolUtils.getDimension(context, R.dimen.dp_191)
    private var mMarginDimension = HandToolUtils.getDimension(context, R.dimen.dp_8)


    /**
     * Later calls skip setup and reuse the same window, so the label list, the height and the
     * isTop seed are not recomputed. After that, the switch changes only through the pin success
     * callbacks.
     */
    fun showPopupWindow(view: View) {
        mClickView = view
        if (mPopContentView == null) {
            mPopContentView = mLayoutInflater.inflate(R.layout.layout_collection_more_popup_window, null, false)
            //顶部
            mFlSetTop = mPopContentView!!.findViewById(R.id.fl_set_top)
            mSwitchCompat = mPopContentView!!.findViewById(R.id.sc_set_top)

            val tvNoteHide = mPopContentView!!.findViewById<TextView>(R.id.tvNoteHide)
            setClassificationName(tagsDTO)
            mFlSetTop!!.setOnClickListener(this)
            // The hide entry is made visible and clickable only for notes; otherwise it keeps
            // whatever visibility the layout gives it.
            if (nameSpace == "note") {
                tvNoteHide.visibility = View.VISIBLE
                tvNoteHide.setOnClickListener(this)
            }
            mSwitchCompat!!.isChecked = isTop
            // Must run before calutePopupWindowHeight, which reads the adapter this creates;
            // without it the list height would be 0.
            initRecycler()
            //重新测算高度
            val measure = calutePopupWindowHeight()
            mClassificationRecyclerView?.layoutParams?.height = measure

            // The window is dp_20 wider than the content width, and its height adds dp_96 and
            // dp_20 to the measured list height.
            val itemWidth = mPopupWindowWidth + Utils.getDimension(R.dimen.dp_20)
            val itemHeight: Int = Utils.getDimension(R.dimen.dp_96) + measure + Utils.getDimension(R.dimen.dp_20)
            mPopupWindow = BasePopupWindow(mPopContentView!!, itemWidth, itemHeight)
            mPopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // With a background drawable set, outside touches dismiss a PopupWindow; the
            // transparent drawable allows that without drawing anything.
            mPopupWindow!!.isOutsideTouchable = true

            mPopupWindow!!.setOnDismissListener(this)
            // Disabling clipping lets the window extend past the screen edges instead of being
            // pushed inside them.
            mPopupWindow!!.isClippingEnabled = false
            mPopupWindow!!.isTouchable = true
        }
        // The x offset centres the content under the anchor. For a 100 px anchor and a 191 px
        // width, (100 - 191) / 2 gives -45 by integer division, so the popup starts 45 px left of
        // the anchor.
        mPopupWindow!!.showAsDropDown(view, (view.width - mPopupWindowWidth) / 2, mMarginDimension)
    }

    /**
     * Rows times ITEM_HEIGHT, capped at four rows. The data always holds the trailing null row, so
     * 2 labels give 3 rows and 3 × ITEM_HEIGHT, while 6 labels give 7 rows capped to 4 ×
     * ITEM_HEIGHT. A missing adapter gives 0.
     */
    private fun calutePopupWindowHeight(): Int {
        return ((mLabelMenuPopupAdapter?.data?.size
                ?: 0) * LabelMenuPopup.ITEM_HEIGHT)
                .coerceAtMost(LabelMenuPopup.ITEM_HEIGHT * 4)
    }

    private var mSwitchCompat: SwitchCompat? = null

    private var mFlSetTop: FrameLayout? = null


    private fun initRecycler() {
        mClassificationRecyclerView = mPopContentView!!.findViewById(R.id.recycler_view)
        mClassificationRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mClassificationRecyclerView!!.addItemDecoration(RecyclerViewDivider.Builder(context).setOrientation(LinearLayoutManager.VERTICAL).setStyle(3).setColorRes(R.color.color_DDDDDD).setSize(1f).build())

        //获取所有全部标签
        val list = mutableListOf<LabelBean?>()
        // Labels are taken for this nameSpace only; a null or empty result leaves just the
        // trailing null row.
        val labelList = LabelManageHelper.getLabelList(nameSpace)
        if (!labelList.isNullOrEmpty()) {
            list.addAll(labelList)
        }
        // The null row is always last. Tapping it sends setCollectionTag(null), which takes the
        // cancel-tag path.
        list.add(null)

        // An empty string is passed as the selected id when there is no current label.
        mLabelMenuPopupAdapter = LabelMenuPopupAdapter(list, false, tagsDTO?.tagId ?: "")
        // Selection is gated by both quick-click and network checks; a blocked tap does nothing,
        // and the popup stays open.
        mLabelMenuPopupAdapter!!.setOnItemClickListener { _, _, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent() || NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            setCollectionTag(mLabelMenuPopupAdapter?.getItem(position))
        }

        //删除标签
        mLabelMenuPopupAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemChildClickListener
            }
            // Deleting removes the row only from the adapter's list. No request is sent here, and
            // the popup height is not recalculated.
            if (view.id == R.id.btn_delete_label) {
                adapter.remove(position)
            }
        }
        mLabelMenuPopupAdapter!!.bindToRecyclerView(mClassificationRecyclerView!!)
    }

    /**
     * The tracking call runs on every exit, including the early returns.
     */
    override fun onClick(mView: View?) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(mView)
            return
        }
        when (mView?.id) {
            R.id.fl_set_top -> {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(mView)
                    return
                }
                // The request asks for the opposite of the current switch state. The switch itself
                // flips only in the success callback, so a failed request leaves it unchanged.
                if (mSwitchCompat?.isChecked == true) {
                    setCollectionTopOrCancel(false)
                } else if (mSwitchCompat?.isChecked == false) {
                    setCollectionTopOrCancel(true)
                }
            }
            // No request is made; the owner's listener runs first, then the popup closes.
            R.id.tvNoteHide -> {
                onNoteHideListener?.invoke()
                mPopupWindow?.dismiss()
            }
            else -> {
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(mView)
    }

    /**
     * 收藏打标签
     * @param tagsDTO LabelBean?
     */
    private fun setCollectionTag(tagsDTO: LabelBean?) {
        // An unmatched nameSpace sends nothing and leaves the popup open.
        when (nameSpace) {
            "classroom" -> setTagOrCancelTagForClassroom(tagsDTO)
            "note" -> setTagOrCancelTagForNote(tagsDTO)
            "material" -> setTagOrCancelTagForTask(tagsDTO)
        }

    }

    /**
     * 为笔记打标签
     * @param tagsDTO LabelBean?
     */
    private fun setTagOrCancelTagForNote(tagsDTO: LabelBean?) {
        // Null means the null row was tapped, so the label is cancelled. Otherwise a missing tagId
        // is sent as an empty string. On success the popup closes and the owner receives the same
        // value.
        if (tagsDTO == null) {
            LabelReqManageHelper.cancelTagForNote(CollectHttpReqResources.CancelTagForClassReqBean(collectId)) {
                setClassificationName(null)
                mPopupWindow?.dismiss()
                onLabelSelectClick?.invoke(null)
            }
        } else {
            LabelReqManageHelper.setTagForNote(CollectHttpReqResources.SetTagForClassReqBean(collectId, tagsDTO.tagId ?: "")) {
                setClassificationName(tagsDTO)
                mPopupWindow?.dismiss()
                onLabelSelectClick?.invoke(tagsDTO)
            }
        }

    }

    /**
     * 为任务打标签
     * @param tagsDTO LabelBean?
     */
    private fun setTagOrCancelTagForTask(tagsDTO: LabelBean?) {

        // The "material" namespace goes through the task request beans and task helpers.
        if (tagsDTO == null) {
            LabelReqManageHelper.cancelTagForCollectTask(CollectHttpReqResources.CancelTagForTaskReqBean(collectId)) {
                setClassificationName(null)
                mPopupWindow?.dismiss()
                onLabelSelectClick?.invoke(null)
            }
        } else {
            LabelReqManageHelper.setTagForCollectTask(CollectHttpReqResources.SetTagForTaskReqBean(collectId, tagsDTO.tagId ?: "")) {
                setClassificationName(tagsDTO)
                mPopupWindow?.dismiss()
                onLabelSelectClick?.invoke(tagsDTO)
            }
        }

    }

    /**
     * 为课程打标签
     * @param tagsDTO LabelBean?
     */
    private fun setTagOrCancelTagForClassroom(tagsDTO: LabelBean?) {
        // The "classroom" namespace uses the class request beans and the collect-class helpers.
        if (tagsDTO == null) {
            LabelReqManageHelper.cancelTagForCollectClass(CollectHttpReqResources.CancelTagForClassReqBean(collectId)) {
                setClassificationName(null)
                mPopupWindow?.dismiss()
                onLabelSelectClick?.invoke(null)
            }
        } else {
            LabelReqManageHelper.setTagForCollectClass(CollectHttpReqResources.SetTagForClassReqBean(collectId, tagsDTO.tagId ?: "")) {
                setClassificationName(tagsDTO)
                mPopupWindow?.dismiss()
                onLabelSelectClick?.invoke(tagsDTO)
            }
        }
    }

    /**
     * 选择了标签回调
     */
    var onLabelSelectClick: ((data: LabelBean?) -> Unit)? = null

    /**
     * 收藏置顶
     * @param top Boolean
     */

    private fun setCollectionTopOrCancel(top: Boolean) {
        // Same nameSpace dispatch as labelling; an unmatched value sends no pin request.
        when (nameSpace) {
            "classroom" -> setTopOrCancelTopForClassroom(top)
            "note" -> setTopOrCancelTopForNote(top)
            "material" -> setTopOrCancelTopForTask(top)
        }

    }

    /**
     * 为笔记置顶
     * @param isSetTop Boolean
     */
    private fun setTopOrCancelTopForNote(isSetTop: Boolean) {
        NoteReqManageHelper.setTopForNote(isSetTop, CollectHttpReqResources.SetTopForClassReqBean(collectId)) {
            // Setting the switch to the requested state makes the next click request the reverse.
            mSwitchCompat?.isChecked = isSetTop
            //重新刷新数据
            onDataListChange?.invoke()
            mPopupWindow?.dismiss()
        }
    }


    /**
     * 为任务置顶
     * @param isSetTop Boolean
     */
    private fun setTopOrCancelTopForTask(isSetTop: Boolean) {
        // The "material" pin goes through CollectReqManageHelper with the task bean, while notes
        // use NoteReqManageHelper.
        CollectReqManageHelper.setTopForCollectTask(isSetTop, CollectHttpReqResources.SetTopForTaskReqBean(collectId)) {
            mSwitchCompat?.isChecked = isSetTop
            //重新刷新数据
            onDataListChange?.invoke()
            mPopupWindow?.dismiss()
        }

    }

    /**
     * 为课程置顶
     * @param isSetTop Boolean
     */
    private fun setTopOrCancelTopForClassroom(isSetTop: Boolean) {
        CollectReqManageHelper.setTopForCollectClass(isSetTop, CollectHttpReqResources.SetTopForClassReqBean(collectId)) {
            mSwitchCompat?.isChecked = isSetTop
            //重新刷新数据
            onDataListChange?.invoke()
            mPopupWindow?.dismiss()
        }

    }

    /**
     * 置顶状态变化监听
     */
    var onDataListChange: (() -> Unit)? = null

    /**
     * 隐藏全文/显示全文
     */
    var onNoteHideListener: (() -> Unit)? = null

    /**
     * No state is reset on dismiss, so the next show reuses the same views, list and switch state.
     */
    override fun onDismiss() {
        // nothing to do
    }

    /**
     * 设置分类名
     */
    private fun setClassificationName(tagsDTO: LabelBean?) {
        // nothing to do
    }

}
