/*
 * Lets a student collect photographed homework pages in a grid, select up to eight of them in tap
 * order, and hand them to a background export task on confirm. The arguments written by
 * newInstance are read in getBundleData. initView then binds the views and asks
 * StuPagerImageCacheHelper for cached pages, which fill the grid behind a leading camera cell. The
 * camera path runs checkEnableSubmit, then takePhoto, then handleImage, which compresses the shot
 * into the work's cache folder and inserts it on the main thread. mSelectedImageList is shared by
 * the click handler, the adapter's convert, the preview layout and the confirm button, and teacher
 * messages in onMsgEvent can reopen submission.
 */
package com.xh.pdf.papercorrect.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.signature.ObjectKey
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.dbhelper.CloudBeanDaoHelper
import com.xh.business_module.glide.SmartGlideUtil2
import com.xh.business_module.glide.transformat.RotateTransformation
import com.xh.common.base.BaseFragment
import com.xh.common.itemdecoration.GridSpaceItemDecoration
import com.xh.common.log.HLog
import com.xh.common.luban.Luban
import com.xh.common.luban.OnCompressListener
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.FileUtil
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.util.ViewHandler
import com.xh.pdf.papercorrect.manager.StuPagerReqManager
import com.xh.pdf.papercorrect.ui.SampleActivity
import com.xh.pdf.papercorrect.util.StuPagerImageCacheHelper
import com.xh.pdf.papercorrect.weiget.PagerProgressBar
import com.xh.pdf.papercorrect.weiget.PreviewPagerGalleryImageLayout
import com.xh.pdf.papercorrect.weiget.SubmitTipDialog
import com.xh.photoplus.PPAction
import com.xh.photoplus.PPConfig
import com.xh.photoplus.PPListener
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.bean.PPActionData
import com.xh.stu.bean.other.DocHomeworkSetInfo
import com.xh.xhcore.common.util.XHActivityUtil
import com.xh.xhcore.common.util.XHFileUtil
import com.pelnotor.xh_handwriting.HandWritingViewHelper

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlin.concurrent.thread

/**
 * Uses the generic SimplePresenter and ISimpleView, so the view and presenter layer carries no
 * logic specific to this screen.
 */
class PagerIncompleteFragment : BaseFragment<ISimpleView, SimplePresenter>() {
    private var mRecyclerView: RecyclerView? = null
    private var mBtnBack: AppCompatImageView? = null
    private var mBtnUseMethod: AppCompatTextView? = null
    private var mPagerProgressBar: PagerProgressBar? = null
    private var mTvEmptyRemindTag: AppCompatTextView? = null
    private var mBtnSample: AppCompatTextView? = null
    /**
     * Keys both the image and PDF cache folders. It must be non-null before initView runs, because
     * it is dereferenced with !! there and in later callbacks.
     */
    private var mWorkId: String? = null
    /**
     * Compared against incoming teacher notifications so that events for other tasks are ignored.
     */
    private var mTaskId: String? = null
    private var mTeaWidth: Int? = null
    private var mTeaHeight: Int? = null
    /**
     * Holds the most recently started timer. onDestroy cancels it so it does not outlive the
     * fragment.
     */
    private var mCountDownTimer: CountDownTimer? = null
    private var llStopSubmitTip: FrameLayout? = null
    private var tvStopSubmitTip: TextView? = null

