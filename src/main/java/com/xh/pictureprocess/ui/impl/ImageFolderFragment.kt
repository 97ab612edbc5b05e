/*
 * Bottom-anchored, full-width dialog that lists image folders in a vertical RecyclerView and
 * reports each dismissal through an optional callback. Callers must call setImageFolderAdapter
 * before the dialog view is built and before setting the click callback or folder list. initView,
 * setOnImageFolderClick and setFolderList all use the adapter it creates, and the setters silently
 * do nothing while it is null.
 */
package com.xh.pictureprocess.ui.impl

import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.base.BaseDialogFragment
import com.xh.picture_process.R
import com.xh.pictureprocess.adapter.ImageFolderAdapter
import com.xh.pictureprocess.bean.ImageFolderInfo

/**
 * 图片文件夹弹窗
 */
class ImageFolderFragment : BaseDialogFragment() {

    private val TAG = "ImageFolderFragment"

    private var mImageFolderAdapter: ImageFolderAdapter? = null

    /**
     * Invoked after the base dismiss handling, each time the dialog is dismissed.
     */
    var mDialogDismissListener: (() -> Unit)? = null

    /**
     * Creates an empty adapter and returns this so the setters can be chained.
     */
    fun setImageFolderAdapter(): ImageFolderFragment {
        mImageFolderAdapter = ImageFolderAdapter(null)
        return this
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mDialogDismissListener?.invoke()
    }

    override fun getWindowAnimations(): Int {
        return R.style.image_folder_dialog_fragment
    }

    override fun getRootViewLayout(): Int {
        return R.layout.image_gallery_folder_fragment_layout
    }

    override fun initView() {
        val recyclerView = mRootView.findViewById<RecyclerView>(R.id.image_folder_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mImageFolderAdapter
    }

    fun setOnImageFolderClick(onImageFolderClick: ((String, MutableList<String>?) -> Unit)?) {
        mImageFolderAdapter?.mOnImageFolderClick = onImageFolderClick
    }

    fun setFolderList(folderList: MutableList<ImageFolderInfo>?) {
        mImageFolderAdapter?.setNewData(folderList)
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogGravity(): Int {
        return Gravity.BOTTOM
    }
}
