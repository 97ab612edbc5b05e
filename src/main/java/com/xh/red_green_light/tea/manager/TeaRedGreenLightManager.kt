/*
 * Runs a teacher-side red/green light tool that shows a live count of students on green, red or
 * not yet chosen, and keeps students, a paired screen and the server in step with it. The single
 * instance is set up by init, which registers listeners for sync state, desktop changes, class
 * state, activity resumes and the sign-tip timer; most of these lead into refreshStatus, which
 * decides whether the wave view is shown or hidden. show builds a RedGreenWaveController on the
 * current activity's content view and loads the student list. Per-student updates from
 * TeaRedGreenLightIMMHelper change that list and recount the view. State changes go out as socket
 * messages, and while reporting is open a Handler loop sends periodic reports through
 * TeaRedGreenLightModel until hide or clear stops it.
 */
package com.xh.red_green_light.tea.manager

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.customview.SynPermissionMenu
import com.xh.business_module.desktophelper.KeepSyncManager
import com.xh.business_module.desktophelper.PrepareDeskChangeHelper
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.business_module.utils.answerSdkService
import com.xh.common.base.AppManager
import com.xh.common.base.BaseActivity
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.xh.common.manager.RelationManager
import com.xh.common.util.Utils
import com.xh.communits.OnSyncStatusHelper
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean
import com.xh.red_green_light.common.bean.RedGreenLightReportBean
import com.xh.red_green_light.common.bean.RedGreenLightStatusBean
import com.xh.red_green_light.common.bean.SelectedStudentListBean
import com.xh.red_green_light.tea.bean.LightStudentListResBean
import com.xh.red_green_light.tea.model.TeaRedGreenLightModel
import com.xh.red_green_light.tea.ui.UnselectStudentPopWindow
import com.xh.red_green_light.tea.widget.RedGreenWaveController
import com.xh.signtip.SignTipTeaManager
import com.xh.signtip.listener.OnTimeHelper
import com.xh.ws.socketrelation.bean.SocketMessage
import com.xh.xhcore.common.base.XhBaseApplication

import frame.activity.PageChangeHelper

import java.util.ArrayList

/**
 * A single shared instance holds mutable state that listener callbacks, posted runnables and the
 * server callbacks below all read and write, so the order in which those callbacks arrive decides
 * what is shown and sent.
 */
class TeaRedGreenLightManager {
    val TAG = "TeaRedGreenLightManager"
    var redGreenWaveController: RedGreenWaveController? = null
    /**
     * Holds every student of the class with a light status, not only unselected ones. It is null
     * until init, and the many `!!` uses below throw if they are reached before init.
     * initStudentFromLocal rebuilds it, and setData can swap in another list object.
     */
    var unselectedStudentList: ArrayList<RedGreenLightDetailBean>? = null
    /**
     * Set by show and cleared by hide and clear; lightVisible only notifies the answer SDK while
     * this is true.
     */
    var isShow = false
    /**
     * Becomes true when the class-state listener sees a class in progress away from viewpager
     * position 0. The end-of-class branch runs only while this is true, so the close broadcast and
     * close report happen once per class.
     */
    var isUpClass = false
    /**
     * These codes are written to currentStatus and sent as RedGreenLightStatusBean.status;
     * statusChanged reads the same codes from beans it receives.
     */
    val STATUS_CLOSE = 0 //关闭状态
    val STATUS_OPEN = 1 //开启状态
    val STATUS_CLEAR = 2 //清空状态
    val STATUS_HIDE = 3//老师收起红绿灯
    val STATUS_SHOW = 4 //老师显示红绿灯
    val STATUS_SHOW_REPORT_NOT = 5 //上课不上报，上课状态进入红绿灯

    /**
     * Created lazily by teaReport. Handler() with no argument binds to the looper of the calling
     * thread. hide and clear set it to null, so the next teaReport builds a new one.
     */
    var handler: Handler? = null
    /**
     * True only while the most recent sync callback reported SYN or COMMENT.
     */
    var isSynOrComment = false
    /**
     * Starts as true, so refreshStatus does not treat a desktop activity as a show condition until
     * the desk-change listener has reported the viewpager position.
     */
    var isPrepareDesktop = true
    /**
     * While this is STATUS_CLOSE, sendReaGreenLightToStu, sendReaGreenLightToAll and
     * sendLightDataMsgToSimple return without sending.
     */
    var currentStatus = STATUS_CLOSE
    /**
     * Previous states are kept so the listeners can tell a real transition from a repeated
     * callback.
     */
    var lastClassStatus = UpClassStateHelper.UpClassState.DEFAULT_UP_CLASS
    var lastSynStatus = OnSyncStatusHelper.SynState.NOT_SYN
    /**
     * Last time value from the sign-tip listener; it is only read by getReportBean.
     */
    var time = 0L //记录进度
    var teaRedGreenLightModel: TeaRedGreenLightModel? = null

