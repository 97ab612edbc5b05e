/*
 * Runs the assistant side of a red/green light classroom poll. Status messages arrive through
 * TeaRedGreenLightIMMHelper and enter via the redGreenLightListener object. They create or remove
 * a RedGreenWaveController overlay on the current activity and update unselectedStudentList, the
 * per-student light states. While in class and away from a desktop activity, a Handler runnable
 * reports the overlay's counts to the server through TeaRedGreenLightModel about every 15 seconds.
 * State changes are broadcast as socket messages. init() must run before any callback, because
 * most methods dereference unselectedStudentList with !!; clear() undoes init's registrations.
 */
package com.xh.red_green_light.tea.manager

import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.customview.SynPermissionMenu
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.helper.BigScreenOnLineStatusHelper
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.commbean.ClassRoomStuListBean
import com.xh.common.base.AppManager
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.xh.common.manager.RelationManager
import com.xh.common.util.Utils
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean
import com.xh.red_green_light.common.bean.RedGreenLightReportBean
import com.xh.red_green_light.common.bean.RedGreenLightStatusBean
import com.xh.red_green_light.common.bean.SelectedStudentListBean
import com.xh.red_green_light.tea.bean.LightReportResBean
import com.xh.red_green_light.tea.bean.LightStudentListResBean
import com.xh.red_green_light.tea.bean.LightUser
import com.xh.red_green_light.tea.model.TeaRedGreenLightModel
import com.xh.red_green_light.tea.ui.UnselectStudentPopWindow
import com.xh.red_green_light.tea.widget.RedGreenWaveController
import com.xh.signtip.SignTipStuManager
import com.xh.signtip.listener.OnTimeHelper
import com.xh.ws.socketrelation.bean.SocketMessage

class AssRedGreenLightManager {
    val TAG = "TeaRedGreenLightManager"

    /**
     * Despite its name, this holds every student with a status of UNSELECTED, GREEN_LIGHT or
     * RED_LIGHT. It is null until init() and is refilled by initStudentFromLocal, setData and
     * getReportList(true).
     */
    var unselectedStudentList : java.util.ArrayList<RedGreenLightDetailBean>?= null// 未选择的学生
    var redGreenWaveController : RedGreenWaveController? = null
    /**
     * These are the values carried in RedGreenLightStatusBean.status; STATUS_REQUEST is only ever
     * sent by sendRequestToAll.
     */
    var STATUS_CLOSE : Int = 0
        private set
    val STATUS_OPEN : Int = 1
    val STATUS_CLEAR : Int = 2
    val STATUS_HIDE : Int = 3
    val STATUS_SHOW : Int = 4
    val STATUS_SHOW_REPORT_NOT : Int = 5
    val STATUS_REQUEST : Int = 6   // 老师端和助教端 状态请求
    var teaRedGreenLightModel : TeaRedGreenLightModel? = null
    var handler : Handler? = null
    var isUpClass : Boolean = false
    /**
     * While this stays true, refreshStatus never shows the overlay; clear() sets it to false.
     */
    var isPrepareDesktop : Boolean = true
    /**
     * hide() sets STATUS_CLOSE, show() sets OPEN or SHOW_REPORT_NOT, and lightVisible sets SHOW or
     * HIDE; the status senders do nothing while it is STATUS_CLOSE.
     */
    var currentStatus : Int = STATUS_CLOSE      // 当前的状态
    /**
     * Holds the latest remaining time from the sign-tip timer and becomes the last field of every
     * report bean.
     */
    var time : Long = 0

    /**
     * Registered in init() and removed in clear(); it only records remainTime.
     */
    private val mTimeListener = object : OnTimeHelper.OnTimeListener {
        override fun onTimeFrame(isShow: Boolean, isRemainTime: Boolean, remainTime: Long) {
            time = remainTime
        }

    }
    var curActivity = ""

    /**
     * A single shared instance is created through the nested holder object.
     */
    companion object {
        val instance = TeaRedGreenLightManagerHolder.holder
    }

    private object TeaRedGreenLightManagerHolder {
        val holder = AssRedGreenLightManager()
    }

