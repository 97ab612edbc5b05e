/*
 * Teacher-side large-image page fragment that extends the student version. It sends page state
 * over SynChannelManager, forwards handwriting and page events to a micro-recording listener, and
 * tracks unsaved note, draft and reply strokes. Page selection, image loading and scratch-paper
 * toggles all work on the current SynLargeImageViewGroup: its strokes, scroll, scale and draft
 * visibility are packed into channel messages, and its handwriting views are rebound to the
 * activity and to recordListener. The stroke-change hooks here just set the mIsNoteChange,
 * mIsDraftChange and mReplyIsChange flags, and saving happens in saveStrokes when a page view
 * detaches or when saveImageNote runs. The isFirstInit flag holds back page-select recording
 * callbacks until the first image or stroke load has been reported.
 */
package com.xh.synchronous.ui.impl.tea

import android.graphics.Rect
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alexvasilkov.gestures.views.GestureFrameLayout
import com.xh.business_module.bean.MicroRecordExplainBean
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.customview.SynHeadBar
import com.xh.business_module.db.CollectAnswerBean
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.db.ScreenshotBean
import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean
import com.xh.business_module.notemanager.bean.RecoverNoteCache
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean
import com.xh.business_module.synchronous.bean.SynchronousBean
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper
import com.xh.business_module.synchronous.manager.SynChannelManager
import com.xh.business_module.upload.manager.ScreenshotManager
import com.xh.comm.bean.channel.AreaStrokes
import com.xh.comm.bean.channel.Gs
import com.xh.comm.bean.channel.SynScratchPaperVisible
import com.xh.commbean.RestoreStokesBean
import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.ViewHandler
import com.xh.player.widget.MakerHandWritingView
import com.xh.player.widget.RecordPdfHandWritingView
import com.xh.sync_module.R
import com.xh.synchronous.manager.MicroRecordManager
import com.xh.synchronous.manager.SimpleImageStateListener
import com.xh.synchronous.ui.impl.SynStuActivity
import com.xh.synchronous.ui.impl.SynTeaActivity
import com.xh.synchronous.ui.impl.stu.SynStuLargeImageFragment
import com.xh.synchronous.weiget.SynLargeImageViewGroup
import com.xh.tea.manager.RestoreStrokesManager
import com.xh.tea.weiget.StrokesMergeHelper
import com.pelnotor.xh_handwriting.HandWritingView

class SynTeaLargeImageFragment : SynStuLargeImageFragment() {

    /**
     * Set per layer by saveImagePageChange (type 21), strokesChangeBySimple (type 7) and
     * clearAllStrokes; saveStrokes and saveImageNote read it to decide what to write.
     */
    var mIsNoteChange: Boolean = false //用于记录笔记画笔变化，在切换页面时，记录变化
    var mIsDraftChange: Boolean = false //用于记录草稿画笔变化，在切换页面时，记录变化

    /**
     * Receives recording callbacks; while it is null, getUpPageRecordListener returns null and
     * every recordListener?. call in this class is skipped.
     */
    var recordListener: MicroRecordManager.IRecordListener? = null
    private val TAG = "SynTeaLargeImageFragment"

    /**
     * Stays true until the first onImageLoad or onStrokeLoad from the listener built in
     * getUpPageRecordListener; while it is true, setOnPageSelected skips callPageSelect, and those
     * callbacks may call bindView once.
     */
    private var isFirstInit = true   //是否初始化

    override fun sendPageAnswerInfo(stuId: String?) {
        sendPageAnswerInfo(stuId, true)
        // For mSynchronousType 8 the current score (mStudentScore) goes to the same stuId right
        // after the page info; mTaskId must be non-null here or the !! throws.
        if (mSynchronousType == 8) {
            SynChannelManager.getInstance().teacherSendOneStudentFinalScore(presenter.userRole, SynHeadBar.isLock, StudentScoreChannelBean(mTaskId!!, mSynStuId, mStudentScore, presenter.userRole == 2), stuId)
        }
    }

