/*
 * Student-side PDF viewer that puts a student note layer over the shared handwriting layer and
 * lets the student switch between three note views. In each view the two layers have their own
 * visibility and drawing rules. Student strokes are saved 2000 ms after the stylus lifts, and
 * notes are saved again when switching views, on stop and on destroy. The scroll offset is stored
 * per taskId in the disk cache: restorePageOffset reads it, and refreshOffset, called from
 * onRender, applies it and loads that page's notes. Zoom and scroll callbacks keep the student and
 * answer-card layers aligned with the PDF, and page changes save and load notes per page.
 */
package com.xh.pdf.ui.impl.stu

import android.content.res.Configuration
import android.graphics.PointF
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.example.ppt_module.R
import com.github.barteksc.pdfviewer.PDFView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.arouter.OnQuickChoiceEventHelper
import com.xh.business_module.askanswer.StuClassRecordHelper
import com.xh.business_module.cache.DiskLruCacheHelper
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.customview.UnSynHeadBar
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.division_class.PrePareToolAction
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.comm.utils.KeyboardUtils
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.pdf.manager.PdfBridgeManager
import com.xh.pdf.manager.PdfHandWritingOnePageHelper
import com.xh.pdf.manager.IStudyingManger
import com.xh.pdf.manager.StuStudyingManager
import com.xh.pdf.ui.impl.base.BasePdfActivity
import com.xh.pdf.weiget.PdfHandWritingView
import com.xh.pdf.weiget.SwitchNoteMenuPopup
import com.xh.stu.manager.CheckTaskMaterialManager
import com.pelnotor.xh_handwriting.HandWritingView

import frame.utils.ViewUtil

/**
 * @Describe pdf-学生
 */
open class StuPdfActivity : BasePdfActivity(), PdfBridgeManager.IAnswerSheetObserver {

    //答题卡绘制图层
    private var answerCardHandWritingView: PdfHandWritingView? = null

    //答题卡容器
    protected var answerFrameLayout: FrameLayout? = null

    //答题卡状态
    var answerCardState: UnSynHeadBar.AnswerCardState? = null

    //答题卡Id
    protected var answerCardId: String? = null

    //学习中状态管理
    var stuStudyingManager: IStudyingManger? = null

    /**
     * Written only by onConfigurationChanged: true whenever the new orientation is anything other
     * than landscape.
     */
    var oriError = false

    //是否不能后退
    private var canNotBack = false

    //书写助手
    protected var writingHelper: PdfHandWritingOnePageHelper? = null

    var clStudyNote: ConstraintLayout? = null //学习笔记-完整布局
    private var tvStudyNote: TextView? = null //学习笔记-标记

    //上次对齐位置
    private var pageOffset = 0f

    //是否pdf加载完成
    private var isPdfLoadComplete = false
    /**
     * One-based page whose notes are loaded. refreshOffset adds 1 to the PDF view's page index,
     * and onPageChange updates it once loading is complete.
     */
    private var curPage = 1


    //笔记类型
    companion object {
        private const val TAG = "StuPdfActivity"

        /**
         * Index 0 is "my notes", 1 is "teacher notes" and 2 is "all notes". switchNote matches
         * these exact literals, so the entries must stay identical to its branches.
         */
        val mNoteTypeList = mutableListOf("我的笔记", "老师笔记", "所有笔记")
    }
    /**
     * Empty until showStudyRecord picks a mode. While empty, switchNote changes nothing, and
     * onPageChange treats it as "not my notes".
     */
    internal var mCurrNoteString = ""

    /**
     * Built in initView and passed with !! when the note helper is created, so initView must run
     * before any student-note view is shown.
     */
    protected var stuNoteId: String? = null
    protected var stuHandWritingView: PdfHandWritingView? = null
    private var studentNotes: String? = null