    /**
     * Starts a fresh round: it reloads students as UNSELECTED, zeroes the counts and timer,
     * restarts the timer, broadcasts the state and opens reporting. It needs init to have run,
     * because the size is read with `!!`.
     */
    fun recoverRedGreenLight() {
        initStudentFromLocal()
        resetData()
        redGreenWaveController?.setTotalCount(unselectedStudentList!!.size)
        redGreenWaveController?.toggleTime(true)
        sendReaGreenLightToAll()
        openOrCloseReport(true)
    }

    /**
     * Decides between showing and hiding. It does nothing on the simple app or when the class
     * state is NOT_UP_CLASS or DEFAULT_UP_CLASS. For example, with permission 9 on, no sync,
     * MainDeskTopActivity in front and isPrepareDesktop false, the view is shown and reporting is
     * opened.
     */
    fun refreshStatus() {
        if (RoleJudgmentHelper.getInstance().isSimpleApp) {
            return
        }
        if (UpClassStateHelper.getUpClassState() == UpClassStateHelper.UpClassState.NOT_UP_CLASS ||
            UpClassStateHelper.getUpClassState() == UpClassStateHelper.UpClassState.DEFAULT_UP_CLASS
        ) {
            HLog.d("xhhyj", "refreshStatus return");
            return
        }
        HLog.d(
            "xhhyj",
            " refreshStatus: " + SynPermissionMenu.getInstance()
                .getPermission(9).isOn + "  " + isSynOrComment + "  " + checkActivity() + "  " + isPrepareDesktop
        )
        val isOn =
            SynPermissionMenu.getInstance().getPermission(9).isOn
        // `&&` binds tighter than `||`, so this reads isOn && (isSynOrComment || (checkActivity()
        // && !isPrepareDesktop)).
        if (isOn && (isSynOrComment || checkActivity() && !isPrepareDesktop)) {
            //出现红绿灯图标
            if (isSynOrComment) {
                // Only the sync/comment path clears statuses and the timer before show; the
                // desktop path relies on show to load or keep the list.
                resetData()
            }
            show()
            // Fetches the latest report list only when UpClassStateHelper.isUpClass() is false.
            // That can happen here because the early return above excludes only the NOT_UP_CLASS
            // and DEFAULT_UP_CLASS states.
            if (!upClassStatus()) {
                getReportList(true)
            }
            openOrCloseReport(true)
        } else {
            hide()
            // The close report depends on lastSynStatus, which mSynStatusListener updates only
            // after calling this method. A change from SYN to NOT_SYN therefore still sees SYN
            // here and reports CLOSE.
            if (upClassStatus() &&
                (!RoleJudgmentHelper.getInstance().isSimpleApp ||
                        RoleJudgmentHelper.getInstance().isAssistant)
            ) {
                //上一次为同步或讲解状态时上报关闭
                if (lastSynStatus == OnSyncStatusHelper.SynState.SYN ||
                    lastSynStatus == OnSyncStatusHelper.SynState.COMMENT
                ) {
                    report(RedGreenLightReportBean.CLOSE)
                }
                handler?.removeCallbacks(countDownRunnable)
            }
            // Broadcasts the close to all students even if the view was not shown before.
            sendCloseToAll(STATUS_CLOSE);
        }

    }

    /**
     * Opening needs a class in progress plus either sync/comment or an assistant away from the
     * desktops; it then sends an OPEN report and starts the 15-second report loop. Closing sends
     * CLOSE under the same role condition, but stops the loop in every case.
     */
    private fun openOrCloseReport(isOpen: Boolean) {
        LLog.d("xhhyj", "openOrCloseReport:$isOpen")
        if (RoleJudgmentHelper.getInstance().isSimpleApp &&
            !RoleJudgmentHelper.getInstance().isAssistant
        ) {
            //小屏不进入开关闭上报
            return
        }
        if (isOpen) {
            if (upClassStatus()) {
                if (isSynOrComment ||
                    (RoleJudgmentHelper.getInstance().isAssistant && !checkActivity())
                ) {
                    report(RedGreenLightReportBean.OPEN)
                    teaReport()
                }
            }
        } else {
            if (isSynOrComment ||
                (RoleJudgmentHelper.getInstance().isAssistant && !checkActivity())
            ) {
                report(RedGreenLightReportBean.CLOSE)
            }
            handler?.removeCallbacks(countDownRunnable)
        }
    }

    /**
     * Matches the current activity's simple class name against three desktop names, so the check
     * depends on those exact class names.
     */
    private fun checkActivity(): Boolean {
        val baseActivity = AppManager.getAppManager().currentActivity()
        val simpleName = baseActivity.javaClass.simpleName
        return "MainDeskTopActivity" == simpleName ||
                "AssistantDeskTopActivity" == simpleName ||
                "SimpleDeskTopActivity" == simpleName
    }