    /**
     * 发送当前 页面信息
     */
    override fun sendPageAnswerInfo(stuId: String?, isWithImageRatio: Boolean) {
        val currSynImagePagerViewGroup = currSynImagePagerViewGroup
        if (currSynImagePagerViewGroup != null) {
            if (currSynImagePagerViewGroup.mScaleImageView == null || !currSynImagePagerViewGroup.mScaleImageView!!.isImageLoaded) {
                // Until the page image is loaded, sending is deferred by storing a callback on the
                // view group. A second call before the load overwrites the first pending callback,
                // so only the latest stuId is sent. Without a current page nothing is sent.
                currSynImagePagerViewGroup.stuLoadTeaImageSuccess = { realSendPageInfo(stuId, currSynImagePagerViewGroup, isWithImageRatio) }
            } else {
                realSendPageInfo(stuId, currSynImagePagerViewGroup, isWithImageRatio)
            }
        }
    }

    /**
     * 发送图片缩放数据
     */
    override fun sendScaleSize(stuId: String?) {
        val currSynImagePagerViewGroup = currSynImagePagerViewGroup
        if (currSynImagePagerViewGroup != null) {
            // Scale is sent only once the image is loaded; unlike sendPageAnswerInfo nothing is
            // queued, so a call made before loading is dropped.
            if (currSynImagePagerViewGroup.mScaleImageView != null && currSynImagePagerViewGroup.mScaleImageView!!.isImageLoaded) {
                currSynImagePagerViewGroup.sendCurrScale()
            }
        }
    }

    /**
     * Builds a ChannelPageInfoBean from the view group's strokes (lower layer via false, upper via
     * true), scroll offsets, draft visibility and scale, then sends it to stuId. Because it is
     * posted on mHandWritingLower, the snapshot is taken when the post runs, and if that view is
     * null nothing is sent.
     */
    private fun realSendPageInfo(stuId: String?, synLargeImageViewGroup: SynLargeImageViewGroup, isWithImageRatio: Boolean = true) {
        synLargeImageViewGroup.mHandWritingLower?.post {
            // The page index falls back to 0 when the pager is missing.
            val pageInfo = ChannelPageInfoBean(synLargeImageViewGroup.mTaskId, false, mViewPager2?.currentItem
                    ?: 0, synLargeImageViewGroup.getHandWritingStokes(false), synLargeImageViewGroup.scrollX
                    , synLargeImageViewGroup.scrollY
                    , synLargeImageViewGroup.mScratchPaperVisible, synLargeImageViewGroup.getHandWritingStokes(true))
            // The one-argument sendPageAnswerInfo always passes true, so the ratio is left out
            // only when a caller passes false to the two-argument overload.
            if (isWithImageRatio) {
                pageInfo.imageRatioBean = synLargeImageViewGroup.mImageRatioBean
            }
            pageInfo.sop = synLargeImageViewGroup.mScratchPaperVisible
            pageInfo.scaleBean = synLargeImageViewGroup.mScaleInfoBean
            // True only for userRole 2; the score beans in this class use the same expression.
            pageInfo.isS = presenter.userRole == 2
            SynChannelManager.getInstance().sendOnePageInfo(
                    presenter.userRole, SynHeadBar.isLock, pageInfo, stuId)
        }
    }

    override fun sendScale() {
        val currSynImagePagerViewGroup = currSynImagePagerViewGroup
        currSynImagePagerViewGroup?.sendCurrScale()
    }

    /**
     * 设置是否滑动中
     */
    override fun setScrolling(isScrolling: Boolean) {
        val currSynImagePagerViewGroup = currSynImagePagerViewGroup
        currSynImagePagerViewGroup?.scrolling = isScrolling
    }