    /**
     * Handed to TeaRedGreenLightIMMHelper in init(); sendLightDataMsgToSimple also reads the list
     * through its lightData().
     */
    var redGreenLightListener: TeaRedGreenLightIMMHelper.RedGreenLightListener = object : TeaRedGreenLightIMMHelper.RedGreenLightListener {
        override fun lightSwitch(isOn: Boolean) {
            // 开关红绿灯回调
            HLog.d("xhhyj", "开关红绿灯 $isOn")
            // The isOn flag is only logged; refreshStatus decides on show or hide from the class
            // state, the permission and the current activity.
            refreshStatus()
        }

        override fun lightVisible(isVisible: Boolean) {
            // Acts only when an overlay exists, then broadcasts the new SHOW or HIDE status so
            // students follow it.
            if (redGreenWaveController != null) {
                currentStatus = if (isVisible) STATUS_SHOW else STATUS_HIDE
                if (redGreenWaveController != null) {
                    redGreenWaveController!!.setVisible(isVisible)
                }
                sendReaGreenLightToAll()
            }
        }

        override fun stuLightStatus(stuId: Long, status: Int) {
            //学生灯选择
            for (bean in unselectedStudentList!!) {
                if (bean.stuId == stuId) {
                    bean.status = status
                }
            }
            updateRedGreenWave()
        }

        override fun onStatusChanged(redGreenLightStatusBean: RedGreenLightStatusBean) {
            statusChanged(redGreenLightStatusBean)
        }

        override fun lightData(): ArrayList<RedGreenLightDetailBean>? {
            return unselectedStudentList
        }

        override fun setData(dataList: ArrayList<RedGreenLightDetailBean>?) {
            // A null list is ignored; otherwise the given list object itself becomes the local
            // list and the counters are recomputed.
            dataList?.let {
                this@AssRedGreenLightManager.unselectedStudentList = dataList
                updateRedGreenWave()
            }
        }

        override fun recoverRedGreenLightStatus() {
            this@AssRedGreenLightManager.recoverRedGreenLight()
        }

        override fun studyingListShow() {
            if (redGreenWaveController != null) {
                redGreenWaveController!!.closeChart()
            }
        }

        override fun simpleTimeClick() {
        }
    }

    /**
     * When the big screen comes online (z true) the overlay is removed; show() also refuses to
     * build it while the big screen is online, unless running as the simple app.
     */
    var onLineChangeListener = BigScreenOnLineStatusHelper.OnLineChangeListener { z: Boolean ->
        HLog.d("xhhyj", "收到大屏上下线通知：$z")
        if (z) {
            hide()
        }
    }
    private var countDownRunnable: Runnable = object : Runnable {
        override fun run() {
            // The runnable reschedules itself before reporting, so the periodic chain continues
            // until removeCallbacks cancels it.
            val now = SystemClock.uptimeMillis()
            // Aligns the next run to a whole second about 15 s ahead: with now = 123456, now %
            // 1000 = 456, so next = 123456 + 14544 = 138000.
            val next = now + (15000 - now % 1000)
            handler?.postAtTime(this, next)
            // Only reports while away from the desktop activities.
            if (!checkActivity()) {
                report(RedGreenLightReportBean.REPORT)
            }
        }
    }

    /**
     * Rebuilds the roster with every student unselected, sets the total, starts the timer,
     * broadcasts the state and restarts reporting; unselectedStudentList must already be non-null.
     */
    fun recoverRedGreenLight() {
        initStudentFromLocal()
        resetData()
        if (redGreenWaveController != null) {
            redGreenWaveController!!.totalCount = unselectedStudentList!!.size
        }
        if (redGreenWaveController != null) {
            redGreenWaveController!!.toggleTime(true)
        }
        sendReaGreenLightToAll()
        openOrCloseReport(true)
    }

