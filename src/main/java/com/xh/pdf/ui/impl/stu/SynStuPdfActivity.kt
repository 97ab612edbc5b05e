/*
 * Runs the student side of a synchronized lesson over a PDF, on top of the shared document reader.
 * handlingRoleBusiness sets the global sync flags, swaps the title bar for the sync head bar, and
 * registers the recovery, hands-up and note-lock listeners. It also adds the student's own writing
 * overlay. Incoming messages go to onMsgEvent: studyingIntercept sees each one first for
 * self-study and comment mode, and the rest go to the presenter. Zoom and scroll callbacks keep
 * pdfScale current for the unlock helper. onRender opens the gate for note sync, and clear()
 * undoes the global state on destroy, guarded by isClear.
 */
package com.xh.pdf.ui.impl.stu

import android.graphics.PointF
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import com.xh.business_module.arouter.OnQuickChoiceEventHelper
import com.xh.business_module.askanswer.StuPlayerStatusHelper
import com.xh.business_module.askanswer.StuScreenNumHelper
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.business_module.helper.SynPermissionHelper
import com.xh.business_module.helper.SynRecoverHelper
import com.xh.business_module.leave.BarrageManager
import com.xh.business_module.leave.LeaveHandManager
import com.xh.business_module.livechat.manager.LiveManager
import com.xh.business_module.livechat.util.PlayMusicManager
import com.xh.business_module.resourcehelper.ResourceHelper
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper
import com.xh.comm.utils.ScreenshotViewUtil
import com.xh.commbean.CommentMsgBean
import com.xh.commbean.CoverBlockStatusBean
import com.xh.commbean.PdfScrollBean
import com.xh.commbean.PdfSyncBean
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.common.util.ViewHandler
import com.xh.communits.OnSyncStatusHelper
import com.xh.pdf.doc.document.ui.StuReadDocActivity
import com.xh.pdf.http.bean.res.StudyItem
import com.xh.pdf.http.bean.shared.StudyingStuBean
import com.xh.pdf.http.manager.StudyReqManager
import com.xh.pdf.manager.IStudyingManger
import com.xh.pdf.manager.PdfBridgeManager
import com.xh.pdf.manager.StuPdfModuleHelper
import com.xh.pdf.manager.StuStudyingManager
import com.xh.pdf.manager.StudyingStudentListManager
import com.xh.pdf.weiget.PdfHandWritingView
import com.xh.pdf.weiget.PdfListener
import com.xh.stu.manager.DialogFragmentManager
import com.xh.xhcore.common.base.XhBaseApplication

import frame.utils.ViewUtil

/**
 * 同步教学学生端
 */
open class SynStuPdfActivity : StuReadDocActivity() {

    /**
     * Created in handlingRoleBusiness; its registered callback asks the presenter for all data
     * again, and sync command 6 marks its recovery as complete.
     */
    private var recoverHelper: SynRecoverHelper? = null
    /**
     * Set once action_new_syn_task has already run onMyDestroy, so later onMyDestroy calls return
     * early and neither the parent teardown nor clear() runs a second time.
     */
    private var isClear: Boolean = false
    /**
     * Stays null until the lock listener reports an unlock. Until then, every scale, scroll, page,
     * upload and save call made through it is skipped by the safe call.
     */
    private var unLockHelper: StuPdfUnlockHelper? = null
    /**
     * True from a comment-start message until comment stop, and reset whenever self-study starts.
     * The studying-stop branch reads it to decide whether the assistant hears the ding.
     */
    private var isCommenting: Boolean = false

    /**
     * Nothing in this class assigns it. It is added to the container only for non-assistant roles
     * when it is non-null, and it is handed to the lock helper and the student studying manager.
     */
    var myHandWritingView: PdfHandWritingView? = null
    /**
     * Stays false until onRender, so sync command 7 notes that arrive before the document has
     * rendered are dropped.
     */
    protected var mRenderReady: Boolean = false

