/*
 * Decides whether the student class-record button is shown, without messaging the main sequence.
 * When constructed, it registers a show-status listener with StuClassRecordHelper and a
 * class-state listener with UpClassStateHelper. It writes its result into the button's isShow flag
 * and runs the refresh callback so the change is picked up. setNowShowActivity recomputes
 * visibility for the foreground activity, and clearAll removes both registrations.
 */
package com.xh.hoverbtnstu.rule.smart

import android.app.Activity
import com.xh.business_module.askanswer.StuClassRecordHelper
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.dbhelper.TaskDetailDaoHelper
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.common.log.HLog
import com.xh.hoverbtnstu.view.btn.StuClassRecordBtnView
import com.xh.newclassrecord.stu.widget.StuClassRecordManager
import com.xh.pdf.ui.impl.stu.StuPdfActivity
import com.xh.ppt.ui.impl.stu.StuPptDisplayActivity

/**
 * 智能判断单个任务互动记录，只是显示操作，不需要和主序列通信
 */
class StuClassRecordSmartRule(stuClassRecordBtnView: StuClassRecordBtnView?, refreshRunnable: Runnable?) {
    private var stuClassRecordBtnView: StuClassRecordBtnView? = null
    private var refreshRunnable: Runnable? = null
    /**
     * Last show status pushed by StuClassRecordHelper; initView copies it to the button without
     * the activity, ended-class or in-class checks.
     */
    private var isNeedShow = false

    private fun initView() {
        stuClassRecordBtnView?.isShow = isNeedShow
    }

    private fun initListener() {
        UpClassStateHelper.addUpStateChangeListener(mOnClassStatusListener)
        StuClassRecordHelper.SingletonHolder.sSingle.addShowClassRecordListener(listener)
    }

    fun clearAll() {
        UpClassStateHelper.removeUpStateChangeListener(mOnClassStatusListener)
        StuClassRecordHelper.SingletonHolder.sSingle.removeShowClassRecordListener(listener)
    }

    private val showClassArray = arrayOf<Class<out Any?>>(StuPdfActivity::class.java, StuPptDisplayActivity::class.java)
    /**
     * Shows the button only when three things hold: the activity class is exactly one in
     * showClassArray or isNeedShow is set, an ended-class task exists, and no class is running.
     * Example: StuPdfActivity with an ended task outside class gives true; the same during class
     * gives false. The match is exact, so subclasses do not count.
     */
    fun setNowShowActivity(nowActivity: Activity) {
        val showClass = nowActivity.javaClass as Class<out Any?>
        var isShow = false
        for (showClass1 in showClassArray) {
            if (showClass1 == showClass) {
                isShow = true
                break
            }
        }
        val isTaskHasEndClass = hasEndClassTask
        stuClassRecordBtnView?.isShow = ((isShow || isNeedShow) && isTaskHasEndClass) && !UpClassStateHelper.isUpClass()
    }

    private val listener: StuClassRecordHelper.OnShowClassRecordListener = object : StuClassRecordHelper.OnShowClassRecordListener {
        override fun onStatus(isShow: Boolean) {
            isNeedShow = isShow
            HLog.d(TAG, " 互动记录isshow：$isShow")
            initView()
            if (null != refreshRunnable) {
                refreshRunnable!!.run()
            }
        }

        override fun onTaskTaskId(taskId: String) {
            StuClassRecordManager.init(taskId)
        }
    }

    //当前是否有结束课堂
    private val hasEndClassTask: Boolean
        /**
         * Queries the task database on every read, using the desktop id currently held in
         * StudentClassRoomConfig.
         */
        private get() { //当前是否有结束课堂
            val dbInstance = TaskDetailDaoHelper.getInstance()
            return dbInstance.stuQueryHasEndClassTask(StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId)
        }

    /**
     * 上课 结束课堂即兼容课堂监听
     */
    private val mOnClassStatusListener = UpClassStateHelper.OnUpClassStateListener { state ->
        if (UpClassStateHelper.isUpClass()) {
            // The state argument is ignored and the helper is queried instead. During class the
            // button is hidden before refreshing, while ending class only triggers the refresh.
            if (null != stuClassRecordBtnView) {
                stuClassRecordBtnView!!.isShow = false
            }
            if (refreshRunnable != null) {
                refreshRunnable!!.run()
            }
        }
        if (UpClassStateHelper.isEndUpClass()) {
            if (refreshRunnable != null) {
                refreshRunnable!!.run()
            }
        }
    }

    /**
     * Must stay below the listener properties: Kotlin runs initializers in declaration order, so
     * if placed earlier, initListener would register listeners that are still null.
     */
    init {
        this.stuClassRecordBtnView = stuClassRecordBtnView
        this.refreshRunnable = refreshRunnable
        initListener()
        initView()
    }

    companion object {
        private const val TAG = "StuClassRecordSmartRule"
    }
}
