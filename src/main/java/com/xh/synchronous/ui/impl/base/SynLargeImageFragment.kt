/*
 * Shows the image mode of a subjective question as a ViewPager2 of image pages, each holding
 * handwriting layers. The bundle arguments choose between a collected-answer query and a
 * per-student answer query. The presenter then calls back initTeaDataLayout or
 * initCollectDataLayoutByTea, which build a SynLargeImageAdapter and hand it to initPagerData to
 * wire up the pager, the indicator and the inner RecyclerView. The current page's group supplies
 * the handwriting views and the scratch check used by the base class. A download-complete event
 * for this task reloads stored strokes into the existing pages, and onDestroy releases every
 * page's image and handwriting views.
 */
package com.xh.synchronous.ui.impl.base

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.xh.business_module.db.CollectAnswerBean
import com.xh.business_module.db.MaterialInfoDetailEntity
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.comm.inter.ILoadSuccessObserver
import com.xh.comm.utils.ScreenshotViewUtil
import com.xh.comm.weiget.ViewPager2Helper
import com.xh.common.widget.IndicatorView
import com.xh.simple.tea.weiget.StudentScorePreviewView
import com.xh.stu.bean.request.CollectStuAnswer
import com.xh.sync_module.R
import com.xh.synchronous.base.BaseSynSimpleFragment
import com.xh.synchronous.manager.SimpleImageStateListener
import com.xh.synchronous.presenter.impl.SynSimpleTopicPresenter
import com.xh.synchronous.ui.ISynSimpleTopicView
import com.xh.synchronous.weiget.SynLargeImageAdapter
import com.xh.synchronous.weiget.SynLargeImageViewGroup
import com.pelnotor.xh_handwriting.HandWritingView

/**
 * 主观题-图片模式
 */
open class SynLargeImageFragment : BaseSynSimpleFragment<ISynSimpleTopicView, SynSimpleTopicPresenter>(), ISynSimpleTopicView {

    /**
     * These views are found in initView and stay null before that; initPagerData dereferences the
     * indicator and the pager with !!, so it must run after initView.
     */
    protected var mFlContent: FrameLayout? = null
    protected var mIndicatorView: IndicatorView? = null
    var mViewPager2: ViewPager2? = null
    private var rlViewpager: RelativeLayout? =null

    //资料数据
    protected var material: MaterialInfoEntity? = null

    //同步图片Adapter
    protected var mPagerAdapter: SynLargeImageAdapter? = null
    /**
     * Task key used both for the answer query and for the database lookups of material and image
     * details.
     */
    protected var mTaskId: String? = null
    /**
     * Compared with 21 when querying answers, and with 7 or 21 when the download event refreshes
     * the layout.
     */
    protected var mSynchronousType = 0

    //学生id
    protected var mSynStuId = 0

    //是否是收藏进入解析
    protected var mIsFromCollect = false
    /**
     * Read only when mIsFromCollect is true, where it replaces the task and student ids in the
     * query.
     */
    protected var mFavoId: String? = null
    /**
     * Passed unchanged into every SynLargeImageAdapter this fragment builds.
     */
    protected var mAreaWidth = 0
    protected var mAreaHeight = 0
    /**
     * Starts from the reply_change argument; this class afterwards only sets it to true, in
     * setFinalScoreText.
     */
    protected var mReplyIsChange = false
    /**
     * Both default to 0 when the argument is absent and are forwarded only to the per-student
     * query.
     */
    private var mFilterType = 0
    private var mSortTag = 0
    override fun layoutId(): Int {
        return R.layout.fragment_syn_simple_image_large
    }

    override fun initPresenter(): SynSimpleTopicPresenter {
        return SynSimpleTopicPresenter()
    }

