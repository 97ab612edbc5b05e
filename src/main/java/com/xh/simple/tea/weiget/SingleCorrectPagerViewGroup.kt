/*
 * Shows one student's answer for correction in one of two modes fixed at construction by
 * isHandWriting. In handwriting mode it is a ViewPager of image pages backed by
 * SingleCorrectPagerAdapter, with an indicator. In keyboard mode it is a vertical list of
 * SimpleKeyboardItemGroup rows. setStuAnswerContent must run first for each student: it resets the
 * load flag, stores the student id and answers, releases the previous content, rebuilds the views
 * and notifies the listener. The stroke getters then walk the same adapter items or rows, write
 * each item's replyStokes to a local file named from task, student, index and time, and wrap the
 * paths in request beans.
 */
package com.xh.simple.tea.weiget

import com.xh.simple.comm.weiget.GestureBoundHelper
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.comm.inter.ILoadSuccessObserver
import com.xh.comm.weiget.ViewPagerSlide
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.Utils
import com.xh.common.widget.IndicatorView
import com.xh.simple.comm.manager.ILocalStokesObserver
import com.xh.simple.comm.weiget.GestureRelativeLayout
import com.xh.simple.comm.weiget.SimpleKeyboardItemGroup
import com.xh.simple.tea.adapter.SingleCorrectPagerAdapter
import com.xh.simple_module.R
import com.xh.tea.bean.req.TeacherReplyReqBean
import com.xh.tea.weiget.DrawableScrollView
import com.xh.tea.weiget.HandScrollView
import com.xh.tea.weiget.ImageHandwritingPagerGroup
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.pelnotor.xh_handwriting.HandWritingView

import frame.utils.FileUtil

/**
 *
 * Describe: 单个批改的viewGroup封装
 *
 */
class SingleCorrectPagerViewGroup constructor(context: Context,val mTaskId:String?,val mTaskType:Int,val isHandWriting:Boolean,private val mRootWidth:Int,private val mRootHeight:Int,private val mVpPagerSelectedListener:VpPagerSelectedListener?,private val mStokesObserver: ILocalStokesObserver?) :RelativeLayout(context),DrawableScrollView.IScrollChangeObserver,ViewPager.OnPageChangeListener {
    /**
     * Tag used for every HLog and Log call in this class.
     */
    private val TAG = "SingleCorrectPagerViewGroup"

    /**
     * [mTaskId]对应的学生Id
     */
    private var mStuId = 0

    /**
     * [mTaskId]批改图片数量
     */
    private var mPageSize = 0

    /**
     * [mTaskId]开始记录的时候对应的 Index
     */
    private var mStartRecordIndex = 0

    /**
     * 所有图片对应的url index
     */
    private var mAnswerInfoBeans:List<SimpleAnswerInfoBean>?=null

    /**
     * inflate is given this group as root, so the returned view is this group itself, with the
     * layout attached as its child.
     */
    var mRootView: View ?= null

    /**
     * 手写批改根View
     */
    private var mGestureRelativeLayout: GestureRelativeLayout?=null

    /**
     * 键盘根View
     */
    private var mKeyboardScrollView: HandScrollView?=null

    /**
     * 手写笔记的ViewPager
     */
    private var mViewPagerSlide: ViewPagerSlide?=null

    /**
     * PageViewIndicator
     */
    private var mIndicatorView: IndicatorView?=null

    /**
     * 学生分数View
     */
    private var mHandwritingScore: StudentScorePreviewView?=null

    /**
     * [mTaskId]隐藏批改state：
     *   ture：隐藏
     *   false: 显示
     */
    private var mIsHideAnswerState = false

    /**
     * Replaced by a new instance on each handwriting call to setStuAnswerContent and never created
     * in keyboard mode, which is why the handwriting paths below fall back to null, false or zero
     * when it is missing.
     */
    private var mViewPagerAdapter: SingleCorrectPagerAdapter? =null

    /**
     * 批改选项的LinearLayout
     */
    private var mLlSimpleTopicKeyboard: LinearLayout?=null

    /**
     * 手写图片是否加载完成 默认是false 为true时表示全部加载完毕
     *
     * 如果是键盘答案的化不存在加载完成的机制 为true
     *
     */
    private var mIsLoaded = false