    /**
     * After the base handling, only the page at position is marked selected and every other
     * adapter page is deselected. For the selected page, the pager tag decides what happens: null
     * or 2 resets the tools and resends page info, and any other value only resets the tools.
     */
    override fun setOnPageSelected(position: Int) {
        super.setOnPageSelected(position)
        // Re-enables pager swiping once editing on the newly current page is cancelled.
        currSynImagePagerViewGroup?.mCancelEditObserver = { mViewPager2?.setUserInputEnabled(true) }
        OnHandsUpStatusHelper.getInstance().setPageChange(position, mPagerAdapter?.data?.size ?: 0)
        val materials = mPagerAdapter?.data
        for ((index, item) in materials?.withIndex() ?: emptyList()) {
            mPagerAdapter?.getHandwritingViewPagerGroup(index)?.apply {
                if (index == position) {
                    isSelected = true
                    val tag = mViewPager2?.getTag((R.id.viewpager_tag_key))
                    HLog.d(TAG, "phoenix onPageSelected: position=$position tag=$tag")
                    // A null tag binds the tools with isSendToAnother true; tag 2 resends page
                    // info but binds with isSendToAnother false.
                    if (null == tag || tag as Int == 2) {
                        var isSendToAnother = null == tag
                        resetHandwritingTool(this, isSendToAnother)
                        // When the head bar is locked, or for role 2, the page is sent with an
                        // empty stuId; for unlocked role 1 it goes to the big-screen user id; any
                        // other role sends nothing here.
                        if (SynHeadBar.isLock) {
                            sendPageAnswerInfo("")
                        } else if (presenter.userRole == 1) {
                            sendPageAnswerInfo("" + ClassRoomConfig.getInstance().bigScreenUserId)
                        } else if (presenter.userRole == 2) {
                            sendPageAnswerInfo("")
                        }
                    } else {
                        resetHandwritingTool(this, false)
                    }
                    // Clearing the tag limits it to this one selection; the next selection without
                    // a new tag takes the null branch.
                    mViewPager2?.setTag((R.id.viewpager_tag_key), null)
                    // Before the first image or stroke load the recorder is not told about page
                    // changes; bindView does the first binding instead.
                    if (!isFirstInit){
                        callPageSelect(this)
                    }
                } else {
                    isSelected = false
                }
            }
        }
    }

    /**
     * The state value is ignored; every scroll-state change makes both handwriting layers of the
     * current page run handleEditable.
     */
    override fun setOnPageScrollStateChanged(state: Int) {
        val imagePagerViewGroup = currSynImagePagerViewGroup
        if (imagePagerViewGroup != null) {
            imagePagerViewGroup.mHandWritingLower?.handleEditable()
            imagePagerViewGroup.mHandWritingUpper?.handleEditable()
        }

    }

    /**
     * Binds the page's handwriting views to the recorder, reports the current pager index, and,
     * when the page has scale info, reports its ratios and scale for that index. A null viewGroup
     * still reports the page change.
     */
    private fun callPageSelect(viewGroup: SynLargeImageViewGroup?){
        bindHandWritingView(viewGroup)
        recordListener?.onPageChange ( mViewPager2?.currentItem ?: 0)
        viewGroup?.mScaleInfoBean?.apply {
            recordListener?.onScaleChange(ratioX, ratioY, scale, mViewPager2?.currentItem ?: 0)
        }

    }

