/*
 * Runs a screen for correcting one student answer at a time. initView passes the launch intent to
 * StudentCorrectPresenter and asks it for the next answer. The presenter then calls back
 * setCurrStuAnswerInfo, which builds a SingleCorrectPagerViewGroup sized to the answer container
 * and may show a score picker. A new stroke or a score choice enables the send button. Send hands
 * the pager's thumbnail, the chosen score and the correction strokes back to the presenter. Each
 * page load or page change rebinds the handwriting toolbar to the current pager's handwriting
 * views.
 */
package com.xh.simple.stu.ui.impl

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import com.xh.business_module.customview.DragFoldLayout2
import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.comm.weiget.CommonShapeButton
import com.xh.common.base.AppManager
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ViewHandler
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.simple.comm.manager.ILocalStokesObserver
import com.xh.simple.stu.presenter.impl.StudentCorrectPresenter
import com.xh.simple.stu.ui.IStudentCorrectView
import com.xh.simple.stu.weiget.OneButtonDialogFragmentManager
import com.xh.simple.tea.weiget.SimpleScoreViewGroup
import com.xh.simple.tea.weiget.SingleCorrectPagerViewGroup
import com.xh.simple.tea.weiget.SingleCorrectPagerViewGroup.VpPagerSelectedListener
import com.xh.simple.tea.weiget.StudentScorePreviewView
import com.xh.simple_module.R
import com.xh.xhcore.common.util.XHActivityUtil
import kotlin.jvm.JvmStatic

