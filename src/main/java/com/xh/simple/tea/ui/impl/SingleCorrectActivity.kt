/*
 * Runs the screen for marking one student's short-answer work at a time, moving from student to
 * student. initView hands the launch intent to the presenter, then wires up the header, the score
 * panel, the left student drawer and, on big screens, a draggable floating copy of the header
 * controls. The answer pager is built only once the content frame has a real size. Strokes, score
 * and note edits raise mReplyIsChange, and the buttons, flings, drawer taps, back press and
 * destroy all route through saveLocalReplyCache, which either saves through the presenter or only
 * queries the next student. Micro-lesson recordings come back through RecordManager callbacks into
 * mSmallClassList, which holds at most one entry, are uploaded by ImageStuSmallClassManager and
 * are mirrored as JSON into the current answer bean's wkJson in the local database.
 */
package com.xh.simple.tea.ui.impl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.customview.DragFoldLayout
import com.xh.business_module.customview.DragFoldLayout2
import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.comm.bean.channel.UpdateTagChannelBean
import com.xh.common.base.BaseActivity
import com.xh.common.base.ScreenConfig
import com.xh.common.dialog.SdCardFreeSpaceDialog
import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.xh.common.manager.SDCardFreeSpaceManager
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.util.ViewHandler
import com.xh.common.widget.CommentView
import com.xh.common.widget.ImageLongClickAssist
import com.xh.common.widget.MessageDialogFragment
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.microclass.RecordManager
import com.xh.microclass.restore.MicroClassRestoreManager
import com.xh.recordscreen.ScreenRecordManager
import com.xh.simple.comm.manager.ILocalStokesObserver
import com.xh.simple.comm.weiget.AnimConstraintLayout
import com.xh.simple.comm.weiget.GestureRelativeLayout
import com.xh.simple.tea.presenter.impl.SingleCorrectPresenter
import com.xh.simple.tea.ui.ISingleCorrectView
import com.xh.simple.tea.weiget.LeftDrawerLayout
import com.xh.simple.tea.weiget.SimpleScoreViewGroup
import com.xh.simple.tea.weiget.SingleCorrectPagerViewGroup
import com.xh.simple.tea.weiget.TimeClockView
import com.xh.simple_module.R
import com.xh.tea.bean.req.ImageRecordReqBean
import com.xh.tea.manager.ImageSmallClassPlayManager
import com.xh.tea.manager.ImageStuSmallClassManager
import com.xh.tea.manager.SingleCorrectPagerClickListener
import com.xh.xhcore.common.util.JsonUtil
import com.xh.xhcore.common.util.XHActivityUtil
import java.util.ArrayList

/**
 * 简答题 - 逐个批改页面
 */