    /**
     * The global sync flags and the task id are set before the recovery helper is built. stuNoteId
     * is built before listenLockEvent, which needs it.
     */
    override fun handlingRoleBusiness() {
        super.handlingRoleBusiness()
        handWritingView.setMarkVisible(true, true, true, true)
        SynRecoverHelper.setSynTaskId(taskId)
        SynRecoverHelper.isPreEnterSync = false
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true)

        recoverHelper = SynRecoverHelper(taskType, taskId)
        // The callback asks the presenter for the full state again whenever the recovery helper
        // triggers it.
        recoverHelper?.register(this) {
            presenter.stuAskForAllData()
        }
        rlTitleLayout.visibility = View.GONE
        setTitleLayoutVisible(View.GONE)
        statusBar.visibility = View.INVISIBLE
        synHeadBar.visibility = View.VISIBLE
        synHeadBar.getHandWritingTool()?.visibility = View.GONE

        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(handsUpStatusListener)
        BarrageManager.getInstance().init()
        PrePareToolManager.prepareSynStatus(taskId, true)
        OnSyncStatusHelper.getInstance().doSyncStatus(true)

        // The note id joins the task and the student, e.g. task "t1" and student "s9" give
        // "t1_s9".
        stuNoteId = "${taskId}_${StudentClassRoomConfig.getInstance().studentId}"

        // Assistants cannot draw on the shared handwriting view. Other roles get their own overlay
        // placed at the high view level above the PDF.
        if (RoleJudgmentHelper.getInstance().isAssistant) {
            handWritingView.isEnabled = false
        } else if (myHandWritingView != null) {
            ViewUtil.addView(rlContainer, myHandWritingView, ViewUtil.ViewLevel.HIGH)
        }

        // While locked, the container intercepts touches. On unlock, touches pass through again,
        // the helper is kept for later use, and it is told the current position and scale.
        StuPdfUnlockHelper.listenLockEvent(
            stuNoteId,
            myHandWritingView,
            pdfView,
            synHeadBar,
            rlContainer,
            object : StuPdfUnlockHelper.Listener() {
                override fun onLock() {
                    rlContainer.isIntercept = true
                }

                override fun onUnLock(helper: StuPdfUnlockHelper) {
                    rlContainer.isIntercept = false
                    unLockHelper = helper
                    // pdfScale starts at 0 until the first zoom or scroll callback. A value of 0,
                    // a negative value or NaN all fail the > 0.0001 test, and infinity is rejected
                    // explicitly, so the division only runs with a positive finite scale. For
                    // example, an offset of -450 at scale 1.5 is sent as -300.
                    if (pdfScale.isInfinite()
                        || !(pdfScale > 0.0001)
                    ) return
                    unLockHelper?.onScroll(
                        (pdfView.currentXOffset / pdfScale).toInt(),
                        (pdfView.currentYOffset / pdfScale).toInt()
                    )
                    unLockHelper?.onScale(pdfScale)
                }
            })
        SynPermissionHelper().listener(this)
        // Submitting uploads the note through the unlock helper, so the click does nothing before
        // the first unlock.
        synHeadBar.getSubmitBtn()?.setOnClickListener {
            unLockHelper?.uploadNote(HandlingUploadNoteListener(this))
        }