    fun refreshStatus() {
        // The simple app never reacts to switch callbacks here.
        if (RoleJudgmentHelper.getInstance().isSimpleApp) {
            return
        }
        // Only acts in class states other than NOT_UP_CLASS and DEFAULT_UP_CLASS; in those two
        // states nothing changes.
        if (UpClassStateHelper.getUpClassState() != UpClassStateHelper.UpClassState.NOT_UP_CLASS
            && UpClassStateHelper.getUpClassState() != UpClassStateHelper.UpClassState.DEFAULT_UP_CLASS) {
            HLog.d(TAG, " refreshStatus: ${SynPermissionMenu.getInstance().getPermission(9).isOn}   ${checkActivity()}  $isPrepareDesktop")
            // All three must hold to show: permission 9 on, a desktop activity in front, and
            // isPrepareDesktop false; anything else hides.
            if (SynPermissionMenu.getInstance().getPermission(9).isOn && checkActivity() && !isPrepareDesktop) {
                show()
                // Outside class, the last server report rebuilds the student list.
                if (!upClassStatus()) {
                    getReportList(true)
                }
                openOrCloseReport(true)
            } else {
                hide()
                // In class, a CLOSE report is sent (only off the desktop) and the periodic report
                // is cancelled.
                if (upClassStatus() && (!RoleJudgmentHelper.getInstance().isSimpleApp || RoleJudgmentHelper.getInstance().isAssistant)) {
                    if (!checkActivity()) {
                        report(RedGreenLightReportBean.CLOSE)
                    }
                    handler?.removeCallbacks(countDownRunnable)
                }
                // The close broadcast goes out whether or not an overlay was shown.
                sendCloseToAll(STATUS_CLOSE)
            }
        }
    }

    /**
     * Each registration here is undone in clear(); the empty list lets the !! uses elsewhere
     * succeed before the first show.
     */
    fun init() {
        HLog.d(TAG, "助教红绿灯 init")
        TeaRedGreenLightIMMHelper.instance.init(redGreenLightListener)
        unselectedStudentList = ArrayList()
        isUpClass = upClassStatus()
        BigScreenOnLineStatusHelper.getInstance().addOnLineListener(onLineChangeListener)
        SignTipStuManager.getInstance().addTimeListener(mTimeListener)
    }

    /**
     * 每次都从本地拉名单
     */
    private fun initStudentFromLocal() {
        // Rebuilds from RelationManager's roster with every student UNSELECTED, discarding earlier
        // light states; a null roster makes the !! below throw.
        unselectedStudentList?.clear()
        var userModelList: ArrayList<ClassRoomStuListBean>? = RelationManager.getInstance().teaAllStudents
        HLog.d(TAG, " init ：课堂 size: ${userModelList!!.size}")
        for (userModel in userModelList) {
            unselectedStudentList!!.add(RedGreenLightDetailBean(userModel.stuName, userModel.stuUserId, RedGreenLightDetailBean.UNSELECTED))
        }
    }

    // 状态变化
    private fun statusChanged(redGreenLightStatusBean: RedGreenLightStatusBean) {
        // Dispatches on the incoming status. STATUS_REQUEST and unknown values fall through with
        // no effect.
        var status = redGreenLightStatusBean.status
        HLog.d("xhhyj", "助教接收状态： $status")
        if (status == STATUS_CLOSE) {
            // 状态为关闭时，停止整个红绿灯
            openOrCloseReport(false)
            hide()
        } else if (status == STATUS_OPEN) {
            // OPEN starts a fresh round: all statuses are cleared before a new overlay is built.
            resetData()
            // show() calls hide() first, so every OPEN or SHOW_REPORT_NOT replaces any existing
            // overlay.
            showSimpleRedGreenLight(redGreenLightStatusBean.time)
            // The ?. covers show() returning early while the big screen is online.
            redGreenWaveController?.updateTimer(redGreenLightStatusBean.time)
            assRequestStatus()
            if (redGreenLightStatusBean.isRecover) {
                // 收到老师的恢复
                assRecover()
            }
        } else if (status == STATUS_SHOW_REPORT_NOT) {
            // Unlike OPEN, this keeps current statuses and does not ask students for their state.
            showSimpleRedGreenLight(redGreenLightStatusBean.time)
            redGreenWaveController?.updateTimer(redGreenLightStatusBean.time)
            if (redGreenLightStatusBean.isRecover) {
                assRecover()
            }
        } else if (status == STATUS_SHOW) {
            // SHOW, HIDE and CLEAR build an overlay only when none exists yet, so a late-joining
            // assistant still gets one.
            if (redGreenWaveController == null) {
                showSimpleRedGreenLight(redGreenLightStatusBean.time)
                redGreenWaveController?.updateTimer(redGreenLightStatusBean.time)
            }
            assRequestStatus()
            if (redGreenLightStatusBean.isRecover) {
                // 收到老师的恢复
                assRecover()
            }
            setVisible(0)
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
            // CLEAR keeps the overlay but zeroes every student status, the timer and both
            // counters.
            resetData()
        }
    }