    /**
     * Reacts to class-state changes. At the end of a class it stops the timer, broadcasts the
     * close and closes reporting. When a class is in progress on a non-simple app away from
     * position 0, it either refreshes or recovers. On a fresh instance lastClassStatus is
     * DEFAULT_UP_CLASS, so the first in-class callback takes the recover branch and starts a new
     * round.
     */
    var mUpClassStateListener: UpClassStateHelper.OnUpClassStateListener =
        object : UpClassStateHelper.OnUpClassStateListener {
            override fun upClassState(upClassState: UpClassStateHelper.UpClassState?) {
                HLog.d(
                    "xhhyj",
                    "上课状态变化： " + upClassState + " 上课状态 " + isUpClass
                )
                //下课关闭图标
                if (UpClassStateHelper.isEndUpClass() && isUpClass) {
                    redGreenWaveController?.toggleTime(false)
                    sendCloseToAll(STATUS_CLOSE);
                    openOrCloseReport(false)
                    isUpClass = false
                }
                if (upClassStatus() && !RoleJudgmentHelper.getInstance().isSimpleApp &&
                    ClassRoomConfig.getInstance().classRoomViewpagerDefaultPosition != 0
                ) {
                    isUpClass = true
                    // Coming from END or NOT means a new class, so the normal show/hide decision
                    // runs; any other previous state restarts the light directly.
                    if (lastClassStatus == UpClassStateHelper.UpClassState.END_UP_CLASS ||
                        lastClassStatus == UpClassStateHelper.UpClassState.NOT_UP_CLASS
                    ) {
                        refreshStatus()
                    } else {
                        //  显示红绿灯
                        recoverRedGreenLight()
                    }
                }
                // A null state leaves the previous value in place for the next comparison.
                if (upClassState != null) {
                    lastClassStatus = upClassState
                }
            }
        }

    /**
     * The flag is updated before the duplicate check, so even a repeated callback keeps
     * isSynOrComment current. refreshStatus runs only on a real change, and lastSynStatus is saved
     * afterwards so refreshStatus still sees the old state. A null synState throws at the `!!`.
     */
    var mSynStatusListener: OnSyncStatusHelper.OnSyncStatusListener =
        object : OnSyncStatusHelper.OnSyncStatusListener() {
            override fun synState(synState: OnSyncStatusHelper.SynState?) {
                super.synState(synState)
                HLog.d(
                    "xhhyj",
                    "同步状态 synState: " + synState!!.ordinal + "  lastSynStatus: " + lastSynStatus.ordinal
                )
                isSynOrComment =
                    (synState == OnSyncStatusHelper.SynState.SYN || synState == OnSyncStatusHelper.SynState.COMMENT)
                if (lastSynStatus.ordinal == synState.ordinal) {
                    HLog.d("xhhyj", "相同状态回调，不处理 ")
                    return
                }
                refreshStatus()
                lastSynStatus = synState
            }

            override fun isSync(isSync: Boolean) {}
        }
    /**
     * Only stores the latest time, which later goes into report beans.
     */
    private val mTimeListener: OnTimeHelper.OnTimeListener = object : OnTimeHelper.OnTimeListener {
        override fun onTimeFrame(isStart: Boolean, isSignTime: Boolean, time: Long) {
            this@TeaRedGreenLightManager.time = time
        }
    }
    /**
     * Position 0 of the classroom viewpager counts as the prepare desktop. Both flags are
     * recomputed before refreshing.
     */
    var mDeskChangeListener: PrepareDeskChangeHelper.IDeskChangeListener =
        object : PrepareDeskChangeHelper.IDeskChangeListener {
            override fun onChange() {
                isPrepareDesktop =
                    ClassRoomConfig.getInstance().classRoomViewpagerDefaultPosition == 0
                isUpClass = upClassStatus()
                HLog.d(
                    "xhhyj",
                    "备课桌面: $isPrepareDesktop"
                )
                refreshStatus()
            }
        }

    var pageChangeHelper: PageChangeHelper =
        PageChangeHelper(XhBaseApplication.getXhBaseApplication() as Application, "红绿灯")
    /**
     * An empty value means no resume has been recorded yet or clear has run; the first resume only
     * records the name and does not refresh.
     */
    var curActivity = ""
    var pageChangeListener: PageChangeHelper.BasePageChangeListener =
        object : PageChangeHelper.BasePageChangeListener() {
            override fun activityResume(activity: Activity?) {
                super.activityResume(activity)
                val simpleName = activity!!.javaClass.simpleName
                HLog.d("xhhyj", "当前activity: $activity $simpleName")
                // Refreshes only when the app moves to a different activity and the one now in
                // front is a desktop.
                if (curActivity != "" && curActivity != simpleName) {
                    if (checkActivity()) {
                        refreshStatus()
                    }
                }
                curActivity = simpleName
            }
        }

