/*
 * Shows a grid of local images to pick from, with a camera tile fixed at adapter position 0.
 * initView reads the source type, the selection cap and an AI flag from the launching intent, then
 * asks the presenter to load images; showImageList and bindFolder receive the images and folders.
 * The adapter is built on the first showImageList and reused after that. The selection lives in
 * the adapter's mSelectedImageList, which this activity changes from camera results, folder
 * switches, crop results and messages, and setSelectImageSize keeps the confirm label's count in
 * step. Confirm routes by mFromType: 3 and 2 return the list as the result, and other values open
 * ImageCropActivity with request code 101.
 */
package com.xh.pictureprocess.ui.impl

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.glide.SmartGlideUtil2
import com.xh.common.base.BaseActivity
import com.xh.common.base.ScreenConfig
import com.xh.common.itemdecoration.GridSpaceItemDecoration
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.FileUtil
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.MessageDialogFragment
import com.xh.communits.DrawableIconToos
import com.xh.photoplus.PPAction
import com.xh.photoplus.PPConfig
import com.xh.photoplus.PPListener
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.bean.PPActionData
import com.xh.picture_process.R
import com.xh.pictureprocess.adapter.ImageGalleryAdapter
import com.xh.pictureprocess.bean.ImageFolderInfo
import com.xh.pictureprocess.bean.ImageGalleryBean
import com.xh.pictureprocess.presenter.impl.ImageGalleryPresenter
import com.xh.pictureprocess.ui.IImageGalleryView
import com.xh.xhcore.common.util.XHActivityUtil
import com.xh.xhcore.common.util.XHFileUtil
import com.pelnotor.xh_handwriting.HandWritingViewHelper

import frame.utils.BitmapUtil

import java.io.File
import java.io.Serializable

/**
 * 展示本地图片页面。
 */
class ImageGalleryActivity : BaseActivity<IImageGalleryView, ImageGalleryPresenter>(), IImageGalleryView, View.OnClickListener {
    private val TAG = "ImageGalleryActivity"
    private var mImageAdapter: ImageGalleryAdapter? = null  //图片适配器
    private var mImageFolderFragment: ImageFolderFragment? = null   //展开列表对话框
    /**
     * Values checked in this class: 1 is single pick, where tapping an image opens crop and the
     * confirm button is hidden; 2 and 3 return the selection through setResult; any other value
     * goes on to ImageCropActivity.
     */
    private var mFromType = 0  //来源类型
    /**
     * Holds the raw list last passed to showImageList, including null, before missing files are
     * filtered out.
     */
    var sLocalImageList: List<String>? = null
    /**
     * The adapter's mMaxSelectedCount and the confirm label both use this, and the camera tile
     * refuses to open when the selection size equals it.
     */
    private var mMaxImageCount = MAX_IMAGE_COUNT
    private var mIsFromAi = false //是否是ai教小助手录题过来的
    private var imagePath: String? = null

    /**
     * The big-screen layout is chosen here, and initView then skips the runtime drawable styling
     * for it.
     */
    override fun getLayoutResId(): Int {
        return if (ScreenConfig.isBigScreen()) {
            R.layout.activity_image_gallery_float
        } else {
            R.layout.activity_image_gallery
        }
    }

