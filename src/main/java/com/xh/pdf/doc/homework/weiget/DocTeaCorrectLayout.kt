/*
 * Overlays a teacher's correction layer on a student's handwritten answer and manages the score
 * and per-student menu around it. The inflated layout holds two handwriting views that get the
 * same scale, scroll and stroke restore calls, so the teacher's marks stay aligned with the
 * student's. The current student bean, set through setStuHomeworkBean, decides whether the teacher
 * may draw and whether the score panel shows, and the menu actions read it again. Changes are
 * reported outward through the three observer lambdas. Network edits such as good show,
 * help-correct invites and copying strokes to all students go through request managers with
 * callback objects that receive this layout.
 */
package com.xh.pdf.doc.homework.weiget

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.customview.DragLayout
import com.xh.comm.manager.UploadFileManager
import com.xh.common.log.HLog
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.hw.recognition.HWScoreView
import com.xh.pdf.doc.homework.manager.DocHandWritingFileHelper
import com.xh.pdf.doc.homework.manager.HelpCorrectUserIdsHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.manager.req.DocCorrectReqManager
import com.xh.pdf.doc.homework.manager.req.DocDoStudentReqManager
import com.xh.pdf.doc.homework.util.StrokesCacheHelper
import com.xh.pdf.weiget.PdfHandWritingView
import com.xh.pdf.weiget.StickyView

import java.io.File

class DocTeaCorrectLayout(container: ViewGroup) {
    /**
     * Inflated with attachToRoot false, so the caller must add mContentView to the container
     * itself.
     */
    val mContentView: View = LayoutInflater.from(container.context).inflate(R.layout.layout_doc_tea_correct, container, false)
    val mStuHandWritingView: PdfHandWritingView = mContentView.findViewById(R.id.doc_stu_hand_writing_view)
    val mTeaHandWritingView: CopyHandWritingView = mContentView.findViewById(R.id.doc_tea_hand_writing_view)
    private lateinit var tvHelpCorrectStuName: TextView
    internal lateinit var tvCurrentStuName: TextView
    private lateinit var ivStuName: ImageView
    /**
     * Holds the student currently shown. The draw permission, the score panel and every menu
     * action read it, and the methods that use it tolerate null.
     */
    var mStuHomeworkBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean? = null
    var mWorkId: String? = null
    var mTaskId: String? = null

    /**
     * True while the comment layout is hidden (see setCommentLayoutVisible). Stroke-change
     * notifications and copy-to-all are suppressed in that state.
     */
    internal var mIsInComment = false

    private var dlRemindInCorrect: DragLayout? = null //吸顶view的根view
    private var mStickyView: StickyView? = null //手写输入分数view
    private var mTvHandScore: TextView? = null //手写评分
    private var mTvScoreTip: View? = null //手写评分Tip
    private var mTvAnswerSheetScore: TextView? = null
    private var mIvCancelScore: View? = null
    /**
     * Combined with interceptHandWriting in updateTeaHandWritingViewCanDraw, so either setter can
     * be called in any order.
     */
    private var teaHandWritingCanDraw: Boolean = true
    private var interceptHandWriting = false

    // 老师批改笔迹发生变化
    var mCorrectChangeObserver: (() -> Unit)? = null

    // 学生学情设置
    var mOnSetAnswerObserver: ((String?, String?, Int?, Int?) -> Unit)? = null

    // 将笔迹拷贝到所有学生上
    var mCopyToAllObserver: ((String?, (() -> Unit)) -> Unit)? = null