    companion object {
        /**
         * The instance is created once, through the nested holder object.
         */
        val instance: TeaRedGreenLightManager = TeaRedGreenLightManagerHolder.holder
    }

    private object TeaRedGreenLightManagerHolder {
        val holder = TeaRedGreenLightManager()
    }

    /**
     * Must run before the other methods, because it creates the student list. The simple app
     * registers only the IMM helper and the time listener. Every other role also hooks page, sync,
     * desk and class-state changes, which clear removes again.
     */
    fun init() {
        HLog.d(
            TAG,
            "红绿灯 init"
        )
        TeaRedGreenLightIMMHelper.instance.init(redGreenLightListener)
        unselectedStudentList = ArrayList()
        isUpClass = upClassStatus()
        if (!RoleJudgmentHelper.getInstance().isSimpleApp) {
            pageChangeHelper.setPageIndex(1)
            pageChangeHelper.setPageChangeListener(pageChangeListener)
            OnSyncStatusHelper.getInstance().addSyncStatusListener(mSynStatusListener)
            PrepareDeskChangeHelper.getInstance()
                .addDeskChangeHelperListener(mDeskChangeListener)
            UpClassStateHelper.addUpStateChangeListener(mUpClassStateListener)
        }
        SignTipTeaManager.getInstance().addTimeListener(mTimeListener)
    }

    /**
     * Rebuilds the list from RelationManager with every student set to UNSELECTED; a null student
     * list throws at the `!!`. Each call also registers synStatusListener with OnSyncStatusHelper.
     */
    private fun initStudentFromLocal() {
        unselectedStudentList?.clear()
        val students = RelationManager.getInstance().teaAllStudents
        HLog.d(
            TAG,
            " init ：课堂 size: " + students!!.size
        )
        students.forEach {
            unselectedStudentList?.add(
                RedGreenLightDetailBean(
                    it.stuName,
                    it.stuUserId,
                    RedGreenLightDetailBean.UNSELECTED
                )
            )
        }
        OnSyncStatusHelper.getInstance().addSyncStatusListener(synStatusListener)
    }

    /**
     * Receives events from TeaRedGreenLightIMMHelper and links them to this manager's state and
     * view.
     */
    var redGreenLightListener: TeaRedGreenLightIMMHelper.RedGreenLightListener =
        object : TeaRedGreenLightIMMHelper.RedGreenLightListener {
            override fun lightSwitch(isOpen: Boolean) {
                HLog.d("xhhyj", "开关红绿灯 $isOpen")
                // The view is refreshed first; the state is broadcast only when permission 9 is on
                // during sync or comment.
                refreshStatus()
                if (SynPermissionMenu.getInstance()
                            .getPermission(9).isOn && isSynOrComment
                ) {
                    sendReaGreenLightToAll()
                }
            }

            // Changes visibility only when a controller exists and permission 9 is on.
            // currentStatus becomes SHOW or HIDE, so the broadcast that follows carries the
            // visibility. The keep-sync tool info is set only when the view is visible during
            // sync.
            override fun lightVisible(visible: Boolean) {
                if (redGreenWaveController != null &&
                    SynPermissionMenu.getInstance()
                        .getPermission(9).isOn
                ) {
                    currentStatus = if (visible) STATUS_SHOW else STATUS_HIDE
                    redGreenWaveController?.setVisible(visible)
                    if (visible && isSynOrComment) {
                        KeepSyncManager.setToolInfo(16, "")
                    } else {
                        KeepSyncManager.clearToolInfo()
                    }
                    sendReaGreenLightToAll()
                }
                if (isShow && SynPermissionMenu.getInstance()
                            .getPermission(9).isOn
                ) {
                    Utils.getContext().answerSdkService(if(visible)
                        "START_TRAFFIC_LIGHTS"
                        else "STOP_TRAFFIC_LIGHTS","")
                }
            }

            override fun stuLightStatus(studentId: Long, status: Int) {
                // Every entry whose id matches is updated, so duplicate ids all change; an unknown
                // id changes nothing but the counts are still refreshed.
                unselectedStudentList!!.forEach {
                    if (it.stuId == studentId) {
                        it.status = status
                    }
                }
                updateRedGreenWave()
            }

            override fun onStatusChanged(redGreenLightStatusBean: RedGreenLightStatusBean) {
                statusChanged(redGreenLightStatusBean)
            }

            override fun simpleTimeClick() {
                timeClick()
            }

            override fun lightData(): java.util.ArrayList<RedGreenLightDetailBean>? {
                // Returns the live list object itself; sendLightDataMsgToSimple puts this same
                // reference into its message.
                return unselectedStudentList
            }

            override fun setData(list: ArrayList<RedGreenLightDetailBean>?) {
                // A null list is ignored; otherwise the list reference is replaced and the counts
                // are redrawn from it.
                list?.let {
                    unselectedStudentList = list
                    updateRedGreenWave()
                }
            }

