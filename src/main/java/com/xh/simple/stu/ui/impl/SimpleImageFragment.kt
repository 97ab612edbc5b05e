/*
 * Shows one student's answer sheet as a pager of images, each page with handwriting layers, and
 * reports to a host activity that must implement ISimpleFragmentInteractionObserver.
 * setNewStuAnswerData reads the task, answers, temporary answer and score flag from local storage,
 * and then rebuilds the pager through initViewPager, changeEditState and initMicroRecord. The
 * adapter form depends on whether the sheet is the current student's own and on mAnswerState.
 * Message events change the score display and the answer state, and they save, reload or upload
 * the temporary strokes. A horizontal finger fling at the image's edge asks the activity to switch
 * students.
 */
package com.xh.simple.stu.ui.impl

import com.xh.simple.comm.weiget.GestureBoundHelper
import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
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
import com.xh.comm.utils.SimpleHandWritingViewHelper
import com.xh.comm.weiget.ViewPagerSlide
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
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
import com.xh.tea.image.adapter.SimpleImagePagerAdapter
import com.xh.tea.manager.ImageSmallClassPlayManager
import com.xh.tea.manager.SingleCorrectPagerClickListener
import com.xh.tea.weiget.ImageHandwritingPagerGroup
import com.pelnotor.xh_handwriting.DrawType
import frame.utils.FileUtil
import java.util.HashMap

/**
 * 学生答题页
 */
