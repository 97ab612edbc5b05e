/*
 * Shows one student's image answers as large pages in a ViewPager2, each with a handwriting layer
 * the current student can draw on. setNewStuAnswerData loads the answer record, the material, the
 * score flag and the local temporary answer in an async task. It then builds the pager, applies
 * the edit state and starts the micro-record bridge. Strokes from the current page, or from a page
 * whose view leaves the window, are written to per-index files and collected in
 * tempHandWritingMap, which saveLocalTempAnswer stores and checkAnswerIsEmpty inspects. onMsgEvent
 * reacts to download, score, correction, upload and submit events by saving, reloading or changing
 * mAnswerState, and isAnswering, derived from mIsEditing and mAnswerState, decides whether drawing
 * is allowed and whether the final score is hidden.
 */
package com.xh.simple.stu.ui.impl

import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.db.MaterialInfoDetailEntity
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.db.SimpleTempAnswerBean
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.comm.bean.DownloadReplyFileSuccessBean
import com.xh.comm.bean.UploadTempStrokesFileBean
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean
import com.xh.comm.bean.channel.FinalScoreChannelBean
import com.xh.comm.inter.ILoadSuccessObserver
import com.xh.comm.weiget.ViewPager2Helper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.ToastUtils
import com.xh.common.util.ViewHandler
import com.xh.common.widget.IndicatorView
import com.xh.simple.comm.ui.BaseSimpleFragment
import com.xh.simple.comm.weiget.GestureRelativeLayout
import com.xh.simple.stu.observer.ISimpleFragmentInteractionObserver
import com.xh.simple.stu.presenter.impl.SimpleImagePresenter
import com.xh.simple.stu.ui.ISimpleImageView
import com.xh.simple.tea.manager.ImageBridgeManager
import com.xh.simple.tea.weiget.StudentScorePreviewView
import com.xh.simple_module.R
import com.xh.stu.bean.request.SaveTempAnswerReqBean
import com.xh.stu.bean.request.SubmitAnswersReqBean
import com.xh.tea.bean.req.ImageRecordReqBean
import com.xh.tea.image.adapter.LargeImagePagerAdapter
import com.xh.tea.manager.ImageSmallClassPlayManager
import com.xh.tea.manager.SingleCorrectPagerClickListener
import com.xh.tea.weiget.ImageHandwritingPagerGroupLarge
import com.pelnotor.xh_handwriting.DrawType
import com.pelnotor.xh_handwriting.HandWritingView

import frame.utils.FileUtil

import java.util.HashMap

/**
 * Acts as the view for SimpleImagePresenter, as the listener for record item clicks, and as an
 * image-load observer; onAttach requires the host to implement ISimpleFragmentInteractionObserver
 * and throws otherwise.
 */
