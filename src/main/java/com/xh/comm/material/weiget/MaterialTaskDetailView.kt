/*
 * Shows one task's material, looked up by task id from the local material table, as text (type 1),
 * a swipeable image pager (types 2 and 3) or an audio preview player (type 4). The whole view is
 * opened and closed by animating its own layout height. While open, the drag button resizes it
 * between a minimum and maximum per type. Audio preview runs through a MediaPlayerManager that
 * reports back via the PreviewObserver callbacks. Image pages support cropping and student
 * handwriting remarks, which are restored from the cache manager and later collected as either
 * unchanged server URLs or freshly saved local stroke files. Set the task id through the taskId
 * constructor or setData first; call openAudioMaterialTask before the audio button works;
 * detaching calls releaseResources.
 */
package com.xh.comm.material.weiget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.R
import com.xh.business_module.db.MaterialInfoDetailEntity
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.comm.manager.MaterialCacheHelper
import com.xh.comm.manager.MaterialCacheReqManager
import com.xh.comm.material.adapter.MaterialViewPagerAdapter
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.comm.weiget.CommonShapeButton
import com.xh.comm.weiget.ViewPagerSlide
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.DateUtils
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.util.ViewHandler
import com.xh.tea.bean.req.ImageRecordReqBean
import com.xh.tea.manager.ImageSmallClassPlayManager
import com.xh.tea.manager.MediaPlayerManager
import com.xh.tea.manager.SingleCorrectPagerClickListener
import com.pelnotor.xh_handwriting.HandWritingView

import frame.utils.PhoneUtil

class MaterialTaskDetailView : FrameLayout, MediaPlayerManager.PreviewObserver, ViewPager.OnPageChangeListener, SingleCorrectPagerClickListener.RecordItemClickListener, View.OnClickListener, ScrollImageButton.OnScrollListener {
    /**
     * Page count stored only when the adapter is first created; used for offscreenPageLimit and
     * for the indicator text in onPageSelected.
     */
    private var imageSize: Int = 0
    private var mMaterialInfoEntity: MaterialInfoEntity? = null
    /**
     * Copied from the entity's type; initDataIntoView picks its branch from it, and values other
     * than 1 to 4 leave every section and height unchanged.
     */
    private var mMaterialType: Int = 0
    /**
     * Height the open animation targets and drag gestures update; onScroll keeps it within
     * mMinHeight..mMaxHeight.
     */
    private var mCurrentHeight: Int = 0
    private var mMaxHeight: Int = 0
    private var mMaterialViewPagerAdapter: MaterialViewPagerAdapter? = null
    /**
     * Remark list from the server; entry i belongs to pager page i, which lets
     * getMaterialStuRemarkStrokes reuse a URL when page i is unchanged.
     */
    private var mHandWritingUrlBeanList: MutableList<MaterialCacheReqManager.HandWritingUrlBean>? = null
    /**
     * Receives the adapter's handwriting views plus a callback that enables drawing on all of
     * them; invoked only when the adapter is first created.
     */
    var mInitHandWritingViewList: ((List<HandWritingView>?, onInitCallback: () -> Unit) -> Unit)? = null

