/*
 * A student-side screen for correcting a cloud-bean answer, built on StuCloudBeanActivity. When
 * the PDF finishes rendering, it asks the presenter to fetch and lock the answer to correct. When
 * the student strokes arrive, it turns on the teacher-colour pen layer and the send button.
 * Sending posts the drawn strokes and the typed score to the presenter. Teacher messages that
 * switch scoring on or off show or hide the score panel, but only for this screen's cloud bean id.
 */
package com.xh.pdf.cloudbean.ui

import android.text.TextUtils
import android.view.View
import com.example.ppt_module.R
import com.xh.comm.bean.channel.ScoreSwitchMsgBean
import com.xh.common.util.OneDrawableUnits
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.pdf.cloudbean.presenter.StuPdfCloudBeanPresenter
import com.xh.ws.socketrelation.bean.SocketMessage
import com.pelnotor.xh_handwriting.HandWritingView

class StuCorrectCloudBeanActivity : StuCloudBeanActivity() {

    override fun setStuCorrectVisibility(visible: Boolean) {
        // Ignores the flag: the correct button stays hidden on this screen.
        btnStuCorrect.visibility = View.GONE
    }

    override fun teaWritingViewCanDraw() {
        // Pen tools drive the teacher layer here, with the colour list hidden and a fixed red
        // default pen.
        stuWritingToolView.setHandWritingView(teaWritingView as HandWritingView)
        stuWritingToolView.setColorSelectListVisibility(false)
        stuWritingToolView.setDefaultPenColor(InitialPenColor.COLOR_ED2424)
    }

    override fun onRender() {
        isOpening = false
        handWritingView.setStrokesScaleOffset(mScaleSize)
        handWritingScratchView.setStrokesScaleOffset(mScaleSize)
        // The position offset maps to a zero-based page index, so one is added before the
        // presenter is told the page and loads its note.
        curPage = pdfView.getPageAtPositionOffset(pageOffset) + 1
        presenter.setPageNum(curPage)
        presenter.loadNote(curPage)
        pdfView.setPositionOffset(pageOffset)
        isPdfLoadComplete = true
        // The slide-up hint shows only when the student view is not scrolled (offset 0) and the
        // PDF is taller than the screen.
        if (stuWritingView.getOffsetY() == 0) {
            if ((presenter as StuPdfCloudBeanPresenter).getPDFHeight() > getHeight()) {
                ivSlideUpToViewAll.visibility = View.VISIBLE
            }
        }
        showExpanseView()
        // The id comes from the launching intent under CLOUDB_EAN_ID and may be null if the extra
        // is absent.
        val cloudBeanId = intent?.getStringExtra(CLOUDB_EAN_ID);
        (presenter as StuPdfCloudBeanPresenter).getAndLockCorrectStuAnswer(cloudBeanId);
    }

    override fun setToolbarTip(text: String?) {
        super.setToolbarTip(text)
    }

    override fun initCloudBeanHandWritingView() {
        super.initCloudBeanHandWritingView()

        llStuToolbar?.visibility = View.GONE
        stuCorrectScoreLayout?.visibility = View.VISIBLE
        mBtnExitCorrect?.visibility = View.VISIBLE
        // The send button stays hidden until setStudentHandWritingStrokes delivers the answer to
        // correct.
        btnSendStuCorrect?.visibility = View.GONE

        btnSendStuCorrect?.setOnClickListener(View.OnClickListener {
            val text = stuCorrectScoreLayout?.mTvScore?.text?.toString()
            // An empty or null score text is sent as -1; otherwise the text is parsed, so "8.5"
            // becomes 8.5f.
            val  score : Float = if (TextUtils.isEmpty(text) || text == null){
                -1f
            }else{
                text.toFloat()
            }
            (presenter as StuPdfCloudBeanPresenter).requestTeaCorrect(teaWritingView.strokes,score)
        })
        backImageView.setBackground(
            OneDrawableUnits.getInstance().createDrawable(R.drawable.comm_blackback_icon)
        );


    }

    /**
     * Left empty so the parent's pen-tool toggling has no effect on this screen.
     */
    override fun setPenToolsVisible(visible : Boolean){

    }

    // The answer card stays with the homework screen below: this screen neither asks for it nor
    // registers it under its own hashCode, whose destroy would release the homework's card.
    override fun initAnswerCardState() {
    }

    override fun setStudentHandWritingStrokes(strokes: String?) {
        super<StuCloudBeanActivity>.setStudentHandWritingStrokes(strokes)
        // Correcting is possible only once the student's strokes are loaded, so the send button,
        // teacher drawing and tool view are enabled here.
        btnSendStuCorrect?.visibility = View.VISIBLE
        teaWritingView.setCanDraw(true)
        stuWritingToolView.setVisibility(View.VISIBLE)
    }

    override fun setBackImageViewRes() {
        backImageView.background = OneDrawableUnits.getInstance().createDrawable(R.drawable.ic_back_gray)
    }

    private fun updateCorrectStrokeEnable(enable: Boolean) {
        btnSendStuCorrect?.isEnabled = enable
    }


    override fun onMsgEvent(action: String?, obj: Any?) {
        if ("action_tea_send_score_switch_msg" == action) {
            // Only the fourth and fifth fields of the bean are used: the exam id and the scoring
            // switch.
            val (_, _, _, examId, isSwitch) = obj as ScoreSwitchMsgBean
            if (TextUtils.equals((presenter as StuPdfCloudBeanPresenter).cloudBeanId, examId)) {
                showOrHideStuCorrectScoreLayout(isSwitch)
            }
        }
    }

    override fun showOrHideStuCorrectScoreLayout(enabledScoring: Boolean) {
        super.showOrHideStuCorrectScoreLayout(enabledScoring)
        stuCorrectScoreLayout.visibility =  if (enabledScoring) View.VISIBLE else View.GONE
        if (!enabledScoring) {
            // Turning scoring off also clears any score shown and brings back the score button.
            stuCorrectScoreLayout.toggleTextScore(null)
        }
    }

    override fun onHandlerListener(socketMessage: SocketMessage?): Boolean {
        // Returns false for every socket message without handling it.
        return false
    }
    companion object{
        const val  CLOUDB_EAN_ID = "cloudBeanId"
    }
}
