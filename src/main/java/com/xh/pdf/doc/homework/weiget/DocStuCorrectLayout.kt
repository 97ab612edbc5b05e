/*
 * Drives a student's peer-correction session for one work id: it fetches and locks one student
 * answer, replays the answer strokes in a read-only handwriting view and collects correction
 * strokes and an optional score on a second, overlaid view. Fetching goes through
 * startLoopSingleStuHomework, onHandleAnswer and then restoreStudentHomeworkStrokes. Sending goes
 * through onUploadAndCorrectStuHomework, uploadCorrectStrokes and postSubmitCorrect. The
 * host-supplied observer's completion callback clears the state and fetches the next answer.
 * mStuHomeworkBean is the shared current answer; resetClear nulls it, and every later step checks
 * it.
 */
package com.xh.pdf.doc.homework.weiget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.ppt_module.R
import com.xh.comm.manager.DownloadFileManager
import com.xh.comm.manager.UploadFileManager
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.manager.DocFilePathHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean
import com.xh.pdf.doc.homework.manager.req.DocCorrectReqManager
import com.xh.pdf.manager.PdfBridgeManager
import com.xh.pdf.utils.PdfDialogUtils
import com.xh.pdf.weiget.PdfHandWritingView
import com.xh.xhcore.common.util.DensityUtil
import frame.utils.FileUtil
import frame.view.alpha.AlphaTextView

