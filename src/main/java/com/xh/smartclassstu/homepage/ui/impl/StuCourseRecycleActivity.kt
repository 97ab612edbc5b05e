/*
 * Shows the student's course recycle bin as a two-column grid, where the user can restore, delete
 * or clear items through StuCourseRecyclePresenter. The list view, adapter field, edit bar and
 * paging come from the inherited activity, and this class supplies the adapter, title bar and
 * presenter callbacks. A long press on a card turns on edit mode with that card checked. After
 * that, taps toggle selection. Restore and delete send the checked maps to the presenter and pass
 * the returned ids to recoverDataUpdateUi, while clearing the bin calls swipeRefresh.
 */
package com.xh.smartclassstu.homepage.ui.impl

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.itemdecoration.GridDividerItemDecoration
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.responsebean.ClassRoomDetail
import com.xh.smartclassstu.R
import com.xh.smartclassstu.adapter.StuCourseHomeClassRoomAdapter
import com.xh.smartclassstu.homepage.presenter.IStuCourseRecycleConstant.IStuCourseRecycleView
import com.xh.smartclassstu.homepage.presenter.impl.StuCourseRecyclePresenter
import com.xh.xhcore.common.util.DensityUtil

import java.util.LinkedHashMap

class StuCourseRecycleActivity: AbstractClassWithEditActivity<IStuCourseRecycleView, StuCourseRecyclePresenter>(),
IStuCourseRecycleView{
    /**
     * The right title text works as the clear-all button, and onTitleRightClick handles its tap.
     */
    override fun getTitleRightText(): String? {
        return "清空回收站"
    }

    override fun getTitleCenterView(): View {
        return TextView(this).apply {
            text = "回收站"
            textSize = 22f
            setTextColor(Utils.getColor(R.color.white))
        }
    }

    override fun onTitleRightClick() {
        CommonDialogHelper.getInstance().setMsgContent("是否清空回收站")
            .setFirstButtonText("取消")
            .setSecButtonText("确定")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener{
                override fun firstButtonClick() {
                }

                // Only the confirm button acts. On success the list reloads through swipeRefresh,
                // and on failure only a toast appears and the list stays as it was.
                override fun secButtonClick() {
                    presenter.onClearAllCourse({code, msg ->
                        HLog.d("StuCourseRecycleActivity", "清除回收站code:$code,msg:$msg")
                        ToastUtils.showShortSafe("失败:$msg")
                    }){
                        swipeRefresh()
                    }
                }

            }).show(false)
    }

    override fun initView() {
        super.initView()

    }

    /**
     * 是否支持删除
     * @return true：支持 false:不支持
     */
    override fun isSupportDelete(): Boolean {
        return true
    }

    override fun initPresenter(): StuCourseRecyclePresenter {
        return StuCourseRecyclePresenter()
    }

    override fun initAdapter() {
        mAdapter = StuCourseHomeClassRoomAdapter()
        // The column count comes from getSpanCount, so changing that method also changes this
        // grid.
        mRvRecycleBin.layoutManager = GridLayoutManager(this, getSpanCount())
        mRvRecycleBin.addItemDecoration(
            GridDividerItemDecoration(DensityUtil.dp2px(14f), resources.getColor(R.color.color_transparent))
        )
        mRvRecycleBin.setHasFixedSize(true)
        //按item类型设置复用池大小
        val viewPool = RecyclerView.RecycledViewPool()
        // Item view types 1 and 2 each keep up to 20 recycled holders. The pool is created here,
        // so this list does not share it with any other list.
        viewPool.setMaxRecycledViews(1, 20)
        viewPool.setMaxRecycledViews(2, 20)
        mRvRecycleBin.setRecycledViewPool(viewPool)
        mAdapter.isSupportEdit = true
        mRvRecycleBin.adapter = mAdapter

        //点击事件
        mAdapter.setOnItemClickListener { _, _, position ->
            if (QuickClickCheckHelper.getInstance()
                    .interceptQuickClickEvent()
            ) {
                //快速点击直接返回
                return@setOnItemClickListener
            }
            // A position with no item is ignored and does not throw.
            val item = mAdapter.getItem(position) ?: return@setOnItemClickListener
            //编辑状态才有选择
            if (mAdapter.isEditMode) {
                // Taps only change selection in edit mode, so outside edit mode this click
                // listener does nothing beyond the quick-click check.
                mAdapter.putOrRemoveCheckMap(item)
                mAdapter.notifyItemChanged(position)
                changeNumAndAllStatus()
            }
        }

        //长按进入编辑模式
        mAdapter.setOnItemChildLongClickListener { _, _, position ->
            if (!mAdapter.isEditMode) {
                // This only acts when edit mode is off. The pressed card becomes the first checked
                // item, and then the whole data set is redrawn so every card shows its edit state.
                val item = mAdapter.getItem(position)
                if (item != null) {
                    mAdapter.putOrRemoveCheckMap(item, true)
                    mAdapter.isEditMode = true
                    //弹出底部操作栏
                    doBottomAnimEventView(true)
                    mTopEditView.visibility = View.VISIBLE
                    mAdapter.notifyDataSetChanged()
                    changeNumAndAllStatus()
                }
            }
            // Returning false reports the long click as not consumed.
            false
        }
    }

    /**
     * 恢复
     * @param checkPackageMap 选中包Map
     * @param checkClassMap 选中课堂Map
     */
    override fun onRecoverClick(checkPackageMap: LinkedHashMap<String, ClassRoomDetail>,
                                checkClassMap: LinkedHashMap<String, ClassRoomDetail>){
        // On success the presenter returns the folder ids and classroom ids it handled. These go
        // to recoverDataUpdateUi with an empty string, nulls and an empty map for the other
        // arguments.
        presenter.onRecoverCourse(checkPackageMap, checkClassMap, { code, msg ->
            HLog.d("StuCourseRecycleActivity", "恢复失败code:$code,msg:$msg")
            ToastUtils.showShortSafe("失败:$msg")
        }){folderIds, classRoomDeleteIdList, msg ->
            recoverDataUpdateUi("", folderIds, null, hashMapOf(), null, classRoomDeleteIdList, msg)
        }
    }

    /**
     * 删除
     * @param checkPackageMap 选中包Map
     * @param checkClassMap 选中课堂Map
     */
    override fun onDeleteClick(checkPackageMap: LinkedHashMap<String, ClassRoomDetail>,
                               checkClassMap: LinkedHashMap<String, ClassRoomDetail>){
        // This works like the restore path, except the presenter call deletes. The success results
        // are passed to recoverDataUpdateUi in the same way.
        presenter.onDeleteClickCourse(checkPackageMap, checkClassMap, { code, msg ->
            HLog.d("StuCourseRecycleActivity", "删除失败code:$code,msg:$msg")
            ToastUtils.showShortSafe("失败:$msg")
        }){folderIds, classRoomDeleteIdList, msg ->
            recoverDataUpdateUi("", folderIds, null, hashMapOf(), null, classRoomDeleteIdList, msg)
        }
    }

    override fun onGetList(isRefresh: Boolean) {
        // A refresh passes offset 0. A load-more passes itemCount minus one, floored at 0, so 11
        // items give 10 and 0 items give 0. The total count from the presenter is not used.
        presenter!!.getCourseRecycleList(isRefresh, if (!isRefresh) {
            (mAdapter.itemCount - 1).coerceAtLeast(0)
        }else 0, { rowList, hasMore, total ->
            setRecycleListView(rowList, hasMore)
        }){code,  errMsg, isFirstPage ->
            HLog.d("StuCourseRecycleActivity", "课程回收站列表失败code:$code,msg:$errMsg, isFirstPage=$isFirstPage")
            ToastUtils.showShortSafe("失败:$errMsg")
            // The failure view is told whether the failed request was for the first page.
            setListFailedView(isFirstPage)
        }
    }

    /**
     * This sets two columns, and the GridLayoutManager in initAdapter reads it.
     */
    override fun getSpanCount(): Int {
        return 2
    }

}
