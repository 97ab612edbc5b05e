/*
 * Shows a task's material images in a swipeable pager where the teacher annotates each page with
 * remark and scratch handwriting, and ties that pager to a micro-recording flow and a single
 * small-class recording attachment per page. Material arrives through setImageMaterialData, which
 * builds the pager with initViewPager and only then wires recording with initMicroRecord, because
 * the recording callbacks look up the current page's handwriting group through the adapter. While
 * a recording runs, swiping is locked, indicator taps are ignored and every scratch toggle, clear
 * or zoom is forwarded to the recorder. updateDate writes each page's strokes to local files,
 * compares their MD5 with the stored one and queues changed paths in pathList for upload.
 * Small-class results from RecordManager are kept in mSmallClassList, serialized into the current
 * page's wkJson and written back to the database.
 */
package com.xh.simple.tea.ui.impl

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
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
import com.xh.comm.inter.ILoadSuccessObserver
import com.xh.comm.weiget.ViewPagerSlide
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.util.ViewHandler
import com.xh.common.widget.ImageLongClickAssist
import com.xh.common.widget.IndicatorView
import com.xh.handwritingtool.listener.HandToolObserver
import com.xh.microclass.RecordManager
import com.xh.microclass.restore.MicroClassRestoreManager
import com.xh.player.widget.MakerHandWritingView
import com.xh.simple.tea.manager.ImageBridgeManager
import com.xh.simple.tea.presenter.impl.TeacherImagePresenter
import com.xh.simple.tea.ui.ITeacherImageView
import com.xh.simple_module.R
import com.xh.tea.bean.req.ImageRecordReqBean
import com.xh.tea.bean.req.ImageRecordReqBean.ImageSmallClassInfo
import com.xh.tea.image.adapter.SimpleImagePagerAdapter
import com.xh.tea.manager.ImageTeaSmallClassManager
import com.xh.tea.manager.MergeImageStrokesHelper
import com.xh.tea.manager.SingleCorrectPagerClickListener
import com.xh.tea.weiget.ImageHandwritingPagerGroup
import com.xh.xhcore.common.util.JsonUtil
import com.xh.xhcore.common.util.XHFileUtil
import com.pelnotor.xh_handwriting.HandWritingView
import frame.utils.FileUtil

/**
 * View for TeacherImagePresenter that also receives pager record/image item clicks and handwriting
 * stroke events; mImageInfoList, mTaskId, mSmallClassList, pathList and isStrokesChanged come from
 * the base class and are shared with it.
 */
class TeacherImageFragment : BaseTeacherImageFragment<ITeacherImageView, TeacherImagePresenter>(), ITeacherImageView, SingleCorrectPagerClickListener.RecordItemClickListener, SingleCorrectPagerClickListener.ImageItemClickListener, IHandWritingStokesObserver {
    /**
     * Stays null until initViewPager runs; updateDate and stokesChanged return early while it is
     * null.
     */
    private var mSimpleImagePagerAdapter: SimpleImagePagerAdapter? = null
    private var mViewPagerSlide: ViewPagerSlide? = null
    private var mIndicatorView: IndicatorView? = null
    private var mRlContent: RelativeLayout? =null
    private val TAG = "TeacherImageFragment"

    /**
     * Kept so that isImageEmpty can check it and getImageMaterialData can re-query by its material
     * id.
     */
    private var mMaterialInfoEntity: MaterialInfoEntity? = null
    /**
     * Size of the image list, or -1 when the list is null; initViewPager also uses it as the
     * offscreen page limit and the indicator count.
     */
    private var mPageSize = 0
    /**
     * Width and height are read from the root view only while still 0, so a 0 (not yet measured)
     * is retried on the next initViewPager call and a non-zero value is kept.
     */
    private var mViewPagerWidth = 0
    private var mViewPagerHeight = 0
    /**
     * Set when the prepare-sync message has already removed the record listeners, so onDestroy
     * skips clearing them a second time.
     */
    private var isSynDes = false

    /**
     * Holds the scratch strokes taken off the page when recording starts; onStopRecord reloads
     * them into the same page if this is not null.
     */
    private var teaScratchStrokes: String? = ""
    /**
     * Page shown when RecordManager asked for the recording image; onResult jumps back to it
     * before saving the result.
     */
    private var mStartRecordIndex = 0

    override fun layoutId(): Int {
        return R.layout.fragment_teacher_image
    }

    /**
     * The presenter is asked for the current relation first, and the three views are looked up
     * before super.initView runs.
     */
    override fun initView() {
        presenter?.getCurrentRelation()
        mRlContent = this.generateFindViewById<View>(R.id.rl_fragment_content) as RelativeLayout
        mViewPagerSlide = generateFindViewById<ViewPagerSlide>(R.id.image_check_view_pager) as ViewPagerSlide
        mIndicatorView = generateFindViewById<IndicatorView>(R.id.image_image_check_indicator) as IndicatorView
        super.initView()
    }

    override fun onHandPressBack(): Boolean {
        return presenter.onHandPressBack()
    }

    override fun microRecordOnDestroy() {
        presenter.microRecordOnDestroy()
    }