    // 不在桌面时 发送请求状态
    fun assRequestStatus() {
        // Only off the desktop; on a desktop activity nothing is requested.
        if (!checkActivity()) {
            sendRequestToAll()
        }
    }

    fun assRecover() {
        // Pulls the last server report first so the rebuilt list and counters exist before
        // reporting restarts.
        getReportList(true)
        openOrCloseReport(true)
        HLog.d("xhhyj", "助教桌面恢复 从服务端获取红绿灯详情")
    }


    // 设置显示
    fun setVisible(time: Long) {
        // The time argument is not read; only the overlay's visibility changes.
        if (redGreenWaveController != null) {
            redGreenWaveController!!.setVisible(true)
        }
    }

    fun setInVisible() {
        if (redGreenWaveController != null) {
            redGreenWaveController!!.setVisible(false)
        }
    }

    fun showSimpleRedGreenLight(time: Long) {
        // The time argument is not read; callers pass it to updateTimer separately.
        show()
    }

    /**
     * Counts RED_LIGHT and GREEN_LIGHT entries; unselected students are the remainder of
     * totalCount. For example, 30 students with 12 green and 5 red give totalCount 30 and
     * updateData(12, 5), green first.
     */
    private fun updateRedGreenWave() {
        var redList: ArrayList<RedGreenLightDetailBean> = ArrayList<RedGreenLightDetailBean>()
        var greenList: ArrayList<RedGreenLightDetailBean> = ArrayList<RedGreenLightDetailBean>()
        HLog.d(TAG, " updateRedGreenWave ：size: ${unselectedStudentList!!.size}")
        for (bean in unselectedStudentList!!) {
            if (bean.status == RedGreenLightDetailBean.RED_LIGHT) {
                redList.add(bean)
            } else if (bean.status == RedGreenLightDetailBean.GREEN_LIGHT) {
                greenList.add(bean)
            }
        }
        // Counting happens on the calling thread, but the overlay is only touched inside the
        // Runnable posted to Utils.sHandler.
        Utils.sHandler.post(Runnable {
            if (redGreenWaveController != null) {
                // The size is read when the Runnable runs, and falls back to 0 if the list is null
                // by then.
                redGreenWaveController!!.totalCount = if (unselectedStudentList != null) unselectedStudentList!!.size else 0
            }
            if (redGreenWaveController != null) {
                redGreenWaveController!!.updateData(greenList.size, redList.size)
            }
        })
    }

    // 从服务端 收到了 红绿灯的 更新
    fun updateWave(total: Int, greenCount: Int, reaCount: Int) {
        // Server counts bypass the local list; the overlay is updated inside a post to
        // Utils.sHandler, and 'reaCount' is the red count passed second to updateData.
        HLog.d(TAG, "从服务端更新: $total $greenCount $reaCount redGreenWaveController: $redGreenWaveController")
        Utils.sHandler.post {
            HLog.d(TAG, "  updateWave redGreenWaveController: $redGreenWaveController")
            if (redGreenWaveController != null) {
                redGreenWaveController!!.totalCount = total
            }
            if (redGreenWaveController != null) {
                redGreenWaveController!!.updateData(greenCount, reaCount)
            }
        }
    }

    fun getRedGreenTime(): Long {
        // Without an overlay the duration is 0; this value goes into every status bean sent out.
        return if (redGreenWaveController != null) {
            redGreenWaveController!!.duration
        } else 0
    }