    override fun layoutId(): Int {
        return R.layout.layout_fragment_pager_incomplete
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so absent sizes read as 0 rather than null.
     */
    override fun getBundleData() {
        arguments?.let {
            mWorkId = it.getString("workId")
            mTaskId = it.getString("taskId")
            mTeaWidth = it.getInt("teaWidth")
            mTeaHeight = it.getInt("teaHeight")
        }
    }

    override fun initView() {
        mBtnBack = mRootView.findViewById(R.id.btn_back)
        // Pushes the back button below the status bar area.
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mTvTimeLimit = mRootView.findViewById(R.id.tv_time_limit)
        mBtnConfirm = mRootView.findViewById(R.id.btn_confirm)
        mBtnUseMethod = mRootView.findViewById(R.id.btn_use_method)
        mBtnSample = mRootView.findViewById(R.id.btn_sample)
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mPagerProgressBar = mRootView.findViewById(R.id.pager_progress_bar)
        mTvEmptyRemindTag = mRootView.findViewById(R.id.tv_empty_remind_tag)
        llStopSubmitTip = mRootView.findViewById(R.id.llStopSubmitTip)
        tvStopSubmitTip = mRootView.findViewById(R.id.tvStopSubmitTip)
        mBtnConfirm?.background = OneDrawableUnits.getInstance().createDrawable(R.drawable.selector_update_correct_stroke)
        initListener()
        // The callback delivers both the first cache creation time and the cached paths. The
        // adapter is built inside it, and the countdown starts only when a creation time exists.
        StuPagerImageCacheHelper.getPagerImageCacheFirstCreateTime(mWorkId!!) { pagerImageCacheFirstCreateTime, cacheImgArray ->
            initRecyclerAdapter(cacheImgArray)
            pagerImageCacheFirstCreateTime?.let { initDocCountTimer(it) }
        }
        // Falls back to true when the key is absent. newInstance always writes it, also defaulting
        // to true.
        val enabledSubmit = arguments?.getBoolean("enabled_Submit") ?: true
        if (!enabledSubmit) {
            llStopSubmitTip?.visibility = View.VISIBLE
            mBtnConfirm?.isEnabled = false
            // A stored value of 0 means no deadline is known. For example, newInstance(deadline =
            // null) stores 0L, which shows the generic closed text instead of a formatted date.
            val deadline = arguments?.getLong("deadline_time", 0L)
            if (deadline != 0L) {
                val deadDate = Date(deadline!!)
                val dateStr = TimeUtil.getYear2MinuteHengFromDate(deadDate)
                tvStopSubmitTip?.text = "作业提交已于\n $dateStr 截止"
            } else {
                tvStopSubmitTip?.text = "作业已截止提交"
            }
            mTvTimeLimit?.visibility = View.GONE
        } else {
            mTvTimeLimit?.visibility = View.VISIBLE
        }
        // Clears saved student strokes for this work on every view creation.
        CloudBeanDaoHelper.getInstance().clearStuStrokes(mWorkId)
    }

    /**
     * Passes the given time and this fragment to DocCountTimer, then starts the new timer.
     */
    private fun initDocCountTimer(pagerImageCacheFirstCreateTime: Long) {
        //倒计时
        mCountDownTimer = DocCountTimer(pagerImageCacheFirstCreateTime, this)
        mCountDownTimer?.start()
    }

    private fun initListener() {
        mBtnBack!!.setOnClickListener { v: View? -> activity?.onBackPressed() }
        mBtnUseMethod!!.setOnClickListener { v: View? -> startSampleActivity(true) }
        mBtnSample!!.setOnClickListener { v: View? -> startSampleActivity(false) }
        // Confirm does nothing beyond a toast until at least one page is selected.
        mBtnConfirm!!.setOnClickListener { v: View? ->
            if (mSelectedImageList.isEmpty()) {
                ToastUtils.showShort("请选择图片后再上交哦～")
                return@setOnClickListener
            }
            //listener 为子线程
            val pdfCacheFolder = StuPagerImageCacheHelper.getPagerPdfCacheFolder(mWorkId!!)
            // Names carry second resolution, so two exports started within the same second get the
            // same file name.
            val format = SimpleDateFormat("yyyyMMdd_HHmmss")
            val fileName = format.format(Date()) + ".pdf"
            val file = File(pdfCacheFolder, fileName)
            // thread() starts a new Thread at once and runs ExportPdfTask as its block. From here
            // on, the click handler returns while the export continues off the main thread.
            thread(block = ExportPdfTask(this, file))
        }
    }

    /**
     * 样例
     */
    private fun startSampleActivity(isUseMethod: Boolean) {
        // The isUseMethod flag lets SampleActivity tell the usage button (true) apart from the
        // sample button (false).
        val intent = Intent()
        intent.putExtra("isUseMethod", isUseMethod)
        XHActivityUtil.startActivity(this, SampleActivity::class.java, intent)
    }

    private fun initRecyclerAdapter(cacheImgArray: List<String>?) {
        // The grid has four columns. initRecyclerAdapter adds a decoration and a scroll listener
        // each time it runs.
        mRecyclerView?.layoutManager = GridLayoutManager(context, 4)
        mRecyclerView!!.addItemDecoration(GridSpaceItemDecoration(4, 3, true))
        mImageGalleryAdapter = ImageGalleryAdapter(initGalleryData(cacheImgArray))
        mImageGalleryAdapter?.bindToRecyclerView(mRecyclerView!!)
        mRecyclerView!!.addOnScrollListener(ListScrollListener())
        // In both clickable child views, position 0 is the camera cell rather than a page.
        mImageGalleryAdapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            //快速点击处理
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@OnItemChildClickListener
            }

            when (view.id) {
                //选择
                R.id.view_select ->
                    if (position == 0) {
                        //拍照:检测作业提交的状态
                        checkEnableSubmit()
                    } else {
                        val imagePath = mImageGalleryAdapter!!.data[position]
                        // The tick view is toggled before the limit check. The branches below read
                        // this new state to decide between adding and removing.
                        val selectedTv = mImageGalleryAdapter?.getViewByPosition(position, R.id.image_gallery_selected_tv)
                        selectedTv?.isSelected = !selectedTv!!.isSelected
                        //已选择数量
                        if (selectedTv?.isSelected == true) {
                            // Example: with 8 already selected, tapping a ninth page marks its
                            // tick. This branch then toasts and rebinds that item, and convert
                            // clears the tick because the path is not in mSelectedImageList.
                            if (mSelectedImageList.size == MAX_IMAGE_COUNT) {
                                ToastUtils.showShort("最多可选${MAX_IMAGE_COUNT}张图片")
                                mImageGalleryAdapter?.notifyItemChanged(position)
                                //更新已选择的图片数量
                                setSelectImageSize(mSelectedImageList.size)
                                return@OnItemChildClickListener
                            }
                            mSelectedImageList.add(imagePath)
                            // A full refresh is needed because every selected badge shows its
                            // index plus one, and reaching the limit masks all unselected items.
                            mImageGalleryAdapter?.notifyDataSetChanged()
                            //更新已选择的图片数量
                            setSelectImageSize(mSelectedImageList.size)
                        } else {
                            // Removing a path renumbers the later selections, for example [a,b,c]
                            // minus b shows c as 2.
                            mSelectedImageList.remove(imagePath)
                            mImageGalleryAdapter?.notifyDataSetChanged()
                            //更新已选择的图片数量
                            setSelectImageSize(mSelectedImageList.size)
                        }
                    }
                //图片预览
                R.id.image_gallery_item_fl ->
                    if (position == 0) {
                        //拍照:检测作业提交的状态
                        checkEnableSubmit()
                    } else {
                        //大图浏览
                        val previewLayout = PreviewPagerGalleryImageLayout(requireContext())
                            .setImagePathList(MAX_IMAGE_COUNT, mImageGalleryAdapter!!.data,
                                mSelectedImageList, position)
                        // PreviewConfirmObserver receives both the fragment and the layout it was
                        // shown from.
                        previewLayout.show(PreviewConfirmObserver(this, previewLayout))
                    }
            }
        }
    }

    /**
     * 首位为拍照入口，其后为本地仍存在的缓存图片
     */
    private fun initGalleryData(localImageCache: List<String>?): List<String> {
        // Index 0 holds an empty string standing for the camera cell, and cached paths whose files
        // no longer exist are skipped.
        val galleryData: MutableList<String> = ArrayList()
        galleryData.add("") //拍照按钮
        localImageCache?.forEach {
            if (XHFileUtil.isFileExists(it)) {
                galleryData.add(it)
            }
        }
        // Example: 5 cached paths with 2 deleted files logs 5 found and 3 loadable. A null cache
        // logs null.
        HLog.d(TAG, "本地找到了" + localImageCache?.size + "张图片，可以加载" + (galleryData.size - 1))
        // A size of 1 means only the camera cell is present, so the empty hint is shown.
        mTvEmptyRemindTag?.visibility = if (galleryData.size == 1) View.VISIBLE else View.GONE
        return galleryData
    }

    /**
     * 作业是否可以提交；
     */
    private fun checkEnableSubmit() {
        // Blocks the camera only when a document is returned, enabledSubmit is explicitly false
        // and status is null or 0. A null document or any other status goes straight to takePhoto.
        StuPagerReqManager.getStuHomework(mWorkId!!,
            StudentClassRoomConfig.getInstance().studentId,
            { doc ->
                if (doc != null && doc.enabledSubmit == false && (doc.status ?: 0) == 0) {
                    var tip = "作业已关闭"
                    // A null or 0 deadline keeps the closed text; otherwise the deadline is
                    // formatted into the message.
                    doc.deadline?.let {
                        if (it == 0L) {
                            tip = "作业已关闭"
                        } else {
                            tip = "作业提交已于\n " + TimeUtil.getYear2MinuteHengFromDate(Date(it)) + " 截止"
                        }
                    }
                    SubmitTipDialog(tip).removeAndShowDialog("SubmitTipDialog")
                } else {
                    takePhoto();
                }
            }, ShowToastAction)
    }

    /**
     * 单独拍作业
     */
    private fun takePhoto() {
        // 特殊设备不支持拍照
        if (HandWritingViewHelper.isSpecialDevice()) {
            ToastUtils.showShort("暂不支持拍照")
            return
        }
        val data = arrayListOf(
            PPActionData(PPAction.getPPAction(1)),
            PPActionData(PPAction.getPPAction(2)),
            PPActionData(PPAction.getPPAction(4)),
            PPActionData(PPAction.getPPAction(8)),
        )
        val ppListener = object : PPListener {
            // The camera result can arrive after the fragment is detached. These guards stop
            // handleImage from reaching requireContext without a context, which would throw.
            override fun onComplete(localPath: String?, extra: Any?) {
                HLog.d(TAG, "onComplete:  localPath=" + localPath + " isExit=" + FileUtil.isFileExist(localPath))
                if (isDetached) {
                    return
                }
                if (context == null) {
                    return
                }
                // Only an existing file is compressed; a missing one is just logged.
                if (FileUtil.isFileExist(localPath)) {
                    // 开始压缩图片
                    handleImage(localPath!!);
                } else {
                    HLog.d(TAG, "拍照后返回图片文件不存在!")
                }
            }

            override fun onRecognizeCutComplete(cutList: List<String>?, extra: Any?) {
                HLog.d(TAG, "onRecognizeCutComplete cutList=" + cutList)
            }

            override fun onAlbumComplete(paths: List<String>?, extra: Any?) {}
        }

        val ppConfig = PPConfig(data,
            null,
            true,
            true,
            false,
            null,
            null,
            0,
            ppListener,
            "",
            0,
            1,
            false)
        PhotoPlus.openCamera(requireContext(), ppConfig)
    }

    /**
     * Compression quality comes from the server-side imageZipConfig, and output lands in this
     * work's image cache folder, next to the pages the grid loads at startup.
     */
    private fun handleImage(localPath: String) {
        // 压缩完成再插入到界面上
        val imageZipConfig = StudentClassRoomConfig.getInstance().imageZipConfig
        HLog.d(TAG, "服务端配置的imageZipConfig： $imageZipConfig")
        Luban.with(requireContext())
            .load(localPath)
            .setQuality(imageZipConfig)
            .ignoreBy(100)
            .setTargetDir(StuPagerImageCacheHelper.getPagerImageCacheFolder(mWorkId!!))
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    HLog.d(TAG, "压缩前目录：" + StuPagerImageCacheHelper.getPagerImageCacheFolder(mWorkId!!))
                }

                // The original camera file is deleted once the compressed copy exists, so only the
                // cached copy remains.
                override fun onSuccess(file: File) {
                    val fileSize = file.length()
                    HLog.d(TAG, "压缩成功 图片地址：" + file.absolutePath +
                            ", 是否存在： " + FileUtil.isFileExist(file.absolutePath) +
                            ", 图片大小: " + fileSize)
                    // 压缩完成，删除原图
                    val deleteFile = File(localPath)
                    deleteFile.delete()
                    // 切换UI线程,更新界面
                    ViewHandler.runOnMain {
                        if (FileUtil.isFileExist(file.absolutePath)) {
                            //适配器
                            mImageGalleryAdapter?.addData(1, file.absolutePath)
                            // 计时器
                            if (mImageGalleryAdapter?.data != null && mImageGalleryAdapter?.data!!.size == 2) {
                                initDocCountTimer(3600000L)
                            }
                            // After an insert the size is at least 2, so this hides the empty
                            // hint.
                            mTvEmptyRemindTag?.visibility = if (mImageGalleryAdapter?.data != null && mImageGalleryAdapter?.data!!.size == 1) View.VISIBLE else View.GONE
                        }
                    }
                }

                // A compression failure is only logged; the original photo is not deleted and
                // nothing is added.
                override fun onError(e: Throwable) {
                    HLog.d(TAG, "压缩异常：$e")
                }
            }).launch()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from reaching the fragment after it is destroyed.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    // 接收老师作业文档状态改变的通知，更新提交状态
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        if ("action_code_tea_doc_homework_info" == action) {
            // The nullable cast lets a null object through but throws ClassCastException if obj
            // has another type.
            val docHomeworkSetInfo = obj as DocHomeworkSetInfo?
            HLog.d(TAG, "收到老师作业文档状态改变: $docHomeworkSetInfo")
            // Reacts only to events for this task whose type is 8.
            if (docHomeworkSetInfo != null && mTaskId == docHomeworkSetInfo.taskId
                && docHomeworkSetInfo.type == 8) {
                if (docHomeworkSetInfo.enabledSubmit == true) {
                    mTvTimeLimit?.visibility = View.VISIBLE
                    // Submission is re-enabled only if the stop tip was showing. A false
                    // enabledSubmit just hides the time limit label and leaves the tip and button
                    // as they are.
                    if (llStopSubmitTip?.visibility == View.VISIBLE) {
                        llStopSubmitTip?.visibility = View.GONE
                        mBtnConfirm?.isEnabled = true
                    }
                } else {
                    mTvTimeLimit?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 作业拍照适配器
     *
     */
    inner class ImageGalleryAdapter(data: List<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_item_image_gallery, data) {
        /**
         * Selection state is read from mSelectedImageList on every bind, so any rebind restores
         * the correct tick, badge number and mask.
         */
        override fun convert(helper: BaseViewHolder, item: String) {
            val convertView = helper.getView<ConstraintLayout>(R.id.image_gallery_item_fl)
            val fgZhezhao = helper.getView<FrameLayout>(R.id.image_gallery_fl)
            val thumbImage = helper.getView<ImageView>(R.id.thumb_image)
            val thumbTakePhoto = helper.getView<ImageView>(R.id.thumb_take_photo)
            val selectedTv = helper.getView<TextView>(R.id.image_gallery_selected_tv)
            //绘制选择框
            if (mSelectedImageList.contains(item)) {
                // Badges show the 1-based tap order, for example item c in [a,b,c] shows 3.
                selectedTv.text = (mSelectedImageList.indexOf(item) + 1).toString()
                selectedTv.isSelected = true
                selectedTv.isEnabled = true
                thumbImage.isEnabled = true
                convertView.isEnabled = true
                fgZhezhao.visibility = View.GONE
            } else {
                selectedTv.isSelected = false
                selectedTv.text = ""
                // At the limit of 8, every unselected page is disabled and covered by the mask
                // layer, so only selected pages stay tappable.
                if (mSelectedImageList.size == MAX_IMAGE_COUNT) {
                    selectedTv.isEnabled = false
                    thumbImage.isEnabled = false
                    convertView.isEnabled = false
                    fgZhezhao.visibility = View.VISIBLE
                } else {
                    selectedTv.isEnabled = true
                    thumbImage.isEnabled = true
                    convertView.isEnabled = true
                    fgZhezhao.visibility = View.GONE
                }
            }
            // The camera cell overrides the selection branch above, so it stays enabled and
            // unmasked even when the limit is reached.
            if (helper.adapterPosition == 0) {
                thumbImage.visibility = View.GONE
                thumbTakePhoto.visibility = View.VISIBLE
                selectedTv.visibility = View.GONE
                convertView.isEnabled = true
                fgZhezhao.visibility = View.GONE
            } else {
                thumbImage.visibility = View.VISIBLE
                thumbTakePhoto.visibility = View.GONE
                //glide缓存
                val signature = ObjectKey(item + File(item).lastModified())
                SmartGlideUtil2.loadImageCenterCrop(item,
                    R.drawable.image_loading_icon,
                    R.drawable.image_load_failed, signature,
                    RotateTransformation(item), thumbImage)
                selectedTv.visibility = View.VISIBLE
            }
            //设置组件点击效果
            helper.addOnClickListener(R.id.view_select)
            helper.addOnClickListener(R.id.image_gallery_item_fl)
        }
    }

    internal var mBtnConfirm: AppCompatTextView? = null
    internal var mTvTimeLimit: AppCompatTextView? = null
    /**
     * A public callback taking a String that callers can assign.
     */
    var mExportPdfSuccess: ((String) -> Unit)? = null
    internal var mImageGalleryAdapter: ImageGalleryAdapter? = null

    //已选择的图片地址集合
    internal val mSelectedImageList = ArrayList<String>()

    //设置-> 0/0
    internal fun setSelectImageSize(num: Int) {
        // Formats the confirm label from the current count and the limit of 8.
        mBtnConfirm?.text = Utils.getString(R.string.text_sure_with_num, num, MAX_IMAGE_COUNT)
    }

    companion object {
        /**
         * Caps selection in the click handler, the adapter's masking and the preview layout.
         */
        private const val MAX_IMAGE_COUNT = 8
        private const val TAG = "PagerIncompleteFragment"


        /**
         * Null arguments are stored as 0, true and 0L, matching the defaults initView checks, but
         * a null workId still reaches the !! uses.
         */
        fun newInstance(workId: String?, teaWidth: Int?, teaHeight: Int?, enabledSubmit: Boolean?, deadline: Long?, taskId: String?) =
            PagerIncompleteFragment().apply {
                arguments = Bundle().apply {
                    putString("workId", workId)
                    putInt("teaWidth", teaWidth ?: 0)
                    putInt("teaHeight", teaHeight ?: 0)
                    putBoolean("enabled_Submit", enabledSubmit ?: true)
                    putLong("deadline_time", deadline ?: 0L)
                    putString("taskId", taskId)
                }
            }
    }
}