class SimpleImageFragment : BaseSimpleFragment<ISimpleImageView, SimpleImagePresenter>(),
        ISimpleImageView,
        SingleCorrectPagerClickListener.RecordItemClickListener,
        ILoadSuccessObserver {

    /**
     * Set from the "simple_is_can_fling" argument and by setIsCanFling; while false, onFling
     * returns false at once and never switches students.
     */
    private var mIsCanFling = false
    override fun layoutId(): Int {
        return R.layout.fragment_simple_topic_image
    }

    private var mTaskId: String? = null
    private var mStuId: Int = 0
    private var mPlayManager: ImageSmallClassPlayManager? = null
    private var mIndicatorView: IndicatorView? = null
    private var mViewPagerSlide: ViewPagerSlide? = null
    /**
     * Page images of the task material; for the student's own sheet, initViewPager counts pages
     * from this list and falls back to mAnswerInfoBeans when it is null.
     */
    private var mImageInfoList: List<MaterialInfoDetailEntity>? = null
    private var mAnswerInfoBeans: List<SimpleAnswerInfoBean>? = null
    /**
     * 是否是我的答卷
     */
    private var mIsMyAnswer: Boolean = false

    /**
     * Together with mAnswerState 1 or 4, this makes isAnswering true and lets every page's second
     * handwriting layer draw.
     */
    private var mIsEditing: Boolean = false

    /**
     * Set by the first onImageLoadSuccess and never reset; saveLocalTempAnswer writes nothing
     * while it is false.
     */
    private var mIsLoaded: Boolean = false

    /**
     * 我的最新的暂存答案
     */
    private var mMyNewestTempAnswer: SimpleTempAnswerBean? = null

    /**
     * Codes used here: 0 builds a material-only pager, 1 and 4 count as answering, a submit
     * success sets 2, and a modify success sets 5.
     */
    private var mAnswerState = 0


    private var mInteractionObserver: ISimpleFragmentInteractionObserver? = null
    /**
     * Both sizes come from the arguments and are passed to every adapter constructor.
     */
    private var mRootViewWidth: Int = 0
    private var mRootViewHeight: Int = 0


    private var mIvFinalScore: StudentScorePreviewView? = null
    /**
     * Read from the answer sheet's finalScoreStart (false if there is no sheet) and changed by the
     * teacher's open/close event; the score view can only show while it is true.
     */
    private var mIsScoreStart: Boolean = false

    /**
     * Taken from the stored answer, or 0 when there is none; the score event sets -1.
     * setFinalScore shows only values above 0, so both keep the view hidden.
     */
    private var mFinalScore = 0

    private var mMaterialInfoEntity: MaterialInfoEntity? = null
    /**
     * Task type argument; 2 or 3 turns on micro-record setup and page-change forwarding and, in
     * state 0, passes false as the adapter's boolean flag.
     */
    private var taskType = 0

    private var mGestureRelativeLayout: GestureRelativeLayout? = null

    override fun initPresenter(): SimpleImagePresenter {
        return SimpleImagePresenter()
    }

    /**
     * Missing keys fall back to null, 0 or false; the host is told onAttachActivity only if the
     * observer has already been set in onAttach.
     */
    override fun getBundleData() {
        HLog.d(TAG, "getBundleData: ")
        if (arguments != null) {
            mTaskId = arguments?.getString("taskId")
            taskType = arguments?.getInt("taskType") ?: 0
            mRootViewWidth = arguments?.getInt("image_max_width") ?: 0
            mRootViewHeight = arguments?.getInt("image_max_height") ?: 0
            mIsCanFling = arguments?.getBoolean("simple_is_can_fling") ?: false
        }
        mInteractionObserver?.onAttachActivity()
    }

    override fun setIsCanFling(isCanFling: Boolean) {
        mIsCanFling = isCanFling
    }

    override fun initView() {
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(this)
        mPlayManager = ImageSmallClassPlayManager()
        mGestureRelativeLayout = mRootView.findViewById(R.id.rl_content_simple_image)
        mViewPagerSlide = generateFindViewById(R.id.image_check_view_pager) as ViewPagerSlide
        mIndicatorView = generateFindViewById(R.id.image_image_check_indicator) as IndicatorView
        mIvFinalScore = mRootView.findViewById(R.id.cssv_simple_image_score)

        // Flings reach this listener only through the root gesture layout; onDetach clears it.
        mGestureRelativeLayout!!.setGestureListener(object : GestureRelativeLayout.ISimpleGestureListener() {

            // Only two-finger-tool events count. For example, if MIN_MOVE_INSTANCE were 20, a
            // fling needs a vertical travel under 30 and a horizontal travel over 40, and the
            // current page's zoom controller must be at its bound. A leftward fling (velocityX <=
            // 0) passes true to changeStudentAnswer. Once a current page exists, every finger
            // fling is consumed, even when no switch happens.
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (!mIsCanFling) {
                    return false
                }
                if (e1.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && e2.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    val yDiff = Math.abs(e2.y - e1.y)
                    val xDiff = Math.abs(e2.x - e1.x)
                    HLog.d(TAG, "onFling: ggg ydiff $yDiff xdiff $xDiff velocity $velocityX")
                    val imageHandwritingPagerGroup = getCurrImageHandwritingPagerGroup()
                    if (imageHandwritingPagerGroup != null) {
                        val isToBound = GestureBoundHelper.isToBound(imageHandwritingPagerGroup.getGestureFrameLayout().controller)

                        if (yDiff < GestureRelativeLayout.MIN_MOVE_INSTANCE * 1.5f
                                && xDiff > GestureRelativeLayout.MIN_MOVE_INSTANCE * 2
                                && isToBound && activity != null) {
                            // The host must be a SimpleStudentAnswerActivity, or this cast throws.
                            val activity1 = activity!! as SimpleStudentAnswerActivity
                            activity1.changeStudentAnswer(velocityX <= 0)
                        }
                        return true
                    }
                }
                return false
            }
        })
    }


    /**
     * Resets every page to curve writing first. The tools reset uses the pager's currentItem, not
     * the position argument.
     */
    private fun setPageSelected(position: Int) {
        initHandWritingView()
        mIndicatorView?.setSelectedIndex(position)
        if (mSimpleImagePagerAdapter != null) {
            val imageHandwritingPagerGroup = mSimpleImagePagerAdapter!!.getHandwritingViewPagerGroup(mViewPagerSlide!!.currentItem)
            if (imageHandwritingPagerGroup != null) {
                mInteractionObserver?.resetHandWritingToolsView(imageHandwritingPagerGroup.stuAnswerHandWriting)
            }
        }

    }

    /**
     * Walks every adapter page, so it relies on all pages staying created (offscreenPageLimit
     * equals the page count).
     */
    private fun initHandWritingView() {
        if (mSimpleImagePagerAdapter != null) {
            val count = mSimpleImagePagerAdapter!!.count
            (0 until count).forEach {
                val imageHandwritingPagerGroup = mSimpleImagePagerAdapter!!.getHandwritingViewPagerGroup(it)
                if (imageHandwritingPagerGroup != null) {
                    imageHandwritingPagerGroup.stuAnswerHandWriting.setToWriting()
                    imageHandwritingPagerGroup.stuAnswerHandWriting.drawType = DrawType.CURVE
                }
            }
        }
    }

    /** The presenter, for SimpleImageAnswerShotsTask. */
    internal fun getSimpleImagePresenter(): SimpleImagePresenter? = presenter

    /**
     * Shows the progress dialog, which submitAnswer hides, then waits 600 ms on the main thread
     * before running the screenshot task.
     */
    override fun getAnswerShots(justNowIn: Boolean,checkIsEmpty:Boolean) {
        CommonDialogHelper.getInstance().showProgress(false)
        ViewHandler.runOnMainDelayed({
            SimpleImageAnswerShotsTask(this, checkIsEmpty).run()
        }, 600)
    }


    /**
     * 准备暂存数据
     */
    override fun saveLocalTempAnswer() {
        // No adapter yet means there are no pages to save.
        if (mSimpleImagePagerAdapter == null) {
            return
        }
        // Saves only after an image has loaded, only for the current student's own sheet and only
        // while answering. Each page's strokes go to a temp file keyed by the page index, so a
        // three-page sheet stores a map of three index-to-path entries, marked isOnLine = 1.
        if (mIsLoaded && mIsMyAnswer && isAnswering()) {
            val simpleTempAnswerBean = SimpleTempAnswerBean()
            simpleTempAnswerBean.isOnLine = 1
            val handWritingMap = HashMap<Int, String>()
            val count = mSimpleImagePagerAdapter!!.count
            (0 until count).forEach {
                val imageHandwritingPagerGroup = mSimpleImagePagerAdapter!!.getHandwritingViewPagerGroup(it)
                val stuAnswerHandWriting = imageHandwritingPagerGroup.stuAnswerHandWriting
                val index = imageHandwritingPagerGroup.index
                val filePath = FilePathUtil.getTempAnswerFileRoot(mTaskId, true, index)
                // The measured stroke size is used only for the log line.
                val widthAndHeight2 = SimpleHandWritingViewHelper.getWidthAndHeight2(stuAnswerHandWriting.getStrokes(true))
                if (widthAndHeight2 != null) {
                    HLog.d(TAG, "saveLocalTempAnswer: width=${widthAndHeight2[0]},height=${widthAndHeight2[1]}")
                }
                FileUtil.writeFile(filePath, stuAnswerHandWriting.getStrokes(), false)
                HLog.d(TAG, "saveLocalTempAnswer: index=${index} filePath=$filePath size=${FileUtil.getFileSize(filePath)}")
                // Pages with the same index would share one map key and one temp path.
                handWritingMap[index] = filePath
            }
            simpleTempAnswerBean.setHandWritingMap(handWritingMap)
            StudentAnswerSheetDaoHelper.getInstance().insertMyLocalTempAnswer(mTaskId, simpleTempAnswerBean)
        }
    }

    override fun submitAnswer(thumbnailUrl: String, studentAnswerList: List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer>) {
        CommonDialogHelper.getInstance().hideProgress()
        // Forwards the uploaded thumbnail and answers to the host with type 2.
        mInteractionObserver?.submitAnswerScreenShot(2, thumbnailUrl, studentAnswerList)
    }

    /**
     * Returns false at the first page that has strokes; returns true when there is no adapter,
     * there are no pages, or every page is empty.
     */
    override fun checkAnswerIsEmpty(): Boolean {
        mSimpleImagePagerAdapter?.run {
            val count = this.count
            (0 until count).forEach {
                val imageHandwritingPagerGroup = mSimpleImagePagerAdapter!!.getHandwritingViewPagerGroup(it)
                if (imageHandwritingPagerGroup != null && imageHandwritingPagerGroup.stuAnswerStrokes?.isNotEmpty() == true) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 初始数据
     */
    override fun setNewStuAnswerData(taskId: String, stuId: Int, answerState: Int, isEditing: Boolean) {
        // These fields are set before the task runs, so the task's queries use the new task and
        // student.
        mTaskId = taskId
        mStuId = stuId
        mIsEditing = isEditing
        mAnswerState = answerState
        // call only queries storage and fills fields; onResult applies them to the views.
        object : AbstractRxAsyncTask<String>() {
            private var stuAnswersBean: SimpleStuAnswersBean? = null

            override fun call(): String {

                // The sheet is treated as the student's own only when the stored class-room
                // student id equals the requested one.
                mIsMyAnswer = StudentClassRoomConfig.getInstance().studentId == mStuId
                stuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId)
                val shortAnswerSheetBean = StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId)
                mMaterialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId)
                mMyNewestTempAnswer = StudentAnswerSheetDaoHelper.getInstance().queryMyLocalTempAnswer(mTaskId)
                mIsScoreStart = shortAnswerSheetBean?.finalScoreStart ?: false
                return ""
            }

            override fun onResult(s: String) {
                mAnswerInfoBeans = stuAnswersBean?.answers
                mFinalScore = stuAnswersBean?.finalScore ?: 0
                setFinalScore()
                mImageInfoList = mMaterialInfoEntity?.images
                // The pager is built 100 ms later on the root view. Any exception while building
                // it is only printed, and nothing runs if mRootView is null.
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
     * Keeps micro-record setup to once per fragment, although setNewStuAnswerData can run many
     * times.
     */
    private var isInitRecord = false
    private fun initMicroRecord() {
        if ((taskType == 2 || taskType == 3) && !isInitRecord) {
            HLog.d(TAG, "初始化 initMicroRecord")
            isInitRecord = true
            ImageBridgeManager.getInstance().getMicroRecordInterface().apply {
                // Passes the host's content view, or null when there is no activity.
                this.initMicroRecord(mTaskId, false, (activity as SimpleStudentAnswerActivity?)?.contentView as ViewGroup?, false, false)
                isDeleted()
            }
        }
    }

    /**
     * Replaced on every initViewPager call and null until the first data load; each method that
     * walks pages does nothing while it is null.
     */
    internal var mSimpleImagePagerAdapter: SimpleImagePagerAdapter? = null

    /**
     * The own sheet (mStuId 0 or the current student) uses one of three constructors. State 0
     * shows material only. State 1 adds the latest temp answer. Any other state adds both the temp
     * answer and the stored answers. Another student's sheet shows only their answers.
     */
    private fun initViewPager() {
        HLog.d(TAG, "initViewPager: mRootViewWidth=$mRootViewWidth mRootViewHeight=$mRootViewHeight")
        val size: Int
        if (mStuId == 0 || StudentClassRoomConfig.getInstance().studentId == mStuId) {
            // Returns without an adapter when neither images nor answers are loaded.
            val imageInfoList = mImageInfoList ?: (mAnswerInfoBeans ?: return)
            size = imageInfoList.size
            if (mAnswerState != 0) {
                if (mAnswerState != 1) {
                    mSimpleImagePagerAdapter = SimpleImagePagerAdapter(this.context, mAnswerState,
                            MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId),
                            mMyNewestTempAnswer,
                            mAnswerInfoBeans,
                            mRootViewWidth, mRootViewHeight,
                            this, mViewPagerSlide)
                } else {
                    mSimpleImagePagerAdapter = SimpleImagePagerAdapter(this.context, mAnswerState,
                            MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId),
                            mMyNewestTempAnswer, mRootViewWidth, mRootViewHeight,
                            this, mViewPagerSlide)
                }
            } else {
                mSimpleImagePagerAdapter = SimpleImagePagerAdapter(this.context, mAnswerState, taskType != 2 && taskType != 3,
                        MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId),
                        mRootViewWidth, mRootViewHeight, this, mViewPagerSlide)
            }
        } else {
            mSimpleImagePagerAdapter = SimpleImagePagerAdapter(this.context, mAnswerInfoBeans, mRootViewWidth, mRootViewHeight, mViewPagerSlide)
            size = mAnswerInfoBeans?.size ?: 0
        }
        // Setting the page limit to the page count keeps every page created, which the loops over
        // getHandwritingViewPagerGroup depend on.
        mViewPagerSlide!!.isEnabled = false
        mViewPagerSlide!!.adapter = mSimpleImagePagerAdapter
        mViewPagerSlide!!.offscreenPageLimit = size
        mViewPagerSlide!!.currentItem = 0
        mIndicatorView!!.setSelectedIndex(0)
        mViewPagerSlide!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setPageSelected(position)
                if (taskType == 2 || taskType == 3) {
                    HLog.d("wwz", "y页码position:" + position + " ")
                    ImageBridgeManager.getInstance().getMicroRecordInterface().onPageChanged(position)
                }
            }
        })
        // Reports true while the current page's teacher scratch layer or remark layer is editable;
        // a missing page or layer counts as false.
        mViewPagerSlide!!.addScrollListener {
            val currImageHandwritingPagerGroup = getCurrImageHandwritingPagerGroup()
            val isReMarkUsing = currImageHandwritingPagerGroup?.teaScratchHandwritingView?.isEditable
                    ?: false || currImageHandwritingPagerGroup?.teaRemarkHandWritingView?.isEditable
                    ?: false
            isReMarkUsing
        }
        // A single page hides the indicator; zero pages leave it visible with a total of 0.
        if (size == 1) {
            mIndicatorView!!.visibility = View.INVISIBLE
        } else {
            mIndicatorView!!.visibility = View.VISIBLE
            mIndicatorView!!.setTotalCount(size)
        }
        // 300 ms later, the first page's student handwriting view goes to the host so it can reset
        // its tools.
        mViewPagerSlide?.postDelayed({
            val imageHandwritingPagerGroup = getCurrImageHandwritingPagerGroup()
            if (imageHandwritingPagerGroup != null) {
                mInteractionObserver?.resetHandWritingToolsView(imageHandwritingPagerGroup.stuAnswerHandWriting)
            }
        },300)
    }

    /**
     * The draw rule matches isAnswering; the score is re-evaluated because its visibility also
     * depends on that state.
     */
    override fun changeEditState(isEditing: Boolean) {
        mIsEditing = isEditing
        mSimpleImagePagerAdapter?.run {
            val count = this.count
            (0 until count).forEach {
                getHandwritingViewPagerGroup(it).setSecondCanDraw(isEditing || mAnswerState == 1 || mAnswerState == 4)
            }
            setFinalScore()
        }

    }

    /**
     * mViewPagerSlide is set in initView, so this does nothing before the view exists; the
     * presenter must not be null here.
     */
    override fun prepareTempAnswerBean() {
        if (mViewPagerSlide != null) {
            val simpleTempAnswerBean = StudentAnswerSheetDaoHelper.getInstance().queryMyLocalTempAnswer(mTaskId)
            presenter!!.uploadHandWritingFile(mTaskId, simpleTempAnswerBean)
        }
    }

    /**
     * Loads the material as the current student, in state 0 and not editing.
     */
    override fun setNewTeacherMaterial(taskId: String) {
        mTaskId = taskId
        HLog.d(TAG, "setNewTeacherMaterial: ")
        setNewStuAnswerData(taskId, StudentClassRoomConfig.getInstance().studentId, 0, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that does not implement the observer interface fails on attach with a
        // RuntimeException.
        if (context !is ISimpleFragmentInteractionObserver) {
            throw RuntimeException(context.toString()
                    + "宿主activity必须继承 OnFragmentInteractionListener")
        }
        mInteractionObserver = context
    }

    /**
     * Releases playback, the host reference and the gesture listener; later observer calls become
     * no-ops.
     */
    override fun onDetach() {
        super.onDetach()
        mPlayManager?.clear()
        mInteractionObserver = null
        mGestureRelativeLayout?.clearGestureListener()
       }

    override fun onItemClick(index: Int, smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo) {
        // Plays the clicked recording at its index through the play manager.
        mPlayManager?.playRecord(true, index, smallClassInfo, null)
    }

    override fun onItemLongClick(index: Int, smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo) {
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        // A null action is ignored. Any exception below, including a wrong obj type, is printed
        // and logged rather than thrown.
        action ?: return
        try {
            when (action) {
                "action_socket_tea_open_or_close_final_score" -> {
                    val (taskId, isOpen) = obj as FinalScoreChannelBean
                    if (TextUtils.equals(mTaskId, taskId)) {
                        mIsScoreStart = isOpen
                        // Sets -1 so the score stays hidden until the next data load supplies a
                        // real score.
                        mFinalScore = -1
                        setFinalScore()
                    }
                }
                "action_reply_file_all_download_success" -> {
                    // In state 4 the student's own strokes are saved before the teacher's
                    // downloaded corrections reload the pages.
                    if (mIsMyAnswer && mAnswerState == 4) {
                        saveLocalTempAnswer()
                    }
                    val (taskId, stuIdList) = obj as DownloadReplyFileSuccessBean
                    if (TextUtils.equals(mTaskId, taskId) && stuIdList != null) {
                        try {
                            // Reloads only if this student is among those whose correction files
                            // arrived.
                            if (stuIdList.contains(mStuId)) {
                                HLog.d(TAG, "onMsgEvent: 老师给学生${mStuId}的批改笔迹下载成功，去更新批改笔迹吧")
                                setNewStuAnswerData(mTaskId!!, mStuId, mAnswerState, mIsEditing)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                "action_student_modify_success" -> {
                    mMyNewestTempAnswer = null
                    // Drops the cached temp answer so a later pager build does not reuse it.
                    mAnswerState = 5
                }
                "action_student_submit_success" -> {
                    //学生提交正式答案成功
                    mMyNewestTempAnswer = null
                    mAnswerState = 2
                }
                "action_socket_tea_correct_answer" -> {
                    //老师开始批改
                    val (taskId) = obj as CorrectedAnswerChannelBean
                    // Saves the student's strokes locally when the teacher starts correcting this
                    // task.
                    if (TextUtils.equals(mTaskId, taskId)) {
                        saveLocalTempAnswer()
                    }
                }

                "action_temp_strokes_file_all_upload_success" -> {
                    //学生暂存答案处理完毕
                    val (taskId, fileList) = obj as UploadTempStrokesFileBean
                    // Builds an index-to-URL map, skipping files with an empty online URL; nothing
                    // is sent when no file has a URL.
                    if (TextUtils.equals(mTaskId, taskId)) {
                        val handWritingMap = HashMap<Int, String>()
                        fileList?.forEach {
                            val onlineUrl = it.onlineUrl
                            if (!TextUtils.isEmpty(onlineUrl)) {
                                handWritingMap[it.index] = onlineUrl
                            }
                        }
                        if (handWritingMap.size > 0) {
                            mInteractionObserver?.prepareMyTempAnswerSuccess(SaveTempAnswerReqBean(mTaskId, handWritingMap))
                        }
                    }
                }
                "action_student_start_modify" -> {
                    // Saves first, then leaves edit mode. When obj is false, the sheet reloads in
                    // state 4; a null or non-Boolean obj throws and is caught below.
                    saveLocalTempAnswer()
                    val isEdited = obj as Boolean
                    mIsEditing = false
                    if (!isEdited) {
                        setNewStuAnswerData(mTaskId!!, mStuId, 4, false)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            HLog.d(TAG, e.message)
        }
    }

    /**
     * Example: with scoring open, state 2 and not editing, a score of 8 shows "8", while 0 or -1
     * hides the view. While answering, or while scoring is closed, it is always hidden.
     */
    private fun setFinalScore() {
        if (mIsScoreStart) {
            if (isAnswering()) {
                mIvFinalScore?.visibility = View.GONE
            } else {
                mIvFinalScore?.visibility = if (mFinalScore > 0) View.VISIBLE else View.GONE
                mIvFinalScore?.setScoreText(mFinalScore)
            }
        } else {
            mIvFinalScore?.visibility = View.GONE
        }
    }


    /**
     * True while editing, or in state 1 or 4.
     */
    private fun isAnswering(): Boolean {
        return mIsEditing || mAnswerState == 1 || mAnswerState == 4
    }

    /**
     * Reapplies the edit state on every image load, but tells the host onDataLoaded only once.
     */
    override fun onImageLoadSuccess() {
        changeEditState(mIsEditing)
        if (mIsLoaded) {
            return
        }
        mIsLoaded = true
        mInteractionObserver?.onDataLoaded()
    }

    /**
     * Reloads only the first page whose background path equals the URL, then stops.
     */
    override fun reloadImageUrl(imageUrl: String) {
        mSimpleImagePagerAdapter?.run {
            val count = this.count
            (0 until count).forEach {
                val handwritingViewPagerGroup = this.getHandwritingViewPagerGroup(it)
                if (TextUtils.equals(imageUrl, handwritingViewPagerGroup.bgImagePath)) {
                    handwritingViewPagerGroup.reloadImageUrl()
                    return
                }
            }
        }
    }

    /**
     * Uses the pager's current item, which requires mViewPagerSlide to be set.
     */
    private fun getCurrImageHandwritingPagerGroup(): ImageHandwritingPagerGroup? {
        return if (mSimpleImagePagerAdapter != null) {
            mSimpleImagePagerAdapter!!.getHandwritingViewPagerGroup(mViewPagerSlide!!.currentItem)
        } else
            null
    }

    /**
     * Rotates only the page on screen.
     */
    override fun onImageRotate() {
        val imageHandwritingPagerGroup = getCurrImageHandwritingPagerGroup()
        if (imageHandwritingPagerGroup != null) {
            imageHandwritingPagerGroup.onImageRotate()
        }
    }

    companion object {
        const val TAG = "SimpleImageFragment"
    }
}