class SingleCorrectActivity : BaseActivity<ISingleCorrectView, SingleCorrectPresenter>(),
        ISingleCorrectView, View.OnClickListener,
        SingleCorrectPagerViewGroup.VpPagerSelectedListener,
        SingleCorrectPagerClickListener.RecordItemClickListener,
        ILocalStokesObserver,
        SingleCorrectPagerClickListener.ImageItemClickListener {

    override fun getLayoutResId(): Int = R.layout.layout_activity_single_correct

    /**
     * initView calls presenter.initIntent before anything else, so this presenter must exist
     * before initView runs; its mTaskId, mStuId and filter fields are read all through this class.
     */
    override fun initPresenter(): SingleCorrectPresenter = SingleCorrectPresenter()

    /**
     * Header container; an "image_note_click" message makes it run startAnimEvent.
     */
    private var mClHead: AnimConstraintLayout? = null
    private var mBtnHeadClose: ImageView? = null
    private var mClStudentNameInvite: ConstraintLayout? = null
    private var mTvStudentName: TextView? = null
    private var mTvStudentClass: TextView? = null
    private var mIvStudentInvite: ImageView? = null
    private var mTimeClockView: TimeClockView? = null
    private var mTvSubmitNum: TextView? = null
    private var mTvCorrectNum: TextView? = null
    /**
     * On big screens this and mCsbHeadModify are swapped for the copies in the floating head, so
     * all later visibility and enable calls act on the floating buttons.
     */
    private var mCsbHeadSend: View? = null
    private var mCsbHeadModify: View? = null
    /**
     * Button that syncs to the class space; it is not moved to the floating head on big screens.
     */
    private var mCsbHeadSyn: CommentView? = null
    private var mBtnMore: ImageView? = null
    private var mHandWritingToolView: HandWritingToolView? = null
    private var mClSingleCorrectContent: ConstraintLayout? = null
    private var mBtnLastPage: ImageView? = null
    private var mBtnNextPage: ImageView? = null
    private var mTvCorrector: TextView? = null
    private var mTimeClockViewTitle: TextView? = null
    private var mTvSubmitNumTitle: TextView? = null
    private var mTvCorrectNumTitle: TextView? = null

    //本地是否改变了答案批注，批改分数
    private var mReplyIsChange = false
    /**
     * Frame that hosts the pager; its measured width and height size the pager, and it is also
     * returned as the screen-shot view.
     */
    private var mFlStuAnswerContent: FrameLayout? = null
    /**
     * Holds the score panel; setFinalScoreView shows or hides it.
     */
    private var mDragFoldLayout: DragFoldLayout2? = null
    private var mSimpleScoreViewGroup: SimpleScoreViewGroup? = null
    /**
     * Created lazily by addStudentAnswerGroup; while it is null or not loaded, saveLocalReplyCache
     * does nothing.
     */
    private var mSingleCorrectPagerViewGroup: SingleCorrectPagerViewGroup? = null
    private var mLeftDrawerLayout: LeftDrawerLayout? = null
    /**
     * Receives task id, source 4, student id, answer id, page position and memo as each becomes
     * known, and reads stuId and vpPosition back after an upload.
     */
    private var mImageLongClickAssist: ImageLongClickAssist? = null    //整页图片长按事件处理

    //图片长按删除项 相关
    private var mDeleteRecordDialog: MessageDialogFragment? = null
    /**
     * mIndex, mImageSmallClassInfo and mCurrAnswerInfoBean are captured on a long press, because
     * the delete dialog is built once and its confirm lambda reads these fields only when confirm
     * is tapped.
     */
    private var mIndex = 0
    private var mImageSmallClassInfo: ImageRecordReqBean.ImageSmallClassInfo? = null
    private var mCurrAnswerInfoBean: SimpleAnswerInfoBean? = null

    //微课录制模块相关
    private var mImageStuSmallClassManager: ImageStuSmallClassManager? = null
    private var mImageSmallClassPlayManager: ImageSmallClassPlayManager? = null
    /**
     * Micro-lesson attachments of the current answer page; sendSmallClass refuses to add a second
     * entry, and page load or selection reloads the list from the current answer bean.
     */
    private var mSmallClassList: MutableList<ImageRecordReqBean.ImageSmallClassInfo>? = null

    /**
     * Set to null in onDestroy, so dispatchTouchEvent then skips gesture detection.
     */
    private var mGestureDetector: GestureDetectorCompat? = null

    /**
     * Every touch goes to the gesture detector before normal dispatch, so a fling is seen even
     * when child views consume the touch; the detector's result is ignored, so children still get
     * the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        mGestureDetector?.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Order matters: initIntent fills mTaskId, filter type and sort tag before initFindViewById
     * uses them for the drawer, and initListener runs after the big-screen path has swapped the
     * view fields, so listeners attach to the views that are actually shown.
     */
    override fun initView() {
        val intent = intent
        intent?.apply {
            presenter.initIntent(this)

        }

        // The managers below are built with mTaskId, which must already be set by initIntent.
        initFindViewById()
        initListener()
        mImageStuSmallClassManager = ImageStuSmallClassManager(this, presenter.mTaskId)
        mImageSmallClassPlayManager = ImageSmallClassPlayManager()
        mImageLongClickAssist = ImageLongClickAssist(this)
        mImageLongClickAssist?.setTaskId(presenter.mTaskId)
        mImageLongClickAssist?.setSourceFrom(4)
    }


    private fun initFindViewById() {
        mClHead = findViewById(R.id.include_single_correct_head)
        val statusSpaceView = findViewById<View>(R.id.statusSpaceView2)
        // Sizes the spacer view to the status bar height so the header sits below it.
        StatusBarUtil.setHeightWithStatusBarView(statusSpaceView)
        mBtnHeadClose = findViewById(R.id.btn_single_correct_head_close)
        mClStudentNameInvite = findViewById(R.id.ll_single_correct_head_student_name_invite)
        mTvStudentName = findViewById(R.id.stv_single_correct_head_student_name)
        mTvStudentClass = findViewById(R.id.stv_single_correct_head_student_class)
        mIvStudentInvite = findViewById(R.id.iv_single_correct_head_student_invite)
        mTimeClockViewTitle = findViewById(R.id.tv_single_correct_head_time_title)
        mTimeClockView = findViewById(R.id.tv_single_correct_head_time)
        mTvSubmitNumTitle = findViewById(R.id.tv_single_correct_head_submit_num_title)
        mTvSubmitNum = findViewById(R.id.tv_single_correct_head_submit_num)
        mTvCorrectNumTitle = findViewById(R.id.tv_single_correct_head_correct_num_title)
        mTvCorrectNum = findViewById(R.id.tv_single_correct_head_correct_num)
        mCsbHeadSend = findViewById(R.id.btn_single_correct_head_send) //发送，发布
        mCsbHeadModify = findViewById(R.id.btn_single_correct_head_modify) //修改，退回
        mCsbHeadSyn = findViewById(R.id.comment_view) //同步到班级空间
        mBtnMore = findViewById(R.id.btn_single_correct_head_more) //更多 下移动
        mHandWritingToolView = findViewById(R.id.handwriting_tools_view_single_correct) //彩色 笔状态
        mClSingleCorrectContent = findViewById(R.id.cl_single_correct_content)
        mBtnLastPage = findViewById(R.id.btn_single_correct_last_page)
        mBtnNextPage = findViewById(R.id.btn_single_correct_next_page)
        mTvCorrector = findViewById(R.id.tv_corrector_single_correct)
        mFlStuAnswerContent = findViewById(R.id.single_correct_content_fl)
        mDragFoldLayout = findViewById(R.id.drag_fold_layout)
        mDragFoldLayout?.setBackgroundResource(R.drawable.shape_score_min_background2)
        mSimpleScoreViewGroup = findViewById(R.id.score_view_group)
        mLeftDrawerLayout = findViewById(R.id.left_drawer_layout)
        // A drawer tap sets the filter to 4 for a remarked student and 0 otherwise, then saves the
        // current work and queries the tapped student with tag 0 and that student as the basis.
        mLeftDrawerLayout?.mDrawerItemClick = { isRemark, stuId ->
            //点击了侧边栏 isRemark  stuId
            HLog.d(TAG, "initLeftHandle: 点击了侧边栏 isRemark=$isRemark stuId=$stuId 的答案 当前显示的是${presenter?.mStuId}")
            presenter.mFilterType = if (isRemark) 4 else 0
            if (!(presenter != null && stuId == presenter.mStuId)) {
                saveLocalReplyCache(true, true, stuId, 0)
            }
        }
        // A full drawer refresh empties the presenter's submitted-student list.
        mLeftDrawerLayout?.mDrawerTotalRefresh = {
            presenter.mSubmitStudents.clear()
        }
        // mTaskId!! throws if the launch intent gave no task id.
        mLeftDrawerLayout?.initFragment(supportFragmentManager, presenter.mTaskId!!, presenter.mFilterType, presenter.mSortTag)

        // On big screens the inline header controls are hidden and a floating head is inflated;
        // the fields are then pointed at the floating copies. The page buttons are only hidden and
        // stay the targets of performClick.
        if (ScreenConfig.isBigScreen()) {
            //大屏隐藏布局调整
            mBtnHeadClose?.visibility = View.GONE
            mIvStudentInvite?.visibility = View.GONE
            mBtnMore?.visibility = View.GONE
            mCsbHeadSend?.visibility = View.GONE
            mCsbHeadModify?.visibility = View.GONE
            mHandWritingToolView?.visibility = View.GONE
            mBtnLastPage?.visibility = View.GONE
            mBtnNextPage?.visibility = View.GONE

            //大屏浮动布局处理
            val floatHeadView = LayoutInflater.from(this).inflate(R.layout.layout_single_correct_float_head, null)
            mBtnHeadClose = floatHeadView.findViewById(R.id.btn_single_correct_head_close)
            mHandWritingToolView = floatHeadView.findViewById(R.id.handwriting_tools_view_single_correct)
            mIvStudentInvite = floatHeadView.findViewById(R.id.iv_single_correct_head_student_invite)
            mCsbHeadModify = floatHeadView.findViewById(R.id.btn_single_correct_head_modify)
            mCsbHeadSend = floatHeadView.findViewById(R.id.btn_single_correct_head_send)
            mBtnMore = floatHeadView.findViewById(R.id.btn_single_correct_head_more)

            val dragFoldLayout = DragFoldLayout(this)
            dragFoldLayout.addView(floatHeadView)
            // The floating panel stays invisible until the layoutRightBottom callback runs, which
            // then shows it.
            dragFoldLayout.visibility = View.INVISIBLE
            mClSingleCorrectContent?.addView(dragFoldLayout)
            dragFoldLayout.layoutRightBottom {
                dragFoldLayout.visibility = View.VISIBLE
            }
            // Needed here because initListener attaches only the name container; onClick handles
            // the icon id alongside it.
            mIvStudentInvite?.setOnClickListener(this)
            // The handwriting tool's page toggle reuses the hidden page buttons: performClick
            // still runs their click listener while they are GONE, so the same save-and-query path
            // is taken.
            mHandWritingToolView?.registerTogglePageObserver { isNext ->
                if (isNext) {
                    mBtnNextPage?.performClick()
                } else {
                    mBtnLastPage?.performClick()
                }
            }
        }


        // The OR keeps an earlier change: after a stroke edit sets the flag true, a score click
        // that reports isChange false leaves it true, so the send button stays enabled.
        mSimpleScoreViewGroup?.registerScoreClickObserver(object : SimpleScoreViewGroup.IScoreClickObserver {
            override fun onClickScore(isChange: Boolean, onlineScore: Int) {
                mReplyIsChange = mReplyIsChange || isChange
                setSendBtnVisibilityAndEnable(mReplyIsChange)
                mSingleCorrectPagerViewGroup?.setSelectScoreView(onlineScore)
            }
        })
        // Clearing strokes counts as a change and enables send.
        mHandWritingToolView?.registerClearStrokesObserver { setSendBtnVisibilityAndEnable(true) }

        // Starts with nothing changed: the send button is disabled and mReplyIsChange is false.
        setSendBtnVisibilityAndEnable(false)
    }

    private fun initListener() {
        mClSingleCorrectContent?.setOnClickListener(this)
        mBtnHeadClose?.setOnClickListener(this)
        mCsbHeadSend?.setOnClickListener(this)
        mCsbHeadModify?.setOnClickListener(this)
        mCsbHeadSyn?.setOnClickListener(this)
        mBtnMore?.setOnClickListener(this)
        mClStudentNameInvite?.setOnClickListener(this)
        mBtnLastPage?.setOnClickListener(this)
        mBtnNextPage?.setOnClickListener(this)
        // Horizontal finger flings switch students: a leftward swipe is tag 1, and any other
        // direction is tag 2.
        mGestureDetector = GestureDetectorCompat(this, object : GestureRelativeLayout.ISimpleGestureListener() {
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // A fling inside the quick-click window is ignored.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {//防止快速点击
                    return false
                }
                // Both events must come from a finger, so pen or other tool input drawn on the
                // page never switches students.
                if (e1.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && e2.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    // The != false test also treats a missing pager (a null result) as
                    // intercepted, so no switch is attempted.
                    if (mSingleCorrectPagerViewGroup?.isRequestIntercept(velocityX < 0) != false) {
                        HLog.d(TAG, "onFling: 第一个或者最后一个了 第一个不可以切换学生了...")
                        return false
                    }
                    // The swipe must be mostly horizontal: with distance unit D =
                    // MIN_MOVE_INSTANCE it needs more than 2D sideways and less than 1.5D
                    // vertically.
                    val ydiff = Math.abs(e2.y - e1.y)
                    val xdiff = Math.abs(e2.x - e1.x)
                    HLog.d(TAG, "onFling: ydiff $ydiff xdiff $xdiff velocity $velocityX")
                    if (ydiff < GestureRelativeLayout.MIN_MOVE_INSTANCE * 1.5f && xdiff > GestureRelativeLayout.MIN_MOVE_INSTANCE * 2) {
                        // In handwriting mode the switch happens only when the pager reports it
                        // has moved to its bound; otherwise the swipe stays inside the pager.
                        if (presenter.isHandWriting) {
                            if (mSingleCorrectPagerViewGroup?.isMoveToBound() == true) {

                                HLog.d(TAG, "onFling: 切换学生了")
                                saveLocalReplyCache(true, true, presenter.mStuId, if (e2.x < e1.x) {
                                    1
                                } else {
                                    2
                                })
                            }
                        } else {
                            HLog.d(TAG, "onFling: 切换学生了")
                            saveLocalReplyCache(true, true, presenter.mStuId, if (e2.x < e1.x) {
                                1
                            } else {
                                2
                            })
                        }
                    }
                    // Any finger fling that passes the intercept check is reported as handled,
                    // even when the distance rules did not switch students.
                    return true
                }

                return false
            }
        })
    }

    /**
     * The recording listener is registered only in handwriting mode; this is called again each
     * time answer content is set.
     */
    private fun registerSmallClass(isHandWriting: Boolean) {
        if (isHandWriting) {
            RecordManager.getInstance().addOnRecordListener(this, mOnRecordListener)
        }
    }

    /**
     * Attaches a finished recording to the current answer page: it stops if there is no current
     * answer, refuses a second attachment, builds a one-item list marked un-uploaded when fileUrl
     * is empty, serialises it into the request and starts the upload with
     * mUploadSmallClassListener.
     */
    private fun sendSmallClass(filePath: String, fileUrl: String, time: Int) {
        val answerInfoBean: SimpleAnswerInfoBean? = mSingleCorrectPagerViewGroup!!.getCurrAnswerInfoBean()
        val recordIndex = mSingleCorrectPagerViewGroup!!.getRecordImageIndex()
        if (answerInfoBean == null) {
            return
        }
        // The list may hold at most one micro-lesson; a second one only shows a toast.
        if (mSmallClassList != null && mSmallClassList!!.size >= 1) {
            ToastUtils.showShort("只能有一个微课附件!")
            return
        }
        if (mSmallClassList == null) {
            mSmallClassList = ArrayList()
        }
        val smallClassInfo = ImageRecordReqBean.ImageSmallClassInfo(fileUrl, time, filePath)
        smallClassInfo.isUnUpload = TextUtils.isEmpty(fileUrl)
        mSmallClassList!!.clear()
        mSmallClassList!!.add(smallClassInfo)

        // The request carries the task id, the page index of the recording image, the current
        // student and the whole list as JSON.
        val imageRecordReqBean = ImageRecordReqBean(presenter.mTaskId, recordIndex, presenter.mStuId, JsonUtil.toJsonString(mSmallClassList))
        mImageStuSmallClassManager!!.uploadStuImageSmallClass(imageRecordReqBean, smallClassInfo, mUploadSmallClassListener)
    }

    //监听消息事件处理
    override fun onMsgEvent(action: String?, t: Any?) {
        // Tag updates refresh the drawer only when they belong to this task, and image note clicks
        // animate the header; every other action goes to the presenter.
        super.onMsgEvent(action, t)
        // 更新TAG消息变更
        if (TextUtils.equals(action, "action_tea_update_tag")) {
            // The cast throws ClassCastException if this action ever carries anything other than
            // an UpdateTagChannelBean.
            val bean = t as UpdateTagChannelBean
            if (TextUtils.equals(presenter.mTaskId, bean.taskId)) {
                mLeftDrawerLayout?.onTagChange()
            }
        } else if (TextUtils.equals(action, "image_note_click")) {//图片编辑点击
            mClHead?.startAnimEvent()
        } else {
            presenter?.onMsgEvent(action, t)
        }
    }

    /**
     * The send button's enabled state and mReplyIsChange are one and the same, so passing false
     * also drops any pending change; the button is made visible on every call and never hidden
     * here.
     */
    override fun setSendBtnVisibilityAndEnable(isEnable: Boolean) {
        mReplyIsChange = isEnable
        if (mCsbHeadSend != null) {
            mCsbHeadSend?.visibility = View.VISIBLE
            mCsbHeadSend?.isEnabled = isEnable
        }
    }

    /**
     * Syncs the selected score in both the score panel and the pager's own score view.
     */
    override fun setFinalScoreView(isVisibility: Boolean, onlineScore: Int) {
        mDragFoldLayout?.visibility = if (isVisibility) View.VISIBLE else View.GONE
        mSimpleScoreViewGroup?.setScoreViewSelected(onlineScore, true)
        mSingleCorrectPagerViewGroup?.setSelectScoreView(onlineScore)
    }

    override fun isReplyChange(): Boolean = mReplyIsChange

    override fun setCurrentStuId(stuId: Int) {
        mImageLongClickAssist?.stuId = stuId
    }

    override fun setAnswerId(answerId: Long?) {
        mImageLongClickAssist?.setAnswerId(answerId)
    }

    /**
     * The text is filled in even when the label is hidden.
     */
    override fun setCorrectorName(isVisibility: Boolean, correctorName: String?) {
        mTvCorrector?.apply {
            this.visibility = if (isVisibility) View.VISIBLE else View.GONE
            this.text = Utils.getString(R.string.collector_collect, correctorName)
        }
    }

    override fun setSynBtnVisibility(isVisibility: Boolean) {
        mCsbHeadSyn?.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    override fun setMoreButtonVisibility(isVisibility: Boolean) {
        mBtnMore?.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    override fun setHandToolViewVisibility(isVisibility: Boolean) {
        mHandWritingToolView?.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    /**
     * Shows a toast for the new state and passes it to the pager.
     */
    override fun hideOrShowStudentAnswerResult(isShowAnswer: Boolean) {
        ToastUtils.showShort(if (isShowAnswer) "已显示" else "已隐藏")
        mSingleCorrectPagerViewGroup?.setHideAnswerState(isShowAnswer)
    }

    override fun newStudentSubmitAnswer(size: Int) {
        mLeftDrawerLayout?.newStudentSubmitAnswer(size)
    }

    /**
     * Gives the handwriting tool the pager's current handwriting views, then resets its UI; the !!
     * throws before the pager exists, and the catch turns that into a printed stack trace.
     */
    private fun resetHandWriting() {
        try {
            mHandWritingToolView?.apply { setHandWritingViews(mSingleCorrectPagerViewGroup!!.getHandWritingViewList()) }
            mHandWritingToolView?.resetUI()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs 100 ms later on the main thread: rebinds the handwriting tool and reloads the
     * micro-lesson list for the answer now shown.
     */
    override fun onPageLoaded() {
        ViewHandler.runOnMainDelayed(Runnable {
            try {
                resetHandWriting()
                val answerInfoBean: SimpleAnswerInfoBean? = mSingleCorrectPagerViewGroup?.getCurrAnswerInfoBean()
                if (mImageStuSmallClassManager != null) {
                    mSmallClassList = mImageStuSmallClassManager!!.getImageSmallClassInfo(answerInfoBean)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 100)
    }

    /**
     * Same as onPageLoaded but immediate, so the list and tool follow the newly selected page.
     */
    override fun onPageSelected(position: Int) {
        resetHandWriting()
        val answerInfoBean: SimpleAnswerInfoBean? = mSingleCorrectPagerViewGroup?.getCurrAnswerInfoBean()
        mSmallClassList = mImageStuSmallClassManager?.getImageSmallClassInfo(answerInfoBean)
    }

    /**
     * Writes the micro-lesson list into the current answer's wkJson and saves it in the local
     * database; with an empty list wkJson becomes an empty string, which is how a deletion clears
     * it.
     */
    private fun updateImageRecordUrl(unUpLoad: Boolean) {
        val answerInfoBean: SimpleAnswerInfoBean? = mSingleCorrectPagerViewGroup?.getCurrAnswerInfoBean()
        var picJson = ""
        if (!Utils.isListEmpty(mSmallClassList)) {
            val smallClassInfo = mSmallClassList!![0]
            // Only the first entry's upload flag is set, since the list holds one item.
            smallClassInfo?.isUnUpload = unUpLoad
            picJson = JsonUtil.toJsonString(mSmallClassList)
        }

        answerInfoBean?.wkJson = picJson
        TeacherAnswerSheetDaoHelper.getInstance().updateAnswerInfoBean(answerInfoBean)
    }

    /**
     * An item that never finished uploading is re-sent through RecordManager, with the result
     * coming back in onReSend; an uploaded item is played instead.
     */
    override fun onItemClick(index: Int, smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo) {
        if (smallClassInfo.isUnUpload) {
            RecordManager.getInstance().reSendToNet(this, smallClassInfo.filePath, smallClassInfo.fileUrl)
        } else {
            mImageSmallClassPlayManager?.playRecord(index, smallClassInfo, null)
        }
    }

    override fun onItemLongClick(index: Int, smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo) {
        mCurrAnswerInfoBean = mSingleCorrectPagerViewGroup?.getCurrAnswerInfoBean()
        mIndex = index
        mImageSmallClassInfo = smallClassInfo

        // The dialog is built once and reused; the confirm lambda reads the fields captured above,
        // so it acts on the item most recently long-pressed.
        if (mDeleteRecordDialog == null) {
            mDeleteRecordDialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190)
            mDeleteRecordDialog!!.setIsSingleButton(false)
                    .setContentInfo("确定删除微课附件？", R.color.color_333333, R.dimen.dp_24)
                    .setOnDoubleBtnTextInfo(R.string.confirm, R.color.comm_btn_menu_text_color, R.dimen.dp_24,
                            R.string.cancel, R.color.color_666666, R.dimen.dp_24)
                    .setOnConfirmClickListener {
                        mDeleteRecordDialog?.dismiss()
                        // Deletion proceeds only when noNetWorkCheck returns false.
                        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                            mImageStuSmallClassManager!!.confirmDeleteStuRecord(mCurrAnswerInfoBean, mImageSmallClassInfo, mIndex, presenter.mStuId, mDeleteSmallClassListener)
                        }
                    }
        }

        // Shown only when not already added and the activity is resumed, so it is never added
        // twice or shown after pause.
        if (!mDeleteRecordDialog!!.isAdded && isResume) {
            mDeleteRecordDialog?.show(supportFragmentManager, "mInviteCorrectDialog")
        }
    }

    /**
     * Opens the whole-page floating menu at the touch point for the current image; menu mode is 2
     * when the answers are hidden and 1 otherwise.
     */
    override fun onImageLongClick(x: Float, y: Float, imageWidth: Int, imageHeight: Int, imageUrl: String, isCanGetImg: Boolean, clearAndReloadObserver: ImageLongClickAssist.IClearCacheAndReloadImageObserver?) {
        var hideAnswerState = false
        if (mImageLongClickAssist != null) {
            var problemIndex = 0
            mSingleCorrectPagerViewGroup?.let {
                problemIndex = it.getRecordImageIndex()
                hideAnswerState = it.isHideAnswerState()
                mImageLongClickAssist?.setPosition(problemIndex)
            }
            mImageLongClickAssist?.showFloatMenu(x.toInt(), y.toInt(), imageWidth, imageHeight, imageUrl, isCanGetImg, if (hideAnswerState) {
                2
            } else {
                1
            }, clearAndReloadObserver, object : ImageLongClickAssist.IHideOrShowAnswerObserver {
                // Choosing to hide first goes through the presenter's reminder dialog, while
                // showing again calls hideOrShowStudentAnswer(true) directly.
                override fun onHideOrShowAnswer(isHideAnswer: Boolean) {
                    if (isHideAnswer) {
                        presenter?.showRemindHideStudentAnswerDialog()
                    } else {
                        presenter?.hideOrShowStudentAnswer(true)
                    }
                }
            })
        }
    }

    /**
     * 监听本地笔迹变化
     */
    override fun onLocalStrokesChanged(isSave: Boolean) {
        // Any local stroke change enables send. When strokes are saved, after 1 s the last local
        // reply is deleted and the current student's work is saved again, with no sending and no
        // query.
        LLog.d(TAG, "onLocalStrokesChanged: 本地的笔迹发生了变化 isSave=$isSave")
        setSendBtnVisibilityAndEnable(true)
        if (isSave) {
            ViewHandler.runOnMainDelayed(Runnable {
                try {
                    presenter?.deleteLastLocalReply()
                    saveLocalReplyCache(false, false, presenter.mStuId, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 1000)
        }
    }

    /**
     * Adds the answer pages only once the frame has a nonzero size. If it is not yet measured, a
     * global layout listener waits for both sizes to be nonzero, removes itself so it runs only
     * once, and then adds them; a null list becomes empty.
     */
    override fun setCurrStuAnswerInfo(stuId: Int, isHide: Boolean, answerInfoBeans: List<SimpleAnswerInfoBean>?, taskType: Int, isHandWriting: Boolean) {
        if (mFlStuAnswerContent == null) {
            return
        }
        if (mFlStuAnswerContent?.width == 0 || mFlStuAnswerContent?.height == 0) {
            mFlStuAnswerContent?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (mFlStuAnswerContent?.width != 0 && mFlStuAnswerContent?.height != 0) {
                        mFlStuAnswerContent?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        addStudentAnswerGroup(taskType, isHide, isHandWriting, stuId, answerInfoBeans.orEmpty(), mFlStuAnswerContent!!.width, mFlStuAnswerContent!!.height)
                    }
                }
            })
            return
        }
        addStudentAnswerGroup(taskType, isHide, isHandWriting, stuId, answerInfoBeans.orEmpty(), mFlStuAnswerContent!!.width, mFlStuAnswerContent!!.height)
    }

    /**
     * 添加学生答案数据
     */
    private fun addStudentAnswerGroup(taskType: Int, isHide: Boolean, isHandWriting: Boolean, stuId: Int, answerInfoBeans: List<SimpleAnswerInfoBean>, width: Int, height: Int) {
        // The pager is created once at the first measured size and added to the frame; later calls
        // only replace its content, so its size stays the first measurement.
        if (mSingleCorrectPagerViewGroup == null) {
            mSingleCorrectPagerViewGroup = SingleCorrectPagerViewGroup(this, presenter.mTaskId, taskType, isHandWriting, width, height
                    , this, this)
            mSingleCorrectPagerViewGroup?.setStuAnswerContent(true, stuId, isHide, answerInfoBeans)
            mFlStuAnswerContent!!.addView(mSingleCorrectPagerViewGroup)
        } else {
            mSingleCorrectPagerViewGroup?.setStuAnswerContent(true, stuId, isHide, answerInfoBeans)
        }

        // This activity is registered for item and image clicks through
        // SingleCorrectPagerClickListener.newInstance(); clearWkListener later clears it through
        // the same call.
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(this)
        SingleCorrectPagerClickListener.newInstance().setImageItemClickListener(this)
        registerSmallClass(isHandWriting)
    }

    /**
     * Without invite rights the icon turns INVISIBLE and keeps its space; its selected state marks
     * an invited student, and showInvitationCorrectDialog reads it to choose between cancel and
     * invite.
     */
    override fun setInviteClickEnableAndSelected(isClickEnable: Boolean, isInvite: Boolean) {
        mClStudentNameInvite?.isClickable = isClickEnable
        mIvStudentInvite?.visibility = if (isClickEnable) View.VISIBLE else View.INVISIBLE
        mIvStudentInvite?.isSelected = isInvite
    }

    override fun setStudentInfo(stuId: Int?, stuName: String?, stuClassName: String?) {
        mTvStudentName?.text = stuName
        // The memo is presenter.mMemo, the student name and a flag joined by "&&&&"; for memo M,
        // name A and task type 12 it gives "M&&&&A&&&&1", and for any other type the flag is 0.
        mImageLongClickAssist?.setMemo(presenter.mMemo + "&&&&" + stuName + "&&&&" + if (presenter.mTaskType == 12) {
            1
        } else {
            0
        })
        mTvStudentClass?.text = stuClassName
        mClStudentNameInvite?.visibility = View.VISIBLE
        mLeftDrawerLayout?.setCurrStuId(stuId)
    }

    /**
     * Tag 1 moves to the next student and tag 2 to the previous one; send, next and modify all
     * save and then move forward.
     */
    override fun onClick(v: View) {
        // A quick repeat click is still recorded for analytics, but its action is skipped.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {//防止快速点击
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v.id) {
            R.id.btn_single_correct_head_close -> onBackPressed()
            R.id.btn_single_correct_head_modify -> {
                // Modify runs in the presenter, and its callback saves, sends and moves to the
                // next student.
                presenter?.startSingleModify {
                    saveLocalReplyCache(true, true, presenter.mStuId, 1) //发布后 继续下一步
                }
            }
            R.id.comment_view -> { //同步到班级空间
                // Offline, the sync tap only records analytics and returns.
                if (hasNoNetWorkStatus) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // If the space check returns true, the work is saved and sync opens at once;
                // otherwise the dialog's second button does the same after setting the record type
                // to 0.
                if (SDCardFreeSpaceManager.getInstance().upClassOrCommentBeforeCheck(1, object : SdCardFreeSpaceDialog.OnFreeSpaceListener {
                            override fun onFirstClick(type: Int) {

                            }

                            override fun onSecondClick(type: Int) {
                                ScreenRecordManager.getInstance().recordType = 0
                                // Basis 0 with no query: the work is saved, but no next student is
                                // loaded before leaving for sync.
                                saveLocalReplyCache(false, false, 0, 0) //同步班级空间 暂时不查询
                                presenter?.jumpIntoSynActivity()
                            }
                        })) {
                    saveLocalReplyCache(false, false, 0, 0) //同步班级空间 暂时不查询
                    presenter?.jumpIntoSynActivity()
                }
            }
            R.id.btn_single_correct_head_more -> presenter?.showMorePopDialog(mBtnMore, mPoint)
            R.id.btn_single_correct_head_send -> saveLocalReplyCache(true, true, presenter.mStuId, 1)
            R.id.ll_single_correct_head_student_name_invite, R.id.iv_single_correct_head_student_invite -> {
                if (hasNoNetWorkStatus) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                showInvitationCorrectDialog()
            }
            R.id.btn_single_correct_last_page -> saveLocalReplyCache(true, true, presenter.mStuId, 2)
            R.id.btn_single_correct_next_page -> saveLocalReplyCache(true, true, presenter.mStuId, 1)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Releases the managers and listeners, then saves pending work without sending or querying
     * before the normal back handling.
     */
    override fun onBackPressed() {
        mImageStuSmallClassManager?.clear()
        clearWkListener()
        mImageLongClickAssist?.clear()
        saveLocalReplyCache(false, false, 0, 0)//返回 暂时不查询 nextBasisId为0
        super.onBackPressed()
    }

    /**
     * Any earlier invite dialog with the same tag is removed before a new one is added, so only
     * one is ever attached; both commits allow state loss.
     */
    private fun showInvitationCorrectDialog() {
        val fm = supportFragmentManager
        val fragment = fm.findFragmentByTag("InviteCorrectDialog")
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }

        val dialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190)
        dialog.setIsSingleButton(false)
                .setContentInfo(if (mIvStudentInvite!!.isSelected) "取消邀请该学生批改作业吗？" else "确定邀请该学生批改作业吗？"
                        , R.color.color_333333, R.dimen.dp_24)
                .setOnDoubleBtnTextInfo(R.string.confirm, R.color.comm_btn_menu_text_color, R.dimen.dp_24,
                        R.string.cancel, R.color.color_666666, R.dimen.dp_24)
                .setOnConfirmClickListener {
                    presenter?.inviteOrCancelStudentCorrect()
                    dialog.dismiss()
                }

        fm.beginTransaction().add(dialog, "InviteCorrectDialog").commitAllowingStateLoss()
    }

    /**
     * 保存本地批注
     * 保存本地批改笔迹、答案批注、笔迹变化
     * isQuery 为 true，做上一个 或者 下一个学生切换
     */
    override fun saveLocalReplyCache(isSend: Boolean, isQuery: Boolean, basisStuId: Int, nextTag: Int) {
        // Nothing is saved or queried until the pager exists and reports it is loaded.
        if (mSingleCorrectPagerViewGroup == null || mSingleCorrectPagerViewGroup?.isLoaded() != true) {
            return
        }
        // A send while offline returns without saving or querying.
        if (isSend && hasNoNetWorkStatus) {
            return
        }

        HLog.d(TAG, "保存临时批改笔迹: mReplyIsChange=$mReplyIsChange")
        // Changed work goes to the presenter with the strokes, a thumbnail view and the selected
        // score, and isQuery and the tag are passed on. Unchanged work with isQuery only queries;
        // for example, next with no edits calls querySingleStudentAnswer(currentStuId, 1).
        if (mSingleCorrectPagerViewGroup != null && mReplyIsChange) {//笔迹、答案、批注变化
            val pathList = mSingleCorrectPagerViewGroup!!.getTeaCorrectStrokes()
            (presenter as SingleCorrectPresenter).saveThumbnailPath(isSend, isQuery, basisStuId, nextTag, mSingleCorrectPagerViewGroup!!.getThumbnailView(),
                    mSimpleScoreViewGroup!!.getSelectOnlineScore(), pathList)
        } else if (isQuery) {
            presenter?.querySingleStudentAnswer(basisStuId, nextTag)
        }
    }

    override fun setSingleModifyVisibilityAndEnable(isVisibility: Boolean, isEnable: Boolean) {
        mCsbHeadModify?.let {
            it.visibility = if (isVisibility) View.VISIBLE else View.GONE
            it.isEnabled = isEnable
        }
    }

    /**
     * Past the deadline the clock shows a fixed time; otherwise it counts from showTime and starts
     * running until onDestroy stops it.
     */
    override fun setTimeData(isOverTime: Boolean, showTime: Long) {
        if (isOverTime) {
            mTimeClockView?.setRegularTime(showTime)
        } else {
            mTimeClockView?.setBaseTime(showTime)
            mTimeClockView?.start()
        }
        mTimeClockView?.visibility = View.VISIBLE
        mTimeClockViewTitle?.visibility = View.VISIBLE
    }

    /**
     * In modify mode the first counter is titled 修正 and shows modifyStr, and the correct counter
     * is hidden; otherwise it shows the submit and correct counts.
     */
    override fun setCommonData(submitString: String?, correctString: String?, modifyStr: String?, isShowModify: Boolean) {
        mTvSubmitNumTitle?.text = if (isShowModify) "修正" else "上交"
        mTimeClockView?.setTextSize(16)
        if (isShowModify) {
            mTvCorrectNumTitle?.visibility = View.GONE
            mTvCorrectNum?.visibility = View.GONE
            mTvSubmitNum?.text = modifyStr
        } else {
            mTvSubmitNum?.text = submitString
            mTvCorrectNum?.text = correctString
            mTvCorrectNumTitle?.visibility = View.VISIBLE
            mTvCorrectNum?.visibility = View.VISIBLE
        }
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }

    /**
     * 微课删除监听
     */
    var mDeleteSmallClassListener: ImageStuSmallClassManager.DeleteSmallClassListener = object : ImageStuSmallClassManager.DeleteSmallClassListener {
        // After a delete the list is emptied, wkJson is cleared in the database, the pager
        // refreshes and the handwriting tool is given the pager's current views again.
        override fun onDeleteSuccess(imageRecordReqBean: ImageRecordReqBean) {
            mSmallClassList?.clear()
            updateImageRecordUrl(false)
            mSingleCorrectPagerViewGroup?.let {
                it.refreshUi()
            }
            resetHandWriting()
        }

        override fun onDeleteFailed(imageRecordReqBean: ImageRecordReqBean, smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo, recordIndex: Int) {

        }

    }

    private val mUploadSmallClassListener: ImageStuSmallClassManager.UploadSmallClassListener = object : ImageStuSmallClassManager.UploadSmallClassListener {
        // With no server file URL the attachment stays marked un-uploaded. With a URL it is marked
        // uploaded, saved, and its restore record for this task, student and page position is
        // deleted.
        override fun onUploadSuccess(imageRecordReqBean: ImageRecordReqBean, smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo) {
            if (TextUtils.isEmpty(smallClassInfo.fileUrl)) {
                //服务器文件地址没有返回，标记为未上传
                updateImageRecordUrl(true)
            } else {
                smallClassInfo.isUnUpload = false
                updateImageRecordUrl(false)
                MicroClassRestoreManager.newInstance().deleteSingleCorrectRestoreBean(presenter.mTaskId, mImageLongClickAssist!!.stuId, mImageLongClickAssist!!.vpPosition)
            }
            mSingleCorrectPagerViewGroup?.let {
                it.refreshUi()
            }
            resetHandWriting()
        }

        // A failed upload marks the single attachment as un-uploaded and saves it, so tapping it
        // later re-sends it through onItemClick; answerInfoBean!! throws when there is no current
        // answer.
        override fun onUploadFailed(imageRecordReqBean: ImageRecordReqBean, smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo) {
            val answerInfoBean = mSingleCorrectPagerViewGroup!!.getCurrAnswerInfoBean()
            if (!Utils.isListEmpty(mSmallClassList)) {
                val firstSmallClassInfo = mSmallClassList!![0]
                firstSmallClassInfo.isUnUpload = true
                answerInfoBean!!.wkJson = JsonUtil.toJsonString(mSmallClassList)
                TeacherAnswerSheetDaoHelper.getInstance().updateAnswerInfoBean(answerInfoBean)
            }
        }
    }


    /**
     * 记录录音回调 上传操作  设置wk_json清空的操作
     */
    private val mOnRecordListener: RecordManager.OnRecordListener = object : RecordManager.OnRecordListener {
        // Always false, so RecordManager is told no image can be taken here; onGetImg still
        // returns the pager's bitmap.
        override fun canGetImg(): Boolean {
            return false
        }

        override fun onGetImg(): Bitmap? {
            return mSingleCorrectPagerViewGroup?.getBitmapByImg()
        }

        // With no URL and an attachment already present, the attachment is replaced by an
        // un-uploaded local one and only saved. Any other case goes to sendSmallClass on the main
        // thread: an empty list with no URL adds an un-uploaded entry and uploads it, while a list
        // that already has an entry only shows the one-attachment toast.
        override fun onResult(filePath: String, fileUrl: String, time: Int) {
            mSingleCorrectPagerViewGroup?.resetItemIndex()
            HLog.d(TAG, "返回微课地址: " + " filePath: " + filePath + " 远端地址: " + fileUrl + " time: " + time)
            if (TextUtils.isEmpty(fileUrl) && !Utils.isListEmpty(mSmallClassList)) {
                val answerInfoBean = mSingleCorrectPagerViewGroup?.getCurrAnswerInfoBean()
                val smallClassInfo = ImageRecordReqBean.ImageSmallClassInfo(fileUrl, time, filePath).apply { isUnUpload = true }
                mSmallClassList?.clear()
                mSmallClassList?.add(smallClassInfo)
                answerInfoBean?.wkJson = JsonUtil.toJsonString(mSmallClassList)
                TeacherAnswerSheetDaoHelper.getInstance().updateAnswerInfoBean(answerInfoBean)
            } else {
                ViewHandler.runOnMain { sendSmallClass(filePath, fileUrl, time) }
            }
        }

        override fun onReSend(filePath: String, fileNetUrl: String) {
            mSingleCorrectPagerViewGroup?.resetItemIndex()
            // A resend sets the returned URL on the existing attachment and uploads it again on
            // the main thread with the same upload listener.
            if (!Utils.isListEmpty(mSmallClassList)) {
                val smallClassInfo = mSmallClassList!![0].apply { fileUrl = fileNetUrl }
                val imageRecordReqBean = ImageRecordReqBean(presenter.mTaskId, mSingleCorrectPagerViewGroup!!.getRecordImageIndex(),
                        presenter.mStuId, JsonUtil.toJsonString(mSmallClassList))
                ViewHandler.runOnMain {
                    mImageStuSmallClassManager!!.uploadStuImageSmallClass(imageRecordReqBean, smallClassInfo, mUploadSmallClassListener)
                }
            } else {
                //记录错误记录
                ViewHandler.runOnMain { ToastUtils.showShort("发送微课文件服务失败!") }
                if (!Utils.isListEmpty(mSmallClassList)) {
                    val answerInfoBean = mSingleCorrectPagerViewGroup?.getCurrAnswerInfoBean()
                    val smallClassInfo = mSmallClassList!![0]
                    smallClassInfo.isUnUpload = true
                    answerInfoBean!!.wkJson = JsonUtil.toJsonString(mSmallClassList)
                    TeacherAnswerSheetDaoHelper.getInstance().updateAnswerInfoBean(answerInfoBean)
                }
            }
        }
    }

    /**
     * Detaches this activity from RecordManager and clears the shared pager click listener.
     */
    private fun clearWkListener() {
        RecordManager.getInstance().removeOnRecordListener(this)
        SingleCorrectPagerClickListener.newInstance().clear()
    }

    /**
     * !! throws if the content frame was not found in the layout.
     */
    override fun getScreenShotView(): View = mFlStuAnswerContent!!

    /**
     * Stops the clock, releases the managers, listeners and long-press helper, makes a final save
     * without a query, and then releases the handwriting tool.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimeClockView?.stop()
        mImageStuSmallClassManager?.clear()
        mImageSmallClassPlayManager?.clear()
        mGestureDetector = null
        clearWkListener()
        mImageLongClickAssist?.clear()
        saveLocalReplyCache(false, false, 0, 0) //销毁页面 暂时不查询
        mHandWritingToolView?.release()
    }

    companion object {
        private const val TAG = "SingleCorrectActivity"
        /**
         * @param filterType 保护学生过滤参数 过滤标注、未标注
         */
        fun startSingleCorrectActivity(activity: Activity?, taskId: String?, taskType: Int, sortTag: Int, stuId: Int, memo: String?, filterType: Int) {
            // initView passes this intent to presenter.initIntent; taskId must be present, because
            // initFindViewById reads mTaskId with !!.
            val intent = Intent().apply {
                putExtra("taskId", taskId)
                putExtra("taskType", taskType)
                putExtra("taskMemo", memo)
                putExtra("student_id", stuId)
                putExtra("simple_sort_tag", sortTag)
                putExtra("simple_filter_type", filterType)
            }
            XHActivityUtil.startActivity(activity, SingleCorrectActivity::class.java, intent)
            HLog.d(TAG, "startSingleCorrectActivity: 进入单批页面。0总批，1标注，2得分。sortTag=$sortTag")
        }
    }
}