    /**
     * Inflates the layout into this group and wires both content areas so a tap broadcasts
     * "image_note_click" with ImageHandwritingPagerGroup.TAG and reports the click to Sensors
     * analytics.
     */
    init {
        mRootView = inflate(context, R.layout.layout_single_correct_pager_view_group, this)
        mGestureRelativeLayout = findViewById(R.id.rl_content_single_correct)
        mGestureRelativeLayout!!.setOnClickListener {
            ContextMessage.sendMsg("image_note_click", ImageHandwritingPagerGroup.TAG)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<View>(R.id.fl_keyboard_container_single_correct).setOnClickListener {
            ContextMessage.sendMsg("image_note_click", ImageHandwritingPagerGroup.TAG)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mKeyboardScrollView = findViewById(R.id.sv_keyboard_single_correct)
        mViewPagerSlide = findViewById(R.id.view_pager_handwriting_single_correct)
        mIndicatorView = findViewById(R.id.indicator_handwriting_single_correct)
        mHandwritingScore = findViewById(R.id.sspv_preview_score_single_correct)
        mLlSimpleTopicKeyboard = findViewById(R.id.ll_keyboard_single_correct)

        // The keyboard area is centered and given a fixed width of 1024 dp converted to pixels,
        // whatever mRootWidth is.
        val rlParams = mKeyboardScrollView!!.layoutParams as LayoutParams
        rlParams.addRule(CENTER_IN_PARENT)
        rlParams.width = TextViewAdaptationUtil.dpSpToPxForcePrecision(1024.0f).toInt()
        mKeyboardScrollView!!.layoutParams = rlParams
        // The page listener is registered only in handwriting mode, so onPageSelected below is
        // only ever called in that mode.
        if(isHandWriting) {
            mViewPagerSlide!!.addOnPageChangeListener(this)
        }
        // The lambda reports whether the current page's handwriting view is editable, and false
        // when there is no adapter or page.
        mViewPagerSlide!!.addScrollListener { getCurrSingleCorrectItemGroup()?.handWritingView?.isEditable?:false }
    }

    /**
     * Row layout for keyboard answers: full width, height wrapping the content, centered, with a
     * dp_20 gap below each row.
     */
    private fun getItemLayoutParams():LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.bottomMargin = Utils.getDimension(R.dimen.dp_20)
        return params
    }

    /**
     * 设置学生作业内容
     * @param isHide Boolean 是否隐藏图片
     * @param stuId Int 当前显示的学生Id
     * @param answerInfoBeans List<SimpleAnswerInfoBean> 根据index排序的图片
     */
    fun setStuAnswerContent(isFromLocalDatabase:Boolean,stuId:Int,isHide:Boolean,answerInfoBeans:List<SimpleAnswerInfoBean>) {
        // Cleared first so isLoaded reports false until the new adapter's onImageLoadSuccess
        // callback fires.
        mIsLoaded = false
        mStuId = stuId
        mIsHideAnswerState = isHide
        mAnswerInfoBeans = answerInfoBeans
        // The previous student's rows and images are released before building, so repeated calls
        // do not stack content.
        mLlSimpleTopicKeyboard?.removeAllViews()
        mViewPagerAdapter?.releaseAllImageRes()
        HLog.d(TAG, "initView: width=$mRootWidth height=$mRootHeight")
        mPageSize = answerInfoBeans.size
        if (isHandWriting) {
            mViewPagerSlide?.isEnabled = false
            mViewPagerSlide?.visibility = VISIBLE
            mKeyboardScrollView?.visibility = GONE
            mIndicatorView?.visibility = View.VISIBLE
            // A fresh adapter is built per student; its load callback is the only place mIsLoaded
            // becomes true.
            mViewPagerAdapter = SingleCorrectPagerAdapter(context,mRootWidth,mRootHeight,answerInfoBeans,isFromLocalDatabase,mTaskType,mStokesObserver,object :ILoadSuccessObserver{
                override fun onImageLoadSuccess() {
                    mIsLoaded = true
                }
                })
            mViewPagerAdapter!!.setViewPager(mViewPagerSlide)
            mViewPagerSlide?.adapter = mViewPagerAdapter
            mViewPagerSlide?.currentItem = 0
            // Equal to the page count, so every page stays instantiated rather than only its
            // neighbours; ViewPager clamps values below 1, such as an empty answer list, to 1.
            mViewPagerSlide?.offscreenPageLimit = mPageSize
            // Indicator taps move the pager, and page changes move the indicator back through
            // onPageSelected; both start at page 0.
            mIndicatorView?.setTotalCount(mPageSize)?.onIndicatorClick = { index ->
                mViewPagerSlide?.currentItem = index
            }
            mIndicatorView?.setSelectedIndex(0)
            mViewPagerAdapter?.notifyDataSetChanged()
        } else {
            mIndicatorView?.visibility = View.GONE
            mViewPagerSlide?.visibility = View.GONE
            mKeyboardScrollView?.visibility = View.VISIBLE
            // Rows are added in order of their 1-based index: slot i takes the first bean whose
            // index (urlIndex for local data, index otherwise) equals i + 1. For example, beans
            // with indexes 2, 1 produce row 1 and then row 2. A bean whose index falls outside
            // 1..size gets no row, and with duplicates only the first is shown.
            for (i in 0 until mPageSize) {
                for (infoBean in answerInfoBeans) {
                    var index = if(isFromLocalDatabase) infoBean.urlIndex else infoBean.index
                    if (index == i + 1) {
                        val simpleKeyboardItemGroup = SimpleKeyboardItemGroup(context,mStokesObserver)
                        simpleKeyboardItemGroup.setContent(true, index, infoBean.answers)
                        mLlSimpleTopicKeyboard!!.addView(simpleKeyboardItemGroup,getItemLayoutParams())
                        break
                    }
                }
            }
        }
        // Called in both modes right after the views are built; in handwriting mode images may
        // still be loading, which isLoaded tracks separately.
        mVpPagerSelectedListener?.onPageLoaded()
    }

    /**
     * 获取所有ViewPager中显示的View
     */
    fun getHandWritingViewList():List<HandWritingView> {
        // Handwriting mode returns at most one view, the current page's; keyboard mode returns the
        // view of every row.
        val viewList = ArrayList<HandWritingView>()
        if(this@SingleCorrectPagerViewGroup.isHandWriting) {
            getCurrSingleCorrectItemGroup()?.handWritingView?.also { viewList.add(it) }
        }else {
            for (i in 0 until mLlSimpleTopicKeyboard!!.childCount) {
                val childrenView = mLlSimpleTopicKeyboard!!.getChildAt(i)
                if (childrenView is SimpleKeyboardItemGroup) {
                    val handWritingView = childrenView.handWritingView
                    viewList.add(handWritingView)
                }
            }
        }
        return viewList
    }

    /**
     * 获取老师批改的笔迹存储[TeacherReplyReqBean.ReplyListBean.IndexesBean.stroke] 文件
     */
    fun getTeaCorrectStrokes():List<TeacherReplyReqBean.ReplyListBean.IndexesBean>? {
        // Stays null until addIndexesBeans finds a match, so the result is null rather than empty
        // when no item matches the stored answers.
        var indexesBeans:MutableList<TeacherReplyReqBean.ReplyListBean.IndexesBean>? = null
        // The stored answer record for this task and student is read first; without it or its
        // answers, nothing is written and null is returned.
        val stuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId)
        if (null == stuAnswersBean || stuAnswersBean.answers == null) return null
        if(this@SingleCorrectPagerViewGroup.isHandWriting) {
            val count = if (mViewPagerAdapter != null) mViewPagerAdapter!!.count else 0
            for (i in 0 until count) {
                val simpleHandWritingItemGroup = mViewPagerAdapter!!.getSimpleHandWritingItemGroup(i)
                val index = simpleHandWritingItemGroup.index
                val time = simpleHandWritingItemGroup.time
                val replyStokes = simpleHandWritingItemGroup.replyStokes
                // Reassigned each time because addIndexesBeans creates the list on its first
                // match.
                indexesBeans = addIndexesBeans(stuAnswersBean,indexesBeans,index,time,replyStokes)
            }
        }else {
            for (i in 0 until mLlSimpleTopicKeyboard!!.childCount) {
                val childrenView = mLlSimpleTopicKeyboard!!.getChildAt(i)
                if (childrenView is SimpleKeyboardItemGroup) {
                    val index = childrenView.index
                    val time = childrenView.time
                    val replyStokes = childrenView.replyStokes
                    indexesBeans = addIndexesBeans(stuAnswersBean,indexesBeans,index,time,replyStokes)
                }
            }
        }
        return indexesBeans
    }