    fun show() {
        // Tearing down first removes any old overlay and pending report runnable before a new
        // controller is made.
        hide()
        HLog.d("xhhyj", "红绿灯 show")
        // Returning here leaves currentStatus at STATUS_CLOSE from hide(), so later status sends
        // are suppressed.
        if (BigScreenOnLineStatusHelper.getInstance().isOnLine && !RoleJudgmentHelper.getInstance().isSimpleApp) {
            // 大屏在线,小屏不显示红绿灯
            HLog.d("xhhyj", "助教大屏在线,小屏不显示红绿灯")
            return
        }
        currentStatus = STATUS_OPEN
        // The overlay is attached to the current activity's content view; the second argument is
        // true only in class and off the desktop.
        redGreenWaveController = RedGreenWaveController(AppManager.getAppManager().currentActivity().contentView as ViewGroup, (upClassStatus() && !checkActivity()), false)
        redGreenWaveController!!.setListener(object : RedGreenWaveController.ClickListener {
            override fun onTimeClick() {
            }

            override fun onOpenChart() {
                getReportList(false)
            }

            override fun onGreenClick(v: View) {
                // In class or in the simple app the popup is filled from the local list; otherwise
                // the list is fetched from the server first.
                if (upClassStatus() || RoleJudgmentHelper.getInstance().isSimpleApp) {
                    showUnselectedPop(v, RedGreenLightDetailBean.GREEN_LIGHT)
                } else {
                    getStudentList(RedGreenLightDetailBean.GREEN_LIGHT, v)
                }
            }

            // Red clicks open nothing.
            override fun onRedClick(v: View) {
            }

            override fun onRemainClick(v: View) {
                if (upClassStatus() || RoleJudgmentHelper.getInstance().isSimpleApp) {
                    showUnselectedPop(v, RedGreenLightDetailBean.UNSELECTED)
                } else {
                    getStudentList(RedGreenLightDetailBean.UNSELECTED, v)
                }
            }
        })
        // On a desktop activity the current list is kept unless it is null or empty; off the
        // desktop it is always rebuilt from the roster, losing earlier statuses.
        if (checkActivity()) {
            LLog.d("xhhyj", "上课中 并且是桌面上  显示但是不上报")
            currentStatus = STATUS_SHOW_REPORT_NOT
            if (unselectedStudentList != null) {
                if (unselectedStudentList!!.size == 0) {
                    initStudentFromLocal()
                }
            } else {
                initStudentFromLocal()
            }
        } else {
            initStudentFromLocal()
        }
        redGreenWaveController!!.totalCount = unselectedStudentList!!.size
        updateRedGreenWave();
        // Only the full app forwards the list to the big screen; the simple app is the receiver.
        if (!RoleJudgmentHelper.getInstance().isSimpleApp){
            // 给简版发送红绿灯名单状态
            sendLightDataMsgToSimple()
        }
        // This only starts reporting when in class and off the desktop.
        openOrCloseReport(true)
    }


    /**
     * Opening sends an immediate OPEN report, then starts the 15-second cycle. Closing sends CLOSE
     * (off the desktop only) and cancels the cycle in either case.
     */
    private fun openOrCloseReport(isOpen: Boolean) {
        LLog.d("xhhyj", "openOrCloseReport:$isOpen")
        if (isOpen) {
            if (upClassStatus() && !checkActivity()) {
                report(RedGreenLightReportBean.OPEN)
                teaReport()
            }
        } else {
            if (!checkActivity()) {
                report(RedGreenLightReportBean.CLOSE)
            }
            handler?.removeCallbacks(countDownRunnable)
        }
    }

    private fun checkActivity(): Boolean {
        // Matches by simple class name, so only these three desktop activity names count; any
        // other activity returns false.
        val activity = AppManager.getAppManager().currentActivity()
        val clazzName = activity.javaClass.simpleName
        return "MainDeskTopActivity" == clazzName || "AssistantDeskTopActivity" == clazzName || "SimpleDeskTopActivity".equals(clazzName)
    }

    /**
     * Zeroes the round: every student becomes UNSELECTED, and the timer and both counters reset;
     * the list must be non-null.
     */
    fun resetData() {
        for (bean in unselectedStudentList!!) {
            bean.status = RedGreenLightDetailBean.UNSELECTED
        }
        if (redGreenWaveController != null) {
            redGreenWaveController!!.resetTimer()
        }
        if (redGreenWaveController != null) {
            redGreenWaveController!!.updateData(0, 0)
        }
    }

    /**
     * Counts come from the overlay, not from the list, so every count is 0 while no controller
     * exists.
     */
    fun report(status: Int) {
        if (teaRedGreenLightModel == null) {
            teaRedGreenLightModel = TeaRedGreenLightModel()
        }
        if (teaRedGreenLightModel != null) {
            teaRedGreenLightModel!!.teaReport(getReportBean(status), null)
        }
    }