            override fun recoverRedGreenLightStatus() {
                recoverRedGreenLight()
            }

            override fun studyingListShow() {
                redGreenWaveController?.closeChart()
            }
        }

    /**
     * Only isSync is overridden. It shows the light whenever sync is active and permission 9 is
     * on, without the class or activity checks of refreshStatus.
     */
    var synStatusListener: OnSyncStatusHelper.OnSyncStatusListener =
        object : OnSyncStatusHelper.OnSyncStatusListener() {
            override fun isSync(isSync: Boolean) {
                if (!OnSyncStatusHelper.getInstance().isNotSync) {
                    if (SynPermissionMenu.getInstance()
                            .getPermission(9).isOn
                    ) {
                        show()
                    }
                }
            }
        }

    /**
     * Applies a status received from the other screen. OPEN resets and shows, SHOW_REPORT_NOT
     * shows without reset, and SHOW, HIDE and CLEAR first build the view if none exists. For
     * example, HIDE with no controller calls show and then hides the new view. Codes that match no
     * branch are ignored.
     */
    private fun statusChanged(redGreenLightStatusBean: RedGreenLightStatusBean) {
        val status = redGreenLightStatusBean.status
        HLog.d(
            "xhhyj",
            "大屏接收到小屏状态： $status"
        )
        if (status == STATUS_CLOSE) {
            hide()
        } else if (status == STATUS_OPEN) {
            resetData()
            showSimpleRedGreenLight(redGreenLightStatusBean.time)
            redGreenWaveController?.updateTimer(redGreenLightStatusBean.time)
        } else if (status == STATUS_SHOW_REPORT_NOT) {
            showSimpleRedGreenLight(redGreenLightStatusBean.time)
            redGreenWaveController?.updateTimer(redGreenLightStatusBean.time)
        } else if (status == STATUS_SHOW) {
            if (redGreenWaveController == null) {
                showSimpleRedGreenLight(redGreenLightStatusBean.time)
                redGreenWaveController?.updateTimer(redGreenLightStatusBean.time)
            }
            setVisible(0L)
        } else if (status == STATUS_HIDE) {
            if (redGreenWaveController == null) {
                showSimpleRedGreenLight(redGreenLightStatusBean.time)
                redGreenWaveController?.updateTimer(redGreenLightStatusBean.time)
            }
            setInVisible()
        } else if (status == STATUS_CLEAR) {
            if (redGreenWaveController == null) {
                showSimpleRedGreenLight(redGreenLightStatusBean.time)
                redGreenWaveController?.updateTimer(redGreenLightStatusBean.time)
            }
            resetData()
        }
    }

    /**
     * The time argument is not read; this only shows the existing controller.
     */
    fun setVisible(time: Long) {
        redGreenWaveController?.setVisible(true)
    }

    fun setInVisible() {
        redGreenWaveController?.setVisible(false)
    }
    /**
     * The time argument is not read here; callers pass the time to updateTimer separately.
     */
    fun showSimpleRedGreenLight(time: Long) {
        show()
    }

    /**
     * Counts red and green on the calling thread, then posts the view update through
     * Utils.sHandler. For example, 30 students with 12 green and 5 red give setTotalCount(30) and
     * updateData(12, 5).
     */
    private fun updateRedGreenWave() {
        val arrayListRed = ArrayList<RedGreenLightDetailBean>()
        val arrayListGreen = ArrayList<RedGreenLightDetailBean>()
        HLog.d(
            TAG,
            " updateRedGreenWave ： size: " + unselectedStudentList!!.size
        )
        unselectedStudentList!!.forEach {
            if (it.status == RedGreenLightDetailBean.RED_LIGHT) {
                arrayListRed.add(it)
            }
            if (it.status == RedGreenLightDetailBean.GREEN_LIGHT) {
                arrayListGreen.add(it)
            }
        }
        Utils.sHandler.post {
            redGreenWaveController?.setTotalCount(
                unselectedStudentList?.size ?: 0
            )
            redGreenWaveController?.updateData(arrayListGreen.size, arrayListRed.size)
        }
    }

    /**
     * Takes counts from the server instead of the local list; note the order, greens before reds,
     * when calling updateData.
     */
    fun updateWave(total: Int, greenCount: Int, reaCount: Int) {
        HLog.d(
            TAG,
            "从服务端更新: $total $greenCount $reaCount redGreenWaveController: $redGreenWaveController"
        )
        Utils.sHandler.post {
            HLog.d(
                TAG,
                "  updateWave redGreenWaveController: $redGreenWaveController"
            )
            redGreenWaveController?.setTotalCount(total)
            redGreenWaveController?.updateData(greenCount, reaCount)
        }
    }