    init {

        // The copy-to-all action and the area listener get this layout, so they can reach its
        // state and methods.
        mTeaHandWritingView.mCopyStrokesToAll = CopyToAllStrokesAction(this)
        // Fires the correction observer only outside comment mode and only when the view reports a
        // stroke change, so plain taps do not mark the correction as dirty.
        mTeaHandWritingView.setMotionEventCallback {
            if (!mIsInComment) {
                if (mTeaHandWritingView.isStrokeChange()) {
                    mCorrectChangeObserver?.invoke()
                }
            }
        }
        // mIsInComment is still false here, so copy-to-all starts enabled.
        mTeaHandWritingView.mIsCanCopyToAll = !mIsInComment
        mTeaHandWritingView.setAreaOperationListener(AreaActionListener(this))

        // A pivot at the top-left corner makes both views scale from the same origin, which keeps
        // the scroll offsets passed to scroll() in step between the two layers.
        mStuHandWritingView.setPivotX(0f)
        mStuHandWritingView.setPivotY(0f)
        mStuHandWritingView.setEnabled(false)
        mTeaHandWritingView.setPivotX(0f)
        mTeaHandWritingView.setPivotY(0f)
        // Both views start disabled. The teacher view becomes drawable only when
        // setTeaHandWritingViewCanDraw or setInterceptHandWriting recomputes its enabled state.
        mTeaHandWritingView.setEnabled(false)
        initHandScore()
        tvHelpCorrectStuName = mContentView.findViewById(R.id.tv_help_correct_stu_name)
        tvCurrentStuName = mContentView.findViewById(R.id.tv_stu_name)
        ivStuName = mContentView.findViewById(R.id.iv_stu_name)
        StatusBarUtil.setMarginWithStatusBarView(tvCurrentStuName)
        initListener()
    }

    /**
     * Saves the current teacher strokes and newest score to the local cache for this student. It
     * does nothing when no student is set, and a null status is sent as 0.
     */
    fun updateWaitForUpdateCorrectData(isAppeal: Boolean, isSend: Boolean) {
        if (mStuHomeworkBean == null) {
            return
        }
        StrokesCacheHelper.updateLocalStrokesCache(
            isAppeal,
            isSend,
            mWorkId,
            mStuHomeworkBean?.studentId,
            mStuHomeworkBean?.status ?: 0,
            mStuHomeworkBean?.answerId,
            mTeaHandWritingView.getStrokes(),
            getNewestScore()
        )
    }

    /**
     * A status of null always blocks drawing. Otherwise drawing needs a non-zero status or a
     * non-empty submission, so status 0 with an empty submitContent gives canDraw false and also
     * hides the score panel even when scoring is enabled.
     */
    fun setStuHomeworkBean(enabledScoring: Boolean?, stuInfoBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) {
        mStuHomeworkBean = stuInfoBean
        tvCurrentStuName.text = stuInfoBean.studentName
        tvCurrentStuName.visibility = View.VISIBLE
        ivStuName.visibility = View.VISIBLE
        updateHelpCorrectStuName(stuInfoBean.lockCorrectUserName)
        //只有交了作业的才能批改
        val canDraw = if (stuInfoBean.status != null) {
            stuInfoBean.status != 0 || !TextUtils.isEmpty(stuInfoBean.submitContent)
        } else false
        mTeaHandWritingView.setCanDraw(canDraw)
        showOrHideCorrectScoreLayout(canDraw && (enabledScoring == true))
    }

    /**
     * An empty or null name hides the label and clears it. Otherwise the name is shown with the
     * help-correct suffix.
     */
    fun updateHelpCorrectStuName(lockCorrectUserName: String?) {
        if (TextUtils.isEmpty(lockCorrectUserName)) {
            tvHelpCorrectStuName.visibility = View.GONE
            tvHelpCorrectStuName.text = ""
        } else {
            tvHelpCorrectStuName.visibility = View.VISIBLE
            tvHelpCorrectStuName.text = "${lockCorrectUserName}帮批"
        }
    }

    /**
     * Hiding the comment layout enters comment mode and hides the student name controls. Showing
     * it restores them and re-enables copy-to-all.
     */
    fun setCommentLayoutVisible(visible: Boolean) {
        mIsInComment = !visible
        ivStuName.visibility = if (visible) View.VISIBLE else View.GONE
        tvCurrentStuName.visibility = if (visible) View.VISIBLE else View.GONE
        mTeaHandWritingView.mIsCanCopyToAll = visible
    }