class SimpleLargeImageFragment : BaseSimpleFragment<ISimpleImageView, SimpleImagePresenter>(), ISimpleImageView,
        SingleCorrectPagerClickListener.RecordItemClickListener, ILoadSuccessObserver {

    private val TAG = "SimpleLargeImageFragment"
    private var mPlayManager: ImageSmallClassPlayManager? = null

    private var mViewPager2: ViewPager2? = null
    private var mIndicatorView: IndicatorView? = null
    /**
     * Answer records of the shown student, filled in onResult; they give the page count when
     * another student is shown, and the fallback count when no material images are known.
     */
    private var mAnswerInfoBeans: List<SimpleAnswerInfoBean>? = null
    private var mPagerAdapter: LargeImagePagerAdapter? = null

    //编辑模式
    private var mIsEditing = false
    private var mIsMyAnswer = false
    /**
     * Read by isAnswering, where 1 and 4 count as answering, and by initViewPager, which picks one
     * adapter setup for 0, one for 1 and one for any other value; the submit and modify success
     * events set it to 2 and 5.
     */
    private var mAnswerState = 0
    private var mInteractionObserver: ISimpleFragmentInteractionObserver? = null
    private var mImageInfoList: List<MaterialInfoDetailEntity>? = null
    /**
     * Local temporary answer queried in the async task and handed to the adapter for every state
     * except 0; the submit and modify success events clear it.
     */
    private var mMyNewestTempAnswer: SimpleTempAnswerBean? = null
    private var mIvFinalScore: StudentScorePreviewView? = null
    /**
     * setFinalScore displays it only when it is above zero, so the -1 set on a score toggle event
     * keeps the score hidden until the next reload.
     */
    private var mFinalScore: Int = 0
    private var mGestureRelativeLayout: GestureRelativeLayout? = null
    private var mMaterialInfoEntity: MaterialInfoEntity? = null
    //控制手势滑动的开关
    private var mIsCanFling = false
    /**
     * Maximum image size from the arguments; inside this class these two are only logged.
     */
    private var mRootViewWidth: Int = 0
    private var mRootViewHeight: Int = 0
    private var mTaskId: String? = null
    private var mStuId: Int = 0
    /**
     * Keeps initMicroRecord to one run per fragment instance, although setNewStuAnswerData and its
     * delayed pager setup can run many times.
     */
    private var isInitRecord = false
    /**
     * Remembers which pager already carries the listeners, so that repeated initViewPager calls
     * swap the adapter without stacking duplicate touch, attach-state and page-change listeners.
     */
    private var mListenedPager: ViewPager2? = null
    /**
     * Set by the first onImageLoadSuccess; until then saveLocalTempAnswer does nothing and
     * onDataLoaded has not been reported.
     */
    private var mIsLoaded = false

    /**
     * Missing arguments leave the previous values, and the host callback is made only if onAttach
     * already stored the observer.
     */
    override fun getBundleData() {
        HLog.d(TAG, "getBundleData: ")
        arguments?.let { bundle ->
            mTaskId = bundle.getString("taskId")
            mRootViewWidth = bundle.getInt("image_max_width")
            mRootViewHeight = bundle.getInt("image_max_height")
            mIsCanFling = bundle.getBoolean("simple_is_can_fling")
        }
        mInteractionObserver?.onAttachActivity()
    }

    override fun setIsCanFling(isCanFling: Boolean) {
        mIsCanFling = isCanFling
    }

    override fun layoutId(): Int {
        return R.layout.fragment_simple_topic_image_large
    }

    override fun initPresenter(): SimpleImagePresenter {
        return SimpleImagePresenter()
    }

    override fun initView() {
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(this)
        mPlayManager = ImageSmallClassPlayManager()
        mGestureRelativeLayout = mRootView?.findViewById(R.id.rl_content_simple_image)
        mViewPager2 = mRootView?.findViewById(R.id.image_check_view_pager)
        mIndicatorView = mRootView?.findViewById(R.id.image_image_check_indicator)
        mIvFinalScore = mRootView?.findViewById(R.id.cssv_simple_image_score)
    }

    /**
     * Runs on the main thread 600 ms later. It shows progress and saves the current page's
     * strokes; when no page has saved strokes, it shows a toast and hides progress again,
     * otherwise progress stays visible and submitAnswer hides it.
     */
    override fun getAnswerShots(justNowIn: Boolean, checkIsEmpty: Boolean){
        ViewHandler.runOnMainDelayed({
            CommonDialogHelper.getInstance().showProgress(false)
            val any = mPagerAdapter?.getViewByPosition(
                    mViewPager2!!.currentItem,
                    R.id.image_pager_large
            )
            val imageHandwritingLarge = any as ImageHandwritingPagerGroupLarge?
            saveStrokes(imageHandwritingLarge)
            // The map holds every page saved so far in this fragment, not just the current page,
            // so it is empty only when no page's strokes have been saved.
            if (tempHandWritingMap.isEmpty()) {
                ToastUtils.showShort("请至少完成一题！")
                CommonDialogHelper.getInstance().hideProgress()
            }
        },600L)

    }


    /**
     * Runs only after the first image load, for the student's own answer, and while isAnswering
     * holds. It saves the current page, then stores the whole index-to-file map with isOnLine set
     * to 1 under mTaskId; pages that already left the window were saved by the detach listener in
     * initViewPager.
     */
    override fun saveLocalTempAnswer(){
        if(mIsLoaded && mIsMyAnswer && isAnswering()){
            val bean = SimpleTempAnswerBean()
            bean.isOnLine = 1
            val imageHandwritingLarge = mPagerAdapter?.getViewByPosition(
                    mViewPager2!!.currentItem,
                    R.id.image_pager_large
            ) as ImageHandwritingPagerGroupLarge?
            saveStrokes(imageHandwritingLarge)
            bean.handWritingMap = tempHandWritingMap
            StudentAnswerSheetDaoHelper.getInstance().insertMyLocalTempAnswer(mTaskId,bean)
        }
    }

    /**
     * Hides the progress left by getAnswerShots and hands the thumbnail and answers to the host
     * with type 2.
     */
    override fun submitAnswer(thumbnailUrl: String?, studentAnswerList: List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer>?) {
        CommonDialogHelper.getInstance().hideProgress()
        mInteractionObserver?.submitAnswerScreenShot(2, thumbnailUrl, studentAnswerList)

    }

    /**
     * The save may be skipped by its guards, so the result can also reflect strokes saved earlier;
     * true means at least one page index has a saved file.
     */
    override fun checkAnswerIsEmpty():Boolean {
        saveLocalTempAnswer()
        return !tempHandWritingMap.isEmpty()
    }


    /**
     * Stores the arguments at once, then call() runs the database queries and onResult applies
     * them to the views. mIsMyAnswer is true when mStuId equals the configured student id.
     */
    override fun setNewStuAnswerData(taskId: String?, stuId: Int, answerState: Int, isEditing: Boolean) {
        mTaskId = taskId
        mStuId = stuId
        mIsEditing = isEditing
        mAnswerState = answerState
        object : AbstractRxAsyncTask<String>() {

            private var stuAnswersBean: SimpleStuAnswersBean? = null

            override fun call(): String {
                mIsMyAnswer = StudentClassRoomConfig.getInstance().studentId == mStuId
                stuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId)
                val shortAnswerSheetBean = StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId)
                mMaterialInfoEntity =
                        MaterialInfoEntityDaoHelper.newInstance().query(mTaskId)
                mMyNewestTempAnswer = StudentAnswerSheetDaoHelper.getInstance().queryMyLocalTempAnswer(mTaskId)
                // A missing answer sheet gives null here, which setFinalScore treats as scoring
                // not started.
                mIsScoreStart = shortAnswerSheetBean?.finalScoreStart
                return ""
            }

            override fun onResult(s: String) {

                stuAnswersBean?.let {
                    mAnswerInfoBeans = it.answers
                    mFinalScore = it.finalScore
                    setFinalScore()

                }
                // When no material entity is found, mImageInfoList keeps its previous value.
                if (mMaterialInfoEntity != null) {
                    mImageInfoList = mMaterialInfoEntity!!.images

                }
                // The pager is built 100 ms later on the root view; nothing happens if mRootView
                // is null, and exceptions from setup are only printed.
                mRootView?.postDelayed({
                    try {
                        initViewPager()
                        changeEditState(mIsEditing)
                        initMicroRecord()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 100)
            }
        }.execute()


    }

    /**
     * Null is treated as false in setFinalScore.
     */
    private var mIsScoreStart: Boolean? = false
    /**
     * Page index to temporary strokes file path; put replaces the path for an index that is saved
     * again, so each page keeps one entry.
     */
    private val tempHandWritingMap = HashMap<Int,String>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ISimpleFragmentInteractionObserver) {
            mInteractionObserver = context
        } else {
            throw RuntimeException(
                    context.toString()
                            + "宿主activity必须继承 OnFragmentInteractionListener")
        }
    }

    /**
     * Only the current page's upper handwriting view is toggled here, which is why setPageSelected
     * calls this again on every page change and onImageLoadSuccess calls it after each load; the
     * score view is refreshed as well.
     */
    override fun changeEditState(isEditing: Boolean) {
        mIsEditing = isEditing
        val view = mPagerAdapter?.getViewByPosition(
                mViewPager2!!.currentItem,
                R.id.hand_writing_image_upper
        ) as HandWritingView?
        view?.setCanDraw(isAnswering())
        setFinalScore()
    }

    /**
     * Sends the stored temporary answer to the presenter for upload; the result arrives as the
     * "action_temp_strokes_file_all_upload_success" event.
     */
    override fun prepareTempAnswerBean() {
        val bean = StudentAnswerSheetDaoHelper.getInstance().queryMyLocalTempAnswer(mTaskId)
        presenter.uploadHandWritingFile(mTaskId,bean)
    }

    /**
     * Reloads the material as the configured student with answer state 0 and editing off.
     */
    override fun setNewTeacherMaterial(taskId: String?) {
        mTaskId = taskId
        HLog.d(TAG, "setNewTeacherMaterial: ")
        setNewStuAnswerData(taskId, StudentClassRoomConfig.getInstance().studentId, 0, false)
    }

    /**
     * Reapplies the edit state, resets the current page to writing with the CURVE tool, moves the
     * indicator and hands the view to the host's tool bar. The cancel-edit callback re-enables
     * swiping that the touch listener disabled.
     */
    private fun setPageSelected(position: Int) {
        changeEditState(mIsEditing)
        val view = mPagerAdapter?.getViewByPosition(
                mViewPager2!!.currentItem,
                R.id.hand_writing_image_upper
        ) as HandWritingView?
        view?.setToWriting()
        view?.setDrawType(DrawType.CURVE)
        mIndicatorView?.setSelectedIndex(position)
        mInteractionObserver?.resetHandWritingToolsView(view)
        val handwritingViewPagerGroup = mPagerAdapter?.getHandwritingViewPagerGroup(position)
        handwritingViewPagerGroup?.mCancelEditObserver = { mViewPager2?.isUserInputEnabled = true }
    }

    private fun initMicroRecord() {
        if (!isInitRecord) {
            HLog.d(TAG, "初始化 initMicroRecord")
            isInitRecord = true
            val microRecordInterface = ImageBridgeManager.getInstance().microRecordInterface
            // The micro-record container is the content view of the host activity cast to
            // SimpleStudentAnswerActivity.
            microRecordInterface.initMicroRecord(
                    mTaskId, false,
                    (activity as SimpleStudentAnswerActivity?)?.contentView as ViewGroup?, true, true
            )
            microRecordInterface.isDeleted
        }
    }

    private fun initViewPager() {
        HLog.d(TAG, "initViewPager: mRootViewWidth=$mRootViewWidth mRootViewHeight=$mRootViewHeight")
        val size: Int
        // Another student's answer: mStuId is set and differs from the configured id, so the
        // adapter gets only that student's answer records; without records the method returns
        // before any adapter is attached.
        if (mStuId != 0 && StudentClassRoomConfig.getInstance().studentId != mStuId) {
            //查看其他学生的作答
            mPagerAdapter = LargeImagePagerAdapter(
                true,
                0,
                null,
                null,
                null,
                LargeImagePagerAdapter.changeData(mAnswerInfoBeans),
                false
            )
            size = mAnswerInfoBeans?.size ?: return
        } else {
            // The page count comes from the material images, else from the answer records, else
            // the method returns; for example three images give three indicator dots even if only
            // one answer exists.
            size = (mImageInfoList ?: mAnswerInfoBeans ?: return).size
            mPagerAdapter =
                when (mAnswerState) {
                    0 ->
                        LargeImagePagerAdapter(
                            true,
                            mAnswerState,
                            null,
                            null,
                            LargeImagePagerAdapter.changeData(MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId)),
                            null,
                            false
                        )
                    1 ->
                        LargeImagePagerAdapter(
                            false,
                            mAnswerState,
                            null,
                            mMyNewestTempAnswer,
                            LargeImagePagerAdapter.changeData(MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId)),
                            null,
                            false
                        )
                    else ->
                        LargeImagePagerAdapter(
                            false,
                            mAnswerState,
                            null,
                            mMyNewestTempAnswer,
                            LargeImagePagerAdapter.changeData(MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId)),
                            LargeImagePagerAdapter.changeData(mAnswerInfoBeans),
                            false
                        )
                }
        }
        mViewPager2!!.adapter = mPagerAdapter
        val recyclerView = ViewPager2Helper.getRecyclerView(mViewPager2!!)
        // True on the first call for this pager; later calls only replace and rebind the adapter.
        val addListeners = mListenedPager !== mViewPager2
        mListenedPager = mViewPager2
        // On every touch, if the current page's active handwriting view is editable, swiping is
        // turned off so strokes are not taken as page flips; returning false still lets the
        // children receive the event.
        if (addListeners) recyclerView?.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val handwritingViewPagerGroup = mPagerAdapter?.getHandwritingViewPagerGroup(
                    mViewPager2!!.currentItem
                )
                val currentWriteHandWritingView = handwritingViewPagerGroup?.getCurrentWriteHandWritingView()
                val intercept = currentWriteHandWritingView?.isEditable() ?: false
                if (intercept) {
                    mViewPager2?.isUserInputEnabled = false
                }
                return false
            }
        })
        if (recyclerView != null) {
            // Rebinding is needed each time because a new adapter instance is created above.
            mPagerAdapter!!.bindToRecyclerView(recyclerView)
        }
        // When a page view detaches, its strokes are saved if the shown answer is the student's
        // own and isAnswering holds, so pages that are no longer current still reach
        // tempHandWritingMap.
        if (addListeners) recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                if (!mIsMyAnswer || !isAnswering()) return
                val imageHandwritingLarge = view.findViewById<ImageHandwritingPagerGroupLarge>(
                    R.id.image_pager_large
                )
                saveStrokes(imageHandwritingLarge)
            }
        })
        // The delayed setPageSelected(0) at the end runs the first page's setup whether or not
        // this call fires onPageSelected.
        mViewPager2?.setCurrentItem(0)
        // Each page change reruns the page setup and tells the micro-record bridge the new
        // position.
        if (addListeners) mViewPager2?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                setPageSelected(position)
                HLog.d(TAG, "大图页码position:$position ")
                ImageBridgeManager.getInstance().microRecordInterface.onPageChanged(position)
            }
        })
        mIndicatorView!!.setTotalCount(size)
        // A single page hides the indicator with INVISIBLE, which keeps its layout space.
        mIndicatorView!!.visibility = if (size == 1) View.INVISIBLE else View.VISIBLE
        try {
            mViewPager2?.postDelayed({ setPageSelected(0) }, 300)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the upper handwriting view's strokes to the temp file for (mTaskId, page index),
     * overwriting rather than appending, and records the path. For example, saving page 2 twice
     * overwrites the same file and leaves one map entry under key 2; a null page is ignored.
     */
    private fun saveStrokes(imageHandwritingPagerLarge: ImageHandwritingPagerGroupLarge?) {
        if (imageHandwritingPagerLarge == null) return
        val mHandWritingUpper = imageHandwritingPagerLarge.mHandWritingUpper
        val mIndex = imageHandwritingPagerLarge.mIndex
        val tempAnswerFileRoot = FilePathUtil.getTempAnswerFileRoot(mTaskId,true,mIndex)
        FileUtil.writeFile(tempAnswerFileRoot,mHandWritingUpper?.strokes,false)
        HLog.d(
            TAG,
            "saveLocalTempAnswer: index=$mIndex filePath=$tempAnswerFileRoot size=${FileUtil.getFileSize(tempAnswerFileRoot)}"
        )
        tempHandWritingMap.put(mIndex,tempAnswerFileRoot)
    }

    /**
     * Drops the host observer and releases playback and gesture listeners when the fragment leaves
     * its host.
     */
    override fun onDetach() {
        super.onDetach()
        mPlayManager?.clear()
        mInteractionObserver = null
        mGestureRelativeLayout?.clearGestureListener()
    }

    override fun onItemClick(index: Int, smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo?) {
        mPlayManager?.playRecord(index, smallClassInfo, null)
    }

    override fun onItemLongClick(index: Int, smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo?) {}
    /**
     * Events carrying a task id are ignored unless it matches mTaskId; any exception, including a
     * failed cast of the payload, is printed and logged.
     */
    override fun onMsgEvent(action: String?, `object`: Any?) {
        super.onMsgEvent(action, `object`)
        if (action == null) {
            return
        }
        try {
            when (action) {
                "action_reply_file_all_download_success" -> {
                    // The student's own strokes in state 4 are saved first, since the reload below
                    // rebuilds the pager.
                    if(mIsMyAnswer && mAnswerState == 4){
                        saveLocalTempAnswer()
                    }
                    val bean = `object` as DownloadReplyFileSuccessBean
                    if (TextUtils.equals(mTaskId, bean.taskId)) {
                        val stuIds = bean.stuIds
                        stuIds?.let { arrayList ->
                            try {
                                // Reloads only when this fragment's student is among the ids whose
                                // correction files finished downloading.
                                if (arrayList.contains(mStuId)) {
                                    HLog.d(
                                        TAG,
                                        "onMsgEvent: 老师给学生" + mStuId + "的批改笔迹下载成功，去更新批改笔迹吧"
                                    )
                                    setNewStuAnswerData(mTaskId, mStuId, mAnswerState, mIsEditing)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                "action_socket_tea_open_or_close_final_score" -> {
                    val bean = `object` as FinalScoreChannelBean
                    if (TextUtils.equals(mTaskId, bean.taskId)) {
                        mIsScoreStart = bean.isOpen
                        // With -1 the score stays hidden whichever way the flag changes, until a
                        // reload brings back the stored score.
                        mFinalScore = -1
                        setFinalScore()
                    }
                }
                "action_socket_tea_correct_answer" -> {
                    val bean = `object` as CorrectedAnswerChannelBean
                    if (TextUtils.equals(mTaskId, bean.taskId)) {
                        saveLocalTempAnswer()
                    }
                }
                "action_temp_strokes_file_all_upload_success" -> {
                    val fileBean = `object` as UploadTempStrokesFileBean
                    if(TextUtils.equals(mTaskId,fileBean.taskId)){
                        // Keeps only entries with a non-empty online URL; for example three
                        // uploaded pages with one blank URL give a two-entry map, and an empty map
                        // sends nothing to the host.
                        val picMap = HashMap<Int,String>()
                        val bean = fileBean.tempStrokesBeanArrayList
                        bean?.forEach {
                            val onlineUrl = it.onlineUrl
                            if(!TextUtils.isEmpty(onlineUrl)){
                                picMap.put(it.index,onlineUrl)
                            }
                        }
                        if(picMap.size>0){
                            mInteractionObserver!!.prepareMyTempAnswerSuccess(SaveTempAnswerReqBean(mTaskId,picMap))
                        }
                    }
                }
                "action_student_modify_success"->{
                    // Only the state and the temporary answer change here; the pager and drawing
                    // permission stay as they are until the next reload or edit-state change.
                    mMyNewestTempAnswer = null
                    mAnswerState = 5
                }
                "action_student_submit_success"->{
                    mMyNewestTempAnswer = null
                    mAnswerState = 2
                }
                "action_student_start_modify"->{
                    // Strokes are saved before editing is turned off. When the payload is false,
                    // the data is reloaded with state 4, which isAnswering counts as answering.
                    saveLocalTempAnswer()
                    val isOnline = `object` as Boolean
                    mIsEditing = false
                    if(!isOnline){
                        setNewStuAnswerData(mTaskId, mStuId, 4, false)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            HLog.d(TAG, e.message)
        }
    }

    /**
     * The score is shown only when scoring has started, the student is not answering and the score
     * is above zero. For example, with scoring started, state 2, editing off and score 8, it shows
     * 8; with score 0 it is hidden.
     */
    private fun setFinalScore() {
        try {
            if (mIsScoreStart?:false) {
                if (isAnswering()) {
                    mIvFinalScore?.visibility = View.GONE
                } else {
                    mIvFinalScore?.visibility = if (mFinalScore > 0) (View.VISIBLE) else View.GONE
                    mIvFinalScore?.setScoreText(mFinalScore)
                }
            } else {
                mIvFinalScore?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For example, state 4 with editing off still counts as answering, while state 2 needs
     * mIsEditing.
     */
    private fun isAnswering(): Boolean {
        return mIsEditing || (mAnswerState == 1 || mAnswerState == 4)
    }

    override fun reloadImageUrl(imageUrl: String?) {

    }

    /**
     * Every load reapplies the edit state so a freshly loaded page gets the right drawing
     * permission; only the first load marks the fragment loaded and notifies the host.
     */
    override fun onImageLoadSuccess() {
        changeEditState(mIsEditing)
        if(mIsLoaded){
            return
        }
        mIsLoaded = true
        mInteractionObserver?.onDataLoaded()
    }

}