    /**
     * Returns null when there is no recordListener, so page loads are not recorded then. Each
     * callback subtracts 1 from the reported index, so index 3 reaches the recorder as page 2.
     */
    override fun getUpPageRecordListener(): SimpleImageStateListener?{
        return recordListener?.let {
            object : SimpleImageStateListener(){
                override fun onImageLoad(index: Int, imgPath: String, rect: Rect?) {
                    LLog.d(TAG, "onImageLoad: index=$index imgPath=$imgPath")
                    // Binds only on the first load and only when not recording; isFirstInit is
                    // cleared on every call, so later loads never rebind here.
                    if (recordListener?.isRecording == false && isFirstInit){
                        bindView()
                    }
                    isFirstInit = false
                    recordListener?.onPageLargeImageLoad(imgPath, rect, index -1 )
                }

                override fun onStrokeLoad(index: Int, isScratch: Boolean, stroke: String?){
                    LLog.d(TAG, "onStrokeLoad: index=$index isScratch=$isScratch")
                    if (recordListener?.isRecording == false && isFirstInit){
                        bindView()
                    }
                    isFirstInit = false
                    val position: Int = index - 1 //减去第一个大图
                    HLog.d("SynTeaPresenter", "大图 onStrokeLoad position： $position ")
                    // Strokes from the scratch layer go to the draft track and all others go to
                    // the main track.
                    if (isScratch){
                        recordListener?.onDraftStrokeLoad(stroke, position)
                    }else{
                        recordListener?.onStrokeLoad(stroke, position)
                    }

                }

                override fun onScaleChange(index: Int, scale: Float, offsetX: Float, offsetY: Float) {
                    recordListener?.onScaleChange(offsetX, offsetY, scale, index -1)
                }

                override fun onHandWritingParamChange(index: Int, mHandwritingWidth: Int, mHandwritingHeight: Int, sourceImageWidth: Int, sourceImageHeight: Int) {
                    recordListener?.onHandWritingParamChange(index -1, mHandwritingWidth, mHandwritingHeight, sourceImageWidth, sourceImageHeight)
                }
            }
        }
    }

    override fun initTeaDataLayout(entity: MaterialInfoEntity?) {
        super.initTeaDataLayout(entity)
        // Each data-init path (teacher material, student answer, collected answer) schedules the
        // delayed tool reset after the base layout.
        resetHandwritingTool()
    }

    override fun initPagerData(imageSize: Int?) {
        super.initPagerData(imageSize)
        // Indicator clicks are replaced by a no-op handler.
        mIndicatorView?.setTotalCount(imageSize ?: 0)?.onIndicatorClick = { }
    }

    /**
     * Binds the current page's handwriting to the recorder, then signals data init and the current
     * page. When the adapter has no pages, the work is posted to the pager's message queue;
     * otherwise, including when the adapter is null, it runs at once.
     */
    private fun bindView(){
        var runnable = Runnable{
            currSynImagePagerViewGroup?.apply { bindHandWritingView(this) }
            recordListener?.onDataInit()
            recordListener?.onPageChange(mViewPager2?.currentItem ?: 0)
        }
        if (mPagerAdapter?.data?.size == 0){
            mViewPager2?.post(runnable)
        }else{
            runnable.run()
        }
    }

    /**
     * The lower layer is always bound as the main recording view; the upper layer is bound as
     * draft only while scratch paper is visible. Both casts require RecordPdfHandWritingView
     * instances.
     */
    private fun bindHandWritingView(viewGroup: SynLargeImageViewGroup?){
        if (viewGroup == null){
            return
        }
        recordListener?.onHandWritingChange(viewGroup.mHandWritingLower as RecordPdfHandWritingView?)
        if (viewGroup.mScratchPaperVisible){
            recordListener?.onDraftHandWritingChange(viewGroup.mHandWritingUpper as RecordPdfHandWritingView?)
        }
    }

    /**
     * Clearing and revoking act on the draft track while scratch paper is visible, and on the main
     * track otherwise.
     */
    override fun recordHandWritingClear() {
        recordListener?.onClearStroke(isScratchVisible())
    }


    override fun recordRevoke() {
        recordListener?.recordRevoke(isScratchVisible())
    }

    override fun setNoPathPen() {
        recordListener?.setNoPathPenStatus();
    }