    /**
     * Without a controller these getters return false and 0, and those defaults are what go into
     * broadcast beans.
     */
    fun getRedGreenVisible(): Boolean {
        return redGreenWaveController?.visible ?: false
    }

    fun getRedGreenTime(): Long {
        return redGreenWaveController?.duration ?: 0L
    }

    /**
     * Calls hide first so any old view is removed and the report loop stops before a new
     * controller replaces it. The second constructor flag is true only during class away from the
     * desktops.
     */
    fun show() {
        hide()
        isShow = true
        Utils.getContext().answerSdkService("START_TRAFFIC_LIGHTS","")
        HLog.d(
            "xhhyj",
            "红绿灯 show"
        )
        currentStatus = STATUS_OPEN
        if (isSynOrComment) {
            KeepSyncManager.setToolInfo(16, "")
        }
        redGreenWaveController?.clear()
        // The controller attaches to whatever activity is current, so show depends on the activity
        // in front at call time.
        val aActivity: BaseActivity<*, *> = AppManager.getAppManager().currentActivity()
        redGreenWaveController = RedGreenWaveController(
            aActivity.contentView as ViewGroup,
            upClassStatus() && !checkActivity(),//上课中 且不在桌面上
            false
        )
        redGreenWaveController?.setListener(object : RedGreenWaveController.ClickListener {
            override fun onOpenChart() {
                getReportList(false)
            }

            override fun onTimeClick() {
                // On the simple app the time click is passed on to the teacher side instead of
                // clearing locally.
                if (RoleJudgmentHelper.getInstance().isSimpleApp) {
                    TeaRedGreenLightIMMHelper.instance.simpleToTeaTimeClick()
                } else {
                    timeClick()
                }
                Utils.getContext().answerSdkService("START_TRAFFIC_LIGHTS","")
            }


            // During class or on the simple app the popup is built from the local list; otherwise
            // names come from the server.
            override fun onGreenClick(v: View) {
                if (upClassStatus() || RoleJudgmentHelper.getInstance().isSimpleApp) {
                    showUnselectedPop(v, RedGreenLightDetailBean.GREEN_LIGHT)
                    return
                }
                getStudentList(RedGreenLightDetailBean.GREEN_LIGHT, v)
            }

            override fun onRedClick(v: View) {}

            override fun onRemainClick(v: View) {
                if (upClassStatus() || RoleJudgmentHelper.getInstance().isSimpleApp) {
                    showUnselectedPop(v, RedGreenLightDetailBean.UNSELECTED)
                    return
                }
                getStudentList(RedGreenLightDetailBean.UNSELECTED, v)
            }

        })
        // On a desktop during class, a non-empty list is kept so statuses survive, and the status
        // becomes SHOW_REPORT_NOT. Anywhere else the list is reloaded from RelationManager.
        if (upClassStatus() || RoleJudgmentHelper.getInstance().isSimpleApp) {
            //上课中或小屏
            if (checkActivity()) {
                LLog.d(
                    "xhhyj",
                    "上课中 并且是桌面上  显示但是不上报"
                );
                currentStatus = STATUS_SHOW_REPORT_NOT
                unselectedStudentList?.let {
                    if (it.size == 0) {
                        initStudentFromLocal()
                    }
                } ?: initStudentFromLocal()
            } else {
                initStudentFromLocal()
            }
            redGreenWaveController?.setTotalCount(
                unselectedStudentList!!.size
            )
            updateRedGreenWave()
            if (checkActivity()) {
                sendReaGreenLightToAll()
            }
        }
        // After any show on a non-simple app, the current list is pushed to the big-screen user.
        if (!RoleJudgmentHelper.getInstance().isSimpleApp) {
            sendLightDataMsgToSimple()
        }
    }

    /**
     * Clears every student's status and the timer, then broadcasts STATUS_CLEAR; a CLEAR report
     * goes to the server only during sync or comment.
     */
    fun timeClick() {
        currentStatus = STATUS_CLEAR
        resetData()
        sendReaGreenLightToAll()
        if (isSynOrComment) {
            report(RedGreenLightReportBean.CLEAR)
        }
    }

    /**
     * Requires a non-null list. It sets all statuses to UNSELECTED and the shown counts to 0/0,
     * but leaves the total count unchanged.
     */
    fun resetData() {
        unselectedStudentList!!.forEach {
            it.status = RedGreenLightDetailBean.UNSELECTED
        }
        redGreenWaveController?.resetTimer()
        redGreenWaveController?.updateData(0, 0)
    }

    /**
     * Report counts come from the controller, or 0 when there is none; the time comes from the
     * sign-tip listener.
     */
    fun report(status: Int) {
        if (teaRedGreenLightModel == null) {
            teaRedGreenLightModel = TeaRedGreenLightModel()
        }
        teaRedGreenLightModel?.teaReport(getReportBean(status), null)
    }