    /**
     * false fetches the round's report detail and opens the chart (a null result charts an empty
     * list); true fetches the last report to rebuild the list.
     */
    fun getReportList(isLast: Boolean) {
        if (teaRedGreenLightModel == null) {
            teaRedGreenLightModel = TeaRedGreenLightModel()
        }
        if (!isLast) {
            // The reports of the round are charted, as on the teacher's side.
            teaRedGreenLightModel?.teaGetReportDetail(object : TeaRedGreenLightModel.ITeaReportDetailCallback {
                override fun onSuc(reportList: List<List<RedGreenLightReportBean?>>?) {
                    redGreenWaveController?.openChart(reportList ?: ArrayList())
                }

                override fun onFail(code: Int, msg: String) {
                }
            }, false)
            return
        }
        teaRedGreenLightModel?.teaGetLastReport(object : TeaRedGreenLightModel.ITeaLastReportCallback {
            override fun onSuc(reportList: LightReportResBean) {
                // The last report rebuilds the local list.
                if (isLast) {
                    val greenIds = reportList.greenIds
                    val unSelectNotIds = reportList.notSelectedIds
                    val redIds = reportList.redIds
                    val totalCount = reportList.totalCount
                    // A nonzero server total drives the counters directly; a zero total falls back
                    // to counting the local list.
                    if (totalCount != 0) {
                        updateWave(totalCount, greenIds?.size ?: 0, redIds?.size ?: 0)
                    } else {
                        updateRedGreenWave()
                    }
                    // If either id list is missing, the counters are zeroed and the local list is
                    // left as it was.
                    if (greenIds == null || redIds == null) {
                        updateWave(0, 0, 0)
                        return
                    }
                    // An all-empty report shows the roster size with no votes and leaves the local
                    // list untouched.
                    if (redIds.isEmpty() && greenIds.isEmpty() && unSelectNotIds.isEmpty()) {
                        resetRedGreenData()
                    } else {
                        // The list is only rebuilt while an overlay exists; the order becomes
                        // green, then red, then unselected.
                        if ((redGreenWaveController != null) and (unselectedStudentList != null)) {
                            unselectedStudentList!!.clear()
                            for (lightUser in greenIds) {
                                unselectedStudentList!!.add(RedGreenLightDetailBean(lightUser.userName, lightUser.userId, RedGreenLightDetailBean.GREEN_LIGHT))
                            }
                            for (lightUser in redIds) {
                                unselectedStudentList!!.add(RedGreenLightDetailBean(lightUser.userName, lightUser.userId, RedGreenLightDetailBean.RED_LIGHT))
                            }
                            for (lightUser in unSelectNotIds) {
                                unselectedStudentList!!.add(RedGreenLightDetailBean(lightUser.userName, lightUser.userId, RedGreenLightDetailBean.UNSELECTED))
                            }
                            updateRedGreenWave()
                        }
                    }
                }
            }

            override fun onFail(code: Int, msg: String?) {

            }
        })
    }

    fun resetRedGreenData() {
        val userModelList = RelationManager.getInstance().teaAllStudents
        // An empty or missing roster still yields a total of 1. For example, 0 students gives
        // updateWave(1, 0, 0).
        val total = if (userModelList != null && userModelList.size > 0) userModelList.size else 1
        updateWave(total, 0, 0)
    }