    /**
     * Switches both handwriting views of the current page to no-path pen mode and, if recording,
     * tells the recorder; does nothing when the current page has no handwriting group.
     */
    override fun registerTraceEliminationClickObserver() {
        val pagerGroup = currImageHandwritingPagerGroup
        if (pagerGroup != null) {
            val position = mViewPagerSlide!!.currentItem
            pagerGroup.getTeaRemarkHandWritingView().setNoPathPen(true)
            pagerGroup.getTeaScratchHandwritingView().setNoPathPen(true)
            recordSetNoPathPen()
        }
    }

    /**
     * The recorder only hears about the no-path pen while the presenter is recording and the
     * classroom is not in class mode.
     */
    protected fun recordSetNoPathPen() {
        if (presenter.isRecording() && !UpClassStateHelper.checkUpClass()) {
            ImageBridgeManager.getInstance().microRecordInterface.setNoPathPen()
        }
    }

    /**
     * Recording is offered only when the classroom pager default position is 0 and the page was
     * not opened from the answer list; in class mode the record and trace buttons are hidden. If
     * the recorder reports isDeleted, setup stops before the presenter gets the manager and before
     * any listener is attached.
     */
    private fun initMicroRecord() {
        val canUseMicroRecord = ClassRoomConfig.getInstance().classRoomViewpagerDefaultPosition == 0
        HLog.d(TAG, "初始化 initMicroRecord")
        // Returns when the fragment has no activity; the cast expects a TeacherImageActivity.
        val activity = activity as TeacherImageActivity? ?: return
        activity.setMicroRecordBtnVisibility(canUseMicroRecord && !mIsFromAnswerList)
        if (UpClassStateHelper.isUpClass()) {
            activity.setMicroRecordBtnVisibility(false)
            activity.setTraceEliminationVisibility(false)
        }
        val microRecordCourseManager = ImageBridgeManager.getInstance().microRecordInterface
        microRecordCourseManager.initMicroRecord(mTaskId, canUseMicroRecord && !mIsFromAnswerList, activity.getContentView() as ViewGroup, !canUseMicroRecord, false)
        if (microRecordCourseManager.isDeleted) {
            return
        }
        presenter.setMicroRecordCourseManager(microRecordCourseManager)
        activity.setRevokeBtnListener {
            if (presenter.isRecording()) {
                HLog.d(TAG, "撤销")
                microRecordCourseManager.recordRevoke()
            }
        }
        activity.setRecordBtnListener(object : HandToolObserver.IMicroRecordObserver {
            override fun onMicroRecordClicked(isSelected: Boolean) {
                // A quick second tap is dropped before the recording state is read.
                if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                    return
                }
                HLog.d(TAG, "当前录制状态isSelected:$isSelected")
                if (isSelected) {
                    // A new recording is refused while an earlier one has not been uploaded.
                    if (activity.hasMicroRecordNotUpload()) {
                        return
                    }
                    DataCollectionHelper.setBury("10408")
                    val pagerGroup = currImageHandwritingPagerGroup
                    if (pagerGroup != null) {
                        // The scratch strokes are saved and cleared so the recording starts with
                        // an empty scratch layer; onStopRecord restores them.
                        teaScratchStrokes = pagerGroup.getTeaScratchStrokes()
                        pagerGroup.clearTeaScratchStrokes()

                        val position = mViewPagerSlide!!.currentItem
                        val handWritingView = pagerGroup.getTeaRemarkHandWritingView()
                        val scratchHandWritingView = pagerGroup.getTeaScratchHandwritingView()
                        val isScratchShow = scratchHandWritingView.visibility == View.VISIBLE
                        val bitmap = pagerGroup.getBgBitMap()
                        val rect = pagerGroup.getImageRect()
                        HLog.d(TAG, "开始录制，先绑定当前手写index: $position handWriting: $handWritingView 稿纸isShow: $isScratchShow")

                        // Views are bound before startMicroRecord, and the background image,
                        // current remark strokes and scratch visibility are recorded right after,
                        // so the recording begins from the page as it looks now.
                        microRecordCourseManager.bindViews(handWritingView)
                        if (isScratchShow) microRecordCourseManager.binderDraftHandWritingView(scratchHandWritingView)
                        presenter?.startMicroRecord()

                        microRecordCourseManager.recordImage(bitmap, rect, 0)
                        microRecordCourseManager.recordStrokeLoad(false, pagerGroup.getTeaRemarkStrokes())
                        if (isScratchShow) microRecordCourseManager.recordDraftAction(true)
                        pagerGroup.getScaleInfo()
                        // If either view was already in no-path pen mode before recording, that
                        // mode is passed on to the recorder too.
                        if (handWritingView.isNoPathPen() || scratchHandWritingView.isNoPathPen()) {
                            recordSetNoPathPen()
                        }
                    }
                } else {
                    // Deselecting the button stops the recording; the stop callback below does the
                    // UI clean-up.
                    microRecordCourseManager.stopRecord(true)
                }
            }
        })
        // Start locks pager swiping and selects the record button; stop unlocks swiping, reloads
        // the saved scratch strokes, deselects the button and notifies the presenter.
        microRecordCourseManager.setOnRecordStatusListener(object : ImageBridgeManager.OnRecordStatusListener {
            override fun onStartRecord() {
                // The qualified fragment activity is checked for attachment, while the unqualified
                // activity used below is the TeacherImageActivity captured when initMicroRecord
                // ran.
                if (this@TeacherImageFragment.activity != null) {
                    HLog.d(TAG, "当前录制状态回调：onStartRecord")
                    if (mViewPagerSlide != null) mViewPagerSlide!!.setNoScroll(true)
                    activity.setMicroRecordSelected(true)
                }
            }

            override fun onStopRecord() {
                if (this@TeacherImageFragment.activity != null) {
                    HLog.d(TAG, "当前录制状态回调：onStopRecord")
                    if (mViewPagerSlide != null) mViewPagerSlide!!.setNoScroll(false)
                    val pagerGroup = currImageHandwritingPagerGroup
                    if (pagerGroup != null && teaScratchStrokes != null) {
                        pagerGroup.reloadTeaScratchStrokes(teaScratchStrokes!!)
                    }
                    activity.setMicroRecordSelected(false)
                    presenter?.onMicroRecordStop()
                }
            }
        })
    }


    override fun initPresenter(): TeacherImagePresenter? {
        return TeacherImagePresenter()
    }


    /**
     * A null material or null image list shows a toast and stops; an empty list shows a different
     * toast and stops; otherwise the pager is built and then recording is set up, in that order.
     */
    override fun setImageMaterialData(material: MaterialInfoEntity?) {
        mMaterialInfoEntity = material
        if (material != null && material.getImages() != null) {
            mImageInfoList = material.getImages()
            mPageSize = if (mImageInfoList != null) mImageInfoList!!.size else -1
            if (mImageInfoList == null || mImageInfoList!!.isEmpty()) {
                HLog.d(TAG, "获取数据问题 集合为空")
                ToastUtils.showShortSafe("获取数据失败!")
                return
            } else {
                initViewPager()
                initMicroRecord()
            }
        } else {
            ToastUtils.showShortSafe("图片信息为空!")
        }
    }

    /**
     * Besides answering, shows the empty-images toast whenever it returns true.
     */
    override fun isImageEmpty(): Boolean {
        if (mMaterialInfoEntity != null && mMaterialInfoEntity!!.getImages() != null && mMaterialInfoEntity!!.getImages().size != 0) {
            return false
        } else {
            ToastUtils.showShortSafe("图片信息为空!")
            return true
        }
    }

    /**
     * Re-reads the material by id in a background task; the result gets its image indexes set and
     * is passed to setImageMaterialData, which rebuilds the pager. Nothing happens if no material
     * has been set yet.
     */
    override fun getImageMaterialData() {
        if (mMaterialInfoEntity != null) {
            object : AbstractRxAsyncTask<MaterialInfoEntity>() {
                override fun call(): MaterialInfoEntity {
                    return MaterialInfoEntityDaoHelper.newInstance().query(mMaterialInfoEntity!!.getMaterialId())
                }

                override fun onResult(material: MaterialInfoEntity?) {
                    MaterialInfoEntityDaoHelper.newInstance().setIndex(material?.images)
                    setImageMaterialData(material)
                }
            }
        }
    }

    override fun getTaskDetail() {
        presenter?.getTaskDetail(mTaskId, mIsFromAnswerList)
    }

    private fun initViewPager() {
        if (mViewPagerHeight == 0) {
            mViewPagerHeight = mRootView.getHeight()
        }
        if (mViewPagerWidth == 0) {
            mViewPagerWidth = mRootView.getWidth()
        }
        // The lambda returns true in two cases: the presenter is not recording but an unuploaded
        // recording exists, or either handwriting view of the current page is editable. Example:
        // remark not editable, scratch editable gives !(false && true) = true; both not editable
        // gives false.
        mViewPagerSlide!!.isEnabled = false
        mViewPagerSlide!!.addScrollListener {
            if (activity != null) {
                val activity = activity as TeacherImageActivity?
                if (!presenter.isRecording() && activity!!.hasMicroRecordNotUpload()) {
                    return@addScrollListener true
                }
            }
            val pagerGroup = currImageHandwritingPagerGroup
            if (pagerGroup != null) {
                return@addScrollListener !(!pagerGroup.getTeaScratchHandwritingView().isEditable() && !pagerGroup.getTeaRemarkHandWritingView().isEditable())
            }
            false
        }

        // The adapter is fed detail rows queried by task id, not mImageInfoList, so both lists are
        // expected to describe the same pages.
        val imageInfoList = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId)
        for (materialInfoDetailEntity in imageInfoList) {
        }
        mSimpleImagePagerAdapter = SimpleImagePagerAdapter(context, mIsPreviewMode, false, imageInfoList, mViewPagerWidth, mViewPagerHeight,
                this@TeacherImageFragment, mViewPagerSlide,
                //图片加载成功后的回调
                object : ILoadSuccessObserver {
                    override fun onImageLoadSuccess() {
                        // Once a page image loads, the tool views are reset 200 ms later on the
                        // main thread through runnable.
                        ViewHandler.runOnMainDelayed(::runnable, 200)
                    }
                },
                //图片放大回调
                { position, scale, x, y ->
                    if (presenter.isRecording()) {
                        ImageBridgeManager.getInstance().microRecordInterface.recordImageScale(x, y, scale)
                    }
                })
        mViewPagerSlide!!.adapter = mSimpleImagePagerAdapter
        // Setting the offscreen limit to the page count keeps every page instantiated as the user
        // swipes.
        mViewPagerSlide!!.offscreenPageLimit = mPageSize
        mViewPagerSlide!!.setCurrentItem(0)
        mViewPagerSlide!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Each page change resets the tool views, the indicator and the small-class list; the
            // recorder is told of the new page only outside preview mode and the answer list.
            override fun onPageSelected(position: Int) {
                setPageSelected(position)
                if (!mIsPreviewMode && !mIsFromAnswerList) {
                    ImageBridgeManager.getInstance().microRecordInterface.onPageChanged(position)
                }
            }
        })

        // The indicator is hidden only when there is exactly one page.
        if (mPageSize == 1) {
            mIndicatorView!!.visibility = View.INVISIBLE
        } else {
            //pageSize 大于1
            mIndicatorView!!.visibility = View.VISIBLE
            // Indicator taps are ignored while recording or while an unuploaded recording exists;
            // otherwise they jump to the page without animation.
            mIndicatorView!!.setTotalCount(mPageSize).onIndicatorClick = indicator@{ position ->
                if (activity != null) {
                    val activity = activity as TeacherImageActivity?
                    if (presenter.isRecording()) {
                        return@indicator
                    } else
                        if (activity!!.hasMicroRecordNotUpload()) {
                            return@indicator
                        }
                }
                mViewPagerSlide!!.setCurrentItem(position, false)
            }
        }

        // Loads the small-class list for the page now shown, which is the first page after
        // setCurrentItem(0).
        val morgedData = currMaterialInfoDetailEntity
        val index = morgedData.first
        val infoDetailEntity = morgedData.second
        //更新小班课数据
        mSmallClassList = mImageTeaSmallClassManager!!.getImageSmallClassInfos(infoDetailEntity)
    }

    /**
     * Runs 200 ms after an image load, so it rechecks the activity and page group and swallows any
     * exception.
     */
    private fun runnable() {
        try {
            if (this@TeacherImageFragment.activity != null) {
                val pagerGroup = currImageHandwritingPagerGroup
                if (pagerGroup != null) {
                    val activity = activity as TeacherImageActivity?
                    activity?.resetHandWritingToolsView(pagerGroup.getTeaRemarkHandWritingView(), pagerGroup.getTeaScratchHandwritingView(), false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * When the scratch layer is visible it is passed as both tool targets with the flag true;
     * otherwise the remark view is the target with the flag false. Returns early without a page
     * group or activity.
     */
    private fun setPageSelected(selectIndex: Int) {
        val pagerGroup = currImageHandwritingPagerGroup ?: return
        val scratchHandWritingView: HandWritingView = pagerGroup.getTeaScratchHandwritingView()
        val activity = getActivity() as TeacherImageActivity? ?: return
        if (scratchHandWritingView.visibility == View.VISIBLE) {
            activity.resetHandWritingToolsView(scratchHandWritingView, scratchHandWritingView, true)
        } else {
            activity.resetHandWritingToolsView(pagerGroup.getTeaRemarkHandWritingView(), scratchHandWritingView, false)
        }
        mIndicatorView!!.setSelectedIndex(selectIndex)

        // The selected position is used directly as an index into mImageInfoList and the entry
        // there must not be null.
        val infoDetailEntity = mImageInfoList!![selectIndex]!!
        //更新小班课数据
        mSmallClassList = mImageTeaSmallClassManager!!.getImageSmallClassInfos(infoDetailEntity)
        mImageLongClickAssist!!.setPosition(selectIndex)
    }

    /**
     * Marks the strokes as changed; stokesChanged reads this flag.
     */
    override fun onLocalStrokesChanged() {
        isStrokesChanged = true
    }

    /**
     * For each page, the remark and scratch strokes are written to local files and compared with
     * their stored MD5; changed or first-time non-empty files are queued in pathList, and an
     * upload starts only if the queue is not empty. A page without a group, or with neither view
     * drawable, hides the progress and stops without uploading.
     */
    override fun updateDate(isSHowProgress: Boolean) {
        if (mSimpleImagePagerAdapter == null) return
        if (isSHowProgress) showProgress()

        val count = mSimpleImagePagerAdapter!!.getCount()
        HLog.d(TAG, "updateDate: count=$count")
        pathList.clear()
        //存储路径
        for (i in 0 until count) {
            val pagerGroup = getImageHandwritingPagerGroup(i)
            if (pagerGroup == null) {
                hideProgress()
                return
            }
            // Pages are matched to materials by urlIndex, not by pager position.
            val pageIndex = pagerGroup.getIndex()
            if (!pagerGroup.getTeaRemarkHandWritingView().getCanDraw() && !pagerGroup.getTeaScratchHandwritingView().getCanDraw()) {
                hideProgress()
                return
            }
            if (mImageInfoList != null) {
                for (entity in mImageInfoList!!) {
                    if (entity != null && pageIndex == entity.getUrlIndex()) {
                        val reMarkStokePath = FilePathUtil.getTeacherLocalImageStrokePath(entity.getMaterialId(),  "remark_strokes_local",pageIndex)
                        // The stored MD5 is read before writing and the new MD5 is taken from the
                        // written file. Example: stored empty and strokes non-empty gives an
                        // upload; stored "a" and new "b" gives an upload; equal values give none.
                        val reMarkPaperLastMd5 = FileMD5DaoHelper.newInstance().getFileMd5(reMarkStokePath)
                        //获取保存之前的MD5
                        HLog.d("xhhyj", "更新前笔迹文件md5：$reMarkPaperLastMd5")
                        val reMarkOnWriteResult = FileUtil.writeFile(reMarkStokePath, pagerGroup.getTeaRemarkStrokes())
                        if (reMarkOnWriteResult) {
                            //保存后的MD5
                            val reMarkPaperNewMd5 = XHFileUtil.getFileMD5ToString(reMarkStokePath)
                            HLog.d("xhhyj", "更新后笔迹文件md5：$reMarkPaperNewMd5")
                            //写入完成，判断MD5
                            if (TextUtils.isEmpty(reMarkPaperLastMd5)) {
                                if (!TextUtils.isEmpty(pagerGroup.getTeaRemarkStrokes())) {
                                    //md5为空，文件名不为空，需要上传文件
                                    entity.setTempRemarkStokes(reMarkStokePath)
                                    pathList.add(reMarkStokePath)
                                    HLog.d("xhhyj", "上传md5为空，需要上传笔迹文件路径：$reMarkStokePath")
                                }
                            } else {
                                if (!TextUtils.isEmpty(reMarkPaperNewMd5) && reMarkPaperNewMd5 != reMarkPaperLastMd5) {
                                    entity.setTempRemarkStokes(reMarkStokePath)
                                    pathList.add(reMarkStokePath)
                                    HLog.d("xhhyj", "需要上传笔迹文件路径：$reMarkStokePath")
                                }
                            }
                            // The scratch file is handled only after the remark file was written
                            // successfully.
                            val paperStokePath = FilePathUtil.getTeacherLocalImageStrokePath(entity.getMaterialId(), "paper_strokes_local", pageIndex)
                            //获取保存之前的MD5
                            val paperLastMd5 = FileMD5DaoHelper.newInstance().getFileMd5(paperStokePath)
                            HLog.d("xhhyj", "更新前草稿文件md5：$paperLastMd5")
                            val paperOnWriteResult = FileUtil.writeFile(paperStokePath, pagerGroup.getTeaScratchStrokes())
                            if (paperOnWriteResult) {
                                //保存后的MD5
                                val paperNewMd5 = XHFileUtil.getFileMD5ToString(paperStokePath)
                                HLog.d("xhhyj", "更新后草稿文件md5：$paperNewMd5")
                                //写入完成，判断MD5
                                if (TextUtils.isEmpty(paperLastMd5)) {
                                    if (!TextUtils.isEmpty(pagerGroup.getTeaScratchStrokes())) {
                                        entity.setTempScratchPaperStokes(paperStokePath)
                                        pathList.add(paperStokePath)
                                        HLog.d("xhhyj", "上传md5为空，需要上传草稿文件路径：$paperStokePath")
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(paperNewMd5) && paperNewMd5 != paperLastMd5) {
                                        entity.setTempScratchPaperStokes(paperStokePath)
                                        pathList.add(paperStokePath)
                                        HLog.d("xhhyj", "需要上传草稿文件路径：$paperStokePath")
                                    }
                                }
                                // The detail row gets both temp paths only when both writes
                                // succeeded, even if neither file was queued.
                                val detailEntity = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId, pageIndex)
                                if (detailEntity != null) {
                                    detailEntity.setTempRemarkStokes(reMarkStokePath)
                                    detailEntity.setTempScratchPaperStokes(paperStokePath)
                                    MaterialInfoDetailEntityDaoHelper.newInstance().update(detailEntity)
                                }
                            } else {
                                Toast.makeText(context, "草稿文件写入失败", Toast.LENGTH_LONG).show()
                                HLog.d("xhhyj", "草稿文件写入失败,paperStokePath:$paperStokePath")
                            }
                        } else {
                            Toast.makeText(context, "笔迹文件写入失败", Toast.LENGTH_LONG).show()
                            HLog.d("xhhyj", "笔迹文件写入失败,remarkStokePath:$reMarkStokePath")
                        }
                        // 只处理第一条匹配的素材
                        break
                    }
                }
            }

        }
        if (pathList.size > 0) {
            startUpdateStrokes()
        } else {
            hideProgress()
        }
    }

    /**
     * Showing the scratch layer disables drawing on the remark view, and the tool views follow
     * whichever layer is on top. While recording, the remark view is rebound, the scratch view is
     * bound only when shown, and the toggle is recorded.
     */
    override fun onScratchClicked(isSelect: Boolean) {
        val pagerGroup = currImageHandwritingPagerGroup ?: return
        val handWritingView = pagerGroup.getTeaRemarkHandWritingView()
        handWritingView.setCanDraw(!isSelect)
        val scratchHandWritingView: MakerHandWritingView  = pagerGroup.getTeaScratchHandwritingView()
        scratchHandWritingView.visibility = if (isSelect) View.VISIBLE else View.GONE
        val activity = activity as TeacherImageActivity? ?: return
        activity.resetHandWritingToolsView(if (isSelect) scratchHandWritingView else pagerGroup.getTeaRemarkHandWritingView(), scratchHandWritingView, isSelect)

        if (presenter.isRecording()) {
            HLog.d(TAG, "微录稿纸切换，重新绑定手写")
            val microRecordCourseManager = ImageBridgeManager.getInstance().microRecordInterface
            microRecordCourseManager.bindViews(handWritingView)
            if (isSelect) {
                HLog.d(TAG, "稿纸手写宽高: ${scratchHandWritingView.width} 高： ${scratchHandWritingView.height}")
                microRecordCourseManager.binderDraftHandWritingView(scratchHandWritingView)
            }
            microRecordCourseManager.recordDraftAction(isSelect)
        }
    }

    /**
     * Returns true only when isStrokesChanged is set and, for some page, the current strokes or
     * the file at the stored temp path is not empty, checking remark before scratch. Example: flag
     * set, remark strokes empty but remark temp file has content gives true. Returns false if a
     * page group is missing.
     */
    override fun stokesChanged(): Boolean {
        if (mSimpleImagePagerAdapter == null) return false
        val count = mSimpleImagePagerAdapter!!.getCount()
        for (i in 0 until count) {
            val pagerGroup = getImageHandwritingPagerGroup(i) ?: return false
            val index = pagerGroup.getIndex()
            val detailEntity = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId, index)

            //笔迹比较
            val reMarkStrokes = pagerGroup.getTeaRemarkStrokes()
            val reMarkStrokesMd5 = detailEntity.getImgHandwritingLocal()
            val reMarkPath = detailEntity.getTempRemarkStokes()
            if ((isStrokesChanged && !TextUtils.isEmpty(reMarkStrokes) || isStrokesChanged && !TextUtils.isEmpty(FileUtil.readFile(reMarkPath)))) {
                //手写笔迹、草稿笔迹比较
                return true
            }
            //草稿比较
            val scratchPaperStrokes = pagerGroup.getTeaScratchStrokes()
            val scratchPaperStrokesMd5 = detailEntity.getDraftHandwritingLocal()
            val scratchPaperPath = detailEntity.getTempScratchPaperStokes()
            if ((isStrokesChanged && !TextUtils.isEmpty(scratchPaperStrokes) || isStrokesChanged && !TextUtils.isEmpty(FileUtil.readFile(scratchPaperPath)))) {
                //手写笔迹、草稿笔迹比较
                return true
            }
        }
        return false
    }

    //==================================微课开放=========================================
    override fun registerSmallClass() {
        // Attaches the record listener for this activity; clearWkListener removes it.
        val r = RecordManager.getInstance()
        r.addOnRecordListener(activity as Activity?, mOnRecordListener);
    }
    //微课录制回调

    private val mOnRecordListener: RecordManager.OnRecordListener = object : RecordManager.OnRecordListener {

        // Remembers the current page so onResult can return to it, and supplies the adapter's
        // image bitmap.
        override fun onGetImg(): Bitmap? {
            mStartRecordIndex = mViewPagerSlide!!.currentItem
            return mSimpleImagePagerAdapter?.getBitmapByImg()
        }

        // Recording is allowed only when the current page has no small-class entry.
        override fun canGetImg(): Boolean {
            return mSmallClassList.size == 0
        }

        // Returns to the start page first, so the pair below refers to the page that was recorded.
        // Without a remote url and with an existing entry, the list is replaced by one unuploaded
        // local entry and persisted; otherwise sendSmallClass is posted to the main thread.
        override fun onResult(filePath: String, fileUrl: String, time: Int) {

            mViewPagerSlide!!.setCurrentItem(mStartRecordIndex, false)
            HLog.d(TAG, "返回微课地址:  filePath: $filePath 远端地址: $fileUrl time: $time")

            val pair = currMaterialInfoDetailEntity

            val i = pair.first
            val infoDetailEntity = pair.second
            if (TextUtils.isEmpty(fileUrl) && !Utils.isListEmpty(mSmallClassList)) {
                val unUploadSmallClassInfo: ImageSmallClassInfo = ImageSmallClassInfo(fileUrl, time, filePath)
                unUploadSmallClassInfo.setUnUpload(true)
                //之前存在，则需要更新原有的
                mSmallClassList.clear()
                mSmallClassList.add(unUploadSmallClassInfo)

                if (infoDetailEntity != null) {
                    infoDetailEntity.setWkJson(JsonUtil.toJsonString(mSmallClassList))
                }
                MaterialInfoDetailEntityDaoHelper.newInstance().update(infoDetailEntity)
            } else {
                ViewHandler.runOnMain {
                    sendSmallClass(filePath, fileUrl, time, i)
                }

            }
        }

        // With a remote url and an existing entry, the first entry gets the url, is marked
        // uploaded and is sent again. With an entry but no url, it is marked unuploaded and
        // persisted. With no entry, a failure toast is shown.
        override fun onReSend(filePath: String, fileNetUrl: String?) {
            val pair = currMaterialInfoDetailEntity

            val i = pair.first
            val infoDetailEntity = pair.second
            if (!TextUtils.isEmpty(fileNetUrl) && !Utils.isListEmpty(mSmallClassList)) {
                //存在本地数据，但是没有上传的，统一覆盖一次状态
                val imageSmallClassInfo = mSmallClassList[0]
                imageSmallClassInfo.fileUrl = fileNetUrl
                imageSmallClassInfo.setUnUpload(false)
                // The request carries the page as i + 1, so the first page is sent as 1.
                val imageRecordReqBean = ImageRecordReqBean(mTaskId, i + 1, 0, JsonUtil.toJsonString(mSmallClassList))
                ViewHandler.runOnMain {
                    mImageTeaSmallClassManager?.uploadTeaImageSmallClass(imageRecordReqBean, imageSmallClassInfo, mUploadSmallClassListener)
                }
            } else if (!Utils.isListEmpty(mSmallClassList)) {

                mSmallClassList[0].setUnUpload(true)

                if (infoDetailEntity != null) {
                    infoDetailEntity.setWkJson(JsonUtil.toJsonString(mSmallClassList))
                }
                MaterialInfoDetailEntityDaoHelper.newInstance().update(infoDetailEntity)
            } else {
                ViewHandler.runOnMain {
                    ToastUtils.showShort("发送微课文件服务失败!")
                }
            }
        }


    }

    /**
     * Uploads only when the current page has no entry yet, marking the new entry unuploaded when
     * fileUrl is empty; a second attachment is refused with a toast.
     */
    private fun sendSmallClass(filePath: String, fileUrl: String, setTime: Int, i: Int) {
        val infoDetailEntity = mImageInfoList!![i]
        if (infoDetailEntity != null) {
            //之前没有数据，则需要上传文件到服务端
            if (mSmallClassList.size < 1) {
                val smallClassInfo: ImageSmallClassInfo = ImageSmallClassInfo(fileUrl, setTime, filePath)
                smallClassInfo.setUnUpload(TextUtils.isEmpty(fileUrl))
                mSmallClassList.clear()
                mSmallClassList.add(smallClassInfo)
                val imageRecordReqBean = ImageRecordReqBean(mTaskId, i + 1, 0, JsonUtil.toJsonString(mSmallClassList))
                mImageTeaSmallClassManager?.uploadTeaImageSmallClass(imageRecordReqBean, smallClassInfo, mUploadSmallClassListener)

            } else {
                ToastUtils.showShort("只能有一个微课附件!");
            }
        }
    }

    /**
     * Success with an empty url keeps the entry unuploaded. Otherwise the entry is marked
     * uploaded, saved, and the restore data for the current pager page is deleted.
     */
    private val mUploadSmallClassListener = object : ImageTeaSmallClassManager.UploadSmallClassListener {
        override fun onUploadSuccess(imageRecordReqBean: ImageRecordReqBean, smallClassInfo: ImageSmallClassInfo) {
            if (TextUtils.isEmpty(smallClassInfo.fileUrl)) {
                //未上传录音，文件路径为空
                updateImageRecordUrl(true)
            } else {
                smallClassInfo.setUnUpload(false)
                updateImageRecordUrl(false)
                //并且删除之前
               MicroClassRestoreManager.newInstance().deleteImageBlockOrQuestion(mTaskId, mViewPagerSlide!!.currentItem, 3)
            }

        }

        // On failure the first entry is marked unuploaded and the list is written to the current
        // page's wkJson.
        override fun onUploadFailed(imageRecordReqBean: ImageRecordReqBean, smallClassInfo: ImageSmallClassInfo) {
            val pair = currMaterialInfoDetailEntity

            val index = pair.first
            val infoDetailEntity = pair.second
            //之前存在，则需要更新原有的
            if (!Utils.isListEmpty(mSmallClassList)) {

                mSmallClassList[0].setUnUpload(true)

                if (infoDetailEntity != null) {
                    infoDetailEntity.setWkJson(JsonUtil.toJsonString(mSmallClassList))
                }
                MaterialInfoDetailEntityDaoHelper.newInstance().update(infoDetailEntity)
            }
        }
    }

    /**
     * Serializes mSmallClassList into the current page of the adapter and its detail entity, or
     * writes an empty string when the list is empty, then refreshes the adapter and persists the
     * entity.
     */
    override fun updateImageRecordUrl(unUpLoad: Boolean) {

        val pair = currMaterialInfoDetailEntity

        val index = pair.first
        val infoDetailEntity = pair.second
        var reloadPath: String = ""

        if (!Utils.isListEmpty(mSmallClassList)) {
            //之前存在，则需要更新原有的
            mSmallClassList[0].setUnUpload(unUpLoad)
            reloadPath = JsonUtil.toJsonString(mSmallClassList)
            mSimpleImagePagerAdapter?.updateSmallClassData(index, reloadPath)

        } else {
            mSimpleImagePagerAdapter?.updateSmallClassData(index, reloadPath)

        }


        mSimpleImagePagerAdapter?.notifyDataSetChanged()

        if (infoDetailEntity != null) {
            infoDetailEntity.setWkJson(reloadPath);
        }
        MaterialInfoDetailEntityDaoHelper.newInstance().update(infoDetailEntity)
    }

    //当前页的索引及素材详情，无有效页时返回(0, null)
    private val currMaterialInfoDetailEntity: Pair<Int, MaterialInfoDetailEntity?>
        get() {
            // A position at or past the list size, including a null list, gives the same fallback;
            // for example, a list of 3 with currentItem 3 returns (0, null).
            val position: Int
            if (mViewPagerSlide == null) {
                return Pair<Int, MaterialInfoDetailEntity?>(0, null)
            } else {
                position = mViewPagerSlide!!.currentItem
                if (position >= (if (mImageInfoList != null) mImageInfoList!!.size else 0)) {
                    return Pair<Int, MaterialInfoDetailEntity?>(0, null)
                }

                val result = mImageInfoList!![position]
                return Pair<Int, MaterialInfoDetailEntity?>(position, result)
            }
        }

    /**
     * Deletion uses the current page's entity together with the base class's mSmallClassInfo and
     * the given index.
     */
    override fun confirmDeleteSmallClass(index: Int) {
        val pair = currMaterialInfoDetailEntity

        val i = pair.first
        val infoDetailEntity = pair.second
        mImageTeaSmallClassManager?.confirmDeleteTeaRecord(infoDetailEntity, mSmallClassInfo, index, mDeleteSmallClassListener)
    }

    /**
     * Opens the float menu at the touch point; its save action merges the current page's remark
     * strokes onto its background image.
     */
    override fun onImageLongClickReal(x: Float, y: Float, imageWidth: Int, imageHeight: Int,
                                      imageUrl: String?, isCanGetImg: Boolean,
                                      clearAndReloadObserver: ImageLongClickAssist.IClearCacheAndReloadImageObserver?) {
        mImageLongClickAssist?.showFloatMenu(x.toInt(), y.toInt(), imageWidth, imageHeight, imageUrl, false, clearAndReloadObserver)
        {
            val pagerGroup = currImageHandwritingPagerGroup
            if (pagerGroup != null) {
                MergeImageStrokesHelper.saveStudentAnswerImage(pagerGroup.getBgImagePath(), null, null,
                        *arrayOf<HandWritingView>(pagerGroup.getTeaRemarkHandWritingView()))
            }
        }

    }


    /**
     * 消息事件
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        // The base handler runs first; any exception here, such as obj not being a
        // MaterialInfoEntity, is caught and logged.
        super.onMsgEvent(action, obj)
        try {
            when (action) {
                "online_handwriting_download_complete" -> refreshAdapter()
                "image_note_update" -> mSimpleImagePagerAdapter?.refreshMaterialData((obj as MaterialInfoEntity).images)
                "prepare_existence_syn" -> {
                    HLog.d(TAG, "onMsgEvent: PREPARE_EXISTENCE_SYN clearWkListener")
                    // The prepare-sync message clears the listeners now and sets isSynDes so
                    // onDestroy does not clear them again.
                    clearWkListener()
                    isSynDes = true
                    PrePareToolManager.prepareSynFinish(mTaskId)
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            HLog.d("xhhyj", e.message)
        }

    }

    /**
     * Listeners are cleared here only when the prepare-sync message has not already done it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isSynDes) {
            HLog.d(TAG, "onDestroy: clearWkListener")
            clearWkListener()
        }
        if (mIndicatorView != null) mIndicatorView!!.removeAllViews()
    }

    /**
     * Removes this activity's record listener and clears the SingleCorrectPagerClickListener
     * instance returned by newInstance.
     */
    private fun clearWkListener() {
        if (activity != null) {
            RecordManager.getInstance().removeOnRecordListener(activity)
        }
        SingleCorrectPagerClickListener.newInstance().clear()
    }

    /**
     * Reloads the pages from the detail rows stored for this task.
     */
    private fun refreshAdapter() {
        if (mSimpleImagePagerAdapter != null) {
            mSimpleImagePagerAdapter!!.refreshMaterialData(MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId))
        }
    }

    /**
     * 笔迹清除回调
     */
    override fun onClearAll() {
        // A clear always marks the strokes changed; the recorder also receives it while recording,
        // with whether the scratch layer was visible.
        isStrokesChanged = true


        val presenter = presenter
        if (presenter.isRecording()) {
            val microRecordCourseManager = ImageBridgeManager.getInstance().microRecordInterface
            val pagerGroup = currImageHandwritingPagerGroup
            if (pagerGroup?.getTeaScratchHandwritingView() != null) {
                val isScratchShow = pagerGroup.getTeaScratchHandwritingView().visibility == View.VISIBLE
                HLog.d(TAG, "记录笔记清除事件 isScratchShow： $isScratchShow")
                microRecordCourseManager.recordClear(isScratchShow)
            }
        }
    }

    /**
     * Requires initView to have run first, since mRlContent is read with a non-null assertion.
     */
    override fun getScreenShotView(): View? {
        return mRlContent!!
    }

    /**
     * Returns null before the pager exists or when the adapter has no group for the current item.
     */
    private val currImageHandwritingPagerGroup: ImageHandwritingPagerGroup?
        get() {
            if (mViewPagerSlide == null) return null
            val position = mViewPagerSlide!!.currentItem
            return getImageHandwritingPagerGroup(position)
        }

    private fun getImageHandwritingPagerGroup(position: Int): ImageHandwritingPagerGroup? {
        return mSimpleImagePagerAdapter?.getHandwritingViewPagerGroup(position)
    }

    /**
     * 更新成功后触发
     */
    override fun updateImageSuccess(){
        // The changed flag is reset, then setFileMd5 and needClose run, in that order.
        setStrokeChanged(false)
        setFileMd5();
        //关闭
        needClose()
        HLog.d(TAG, "updateImageSuccess: 更新成功!")
    }

}