    /**
     * Missing keys fall back to Bundle defaults: null for strings, 0 for ints and false for
     * booleans. With no arguments at all, every field keeps its initializer.
     */
    override fun getBundleData() {
        arguments?.let {
            mTaskId = it.getString("taskId")
            mSynStuId = it.getInt("student_id")
            mSynchronousType = it.getInt("synchronousType")
            mIsFromCollect = it.getBoolean("is_from_collect")
            mFavoId = it.getString("simple_favoid")
            mAreaWidth = it.getInt("syn_area_width")
            mAreaHeight = it.getInt("syn_area_height")
            mReplyIsChange = it.getBoolean("reply_change")
            mFilterType = it.getInt("simple_filter_type", 0)
            mSortTag = it.getInt("simple_sort_tag", 0)
        }
    }

    override fun initView() {
        mFlContent = mRootView.findViewById(R.id.fl_syn_image_simple_topic)
        mIndicatorView = mRootView.findViewById(R.id.indicator_synchronous_simple_correct_pager)
        mViewPager2 = mRootView.findViewById(R.id.vp_synchronous_simple_correct_pager)
        rlViewpager = mRootView.findViewById(R.id.rl_viewpager)
        mStudentScoreView = mRootView.findViewById(R.id.cssv_handwriting_score_sync)
        // Issues the first load with isNext 0 and isFirstGet true. The data arrives later through
        // the view callbacks, so no adapter exists until then.
        querySingleStudentAnswer(0, true)
    }

    /**
     * On the collect path isNext is dropped and only the favorite id is sent; otherwise isNext
     * goes out with the filter and sort values, and the last flag is true only when
     * mSynchronousType is 21.
     */
    private fun querySingleStudentAnswer(isNext:Int, isFirstGet: Boolean) {
        if (mIsFromCollect) {
            presenter.queryCollectStudentAnswer(mFavoId, isFirstGet)
        } else {
            presenter.querySingleStudentAnswer(mTaskId, mSynStuId, mFilterType,mSortTag,isNext, isFirstGet,mSynchronousType == 21)
        }
    }

    override fun querySingleStudentAnswer(isNext: Int) {
        // Later requests always pass isFirstGet false, so only initView sends a first-get request.
        querySingleStudentAnswer(isNext,false)
    }

    /**
     * 获取图片和画笔的截屏
     */
    fun getViewPagerBitmap(): Bitmap? {
       // Returns null until initView has found the container around the pager.
       return rlViewpager?.let {
            ScreenshotViewUtil.getInstance().saveViewToBitmap(it)
        }
    }

    override fun firstFitImageToWidth() {
    }

    /**
     * Page 0 is used when the pager is null. The result is null when there is no adapter or when
     * the adapter returns no group for that index.
     */
    val currSynImagePagerViewGroup: SynLargeImageViewGroup?
        get() = mPagerAdapter?.getHandwritingViewPagerGroup(mViewPager2?.currentItem ?: 0)

    override fun getHandWritingViewList(): MutableList<out HandWritingView> {
        var currSynImagePagerViewGroup = this.currSynImagePagerViewGroup
        return if (currSynImagePagerViewGroup != null) {
            // Only the current page's writing view is returned, not the views of other pages; with
            // no current group the base class list is used.
            mutableListOf(currSynImagePagerViewGroup.currentWriteHandWritingView!!)
        } else {
            super.getHandWritingViewList()
        }
    }

    override fun getScratchHandWritingIsNotEmpty(): Boolean {
        return currSynImagePagerViewGroup?.let {
            // Content counts as present when the stroke string requested with true is non-empty;
            // without a current group the base class decides.
            !TextUtils.isEmpty(it.getHandWritingStokes(true))
        }?: super.getScratchHandWritingIsNotEmpty()
    }