    /**
     * Kotlin runs the later "= null" property initializers before this body, so these lookups are
     * not overwritten. View.inflate with a non-null root returns the root, so mRootView is this
     * view itself.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mRootView = inflate(context, R.layout.attach_task_view_layout, this)
        mIncludeWord = findViewById(R.id.include_attach_view_word)
        mWordTv = findViewById(R.id.attach_view_word_tv)
        mIncludeImage = findViewById(R.id.include_attach_view_image)
        mExtViewPager = findViewById(R.id.attach_view_pager)
        mScrollImageButton = findViewById(R.id.scroll_image_button)
        mIndicatorView = findViewById(R.id.csb_attach_view_progress)
        mIncludeRecord = findViewById(R.id.include_attach_view_record)
        mBtnAttachRelevanceAudio = findViewById(R.id.btn_attach_relevance_audio)
        mProgressBar = findViewById(R.id.progressBar_attach_relevance_audio)
        mTvCurrPreviewTime = findViewById(R.id.tv_preview_time_attach_relevance_audio)
        mTvTotalTime = findViewById(R.id.tv_total_time_attach_relevance_audio)
        // Both drawables are created once and swapped on the audio button to show play or pause
        // state.
        mDrawablePreview = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_preview_relevance_audio_1)
        mDrawablePause = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_pause_relevance_audio_1)
        mBtnAttachRelevanceAudio!!.setImageDrawable(mDrawablePreview)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    companion object {
        private const val TAG = "MaterialTaskDetailView"
        // Recomputed on every read and added in setMaxHeight: a baseband string containing "P355C"
        // gives 50, any other string or an empty one gives 100.
        val fitHeight: Int
            get() {
                val deviceName = PhoneUtil.getBasebandVersion()
                //特殊适配
                return if (!TextUtils.isEmpty(deviceName)) {
                    if (deviceName.contains("P355C")) {
                        50
                    } else if (deviceName.contains("P200")) {
                        100
                    } else {
                        100
                    }
                } else {
                    100
                }
            }
    }

    private var mRootView: View? = null//根布局
    private var mIncludeWord: View? = null//文字、的布局
    private var mWordTv: TextView? = null//文字
    private var mIncludeImage: View? = null//图片的布局
    private var mExtViewPager: ViewPagerSlide? = null//图片的view pager
    private var mScrollImageButton: ScrollImageButton? = null//滑动按钮
    private var mIndicatorView: CommonShapeButton? = null//进度条
    private var mIncludeRecord: View? = null
    private var mBtnAttachRelevanceAudio: ImageView? = null//录音预览按钮
    private var mProgressBar: ProgressBar? = null//录音预览的进度条
    private var mTvCurrPreviewTime: TextView? = null//当前预览时间
    private var mTvTotalTime: TextView? = null//预览总时间
    private var mDrawablePreview: Drawable? = null
    private var mDrawablePause: Drawable? = null
    private var mTotalDuration = 0
    private var mLocalAudioPath: String? = null
    private var mMediaPlayerManager: MediaPlayerManager? = null
    private var mIsPreviewing = false
    private var mCurrentPreviewTime = 0
    private var mPlayManager: ImageSmallClassPlayManager? = null;
    private var mMinHeight: Int = 0
    /**
     * Called with the requested state when an open or close animation ends; releaseResources sets
     * it to null.
     */
    var mOpenStateObserver: ((isOpen: Boolean) -> Unit)? = null
    private var mTaskId: String? = null
    private var mTaskType = 0

    /**
     * Only with task type 7 does this choose the image icon for the drag button instead of the
     * word icon.
     */
    private var mIsHandwriting = false

    /**
     * 构造方法
     * @param context  上下文
     * @param taskId 任务id
     * @param taskType 任务类型
     * @param openStateObserver 展开状态监听
     * @param isHandwriting 是否是手写模式
     */
    constructor(context: BaseActivity<*, *>, taskId: String?, taskType: Int, openStateObserver: ((isOpen: Boolean) -> Unit), isHandwriting: Boolean = false) : this(context, null) {
        // Runs the three-argument constructor first, so all child views exist before
        // initMaterialData reads the task.
        mOpenStateObserver = openStateObserver
        mTaskId = taskId
        mTaskType = taskType
        mIsHandwriting = isHandwriting
        initMaterialData()
    }

    /**
     * 设置数据
     * @param taskId String 任务id
     */
    fun setData(taskId: String?) {
        // Reloads for a new task id; for image types an existing adapter is refreshed rather than
        // rebuilt.
        mTaskId = taskId
        initMaterialData()
    }