    override fun initView() {
        super.initView()
        // For example, taskId "T1" and studentId "S9" give the note id "T1_S9".
        stuNoteId = "${taskId}_${StudentClassRoomConfig.getInstance().studentId}"
        // 观察答题卡事件(认领状态)
        PdfBridgeManager.getInstance().addAnswerSheetObserver(this)
        // Opened from a paper answer: the store entry in the head bar is skipped.
        if (!fromPaperAnswer()) {
            unSynHeadBar.initStoreView(taskId, taskType, sourceId, taskName)
        }

        // Sync pages keep default batch loading. Other pages scale a base batch of 400 by CPU
        // frequency relative to 1190400.
        if (!isSynPage()) {
            handWritingView.enableBatchLoad(true);
            var maxCpuFreq : Long
            try {
                maxCpuFreq = Utils.getMaxCpuFreq().toLong()
            } catch (e : Exception) {
                e.printStackTrace();
                // 获取不到频率时使用默认值
                maxCpuFreq = 1190400;
            }
            Log.d("ggg", "getMaxCpuFreq: $maxCpuFreq")
            // Worked example: a frequency of 2380800 gives 400 * 2 = 800, and 595200 gives 200.
            // When the lookup throws, the fallback keeps it at 400. The result is truncated by
            // toInt.
            handWritingView.setBatchSize((400 * (maxCpuFreq * 1f / 1190400)).toInt())
        }
        // A clear only reaches the student note once the helper exists, which happens on the first
        // showStuHandWritingView. The emptied note is then saved through the same debounce as a
        // stylus lift.
        handWritingTools.registerClearStrokesObserver {
            if (writingHelper != null) {
                HLog.i("chf", "清空笔记")
                writingHelper!!.clear()
                prepareSaveNote()
            }
        }
    }


    protected fun fromPaperAnswer(): Boolean {
        val bundle = intent.getBundleExtra("bundle")
        // A missing bundle gives null, which is not equal to 2, and a missing key reads as 0, so
        // both count as not opened from a paper answer.
        return bundle?.getInt("openFrom", 0) == 2
    }

    /**
     * Sets the scroll core's inTouch flag before children see the event. DOWN sets it, UP or
     * CANCEL clears it, and every other action leaves it unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            handWritingView.scrollCoreView.inTouch = true
        } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            handWritingView.scrollCoreView.inTouch = false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the activity, so the
     * delayed save runs on that thread.
     */
    private val handler = Handler()

    /**
     * Does nothing if the note helper has not been created yet.
     */
    private val saveStuNote = Runnable { if (writingHelper != null) writingHelper!!.saveNote() }

    /**
     * Debounces saving: each call cancels the pending save and schedules a new one. Lifts at 0 s
     * and 1.5 s give a single save at 3.5 s.
     */
    private fun prepareSaveNote() {
        handler.removeCallbacks(saveStuNote)
        handler.postDelayed(saveStuNote, 2000)
    }

    /**
     * 初始化学习笔记
     */
    private fun initStudyRecord() {
        // Sync pages get no note UI, so tvStudyNote stays null and onPageChange skips its
        // note-mode handling.
        if (isSynPage()) {
            return
        }
        if (isPreview) {
            unSynHeadBar?.getStoreView()?.visibility = View.GONE
        }
        // Always called with false here, so the study-record entry is inflated but hidden.
        showStudyRecord(false)
    }

