/*
 * Shows the images picked on the album select screen as a horizontal strip above a large preview,
 * and lets the user delete, edit or confirm them. Tapping a strip item scrolls to it and loads its
 * path into the preview off the main thread; the path is the edited one stored at that index if
 * there is one, otherwise the item's realPath. The edit button sends the current preview bitmap to
 * an edit screen, and a returned path overwrites the selected index in selectedChangedImageList
 * and becomes the preview. Completing hands that list and the config extra to the config listener,
 * then closes this screen and the select screen.
 */
package com.xh.photoplus.album.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.R
import com.xh.photoplus.album.adapter.PPAlbumPreviewImageAdapter
import com.xh.photoplus.album.viewmodel.PPAlbumSelectViewModel
import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.base.PPAbsBaseImageEditActivity
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.ext.shareViewModels
import com.xh.photoplus.helper.PPImageHelper
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.widget.DividerItemMarginDecoration
import com.xh.photoplus.widget.IMGView
import com.xh.photoplus.widget.PressEffectTextView
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.xhcore.common.util.DensityUtil
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class PPAlbumPreviewActivity : PPAbsBaseActivity() {
    // Shared with the album select screen through the "album_share" store
    private val mViewModel by shareViewModels<PPAlbumSelectViewModel>("album_share")
    /**
     * Cancelled results, results without data and results whose path cannot be read are ignored.
     * The index is read from the adapter when the result arrives, so the edit goes to whichever
     * item is selected at that moment.
     */
    private val imageEditRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            lifecycleScope.launch {
                if (it.resultCode != Activity.RESULT_OK || it.data == null) return@launch
                val imgPath = PPImageHelper.getImagePath(it.data!!) ?: return@launch
                // If selectedChangedImageList is null the write is skipped, but the preview still
                // shows the edited image.
                mViewModel.selectedChangedImageList?.set(previewAdapter.getCurSelectedIndex(), imgPath)
                changePreviewImage(imgPath)
            }
        }

    override fun statusBarColor() = R.color.color_f5f5f5

    override fun getLayoutResId() = R.layout.pp_act_album_preview

    override fun initView() {
        findViewById<ImageView>(R.id.albumBackIv)?.onClick {
            showBackConfirm()
        }
        findViewById<TextView>(R.id.albumDeleteTv)?.onClick {
            // The adapter picks deleteIndex and reports through isFinish whether the screen should
            // close. The view model is updated before finish() runs.
            previewAdapter.onDeleteSelected { deleteIndex, isFinish ->
                mViewModel.onDeleteSelected(deleteIndex)
                if (isFinish) finish()
            }
        }
        findViewById<TextView>(R.id.albumEditTv)?.onClick {
            ppConfig.isShowReOpenCamera = false
            imageEditRequest.launch(
                PPAbsBaseImageEditActivity.editForResultIntent(
                    this,
                    findViewById<IMGView>(R.id.albumPreviewIMG).imageBitmap
                )
            )
        }
        findViewById<PressEffectTextView>(R.id.albumCompleteTv)?.onClick {
            PhotoPlus.ppConfig()?.also { config ->
                config.listener?.onAlbumComplete(mViewModel.selectedChangedImageList, config.extra)
            }
            // The listener is called before the config is released, because it reads the listener
            // and extra from that config.
            PhotoPlus.releaseConfig()
            finish()
            // The select screen is closed too, so that finishing here does not return the user to
            // it.
            finishTargetActivity(PPAlbumSelectActivity::class.java)
        }

        findViewById<RecyclerView>(R.id.albumPreviewRv)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                DividerItemMarginDecoration(
                    0, DensityUtil.dp2px(8f)
                )
            )
            adapter = previewAdapter
        }
    }

    /**
     * The adapter is built lazily on first access in initView. It throws if selectedImageList is
     * null, so the select screen must fill that list before open() is called.
     */
    private val previewAdapter by lazy {
        PPAlbumPreviewImageAdapter(mViewModel.selectedImageList
            ?: throw IllegalArgumentException("未选择任何图片")) { index, item ->
            val localPath =
                mViewModel.selectedChangedImageList?.get(index) ?: item.realPath

            findViewById<RecyclerView>(R.id.albumPreviewRv)?.smoothScrollToPosition(index)
            changePreviewImage(localPath)
        }
    }

    private fun changePreviewImage(selectedPath: String) {
        PPLog.i(TAG, "预览图片本地路径：${selectedPath}")
        lifecycleScope.launch {
            val bitmap = withContext(PPThreadPlugins.ioDispatcher) {
                // allowHardware(false) keeps the bitmap in ordinary memory. Hardware bitmaps
                // cannot have their pixels read, and this bitmap is later passed to the edit
                // screen.
                val request = ImageRequest.Builder(this@PPAlbumPreviewActivity)
                    .data(File(selectedPath))
                    .allowHardware(false)
                    .build()
                val loader = Coil.imageLoader(this@PPAlbumPreviewActivity)
                val result = loader.execute(request)
                (result.drawable as? BitmapDrawable)?.bitmap
            }
            // The bitmap is null when loading fails or the drawable is not a BitmapDrawable. In
            // that case the preview keeps its previous image.
            if (bitmap != null) {
                findViewById<IMGView>(R.id.albumPreviewIMG)?.setImageBitmap(bitmap)
            } else PPLog.e(TAG, "图片预览失败！")
        }
    }

    private fun showBackConfirm() {
        TipDialogHelper.showNoTitleDialog(
            this,
            "退出预览界面后，所有改动都将丢失！",
            "取消", "退出",
            object : XHAlertDialog.DialogActionListener {
                // Cancel and report only dismiss the dialog. Only the positive action leaves the
                // screen, and it does so without calling the completion listener.
                override fun onNegativeAction(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onReportAction(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onPositiveAction(dialog: Dialog) {
                    dialog.dismiss()
                    finish()
                }
            }
        )
    }

    companion object {
        const val TAG = "PPAlbumPreviewActivity"
        internal fun open(context: Context) {
            val intent = Intent(context, PPAlbumPreviewActivity::class.java)
            // A context that is not an Activity cannot start an activity unless
            // FLAG_ACTIVITY_NEW_TASK is set.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