    override fun initStudentAnswer(fromLocal: Boolean, simpleAnswerInfoBeans: List<SimpleAnswerInfoBean>?, synStuId: Int, synStuName: String, synClassName: String?, hasStuSynPermission: Boolean, finalScore: Int) {
        super.initStudentAnswer(fromLocal, simpleAnswerInfoBeans, synStuId, synStuName, synClassName, hasStuSynPermission, finalScore)
        resetHandwritingTool()
        // Passes the student's info to whichever of the two activity types hosts the fragment; any
        // other host gets nothing.
        if (activity is SynTeaActivity){
            (activity as SynTeaActivity)?.setStudentInfo(synStuId, synStuName, synClassName, hasStuSynPermission, finalScore)
        } else if (activity is SynStuActivity){
            (activity as SynStuActivity)?.setStudentInfo(synStuId, synStuName, synClassName, hasStuSynPermission, finalScore)
        }
        // Passing false keeps the score local, because setFinalScoreText sends only when asked.
        setFinalScoreText(finalScore, false)
    }

    override fun initCollectDataLayoutByTea(collectAnswerBean: CollectAnswerBean?) {
        super.initCollectDataLayoutByTea(collectAnswerBean)
        resetHandwritingTool()
    }

    /**
     * Enables drawing on both layers and hands the page's current writing view to the hosting
     * activity. The teacher activity is also told whether the upper layer has strokes;
     * isSendToAnother is passed to both activity types.
     */
    private fun resetHandwritingTool(imagePagerViewGroup: SynLargeImageViewGroup?, isSendToAnother: Boolean) {
        imagePagerViewGroup?.apply {
            mHandWritingLower?.setCanDraw(true)
            mHandWritingUpper?.setCanDraw(true)
            if (activity is SynTeaActivity) {
                (activity as SynTeaActivity?)!!.bindingHandwritingViews(listOf(currentWriteHandWritingView), !TextUtils.isEmpty(getHandWritingStokes(true)), false, mScratchPaperVisible, isSendToAnother)
            } else if (activity is SynStuActivity) {
                (activity as SynStuActivity?)!!.bindingHandwritingViews(listOf(currentWriteHandWritingView), false, mScratchPaperVisible, isSendToAnother)
            }
        }
    }