    /**
     * 获取学生笔迹存储的Http对象
     */
    fun getStuCorrectStrokes():List<TeacherReplyReqBean.ReplyListBean.IndexesBean> {
        // Unlike getTeaCorrectStrokes, no database record is consulted: every item gets a file and
        // a bean, and the result is an empty list, never null.
        val indexesBeans = ArrayList<TeacherReplyReqBean.ReplyListBean.IndexesBean>()
        if(this@SingleCorrectPagerViewGroup.isHandWriting) {
            val count = if (mViewPagerAdapter != null) mViewPagerAdapter!!.count else 0
            for (i in 0 until count) {
                val simpleHandWritingItemGroup = mViewPagerAdapter!!.getSimpleHandWritingItemGroup(i)
                val replyStokes = simpleHandWritingItemGroup.replyStokes
                val index = simpleHandWritingItemGroup.index

                val localStrokesFile = FilePathUtil.getAnswerLocalStrokesFile(mTaskId, mStuId, index, simpleHandWritingItemGroup.time)
                // The write result is only logged; a bean pointing at the path is added even when
                // the write reports failure.
                val b = FileUtil.writeFile(localStrokesFile, replyStokes, false)
                HLog.d(TAG, "getStuCorrectStrokes: localStrokesFile=$localStrokesFile b=$b localStrokesFileSize=${FileUtil.getFileSize(localStrokesFile)}")
                // Each bean carries one TimesBean holding the file path, the item's time and an
                // empty string.
                indexesBeans.add(TeacherReplyReqBean.ReplyListBean.IndexesBean(index, listOf(TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(localStrokesFile, simpleHandWritingItemGroup.time, ""))))
            }
        }else {
            for (i in 0 until mLlSimpleTopicKeyboard!!.childCount) {
                val childrenView = mLlSimpleTopicKeyboard!!.getChildAt(i)
                if (childrenView is SimpleKeyboardItemGroup) {
                    val index = childrenView.index
                    val localStrokesFile = FilePathUtil.getAnswerLocalStrokesFile(mTaskId, mStuId, index, childrenView.time)
                    val b = FileUtil.writeFile(localStrokesFile, childrenView.replyStokes, false)
                    HLog.d(TAG, "getStuCorrectStrokes: localStrokesFile=$localStrokesFile b=$b localStrokesFileSize=${FileUtil.getFileSize(localStrokesFile)}")
                    indexesBeans.add(TeacherReplyReqBean.ReplyListBean.IndexesBean(index, listOf(TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(localStrokesFile, childrenView.time, ""))))
                }
            }
        }
        return indexesBeans
    }