    private fun initHandScore() {
        dlRemindInCorrect = mContentView.findViewById(R.id.dlRemindInCorrect)
        mStickyView = mContentView.findViewById(R.id.stickyView)
        mTvHandScore = mContentView.findViewById(R.id.tvHandScore)
        mTvScoreTip = mContentView.findViewById(R.id.tvScoreTip)
        mTvAnswerSheetScore = mContentView.findViewById(R.id.tv_answer_sheet_score)
        mIvCancelScore = mContentView.findViewById(R.id.ivCancelScore)
        mIvCancelScore!!.setOnClickListener {
            // The score is cleared first, so the observer sees the empty score.
            resetCorrectScoreLayout()
            mCorrectChangeObserver?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The handwriting score recognizer is capped at 1000.0, and the callback gets both this
        // layout and the view.
        val hwWritingScoreView:HWScoreView = mContentView.findViewById(R.id.handScoreView)
        hwWritingScoreView.setMaxScore(1000.0)
        hwWritingScoreView.setScoreCallback(HandScoreCallback(this,hwWritingScoreView))
    }

    fun setStrokesScaleOffset(strokesScaleOffset: Float) {
        mStuHandWritingView.setStrokesScaleOffset(strokesScaleOffset)
        mTeaHandWritingView.setStrokesScaleOffset(strokesScaleOffset)
    }

    fun restoreToTeaImage(strokes: String?) {
        mTeaHandWritingView.clear()
        mTeaHandWritingView.restoreToImage(strokes.orEmpty())
    }

    fun restoreToStuImage(strokes: String?) {
        mStuHandWritingView.clear()
        mStuHandWritingView.restoreToImage(strokes.orEmpty())
    }

    fun clearHandwritingStrokes() {
        mTeaHandWritingView.clear()
        mStuHandWritingView.clear()
    }

    fun onScale(scale: Float) {
        mStuHandWritingView.onScale(scale)
        mTeaHandWritingView.onScale(scale)
    }

    fun scrollHandWritingView(x: Int, y: Int) {
        mStuHandWritingView.scroll(x, y)
        mTeaHandWritingView.scroll(x, y)
    }

    /**
     * The page number is not used. Both layers are only told that scrolling has stopped.
     */
    fun onPageChange(page: Int) {
        mStuHandWritingView.onScrollStop()
        mTeaHandWritingView.onScrollStop()
    }

    private fun initListener() {
        // Each click builds a new popup. Its flags come from the current bean, with a missing bean
        // or field counted as 0.
        tvCurrentStuName.setOnClickListener { view: View? ->
            val popupWindow = DocStuHomeworkMenuPopup(mContentView.context, tvCurrentStuName)
            popupWindow.initLayout(R.dimen.dp_206, R.dimen.dp_264, R.color.color_0f000000)
            val canAppeal = (mStuHomeworkBean?.weight ?: 0) != 0
            val canSetGoodShow = (mStuHomeworkBean?.status ?: 0) != 0
            val canHelpCorrect = HelpCorrectUserIdsHelper.isInCorrectUserIds(mWorkId, mStuHomeworkBean?.studentId)
            val inviteOrCancelEnable = (mStuHomeworkBean?.status ?: 0) != 0 && (mStuHomeworkBean?.correctFlag != 0)
            popupWindow.setData(
                popupWindow.initDataList(
                    canAppeal,
                    canSetGoodShow,
                    canHelpCorrect,
                    true,
                    inviteOrCancelEnable
                )
            )
            popupWindow.onSetAnswerClick = SetAnswerAction(this,popupWindow)
            popupWindow.onSetOrCancelGoodShowClick = GoodShowToggleAction(this, popupWindow)
            popupWindow.onInviteOrCancelHelpCorrectClick = HelpCorrectToggleAction(this,popupWindow)
            popupWindow.onStartModifyClick = StartModifyMenuAction(this,popupWindow)
            // Offsets the popup horizontally by half the width left over after the 206dp popup and
            // a 20dp allowance. For example, a 300px-wide name label at density 1 gives (300 - 206
            // - 20) / 2 = 37px.
            popupWindow.showAsDropDown(
                tvCurrentStuName, (tvCurrentStuName.width - Utils.getDimension(R.dimen.dp_206) - Utils.getDimension(
                    R.dimen.dp_20)) / 2, 0
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Sends an edit request for the current answer with the request's single argument set to 0.
     * The popup and this layout are handed to the success action.
     */
    internal fun onStartModify(popupWindow: DocStuHomeworkMenuPopup) {
        DocDoStudentReqManager.edtEditStuHomework(
            mStuHomeworkBean?.answerId,
            DocDoStudentReqManager.EditStuHomeworkReq(0),
            StartModifyRequestAction(popupWindow,this),
            StartModifyToast
        )
    }

    internal fun onSetOrCancelGoodShow(popupWindow: DocStuHomeworkMenuPopup, setGoodShow: Boolean) {
        // The value is sent as the answer's weight: 100 to set good show and 0 to cancel. The menu
        // derives its first flag from a non-zero weight on the bean.
        val score = if (setGoodShow) 100 else 0
        DocDoStudentReqManager.edtEditStuHomework(
            mStuHomeworkBean?.answerId,
            DocDoStudentReqManager.EditStuHomeworkReq(weight = score),
            GoodShowRequestAction(popupWindow,this,score,setGoodShow),
            GoodShowToast
        )
    }

    internal fun onInviteOrCancelHelpCorrect(popupWindow: DocStuHomeworkMenuPopup, invite: Boolean) {
        // A missing student id is sent as "0" and a null work id as 0L. Whether the student has
        // submitted is captured now and passed to the callback with the invite flag.
        val studentId = mStuHomeworkBean?.studentId ?: 0
        val hasCheckAnswer = (mStuHomeworkBean?.status ?: 0) != 0
        DocCorrectReqManager.inviteOrCancelStudentCorrect(
            invite,
            DocCorrectReqManager.InviteCorrectReqBean(mWorkId?.toLong() ?: 0L, studentId.toString()),
            InviteCorrectRequestAction(popupWindow,invite,this,studentId,hasCheckAnswer),
            HelpCorrectToast
        )
    }

    fun setVisibility(visibility: Int) {
        mContentView.visibility = visibility
    }

    fun isShown(): Boolean {
        return mContentView.isShown
    }

    fun setTeaHandWritingViewCanDraw(canDraw: Boolean) {
        this.teaHandWritingCanDraw = canDraw
        updateTeaHandWritingViewCanDraw()
    }

    /**
     * The teacher view is enabled only while drawing is allowed and handwriting is not
     * intercepted. For example, canDraw true with intercept true leaves the view disabled.
     */
    private fun updateTeaHandWritingViewCanDraw() {
        mTeaHandWritingView.setEnabled(this.teaHandWritingCanDraw && !interceptHandWriting)
    }

    fun setInterceptHandWriting(interceptHandWriting: Boolean) {
        this.interceptHandWriting = interceptHandWriting
        updateTeaHandWritingViewCanDraw()
    }

    fun setStuScale(stuScale: Float) {
        mStuHandWritingView.setStrokesScaleOffset(stuScale)
    }

    fun setTeaScale(teaScale: Float) {
        mTeaHandWritingView.setStrokesScaleOffset(teaScale)
    }

    fun showOrHideCorrectScoreLayout(enabledScoring: Boolean?) {
        // Uses the same rule as the draw permission in setStuHomeworkBean, except that a null
        // status counts as 0 here and is not a hard block.
        if (enabledScoring == true && ((mStuHomeworkBean?.status ?: 0 != 0) || !TextUtils.isEmpty(mStuHomeworkBean?.submitContent))) {
            mStickyView?.visibility = View.VISIBLE
        } else {
            mStickyView?.visibility = View.GONE
        }
    }

    /**
     * With no score, the field is cleared, the cancel button is hidden and the tip is shown. With
     * a score such as 85f, the field reads "85.0" and the cancel button replaces the tip.
     */
    fun resetCorrectScoreLayout(showScore: Float? = null) {
        if (showScore == null) {
            mTvHandScore?.text = ""
            mIvCancelScore?.visibility = View.GONE
            mTvScoreTip?.visibility = View.VISIBLE
        } else {
            mTvHandScore?.text = showScore.toString()
            mIvCancelScore?.visibility = View.VISIBLE
            mTvScoreTip?.visibility = View.GONE
        }
    }

    /**
     * The defaults read the bean's total and answer-card scores. Both branches refresh the score
     * text and the answer-sheet line, so the values stay current even while the panel is hidden.
     */
    fun showOrHideScoreLayout(enabledScoring: Boolean?, totalScore: Float? = mStuHomeworkBean?.totalScore, score: Float? = mStuHomeworkBean?.answerCardScore) {
        if (enabledScoring == true && ((mStuHomeworkBean?.status ?: 0 != 0) || !TextUtils.isEmpty(mStuHomeworkBean?.submitContent))) {
            mStickyView?.visibility = View.VISIBLE
            resetCorrectScoreLayout(totalScore)
            setAnswerSheetScore(score)
        } else {
            mStickyView?.visibility = View.GONE
            resetCorrectScoreLayout(totalScore)
            setAnswerSheetScore(score)
        }
    }

    /**
     * An empty score field returns 0f when the bean has a total score and null when it does not.
     * Otherwise the field text is parsed, for example "85.0" gives 85.0f.
     */
    fun getNewestScore(): Float? {
        return if (TextUtils.isEmpty(mTvHandScore?.text)) {
            if (mStuHomeworkBean?.totalScore != null) {
                0f
            } else {
                null
            }
        } else {
            mTvHandScore?.text.toString().toFloat()
        }
    }

    /**
     * Stops without a toast when the network check reports no connection. Empty strokes show a
     * toast instead, and the strokes are written to a file that must exist before the single
     * upload starts.
     */
    internal fun writeCopyToAllStrokes(copyStrokes: String?) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return
        if (TextUtils.isEmpty(copyStrokes)) {
            ToastUtils.showShort("不能复制空笔迹哦～")
            return
        }
        val path = DocHandWritingFileHelper.writeFile(copyStrokes)
        if (!File(path).exists()) {
            HLog.d(TAG, "copyStrokesToAll: 写入文件失败")
            return
        }
        // 上传给所有学生
        UploadFileManager.singleUpload(path, CopyStrokesUploadObserver(this), true)
    }

    /**
     * 设置答题卡得分, 为空时隐藏
     */
    private fun setAnswerSheetScore(score: Float?) {
        // If the view is missing from the layout, neither the text nor the hand score margin is
        // changed.
        if (mTvAnswerSheetScore == null) return
        if (score == null) {
            mTvAnswerSheetScore?.visibility = View.GONE
            setTvHandScoreMarginBottom(false)
        } else {
            // A score such as 12.5 shows the label with "12.5" and gives the hand score field a
            // 10dp bottom margin. A null score hides the label and sets that margin to 0.
            mTvAnswerSheetScore?.text = "答题卡得分 ${score}"
            mTvAnswerSheetScore?.visibility = View.VISIBLE
            setTvHandScoreMarginBottom(true)
        }
    }

    private fun setTvHandScoreMarginBottom(marginBottom: Boolean) {
        val tvHandScore = mTvHandScore ?: return
        // The margin is changed on the existing params and then reassigned, so the view picks up
        // the new margin in its next layout pass.
        val layoutParams = tvHandScore.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = if (marginBottom) Utils.getDimension(R.dimen.dp_10) else 0
        tvHandScore.layoutParams = layoutParams
    }

    companion object {
        private const val TAG = "DocTeaCorrectLayout"
    }

}