    /**
     * 初始化文字、图片、音频数据到界面
     */
    private fun initMaterialData() {
        // When the query yields null, nothing below runs and the view keeps whatever it showed
        // before.
        mMaterialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId)
        mMaterialInfoEntity?.let {
            mMaterialType = it.type
            mScrollImageButton!!.setImageResource(if (mTaskType == 7 && mIsHandwriting) R.mipmap.scroll_button_icon_image else R.mipmap.scroll_button_icon_word)
            mScrollImageButton!!.setOnScrollListener(this)
            initDataIntoView()
        }
    }

    /**
     * 将数据初始化到界面
     */
    private fun initDataIntoView() {
        // Each branch shows one section, hides the other two and sets the height range used by
        // onScroll and the open animation.
        when (mMaterialType) {
            1 -> {
                // Min equals max here, so onScroll clamps every drag to the same height and the
                // drag has no visible effect.
                mMinHeight = Utils.getDimension(R.dimen.dp_150)
                mMaxHeight = mMinHeight
                mCurrentHeight = mMinHeight
                mIncludeWord?.visibility = View.VISIBLE
                mIncludeRecord?.visibility = View.GONE
                mIncludeImage?.visibility = View.GONE
                mWordTv?.text = mMaterialInfoEntity?.content
            }
            2, 3 -> {
                //计算双手屏和手机滑动按钮的最大高度
                mMaxHeight = SimpleCommonUtils.getRealHeight() - Utils.getDimension(R.dimen.dp_120)
                mMinHeight = Utils.getDimension(R.dimen.dp_120)
                mCurrentHeight = mMaxHeight / 2
                var images: List<MaterialInfoDetailEntity>? = null
                mIncludeImage?.visibility = View.VISIBLE
                mIncludeWord?.visibility = View.GONE
                mIncludeRecord?.visibility = View.GONE
                images = mMaterialInfoEntity?.images
                //滑动按钮尚未布局时，等布局完成后再初始化
                if (mScrollImageButton?.height == 0) {
                    mScrollImageButton?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // Removed first so the pager is built only once, not on every later
                            // layout pass.
                            mScrollImageButton?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                            initPagerHeight(images)
                        }
                    })
                } else {
                    initPagerHeight(images)
                }
                // Registers this view as the item listener on the shared instance, replacing any
                // earlier listener.
                initSmallClassListener()
            }
            4 -> {
                mMinHeight = Utils.getDimension(R.dimen.dp_200)
                mMaxHeight = mMinHeight
                mCurrentHeight = mMinHeight
                mIncludeRecord?.visibility = View.VISIBLE
                mIncludeWord?.visibility = View.GONE
                mIncludeImage?.visibility = View.GONE
                mTvCurrPreviewTime?.text = getTimeString(0)
                mBtnAttachRelevanceAudio?.setOnClickListener(this)
            }
        }
    }

    /**
     * 初始化pager
     * @param images  图片数据
     */
    private fun initPagerHeight(images: List<MaterialInfoDetailEntity>?) {
        // With no images the pager is not built and remark strokes are not loaded.
        if (images == null || mExtViewPager == null || mScrollImageButton == null) {
            return
        }
        // The pager height passed to the adapter leaves room for the drag button: with max 1760
        // and an 80 px button, pages get 1680.
        val scrollBtnHeight = mScrollImageButton?.height ?: 0
        if (mMaterialViewPagerAdapter == null) {
            mMaterialViewPagerAdapter = MaterialViewPagerAdapter(context, mTaskId, images, mExtViewPager!!, mMaxHeight - scrollBtnHeight)
            imageSize = images.size
            mExtViewPager?.adapter = mMaterialViewPagerAdapter
            // Setting the limit to the page count keeps every page alive in the ViewPager instead
            // of recreating pages as they scroll away.
            mExtViewPager?.offscreenPageLimit = imageSize
            mExtViewPager?.currentItem = 0
            mIndicatorView?.text = Utils.getString(R.string.image_indicator, 1, images.size)
            // A single image needs no indicator, so it is hidden but still takes space.
            mIndicatorView?.visibility = if (imageSize == 1) INVISIBLE else View.VISIBLE
            mExtViewPager?.addOnPageChangeListener(this)
            mInitHandWritingViewList?.invoke(mMaterialViewPagerAdapter?.stuRemarkHandWritingViewList, {
                mMaterialViewPagerAdapter?.stuRemarkHandWritingViewList?.forEach { it.setCanDraw(true) }
            })
        } else {
            // Only the data is refreshed; imageSize, the page listener and the handwriting
            // callback stay as set on first creation.
            mMaterialViewPagerAdapter?.refreshData(images)
        }

        //初始化学生批注笔迹
        initMaterialRemarkStrokes()
    }

    /**
     * 初始化小班课点击监听
     */
    private fun initSmallClassListener() {
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(this)
        mPlayManager = ImageSmallClassPlayManager();
    }

    private fun initProgress() {
        // Progress bar max and the total-time label both come from mTotalDuration; onClick calls
        // this again once the player's duration is known.
        mProgressBar?.max = mTotalDuration
        mTvTotalTime?.text = getTimeString(mTotalDuration)
    }

    /**
     * 秒 to string
     * @param time 时间-秒
     * @return 时间-String
     */
    private fun getTimeString(time: Int): String {
        return DateUtils.second2Time(time)
    }

    fun pausePreview() {
        // The position is saved so the next startPlayer resumes from here; it stays 0 when no
        // player exists.
        mCurrentPreviewTime = mMediaPlayerManager?.currentMediaPlayerProgress ?: 0
        mMediaPlayerManager?.pausePlayer()
        mBtnAttachRelevanceAudio?.setImageDrawable(mDrawablePreview)
        mIsPreviewing = false
    }

    /**
     * 重设stem区域高度实现重新计算
     */
    fun resetStemHeight() {
        // A height of 0 collapses the view and makes isOpenState return false; the next open
        // animation starts from 0.
        val param = layoutParams as LayoutParams
        param.height = 0
        mRootView?.layoutParams = param
    }

    /**
     * 减去键盘的高度并刷新当前题目的内容显示区域的高度
     * @param height Int 键盘高度
     */
    fun setShowKeyBoardHeight(height: Int) {
        // Lowers the height only; a view already at or below the target is left alone.
        val param = mRootView?.layoutParams as LayoutParams
        val viewHeight = param.height
        // Example: real height 2000, dp_120 at 240.0 and a 600 px keyboard give 1060, so a 1500 px
        // view shrinks to 1060 and a 900 px view stays.
        val targetHeight = SimpleCommonUtils.getRealHeight() - resources.getDimension(R.dimen.dp_120) - height - 100
        if (viewHeight <= targetHeight) {
            return
        }
        HLog.d(TAG, "原始高度:" + viewHeight + "   " + "SimpleCommonUtils.getRealHeight() - getResources().getDimension(R.dimen.dp_120):" + (SimpleCommonUtils.getRealHeight() - resources.getDimension(R.dimen.dp_120))
        )
        param.height = targetHeight.toInt()
        mRootView?.layoutParams = param
    }

    /**
     * 判断当前视图是否是打开状态-比如是音频视图，界面现实的是录音播放视图
     * @return Boolean true 打开，false 关闭
     */
    fun isOpenState(): Boolean = (this.layoutParams as LayoutParams).height != 0

    /**
     * 打开音频材料
     * @param localAudioUrl String 本地音频url
     * @param audioTime Int 音频时长
     */
    fun openAudioMaterialTask(localAudioUrl: String?, audioTime: Int) {
        // Duration updates on every call, but the audio path is taken only while none is held, so
        // a different URL is ignored until releaseResources clears the path.
        mTotalDuration = audioTime
        initProgress()
        if (mLocalAudioPath == null || TextUtils.isEmpty(mLocalAudioPath)) {
            mLocalAudioPath = localAudioUrl
            initAudioView()
        }
        openOrCloseMaterialTask(true)
    }

    /**
     * 打开和关闭材料
     * @param isOpen Boolean 打开或者关闭
     */
    fun openOrCloseMaterialTask(isOpen: Boolean) {
        // Opening animates from 0 to the remembered height; closing animates from it to 0. With no
        // material loaded, mCurrentHeight is 0 and both animations stay at 0.
        val animator = if (isOpen) {
            ValueAnimator.ofInt(0, mCurrentHeight)
        } else {
            ValueAnimator.ofInt(mCurrentHeight, 0)
        }
        //调用addUpdateListener方法进行监听
        animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { valueAnimator ->
            val height = valueAnimator.animatedValue as Int
            //根据view的是否为空判断播放帧动画
            mRootView?.let { anchorView ->
                val params = anchorView.layoutParams
                // Skips frames whose value equals the current height, avoiding redundant layout
                // passes.
                if (params.height != height) {
                    params.height = height
                    LLog.d(TAG, "startAnim: height=" + height)
                    anchorView.layoutParams = params
                    anchorView.requestLayout()
                }
            }
        })
        animator.duration = 300
        animator.start()
        // The observer receives the isOpen value this call was given; a cancelled animation does
        // not notify it.
        animator.addListener(object : Animator.AnimatorListener {
            /**
             * 监听动画是否结束
             * @param animator 属性动画
             */
            override fun onAnimationEnd(animator: Animator) {
                mOpenStateObserver?.invoke(isOpen)
            }

            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
    }


    /**
     * 初始化音频模块
     */
    fun initAudioView() {
        // Does nothing without a path; initPlayer is called again each time, even on an existing
        // player.
        if (mLocalAudioPath != null) {
            // The player is created once while a path is held, bound to that path.
            if (mMediaPlayerManager == null) {
                mMediaPlayerManager = MediaPlayerManager(mLocalAudioPath, this)
            }
            mMediaPlayerManager?.initPlayer()
        }
    }

    /**
     * Returns false when there is no pager, no adapter or no pages; otherwise it locks swiping so
     * the shown page cannot change, then reports the current page's crop switch result.
     */
    fun doCropState(): Boolean {
        if (mExtViewPager != null) {
            if (mMaterialViewPagerAdapter != null && mMaterialViewPagerAdapter?.count != 0) {
                //在切图之前禁掉不能滑动
                mExtViewPager?.setNoScroll(true)
                val startPos = mMaterialViewPagerAdapter?.getMaterialImageViewGroup(mExtViewPager!!.currentItem)
                return startPos?.setCropEnabled(true) ?: false
            }
        }
        return false
    }

    /**
     * Mirrors doCropState: swiping is unlocked and cropping is turned off on the page currently
     * shown.
     */
    fun exitCropState() {
        if (mExtViewPager != null) {
            if (mMaterialViewPagerAdapter != null && mMaterialViewPagerAdapter?.count != 0) {
                //退出切图之后禁掉可以滑动
                mExtViewPager!!.setNoScroll(false)
                val endPos = mMaterialViewPagerAdapter?.getMaterialImageViewGroup(mExtViewPager!!.currentItem)
                endPos?.setCropEnabled(false)
            }
        }
    }

    fun setMaxHeight(maxHeight: Int) {
        // Example: real height 2000, dp_120 at 240, maxHeight 500 and fitHeight 100 give 1360.
        // mCurrentHeight is not changed here; the next onScroll clamps it.
        mMaxHeight = SimpleCommonUtils.getRealHeight() - Utils.getDimension(R.dimen.dp_120) - maxHeight + fitHeight
    }

    /**
     * Crops only the currently shown page and passes the listener through; nothing happens without
     * pages.
     */
    fun doCropImage(mOnCropImageListener: MaterialImageViewGroup.OnCropImageListener?) {
        if (mExtViewPager != null) {
            if (mMaterialViewPagerAdapter != null && mMaterialViewPagerAdapter?.count != 0) {
                val imageViewGroup = mMaterialViewPagerAdapter!!.getMaterialImageViewGroup(mExtViewPager!!.currentItem)
                imageViewGroup?.startCropImage(mOnCropImageListener)
            }
        }
    }

    /**
     * 更新音频预览进度
     * @param playAudioPath String 音频路径
     * @param progress Int 音频播放进度
     * @param percent Float 音频播放百分比
     */
    override fun onPreviewDataChanged(playAudioPath: String, progress: Int, percent: Float) {
        // Position and bar update at once, while the label is posted to the main thread and
        // written only if preview is still running when it runs.
        mCurrentPreviewTime = progress
        mProgressBar?.progress = progress
        ViewHandler.runOnMain({
            if (mIsPreviewing) {
                mTvCurrPreviewTime?.text = getTimeString(mCurrentPreviewTime)
            }
        })
    }

    /**
     * 录音播放完成
     * @param playAudioPath String 播放录音路径
     */
    override fun onPreviewComplete(playAudioPath: String) {
        // Shows the last reported position, then resets it to 0 so the next play starts from the
        // beginning.
        HLog.d(TAG, "onPreviewComplete: 播放完成")
        mTvCurrPreviewTime?.text = getTimeString(mCurrentPreviewTime)
        mProgressBar?.progress = mCurrentPreviewTime
        mBtnAttachRelevanceAudio?.setImageDrawable(mDrawablePreview)
        mIsPreviewing = false
        mCurrentPreviewTime = 0
    }

    /**
     * 播放录音出错
     * @param playAudioPath String 播放录音出错路径
     */
    override fun onStopByError(playAudioPath: String) {
        // An error is handled like a pause, so the reached position is kept for the next start.
        pausePreview()
    }

    override fun onDetachedFromWindow() {
        if (null != mPlayManager) {
            mPlayManager?.clear();
            mPlayManager = null;
        }
        // Sends a message with this action and an empty payload through ContextMessage on every
        // detach.
        ContextMessage.sendMsg("action_reset_weike_item_click_event", "");
        releaseResources()
        super.onDetachedFromWindow()
    }

    /**
     * 释放资源，防止内存泄漏
     */
    fun releaseResources() {
        // The player is released with the view; the next openAudioMaterialTask creates it again.
        mMediaPlayerManager?.stopPlay()
        mMediaPlayerManager = null
        // Clearing the path lets the next openAudioMaterialTask accept a new URL and build a new
        // player.
        mLocalAudioPath = null
        mOpenStateObserver = null
        mIsPreviewing = false
        mScrollImageButton?.setOnScrollListener(null)
        // Clears the shared listener even if another view registered after this one; resetState
        // registers this view again.
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(null)
        mExtViewPager?.removeOnPageChangeListener(this)
    }

    override fun onPageScrollStateChanged(position: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    /**
     * Indicator is 1-based, so page 0 shows the format arguments 1 and imageSize.
     */
    override fun onPageSelected(position: Int) {
        mIndicatorView?.takeIf { it != null }?.text = Utils.getString(R.string.image_indicator, position + 1, imageSize)
    }

    /**
     * 释放资源防止内存泄漏
     */
    fun clear() {
        // Drops only the entity; views, adapter and player stay as they are.
        mMaterialInfoEntity = null
    }

    /**
     * 点击事件,播放小班课
     * @param index Int 下标
     * @param smallClassInfo ImageSmallClassInfo 图片微课真实路径+标记点位置
     */
    override fun onItemClick(index: Int, smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo) {
        // mPlayManager exists only after an image-type setup and until detach; otherwise the click
        // is ignored.
        mPlayManager?.playRecord(index, smallClassInfo, null)
    }

    /**
     * 长按事件
     * @param index Int 下标,播放哪条
     * @param smallClassInfo ImageSmallClassInfo 图片微课真实路径+标记点位置
     */
    override fun onItemLongClick(index: Int, smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo) {}

    /**
     * 监听点击事件
     * @param v View
     */
    override fun onClick(v: View) {
        // Without a player, meaning openAudioMaterialTask was not called or resources were
        // released, the click only reaches tracking.
        if (v.id==R.id.btn_attach_relevance_audio) {
            if (mMediaPlayerManager != null) {
                if (!mIsPreviewing) {
                    mBtnAttachRelevanceAudio?.setImageDrawable(mDrawablePause)
                    mMediaPlayerManager?.startPlayer(mCurrentPreviewTime)
                    //总时长未知时从播放器获取
                    if (mTotalDuration == 0) {
                        mTotalDuration = mMediaPlayerManager?.mediaPlayerDuration ?: 0
                        initProgress()
                    }
                    mIsPreviewing = true
                } else {
                    pausePreview()
                }
            }
        }
        // Tracking runs for every click, whether or not playback changed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    //重置点击事件状态
    fun resetState() {
        // Restores this view as the shared item listener after another view replaced it or
        // releaseResources cleared it.
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(this);
    }

    /**
     * 滑动回调-滑动区域改变父容器高度
     * @param changeHeight Int 滑动差值
     */
    override fun onScroll(changeHeight: Int) {
        // Example: current height 880, min 240, a change of -700 gives 180, clamped to 240. Only
        // layout params change, with no animation, and the new height is remembered for the next
        // open.
        mRootView?.let { anchorView ->
            var height = mCurrentHeight + changeHeight
            height = when {
                height <= mMinHeight -> mMinHeight
                height >= mMaxHeight -> mMaxHeight
                else -> height
            }
            mCurrentHeight = height
            HLog.d("ScrollImageButton", ",changeHeight=$changeHeight,当前高=$height mMinHeight=$mMinHeight mMaxHeight=$mMaxHeight")
            val params = anchorView.layoutParams
            params.height = mCurrentHeight
            anchorView.layoutParams = params
        }
    }

    /**
     * 刷新与url匹配的图片
     * @param imageUrl String url
     */
    fun reloadImageUrl(imageUrl: String?) {
        // Linear search that reloads only the first page whose background path equals the URL; a
        // null URL matches a page whose path is also null.
        mMaterialViewPagerAdapter?.takeIf { it != null }?.let {
            for (i in 0 until it.count) {
                val materialImageViewGroup = mMaterialViewPagerAdapter?.getMaterialImageViewGroup(i)
                if (TextUtils.equals(imageUrl, materialImageViewGroup?.bgImagePath)) {
                    materialImageViewGroup?.reloadImageUrl()
                    return
                }
            }
        }
    }

    /**
     * 初始化材料批注
     */
    private fun initMaterialRemarkStrokes() {
        // On success the list is copied into a mutable list and applied. On failure, whatever list
        // is already held (null on first load) is applied and the message is shown as a toast.
        MaterialCacheReqManager.getStuMaterialRemark(mTaskId, { remarkList ->
            mHandWritingUrlBeanList = remarkList?.toMutableList()
            mMaterialViewPagerAdapter?.restoreStuRemarkStrokes(mHandWritingUrlBeanList)
        }, { msg ->
            mMaterialViewPagerAdapter?.restoreStuRemarkStrokes(mHandWritingUrlBeanList)
            ToastUtils.showShort(msg)
        })
    }

    /**
     * 获取本地笔迹数据
     */
    fun getMaterialStuRemarkStrokes(): Array<String> {
        // Saves every handwriting page to its local file on each call; returns an empty array
        // without an adapter or views. Files are numbered from 1, so page 0 uses file 1.
        val strokeList = mutableListOf<String>()
        mMaterialViewPagerAdapter?.let { adapter ->
            adapter.stuRemarkHandWritingViewList?.let {
                it.forEachIndexed { index, view ->
                    val smartIndex = index + 1
                    //旧数据md5
                    val file = FilePathUtil.getStuMaterialRemarkLocalStrokesFile(mTaskId, smartIndex)
                    // The old hash must be read before the save below, since that save overwrites
                    // the same file.
                    val oldMd5 = MaterialCacheHelper.getFileStrokesMd5(file)
                    // 原来服务器上的数据
                    val oldUrl = if (index >= 0 && index < (mHandWritingUrlBeanList?.size
                            ?: 0))
                        mHandWritingUrlBeanList?.get(index)?.handWritingUrl
                    else
                        null
                    //保存此次本地笔迹
                    val newStrokes = MaterialCacheHelper.saveAndGetRemarkLocalStrokesFile(mTaskId, smartIndex, view.getStrokes(true))
                    //新数据md5
                    val newMd5 = MaterialCacheHelper.getFileStrokesMd5(newStrokes)
                    HLog.d(TAG, "getMaterialStuRemarkStrokes: index=$index oldMd5=$oldMd5 newMd5=$newMd5")
                    //如果数据没有改变，并且原来服务器的笔迹数据不为空，则直接上传原来服务器地址
                    if (oldMd5 == newMd5) {
                        if (TextUtils.isEmpty(oldUrl)) {
                            strokeList.add(newStrokes)
                        } else {
                            strokeList.add(oldUrl!!)
                        }
                    } else {
                        //否则上传本地新笔迹地址
                        strokeList.add(newStrokes)
                    }
                }
            }
        }
        return strokeList.toTypedArray()
    }

}