class StudentCorrectActivity : BaseActivity<IStudentCorrectView, StudentCorrectPresenter>(), IStudentCorrectView,
    View.OnClickListener, ILocalStokesObserver, VpPagerSelectedListener {

    private val TAG = "StudentCorrectActivity"

    //批改学生答案的页面
    private var mSingleCorrectPagerViewGroup: SingleCorrectPagerViewGroup? = null
    //最外层，手写工具条
    private var mHandWritingToolView: HandWritingToolView? = null
    //提交当前答案
    private var mCsbCorrectsSend: CommonShapeButton? = null
    //关闭当前界面
    private var mBtnCloseCorrect: ImageView? = null
    //标记当前答案
    private var mBtnMark: ImageView? = null
    //学生答案的容器
    private var mFlStuAnswerContent: FrameLayout? = null
    //手写预览打分的
    private var mHandwritingScore:StudentScorePreviewView? = null
    /**
     * Score picker. saveLocalReplyCacheAndSend reads its selected score with !!, so the layout
     * must contain it even when scoring is not shown.
     */
    private var mScoreViewGroup:SimpleScoreViewGroup? = null
    /**
     * Folding panel around the score picker. This screen changes its visibility only when score
     * permission is granted.
     */
    private var mDragFoldLayout: DragFoldLayout2? = null

    companion object {
        /**
         * Launches from AppManager's current activity, so callers need no Context. The five values
         * travel as extras, and initView passes the resulting intent to presenter.initIntent.
         */
        @JvmStatic
        fun startActivity(isOneKeyCorrect: Boolean, classroomId: String, desktopId: String, taskId: String,
                          taskType: Int) {
            val intent = Intent()
            intent.putExtra("is_one_key_correct", isOneKeyCorrect)
            intent.putExtra("classroomId", classroomId)
            intent.putExtra("desktopId", desktopId)
            intent.putExtra("taskId", taskId)
            intent.putExtra("taskType", taskType)
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(),
                StudentCorrectActivity::class.java, intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_student_correct_paper
    }

    /**
     * The order matters. The presenter reads the intent before it is asked for an answer, and
     * views are found before listeners are set. Send and mark start disabled: mark waits for
     * setRemarkSelect, and send waits for a stroke or a score click.
     */
    override fun initView() {
        presenter.initIntent(intent)
        findViews()
        setImageViewDrawable()
        setListener()
        setSendBtnEnable(false)
        mBtnMark?.isEnabled = false
        presenter.getNextStuAnswer()
    }

    private fun findViews(){
        mBtnCloseCorrect = findViewById(R.id.btn_close_student_correct_paper)
        mBtnMark = findViewById(R.id.btn_mark_student_correct_paper)
        mHandWritingToolView = findViewById(R.id.handwriting_tool_student_correct_paper)
        mCsbCorrectsSend = findViewById(R.id.csb_student_correct_papers_send)
        mFlStuAnswerContent = findViewById(R.id.fl_content_corrects_papers)
        mHandwritingScore = findViewById(R.id.cssv_handwriting_score_student_correct)
        mDragFoldLayout = findViewById<DragFoldLayout2>(R.id.drag_fold_layout).apply {
            this.setBackgroundResource(R.drawable.shape_score_min_background2)
        }
        mScoreViewGroup = findViewById(R.id.score_view_group)
        // Hides the pen colour list and fixes the default pen colour for correcting.
        mHandWritingToolView?.setColorSelectListVisibility(false)?.setDefaultPenColor(InitialPenColor.COLOR_ED2424)
    }

    private fun setImageViewDrawable(){
        mBtnCloseCorrect?.setImageDrawable(
            OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon)
        )
        mBtnMark?.setImageDrawable(
            OneDrawableUnits.getInstance().createDrawable(R.drawable.student_correct_paper_mark_selector)
        )
    }

    private fun setListener(){
        mCsbCorrectsSend?.setOnClickListener ( this )
        mBtnCloseCorrect?.setOnClickListener(this)
        mBtnMark?.setOnClickListener(this)
    }

    override fun initPresenter(): StudentCorrectPresenter? {
        return StudentCorrectPresenter()
    }

    override fun onClick(v: View) {
        // Drops rapid repeat taps on all three buttons.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        when(v.id){
            R.id.csb_student_correct_papers_send ->{
                // With no network, a send tap is ignored without any message.
                if(hasNoNetWorkStatus){
                    return
                }
                // Until the first answer group has been built, for example while waiting for
                // layout, send does nothing.
                if(mSingleCorrectPagerViewGroup == null){
                    return
                }
                saveLocalReplyCacheAndSend()
            }
            R.id.btn_close_student_correct_paper ->{
                finish()
            }
            R.id.btn_mark_student_correct_paper ->{
                presenter.changeAnswerRemark()
            }
        }
    }

    /**
     * Collects what the presenter needs to cache and send the reply: the thumbnail view, the
     * selected online score and the correction strokes.
     */
    private fun saveLocalReplyCacheAndSend(){
        mSingleCorrectPagerViewGroup?.run {
            presenter.updateLocalAnswerReply(
                this.getThumbnailView(),
                mScoreViewGroup!!.getSelectOnlineScore(),
                this.getStuCorrectStrokes()
            )
        }
    }

    /**
     * Called by the presenter for each answer. The pager is built with a fixed width and height,
     * so the container must be measured before the answer group is added.
     */
    override fun setCurrStuAnswerInfo(taskId: String, taskType: Int, scorePermission: Boolean,
                                      stuAnswersBean: SimpleStuAnswersBean
    ) {
        mFlStuAnswerContent?.run {
            if(this.width == 0 || this.height == 0){
                // 布局尚未完成测量，等待布局完成后再添加答案
                this.viewTreeObserver!!.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
                    // Global layout can fire many times. The listener stays registered until the
                    // container has a nonzero size, then removes itself so the answer is added
                    // only once.
                    override fun onGlobalLayout() {
                        mFlStuAnswerContent?.run {
                            if(this.width == 0 || this.height == 0){
                                return
                            }
                        }
                        mFlStuAnswerContent!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // A writeType of 0 is passed on as handwriting; any other value is not.
                        addStudentAnswerGroup(taskId, taskType, stuAnswersBean.writeType == 0, stuAnswersBean.stuId,
                            stuAnswersBean.answers2, mFlStuAnswerContent!!.width, mFlStuAnswerContent!!.height
                        )
                    }
                })
            }else{
                addStudentAnswerGroup(taskId, taskType, stuAnswersBean.writeType == 0, stuAnswersBean.stuId,
                    stuAnswersBean.answers2, mFlStuAnswerContent!!.width, mFlStuAnswerContent!!.height
                )
            }
        }
        HLog.d(TAG,"initStuAnswer: 显示打分吗=$scorePermission")
        // When scoring is allowed, the first score is preselected and the panel is shown. A later
        // score click enables send and shows that score in the preview.
        if(scorePermission){//显示打分
            mScoreViewGroup?.setScoreViewSelected(0, true)//默认选中第一个分数
            mDragFoldLayout?.visibility = View.VISIBLE
            mScoreViewGroup?.registerScoreClickObserver(object : SimpleScoreViewGroup.IScoreClickObserver{
                override fun onClickScore(isChange: Boolean, onlineScore: Int) {
                    setSendBtnEnable(true)
                    setFinalScoreView(onlineScore)
                }
            })
        }
        // Runs on every call, even right after a score is preselected. Send stays disabled until a
        // new score click or stroke change.
        setSendBtnEnable(false)
    }

    /**
     * Creates the pager and adds it to the container only the first time. Later answers reuse the
     * same pager through setStuAnswerContent.
     */
    private fun addStudentAnswerGroup(taskId: String, taskType: Int, isHandWriting: Boolean, stuId: Int,
                                      answerInfoBeans: List<SimpleAnswerInfoBean>, width: Int, height: Int) {
        if(mSingleCorrectPagerViewGroup == null){
            mSingleCorrectPagerViewGroup = SingleCorrectPagerViewGroup(this, taskId, taskType, isHandWriting,
                width, height, this, this)
            mSingleCorrectPagerViewGroup?.setStuAnswerContent(false, stuId, true, answerInfoBeans)
            mFlStuAnswerContent?.addView(mSingleCorrectPagerViewGroup)
        }else{
            mSingleCorrectPagerViewGroup?.setStuAnswerContent(false, stuId, true, answerInfoBeans)
        }
        // 分数默认不显示
        setFinalScoreView(-1)
    }

    /**
     * The preview is visible only for scores above zero. A score of 5 shows "5", while 0 or -1
     * hides the view even though the text is still set.
     */
    private fun setFinalScoreView(score:Int){
        mHandwritingScore!!.let {
            it.visibility = if(score > 0) View.VISIBLE else View.GONE
            it.setScoreText(score)
        }
    }

    private fun setSendBtnEnable(enable:Boolean){
        // isSelected is always the opposite of isEnabled, so a disabled send button is drawn in
        // its selected state.
        mCsbCorrectsSend!!.let { csbCorrectsSend ->
            csbCorrectsSend.isSelected = !enable
            csbCorrectsSend.isEnabled = enable
        }
    }

    //作业关闭弹窗
    override fun showCloseMsgDialog(contentMsgRes: Int) {
        // The dialog button closes the screen unless the tap is a quick repeat.
        OneButtonDialogFragmentManager.showDialog(contentMsgRes) {
            if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                return@showDialog
            }
            finish()
        }
    }

    //作业关闭弹窗
    override fun showCloseMsgDialog(contentMsg: String) {
        OneButtonDialogFragmentManager.showDialog(contentMsg) {
            if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                return@showDialog
            }
            finish()
        }
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }

    override fun showCorrectTimeoutDialog(msg: String) {
        // Here the dialog button loads the next answer instead of closing the screen.
        OneButtonDialogFragmentManager.showDialog(msg, R.string.get_next_answer) {
            if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                return@showDialog
            }
            presenter.getNextStuAnswer()
        }
    }

    /**
     * The presenter reports the mark state. This also enables the mark button that initView
     * disabled.
     */
    override fun setRemarkSelect(isTag: Boolean) {
        mBtnMark?.isSelected = isTag
        mBtnMark?.isEnabled = true
    }

    override fun onPageLoaded() {
        // Waits 100 ms on the main thread after a page loads before rebinding the toolbar.
        ViewHandler.runOnMainDelayed({
            resetHandWriting()
        }, 100)
    }

    override fun onPageSelected(position: Int) {
        resetHandWriting()
    }

    /**
     * Clears the toolbar UI and attaches it to the current pager's handwriting views. Any
     * exception, including one from a pager that has not been created yet, is caught and printed
     * instead of crashing.
     */
    private fun resetHandWriting(){
        try {
            mHandWritingToolView?.resetUI()
            mHandWritingToolView?.setHandWritingViews(mSingleCorrectPagerViewGroup!!.getHandWritingViewList())
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Any change to local strokes enables send, whether or not they were saved.
     */
    override fun onLocalStrokesChanged(isSave: Boolean) {
        setSendBtnEnable(true)
    }

    override fun onMsgEvent(action: String?, `object`: Any?) {
        // The base class handles the event first, then the presenter gets it.
        super.onMsgEvent(action, `object`)
        presenter.onMsgEvent(action, `object`)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the handwriting toolbar after the base teardown.
        mHandWritingToolView?.release()
    }
}