// 学生帮批作业的批改布局
class DocStuCorrectLayout(context: Context, attrs: AttributeSet?, defStyle: Int, var workId: String) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * This is the XML inflation path, so workId starts empty; it is a var and must be assigned
     * before startLoopSingleStuHomework sends it in the lock request.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, "")

    constructor(context: Context, workId: String) : this(context, null, 0, workId)

    /**
     * The student view only replays the fetched answer; the teacher view receives the correction
     * strokes, because the tool view is bound to it below.
     */
    lateinit var mStuHandWritingView: PdfHandWritingView
    lateinit var mTeaHandWritingView: PdfHandWritingView

    private lateinit var mBtnBack: AppCompatTextView
    private lateinit var mBtnUpdateTeaStrokes: AlphaTextView
    private lateinit var mBtnAnswerSheet: TextView
    private lateinit var mHandWriteToolView: HandWritingToolView
    private lateinit var mScoreView: DocScoreView
    lateinit var mCorrectScoreLayout: DocStuCorrectScoreLayout2

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_doc_stu_correct_layout, this)
        mStuHandWritingView = inflate.findViewById(R.id.stu_pdf_hand_writing_view)
        mStuHandWritingView.setCanDraw(false)
        mTeaHandWritingView = inflate.findViewById(R.id.tea_pdf_hand_writing_view)
        mStuHandWritingView.setCanDraw(false)
        mBtnBack = inflate.findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(inflate.findViewById(R.id.tv_name))
        mBtnUpdateTeaStrokes = inflate.findViewById(R.id.btn_update_tea_strokes)
        mBtnAnswerSheet = inflate.findViewById(R.id.btn_answer_sheet)
        mHandWriteToolView = inflate.findViewById(R.id.hand_write_tool_view)
        mScoreView = inflate.findViewById(R.id.iv_doc_rate)
        mCorrectScoreLayout = inflate.findViewById(R.id.number_keyboard_view)
        // This is the cap handed to the score layout, and every score change re-evaluates whether
        // the send button is enabled.
        mCorrectScoreLayout.mMaxScore = 1000F
        mCorrectScoreLayout.mScoreChange = { setBtnUpdateEnable() }


        mHandWriteToolView.setHandWritingView(mTeaHandWritingView)
        mHandWriteToolView.setColorSelectListVisibility(false)
        mHandWriteToolView.setDefaultPenColor(InitialPenColor.COLOR_ED2424)


        // The send button is re-checked only when a touch actually changed the stroke set.
        mTeaHandWritingView.setMotionEventCallback {
            if (mTeaHandWritingView.isStrokeChange()) {
                setBtnUpdateEnable()
            }
        }

        // Back drops the current answer, clears both views and the score, then tells the host the
        // layout is closed.
        mBtnBack.setOnClickListener {
            this.remove()
        }
        mBtnUpdateTeaStrokes.setOnClickListener {
            onUploadAndCorrectStuHomework()
        }
        mBtnUpdateTeaStrokes.background = OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_rectangle_color_3082fc_dp18)

        // Both views pivot at their top-left corner, so onScale scales them from the same origin
        // and the correction strokes stay aligned over the answer.
        mStuHandWritingView.pivotX = 0f
        mStuHandWritingView.pivotY = 0f
        mTeaHandWritingView.pivotX = 0f
        mTeaHandWritingView.pivotY = 0f


        // With no strokes and no score yet, this normally leaves sending disabled.
        setBtnUpdateEnable()
    }

    fun setAnswerSheetVisible() {
        mBtnAnswerSheet.visibility = VISIBLE
        mBtnAnswerSheet.setOnClickListener {
            // Before an answer is loaded, the student id falls back to 0.
            PdfBridgeManager.getInstance().answerSheetInterface.showStuAnswerCard(mStuHomeworkBean?.studentId ?: 0, 1, true, false)
        }
    }

    private fun setBtnUpdateEnable() {
        // This uses the same rule as the guard in onUploadAndCorrectStuHomework: the button is
        // enabled when there are correction strokes or an entered score.
        mBtnUpdateTeaStrokes.isEnabled = !TextUtils.isEmpty(mTeaHandWritingView.getStrokes()) || mCorrectScoreLayout.getCorrectScore() != null
    }

    private var mPdfDialogUtils = PdfDialogUtils()

    /**
     * This flag blocks a second send while an upload is in flight; upload success and upload
     * failure both clear it.
     */
    private var mIsUploadingStrokes = false

    var mStuHomeworkBean: StuHomeworkBean? = null
    var mHelpCorrectLayoutStateObserver: ((Boolean) -> Unit)? = null
    var mDeliveryTimeHasPassedObserver: (() -> Unit)? = null
    /**
     * The host receives the answer, the uploaded stroke URL or null, the score or null, and a
     * completion callback; only that callback triggers the reset and the next fetch.
     */
    var mSubmitCorrectObserver: ((StuHomeworkBean, String?, Float?, observer: (StuHomeworkBean) -> Unit) -> Unit)? = null
    /**
     * The host computes a scale offset for the given stroke data and returns it asynchronously.
     */
    var mGetPdfScaleOffsetSize: ((String?, observer: (Float) -> Unit) -> Unit)? = null
    fun remove() {
        resetClear()
        (mHelpCorrectLayoutStateObserver)?.invoke(false)
    }

    fun onScrollStop() {
        // Scroll and scale events are forwarded to both views so the two overlays move together.
        mTeaHandWritingView.onScrollStop()
        mStuHandWritingView.onScrollStop()
    }

    fun onScale(scaleFactor: Float) {
        mTeaHandWritingView.onScale(scaleFactor)
        mStuHandWritingView.onScale(scaleFactor)
    }

    fun scroll(x: Int, y: Int) {
        mTeaHandWritingView.scroll(x, y)
        mStuHandWritingView.scroll(x, y)
    }

    /**
     * 获取并锁定一份待批改的学生作答
     */
    fun startLoopSingleStuHomework(enabledScoring: Boolean?) {
        // A successful lock with a null answer is treated like "nothing to correct". Any unlisted
        // error code offers a retry that re-runs this request with the same enabledScoring.
        DocCorrectReqManager.getAndLockCorrectStuAnswer(DocCorrectReqManager.LockCorrectReqBean(workId), {
            mStuHomeworkBean = it
            if (it == null) {
                showNoHomeworkToCorrectDialog()
            } else {
                onHandleAnswer(enabledScoring)
            }
        }, { code, msg ->
            when (code) {
                // 暂无可批作业
                8410 -> showNoHomeworkToCorrectDialog(errorMsg = msg)
                // 截止时间已过
                8411 -> {
                    showNoHomeworkToCorrectDialog(errorMsg = msg)
                    mDeliveryTimeHasPassedObserver?.invoke()
                }

                else -> mPdfDialogUtils.showRetryDialog(msg, false) {
                    startLoopSingleStuHomework(enabledScoring)
                }
            }
        })
    }

    private fun showNoHomeworkToCorrectDialog(errorMsg: String? = "已无可批") {
        CommonDialogHelper.getInstance().setTitle("").setMsgContent(errorMsg).setFirstButtonText("我知道了")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    // The dialog's only button closes the layout through remove.
                    remove()
                }

                override fun secButtonClick() {
                }
            }).showSingleDialog(DensityUtil.dp2px(360f), false)
    }

    private fun onHandleAnswer(enabledScoring: Boolean?) {
        // An empty submitContent restores an empty string, which just clears the student view.
        // Otherwise the content is downloaded, the file text is used as stroke data, and a failed
        // download offers a retry of this whole method.
        if (TextUtils.isEmpty(mStuHomeworkBean?.submitContent)) {
            restoreStudentHomeworkStrokes("", enabledScoring)
        } else {
            DownloadFileManager.downloadFile(mStuHomeworkBean?.submitContent!!, object : DownloadFileManager.DownloadFileObserver() {
                override fun onDownloadSuccess(localPath: String?, vararg objectParameter: Any?) {
                    restoreStudentHomeworkStrokes(FileUtil.readFile(localPath), enabledScoring)
                }

                override fun onDownloadFailed(code: Int, msg: String) {
                    mPdfDialogUtils.showRetryDialog("笔记下载失败", false) {
                        onHandleAnswer(enabledScoring)
                    }
                }
            })
        }
    }

    /**
     * 回显,学生作答
     */
    private fun restoreStudentHomeworkStrokes(stuStrokes: String?, enabledScoring: Boolean?) {
        //还原学生笔迹
        mStuHandWritingView.post {
            // Posting waits until the view is laid out. The strokes are drawn only after the host
            // returns a scale offset, so nothing is replayed if mGetPdfScaleOffsetSize is null.
            val handWritingPdfView = mStuHandWritingView
            mGetPdfScaleOffsetSize?.invoke(stuStrokes) {
                handWritingPdfView.setStrokesScaleOffset(it)
                handWritingPdfView.clear()
                handWritingPdfView.restoreToImage(stuStrokes ?: "")
            }
        }
        mHelpCorrectLayoutStateObserver?.invoke(true)
        // The score layout is shown or hidden by enabledScoring, and the answer-card score is then
        // applied to the layout that call returns.
        mCorrectScoreLayout.showOrHideCorrectScoreLayout(enabledScoring).run {
            this.setAnswerSheetScore(mStuHomeworkBean?.answerCardScore)
        }
        mTeaHandWritingView.setCanDraw(true)
        // The channel message with true marks the start of helping with this student's answer.
        DocChannelHelper.stuSendNotifyHelpCorrectMsg(workId, mStuHomeworkBean?.studentId, true)
    }

    private fun onUploadAndCorrectStuHomework() {
        // The guards run in order: no answer loaded or an upload running, then an invalid score,
        // then nothing at all to send.
        if (mStuHomeworkBean == null || mIsUploadingStrokes) {
            return
        }
        if (mCorrectScoreLayout.checkScoreIsInvalid()) {
            return
        }
        val stuStrokes = mTeaHandWritingView.getStrokes()
        val correctScore = mCorrectScoreLayout.getCorrectScore()
        val b = TextUtils.isEmpty(stuStrokes)
        if (b && correctScore == null) {
            ToastUtils.showShort("请批改后再发送～")
            return
        }
        // When there are no strokes, only the score is sent and no upload happens; for example,
        // empty strokes with a score of 5 becomes postSubmitCorrect(null, 5f).
        if (TextUtils.isEmpty(stuStrokes)) {
            postSubmitCorrect(null, correctScore)
        } else {
            val stuId = mStuHomeworkBean?.studentId ?: 0
            // The strokes are written to a local file keyed by workId and student id, uploaded,
            // and the resulting URL is passed on.
            val filePath = DocFilePathHelper.getTeaCorrectStrokesFilePath(workId, stuId)
            FileUtil.writeFile(filePath, stuStrokes)
            mIsUploadingStrokes = true
            uploadCorrectStrokes(filePath) {
                mIsUploadingStrokes = false
                postSubmitCorrect(it, correctScore)
            }
        }
    }

    private fun postSubmitCorrect(correctStuStrokes: String?, correctScore: Float?) {
        // remove may have cleared the answer while the upload ran, and in that case nothing is
        // submitted.
        mStuHomeworkBean ?: return
        mSubmitCorrectObserver?.invoke(mStuHomeworkBean!!, correctStuStrokes, correctScore) {
            // Once the host confirms, the channel is notified with false plus the result, drawing
            // is disabled, and the next answer is fetched with scoring kept on only if the score
            // layout is still visible.
            DocChannelHelper.stuSendNotifyHelpCorrectMsg(workId, mStuHomeworkBean?.studentId, false, correctStuStrokes, correctScore)
            resetClear()
            mTeaHandWritingView.setCanDraw(false)
            setBtnUpdateEnable()
            startLoopSingleStuHomework(mCorrectScoreLayout.visibility == View.VISIBLE)
        }
    }

    /**
     * This does not disable drawing or notify the host; its callers do that themselves.
     */
    private fun resetClear() {
        mStuHomeworkBean = null
        mTeaHandWritingView.clear()
        mStuHandWritingView.clear()
        mCorrectScoreLayout.clearCorrectScore()

    }

    /**
     * 上传教师笔迹
     */
    private fun uploadCorrectStrokes(localFilePath: String, function: (url: String) -> Unit) {
        UploadFileManager.singleUpload(localFilePath, object : UploadFileManager.UploadFileResultObserver() {
            override fun onSingleSuccessCallBack(onlineFileUrl: String) {
                function.invoke(onlineFileUrl)
            }

            override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
                // The flag is cleared here so the user can press send again; on success the
                // caller's callback clears it instead.
                mIsUploadingStrokes = false
                ToastUtils.showShort("笔迹上传失败")
            }
        }, false)
    }

    companion object {
        private const val TAG = "DocStuCorrectLayout"
    }
}