    /**
     * The steps run in order: the listener hook first, then the adapter is set before the inner
     * RecyclerView is fetched and bound, and only then is page 0 selected. A null imageSize sets
     * the indicator total to 0.
     */
    protected open fun initPagerData(imageSize: Int?) {
        setPageChangeListener()
        mIndicatorView!!.setTotalCount(imageSize ?: 0)
        mViewPager2!!.adapter = mPagerAdapter
        val recyclerView = ViewPager2Helper.getRecyclerView(mViewPager2!!)
        recyclerView?.let {
            it.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                // Every touch the RecyclerView sees re-checks editability before paging can start.
                // Returning false never consumes the event, so pages and the pager still receive
                // it.
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    setViewPagerEnable()
                    return false
                }
            })
            // The adapter is bound to ViewPager2's inner RecyclerView, and subclasses then get the
            // same view; both steps are skipped when the helper finds no RecyclerView.
            mPagerAdapter!!.bindToRecyclerView(it)
            onRecyclerViewBind(it)
        }
        // Each initialisation resets both the pager and the indicator to the first image.
        mViewPager2!!.setCurrentItem(0)
        mIndicatorView!!.setSelectedIndex(0)

        //该页面只有老师才能左右滑动切换图片
        mViewPager2!!.isUserInputEnabled = presenter.userRole == 1 || presenter.userRole == 2
    }

    protected open fun onRecyclerViewBind(recyclerView: RecyclerView) {}

    /**
     * 当前书写板可编辑时禁止左右滑动
     */
    protected open fun setViewPagerEnable() {
        // A missing group or writing view counts as not editable and leaves input as it is; an
        // editable one turns swiping off.
        val canHorizontalDrag = currSynImagePagerViewGroup?.currentWriteHandWritingView?.isEditable ?: false
        if (canHorizontalDrag) {
            mViewPager2?.isUserInputEnabled = false
        }
    }

    protected open fun setPageChangeListener() {

    }

    override fun initTeaDataLayout(material: MaterialInfoEntity?) {
        this.material = material
        // Images are read from the database by task id; the material argument is only stored. The
        // adapter also receives the subclass page-record listener and load observer.
        val imageList = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId)
        //初始化当前老师的数据
        mPagerAdapter = SynLargeImageAdapter(
            mTaskId,
            SynLargeImageAdapter.changeData(imageList),
            false,
            false,
            mAreaWidth,
            mAreaHeight,
            getUpPageRecordListener(),
            getLoadSuccessObserver()
        )
        initPagerData(imageList.size)
    }

    /**
     * 初始化老师端收藏数据
     */
    override fun initCollectDataLayoutByTea(collectAnswerBean: CollectAnswerBean?) {
        // A null bean gives changeData a null list and an indicator total of 0. This path attaches
        // no listener or observer.
        val imageList = collectAnswerBean?.images
        //初始化当前老师的数据
        mPagerAdapter = SynLargeImageAdapter(mTaskId, SynLargeImageAdapter.changeData(imageList),
            false, false, mAreaWidth, mAreaHeight, null, null)
        initPagerData(imageList?.size)
    }

    /**
     * Both hooks default to null; subclasses override them to get callbacks from the adapter built
     * in initTeaDataLayout.
     */
    protected open fun getLoadSuccessObserver(): ILoadSuccessObserver? {
        return null
    }

    protected open fun getUpPageRecordListener(): SimpleImageStateListener? {
        return null
    }

    override fun initStudentAnswer(
        isLocalDatabase: Boolean,
        answerInfoBeanList: List<SimpleAnswerInfoBean>?,
        stuId: Int,
        stuName: String,
        className: String?,
        scorePermission: Boolean,
        localFinalScore: Int
    ) {

    }

    override fun setFinalScoreText(score: Int, isChange: Boolean) {
        if (isChange) {
            mReplyIsChange = true
        }
        // The text is always set, but the view is shown only for positive scores: 85 makes it
        // visible, while 0 or a negative value hides it.
        mStudentScore = score
        mStudentScoreView?.visibility = if (score > 0) View.VISIBLE else View.GONE
        mStudentScoreView?.setScoreText(score)
    }

    /**
     * Declared after setFinalScoreText but still initialised at construction together with the
     * other properties.
     */
    protected var mStudentScore = 0
    protected var mStudentScoreView: StudentScorePreviewView? = null


    override fun setClickAndWriteEnable(clickEnable: Boolean, writeEnable: Boolean) {
    }

    override fun notifyTeaComeIn() {}

    override fun notifyStuSyn(isFirst: Boolean) {
    }


    override fun showMaterialInfo(material: MaterialInfoEntity?) {
    }

    override fun onMsgEvent(action: String?, `object`: Any?) {
        super.onMsgEvent(action, `object`)
        //在线笔迹下载完成刷新资料界面
        if ("online_handwriting_download_complete" == action && TextUtils.equals(mTaskId, `object` as String?)) {
            // Material is re-read from the database, and nothing refreshes when none is stored.
            // Types 7 and 21 update the existing pages in place; other types go to
            // showMaterialInfo, which is empty in this class.
            val material = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId)
            material?.let {
                if (mSynchronousType == 7 || mSynchronousType == 21) {
                    updateTeaDataLayout(material)
                } else {
                    showMaterialInfo(material)
                }
            }
        }
    }

    /**
     * Pages are matched to database rows by urlIndex, or by index for CollectStuAnswer, and the
     * first match is copied. For example, a page with urlIndex 2 takes its strokes from the row
     * with urlIndex 2, and a page with no matching row keeps its old data.
     */
    private fun updateTeaDataLayout(material: MaterialInfoEntity) {
        this.material = material
        val imageList = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId)
        //刷新当前老师的数据
        mPagerAdapter?.data?.forEachIndexed { index, imgInfo ->
            //刷新老师作答数据
            if(imgInfo is MaterialInfoDetailEntity){
                imageList?.let {
                    for (t in it) {
                        if (t.urlIndex == imgInfo.urlIndex) {
                            imgInfo.setTempRemarkStokes(t.tempRemarkStokes)
                            imgInfo.setTempScratchPaperStokes(t.tempScratchPaperStokes)
                            imgInfo.imgHandwriting = t.imgHandwriting
                            imgInfo.setDraftHandwriting(t.draftHandwriting)
                            break
                        }
                    }
                }
                //刷新老师作答UI显示
                mPagerAdapter?.getHandwritingViewPagerGroup(index)?.let {
                    // The lower layer is rebuilt from image handwriting plus remark strokes and
                    // the upper layer from draft plus scratch-paper strokes; the two are restored
                    // with false and true respectively.
                    it.mStrokesLower = mPagerAdapter!!.initRestoreStokes(imgInfo.imgHandwriting, imgInfo.tempRemarkStokes)
                    it.mStrokesUpper = mPagerAdapter!!.initRestoreStokes(imgInfo.draftHandwriting, imgInfo.tempScratchPaperStokes)
                    it.restoreStokes(false, it.mStrokesLower)
                    it.restoreStokes(true, it.mStrokesUpper)
                }
            } else if(imgInfo is SimpleAnswerInfoBean){

            } else if (imgInfo is CollectStuAnswer) {
                //刷新收藏学生端答案
                imageList?.let {
                    for (t in it) {
                        if (t.urlIndex == imgInfo.index) {
                            imgInfo.imgHandwriting = t.imgHandwriting
                            imgInfo.setDraftHandwriting(t.draftHandwriting)
                            break
                        }
                    }
                }
            }
        }
    }

    override fun reLoadDataFailed() {
        // Closes the hosting activity if the fragment is still attached to one.
        activity?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After the base teardown, each page's image view is recycled and its handwriting views
        // are cleared; pages for which the adapter returns no group are skipped.
        mPagerAdapter?.data?.forEachIndexed { index, imgInfo ->
            mPagerAdapter?.getHandwritingViewPagerGroup(index)?.apply {
                mScaleImageView?.recycle()
                clearHandWritingView()
            }
        }
    }
}
