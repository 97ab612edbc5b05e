/*
 * Tracks elapsed time for one task and keeps that state in a CloudBeanDetailEntity, which is
 * loaded by task id and written back after each change. Elapsed time is wall-clock time since
 * startTime minus all paused time, capped at the stored duration. resume starts a handler loop
 * that reports the elapsed time to the callback once per second; pause, completion and destroy
 * stop it.
 */
package com.xh.pdf.doc.homework.weiget

import android.os.Handler
import android.os.Message
import com.xh.business_module.db.CloudBeanDetailEntity
import com.xh.business_module.dbhelper.CloudBeanDaoHelper
import com.xh.common.log.Log
import java.lang.ref.WeakReference

class DocCountTimer(
        taskId: String,
        /** 时长，单位 ms */
        duration: Long
) {
    /**
     * These fields are assigned in init, which runs after these initializers because it comes
     * later in the class; moving init above them would reset both to null.
     */
    private var docDaoHelper: CloudBeanDaoHelper? = null
    private var docDetailEntity: CloudBeanDetailEntity? = null
    /**
     * Status as read here: 2 paused, 3 timed out, 4 complete; resume writes 1. The getters rely on
     * init leaving the entity non-null.
     */
    val isPause: Boolean
        get() = docDetailEntity!!.status == 2
    val isComplete: Boolean
        get() = docDetailEntity!!.status == 4
    private val isTimeOut: Boolean
        private get() = docDetailEntity!!.status == 3
    private var timeChangeCallBack: ITimeChangeCallBack? = null

    private var timer: Timer

    private fun startCountTime() {
        // Clearing first stops a repeated resume from starting a second loop.
        timer.removeMessages(REFRESH_TIME)
        timer.sendEmptyMessage(REFRESH_TIME)
    }

    fun pause(isShortPause: Boolean = false) {
        // Already stopped states only cancel the loop, so an existing pauseStartTime is not
        // overwritten.
        if (isTimeOut || isComplete || isPause) {
            timer.removeCallbacksAndMessages(null)
            return
        }
        if (docDetailEntity != null) {
            docDetailEntity!!.pauseStartTime = System.currentTimeMillis()
        }
//        异常短暂暂停不修改状态
        if (isShortPause) {
            // A short pause stamps pauseStartTime but keeps the status, so a later resume still
            // adds the gap to pauseDuration.
            updateDataBase()
        } else {
            if (docDetailEntity != null) {
                docDetailEntity!!.status = 2
            }
            updateDataBase()
        }
        timer.removeCallbacksAndMessages(null)
    }

    protected fun updateDataBase() {
        if (docDaoHelper != null) {
            docDaoHelper!!.update(docDetailEntity)
        }
    }

    fun resume() {
        if (isTimeOut) {
            return
        }
        if (isComplete) {
            return
        }
        var totalPauseDuration = docDetailEntity!!.pauseDuration
        // Adds the open pause to the total. Example: pauseDuration 20000, paused at 90000 and
        // resumed at 100000 gives 30000.
        if (docDetailEntity!!.pauseStartTime != 0L) {
            val pauseDuration = System.currentTimeMillis() - docDetailEntity!!.pauseStartTime
            totalPauseDuration += pauseDuration
            com.xh.common.log.Log.d(TAG, "totalPauseDuration:$totalPauseDuration")
            docDetailEntity!!.pauseDuration = totalPauseDuration
            docDetailEntity!!.pauseStartTime = 0
        }

        docDetailEntity!!.status = 1
        updateDataBase()
        startCountTime()
    }

    private fun updateCountTime() {
        val duration = getCurrDuration(true)
        if (timeChangeCallBack != null) {
            timeChangeCallBack!!.onDurationChange(duration)
        }
    }

    /**
     * 获取已计时时长（扣除暂停时长），超过总时长时标记为超时并返回总时长
     */
    fun getCurrDuration(callBackEnd: Boolean): Long {
        var duration: Long
        if (docDetailEntity!!.pauseStartTime != 0L) {
            duration = docDetailEntity!!.pauseDuration + System.currentTimeMillis() - docDetailEntity!!.pauseStartTime
        } else {
            duration = docDetailEntity!!.pauseDuration
        }
        // Example: startTime 0, now 100000, pauseDuration 20000, pauseStartTime 90000 gives 30000
        // paused and 70000 elapsed; with duration 60000 the result is capped at 60000.
        duration = System.currentTimeMillis() - docDetailEntity!!.startTime - duration
        val totalDuration = docDetailEntity!!.duration
        // Passing the limit marks and saves the entity as timed out; onTimeOut fires only when
        // callBackEnd is true, as on timer ticks.
        if (duration > totalDuration) {
            duration = totalDuration
            docDetailEntity!!.status = 3
            updateDataBase()
            if (callBackEnd && timeChangeCallBack != null) {
                timeChangeCallBack!!.onTimeOut()
            }
        }
        return duration
    }

    fun updateDuration(duration: Long) {
        docDetailEntity!!.duration = duration
        updateDataBase()
    }

    fun setTimeChangeCallBack(timeChangeCallBack: ITimeChangeCallBack?) {
        this.timeChangeCallBack = timeChangeCallBack
    }

    fun updateComplete() {
        // pause() stops the loop and stamps pauseStartTime unless the timer is already stopped;
        // then the status becomes complete.
        pause()
        docDetailEntity!!.status = 4
        updateDataBase()
    }

    fun destroy() {
        timer.removeCallbacksAndMessages(null)
        // A short pause keeps the status but stamps pauseStartTime, so time until the next resume
        // counts as paused.
        pause(true)
    }

    /**
     * Handler() binds to the creating thread's Looper. The weak reference drops the message and
     * ends the loop once the owner is gone.
     */
    private class Timer internal constructor(private val timerWeakReference: WeakReference<DocCountTimer>) : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (timerWeakReference.get() == null) {
                return
            }
            when (msg.what) {
                REFRESH_TIME -> {
                    timerWeakReference.get()!!.updateCountTime()
                    sendEmptyMessageDelayed(REFRESH_TIME, 1000)
                }
            }
        }
    }

    interface ITimeChangeCallBack {
        fun onDurationChange(duration: Long)
        fun onTimeOut()
    }

    companion object {
        private const val TAG = "DocCountTimer"
        private const val REFRESH_TIME = 1
    }

    /**
     * @param duration 计时时长：毫秒值
     */
    init {
        docDaoHelper = CloudBeanDaoHelper.getInstance()
        docDetailEntity = docDaoHelper?.findByTaskId(taskId)
        if (docDetailEntity == null) {
            docDetailEntity = CloudBeanDetailEntity()
        }
        docDetailEntity!!.taskId = taskId
        // A saved startTime is kept, so elapsed time carries over to a new instance, while
        // duration is always replaced by the constructor value.
        if (docDetailEntity!!.startTime == 0L) {
            docDetailEntity!!.startTime = System.currentTimeMillis()
        }
        docDetailEntity!!.duration = duration
        timer = Timer(WeakReference(this))
    }
}
