/*
 * Shows a centered, fixed-size list of the strings in R.array.time_array; back and outside touches
 * close it. Tapping a row passes that row's string to onItemSelected and then dismisses, and fast
 * repeated taps are filtered out first.
 */
package com.xh.stu.weiget

import android.view.Gravity

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.business_module.R
import com.xh.common.base.BaseDialogFragment
import com.xh.common.manager.PopupWindowManager
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils

/**
 * @Description: 限时弹窗
 */
 class DocHomeworkLimitTimeDialog:BaseDialogFragment(){
      /**
       * Receives the tapped label exactly as written in the string array.
       */
      var onItemSelected: ((item: String) -> Unit)? = null

    override fun getDialogWidth(): Int {
         return Utils.getDimension(R.dimen.dp_206)
     }

     override fun getDialogHeight(): Int {
         return Utils.getDimension(R.dimen.dp_288)
     }

     override fun getDialogGravity(): Int {
         return Gravity.CENTER
     }

     override fun getRootViewLayout(): Int {
         return R.layout.popup_window_layout
     }

     override fun getOnCancelEnable(): Boolean {
         return true
     }

     override fun getOnCancelTouchOutside(): Boolean {
         return true
     }

     override fun isNeedHeadView(): Boolean {
         return false
     }

     override fun initView() {
         val mRecyclerView = mRootView.findViewById<RecyclerView>(R.id.popup_window_rv)
         mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
         mRecyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
         val times=resources.getStringArray(R.array.time_array)
         // The list keeps the array order, so the adapter position indexes it directly.
         val mList = listOf(*times)
         val mAdapter = PopupWindowManager.LimitAdapter(mList, "")
         mAdapter.setOnItemClickListener { adapter, view, position ->
             if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemClickListener
         onItemSelected?.let {
             it(mList[position])
         }
             // Dismisses even if no onItemSelected is set.
             dismissAllowingStateLoss()
         }
         mRecyclerView.adapter = mAdapter
     }
 }
