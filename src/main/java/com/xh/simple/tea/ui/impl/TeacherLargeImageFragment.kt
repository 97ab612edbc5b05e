/*
 * Shows a task's images as full-size swipeable pages, each one a handwriting group with a lower
 * note layer and an upper scratch layer, and drives micro-class recording and uploading for those
 * pages. getImageMaterialData loads the material off the main thread and hands it to
 * setImageMaterialData. That method checks the data, then builds the pager in initViewPager and
 * wires the record buttons in initMicroRecord, in that order. mSmallClassList always holds the
 * micro-class entries of the visible page; it is replaced on every page change, and the record and
 * upload listeners read and rewrite it together with that page's database row. Strokes are written
 * to local files when a page is detached or updateDate runs, and any file whose content changed is
 * queued in pathList for upload.
 */
package com.xh.simple.tea.ui.impl

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.MaterialInfoDetailEntity
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.dbhelper.FileMD5DaoHelper
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.helper.DataCollectionHelper
import com.xh.comm.inter.IHandWritingStokesObserver
import com.xh.comm.weiget.ViewPager2Helper
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.FileUtil
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.util.ViewHandler
import com.xh.common.widget.ImageLongClickAssist
import com.xh.common.widget.IndicatorView
import com.xh.handwritingtool.listener.HandToolObserver
import com.xh.microclass.RecordManager
import com.xh.microclass.restore.MicroClassRestoreManager
import com.xh.player.widget.RecordPdfHandWritingView
import com.xh.simple.tea.manager.ImageBridgeManager
import com.xh.simple.tea.presenter.impl.TeacherImagePresenter
import com.xh.simple.tea.ui.ITeacherImageView
import com.xh.simple.tea.weiget.ViewPager2Container
import com.xh.simple_module.R
import com.xh.tea.bean.req.ImageRecordReqBean
import com.xh.tea.image.adapter.LargeImagePagerAdapter
import com.xh.tea.manager.ImageTeaSmallClassManager
import com.xh.tea.manager.SingleCorrectPagerClickListener
import com.xh.tea.weiget.ImageHandwritingPagerGroupLarge
import com.xh.xhcore.common.util.JsonUtil
import com.xh.xhcore.common.util.XHFileUtil
import com.pelnotor.xh_handwriting.HandWritingView

/**
 * mImageInfoList, mSmallClassList, pathList, mTaskId, mTaskType and the other fields used here
 * without a declaration come from the supertypes. This class implements the view, scratch-paper,
 * record-click, image-click, stroke and clear observers the presenter and tools call back into.
 */