        // Sync mode starts in thumbnail-control mode, so the nav text cannot be clicked and an
        // open thumbnail strip is closed.
        isThumbControlMode(true)
    }

    /**
     * Once the toolbar sync runs, touches on the container are intercepted, and the reminder
     * dialog is removed on the main thread because this callback may arrive off it.
     */
    override fun syncOper() {
        super.syncOper()
        rlContainer.isIntercept = true
        presenter.stuToolBarSyncOper()
        ViewHandler.runOnMain {
            DialogFragmentManager.removeFragmentDialog("RemindSynchronousDialog")
        }
    }

    /**
     * Holds the last scale reported by a zoom or page scroll; the unlock callback divides offsets
     * by it.
     */
    var pdfScale = 0f

    /**
     * Records the new scale and forwards it, so a helper that is unlocked later still gets the
     * current zoom.
     */
    override fun pdfZoom(zoom: Float, scale: Float, pivot: PointF) {
        super.pdfZoom(zoom, scale, pivot)
        pdfScale = scale
        unLockHelper?.onScale(scale)
    }

    /**
     * Converts the view offsets to unscaled coordinates using the scale passed in, e.g. an offset
     * of -600 at scale 2 is reported as -300.
     */
    override fun pdfPageScroll(page: Int, scale: Float, positionOffset: Float) {
        super.pdfPageScroll(page, scale, positionOffset)
        pdfScale = scale
        unLockHelper?.onScroll(
            (pdfView.currentXOffset / scale).toInt(),
            (pdfView.currentYOffset / scale).toInt()
        )
    }

    /**
     * Forwards page changes to the unlock helper, and to the studying manager only when that
     * manager is the student type.
     */
    override fun onPageChange(page: Int) {
        super.onPageChange(page)
        unLockHelper?.onPageChange(page)
        stuStudyingManager.let {
            if (it is StuStudyingManager) {
                it.onPageChange()
            }
        }
    }

    /**
     * Consumes the back key so students cannot leave the sync page; all other keys go to the
     * parent.
     */
    override fun onMyKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 学生端禁用返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onMyKeyDown(keyCode, event)
    }

    /**
     * Lets subclasses reach the parent's key handling directly, skipping this class's back-key
     * block; it also accepts a null event.
     */
    protected fun superOnMyKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onMyKeyDown(keyCode, event)
    }

    /**
     * In control mode the nav text stops responding to clicks, and an open thumbnail view is
     * closed; otherwise only clickability is restored.
     */
    protected fun isThumbControlMode(isControl: Boolean) {
        if (isControl) {
            tvNavInfo2?.isClickable = false
            if (ivPdfThumb?.isSelected == true) {
                showThumbnail(false)
            }
        } else {
            tvNavInfo2?.isClickable = true
        }
    }

    /**
     * The parent always handles the message first. Any exception, including a failed cast of obj,
     * is printed and swallowed, so one bad message does not stop later ones.
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        try {
            if (studyingIntercept(action, obj)) {
                return
            }
            when (action) {
                "ACTION_PDF_SCROLL_STOP" -> {
                    // Scroll-stop goes to the scratch view when the presenter reports a scratch
                    // page that is not the original document, and to the main handwriting view
                    // otherwise.
                    if (presenter.isScratchNotIsOriginalDocument()) {
                        handWritingScratchView?.onScrollStop()
                    } else {
                        handWritingView?.onScrollStop()
                    }
                }
                "action_socket_pdf_sync" -> {// 文档同步
                    // Messages for another task are ignored. A null bean gives a null taskId,
                    // which also returns unless this activity's taskId is null.
                    val syncBean = obj as PdfSyncBean?
                    if (taskId != syncBean?.taskId) return
                    when (syncBean?.command) {
                        1 -> {
                            // Command 1 closes the page only when no resource download is running;
                            // otherwise it is ignored.
                            if (ResourceHelper.getInstance()
                                    .isDownloading
                                    .not()
                            ) {
                                exitActivity()
                            }
                        }
                        5 -> {// 添加笔迹  版本增量
                            presenter.handWritingIncrement(obj)
                        }
                        // Command 7 is applied only after onRender has set mRenderReady.
                        7 -> {
                            if (mRenderReady) {
                                presenter.stuSynNote(obj)
                            }
                        }
                        // Recovery is marked complete before the teacher's full data is applied.
                        6 -> {
                            recoverHelper?.recoverComplete()
                            presenter.synTeacherAll(obj)
                        }
                        8 -> {// 草稿指令
                            presenter.draftOper(obj)
                        }
                    }
                }
                "action_syn_channel_action" -> {// 同步板书绘制指令（同步）
                    presenter.drawHandWriting(obj)
                }
                "action_socket_tea_send_geometry_stokes" -> {// 同步几何图配置指令
                    presenter.drawGeometry(obj)
                }
                "action_socket_tea_send_area_stokes" -> {//绘制框选笔迹
                    presenter.drawAreaStrokes(obj)
                }
                "action_pdf_page_scroll" -> {// 页面滚动
                    // Offsets are multiplied by the container size, e.g. currentOffsetX 0.25 with
                    // a 1200 px wide container moves to x = 300. Progress and the cover-block
                    // positions then follow the same values.
                    val scrollBean = obj as PdfScrollBean? ?: return
                    val offsetX = scrollBean.currentOffsetX * rlContainer.width
                    val offsetY = scrollBean.currentOffsetY * rlContainer.height
                    pdfView.moveTo(offsetX, offsetY)
                    pdfView.positionOffset = scrollBean.progress
                    presenter.scrollCoverBlockView(scrollBean.scale, scrollBean.currentOffsetX, scrollBean.currentOffsetY)
                }
                "action_pdf_zoom" -> {// pdf 缩放
                    // Zooms to the sent zoom level around the point obtained by scaling the
                    // offsets by the container width and height.
                    val scrollBean = obj as PdfScrollBean? ?: return
                    val offsetX = scrollBean.currentOffsetX * rlContainer.width
                    val offsetY = scrollBean.currentOffsetY * rlContainer.height
                    pdfView.zoomCenteredTo(scrollBean.zoom, PointF(offsetX, offsetY))
                }
                "stu_start_screen_shot" -> {// 学生端截屏
                    // Captures the content frame as a bitmap and passes it to the module callback,
                    // if one is set.
                    val saveViewToBitmap = ScreenshotViewUtil.getInstance().saveViewToBitmap(flContent)
                    StuPdfModuleHelper.getInstance().stuPdfCallback?.screenShot(saveViewToBitmap)
                }
                "stu_screen_shoot_num" -> {// 答题卡题目数量
                    setQuestionAnswerNum(obj.toString())
                }
                "stu_screenshoot_num" -> {// 答题卡数量
                    setQuestionAnswerNum(obj.toString())
                }
                "syn_tea_start_right_tools" -> {//右侧按钮状态
                    // The bare cast throws if obj is not a Boolean, which the outer catch absorbs;
                    // after it, obj is smart-cast for the branch below.
                    obj as Boolean
                    HLog.d("SynStuPdfActivity", "右侧按钮状态isPlaying: $obj")
                    StuPlayerStatusHelper.getInstance().doChangedStatus(obj)
                    if (obj) {
                        StuPdfModuleHelper.getInstance().stuPdfCallback?.stuShowHandWriting()
                    } else {
                        StuPdfModuleHelper.getInstance().stuPdfCallback?.stuHideHandWriting()
                    }
                }
                "action_changed_quick_write_status_for_activity" -> {
                    //接收到老师快写状态变化
                    changedQuickWriteStatus(obj as Int)
                }
                "action_pdf_cover_change" -> {//接收遮挡变化处理
                    val coverObj = (obj as CoverBlockStatusBean?)
                    HLog.v("pdf", "收到老师遮挡变化指令：$coverObj")
                    presenter.updateCoverBlockStatus(coverObj)
                }
                "action_new_syn_task" -> {//开始新的同步课
                    // Runs the full teardown now and sets isClear, so the activity's own later
                    // destroy returns early.
                    onMyDestroy()
                    isClear = true
                }
                "action_tea_start_explain" -> {
                    // Clears the marks on both the main view and the scratch view.
                    handWritingView?.clearMark()
                    handWritingScratchView?.clearMark()
                }

                "action_study_modify" -> {
                    // The simple-app variant ignores modify requests. Otherwise the student gets a
                    // prompt and their writing tools are re-enabled.
                    if (RoleJudgmentHelper.getInstance().isSimpleApp) {
                        return
                    }
                    ToastUtils.showShort("老师发起了修改，请修改后重新上交")
                    enableMyHandWriting()
                }
                "action_prepare_exit_link" -> {
                    // Answers the exit-link query at once with true.
                    ContextMessage.sendMsg("action_Can_exit_link", true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Re-enables submitting and shows the tools and the student's own overlay in drawing mode. The
     * studying manager's handwriting is hidden only when it is the student type.
     */
    private fun enableMyHandWriting() {
        synHeadBar.getSubmitBtn()?.isEnabled = true
        handWritingTools.visibility = View.VISIBLE
        myHandWritingView?.canDraw = true
        myHandWritingView?.visibility = View.VISIBLE
        (stuStudyingManager as? StuStudyingManager)
            ?.hideStuHandWriting()
    }

    /**
     * Runs for every message before the main dispatch. It updates the UI for self-study start,
     * stop and comment events. It returns the studying manager's own intercept result, or false
     * when no manager exists, and onMsgEvent stops only on true.
     */
    private fun studyingIntercept(action: String?, obj: Any?): Boolean {
        val startStyingAction = StuStudyingManager.isStartStyingAction(action)
        if (startStyingAction) {
            // The string payload of a start message becomes the current study id.
            StudyReqManager.getInstance().studyId = obj as String?
            if (stuStudyingManager == null) {
                // The manager is built only once, on the first start message. Assistants get the
                // student-list manager; other roles get the student manager wired to the overlay
                // and tool views.
                val container = generateFindViewById<ViewGroup>(com.example.ppt_module.R.id.rlContainer)
                val decorView = window.decorView as ViewGroup
                if (RoleJudgmentHelper.getInstance().isAssistant) {
                    initAssManager()
                } else {
                    stuStudyingManager =
                        StuStudyingManager(container, decorView, taskId, this)
                    (stuStudyingManager as StuStudyingManager).myHandWritingView =
                        myHandWritingView
                    (stuStudyingManager as StuStudyingManager).handToolView = handWritingTools
                }
                // Registers the manager for PDF callbacks; the cast throws if the created manager
                // does not implement PdfListener.
                addPdfListener(stuStudyingManager as PdfListener)
            }
            centerTextView.text = "自研中..."
            centerTextView.visibility = View.VISIBLE
            if (RoleJudgmentHelper.getInstance().isAssistant.not()) {
                if (RoleJudgmentHelper.getInstance().isSimpleApp) {
                    stuStudyingManager?.show()
                    (stuStudyingManager as StuStudyingManager?)?.setVisible(false)
                } else {
                    enableMyHandWriting()
                    // The note-detail callback shows the submit button. It enables the button
                    // unless the item state is 2, and a missing item counts as 0. When the button
                    // is disabled, the student's own note is selected and shown, and the unlock
                    // helper is hidden.
                    StudyReqManager.getInstance().getNoteDetail { data ->
                        val item = data as StudyItem?
                        synHeadBar.getSubmitBtn()?.visibility = View.VISIBLE
                        val state = item?.state ?: 0
                        synHeadBar.getSubmitBtn()?.isEnabled = state != 2
                        if (synHeadBar.getSubmitBtn()?.isEnabled == false) {
                            (stuStudyingManager as StuStudyingManager).selectSelf()
                            stuStudyingManager?.show()
                            unLockHelper?.show(false)
                        }
                    }
                }
            } else {
                // Assistants get a visible but disabled modify button, and touches pass through to
                // the container.
                synHeadBar.getModifyBtn()?.visibility = View.VISIBLE
                synHeadBar.getModifyBtn()?.isEnabled = false
                rlContainer.isIntercept = false
            }
            isCommenting = false
        } else {
            // On stop, the simple-app student regains drawing on the main view with the
            // scratch-paper button. Other roles lose their overlay and touch access, and
            // assistants also lose the modify and open controls.
            if ("action_tea_studying_stop" == action) {
                centerTextView.visibility = View.GONE
                nameContainer.visibility = View.GONE
                if (RoleJudgmentHelper.getInstance().isAssistant.not()
                    && RoleJudgmentHelper.getInstance().isSimpleApp
                ) {
                    handWritingTools.visibility = View.VISIBLE
                    handWritingTools.setScratchPaperBtnVisibility(true)
                    rlContainer.isIntercept = false
                    handWritingView.canDraw = true
                    handWritingTools.setHandWritingView(handWritingView)
                    (stuStudyingManager as StuStudyingManager?)
                        ?.unableHandWriting()
                } else {
                    myHandWritingView?.visibility = View.GONE
                    synHeadBar.getHandWritingTool()?.visibility = View.GONE
                    rlContainer.isIntercept = true
                    if (RoleJudgmentHelper.getInstance().isAssistant) {
                        synHeadBar.getModifyBtn()?.visibility = View.GONE
                        synHeadBar.getOpenContainer()?.visibility = View.GONE
                        // The ding is skipped while a comment is still running, so a stop during
                        // commenting stays silent.
                        if (isCommenting.not()) {
                            PlayMusicManager(XhBaseApplication.getXhBaseApplication())
                                .playDing()
                        }
                    }
                    handWritingView.visibility = View.VISIBLE
                }
            } else if ("action_tea_studying_comment_start" == action) {
                isCommenting = true
                centerTextView.text = "点评中..."
                val studyingStuBean = obj as CommentMsgBean?
                nameContainer.visibility = View.VISIBLE
                userNameTextView.text = studyingStuBean?.name
                classNameTextView.text = studyingStuBean?.className
                if (!RoleJudgmentHelper.getInstance().isAssistant
                    && RoleJudgmentHelper.getInstance().isSimpleApp
                ) {
                    synHeadBar.getHandWritingTool()?.visibility = View.VISIBLE
                    synHeadBar.getHandWritingTool()?.setScratchPaperBtnVisibility(false)
                    handWritingView.canDraw = false
                    (stuStudyingManager as StuStudyingManager?)
                        ?.enableHandWriting(handWritingTools)
                    rlContainer.isIntercept = false
                } else {
                    synHeadBar.getHandWritingTool()?.visibility = View.GONE
                    rlContainer.isIntercept = true

                    if (RoleJudgmentHelper.getInstance().isAssistant) {
                        synHeadBar.getModifyBtn()?.visibility = View.GONE
                        PlayMusicManager(XhBaseApplication.getXhBaseApplication())
                            .playDing()
                    } else {
                        synHeadBar.getSubmitBtn()?.visibility = View.GONE
                        if (synHeadBar.getSubmitBtn()?.isEnabled == true) {
                            stuStudyingManager?.show()
                        }
                    }
                }
            } else if ("action_tea_studying_comment_stop" == action) {
                isCommenting = false
                centerTextView.text = "自研中..."
                nameContainer.visibility = View.GONE
                if (RoleJudgmentHelper.getInstance().isSimpleApp
                    && !RoleJudgmentHelper.getInstance().isAssistant
                ) {
                    rlContainer.isIntercept = true
                    synHeadBar.getHandWritingTool()?.setScratchPaperBtnVisibility(true)
                    handWritingView.canDraw = true
                    handWritingTools.setHandWritingView(handWritingView)
                    (stuStudyingManager as StuStudyingManager?)?.unableHandWriting()
                } else {
                    rlContainer.isIntercept = false
                    if (RoleJudgmentHelper.getInstance().isAssistant) {
                        synHeadBar.getModifyBtn()?.visibility = View.VISIBLE
                        synHeadBar.getHandWritingTool()?.visibility = View.VISIBLE
                        val penColor = synHeadBar.getHandWritingTool()?.getHandWritingConfig()?.penColorRes
                        if (penColor != null) {
                            (stuStudyingManager as StudyingStudentListManager?)
                                ?.setTeaPenColor(penColor)
                        }
                    } else {
                        synHeadBar.getSubmitBtn()?.visibility = View.VISIBLE
                        if (synHeadBar.getSubmitBtn()?.isEnabled == true) {
                            handWritingTools.visibility = View.VISIBLE
                            myHandWritingView?.visibility = View.VISIBLE
                            myHandWritingView?.canDraw = true
                            (stuStudyingManager as StuStudyingManager?)?.clearOtherNote()
                            (stuStudyingManager as StuStudyingManager?)?.hideList()
                        }
                    }
                }
            } else if ("action_study_comment_switch_stu" == action) {
                // Switching students only updates the displayed name and class.
                val studyingStuBean = obj as CommentMsgBean?
                nameContainer.visibility = View.VISIBLE
                userNameTextView.text = studyingStuBean?.name
                classNameTextView.text = studyingStuBean?.className
            }
        }
        // Every path above reaches this line, so the manager sees every message, not just studying
        // actions.
        return stuStudyingManager?.interceptMsgEvent(action, obj) ?: false
    }

    override fun isCommenting(): Boolean {
        return isCommenting
    }

    /**
     * Builds the assistant's list manager, releases touches, and wires the modify button, the
     * comment listener, the modify dialog and the hand tool.
     */
    private fun initAssManager() {
        rlContainer.isIntercept = false
        stuStudyingManager = StudyingStudentListManager(
            generateFindViewById<ViewGroup>(com.example.ppt_module.R.id.rlContainer),
            window.decorView as ViewGroup, taskId,
            this
        )
        (stuStudyingManager as StudyingStudentListManager).setModifyBtn(
            synHeadBar
                .getModifyBtn()
        )
        (stuStudyingManager as StudyingStudentListManager).setListener(object :
            StudyingStudentListManager.Listener {

            // Keeps the modify button's enabled state from comment start so comment stop can
            // restore it; a null value restores false.
            var enable: Boolean? = false
            // Keeps the open container's visibility from comment start so comment stop can restore
            // it.
            private var visibility: Int = View.VISIBLE

            override fun onStartComment(studyingStuBean: StudyingStuBean) {
                enable = synHeadBar.getModifyBtn()?.isEnabled
                synHeadBar.getModifyBtn()?.isEnabled = false
                centerTextView.text = "点评中..."
                visibility = synHeadBar.getOpenContainer()?.visibility ?: View.GONE
                synHeadBar.getOpenContainer()?.visibility = View.GONE
            }

            override fun onStopComment() {
                synHeadBar.getModifyBtn()?.isEnabled = enable ?: false
                centerTextView.text = "自研中..."
                synHeadBar.getOpenContainer()?.visibility = visibility
            }

            // A recommended item hides the open switch for non-assistants. Otherwise the switch
            // shows the item's current open state, and a click asks the server to flip that state.
            override fun onStuItemClick(studyingStuBean: StudyingStuBean) {
                if (RoleJudgmentHelper.getInstance().isAssistant.not()
                    && studyingStuBean.isRecommend
                ) {
                    synHeadBar.getOpenContainer()?.visibility = View.GONE
                } else {
                    synHeadBar.getOpenContainer()?.visibility = View.VISIBLE
                    synHeadBar.getOpenSwitchBtn()?.isChecked =
                        studyingStuBean.isOpen
                    synHeadBar.getOpenSwitchBtn()?.setOnClickListener {
                        StudyReqManager.getInstance().open(
                            studyingStuBean.stuId,
                            studyingStuBean.noteId,
                            !studyingStuBean.isOpen,
                            StuItemOpenCallback(studyingStuBean, this@SynStuPdfActivity)
                        )
                    }
                }
            }

            override fun onClearSelected() {
                synHeadBar.getOpenContainer()?.visibility = View.GONE
            }
        })

        // Modify asks for confirmation before changing every student; cancel does nothing.
        synHeadBar.getModifyBtn()?.setOnClickListener { v ->
            showModifyTip(v)
        }
        (stuStudyingManager as StudyingStudentListManager).setHandToolView(
            synHeadBar.getHandWritingTool())
    }

    private fun showModifyTip(v: View) {
        CommonNewInstanceDialogHelper.getInstance()
            .setTitle("所有学生将进行修改")
            .setFirstButtonText("取消")
            .setSecButtonText("确定")
            .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {

                }

                // Confirming calls modifyAll on the list manager; a manager of another type makes
                // the cast throw.
                override fun secButtonClick() {
                    (stuStudyingManager as StudyingStudentListManager?)?.modifyAll()
                }
            })
            .show(false)
    }

    /**
     * 改变快写状态
     */
    private fun changedQuickWriteStatus(quickWriteStatusInfo: Int) {
        HLog.d(
            "SynStuPdfActivity",
            "接收到老师快写状态变化: $quickWriteStatusInfo"
        )
        // Status 1 shows the head bar, 0 and 2 hide it while keeping its space, and any other
        // value leaves it as it is.
        when (quickWriteStatusInfo) {
            0 -> {
                synHeadBar.visibility = View.INVISIBLE
            }
            2 -> {
                synHeadBar.visibility = View.INVISIBLE
            }
            1 -> {
                synHeadBar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Both answer-count actions pass the raw string on unchanged.
     */
    private fun setQuestionAnswerNum(num: String) {
        StuScreenNumHelper.getInstance().doChangedScreenNum(num)
    }

    /**
     * The flag is set before the full-data request, so command 7 replies to that request are not
     * dropped.
     */
    override fun onRender() {
        super.onRender()
        mRenderReady = true
        presenter.stuAskForAllData()
    }

    fun exitActivity() {
        HLog.v("chf", "$this exitActivity taskid $taskId")
        finish()
    }

    /**
     * Skips everything when action_new_syn_task has already torn the page down.
     */
    override fun onMyDestroy() {
        if (isClear) {
            return
        }
        super.onMyDestroy()
        clear()
    }

    override fun isSynPage(): Boolean {
        return true
    }

    override fun isTeacher(): Boolean {
        return false
    }

    override fun startCountViewDuration() {
    }

    override fun onTimeStatusChange(isRestart: Boolean) {
    }

    /**
     * Undoes the global state set in handlingRoleBusiness: sync status flags, the hands-up
     * listener, barrage, live and leave managers. Finally it lets the unlock helper save the note,
     * which happens only if an unlock occurred.
     */
    private fun clear() {
        hideProgress()
        StudyReqManager.getInstance().clear()
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(13)
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(handsUpStatusListener)
        LiveManager.getInstance().clear()
        OnSyncStatusHelper.getInstance().doSyncStatus(false)
        StudentClassRoomConfig.getInstance().setStuSyncStatus(false)
        LeaveHandManager.getInstance().clearStu()
        BarrageManager.getInstance().remove()
        HLog.d("SynStuPdfActivity", "学生推出pdf  同步 清除")
        // 退出时保存笔记
        unLockHelper?.saveNote()
    }

    /**
     * After the parent builds the views, it initialises the bridge's student-list teacher
     * listener.
     */
    override fun initView() {
        super.initView()
        PdfBridgeManager.getInstance().needToDoHandInterface.initStudentListTeaListener()
    }

    /**
     * Checks the quick-choice statistics display on every resume, and clears it again on pause.
     */
    override fun onResume() {
        super.onResume()
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticStuShow(this, 2, taskId)
    }

    override fun onPause() {
        super.onPause()
        OnQuickChoiceEventHelper.getInstance().doClearStatistic()
    }

    /**
     * Hides the head bar for explain start, the student closing an explanation and sync close. It
     * shows the bar again on explain stop, and passes explain stop and another student's
     * explanation to the overridable hooks.
     */
    private val handsUpStatusListener: OnHandsUpStatusHelper.OnHandsUpStatusListener =
        object : OnHandsUpStatusHelper.OnHandsUpStatusListener() {
            override fun onStartExplain() {
                synHeadBar.visibility = View.INVISIBLE
            }

            override fun onStuCloseExplain() {
                synHeadBar.visibility = View.INVISIBLE
            }

            override fun onStopExplain() {
                synHeadBar.visibility = View.VISIBLE
                stopExplain()
            }


            override fun onCloseSync() {
                synHeadBar.visibility = View.INVISIBLE
            }

            override fun otherStudentExplainStart() {
                otherStuExplainStart()
            }
        }

    /**
     * Empty hook that subclasses can override to react when another student starts explaining.
     */
    protected open fun otherStuExplainStart() {

    }

    /**
     * Empty hook run after the head bar is shown again on explain stop.
     */
    protected open fun stopExplain() {

    }
}