    /**
     * When isLast is true, the chart opens only if the returned list is non-empty. When it is
     * false, the chart opens even for a null result, with an empty list.
     */
    fun getReportList(isLast: Boolean) {
        if (teaRedGreenLightModel == null) {
            teaRedGreenLightModel = TeaRedGreenLightModel()
        }
        teaRedGreenLightModel?.teaGetReportDetail(object : TeaRedGreenLightModel.ITeaReportDetailCallback {
            override fun onSuc(reportList: List<List<RedGreenLightReportBean?>>?) {
                // With isLast the chart opens only when the latest report list is non-empty;
                // otherwise every report the server keeps is charted. Failures are ignored.
                if (!isLast || (reportList != null && reportList.isNotEmpty())) {
                    redGreenWaveController?.openChart(reportList ?: ArrayList())
                }
            }

            override fun onFail(code: Int, msg: String) {}
        }, isLast)
    }

    /**
     * The total is at least 1. A null or empty student list gives updateWave(1, 0, 0), and 25
     * students give updateWave(25, 0, 0).
     */
    fun resetRedGreenData() {
        val stuList = RelationManager.getInstance().teaAllStudents
        var total = 1
        if (stuList != null && stuList.size > 0) {
            total = stuList.size
        }
        updateWave(total, 0, 0)
    }

    /**
     * Shows a progress dialog until the server answers. If all three id lists are null it falls
     * back to the local list. A RED_LIGHT status matches neither branch, so it opens an empty
     * popup.
     */
    fun getStudentList(status: Int, view: View) {
        if (teaRedGreenLightModel == null) {
            teaRedGreenLightModel = TeaRedGreenLightModel()
        }
        CommonDialogHelper.getInstance().showProgress(false)
        teaRedGreenLightModel?.teaGetStudentList(object : TeaRedGreenLightModel.ITeaStudentListCallback {
            override fun onSuc(reportList: LightStudentListResBean?) {
                CommonDialogHelper.getInstance().hideProgress()
                val greenStuList = reportList!!.greenIds
                val grayStuList = reportList.notSelectedIds
                val redStuList = reportList.redIds
                HLog.d(
                    TAG,
                    "获取红绿灯名单： $greenStuList $grayStuList $redStuList"
                )
                if (greenStuList == null && grayStuList == null && redStuList == null) {
                    showUnselectedPop(view, status)
                    return
                }
                val studentList = ArrayList<RedGreenLightDetailBean>()
                if (status == RedGreenLightDetailBean.GREEN_LIGHT && greenStuList != null &&
                    !greenStuList.isEmpty()
                ) {
                    for (item in greenStuList) {
                        studentList.add(RedGreenLightDetailBean(item.userName, item.userId, status))
                    }
                } else if (status == RedGreenLightDetailBean.UNSELECTED && grayStuList != null &&
                    !grayStuList.isEmpty()
                ) {
                    for (item in grayStuList) {
                        studentList.add(RedGreenLightDetailBean(item.userName, item.userId, status))
                    }
                }
                UnselectStudentPopWindow().show(view, status, studentList)
            }

            override fun onFail(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
            }
        })
    }

    /**
     * Reschedules before reporting, onto a whole-second uptime. At uptime 123456 the remainder is
     * 456, so next = 123456 + 14544 = 138000. Gaps after the first run are therefore 14001 to
     * 15000 ms.
     */
    private val countDownRunnable = object : Runnable {
        override fun run() {
            val uptimeMillis = SystemClock.uptimeMillis()
            val next = uptimeMillis + (15000 - uptimeMillis % 1000)
            handler?.postAtTime(this, next)
            if (isSynOrComment || RoleJudgmentHelper.getInstance().isAssistant && !checkActivity()) {
                report(RedGreenLightReportBean.REPORT)
            }
        }
    }

    /**
     * Removes any pending callback before posting, so only one report loop runs; the first run
     * comes 15 seconds after the call.
     */
    fun teaReport() {
        if (handler == null) {
            handler = Handler()
        } else {
            handler?.removeCallbacks(countDownRunnable)
        }
        handler?.postDelayed(countDownRunnable, 15000)
    }

    private fun getReportBean(status: Int): RedGreenLightReportBean {
        return RedGreenLightReportBean(
            status,
            redGreenWaveController?.redCount ?: 0,
            redGreenWaveController?.greenCount ?: 0,
            redGreenWaveController?.totalCount ?: 0,
            time
        )
    }

    /**
     * Popup entries are the live list's own objects, filtered by the given status.
     */
    private fun showUnselectedPop(v: View, status: Int) {
        val arrayList = ArrayList<RedGreenLightDetailBean>()
        unselectedStudentList!!.forEach {
            if (it.status == status)
                arrayList.add(it)
        }
        UnselectStudentPopWindow().show(v, status, arrayList)
    }