    /**
     * Runs one second later on the main thread against page 0, not the current page, and sets
     * isSendToAnother only for role 1. Errors, such as a missing page view, are printed and
     * skipped.
     */
    private fun resetHandwritingTool() {
        ViewHandler.runOnMainDelayed({
            try {
                resetHandwritingTool(mPagerAdapter?.getHandwritingViewPagerGroup(0), presenter.userRole == 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 1000)
    }

    /**
     * On success a teacher host finishes loading, and on failure it switches student data. A
     * student host uses the base behaviour, and any other host does nothing.
     */
    override fun notifyStuSyn(isSyn: Boolean) {
        if (isSyn) {
            if (activity is SynTeaActivity) {
                HLog.d(TAG, "notifyStuSyn: 教师涂鸦同步成功时间：${System.currentTimeMillis()}")
                (activity as SynTeaActivity).loadDataDone()
            }else if (activity is SynStuActivity){
                super.notifyStuSyn(isSyn)
            }
        } else {
            if (activity is SynTeaActivity) {
                (activity as SynTeaActivity).changeStuData()
            }else if (activity is SynStuActivity){
                super.notifyStuSyn(isSyn)
            }
        }
    }

    /**
     * True when the current page's writing view is in geometry-edit or plain edit mode; false when
     * there is no current page or view.
     */
    fun isGeometryEditable() : Boolean {
        val viewGroup = currSynImagePagerViewGroup
        var isGeometryEditable = false;
        if (null != viewGroup) {
            val handWritingView = viewGroup.currentWriteHandWritingView
            isGeometryEditable = null != handWritingView && (handWritingView.isGeometryEditable|| handWritingView.isEditable)
        }
        return isGeometryEditable
    }

    /**
     * Null entities are ignored; a teacher host shows the info itself, and other hosts fall back
     * to the base class.
     */
    override fun showMaterialInfo(materialInfoEntity: MaterialInfoEntity?) {
        if (materialInfoEntity == null){
            return
        }
        when (activity) {
            is SynTeaActivity -> (activity as SynTeaActivity?)?.showMaterialInfo(materialInfoEntity)
            else -> super.showMaterialInfo(materialInfoEntity)
        }
    }

    /**
     * Visibility is set before rebinding so that bindHandWritingView sees the new
     * mScratchPaperVisible and binds the upper layer only when it is shown. Showing it also calls
     * callOnDraftStrokeLoad on the page, and the change is then sent with the task id and current
     * page.
     */
    override fun setScratchVisible(isVisible: Boolean) {
        currSynImagePagerViewGroup ?: return
        currSynImagePagerViewGroup?.setScratchPaperVisible(isVisible)
        currSynImagePagerViewGroup?.apply { bindHandWritingView(this) }
        recordListener?.onDraftHandWiringVisible(isVisible)
        if (isVisible){
            currSynImagePagerViewGroup?.callOnDraftStrokeLoad()
        }
        //发送给学生端草稿显示
        currSynImagePagerViewGroup?.apply {
            SynChannelManager.getInstance().sendScratchPaperVisible(
                    presenter.userRole, SynHeadBar.isLock, SynScratchPaperVisible(mTaskId, mViewPager2?.currentItem ?: 0, isVisible))
        }
    }

    override fun isScratchVisible(): Boolean {
        return currSynImagePagerViewGroup?.mScratchPaperVisible ?: false
    }

    /**
     * For mSynchronousType 21 the change is tracked per layer; every other type only marks the
     * reply as changed.
     */
    override fun saveImagePageChange(isDraft: Boolean) {
        if (mSynchronousType == 21) {
            if (isDraft) {
                mIsDraftChange = true
            } else {
                mIsNoteChange = true
            }
        } else {
            mReplyIsChange = true
        }
    }

    override fun saveCollectStroke() {
        mSynchronousType
    }

    /**
     * For any type other than 8, this posts action_Can_exit_link and stops; for type 8 it only
     * logs the pending flags.
     */
    override fun saveLocalReplyCache(isSave: Boolean, nextPosition: Int) {
        if (mSynchronousType != 8) {
            ContextMessage.sendMsg("action_Can_exit_link", "")
            return
        }
        HLog.d(TAG, "saveLocalReplyCache: isNoteChange=$mIsNoteChange isDraftChange=$mIsDraftChange isSaveAndSendReply=$isSave nextTag=$nextPosition")
    }

    override fun onMsgEvent(action: String?, `object`: Any?) {
        // The base handling runs first; the branches that carry a task id act only when it matches
        // mTaskId.
        super.onMsgEvent(action, `object`)
        if ("recover_note_cache_success" == action) {
            val bean = `object` as GetNoteCacheDataResponseBean?
            if (mTaskId == bean?.taskId) {
                val materialList = mPagerAdapter?.data
                if (null != materialList) {
                    for ((pageNo, pageItem) in materialList.withIndex()) {
                        // Starts one restore service call per adapter page, by page index, for
                        // this task.
                        StartServiceHelper
                                .getInstance()
                                .startCollectRecoverOnePageNoteService(mTaskId, mFavoId, pageNo, false, mIsFromCollect)
                    }
                }
            }
        } else if ("recover_current_page_handwriting" == action) {
            val recoverNoteCache = `object` as RecoverNoteCache?
            if (mTaskId == recoverNoteCache?.taskId) {
                // A missing pageNo restores into page 0; the strokes are fitted to that page's
                // handwriting width and height.
                val pageNo = recoverNoteCache?.pageNo
                val handWrite = recoverNoteCache?.handWrite
                val handwritingViewPagerGroup = mPagerAdapter?.getHandwritingViewPagerGroup(pageNo ?: 0)
                if (handwritingViewPagerGroup != null) {
                    RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(handwritingViewPagerGroup.mHandWritingLower as HandWritingView?, handWrite, handwritingViewPagerGroup.mHandwritingWidth, handwritingViewPagerGroup.mHandwritingHeight)
                }
            }
        } else if ("handwriting_callback_data_action" == action) {
            // Any handwriting callback marks the layer currently shown as changed: the draft layer
            // while scratch paper is visible.
            saveImagePageChange(isScratchVisible())
        } else if ("action_teacher_syn_single_upload_reply_files_end" == action) {
            val errorUserRole = `object` as Int?
            if (errorUserRole == 1 || errorUserRole == 2) {
                // Only roles 1 and 2 trigger a new query of the single student's answer.
                querySingleStudentAnswer(errorUserRole)
            }
        } else if ("action_create_callback_suc" == action) {
            // Takes a screenshot of the current page view for the given bean.
            val bean = `object` as ScreenshotBean?
            ScreenshotManager.startScreenShot(currSynImagePagerViewGroup as View?,
                    bean)
        } else if ("close_explain_merging_strokes" == action) {
            val openMsg = `object` as String?
            val currSynImagePagerViewGroup = currSynImagePagerViewGroup
            if (currSynImagePagerViewGroup != null) {
                // Returns from the whole handler when there is no scale state or lower layer; the
                // first three scale-state values go to the merge helper.
                val scaleImageState = currSynImagePagerViewGroup.mScaleImageView?.getScaleImageState()
                        ?: return
                val handwritingView = currSynImagePagerViewGroup.mHandWritingLower ?: return

                val result = handwritingView.getStrokes(true)
                val handwritingViewWidth = handwritingView.width
                val handwritingViewHeight = handwritingView.height
                // The merged strokes replace the lower layer, the page is resent and both flags are set
                // (TeaMergeStrokesCallback).
                StrokesMergeHelper(result, handwritingViewWidth, handwritingViewHeight, scaleImageState[0], scaleImageState[1], scaleImageState[2])
                        .mergeStrokes(openMsg, TeaMergeStrokesCallback(currSynImagePagerViewGroup, this))
            }
        } else if ("explain_micro_record_status_msg" == action) {
            obtainExplainAction(`object`)
        }

    }

    /**
     * Maps the bean code to a recorder call: 1 binds the explain view from the payload, 2 unbinds
     * it, 3 clears, 4 loads explain strokes for the current page, 5 revokes, 6 sets the no-path
     * pen. Other codes or a null bean do nothing.
     */
    private fun obtainExplainAction(any: Any?){
        var bean = any as MicroRecordExplainBean?
        when(bean?.code){
            1 ->{
                    recordListener?.bindExplainView(bean.`object` as MakerHandWritingView)
            }
            2 ->{
                recordListener?.unbindingExplainView()
            }
            4 ->{
                recordListener?.onExplainStrokeLoad(bean.`object` as String, mViewPager2?.currentItem ?: 0)
            }
            3 ->{
                recordListener?.onExplainClear()
            }
            5 ->{
                recordListener?.onExplainRevoke()
            }
            6 ->{
                recordListener?.setNoPathPenStatus()
            }
        }
    }

    /**
     * Click enabling goes to the teacher activity; write enabling applies only to the lower layer
     * of the current page. Exceptions are printed and swallowed.
     */
    override fun setClickAndWriteEnable(isClickEnable: Boolean, isWriteEnable: Boolean) {
        try {
            val activity = activity as SynTeaActivity?
            activity?.setChangeAnswerEnable(isClickEnable)
            val currSynImagePagerViewGroup = currSynImagePagerViewGroup
            currSynImagePagerViewGroup?.apply{
                mHandWritingLower?.setCanDraw(isWriteEnable)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun setFinalScoreText(finalScore: Int, isSendChannel: Boolean) {
        super.setFinalScoreText(finalScore, isSendChannel)
        if (isSendChannel) {
            // Sent with an empty stuId, unlike the score in sendPageAnswerInfo(stuId), which goes
            // to the given student.
            SynChannelManager.getInstance().teacherSendOneStudentFinalScore(presenter.userRole, SynHeadBar.isLock, StudentScoreChannelBean(mTaskId!!, mSynStuId, finalScore, presenter.userRole == 2), "")
        }
    }

    /**
     * 图片加载成功回调
     */
    override fun imageLoadSuccess() {
        // Role 1 sends the loaded page with an empty stuId; other roles use the base behaviour.
        if (presenter.userRole == 1) {
            sendPageAnswerInfo("")
        } else {
            super.imageLoadSuccess()
        }
    }

    /**
     * Sets every change flag so the next saveStrokes writes both layers.
     */
    override fun clearAllStrokes() {
        mReplyIsChange = true
        mIsDraftChange = true
        mIsNoteChange = true
    }

    override fun restoreGeometryStrokes(gs: Gs) {
        super.restoreGeometryStrokes(gs)
        strokesChangeBySimple(gs.isM)
    }

    override fun restoreAreaStrokes(areaStrokes: AreaStrokes) {
        super.restoreAreaStrokes(areaStrokes)
        strokesChangeBySimple(areaStrokes.isM)
    }

    override fun restoreRealTimeStrokes(restoreStokesBean: RestoreStokesBean) {
        super.restoreRealTimeStrokes(restoreStokesBean)
        strokesChangeBySimple(restoreStokesBean.isDraftStatus)
    }

    /**
     * Type 7 tracks the change per layer using the passed flag, and all other types mark the
     * reply; the restore hooks pass isM or isDraftStatus as that flag.
     */
    private fun strokesChangeBySimple(isDraftStatus: Boolean) {
        if (mSynchronousType == 7) {
            if (isDraftStatus) {
                mIsDraftChange = true
            } else {
                mIsNoteChange = true
            }
        } else {
            mReplyIsChange = true
        }
    }

     override fun onRecyclerViewBind(recyclerView: RecyclerView) {
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            // Saving on detach means a page's strokes go through saveStrokes when RecyclerView
            // removes its view; attaching does nothing.
            override fun onChildViewDetachedFromWindow(view: View) {
                val handwritingPagerLarge = view.findViewById<SynLargeImageViewGroup>(R.id.image_pager_large) ?: return
                saveStrokes(handwritingPagerLarge)
            }
        })
    }

    /**
     * Saves lower strokes when mIsNoteChange is set and upper strokes when mIsDraftChange is set,
     * keyed by the page's mIndex. A null layer counts as drawable, so nothing is saved and the
     * progress is hidden only when both layers exist and cannot draw. The flags are not cleared
     * here.
     */
    private fun saveStrokes(handwritingPagerLarge: SynLargeImageViewGroup?) {
        if (handwritingPagerLarge == null) {
            return
        }
        if (handwritingPagerLarge.mHandWritingLower?.canDraw != false || handwritingPagerLarge.mHandWritingUpper?.canDraw != false) {
            if (mIsNoteChange) {
                presenter.saveImagePageChange(handwritingPagerLarge.mIndex,
                        handwritingPagerLarge.getHandWritingStokes(false), false)
            }
            if (mIsDraftChange) {
                presenter.saveImagePageChange(handwritingPagerLarge.mIndex,
                        handwritingPagerLarge.getHandWritingStokes(true), true)
            }
        } else {
            hideProgress()
        }
    }

    override fun changeStuAnswer(synchronousBean: SynchronousBean) {
    }

    /**
     * Collected material is never saved here. Pending changes on the current page are saved first,
     * and then the whole note is saved whatever the flags.
     */
    override fun saveImageNote() {
        if (mIsFromCollect) {
            return
        }
        if ((mIsNoteChange || mIsDraftChange)) {
            val mPagerAdapter = mPagerAdapter
            if (mPagerAdapter != null) {
                saveStrokes(mPagerAdapter.getHandwritingViewPagerGroup(mViewPager2!!.currentItem))
            }
        }
        presenter.saveImageNote(mTaskId, material)
    }

    override fun bindingToToggleView(isSimpleImage: Boolean, toggleImageLayout: GestureFrameLayout?, pdfHandWritingViews: List<HandWritingView>?) {

    }

}
