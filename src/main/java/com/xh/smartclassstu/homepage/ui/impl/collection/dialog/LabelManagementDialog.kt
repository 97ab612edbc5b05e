/*
 * Lets the user rename and delete the labels of one namespace in a dialog. initView reads the
 * namespace from the arguments, sets the title and fills the adapter with deep copies of the
 * labels from LabelManageHelper. Deleting a row or typing in a row's name field records a pending
 * change in mDeleteLabelList or mEditLabelList; these two lists are the only record of what
 * changed. Save checks the pending changes and sends deletes followed by edits in one
 * LabelReqManageHelper.editLabel request. Its callback clears both lists, queries the namespace's
 * labels again and closes the dialog, while Cancel closes it without sending anything.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.dialog

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.responsebean.LabelBean
import com.xh.responsebean.deepClone
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CollectHttpReqResources
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelManageHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelReqManageHelper

class LabelManagementDialog : BaseDialogFragment(), View.OnClickListener {
    private var mTvTitle: TextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: LabelManagementAdapter? = null
    private var mBtnCancel: View? = null
    private var mBtnSave: View? = null
    /**
     * Pending deletions, one entry flagged -1 per removed row; they go first in the save request.
     */
    private val mDeleteLabelList: MutableList<CollectHttpReqResources.EditLabelBean> = mutableListOf()
    /**
     * Pending renames flagged 0, at most one per tagId because putEditLabelList updates an
     * existing entry in place.
     */
    private val mEditLabelList: MutableList<CollectHttpReqResources.EditLabelBean> = mutableListOf()
    /**
     * Comes from the "NameSpace" argument. If that key is missing it stays empty and the generic
     * title is shown; with no arguments at all the title and rows are never set.
     */
    private var nameSpace = ""

    companion object {
        private const val TAG = "LabelManageDialog"
    }

    override fun getRootViewLayout(): Int {
        return R.layout.layout_label_management
    }

    override fun initView() {
        mTvTitle = mRootView.findViewById(R.id.tv_label_management)
        mRecyclerView = mRootView.findViewById(R.id.recycle_view)
        mBtnCancel = mRootView.findViewById(R.id.btn_cancel)
        mBtnSave = mRootView.findViewById(R.id.btn_save)
        mBtnCancel!!.setOnClickListener(this)
        mBtnSave!!.setOnClickListener(this)
        mAdapter = LabelManagementAdapter(null)
        mRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mAdapter!!.bindToRecyclerView(mRecyclerView)
        mRecyclerView!!.addItemDecoration(
            RecyclerViewDivider.Builder(context)
                .setOrientation(1)
                .setStyle(0)
                .setColorRes(R.color.color_DDDDDD)
                .setMarginLeft(40f)
                .setMarginRight(40f)
                .setSize(1f)
                .build()
        )
        // Each view setup starts with no pending changes left over from an earlier one.
        mDeleteLabelList.clear()
        mEditLabelList.clear()
        mAdapter!!.setOnItemChildClickListener { _, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.btn_delete_label -> {
                    mAdapter?.getItem(position)?.let {
                        // The delete is recorded before the row is removed, while getItem still
                        // returns it. tagId and tagName must both be non-null here or this throws.
                        putDeleteLabelList(it.tagId!!, it.tagName!!)
                    }
                    mAdapter?.remove(position)
                }
            }
        }
        arguments?.let {
            nameSpace = it.getString("NameSpace", "")
            mTvTitle?.text = when (nameSpace) {
                "classroom" -> {
                    "课堂标签管理"
                }
                "note" -> {
                    "笔记标签管理"
                }
                "material" -> {
                    "材料标签管理"
                }
                else -> {
                    "标签管理"
                }
            }
            mAdapter?.let { adapter ->
                val list = LabelManageHelper.getLabelList(nameSpace)
                // Rows hold copies, so typing changes these copies and not the objects returned by
                // LabelManageHelper; a clone that comes back null is left out.
                val deepCloneList = mutableListOf<LabelBean>()
                list?.forEach {
                    val deepCloneItem = it.deepClone()
                    if (deepCloneItem != null) {
                        deepCloneList.add(deepCloneItem)
                    }
                }
                adapter.setNewData(deepCloneList)
            }
        }
    }

    override fun onClick(v: View?) {
        // A quick repeated tap is ignored. Every exit path reports the click to the analytics
        // helper exactly once.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            R.id.btn_cancel -> {
                closeKeyboard()
                dismissAllowingStateLoss()
            }
            R.id.btn_save -> {
                // The checks run in order: a blank edited name, then no pending changes, then no
                // network. The first one that fails stops the save.
                if (checkEditTextIsEmpty()) {
                    ToastUtils.showShort("有标签名为空～")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                if (mDeleteLabelList.isEmpty() && mEditLabelList.isEmpty()) {
                    ToastUtils.showShort("标签未修改～")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Deletes come before edits in one request; for example, deleting tag A and
                // renaming tag B sends [A(-1), B(0)].
                LabelReqManageHelper.editLabel(
                    CollectHttpReqResources.EditLabelReqBean(
                        mutableListOf<CollectHttpReqResources.EditLabelBean>().apply {
                            addAll(mDeleteLabelList)
                            addAll(mEditLabelList)
                        }
                    )
                ) {
                    // In the callback the pending lists are cleared and the namespace's labels are
                    // queried again before the dialog closes.
                    mDeleteLabelList.clear()
                    mEditLabelList.clear()
                    LabelReqManageHelper.queryLabelList(nameSpace)
                    dismissAllowingStateLoss()
                }
            }
            else -> {
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun checkEditTextIsEmpty(): Boolean {
        // Only labels the user edited are checked, since an untouched name never enters
        // mEditLabelList. A row that was blanked and then deleted does not block saving, because
        // putDeleteLabelList drops its edit.
        val emptyCount = mEditLabelList.count { TextUtils.isEmpty(it.tagName) }
        return emptyCount > 0
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_440)
    }

    private var commonHeight = Utils.getDimension(R.dimen.dp_180)
    override fun getDialogHeight(): Int {
        // The height is the base plus one row height per label, capped at twice the base. Taking
        // the dimensions as 180 and 60, two labels give 300, and four labels give 420, which is
        // capped to 360.
        return (commonHeight + (mAdapter?.data?.size
            ?: 0) * Utils.getDimension(R.dimen.dp_60)).coerceAtMost(commonHeight * 2)
    }

    inner class LabelManagementAdapter(data: MutableList<LabelBean>?) :
        BaseQuickAdapter<LabelBean, BaseViewHolder>(R.layout.item_label_management, data) {
        override fun convert(helper: BaseViewHolder?, item: LabelBean?) {
            // Taps on the delete button go to the fragment's item-child listener, which records
            // the deletion.
            helper?.addOnClickListener(R.id.btn_delete_label)
            helper?.getView<EditText>(R.id.et_label_name)?.apply {
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))// 设置最大长度10
                // The view's tag holds the id of the item it shows now. The watcher below acts
                // only while this matches its own item, so it never writes into a different label
                // shown by the same view.
                tag = item?.tagId
                setText(item?.tagName ?: "")
                if (helper.adapterPosition == 0) {
                    // This is posted so the cursor moves to the end after setText has been
                    // applied; only the first row does this.
                    post {
                        setSelection(text.length)
                    }
                }
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // This also fires for the setText above, but then the text equals tagName
                        // and nothing is recorded. Only a real change updates the copied item and
                        // the pending edit.
                        if (TextUtils.equals(item?.tagId, tag as String?) && !TextUtils.equals(
                                item?.tagName,
                                s?.toString()
                            )
                        )
                        {
                            val editString = s?.toString() ?: ""
                            item?.let {
                                it.tagName = editString
                            }
                            // tagId must be non-null here, or this throws.
                            putEditLabelList(item?.tagId!!, editString)
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                })
            }
        }

        /**
         * any stops at the first entry with this tagId after updating its name; if none matches, a
         * new entry flagged 0 is added. Typing "ab" and then "abc" on tag T leaves one entry, T to
         * "abc".
         */
        private fun putEditLabelList(tagId: String, tagName: String) {
            val checkResult = mEditLabelList.any {
                if (it.tagId == tagId) {
                    it.tagName = tagName
                    true
                } else {
                    false
                }
            }
            if (!checkResult) {
                mEditLabelList.add(CollectHttpReqResources.EditLabelBean(0, tagId, tagName))
            }
        }
    }

    /**
     * Adds the delete entry and drops any pending rename of the same tag, so the request does not
     * both rename and delete it. Returning right after remove ends the loop before it iterates
     * over the changed list.
     */
    private fun putDeleteLabelList(tagId: String, tagName: String) {
        mDeleteLabelList.add(CollectHttpReqResources.EditLabelBean(-1, tagId, tagName))
        mEditLabelList.forEach {
            if (it.tagId == tagId) {
                Log.d(TAG, "putDeleteLabelList: 先修改后删除了 tagId=$tagId tagName=$tagName")
                mEditLabelList.remove(it)
                return
            }
        }
    }

    /**
     * Outside taps don't close the dialog, so it ends only through Save or Cancel.
     */
    override fun getOnCancelTouchOutside(): Boolean = false

    override fun isFullScreenWithStatusBar(): Boolean = false
}