    /**
     * Removes the view but keeps the controller reference, so getters still read it until show
     * replaces it or clear drops it. Releasing the handler stops the report loop.
     */
    fun hide() {
        HLog.d(
            "xhhyj",
            "红绿灯 hide"
        )
        currentStatus = STATUS_CLOSE
        isShow = false
        Utils.getContext().answerSdkService("STOP_TRAFFIC_LIGHTS","")
        redGreenWaveController?.removeFromParent()
        handler?.removeCallbacks(countDownRunnable)
        handler = null
        KeepSyncManager.clearToolInfo()
    }

    /**
     * Undoes init and hide, removes every listener, resets the flags and drops the controller, so
     * init must run again before reuse.
     */
    fun clear() {
        hide()
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSynStatusListener)
        PrepareDeskChangeHelper.getInstance().removeDeskChangeHelperListener(mDeskChangeListener)
        UpClassStateHelper.removeUpStateChangeListener(mUpClassStateListener)
        SignTipTeaManager.getInstance().removeTimeListener(mTimeListener)
        isShow = false
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(synStatusListener)
        if (SynPermissionMenu.getInstance().getPermission(9).isOn) {
            Utils.getContext().answerSdkService("STOP_TRAFFIC_LIGHTS","")
        }
        TeaRedGreenLightIMMHelper.instance.clear()
        handler?.removeCallbacks(countDownRunnable)
        redGreenWaveController = null
        handler = null
        isUpClass = false
        isPrepareDesktop = false
        isSynOrComment = false
        currentStatus = STATUS_CLOSE
        curActivity = ""
        pageChangeHelper.setPageChangeListener(null)
        HLog.d(
            "xhhyj",
            "红绿灯clear"
        )
    }

    /**
     * Sends only to one student id and adds the recover flag. It sends nothing while closed,
     * outside class, or on the simple app.
     */
    fun sendReaGreenLightToStu(studentId: String, recover: Boolean) {
        HLog.d(
            "xhhyj",
            " 状态发给学生 红绿灯 sendReaGreenLightToStu $currentStatus  ${upClassStatus()} recover:$recover"
        )
        if (currentStatus == STATUS_CLOSE || !upClassStatus() || RoleJudgmentHelper.getInstance().isSimpleApp) {
            return
        }
        val message = SocketMessage()
        val redGreenLightStatusBean =
            RedGreenLightStatusBean(false, true, getRedGreenTime())
        redGreenLightStatusBean.status = currentStatus
        redGreenLightStatusBean.realRest = isSynOrComment
        redGreenLightStatusBean.isRecover = recover
        message.dataBean = redGreenLightStatusBean
        message.messageType = 628
        message.setMessageCreateByWwz()
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, studentId)
    }

    fun sendReaGreenLightToAll() {
        HLog.d(
            "xhhyj",
            "状态变更 红绿灯 sendReaGreenLightToAll $currentStatus "
        )
        if (currentStatus == STATUS_CLOSE || !upClassStatus() || RoleJudgmentHelper.getInstance().isSimpleApp) {
            return
        }
        val message = SocketMessage()
        // upClassStatus() here is always true, because the guard above returned otherwise.
        val tempBean = RedGreenLightStatusBean(false, upClassStatus(), getRedGreenTime())
        tempBean.status = currentStatus
        tempBean.realRest = isSynOrComment
        message.dataBean = tempBean
        message.messageType = 628
        message.setMessageCreateByWwz()
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
    }

    /**
     * Unlike the other senders, it checks only the simple-app role, so a close goes out even when
     * the light was never open; realRest is left at its default.
     */
    fun sendCloseToAll(status: Int) {
        HLog.d(
            TAG,
            "发送关闭红绿灯 sendCloseToAll $status "
        )
        if (RoleJudgmentHelper.getInstance().isSimpleApp) {
            return
        }
        val message = SocketMessage()
        val tempBean = RedGreenLightStatusBean(false, upClassStatus(), getRedGreenTime())
        tempBean.status = status
        message.dataBean = tempBean
        message.messageType = 628
        message.setMessageCreateByWwz()
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
    }
    /**
     * Sends the live student list as type 632 to ClassRoomConfig's bigScreenUserId, but not while
     * closed or on the simple app.
     */
    fun sendLightDataMsgToSimple() {
        if (currentStatus == STATUS_CLOSE || RoleJudgmentHelper.getInstance().isSimpleApp) {
            return
        }
        val message = SocketMessage()
        message.messageType = 632
        message.setMessageCreateByWwz()
        val studentList = redGreenLightListener.lightData()
        val selectedStudentListBean = SelectedStudentListBean()
        selectedStudentListBean.data = studentList
        message.dataBean = selectedStudentListBean
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(
            message, ClassRoomConfig.getInstance().bigScreenUserId
        )
    }

    private fun upClassStatus(): Boolean = UpClassStateHelper.isUpClass()
}