    // 获取学生列表 成功后才显示 popWindow
    fun getStudentList(status: Int, view: View) {
        // A progress dialog is shown and hidden on both success and failure; a failure shows no
        // popup.
        if (teaRedGreenLightModel == null) {
            teaRedGreenLightModel = TeaRedGreenLightModel()
        }
        CommonDialogHelper.getInstance().showProgress(false)
        teaRedGreenLightModel?.teaGetStudentList(object : TeaRedGreenLightModel.ITeaStudentListCallback {
            override fun onSuc(reportList: LightStudentListResBean?) {
                CommonDialogHelper.getInstance().hideProgress()
                val greenIds: List<LightUser>? = reportList?.getGreenIds()
                val notSelectedResIds: List<LightUser>?= reportList?.getNotSelectedIds()
                val redIds: List<LightUser>? = reportList?.getRedIds()
                HLog.d(TAG, "获取红绿灯名单： $greenIds $notSelectedResIds $redIds")
                // When all three lists are missing, the popup falls back to the local list
                // filtered by the clicked status.
                if (greenIds == null && notSelectedResIds == null && redIds == null) {
                    showUnselectedPop(view, status)
                    return
                }
                var studentList: ArrayList<RedGreenLightDetailBean> = ArrayList<RedGreenLightDetailBean>()
                // Only GREEN_LIGHT and UNSELECTED fill the list; any other status opens the popup
                // empty.
                if (status == RedGreenLightDetailBean.GREEN_LIGHT) {
                    if (greenIds != null && !greenIds.isEmpty()) {
                        for (lightUser in greenIds) {
                            studentList.add(RedGreenLightDetailBean(lightUser.userName, lightUser.userId, status))
                        }
                    }
                } else if (status == RedGreenLightDetailBean.UNSELECTED) {
                    if (notSelectedResIds != null && !notSelectedResIds.isEmpty()) {
                        for (lightUser in notSelectedResIds) {
                            studentList.add(RedGreenLightDetailBean(lightUser.userName, lightUser.userId, status))
                        }
                    }
                }

                UnselectStudentPopWindow().show(view, status, studentList)
            }

            override fun onFail(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
            }
        })
    }


    fun teaReport() {
        // Removing the pending runnable first means at most one report chain is queued; the first
        // tick comes 15 s later and then the runnable reschedules itself.
        if (handler == null) {
            // A no-argument Handler binds to the calling thread's Looper; hide() drops it, so the
            // next call creates a new one.
            handler = Handler()
        } else {
            handler!!.removeCallbacks(countDownRunnable)
        }
        handler!!.postDelayed(countDownRunnable, 15000) // 15秒 报一次
    }

    private fun getReportBean(status: Int): RedGreenLightReportBean {
        // The argument order is status, red, green, total, remaining time.
        return RedGreenLightReportBean(status,
            if (redGreenWaveController != null) redGreenWaveController!!.redCount else 0,
            if (redGreenWaveController != null) redGreenWaveController!!.greenCount else 0,
            if (redGreenWaveController != null) redGreenWaveController!!.totalCount else 0,
            time)
    }

    private fun showUnselectedPop(v: View, status: Int) {
        // The popup receives the same bean objects as the local list, filtered by status.
        val studentList = ArrayList<RedGreenLightDetailBean>()
        for (bean in unselectedStudentList!!) {
            if (bean.status == status) {
                studentList.add(bean)
            }
        }
        UnselectStudentPopWindow().show(v, status, studentList)
    }

    fun hide() {
        HLog.d("xhhyj", "红绿灯 hide")
        // The controller reference is kept after removal, so callbacks using ?. can still reach
        // the detached overlay; nothing is broadcast here.
        currentStatus = STATUS_CLOSE
        if (redGreenWaveController != null) {
            redGreenWaveController!!.removeFromParent()
        }
        if (handler != null) {
            handler!!.removeCallbacks(countDownRunnable)
        }
        handler = null
    }

    /**
     * Full teardown: listeners are unregistered and flags reset. isPrepareDesktop ends false
     * rather than at its initial true, and unselectedStudentList is kept.
     */
    fun clear() {
        hide()
        BigScreenOnLineStatusHelper.getInstance().removeOnLineListener(onLineChangeListener)
        SignTipStuManager.getInstance().removeTimeListener(mTimeListener)
        TeaRedGreenLightIMMHelper.instance.clear()
        if (handler != null) handler!!.removeCallbacks(countDownRunnable)
        redGreenWaveController = null
        handler = null
        isUpClass = false
        isPrepareDesktop = false
        currentStatus = STATUS_CLOSE
        curActivity = ""
        HLog.d("xhhyj", "助教红绿灯clear")
    }

    /********************************************************************** 行为发送逻辑 **********************************************************************/


