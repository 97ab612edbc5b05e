/*
 * Shows, hides and clears the student's red/green light overlay from teacher status messages and
 * from the classroom sync state. init wires three listeners. Teacher statuses reach
 * redGreenLightListener, which maps each status code to an action on the layout.
 * mSynStatusListener keeps isSynOrComment, and the overlay is built only while that flag is true.
 * showStuRedGreenLight rebuilds the view and hooks its click callback, so every choice is sent to
 * the teacher, reported through the model and remembered in lastStatus. It then restores the saved
 * choice from the model. close, clearData and clearStuRedGreenLight tear down state at growing
 * depth, and only the last detaches the listeners.
 */
package com.xh.red_green_light.stu.manager

import android.app.Activity
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.helper.SynRecoverHelper
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.base.AppManager
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.communits.OnSyncStatusHelper
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean
import com.xh.red_green_light.common.bean.RedGreenLightStatusBean
import com.xh.red_green_light.common.bean.StuRedGreenLightStatusBean
import com.xh.red_green_light.stu.model.StuRedGreenLightModel
import com.xh.red_green_light.stu.ui.StuRedGreenLightLayout
import com.xh.ws.socketrelation.bean.SocketMessage
import frame.activity.PageChangeHelper

class StuRedGreenLightManager private constructor() {

    val TAG = "StuRedGreenLightManager"
    /**
     * These codes are compared with RedGreenLightStatusBean.status in onStatusChanged; no constant
     * here takes the value 5.
     */
    var STATUS_CLOSE = 0
        private set
    val STATUS_OPEN = 1
    val STATUS_CLEAR = 2
    val STATUS_HIDE = 3
    val STATUS_SHOW = 4
    val STATUS_REQUEST = 6
    //是否正在显示
    var isShow: Boolean = false
    /**
     * Built when the manager is first created and reads the current activity's application, so
     * get() needs a current activity on its first call.
     */
    var pageChangeHelper: PageChangeHelper =
        PageChangeHelper(AppManager.getAppManager().currentActivity().application, "红绿灯")
    var stuRedGreenLightLayout: StuRedGreenLightLayout? = null
    var stuRedGreenLightModel: StuRedGreenLightModel? = null
    /**
     * Stays false until the first sync callback, so statuses that arrive earlier are stored but
     * never shown.
     */
    var isSynOrComment = false
    /**
     * Passed to the layout on each show and resent on STATUS_REQUEST; it is reset to UNSELECTED on
     * realRest, on STATUS_CLEAR and by clearStuRedGreenLight.
     */
    var lastStatus = RedGreenLightDetailBean.UNSELECTED //上次选中的状态
    /**
     * Kept so that a later switch into sync or comment mode can reopen the overlay with the last
     * OPEN time.
     */
    var curRedGreenLightStatusBean: RedGreenLightStatusBean? = null

    //老师点击开始的时间
    var teaTime = 0L
    //老师发送开始的时间
    var teaSendTime = 0L

    companion object {
        /**
         * The getter creates the manager on first read, and get() is synchronized, so concurrent
         * first calls build just one instance.
         */
        private var instance: StuRedGreenLightManager? = null
            get() {
                if (field == null) {
                    field = StuRedGreenLightManager()
                }
                return field
            }

        @Synchronized
        fun get(): StuRedGreenLightManager = instance!!


    }