class TeacherLargeImageFragment : BaseTeacherImageFragment<ITeacherImageView, TeacherImagePresenter>(),
    ITeacherImageView, HandToolObserver.IAddScratchPaperObserver, SingleCorrectPagerClickListener.RecordItemClickListener,
    SingleCorrectPagerClickListener.ImageItemClickListener, IHandWritingStokesObserver,
    HandToolObserver.IClearStrokesObserver {

    private val TAG = "TeacherLargeImageFragment"

    private var isSynDes: Boolean = false    //已收到同步通知并清除微课监听，销毁时不再重复清除

    private var mViewPager2: ViewPager2? = null              //轮播脚手架
    private var mIndicatorView: IndicatorView? = null        //指示器
    private var viewContainerFl: ViewPager2Container? = null
    private var mPagerAdapter: LargeImagePagerAdapter? = null
    private var mClContent: ConstraintLayout? = null      //整个页面的布局  用于截图

    /**
     * 开始录制时的页码，录制结果返回后恢复到该页
     */
    private var mStartRecordIndex = 0

    /**
     * Upper-layer strokes taken off the page when a recording starts. onStopRecord puts them back
     * on the page that is current at that moment. Null until the first recording starts.
     */
    private var teaScratchStrokes: String?=null

    /**
     * 微课录制回调
     */
    private val mOnRecordListener = object : RecordManager.OnRecordListener {
        override fun canGetImg(): Boolean {
            // True only while the visible page has no micro-class entry. mSmallClassList is
            // refreshed on each page selection, so the answer follows the shown page.
            return mSmallClassList.isEmpty()
        }

        override fun onGetImg(): Bitmap? {
            // Keeps the page shown at capture time so onResult can return to it. No bitmap is
            // supplied.
            mStartRecordIndex = mViewPager2?.currentItem ?: 0
            return null
        }

        override fun onResult(filePath: String, fileUrl: String, time: Int) {
            // Jumps back without animation first, so currentItem, the entity and the index passed
            // on all refer to the page where recording began. For example, a recording started on
            // page 2 is stored on page 2.
            mViewPager2!!.setCurrentItem(mStartRecordIndex, false)
            HLog.d(TAG, "返回微课地址:  filePath: $filePath 远端地址: $fileUrl time: $time")
            val currentItem = mViewPager2!!.currentItem
            // Items of mImageInfoList may be null, hence the safe calls on entity below.
            val entity = mImageInfoList!![currentItem]
            // An empty remote URL with an existing entry means the upload failed. The list is
            // reduced to one entry flagged not uploaded, and its JSON is written to the page row
            // as wkJson so the entry can be resent later.
            if (TextUtils.isEmpty(fileUrl) && !Utils.isListEmpty(mSmallClassList)) {
                //上传失败，记录为未上传
                val info = ImageRecordReqBean.ImageSmallClassInfo(fileUrl, time, filePath)
                info.setUnUpload(true)
                mSmallClassList.clear()
                mSmallClassList.add(info)
                entity?.wkJson = JsonUtil.toJsonString(mSmallClassList)
                MaterialInfoDetailEntityDaoHelper.newInstance().update(entity)
            } else {
                // Also reached when the URL is empty but the list is empty. In that case
                // sendSmallClass flags the new entry as not uploaded itself. If the list already
                // has an entry, sendSmallClass stops with a toast.
                ViewHandler.runOnMain { sendSmallClass(filePath, fileUrl, time, currentItem) }
            }
        }

        // Has three outcomes. With a URL and an entry, the first entry takes the URL and is
        // uploaded again. Without a URL, the entry is flagged not uploaded and saved. With no
        // entry, only a toast is shown.
        override fun onReSend(filePath: String, fileNetUrl: String?) {
            val currentItem = mViewPager2!!.currentItem
            val entity = mImageInfoList!![currentItem]
            if (fileNetUrl != null && mSmallClassList.isNotEmpty()) {
                val info = mSmallClassList[0]
                info.fileUrl = fileNetUrl
                info.setUnUpload(false)
                // The page number in the request is 1-based: index 0 is sent as 1.
                val req = ImageRecordReqBean(
                    mTaskId, currentItem + 1, 0,
                    JsonUtil.toJsonString(mSmallClassList)
                )
                ViewHandler.runOnMain {
                    // The outcome of the upload returns through mUploadSmallClassListener.
                    mImageTeaSmallClassManager!!.uploadTeaImageSmallClass(req, info, mUploadSmallClassListener)
                }
            } else if (mSmallClassList.isNotEmpty()) {
                mSmallClassList[0].setUnUpload(true)
                entity?.wkJson = JsonUtil.toJsonString(mSmallClassList)
                MaterialInfoDetailEntityDaoHelper.newInstance().update(entity)
            } else {
                ViewHandler.runOnMain { ToastUtils.showShort("发送微课文件服务失败!") }
            }
        }
    }

    /**
     * 微课上传结果回调
     */
    private val mUploadSmallClassListener: ImageTeaSmallClassManager.UploadSmallClassListener =
        object : ImageTeaSmallClassManager.UploadSmallClassListener {
            // A success whose entry has an empty URL is still stored as not uploaded. Otherwise
            // the entry is stored as uploaded and the restore record for this task and the current
            // page is deleted.
            override fun onUploadSuccess(
                imageRecordReqBean: ImageRecordReqBean,
                smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo
            ) {
                if (TextUtils.isEmpty(smallClassInfo.fileUrl)) {
                    updateImageRecordUrl(true)
                } else {
                    smallClassInfo.setUnUpload(false)
                    updateImageRecordUrl(false)
                    MicroClassRestoreManager.newInstance()
                        .deleteImageBlockOrQuestion(mTaskId, mViewPager2!!.currentItem, 3)
                }
            }

            // On failure, only the first entry's flag and the page row's wkJson are written. The
            // adapter item is left as it is.
            override fun onUploadFailed(
                imageRecordReqBean: ImageRecordReqBean,
                smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo
            ) {
                val currentItem = mViewPager2!!.currentItem
                val entity = mImageInfoList!![currentItem]
                if (!Utils.isListEmpty(mSmallClassList)) {
                    mSmallClassList[0].setUnUpload(true)
                    entity?.wkJson = JsonUtil.toJsonString(mSmallClassList)
                    MaterialInfoDetailEntityDaoHelper.newInstance().update(entity)
                }
            }
        }


    override fun layoutId(): Int {
        return R.layout.fragment_teacher_image_large
    }

    override fun initView() {
        // The presenter request is made before the views are looked up. All four views are
        // assigned before super.initView runs.
        presenter.getCurrentRelation()
        mClContent = generateFindViewById(R.id.rl_fragment_content) as ConstraintLayout
        mViewPager2 = generateFindViewById(R.id.image_check_view_pager) as ViewPager2
        viewContainerFl = generateFindViewById(R.id.viewContainerFl) as ViewPager2Container
        mIndicatorView = generateFindViewById(R.id.image_image_check_indicator) as IndicatorView
        super.initView()
    }

    override fun onHandPressBack(): Boolean {
        return presenter.onHandPressBack()
    }

    override fun microRecordOnDestroy() {
        presenter.microRecordOnDestroy()
    }

    /**
     * 点击痕迹消除时，将当前页手写设置为无笔迹笔
     */
    override fun registerTraceEliminationClickObserver() {
        // Acts only on the current page. Both layers get the no-path pen, and the recorder is told
        // as well while recording.
        val large = mPagerAdapter?.getHandwritingViewPagerGroup(mViewPager2!!.currentItem)
        large?.apply {
            mHandWritingLower?.let { it.setNoPathPen(true) }
            mHandWritingUpper?.let {
                it.setNoPathPen(true)
            }
            recordSetNoPathPen()
        }
    }

    private fun recordSetNoPathPen() {
        // Forwarded only while the presenter is recording and UpClassStateHelper.checkUpClass()
        // returns false.
        if (presenter.isRecording() && !UpClassStateHelper.checkUpClass()) {
            ImageBridgeManager.getInstance().microRecordInterface.setNoPathPen()
        }
    }

    /**
     * 初始化微课
     */
    private fun initMicroRecord() {
        // Read before the task-type check. It decides both the button's visibility and the value
        // passed to the recorder.
        val isFirstPage = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0
        if (mTaskType != 27) {
            return  //只有该任务类型才显示微课录制功能
        }
        HLog.d(TAG, "初始化 initMicroRecord")
        // Stops when the fragment has no host activity. Later lambdas use this captured activity.
        val activity = activity as TeacherImageActivity? ?: return
        // Shown only on the first default page and when the screen was not opened from the answer
        // list. The in-class check below then hides it again, together with the trace-elimination
        // button.
        activity.setMicroRecordBtnVisibility(isFirstPage && !mIsFromAnswerList)
        if (UpClassStateHelper.isUpClass()) {
            activity.setMicroRecordBtnVisibility(false)
            activity.setTraceEliminationVisibility(false)
        }
        val microRecordInterface = ImageBridgeManager.getInstance().microRecordInterface
        microRecordInterface.initMicroRecord(
            mTaskId,
            isFirstPage && !mIsFromAnswerList,
            activity.getContentView() as ViewGroup,
            !isFirstPage,
            true
        )
        // When the recorder reports itself deleted, the presenter gets no recorder and no button
        // or status listeners are installed.
        if(microRecordInterface.isDeleted) return//已删除
        presenter.setMicroRecordCourseManager(microRecordInterface)
        //点击撤销
        activity.setRevokeBtnListener {
            // Undo is passed on only during a recording.
            if (presenter.isRecording()) {
                HLog.d(TAG, "撤销")
                microRecordInterface.recordRevoke()
            }
        }
        //点击开始录制
        activity.setRecordBtnListener { isSelected ->
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                // A tap caught as too quick by QuickClickCheckHelper ends here, and the recording
                // state does not change.
                return@setRecordBtnListener
            }
            HLog.d(TAG, "当前录制状态isSelected:$isSelected")
            // True means start. A start is refused while an earlier recording still waits for
            // upload.
            if (isSelected) {
                if (activity.hasMicroRecordNotUpload()) {
                    return@setRecordBtnListener  //如果有未完成的录制就不让点击录制
                }
                DataCollectionHelper.setBury("10408")
                val large =
                    mPagerAdapter?.getHandwritingViewPagerGroup(mViewPager2!!.currentItem)
                if (large != null) {
                    val index = mViewPager2!!.currentItem
                    //记录当前老师草稿
                    teaScratchStrokes = large.getUpperStrokes()
                    // The scratch layer is emptied, so the recording begins with no draft strokes.
                    // The removed strokes come back in onStopRecord.
                    large.clearTeaScratchStrokes()
                    HLog.d(
                        TAG,
                        "开始录制，先绑定当前手写index: " + index + " handWriting: " + large.mHandWritingLower
                                + " 稿纸isShow: " + large.mScratchPaperVisible
                    )
                    val imageUrl = large.getImagePath()
                    val imageRect = large.getImageRect()
                    // Views are bound before startMicroRecord. The image, its rect, the existing
                    // lower strokes and the scratch state are recorded after it. The upper layer
                    // is bound and the draft action is recorded only when the scratch paper is
                    // visible.
                    microRecordInterface.bindViews(large.mHandWritingLower as RecordPdfHandWritingView?)
                    if (large.mScratchPaperVisible) {
                        microRecordInterface.binderDraftHandWritingView(large.mHandWritingUpper as RecordPdfHandWritingView?)
                    }
                    presenter.startMicroRecord()
                    microRecordInterface.recordImage(imageUrl, imageRect, 0)
                    microRecordInterface.recordStrokeLoad(false, large.getLowerStrokes())
                    if (large.mScratchPaperVisible) {
                        microRecordInterface.recordDraftAction(true)
                    }
                    large.getHandWritingParamChange()
                    large.getImageScaleInfo()
                    // A no-path pen chosen before the start is passed on to the recorder.
                    if (large.mHandWritingLower?.isNoPathPen == true
                        || large.mHandWritingUpper?.isNoPathPen == true
                    ) {
                        recordSetNoPathPen()
                    }
                }
            } else {
                // Deselecting stops the recording. The status listener below then restores the
                // page.
                microRecordInterface.stopRecord(true)
            }
        }
        microRecordInterface.setOnRecordStatusListener(object : ImageBridgeManager.OnRecordStatusListener {
            override fun onStartRecord() {
                // Ignored once the fragment is detached. Swiping stays off for the whole
                // recording, so the recorded page cannot change until onStopRecord.
                if (this@TeacherLargeImageFragment.activity == null) {
                    return
                }
                HLog.d(TAG, "当前录制状态回调：onStartRecord")
                if (mViewPager2 != null) {
                    mViewPager2!!.isUserInputEnabled = false
                }
                activity.setMicroRecordSelected(true)
            }

            override fun onStopRecord() {
                if (this@TeacherLargeImageFragment.activity == null) {
                    return
                }
                HLog.d(TAG, "当前录制状态回调：onStopRecord")
                val large =
                    mPagerAdapter?.getHandwritingViewPagerGroup(
                        mViewPager2!!.currentItem
                    )
                if (large != null) {
                    // Puts back the scratch strokes saved at start.
                    large.reloadTeaScratchStrokes(teaScratchStrokes)
                }
                if (mViewPager2 != null) {
                    mViewPager2!!.isUserInputEnabled = true
                }
                activity.setMicroRecordSelected(false)
                // The presenter is told last, after the page, the swiping and the button state
                // have been restored.
                presenter.onMicroRecordStop()
            }
        })
    }

    override fun initPresenter(): TeacherImagePresenter {
        return TeacherImagePresenter()
    }

    /**
     * 设置图片数据
     *
     * @param material 图片数据
     */
    override fun setImageMaterialData(material: MaterialInfoEntity?) {
        // A null material or a null image list shows a toast and leaves the pager unbuilt.
        if(material == null || material.images==null){
            ToastUtils.showShortSafe("图片信息为空!")
            return
        }

         mImageInfoList = material.images
        // An empty list is reported the same way. initMicroRecord runs after initViewPager because
        // its listeners read mPagerAdapter and mViewPager2.
        if (mImageInfoList == null || mImageInfoList!!.isEmpty()) {
            HLog.d(TAG, "获取数据问题 集合为空")
            ToastUtils.showShortSafe("获取数据失败!")
        } else {
            initViewPager()
            initMicroRecord()
        }
    }

    /**
     * A null list and an empty list both count as empty.
     */
    override fun isImageEmpty(): Boolean {
        return mImageInfoList == null || mImageInfoList!!.isEmpty()
    }

    override fun getImageMaterialData() {
        object : AbstractRxAsyncTask<MaterialInfoEntity?>() {
            /**
             * Runs the database query in call(). onResult handles the entity, and a null result is
             * dropped without a message.
             */
            override fun call(): MaterialInfoEntity? {
                return MaterialInfoEntityDaoHelper.newInstance().query(mTaskId)
            }
            override fun onResult(result: MaterialInfoEntity?) {
                if (result == null) {
                    return
                }
                // setIndex is applied to the images before they become mImageInfoList.
                MaterialInfoEntityDaoHelper.newInstance().setIndex(result.images)
                setImageMaterialData(result)
            }
        }
    }

    /**
     * 初始化ViewPager
     */
    private fun initViewPager() {
        val isPreviewMode = mIsPreviewMode //是否是预览模式
        // Forwards page scale and layout changes to the recorder only while recording.
        val stateListener: ImageHandwritingPagerGroupLarge.ImageStateListener =
            object : ImageHandwritingPagerGroupLarge.ImageStateListener {
            override fun onScaleChange(pagerIndex: Int, scale: Float, offsetX: Float, offsetY: Float) {
                if (presenter.isRecording()) {
                    ImageBridgeManager.getInstance().microRecordInterface.recordImageScale(offsetX,
                        offsetY, scale
                    )
                }
            }

            override fun onHandWritingParamChange(
                handWritingWidth: Int,
                handWritingHeight: Int,
                imageWidth: Int,
                imageHeight: Int
            ) {
                if (presenter.isRecording()) {
                    ImageBridgeManager.getInstance().microRecordInterface.onHandWritingParamChange(
                        handWritingWidth,
                        handWritingHeight,
                        imageWidth,
                        imageHeight
                    )
                }
            }
        }
        // Pages come from a fresh detail query for the task, not from mImageInfoList.
        val entities = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId)
        val mData = LargeImagePagerAdapter.changeData(entities)  //将数据转换为adapter可以识别的数据
        mPagerAdapter = LargeImagePagerAdapter(
            isPreviewMode,
            0,
            stateListener,
            null,
            mData,
            null,
            false
        )
        // Position 0 is set before the adapter is attached, so the pager starts on the first
        // image.
        mViewPager2!!.setCurrentItem(0, false)
        mViewPager2!!.adapter = mPagerAdapter
        val recyclerView = ViewPager2Helper.getRecyclerView(mViewPager2!!)
        if (recyclerView != null) {
            recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                // While the current page's writable layer is editable, swiping is turned off.
                // mCancelEditObserver or the container's scroll listener turns it back on.
                // Returning false never intercepts the touch.
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    val handwriting = mPagerAdapter?.getHandwritingViewPagerGroup(
                        mViewPager2!!.currentItem
                    )?.getCurrentWriteHandWritingView()
                    val isWriting = handwriting?.isEditable ?: false
                    if (isWriting) {
                        mViewPager2?.isUserInputEnabled = false
                    }
                    return false
                }
            })
            mPagerAdapter!!.bindToRecyclerView(recyclerView)
            recyclerView.addOnChildAttachStateChangeListener(object :
                RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {}
                // A page leaving the window has its strokes saved, so swiping away writes its
                // files and queues any changes in pathList.
                override fun onChildViewDetachedFromWindow(view: View) {
                    val largeImagePagerGroup =
                        view.findViewById<ImageHandwritingPagerGroupLarge>(R.id.image_pager_large)
                    saveStrokes(largeImagePagerGroup)
                }
            })
        }
        // After 1000 ms the upper layer becomes the active tool view if the scratch paper is
        // shown, otherwise the lower layer. Nothing happens if the page or the activity is missing
        // by then.
        mViewPager2?.postDelayed({
                //延迟一段时间之后再重置手写工具
                val large =
                    mPagerAdapter?.getHandwritingViewPagerGroup(
                        mViewPager2?.currentItem ?: 0
                    )
                if (large != null) {
                    val activity = activity as TeacherImageActivity? ?: return@postDelayed
                    activity.resetHandWritingToolsView(
                        (if (large.mScratchPaperVisible) large.mHandWritingUpper else large.mHandWritingLower) as HandWritingView?,
                        large.mHandWritingUpper as HandWritingView?,
                        large.mScratchPaperVisible
                    )
                }
            }, 1000)

        mViewPager2!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}

            // Indicator, micro-class list and tools are refreshed before the recorder hears about
            // the new page.
            override fun onPageSelected(position: Int) {
                setPageSelected(position)
                recordPageChanged(position)
            }
        })
        if (viewContainerFl != null) {
            // Every scroll reported by the container recomputes swiping. It is enabled only when
            // nothing is recording and no recording waits for upload.
            viewContainerFl!!.onScrollerListener = scroller@{
                val activity = activity as TeacherImageActivity? ?: return@scroller false
                if (mViewPager2 != null) {
                    mViewPager2!!.isUserInputEnabled = !presenter.isRecording() && !activity.hasMicroRecordNotUpload()
                }
                false
            }
        }
        // The indicator is hidden for fewer than two images. For example, a count of 1 gives
        // INVISIBLE.
        val count = if (mImageInfoList == null) 0 else mImageInfoList!!.size
        mIndicatorView!!.setVisibility(if (count < 2) View.INVISIBLE else View.VISIBLE)
        // Taps are ignored during a recording or while a recording waits for upload. Otherwise the
        // pager jumps without animation.
        mIndicatorView!!.setTotalCount(count).onIndicatorClick = indicator@{ index ->
            //点击指示器，跳转到对应的数据
            val activity = activity as TeacherImageActivity? ?: return@indicator
            if (presenter.isRecording() || activity.hasMicroRecordNotUpload()) {
                return@indicator
            }
            mViewPager2!!.setCurrentItem(index, false)
        }
        // Sets the starting micro-class list for the first page. setPageSelected replaces it on
        // each later change. A null result becomes an empty list.
        val currentEntity = mImageInfoList!![mViewPager2!!.currentItem]
        val list = mImageTeaSmallClassManager?.getImageSmallClassInfos(currentEntity)
        mSmallClassList = list ?: ArrayList()
    }

    private fun setPageSelected(position: Int) {
        if (mViewPager2 == null) {
            return
        }
        if (mPagerAdapter == null) {
            return
        }
        if (mIndicatorView != null) {
            mIndicatorView!!.setSelectedIndex(position)
        }
        // position indexes mImageInfoList directly, so that list and the pager must keep the same
        // order.
        val list = mImageTeaSmallClassManager?.getImageSmallClassInfos(mImageInfoList!![position])
        mSmallClassList = list ?: ArrayList()
        if (mImageLongClickAssist != null) {
            //同步长按菜单对应的图片位置
            mImageLongClickAssist!!.setPosition(position)
        }
        // The page is looked up through currentItem, not through the position argument.
        val large = mPagerAdapter!!.getHandwritingViewPagerGroup(mViewPager2!!.currentItem)
        if (large != null) {
            // With both layers ready, the tools are reset 100 ms later. Otherwise the whole method
            // is posted again, and this repeats until both layers exist.
            if (large.mHandWritingLower != null && large.mHandWritingUpper != null) {
                large.mHandWritingUpper?.let {
                    it.postDelayed({
                        val activity = activity as TeacherImageActivity? ?: return@postDelayed
                        activity.resetHandWritingToolsView(
                            (if (large.mScratchPaperVisible) large.mHandWritingUpper else large.mHandWritingLower) as HandWritingView?,
                            large.mHandWritingUpper as HandWritingView?,
                            large.mScratchPaperVisible
                        )
                    }, 100)
                }
            } else {
                //手写控件还未就绪，稍后重新处理
                if (mViewPager2 != null) {
                    mViewPager2!!.post { setPageSelected(position) }
                }
            }
            //去除原有的监听（mCancelEditObserver），重新监听
            large.mCancelEditObserver = {
                if (mViewPager2 != null) {
                    // When editing ends, swiping returns unless recording. Unlike the container's
                    // scroll check, a recording that waits for upload does not block it here.
                    mViewPager2!!.isUserInputEnabled = !presenter.isRecording()
                }
            }
        }
    }

    /**
     * Only the current page is saved here, because pages already swiped away were saved on detach.
     * The upload starts only when some file is queued. Otherwise the progress shown here is hidden
     * again.
     */
    override fun updateDate(isSHowProgress: Boolean) {
        if (mPagerAdapter == null) {
            return
        }
        if (isSHowProgress) {
            showProgress()
        }
        // The page is found by view id at the current position. A null result makes saveStrokes
        // return at once.
        val large =
            mPagerAdapter?.getViewByPosition(
                mViewPager2!!.currentItem,
                R.id.image_pager_large
            ) as ImageHandwritingPagerGroupLarge?
        saveStrokes(large)
        HLog.d(TAG, "updateDate: " + pathList.size + "张图片笔记有变更")
        if (pathList.isNotEmpty()) {
            startUpdateStrokes()
        } else {
            hideProgress()
        }
    }

    /**
     * Shows or hides the scratch layer, then resets the tools. The upper view is active when shown
     * and the lower view when hidden. The toggle is then passed to the recorder.
     */
    override fun onScratchClicked(isSelect: Boolean) {
        if (mPagerAdapter != null) {
            val large =
                mPagerAdapter!!.getHandwritingViewPagerGroup(
                    mViewPager2!!.currentItem
                )
            large?.setScratchPaperVisible(isSelect)
            (activity as TeacherImageActivity?)?.resetHandWritingToolsView(
                mPagerAdapter!!.getHandWritingView(
                    mViewPager2!!.currentItem,
                    isSelect
                ), mPagerAdapter!!.getHandWritingView(
                    mViewPager2!!.currentItem,
                    true
                ), isSelect
            )
            recordScratch(isSelect)
        }
    }

    /**
     * 记录老师草稿笔迹开关
     *
     * @param isSelect
     */
    private fun recordScratch(isSelect: Boolean) {
        // While recording, the lower layer is bound again and the upper one only when shown,
        // before the draft action is recorded.
        if (presenter.isRecording()) {
            HLog.d(TAG, "记录大图稿纸状态isSelect: $isSelect")
            val microRecordInterface = ImageBridgeManager.getInstance().microRecordInterface
            val large = mPagerAdapter?.getHandwritingViewPagerGroup(mViewPager2!!.currentItem)
                ?: return
            microRecordInterface.bindViews(large.mHandWritingLower as RecordPdfHandWritingView?)
            if (isSelect) {
                microRecordInterface.binderDraftHandWritingView(large.mHandWritingUpper as RecordPdfHandWritingView?)
            }
            microRecordInterface.recordDraftAction(isSelect)
        }
    }

    /**
     * Saves the current page, then reports whether any page so far has queued a changed file in
     * pathList.
     */
    override fun stokesChanged(): Boolean {
        if (mPagerAdapter != null) {
            val large = mPagerAdapter!!.getHandwritingViewPagerGroup(mViewPager2!!.currentItem)
            large?.let { saveStrokes(it) }
        }
        return pathList.isNotEmpty()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Skipped when the sync message already cleared the listeners, so they are not cleared
        // twice.
        if(!isSynDes) {
            HLog.d(TAG,"onDestroy: clearWkListener")
            clearWkListener()
        }

        if (mIndicatorView != null) {
            mIndicatorView!!.removeAllViews()
        }
    }

    /**
     * 注册微课回调
     */
    override fun registerSmallClass() {
        // Registered against the host activity. clearWkListener removes it by the same activity.
        RecordManager.getInstance().addOnRecordListener(activity as Activity?, mOnRecordListener)
    }

    /**
     * 发送小班课微课录制结果
     *
     */
    private fun sendSmallClass(recordPath: String, netWorkPath: String, duration: Int, index: Int) {
        // A null entity at the index stops without a message. Only one micro-class may exist per
        // page, so an existing entry stops with a toast.
        val entity = mImageInfoList!![index] ?: return
        if (mSmallClassList!!.isNotEmpty()) {
            ToastUtils.showShort("只能有一个微课附件!")
            return
        }
        val info: ImageRecordReqBean.ImageSmallClassInfo =
            ImageRecordReqBean.ImageSmallClassInfo(netWorkPath, duration, recordPath)
        info.setUnUpload(TextUtils.isEmpty(netWorkPath)) //是否未上传成功
        mSmallClassList!!.clear()
        mSmallClassList!!.add(info)
        // Page number is index + 1, the same 1-based numbering onReSend uses.
        val req =
            ImageRecordReqBean(
                mTaskId, index + 1, 0,
                JsonUtil.toJsonString(
                    mSmallClassList
                )
            )
        if (mImageTeaSmallClassManager != null) {
            mImageTeaSmallClassManager?.uploadTeaImageSmallClass(
                req, info,
                mUploadSmallClassListener
            )
        }
    }

    override fun getTaskDetail() {
        presenter.getTaskDetail(mTaskId, mIsFromAnswerList)
    }

    override fun onLocalStrokesChanged() {
        setStrokeChanged(true)
    }

    /**
     * 处理微课上传状态
     *
     * @param unUpLoad
     */
    override fun updateImageRecordUrl(unUpLoad: Boolean) {
        // An empty list gives an empty JSON string, which clears wkJson on both the adapter item
        // and the mImageInfoList entity. The adapter item is redrawn before the row is saved.
        val index = mViewPager2!!.currentItem
        // Asserted non-null, so a null entity at the current page throws here.
        val entity = mImageInfoList!![index]!!
        var json = ""
        if (!Utils.isListEmpty(mSmallClassList)) {
            mSmallClassList!![0].setUnUpload(unUpLoad)
            json = JsonUtil.toJsonString(mSmallClassList)
        }
        //刷新当前item，并保存数据
        val currentDetail = mPagerAdapter?.getItem(index) as MaterialInfoDetailEntity?
        currentDetail?.wkJson = json
        mPagerAdapter?.notifyItemChanged(index)
        entity.wkJson = json
        MaterialInfoDetailEntityDaoHelper.newInstance().update(entity)
    }

    /**
     * 删除小班课微课
     *
     * @param index 当前选中图片的下标
     */
    override fun confirmDeleteSmallClass(index: Int) {
        // The entity comes from the current page, while the index argument is passed through to
        // the manager unchanged. The result arrives at mDeleteSmallClassListener.
        val currentIndex = mViewPager2!!.currentItem
        val entity = mImageInfoList!![currentIndex]
        mImageTeaSmallClassManager!!.confirmDeleteTeaRecord(
            entity, mSmallClassInfo, index,
            mDeleteSmallClassListener
        )
    }

    /**
     * 图片的长按事件，负责显示悬浮菜单
     *
     * @param x               点击的宽
     * @param y               点击的高
     * @param imageWidth      图片的宽高
     * @param imageHeight     图片的高
     * @param imageUrl        图片的网络地址
     * @param isCanGetImg     是否可以获取图片
     * @param clearAndReloadObserver 图片更新后的复写类，用于刷新数据
     */
    override fun onImageLongClickReal(
        x: Float,
        y: Float,
        imageWidth: Int,
        imageHeight: Int,
        imageUrl: String?,
        isCanGetImg: Boolean,
        clearAndReloadObserver: ImageLongClickAssist.IClearCacheAndReloadImageObserver?
    ) {
        // Coordinates are truncated to Int. No menu appears when mImageLongClickAssist is null.
        mImageLongClickAssist?.showFloatMenu(
            x.toInt(),
            y.toInt(),
            imageWidth,
            imageHeight,
            imageUrl,
            isCanGetImg,
            clearAndReloadObserver
        )
    }

    override fun onMsgEvent(action: String?, `object`: Any?) {
        super.onMsgEvent(action, `object`)
        try {
            // After a download, stroke fields are reloaded from the database. A note update
            // instead takes its images from the event object. A failed cast or any other exception
            // is only logged.
            if ("online_handwriting_download_complete" == action) {
                val details = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId)
                updateImageStrokes(details)
            } else if ("image_note_update" == action) {
                val params = `object` as MaterialInfoEntity
                val imageInfos = params.images
                updateImageStrokes(imageInfos)
            }else if("prepare_existence_syn" == action){
                // Sync clears the listeners, sets isSynDes so onDestroy skips the second clear,
                // then reports the sync as finished for this task.
                HLog.d(TAG, "onMsgEvent: PREPARE_EXISTENCE_SYN clearWkListener")
                this.clearWkListener()
                this.isSynDes = true
                PrePareToolManager.prepareSynFinish(mTaskId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            HLog.d("xhhyj", e.message)
        }
    }

    /**
     * Matches adapter items with rows by urlIndex and copies the four stroke fields into each
     * match. Every adapter item is cast to MaterialInfoDetailEntity. Only the current page is
     * redrawn.
     */
    private fun updateImageStrokes(query: List<MaterialInfoDetailEntity>) {
        if (mPagerAdapter == null || mViewPager2 == null) {
            return
        }
        val entities = mPagerAdapter!!.data
        if (entities != null) {
            for (data in entities) {
                for (entity in query) {
                    val detail = data as MaterialInfoDetailEntity
                    if (entity.urlIndex == detail.urlIndex) {
                        detail.tempRemarkStokes = entity.tempRemarkStokes
                        detail.tempScratchPaperStokes = entity.tempScratchPaperStokes
                        detail.imgHandwritingLocal = entity.imgHandwritingLocal
                        detail.draftHandwritingLocal = entity.draftHandwritingLocal
                        break
                    }
                }
            }
        }
        if (mPagerAdapter != null) {
            mPagerAdapter!!.notifyItemChanged(mViewPager2!!.currentItem)
        }
    }

    /**
     * The activity listener is removed only when an activity exists. The
     * SingleCorrectPagerClickListener instance is cleared in every case.
     */
    private fun clearWkListener() {
        if (activity != null) {
            RecordManager.getInstance().removeOnRecordListener(activity as Activity)
        }
        SingleCorrectPagerClickListener.newInstance().clear()
    }

    override fun onClearAll() {
        // A clear marks the strokes changed, and during a recording it is recorded with the
        // current scratch visibility.
        setStrokeChanged(true)
        recordClear()
    }

    private fun recordClear() {
        if (presenter.isRecording()) {
            val microRecordInterface = ImageBridgeManager.getInstance().microRecordInterface
            val large = mPagerAdapter?.getHandwritingViewPagerGroup(mViewPager2!!.currentItem)
            large?.apply {
                microRecordInterface.recordClear(mScratchPaperVisible)
            }
        }
    }

    override fun getScreenShotView(): View {
        // Throws if called before initView has assigned the layout.
        return mClContent!!
    }

    override fun updateImageSuccess() {
        // Resets the changed flag, stores the file MD5s, then closes through needClose, in that
        // order.
        setStrokeChanged(false)
        setFileMd5()
        needClose()
        HLog.d(TAG, "updateImageSuccess: 更新成功!")
    }

    /**
     * The lower layer goes to the remark file and the upper layer to the paper file. A path is
     * queued when no MD5 was stored and the strokes are non-empty, or when a stored MD5 differs
     * from the new one. For example, a stored A and a new B queue the path, while equal hashes
     * queue nothing.
     */
    private fun saveStrokes(imageHandwritingPagerLarge: ImageHandwritingPagerGroupLarge?) {
        if (imageHandwritingPagerLarge == null) return
        //上下两层手写都不可书写时无需保存
        if (imageHandwritingPagerLarge.mHandWritingLower?.canDraw == false && imageHandwritingPagerLarge.mHandWritingUpper?.canDraw == false) {
            hideProgress()
            return
        }
        val groupIndex = imageHandwritingPagerLarge.mIndex
        Log.d(TAG, "saveStrokes: 笔记保存 groupIndex=" + groupIndex)
        val currentEntity =
            mImageInfoList?.firstOrNull{ it != null && groupIndex == it.urlIndex } ?: return
        val remarkStokePath = FilePathUtil.getTeacherLocalImageStrokePath(
            currentEntity.materialId,
            "remark_strokes_local",
            groupIndex
        )
        // The MD5 stored before the write is compared with the hash of the freshly written file.
        val oldMd5 = FileMD5DaoHelper.newInstance().getFileMd5(remarkStokePath)
        HLog.d(
            "xhhyj",
            "更新前笔迹文件md5：$oldMd5"
        )
        if (FileUtil.writeFile(remarkStokePath, imageHandwritingPagerLarge.getLowerStrokes())) { //将当前笔迹保存至本地
            val remarkStokePathMd5 = XHFileUtil.getFileMD5ToString(remarkStokePath)
            HLog.d(
                "xhhyj",
                "更新后笔迹文件md5：$remarkStokePathMd5"
            )
            if (TextUtils.isEmpty(oldMd5)) {
                if (!TextUtils.isEmpty(imageHandwritingPagerLarge.getLowerStrokes())) {
                    currentEntity.tempRemarkStokes = remarkStokePath
                    pathList.add(remarkStokePath)
                    HLog.d(
                        "xhhyj",
                        "上传md5为空，需要上传笔迹文件路径：$remarkStokePath"
                    )
                }
            } else if (!TextUtils.isEmpty(remarkStokePathMd5)) {
                if (remarkStokePathMd5 != oldMd5) {
                    currentEntity.tempRemarkStokes = remarkStokePath
                    pathList.add(remarkStokePath)
                    HLog.d(
                        "xhhyj",
                        "需要上传笔迹文件路径：$remarkStokePath"
                    )
                }
            }
            // The paper file is written only after the remark file succeeded.
            run {
                val paperStokePath = FilePathUtil.getTeacherLocalImageStrokePath(
                    currentEntity.materialId,
                    "paper_strokes_local",
                    groupIndex
                )
                val oldMd5Paper = FileMD5DaoHelper.newInstance().getFileMd5(paperStokePath)
                HLog.d(
                    "xhhyj",
                    "更新前草稿文件md5：$oldMd5Paper"
                )
                if (FileUtil.writeFile(
                        paperStokePath,
                        imageHandwritingPagerLarge.getUpperStrokes()
                    )
                ) { //如果草稿保存至本地成功
                    val paperStokePathMd5 = XHFileUtil.getFileMD5ToString(paperStokePath)
                    HLog.d(
                        "xhhyj",
                        "更新后草稿文件md5：$paperStokePathMd5"
                    )
                    if (TextUtils.isEmpty(oldMd5Paper)) {
                        if (!TextUtils.isEmpty(imageHandwritingPagerLarge.getUpperStrokes())) {
                            currentEntity.tempScratchPaperStokes = paperStokePath
                            pathList.add(paperStokePath)
                            HLog.d(
                                "xhhyj",
                                "上传md5为空，需要上传草稿文件路径：$paperStokePath"
                            )
                        }
                    } else if (!TextUtils.isEmpty(paperStokePathMd5)) {
                        if (paperStokePathMd5 != oldMd5Paper) {
                            currentEntity.tempScratchPaperStokes = paperStokePath
                            pathList.add(paperStokePath)
                            HLog.d(
                                "xhhyj",
                                "需要上传草稿文件路径：$paperStokePath"
                            )
                        }
                    }

                    //将笔迹和草稿路径保存到数据库
                    val query = MaterialInfoDetailEntityDaoHelper.newInstance().query(
                        mTaskId, groupIndex
                    )
                    // Both paths are saved to the row whenever the paper write succeeds, whether
                    // or not they were queued.
                    if (query != null) {
                        query.tempRemarkStokes = remarkStokePath
                        query.tempScratchPaperStokes = paperStokePath
                        MaterialInfoDetailEntityDaoHelper.newInstance().update(query)
                    }
                } else {
                    // A failed paper write leaves the database row untouched. The remark path
                    // queued above stays in pathList.
                    Toast.makeText(context, "草稿文件写入失败", Toast.LENGTH_LONG).show()
                    HLog.d(
                        "xhhyj",
                        "草稿文件写入失败,paperStokePath:$paperStokePath"
                    )
                }
            }
        } else {
            Toast.makeText(context, "笔迹文件写入失败", Toast.LENGTH_LONG).show()
            HLog.d(
                "xhhyj",
                "笔迹文件写入失败,remarkStokePath:$remarkStokePath"
            )
        }
    }

    /**
     * 翻页时通知微课录制当前页码
     */
    private fun recordPageChanged(position:Int){
        // The recorder hears about page changes only for task type 27 outside preview and
        // answer-list modes.
        if (mTaskType != 27 || mIsPreviewMode || mIsFromAnswerList) {
            return
        }
        ImageBridgeManager.getInstance().microRecordInterface.onPageChanged(position)
    }
}