    fun sendReaGreenLightToStu(studentId: String, recover: Boolean) {
        // Skipped while closed, out of class or in the simple app. realRest is true when off the
        // desktop, and recover is passed on to the single student.
        HLog.d("xhhyj", " 状态发给学生 红绿灯 sendReaGreenLightToStu $currentStatus  ${upClassStatus()} recover:$recover")
        if (currentStatus == STATUS_CLOSE || !upClassStatus() || RoleJudgmentHelper.getInstance().isSimpleApp) {
            return
        }
        var mesMsg: SocketMessage? = SocketMessage();
        var redGreenLightStatusBean: RedGreenLightStatusBean? = RedGreenLightStatusBean(false, true, getRedGreenTime());
        redGreenLightStatusBean!!.status = currentStatus;//这里还得赋值
        redGreenLightStatusBean.realRest = !checkActivity();
        redGreenLightStatusBean.isRecover = recover
        mesMsg!!.dataBean = redGreenLightStatusBean
        mesMsg!!.messageType = ISocketCode.CODE_TEA_RED_GREEN_LIGHT_STATUS;
        mesMsg!!.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(mesMsg, studentId);
    }

    fun sendReaGreenLightToAll() {
        HLog.d("xhhyj", "状态变更 红绿灯 sendReaGreenLightToAll $currentStatus ")
        // Uses the same guards as the single-student send, but goes to every student and sets no
        // recover flag.
        if (currentStatus == STATUS_CLOSE || !upClassStatus() || RoleJudgmentHelper.getInstance().isSimpleApp) {
            return
        }
        var mesMsg: SocketMessage? = SocketMessage();
        var redGreenLightStatusBean: RedGreenLightStatusBean? = RedGreenLightStatusBean(false, upClassStatus(), getRedGreenTime());
        redGreenLightStatusBean!!.status = currentStatus; //这里还得赋值
        redGreenLightStatusBean.realRest = !checkActivity();
        mesMsg!!.dataBean = redGreenLightStatusBean
        mesMsg!!.messageType = ISocketCode.CODE_TEA_RED_GREEN_LIGHT_STATUS;
        mesMsg!!.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(mesMsg);
    }

    fun sendRequestToAll() {
        HLog.d("xhhyj", "发送红绿灯请求状态 sendRequestToAll")
        // Has no guards: it always sends STATUS_REQUEST through the assistant-to-student channel.
        var mesMsg: SocketMessage? = SocketMessage();
        var redGreenLightStatusBean: RedGreenLightStatusBean? = RedGreenLightStatusBean(false, upClassStatus(), getRedGreenTime());
        redGreenLightStatusBean!!.status = STATUS_REQUEST; //这里还得赋值
        mesMsg!!.dataBean = redGreenLightStatusBean;
        mesMsg!!.messageType = ISocketCode.CODE_TEA_RED_GREEN_LIGHT_STATUS;
        mesMsg!!.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgAssistantToStu(mesMsg);
    }


    fun sendCloseToAll(status: Int) {
        HLog.d("xhhyj", "发送关闭红绿灯 sendCloseToAll $status ")
        // Only the simple app is excluded, so a close is sent even when currentStatus is already
        // STATUS_CLOSE.
        if (RoleJudgmentHelper.getInstance().isSimpleApp) {
            return
        }
        var mesMsg: SocketMessage? = SocketMessage();
        var redGreenLightStatusBean: RedGreenLightStatusBean? = RedGreenLightStatusBean(false, upClassStatus(), getRedGreenTime());
        redGreenLightStatusBean!!.status = status; //这里还得赋值
        mesMsg!!.dataBean = redGreenLightStatusBean;
        mesMsg!!.messageType = ISocketCode.CODE_TEA_RED_GREEN_LIGHT_STATUS;
        mesMsg!!.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(mesMsg);
    }

    fun sendLightDataMsgToSimple(){
        // Sends the whole local list, read back through the listener's lightData(), to the
        // big-screen user id.
        if (currentStatus == STATUS_CLOSE || RoleJudgmentHelper.getInstance().isSimpleApp){
           return
        }
        var mesMsg: SocketMessage? = SocketMessage();
        mesMsg!!.messageType = 632;
        mesMsg!!.setMessageCreateByWwz();
        val dataList = redGreenLightListener?.lightData();
        val selectedStudentListBean = SelectedStudentListBean()
        selectedStudentListBean.setData(dataList)
         mesMsg.dataBean = selectedStudentListBean
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(mesMsg, ClassRoomConfig.getInstance().getBigScreenUserId())
    }

    /*********************** 工具方法 ****************************************************************************/

    /**
     * 老师是否已上课的状态
     *
     * @return true上课了，false未上课
     */
    private fun upClassStatus(): Boolean {
        // All in-class checks in this class go through this single call.
        return UpClassStateHelper.isUpClass()
    }
}