    private var mRecyclerView: RecyclerView? = null
    private var mImageGalleryTv: TextView? = null  //图片文件夹标题和箭头
    private var mImageSureTv: TextView? = null     //选择图片确认
    private var mBtnPuzzlePdf: TextView? = null     //图片拼接成pdf
    private var mBackIv: ImageView? = null
    /**
     * Extras are read before the views are looked up. setSelectImageSize dereferences mImageSureTv
     * with !!, so it can only run after the lookups below.
     */
    override fun initView() {
        val intent = intent
        if (intent != null) {
            mFromType = intent.getIntExtra("from_type", 0)
            mMaxImageCount = intent.getIntExtra("max_selected_image_count", MAX_IMAGE_COUNT)
            mIsFromAi = intent.getBooleanExtra("IS_FROM_TEA_AI_TAKE_PHOTO", false)
        }
        mRecyclerView = findViewById(R.id.image_recycler_view) as RecyclerView
        mBtnPuzzlePdf = findViewById(R.id.btn_puzzle_pdf) as TextView
        mImageSureTv = findViewById(R.id.image_sure_tv) as TextView
        mBackIv = generateFindViewById(R.id.image_gallery_back_iv) as ImageView
        mImageGalleryTv = generateFindViewById(R.id.image_folder_tv) as TextView

        // Only the small-screen layout gets these runtime drawables; the big-screen layout keeps
        // what its XML gives.
        if (!ScreenConfig.isBigScreen()) {
            mImageSureTv!!.background = OneDrawableUnits.getInstance().createDrawable(R.drawable.common_shape_button_selector)
            mBtnPuzzlePdf!!.background = OneDrawableUnits.getInstance().createDrawable(R.drawable.common_shape_button_selector)
            mBackIv!!.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon))
            DrawableIconToos.getInstance().setDrawableRight(mImageGalleryTv, R.mipmap.teacher_desk_down_icon)
        }
        // Shows 0 of the cap until showImageList applies any preselected paths from the intent.
        setSelectImageSize(0)
        mBtnPuzzlePdf!!.setOnClickListener(this)
        mImageSureTv!!.setOnClickListener(this)
        mBackIv!!.setOnClickListener(this)
        mImageGalleryTv!!.setOnClickListener(this)

        // Single pick hides confirm, because tapping an image goes straight to cropping.
        if (mFromType == 1) mImageSureTv!!.visibility = View.GONE

        // The loaded data comes back through showImageList and bindFolder.
        presenter.loadImage(this)
    }


    /**
     * Set by onActivityResult after the crop page (101) or the camera branch (1). onResume then
     * reloads the gallery once and clears the flag.
     */
    private var isBackFromCrop = false

    /**
     * On return from a started activity, onActivityResult runs before onResume, so a flag set
     * there takes effect here.
     */
    override fun onResume() {
        super.onResume()
        if (isBackFromCrop){
            HLog.d(TAG, "重新加载。。。")
            presenter.loadImage(this)
            isBackFromCrop = false
        }

    }

    override fun initPresenter(): ImageGalleryPresenter {
        return ImageGalleryPresenter(this)
    }

    /**
     * The first call builds and wires the adapter; later calls only replace its data. The
     * selection is not reset here, which bindFolder does before calling this.
     */
    override fun showImageList(localImageList: List<String>?) {
        sLocalImageList = localImageList
        if (mImageAdapter == null) {
            mImageAdapter = ImageGalleryAdapter(mFromType == 1, null)    //是否是单选
            val intent = intent
            var selectedImageList: ArrayList<String>? = null
            if (intent != null) {
                // Preselected paths become the initial selection and count. A missing extra gives
                // an empty list, so the adapter never receives a null selection from here.
                selectedImageList = intent.getStringArrayListExtra("select_image_path_list")
            }
            if (selectedImageList == null) {
                selectedImageList = ArrayList()
            }
            mImageAdapter!!.mSelectedImageList = selectedImageList
            setSelectImageSize(selectedImageList.size)
            mImageAdapter!!.mMaxSelectedCount = mMaxImageCount
            // Four columns, with the item decoration given the same span count.
            mRecyclerView!!.layoutManager = GridLayoutManager(this, 4)
            mRecyclerView!!.addItemDecoration(GridSpaceItemDecoration(4, 3, true))
            mRecyclerView!!.adapter = mImageAdapter
            mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {})

            mImageAdapter!!.mImageClickListener = { item, position ->
                onImageItemClick(item, position)
            }
            // The adapter reports count changes and confirm requests. onConfirm goes through
            // performClick, so it passes the same quick-click guard and routing as a real tap.
            mImageAdapter!!.registerConfirmObserver(object : ImageGalleryAdapter.IConfirmObserver {
                override fun onSelectNumChange(num: Int) {
                    setSelectImageSize(num)
                }

                override fun onConfirm() {
                    mImageSureTv?.performClick()
                }
            })

        }
        // Position 0 is always the empty camera bean, so image positions are offset by one. For
        // example, three paths with one file missing give three items and log 2.
        val finalImageList: MutableList<ImageGalleryBean> = ArrayList()
        //首项为拍照入口
        finalImageList.add(ImageGalleryBean())
        if (localImageList != null) {
            for (i in localImageList) {
                if (XHFileUtil.isFileExists(i)) {
                    finalImageList.add(ImageGalleryBean(i))
                }
            }
        }
        HLog.d(TAG, "加载的图片：" + (finalImageList.size - 1))
        mImageAdapter?.setNewData(finalImageList)
    }

    /**
     * Position 0 opens the camera. Other positions act only in single-pick mode (mFromType 1),
     * where they send that one image to CropImageActivity.
     */
    private fun onImageItemClick(item: ImageGalleryBean, position: Int) {
        if (mImageAdapter == null) return
        if (position == 0) {
            //0号位：拍照
            if (HandWritingViewHelper.isSpecialDevice()) {
                ToastUtils.showShort("暂不支持拍照")
                return
            }
            val mSelectedImageList = mImageAdapter?.mSelectedImageList
            // A null selection, or any size other than exactly mMaxImageCount, lets the camera
            // open.
            if (mSelectedImageList == null || mSelectedImageList.size != mMaxImageCount) {
                takePhoto()
            } else {
                ToastUtils.showShort("最多可选" + mMaxImageCount + "张图片")
            }
        } else {
            // The item is read from the adapter data when the delayed task runs. A list replaced
            // in the meantime can throw here, and the catch only prints the error.
            mRecyclerView?.postDelayed( {
                try {
                    if (mFromType == 1) {
                        val selectList = ArrayList<String>()
                        selectList.add(mImageAdapter!!.data[position].imagePath)
                        startCropActivity(selectList)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 30L)


        }
    }

    /**
     * Formats the count against the cap, for example 2 of 5 when two are chosen and mMaxImageCount
     * is 5.
     */
    private fun setSelectImageSize(size: Int) {
        mImageSureTv!!.text = Utils.getString(R.string.text_sure_with_num, size, mMaxImageCount)
    }

    /**
     * Opens the camera through PhotoPlus with four configured actions and a listener. Only
     * onComplete acts on the result.
     */
    private fun takePhoto() {
        val ppActionList = arrayListOf(
                PPActionData(PPAction.getPPAction(1)),
                PPActionData(PPAction.getPPAction(2)),
                PPActionData(PPAction.getPPAction(4)),
                PPActionData(PPAction.getPPAction(8))
        )
        val ppListener: PPListener = object : PPListener {
            override fun onComplete(localPath: String?, extra: Any?) {
                // The captured file is inserted into the system album. The returned path is what
                // joins the selection, and only if that file exists.
                var imgLocalPath = BitmapUtil.insertToSystemAlbum2(this@ImageGalleryActivity, localPath)
                HLog.d(TAG, "onComplete:  imgLocalPath=" + imgLocalPath)
                if (FileUtil.isFileExist(imgLocalPath) && mImageAdapter?.mSelectedImageList != null) {
                    mImageAdapter?.mSelectedImageList?.add(imgLocalPath!!)
                    HLog.d(TAG, "从相机返回：  path :" + imgLocalPath + " 已经选择的图片: " + mImageAdapter?.mSelectedImageList?.size)
                    setSelectImageSize(mImageAdapter?.mSelectedImageList?.size ?: 0)
                }
                // In single-pick mode the new photo is returned immediately through backToSimple,
                // which also finishes this activity.
                if (mFromType == 1) {
                    backToSimple(arrayListOf(imgLocalPath!!))
                }
            }

            override fun onRecognizeCutComplete(cutList: List<String>?, extra: Any?) {
                HLog.d(TAG, "onRecognizeCutComplete cutList=" + cutList)
            }

            override fun onAlbumComplete(paths: List<String>?, extra: Any?) {

            }

        }
        val config = PPConfig(ppActionList, extra = null, listener = ppListener)
        PhotoPlus.openCamera(this, config)

    }

    /**
     * The folder fragment is created once; later calls only refresh its folder list. Picking a
     * folder dismisses it, sets the title, clears the selection and reloads the grid with that
     * folder's paths.
     */
    override fun bindFolder(folders: List<ImageFolderInfo>?) {
        if (mImageFolderFragment == null) {
            mImageFolderFragment = ImageFolderFragment()
            mImageFolderFragment!!.setImageFolderAdapter().setOnImageFolderClick { item, stringList ->
                mImageFolderFragment?.dismiss()
                mImageGalleryTv!!.text = item
                //清空选择列表
                mImageAdapter!!.mSelectedImageList = ArrayList()
                //设置选择图片
                showImageList(stringList)
            }
            // Restores the down arrow when the dialog closes, pairing with the up arrow set in
            // onClick.
            mImageFolderFragment!!.mDialogDismissListener = {
                DrawableIconToos.getInstance().setDrawableRight(mImageGalleryTv, R.mipmap.teacher_desk_down_icon)
            }
        }
        mImageFolderFragment!!.setFolderList(folders?.toMutableList())
    }

    /**
     * Clicks caught by the quick-click guard are dropped but still tracked. Every click reaches
     * trackViewOnClick exactly once.
     */
    override fun onClick(v: View?) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            R.id.image_gallery_back_iv -> finish()
            R.id.btn_puzzle_pdf -> exportToPdf()
            R.id.image_sure_tv -> confirmSelectImage()
            R.id.image_folder_tv -> {
                DrawableIconToos.getInstance().setDrawableRight(mImageGalleryTv, R.mipmap.teacher_desk_up_icon)
                // The dialog can only open after bindFolder has created it, and is not shown again
                // while already added.
                if (mImageFolderFragment != null && !mImageFolderFragment!!.isAdded) {
                    mImageFolderFragment!!.show(supportFragmentManager, "ImageFolderFragment")

                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 导出图片适配的pdf
     */
    private fun exportToPdf() {
        // Passes the current selection list itself as a Serializable extra under
        // "selected_image_list".
        val mSelectedImageList = mImageAdapter!!.mSelectedImageList
        if (Utils.isListEmpty(mSelectedImageList)
        ) {
            ToastUtils.showShort("请先选择图片!")
            return
        }
        val intent = Intent()
        intent.putExtra("selected_image_list", mSelectedImageList as Serializable)
        XHActivityUtil.startActivity(this, PuzzleExportPdfActivity::class.java, intent)
    }

    /**
     * 提示所选图片中包含长图
     */
    internal fun showRemindContainLongImageDialog(confirmJump2CropActivity: () -> Unit) {
        // The callback runs only from the confirm button, after the dialog is dismissed.
        val fragment = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190)
        fragment.setIsSingleButton(false)
                .setContentInfo("您选择的图片中，包含长图\n长图任务暂不支持创建题型",
                        R.color.color_333333, R.dimen.dp_20)
                .setOnDoubleBtnTextInfo("继续创建任务", R.color.comm_btn_menu_text_color, R.dimen.dp_24,
                        "我再想想", R.color.color_666666, R.dimen.dp_24)
                .setOnConfirmClickListener {
                    fragment.dismiss()
                    confirmJump2CropActivity()
                }
        fragment.removeAndShowDialog("remindContainLongImageDialog")
    }

    /**
     * 确认选择的图片
     */
    private fun confirmSelectImage() {
        // With an empty selection nothing happens beyond the toast. Type 3 returns at once, and
        // other types first check for large images so the crop page gets the right flag.
        val mSelectedImageList = mImageAdapter!!.mSelectedImageList
        if (Utils.isListEmpty(mSelectedImageList)) {
            ToastUtils.showShort("请先选择图片!")
            return
        }
        if (mFromType == 3) {
            val intent = Intent()
            intent.putExtra("key_feed_back_list", mSelectedImageList as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            SmartGlideUtil2.hasLargeImage(mSelectedImageList) { isLargeImage ->
                if (isLargeImage) {
                    // Cropping with the long-image flag happens only if the user confirms the
                    // warning dialog.
                    showRemindContainLongImageDialog { jump2CropActivity(mSelectedImageList!!, true) }
                } else {
                    jump2CropActivity(mSelectedImageList!!, false)
                }
            }
        }
    }

    /**
     * 确认进入裁剪页面
     */
    internal fun jump2CropActivity(selectedImageList: ArrayList<String>, hasLongImg: Boolean) {
        // Type 2 returns the selection as the result instead of cropping.
        if (mFromType == 2) {
            val intent = Intent()
            intent.putExtra("key_feed_back_list", selectedImageList as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // This is only a warning: with 7 images the toast shows and the crop page still opens
            // with all 7.
            if (selectedImageList.size > 6) {
                ToastUtils.showShort("图片超过6张，暂不支持创建题型。")
            }
            startActivityCropForResult(selectedImageList, hasLongImg)
        }
    }

    /**
     * 进入裁剪页面并等待返回
     * @param selectedImageList
     * @param hasLongImg
     */
    private fun startActivityCropForResult(selectedImageList: ArrayList<String>, hasLongImg: Boolean) {
        val bundle = Bundle()
        bundle.putStringArrayList("image_path", selectedImageList)
        bundle.putBoolean("is_large_image", hasLongImg)
        bundle.putBoolean("IS_FROM_TEA_AI_TAKE_PHOTO", mIsFromAi)
        // This intent is the activity's launching intent, because the local val below is declared
        // later. paperReviewTaskId is forwarded unchanged, or as null if absent.
        bundle.putString("paperReviewTaskId", intent.getStringExtra("paperReviewTaskId"))
        val intent = Intent()
        intent.putExtra("bundle", bundle)
        // Request code 101 is matched in onActivityResult to take back the crop page's selection.
        XHActivityUtil.startActivityForResult(this, ImageCropActivity::class.java, intent, 101)
    }

    /**
     * Used for single-pick crops. It starts without a result, so nothing here receives the crop
     * output.
     */
    private fun startCropActivity(selectedImageList: ArrayList<String>) {
        val bundle = Bundle()
        bundle.putStringArrayList("image_path", selectedImageList)
        bundle.putBoolean("screen_orientation", true)
        val intent = Intent()
        intent.putExtra("bundle", bundle)
        XHActivityUtil.startActivity(this, CropImageActivity::class.java, intent)
    }



    /**
     * 跳转界面返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a failed request 1 returns early. A crop return (101) is processed whatever its
        // result code.
        if (resultCode != RESULT_OK && requestCode == 1) {
            return
        }
        // The camera branch below runs only when imagePath is set; the crop result (101) is
        // handled either way.
        val path: String? = imagePath
        if (requestCode == 1 && path != null) {
            //刷新相册
            sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(File(path))))

            //更新图片列表
            if (mImageAdapter?.mSelectedImageList != null) {
                mImageAdapter?.mSelectedImageList?.add(path)
                HLog.d(TAG, "从相机返回：  path :" + path + " 已经选择的图片: " + mImageAdapter?.mSelectedImageList?.size)
                setSelectImageSize(mImageAdapter?.mSelectedImageList?.size ?: 0)
            }
            //进入截图页面
            if (mFromType == 1) {
                val selectList = ArrayList<String>()
                selectList.add(path)
                startCropActivity(selectList)
            }
            // Makes onResume reload so a new photo shows in the grid.
            isBackFromCrop = true
        }

        //从裁剪界面返回
        if (requestCode == 101) {
            HLog.d(TAG, "从裁剪界面返回")
            // The flag is set before the null check, so the gallery reloads even when no data
            // comes back.
            isBackFromCrop = true
            data?:return
            // Replaces the whole selection with the crop page's "selected" list. The confirm label
            // count is not updated on this line.
            mImageAdapter?.mSelectedImageList = data.getStringArrayListExtra("selected") as ArrayList<String>
        }
    }

    /**
     * Handles "image_gallery_finish_msg", which finishes this page, and removal of a path from the
     * selection on the preview page.
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when (action) {
            "image_gallery_finish_msg" ->
                finish()
            "action_socket_remove_image_path" ->
                //从预览页面上删除图片
                if (mImageAdapter != null && mImageAdapter!!.mSelectedImageList != null) {
                    // The removed path comes in obj. The count label and the grid are refreshed so
                    // item states match the shortened list.
                    mImageAdapter!!.mSelectedImageList?.remove(obj as String?)
                    val size = mImageAdapter!!.mSelectedImageList?.size
                    setSelectImageSize(size ?: 0)
                    mImageAdapter?.notifyDataSetChanged()
                }
        }
    }


    /**
     * Back first closes a preview overlay tagged "PreviewGalleryImageLayout" in the content view,
     * removing only the first match per press. Otherwise normal back handling runs.
     */
    override fun onBackPressed() {
        val content: ViewGroup? = contentView as ViewGroup?
        if (content == null) {
            super.onBackPressed()
            return
        }
        for (i in 0 until content.childCount) {
            if ("PreviewGalleryImageLayout" == content.getChildAt(i).tag) {
                content.removeViewAt(i)
                return
            }
        }

        super.onBackPressed()
    }

    /**
     * Network changes are ignored on this page.
     */
    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {}


    /**
     * 刷新之前页面、发送多个图片路径
     */
    private fun backToSimple(stringArrayList: ArrayList<String>) {
        val intent = Intent("com.xh.image.image.ui.impl.image_selected")
        intent.putExtra("selected", stringArrayList as Serializable)
        ContextMessage.sendMsg("simple_teacher_set_answer_crop_image_path", stringArrayList)
        LocalBroadcastManager.getInstance(Utils.getContext()).sendBroadcast(intent)
        finish()
    }

    companion object {
        /**
         * Default cap used when the intent gives no max_selected_image_count.
         */
        const val MAX_IMAGE_COUNT = 5
        const val MAX_MATERIAL_IMAGE_COUNT = 6
    }
}