    /**
     * 手写模式是否移动到边界上
     */
    fun isMoveToBound() = getCurrSingleCorrectItemGroup()?.gestureFrameLayout?.controller?.let { GestureBoundHelper.isToBound(it) } ?: false

    /**
     * 使用获取旧的学生作业数据，然后配合index获取时间进行笔迹的添加
     *
     * @param stuAnswersBean 本地保存的数据库的学生作业数据
     */
    private fun addIndexesBeans(stuAnswersBean: SimpleStuAnswersBean, indexesBeans:MutableList<TeacherReplyReqBean.ReplyListBean.IndexesBean>?, index:Int, time:Long, replyStokes:String):MutableList<TeacherReplyReqBean.ReplyListBean.IndexesBean>? {
        // Only an item whose index equals some stored answer's urlIndex gets a file and a bean,
        // and the first match returns. For example, with stored urlIndexes 1 and 2, an item with
        // index 3 writes nothing and the list comes back unchanged. Null answers also return it
        // unchanged.
        for (infoBean in stuAnswersBean.answers ?: return indexesBeans) {
            if (infoBean.urlIndex == index) {
                var pIndexesBeans = indexesBeans
                // The list is created on the first match, so callers must keep the returned
                // reference.
                if(pIndexesBeans == null) pIndexesBeans = ArrayList()
                val localStrokesFile = FilePathUtil.getAnswerLocalStrokesFile(mTaskId, mStuId, infoBean.urlIndex, time)
                val b = FileUtil.writeFile(localStrokesFile, replyStokes, false)
                HLog.d(TAG, "addIndexesBeans: localStrokesFile=$localStrokesFile b=$b localStrokesFileSize=${FileUtil.getFileSize(localStrokesFile)}")
                pIndexesBeans.add(TeacherReplyReqBean.ReplyListBean.IndexesBean(index, listOf(TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(localStrokesFile, time, ""))))
                return pIndexesBeans
            }
        }
        return indexesBeans
    }

    /**
     * 从图片获取缓存
     */
    fun getBitmapByImg():Bitmap? {
        // Records the current page before returning the adapter's bitmap, so a later
        // resetItemIndex returns to this page; keyboard mode returns null and leaves the index
        // unchanged.
        if(isHandWriting) {
            mStartRecordIndex = if(mViewPagerSlide != null) mViewPagerSlide!!.currentItem else mStartRecordIndex
            return if(mViewPagerAdapter != null) mViewPagerAdapter?.getImageBitmap() else null
        }
        return null
    }

    /**
     * 根据开始录音时候的index 重置ViewPager
     */
    fun resetItemIndex() {
        // Jumps straight to the recorded page without smooth scrolling; keyboard mode ignores the
        // call.
        if(isHandWriting) mViewPagerSlide?.setCurrentItem(mStartRecordIndex,false)
    }