    private fun showStudyRecord(hasPermission: Boolean) {
        // Inflating with a root attaches the layout to llLeftContainer and returns that container,
        // so the lookups below search the whole container.
        val headView = LayoutInflater.from(this).inflate(R.layout.layout_study_record, unSynHeadBar.llLeftContainer)
        clStudyNote = headView.findViewById(R.id.clStudyNote)
        tvStudyNote = headView.findViewById(R.id.tvStudyNote)
        val tvStudyRecord = headView.findViewById<TextView>(R.id.tvStudyRecord)
        //点击学习记录
        tvStudyRecord.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showSwitchNoteMenuPopup(tvStudyRecord)
            }
        })
        if (!hasPermission) {
            tvStudyRecord.visibility = View.GONE
        }
        // Only reacts when pointer 0 is a stylus. In teacher-notes mode every stylus event,
        // including moves, shows the hint. Otherwise DOWN cancels a pending save so nothing is
        // saved mid-stroke, and UP reschedules it. Returning false leaves normal touch handling
        // intact.
        handWritingView.setOnTouchListener { _, event ->
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                //老师笔记状态下提示切换，其余状态抬笔后延迟保存笔记
                if (mCurrNoteString == mNoteTypeList[1]) {
                    ToastUtils.showShort("点击上方“老师笔记”切换后可书写")
                } else if (event.action == MotionEvent.ACTION_UP) {
                    prepareSaveNote()
                    LLog.v("chf", "准备保存笔记")
                } else if (event.action == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(saveStuNote)
                    LLog.v("chf", "移除保存笔记")
                }
            }
            false
        }
        val parent = generateFindViewById<RelativeLayout>(R.id.rl_handWritingView)
        // A pivot at the top-left makes onScale grow the layer from the same origin that the
        // scroll offsets in pdfPageScroll are measured from.
        stuHandWritingView = PdfHandWritingView(this).apply {
            pivotX = 0f
            pivotY = 0f
            setStrokesScaleOffset(mScaleSize)
        }
        // 将书写的view加入第二个位置
        parent.addView(stuHandWritingView, 1, ViewGroup.LayoutParams(-1, -1))

        clStudyNote?.visibility = View.VISIBLE

        //切换逻辑状态
        mCurrNoteString = if (UpClassStateHelper.isUpClass() || !UpClassStateHelper.isEndUpClass()) mNoteTypeList[0] else mNoteTypeList[1]
        switchNote()

        tvStudyNote?.let {
            it.setOnClickListener { v ->
                showSwitchNoteMenuPopup(it)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }

        // Runs after switchNote, so preview mode overrides whatever the chosen mode made visible
        // or drawable.
        if (isPreview) {
            tvStudyNote?.visibility = View.GONE
            handWritingView?.canDraw = false
            handWritingScratchView?.canDraw = false
            handWritingScratchView?.visibility = View.GONE
            unSynHeadBar?.handWritingTool?.visibility = View.GONE
            unSynHeadBar?.getDraftView()?.visibility = View.GONE
            unSynHeadBar?.getStoreView()?.visibility = View.GONE
        }
    }

    private fun showSwitchNoteMenuPopup(v: View) {
        val menuPopup = SwitchNoteMenuPopup(this, v)
        menuPopup.mSelectString = mCurrNoteString
        // The popup receives its own copy of the three labels. Each selected position indexes
        // mNoteTypeList, so both lists must stay in the same order.
        val menuCommon = menuPopup.initLayout(R.dimen.dp_166, R.dimen.dp_156, R.color.color_1A000000).setData(mutableListOf("我的笔记", "老师笔记", "所有笔记"))
        //切换笔记
        menuPopup.mOnItemSelected = { _, position ->
            mCurrNoteString = mNoteTypeList[position]
            switchNote()
            menuPopup.dismiss()
        }
        menuCommon.setBackground(R.color.color_FFFFFF).show(mPoint)
    }

    /**
     * True until teacher notes are first shown. That first time starts the recovery service, and
     * later views load curPage straight from the presenter.
     */
    private var checkTeaNewNote = true
    fun switchNote() {
        HLog.d(TAG, "switchNote: mCurrNoteString=$mCurrNoteString")
        tvStudyNote?.setText(mCurrNoteString)
        // The shared handwriting layer is never drawable here and the student layer always is. In
        // teacher mode the student layer is only hidden, and onPageChange later disables it. Modes
        // differ in which layers and tools are visible, and an unknown mode changes nothing.
        when (mCurrNoteString) {
            "老师笔记" -> {
                handWritingView.canDraw = false
                stuHandWritingView?.canDraw = true

                handWritingView.visibility = View.VISIBLE
                stuHandWritingView?.visibility = View.INVISIBLE

                unSynHeadBar.handWritingTool?.visibility = View.GONE
                unSynHeadBar.getDraftView()?.visibility = View.VISIBLE

                // 展示老师的笔记
                showTeaHandWritingView()

            }
            "我的笔记" -> {
                handWritingView.canDraw = false
                stuHandWritingView?.canDraw = true

                handWritingView.visibility = View.INVISIBLE
                stuHandWritingView?.visibility = View.VISIBLE

                unSynHeadBar.handWritingTool?.visibility = View.VISIBLE
                unSynHeadBar.handWritingTool?.setScratchPaperBtnVisibility(false)
                unSynHeadBar.getDraftView()?.visibility = View.GONE
                unSynHeadBar.getDraftView()?.isSelected = false
                handWritingScratchView.visibility = View.GONE

                showStuHandWritingView()
            }
            "所有笔记" -> {
                handWritingView.canDraw = false
                stuHandWritingView?.canDraw = true

                handWritingView.visibility = View.VISIBLE
                stuHandWritingView?.visibility = View.VISIBLE

                unSynHeadBar.handWritingTool?.visibility = View.VISIBLE
                unSynHeadBar.handWritingTool?.setScratchPaperBtnVisibility(false)
                unSynHeadBar.getDraftView()?.visibility = View.VISIBLE

                showStuHandWritingView()
                showTeaHandWritingView()
            }
            else -> {

            }
        }
    }


    private fun showTeaHandWritingView() {
        // Pending student strokes are saved before the shared layer is cleared and reloaded, so no
        // student input is lost during the switch.
        writingHelper?.saveNote()
        handWritingView.clear()
        if (checkTeaNewNote) {
            // 展示老师的笔记
            StartServiceHelper.getInstance().startRecoverNoteCacheService(taskId)
            checkTeaNewNote = false
        } else {
            // After the first load, onMsgEvent's recover_note_cache_success handler reloads
            // through the same setPageNum and loadNote pair unless isAutoSyn.
            presenter.setPageNum(curPage)
            presenter.loadNote(curPage)
        }
    }

    private fun showStuHandWritingView() {
        writingHelper?.saveNote()
        stuHandWritingView?.clear()

        // Rebinds the tool bar to the student layer on every switch. onBindHandWritingToolView and
        // addAnswerCardHandWritingView can point it elsewhere.
        handWritingTools.setHandWritingView(stuHandWritingView)
        // The helper is created once and then reused. The PDF view cast and the stuNoteId !! both
        // assume the render and initView steps have already run.
        if (writingHelper == null) {
            val pdfView = pdfView as PDFView
            writingHelper = PdfHandWritingOnePageHelper(pdfView, stuHandWritingView, handWritingTools)
            writingHelper!!.addMsgListener()
            writingHelper?.setNoteId(stuNoteId!!)
        }
        // If the check for a newer note fails to download, the whole activity closes.
        writingHelper?.checkNewNote(object : PdfHandWritingOnePageHelper.DownloadListener() {
            override fun onDownloadFailed(msg: String) {
                finish()
            }
        })
    }

    /**
     * In "my notes" mode only the student layer is told that scrolling stopped. Otherwise the
     * scratch or shared layer is told, depending on the presenter, and the student layer is told
     * as well.
     */
    override fun onPdfScrollEnd() {
        super.onPdfScrollEnd()
        if (mCurrNoteString == mNoteTypeList[0]) {
            stuHandWritingView?.onScrollStop()
        } else {
            if (presenter.isScratchNotIsOriginalDocument()) {
                handWritingScratchView.onScrollStop()
            } else {
                handWritingView.onScrollStop()
            }
            stuHandWritingView?.onScrollStop()
        }
    }

    override fun baseClick(view: View) {
        when (view.id) {
            R.id.ivClose -> {
                //同步课堂中不允许关闭
                if (StudentClassRoomConfig.getInstance().isStuSyncStatus) {
                    return
                }
                finish()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        HLog.i("chf", newConfig.toString())
        oriError = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
    }

    override fun isCommenting(): Boolean {
        return false
    }

    override fun onSizeChange(before: Boolean) {

    }

    /**
     * 初始化微课录制功能
     */
    protected fun initMicroRecord() {
        // Preview mode never records. A deleted recording stops after init, before the local path
        // and views are bound.
        if (isPreview) {
            return
        }
        val microRecordInterface = PdfBridgeManager.getInstance().microRecordInterface
        val contentView = contentView as ViewGroup
        microRecordInterface.initMicroRecord(taskDetailId, false, contentView, false)
        if (microRecordInterface.isDeleted) {
            return
        }
        val bundle = intent.getBundleExtra("bundle")
        microRecordInterface.setResourceLocalPath(bundle?.getString("url"))
        microRecordInterface.bindViews(handWritingView, pdfView)
        presenter.setMicroRecordCourseManager(microRecordInterface)
    }

    //添加答题卡绘制图层
    protected fun addAnswerCardHandWritingView(show: Boolean) {
        // Hiding detaches the layer and drops the reference.
        if (!show) {
            answerCardHandWritingView ?.let {
                ViewUtil.removeFromParent(it)
                unSynHeadBar.handWritingTool?.visibility = View.GONE
            }
            answerCardHandWritingView = null
            return
        }
        // Calls with show=true while a layer exists keep that layer, so the tool bar is bound to
        // it only once.
        if (answerCardHandWritingView != null){
            return
        }
        var answerCardHandWritingContainer = findViewById<ViewGroup>(R.id.fl_cover_container)
        answerCardHandWritingView = PdfHandWritingView(this).apply {
            pivotX = 0f
            pivotY = 0f
        }
        unSynHeadBar.handWritingTool?.let {
            // 答题卡上不需要显示草稿纸
            it.setScratchPaperBtnVisibility(false)
            it.visibility = View.VISIBLE
            it.setHandWritingView(answerCardHandWritingView)
        }
        // Added at the HIGH level of fl_cover_container, with no scale offset, unlike the student
        // layer.
        ViewUtil.addView(answerCardHandWritingContainer, answerCardHandWritingView!!, ViewUtil.ViewLevel.HIGH)
    }

    /**
     * Each call creates a new full-size frame and attaches it to the content view.
     * handlingRoleBusiness keeps the result in answerFrameLayout.
     */
    protected fun getAnswerCardGroup(): FrameLayout {
        //动态帧布局容器
        val answerFrameLayout = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
        }
        ViewUtil.addView(contentView as ViewGroup, answerFrameLayout, ViewUtil.ViewLevel.HIGH)
        return answerFrameLayout
    }

    /**
     * The offset must be restored here, before onRender's refreshOffset applies it. Otherwise
     * pageOffset stays 0 and the PDF opens at the top.
     */
    override fun handlingRoleBusiness() {
        answerFrameLayout = getAnswerCardGroup()
        if (!isSynPage()) {
            synHeadBar.removeListener()
            setTitleLayoutVisible(View.VISIBLE)
            StuClassRecordHelper.instance.doInitTaskId(taskId)
        }
        //草稿纸
        unSynHeadBar.getDraftView()?.setOnClickListener {
            setScratchPaperBtnChecked()
            presenter.stuShowDraft()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        CheckTaskMaterialManager.checkMaterial(taskId)

        handWritingTools.visibility = View.GONE
        statusBar.visibility = View.INVISIBLE
        // Both base layers start non-drawable. Drawing is later enabled only on the student layer
        // by switchNote and onPageChange.
        handWritingView.canDraw = false
        handWritingScratchView.canDraw = false
        presenter.stuToolBarInit()
        if (!StudentClassRoomConfig.getInstance().isPaperAnswerViewMode) {
            PrePareToolManager.prepareSynStatus(taskId, false)
        }
        if (StudentClassRoomConfig.getInstance().isStuSyncStatus) {
            // 同步状态下保持屏幕常亮
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        syncOper()
        restorePageOffset()
        initAnswerCardState()
        val stuClassRoomConfig = StudentClassRoomConfig.getInstance();
        // 上课中的正式一对一或自动课不能退出
        canNotBack = UpClassStateHelper.isUpClass() && (stuClassRoomConfig.isFormalToOne || stuClassRoomConfig.isAutoClass)
        // When canNotBack is true the close button is hidden, onBackPressed is ignored and a
        // feedback message is sent once.
        unSynHeadBar.closeView?.visibility = if (canNotBack) View.GONE else View.VISIBLE
        if(canNotBack) {
            ContextMessage.sendMsg("action_socket_student_syn_feedback_to_teacher", null);
        }
    }

    /**
     * 初始化答题卡状态
     */
    protected open fun initAnswerCardState() {
    }


    /**
     * 恢复上次对齐位置
     */
    protected fun restorePageOffset() {
        // Reads the string stored under taskId by onMyDestroy. Empty or non-numeric values keep
        // the previous offset, which starts at 0f.
        if (!isSynPage()) {
            val pageOffsetStr: String? = DiskLruCacheHelper.getInstance().getAsString(taskId)
            HLog.i("chf", "pageOffset $pageOffsetStr")
            if (!TextUtils.isEmpty(pageOffsetStr)) {
                try {
                    pageOffset = pageOffsetStr!!.toFloat()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * 是否是同步页面
     */
    protected open fun isSynPage(): Boolean {
        return false
    }

    /**
     * 同步课堂操作，教师语音，聚光灯，黑板
     */
    open fun syncOper() {

    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when (action) {
            "recover_current_page_handwriting" -> {
                // 恢复老师当前页笔记
                presenter.recoverNoteCache(obj)
            }
            "recover_note_cache_success" -> {
                // Reloads the current page's notes after recovery finishes, skipped while
                // isAutoSyn is true.
                if (!isAutoSyn) {
                    presenter.setPageNum(curPage)
                    presenter.loadNote(curPage)
                }
            }
            "ACTION_SHOW_STU_ANSWER_CARD" -> {

            }
            "prepare_tool_class_syn" -> {
                // obj must be a PrePareToolTaskModule, otherwise the cast throws
                // ClassCastException.
                PrePareToolManager.classSynFinish(this as BaseActivity<*, *>,
                        obj as PrePareToolAction.PrePareToolTaskModule, taskId)
            }
            "action_new_syn_task" -> {
                // Closes only when the new sync task carries this activity's own taskId.
                if (taskId == obj) {
                    finish()
                }
            }
            else -> {

            }
        }
    }

    override fun addPdfScrollLockView() {
    }

    override fun removePdfScrollLockView() {
    }

    override fun isTeacher(): Boolean {
        return false
    }

    /**
     * Once the note UI exists, drawing is re-applied: student strokes are allowed except in
     * teacher mode or preview. In "my notes" mode it returns early, so curPage stays fixed and no
     * shared-layer notes are reloaded.
     */
    override fun onPageChange(page: Int) {
        if (tvStudyNote != null) {
            handWritingView?.canDraw = false
            stuHandWritingView?.canDraw = (mCurrNoteString != mNoteTypeList[1]) && !isPreview
            if (mCurrNoteString == mNoteTypeList[0]) {
                return
            }
        }

        // Worked example: with curPage 3 and page 4 it saves page 3, loads page 4 and sets curPage
        // to 4. Sync pages only update the page number.
        if (page != curPage && isPdfLoadComplete) {
            presenter.setPageNum(page)
            if (!isSynPage()) {
                // 保存上页的笔记
                presenter.saveCurPages(curPage)
                // 加载这页的笔记
                presenter.loadNote(page)
            }
            curPage = page
            stuHandWritingView?.onScrollStop()
        }
    }

    /**
     * isPdfLoadComplete is set only after refreshOffset, so onPageChange ignores page changes
     * until the restored position has been applied.
     */
    override fun onRender() {
        // 初始化学习笔记
        initStudyRecord()
        if (!isSynPage()) {
            showExpanseView()
        }
        if (isSynPage()) return
        refreshOffset()
        isPdfLoadComplete = true
        if (!StudentClassRoomConfig.getInstance().isStuSyncStatus) {
            initMicroRecord()
        }
    }

    /**
     * 恢复上次对齐位置并加载当前页笔记
     */
    protected fun refreshOffset() {
        // Converts the stored offset to a page index and adds 1. For example, an offset landing on
        // index 2 gives curPage 3, whose notes load before the view scrolls there.
        curPage = pdfView.getPageAtPositionOffset(pageOffset) + 1
        presenter.setPageNum(curPage)
        presenter.loadNote(curPage)
        pdfView.setPositionOffset(pageOffset)
    }


    override fun onMyDestroy() {
        super.onMyDestroy()
        // Drops any pending debounced save before the explicit upload, so nothing runs on the
        // handler after destroy.
        handler.removeCallbacksAndMessages(null)
        if (!isPreview) {
           writingHelper?.uploadNote(false)
        }
        writingHelper?.removeMsgListener();
        PdfBridgeManager.getInstance().removeAnswerSheetObserver(this)

        presenter.onPresenterDestory()
        // 记录对齐位置
        if (!isSynPage()) {
            // Stored as a string under taskId, which is the format restorePageOffset parses back
            // with toFloat.
            val offset = scrollOffset.toString() + ""
            HLog.i("chf", "set pageOffset $offset")
            DiskLruCacheHelper.getInstance().put(taskId, offset)
        }
    }

    override fun onResume() {
        super.onResume()
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticStuShow(this, 14, taskId)
    }

    override fun onPause() {
        super.onPause()
        OnQuickChoiceEventHelper.getInstance().doClearStatistic()

    }

    override fun pdfZoom(zoom: Float, scale: Float, pivot: PointF) {
        super.pdfZoom(zoom, scale, pivot)
        // The cover block view, the answer-card layer and the student layer receive the same
        // scale, which keeps them sized with the PDF.
        presenter.zoomCoverBlockView(scale)
        answerCardHandWritingView?.onScale(scale)
        stuHandWritingView?.onScale(scale)
    }

    override fun pdfPageScroll(page: Int, scale: Float, positionOffset: Float) {
        super.pdfPageScroll(page, scale, positionOffset)
        // Cover blocks get offsets as fractions of the container size, so 300 px on a 1200 px wide
        // container gives 0.25.
        val xRatio = pdfView.currentXOffset / rlContainer.width
        val yRatio = pdfView.currentYOffset / rlContainer.height
        presenter.scrollCoverBlockView(scale, xRatio, yRatio)
        // Offsets are divided by scale so the layers scroll in unscaled units. -300 at scale 1.5
        // gives -200, truncated toward zero by toInt.
        answerCardHandWritingView?.scroll((pdfView.currentXOffset / scale).toInt(), (pdfView.currentYOffset / scale).toInt())
        stuHandWritingView?.scroll((pdfView.currentXOffset / scale).toInt(), (pdfView.currentYOffset / scale).toInt())

    }

    override fun onBindHandWritingToolView(handWritingView: HandWritingView) {
        // The false argument is passed straight to setHandWritingView. The student layer is
        // rebound by showStuHandWritingView.
        handWritingTools.setHandWritingView(handWritingView, false)
    }

    override fun onUnBindHandWritingToolView(handWritingView: HandWritingView) {
        handWritingTools.removeHandWritingView(handWritingView)
    }

    override fun onStop() {
        super.onStop()
        HLog.d(TAG, "onStop: answerCardId:$answerCardId")
        // Saves student strokes whenever the activity stops, regardless of the debounce.
        writingHelper?.saveNote()
        // The keyboard is hidden only when an answer card id is set.
        if (!TextUtils.isEmpty(answerCardId)) {
            KeyboardUtils.hideSoftInput(answerFrameLayout)
        }
    }

    override fun onBackPressed() {
        if (!canNotBack) {
            super.onBackPressed()
        }
    }

}