    /**
     * Register before the teacher sends anything, because statuses that reach the IMM helper with
     * no listener are dropped.
     */
    fun init() {
        StuRedGreenLightIMMHelper.instance.init(redGreenLightListener)
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSynStatusListener)
        pageChangeHelper.setPageIndex(1)
        pageChangeHelper.setPageChangeListener(pageChangeListener)
    }

    //同步监听
    var mSynStatusListener: OnSyncStatusHelper.OnSyncStatusListener = object :
        OnSyncStatusHelper.OnSyncStatusListener() {
        override fun isSync(isSync: Boolean) {}
        // Example: an OPEN bean arrives before sync, is stored, and is not shown; when the state
        // becomes SYN, the bean's time is used to show it. Any other state closes the overlay but
        // keeps the bean, so a return to sync shows it again.
        override fun synState(synState: OnSyncStatusHelper.SynState?) {
            super.synState(synState)
            isSynOrComment = synState == OnSyncStatusHelper.SynState.SYN ||
                    synState === OnSyncStatusHelper.SynState.COMMENT
            HLog.d("xhhyj", "同步状态 isSynOrComment: $isSynOrComment ,curRedGreenLightStatusBean:${curRedGreenLightStatusBean} ,status:${curRedGreenLightStatusBean?.status}")
            if (isSynOrComment && curRedGreenLightStatusBean != null && curRedGreenLightStatusBean!!.status == STATUS_OPEN) {
               showStuRedGreenLight(curRedGreenLightStatusBean!!.time!!)
            }
            if (!isSynOrComment) {
               close()
            }
        }
    }

    /**
     * The bean is stored before the branches run, whatever its status, so the sync listener always
     * sees the latest one.
     */
    var redGreenLightListener: StuRedGreenLightIMMHelper.RedGreenLightListener = object :
        StuRedGreenLightIMMHelper.RedGreenLightListener {
        override fun onStatusChanged(redGreenLightStatusBean: RedGreenLightStatusBean) {
            this@StuRedGreenLightManager.curRedGreenLightStatusBean = redGreenLightStatusBean
            val status = redGreenLightStatusBean.status
            HLog.d("xhhyj", "学生收到老师红绿灯状态status:  $status")
            if (status == STATUS_CLOSE) {
                close()
            }else if (status == STATUS_OPEN) {
                if(redGreenLightStatusBean.realRest){
                    lastStatus = RedGreenLightDetailBean.UNSELECTED
                }
                // teaTime and teaSendTime are set after the show because showStuRedGreenLight
                // calls close, which zeroes them.
                showStuRedGreenLight(redGreenLightStatusBean.time!!)
                teaTime = redGreenLightStatusBean.time!!
                teaSendTime = System.currentTimeMillis()
            }else if (status == STATUS_SHOW) {
                if(stuRedGreenLightLayout==null){
                    if (redGreenLightStatusBean.realRest) {
                        lastStatus = RedGreenLightDetailBean.UNSELECTED
                    }
                    showStuRedGreenLight(redGreenLightStatusBean.time!!)
                }
                if(!isShow){
                    showStuRedGreenLight(redGreenLightStatusBean.time!!)
                }
                //置为在显示状态
                setVisible(0L)
            }else if (status == STATUS_HIDE) {
                if(stuRedGreenLightLayout==null){
                    if (redGreenLightStatusBean.realRest) {
                        lastStatus = RedGreenLightDetailBean.UNSELECTED
                    }
                    showStuRedGreenLight(redGreenLightStatusBean.time!!)
                }
                //置为不可见
                setInVisible()
            }else if (status == STATUS_CLEAR) {
                lastStatus = RedGreenLightDetailBean.UNSELECTED
                if(stuRedGreenLightLayout==null){
                    showStuRedGreenLight(redGreenLightStatusBean.time!!)
                }
                clearData()
            }else if (status == STATUS_REQUEST) {
                sendOnLineNotification(lastStatus)
            }
        }

        override fun lightSwitch(isOn: Boolean) {

        }
    }


    private fun showStuRedGreenLight(time: Long) {
        if(!isSynOrComment){
            HLog.d("xhhyj","非桌面 而且不是同步中 不显示红绿灯")
            return
        }
        // close removes any earlier view and zeroes the teacher times before the layout is shown
        // again; the layout object itself is reused until clearStuRedGreenLight nulls it.
        close()
        isShow = true
        if (stuRedGreenLightLayout == null)
            stuRedGreenLightLayout = StuRedGreenLightLayout()
        val activity: BaseActivity<*, *> = AppManager.getAppManager().currentActivity()
        stuRedGreenLightLayout!!.show(
            activity,
            time,
            lastStatus
        )
        //需要加同步工具
        SynRecoverHelper.setToolInfo(16, "")
        // 点击回调 需要发送给老师
        stuRedGreenLightLayout!!.stuRedGreenLightClick = object : StuRedGreenLightLayout.IStuRedGreenLightClick {
            override fun onClick(type: Int) {
                if (type != RedGreenLightDetailBean.UNSELECTED) {
                    HLog.d("xhhyj", "学生选中了" + type)
                    sendOnLineNotification(type)
                    //存入服务器
                    report(type)
                    lastStatus = type
                }
            }
        }
        // Runs after show so that the restored choice is applied to the view that is now on
        // screen.
        stuRecover()
    }

    //恢复当前红绿灯状态
    fun stuRecover() {
        // Does not update lastStatus. A null bean or an UNSELECTED status both select GREEN_LIGHT.
        if (stuRedGreenLightModel == null)
            stuRedGreenLightModel = StuRedGreenLightModel()
        stuRedGreenLightModel?.stuGetStatus(object : StuRedGreenLightModel.IStuStatusCallback {
            override fun onSuc(stuRedGreenLightStatusBean: StuRedGreenLightStatusBean?) {
                if (stuRedGreenLightStatusBean != null) {
                    val status = stuRedGreenLightStatusBean.status
                    HLog.d("xhhyj", "学生恢复选中了" + status)

                    if (status == RedGreenLightDetailBean.UNSELECTED)
                    //默认是绿灯
                        stuRedGreenLightLayout?.onSelect(RedGreenLightDetailBean.GREEN_LIGHT)
                    else
                        stuRedGreenLightLayout?.onSelect(status!!)

                } else
                //默认是绿灯
                    stuRedGreenLightLayout?.onSelect(RedGreenLightDetailBean.GREEN_LIGHT)
            }
        })
    }

    //检查activity
    private fun checkActivity(): Boolean {
        val activity = AppManager.getAppManager().currentActivity()
        // Matches on the simple class name string, so only an activity class with exactly that
        // name passes.
        return "StudentDeskTopActivity" == activity!!.javaClass.simpleName
    }

    /**
     * 分享状态到老师层
     *
     * @param type
     */
    fun sendOnLineNotification(type: Int) {
        // Pairs the student id with the chosen type and sends it to the teacher id from the
        // classroom config.
        val statusBean = StuRedGreenLightStatusBean(
            StudentClassRoomConfig.getInstance().getStudentId(),
            type
        )
        val socketMessage = SocketMessage()
        socketMessage.setDataBean(statusBean)
        socketMessage.setMessageType(ISocketCode.CODE_STU_RED_GREEN_LIGHT_STATUS)
        socketMessage.setMessageCreateByWwz()
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(
            socketMessage,
            StudentClassRoomConfig.getInstance().getTeacherId()
        )
    }

    //清除
    fun clearStuRedGreenLight() {
        // After this teardown, init must run again before the teacher's messages or sync changes
        // have any effect.
        lastStatus = RedGreenLightDetailBean.UNSELECTED
        stuRedGreenLightLayout?.remove()
        StuRedGreenLightIMMHelper.instance.clear()
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSynStatusListener)
        stuRedGreenLightLayout = null
        curRedGreenLightStatusBean = null
    }


    //移除界面关闭
    fun close() {
        //需要清除同步工具
        SynRecoverHelper.clearToolInfo()
        // Keeps the layout object and lastStatus, so the next show reuses both.
        stuRedGreenLightLayout?.remove()
        isShow = false
        teaTime = 0L
        teaSendTime = 0L
    }

    //置为在显示状态
    fun setVisible(time: Long) {
        //需要加同步工具
        SynRecoverHelper.setToolInfo(16, "")
        // Within this file it is called only with 0.
        stuRedGreenLightLayout?.reShow(time)
    }

    //置为不可见
    fun setInVisible(){
        // The layout and isShow stay as they are, so a later STATUS_SHOW calls reShow without
        // rebuilding the view.
        stuRedGreenLightLayout?.hide()
    }

    //清楚数据
    fun clearData(){
        // The view stays attached, but isShow becomes false, so the next STATUS_SHOW calls
        // showStuRedGreenLight again.
        stuRedGreenLightLayout?.clearData()
        isShow = false
        teaTime = 0L
        teaSendTime = 0L
    }

    //上报学生选中的状态
    fun report(type:Int){
        // Creates the model on first use, as stuRecover does, so either one can run first.
        if(stuRedGreenLightModel == null)
            stuRedGreenLightModel = StuRedGreenLightModel()
        stuRedGreenLightModel?.stuReport(type)
    }

    var pageChangeListener: PageChangeHelper.BasePageChangeListener = object : PageChangeHelper.BasePageChangeListener() {
        // Only logs the resumed activity; it changes no overlay state.
        override fun activityResume(activity: Activity?) {
            super.activityResume(activity)
            HLog.d(TAG, "当前activity: $activity")
        }
    }
}