    /**
     * 获取当前显示的ItemView对应的URLIndex
     */
    fun getCurrAnswerInfoBean():SimpleAnswerInfoBean? {
        // Uses the pager position as an index into the stored answer list; in handwriting mode it
        // must be called after setStuAnswerContent, since both the list and the pager are
        // dereferenced with !!.
        return if(this.isHandWriting) mAnswerInfoBeans!![mViewPagerSlide!!.currentItem] else null
    }

    /**
     * 获取当前显示的图片的index
     */
    fun getRecordImageIndex() = getCurrSingleCorrectItemGroup()?.index?:1

    /**
     * 刷新ViewPager
     */
    fun refreshUi() {
        // Only the handwriting adapter is refreshed; keyboard rows are untouched.
        mViewPagerAdapter?.notifyDataSetChanged()
    }

    /**
     * Required by IScrollChangeObserver; scrolling triggers nothing here.
     */
    override fun onScrollChange(scrollX: Int, scrollY: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Keeps the indicator in step with swipes as well as indicator taps, then forwards the
     * position to the listener.
     */
    override fun onPageSelected(position: Int) {
        mIndicatorView?.setSelectedIndex(position)
        if(isHandWriting){mVpPagerSelectedListener?.onPageSelected(position)}
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * 是否拦截事件
     * @param isNext:Boolean 是否下一页，为false时是上一页
     */
    fun isRequestIntercept(isNext:Boolean):Boolean {
        // True only when there is a page to move to in that direction. For example, with 3 pages,
        // position 2 and isNext gives false, and position 0 with !isNext gives false. Keyboard
        // mode and a missing adapter always give false.
        return if(isHandWriting) {
            if(mViewPagerAdapter == null) false else run {
                if(isNext){
                    if (mViewPagerSlide?.currentItem == mViewPagerAdapter!!.count-1)false else true
                }else {
                    if (mViewPagerSlide?.currentItem == 0)false else true
                }
            }
        }else false
    }
    /**
     * 获取图片的缩略视图
     */
    fun getThumbnailView() =try {
        // The thumbnail is the first page's answerReplyView in handwriting mode and the whole
        // keyboard list otherwise; any exception from the lookup is printed and yields null.
        if (isHandWriting) {
            if (mViewPagerAdapter != null) mViewPagerAdapter!!.getSimpleHandWritingItemGroup(0)?.answerReplyView else null
        } else mLlSimpleTopicKeyboard
    }catch (e:Exception) {
        e.printStackTrace()
        null
    }

    /**
     * 设置学生分数的View
     */
    fun setSelectScoreView(onlineScore:Int) {
        // The score view is shown only for a positive score; for zero or below it is hidden, but
        // its text is still set.
        mHandwritingScore?.also{it.visibility = if (onlineScore > 0) View.VISIBLE else View.GONE}
        mHandwritingScore?.setScoreText(onlineScore)
    }

    /**
     * 是否加载完毕
     */
    fun isLoaded():Boolean {
        // Keyboard answers have no asynchronous image loading, so that mode always reports loaded.
        return if(isHandWriting) mIsLoaded else true
    }

    /*
    * 获取是否隐藏答案；true：隐藏，false：显示
    * */
    fun isHideAnswerState():Boolean {
        Log.d(TAG, "setHideAnswerState: 获取当前学生作业是 ${if(mIsHideAnswerState)"隐藏" else "显示"}")
        return this@SingleCorrectPagerViewGroup.mIsHideAnswerState
    }
    /*
    * 设置是否隐藏答案；true：隐藏，false：显示
    * */
    fun setHideAnswerState(isShowAnswer: Boolean) {
        // The parameter means "show", so it is inverted when stored: passing true records the
        // answer as not hidden.
        this@SingleCorrectPagerViewGroup.mIsHideAnswerState = !isShowAnswer
        Log.d(TAG, "setHideAnswerState: 设置当前学生作业是 ${if(mIsHideAnswerState)"隐藏" else "显示"}")
    }

    /**
     * 获取当前的PageItemGroup
     */
    private fun getCurrSingleCorrectItemGroup() = if(mViewPagerSlide != null && mViewPagerAdapter != null) mViewPagerAdapter!!.getSimpleHandWritingItemGroup(mViewPagerSlide!!.currentItem) else null

    /**
     * ViewPager 对应的回调数据
     */
    interface VpPagerSelectedListener{
        /**
         * 当 ViewPager选中的时候回调
         * @param position Int
         */
        fun onPageSelected(position: Int)

        /**
         * 当 ViewPager加载完毕
         */
        fun onPageLoaded()
    }
}
