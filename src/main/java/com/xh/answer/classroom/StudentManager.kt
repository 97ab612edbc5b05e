/*
 * Keeps the class roster of student IDs, looks up each student's device ID over the network, and
 * tells the hardware SDK which devices to bind or unbind. Roster changes from the constructor,
 * replaceStudent or onStudentChange become a map of student ID to true (bind) or false (unbind).
 * Students whose device is already known are handled at once by findNeedRequestAndBind, and the
 * rest go through requestStuInfo, whose callback repeats that step. SDK bind and unbind callbacks
 * update the online set and schedule one delayed USER_ONLINE broadcast. onDestroy clears all state
 * and nulls isLoadClass, so late request callbacks do nothing.
 */
package com.xh.answer.classroom

import android.content.Context
import android.os.Handler
import com.xh.answer.classroom.network.RequestHelper
import com.xh.answer.sdk.BindDeviceListener
import com.xh.answer.sdk.HardwareApi
import com.xh.answer.sdk.LogUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Used both to split incoming ID lists and to join outgoing ones.
 */
private const val separator = ","

internal class StudentManager(
    private val context: Context,
    private val handler: Handler,
    private val sdkApi: HardwareApi?,
    initIds: String?
) : BindDeviceListener {
    private val mRealStuIds = LinkedHashSet<String>()//所有的真实的学生ID，不管学生有没有本次考试
    /**
     * Device IDs the SDK has reported as bound; sendUserState reads it and restartBind compares
     * against it.
     */
    private val mOnlineDevices = LinkedHashSet<String>()
    /**
     * Devices a bind has been sent for, kept until an unbind for the same device is sent;
     * restartBind resends whichever of these are not online.
     */
    private val mWantBindDevices = LinkedHashSet<String>()
    /**
     * Student ID to device ID, merged in from each request response; entries are only removed by
     * onDestroy.
     */
    private val mStuDeviceMap = LinkedHashMap<String, String?>()
    /**
     * Set while a broadcast is pending, so a burst of bind events gives a single broadcast.
     */
    private val isStarted = AtomicBoolean(false)
    private val delayBroadcastUserOnlineRunnable = Runnable {
        // Cleared before sending, so an event that arrives after the runnable fires schedules a
        // new broadcast.
        isStarted.set(false)
        sendUserState()
    }
    private var isLoadClass: Any? = Any()//销毁后置空，请求回调里用这个来判断是否还需要处理

    init {
        sdkApi?.setBindDeviceListener(this)
        //先获取一次学生的信息
        val map = LinkedHashMap<String, Boolean>()
        mRealStuIds.clear()
        initIds?.split(separator)?.let {
            mRealStuIds.addAll(it)
            it.forEach { id ->
                map[id] = true
            }
        }
        // Every initial ID is marked for binding; the device lookup is fetched before any bind is
        // sent.
        requestStuInfo(map)
    }

    /**
     * 替换学生名单，新加入的学生需要绑定，被移除的学生需要解绑
     * @param data xh001,xh002
     */
    @Synchronized
    internal fun replaceStudent(data: String?) {
        val result = LinkedHashMap<String, Boolean>()
        val newStuIds = data?.split(separator)
        // Example: roster {a,b} and data "b,c" give c=true (bind) and a=false (unbind), and the
        // roster becomes {b,c}.
        newStuIds?.toMutableSet()//当前新增的学生，需要加入考试
            ?.apply { if (isNotEmpty()) removeAll(mRealStuIds) }
            ?.forEach {
                result[it] = true
            }//从新的加入的里，过滤掉原有的学生，这里是需要绑定的
        mRealStuIds.toMutableSet()//当前的学生
            .apply { if (isNotEmpty()) removeAll(newStuIds.orEmpty()) }
            .forEach { result[it] = false }//从旧学员里，移除掉新的学员，这里是需要解绑的

        mRealStuIds.clear()
        newStuIds?.let { mRealStuIds.addAll(it) }

        LogUtils.d("替换后的学生为：${mRealStuIds.joinToString(separator)}")
        if (result.isNotEmpty()) {
            // Known devices are bound or unbound right away; only the students returned without a
            // device are fetched.
            requestStuInfo(findNeedRequestAndBind(result))
        }
    }

    /**
     * 学生状态改变的时候触发
     * @param data xh001:1,xh002:0
     */
    internal fun onStudentChange(data: String?) {
        //这里判断需要绑定和解绑
        val result = LinkedHashMap<String, Boolean>()
        data?.split(separator)?.forEach {
            val pair = it.split(":")
            if (pair.size == 2) {
                val stuId = pair[0]
                // Elvis binds tighter than ==, so "0" or a non-numeric value means present and
                // bind, and any other number means removed and unbind.
                val isExit = pair[1].toIntOrNull() ?: 0 == 0
                if (isExit) {
                    mRealStuIds.add(stuId)
                } else {
                    mRealStuIds.remove(stuId)
                }
                result[stuId] = isExit//第一位是学号，第二位是否存在，存在的话，就是0，否则为其他数字
            }
        }
        // Example: "a:0,b:1" adds a and removes b from the roster, then binds a's device and
        // unbinds b's if they are known.
        requestStuInfo(findNeedRequestAndBind(result))
    }

    internal fun onDestroy() {
        isLoadClass = null
        isStarted.set(false)
        handler.removeCallbacks(delayBroadcastUserOnlineRunnable)
        mOnlineDevices.clear()
        mWantBindDevices.clear()
        mStuDeviceMap.clear()
        mRealStuIds.clear()
    }

    @Synchronized
    override fun onDeviceBindSuccess(deviceId: String) {
        // 添加到在线列表，然后发起延迟广播
        LogUtils.d("设备绑定成功 $deviceId")
        mOnlineDevices.add(deviceId)
        startDelayBroadcast()
    }

    override fun onDeviceUnbindSuccess(deviceIds: Array<String>) {
        // 解绑成功，从在线列表中移除此设备
        LogUtils.d("设备解绑成功：${deviceIds.joinToString(separator)}")
        mOnlineDevices.removeAll(deviceIds.toSet())
        startDelayBroadcast()
    }

    /**
     * 收到绑定成功，或者解绑成功的时候，会运行这个方法，然后发起延迟的广播（5000ms）
     */
    private fun startDelayBroadcast() {
        if (isStarted.get()) {
            return
        }
        isStarted.set(true)
        handler.postDelayed(delayBroadcastUserOnlineRunnable, 5000)
    }

    /**
     * USB重新插入的时候，需要再次发起一次绑定，这里加了一层校验，已经绑定成功在线的设备，就不再重复发了
     */
    internal fun restartBind() {
        LogUtils.d("USB设备连接，重新触发绑定设备的动作")
        // Only devices wanted but not yet reported online are resent.
        val needBindDeviceIds = mWantBindDevices.filter {
            !mOnlineDevices.contains(it)
        }.toSet()
        if (needBindDeviceIds.isNotEmpty()) {
            LogUtils.i("USB设备连接，重新发送未绑定的设备名单：${needBindDeviceIds.joinToString(separator)}")
            sdkApi?.bindDevice(needBindDeviceIds)
        }
    }

    /**
     * 发送当前在线学生的学号名单的广播
     */
    internal fun sendUserState() {
        val needSend = LinkedHashSet<String>()
        mOnlineDevices.forEach {
            // Linear reverse lookup; if two students map to the same device, the first one
            // inserted wins.
            val userId = mStuDeviceMap.entries.firstOrNull { entry ->
                entry.value == it
            }?.key
            if (userId.isNullOrBlank()) {
                LogUtils.w("未匹配上此设备（$it）对应的学生ID")
            } else {
                needSend.add(userId)
            }
        }

        val sendIds = needSend.joinToString(separator)
        LogUtils.d("发送在线学生名单的广播")

        // Sends an empty list when no online device maps to a student.
        sendBroadcast("USER_ONLINE", context, sendIds)
    }

    /**
     * 获取学生id绑定的设备id
     * @param stuIdMap 学生id，是否需要绑定，true为绑定，false为解绑
     */
    private fun requestStuInfo(stuIdMap: Map<String, Boolean>) {
        if (stuIdMap.isNullOrEmpty()) {
            //不传入学生id的话，这里不发送
            LogUtils.d("未传入学生的ID，这里不发送请求")
            return
        }
        val ids = stuIdMap.keys.joinToString(separator)
        LogUtils.d("开始请求学生绑定的设备信息")
        RequestHelper.requestUserInfo(context, ids) {
            // Skips the result once onDestroy has run.
            if (isLoadClass != null) {
                mStuDeviceMap.putAll(it)
                // Reapplies the whole original map with the fresh mapping; the students still
                // without a device that it returns are not requested again.
                findNeedRequestAndBind(stuIdMap)
            }
        }
    }

    /**
     * 请求学生绑定信息后:这里根据信息，告知外部设备需要绑定或解绑哪些
     *
     * 获取学生id名单，绑定的设备名称，并且从中找出需要绑定的，需要解绑的，剩余的就是找不到的
     * @param stuIdMap 需要绑定的学生，payload是布尔值，true为绑定
     * @return 返回找不到设备id的学生
     */
    private fun findNeedRequestAndBind(stuIdMap: Map<String, Boolean>): Map<String, Boolean> {
        val needBindDevice = LinkedHashSet<String>()
        val needUnbindDevice = LinkedHashSet<String>()

        val unknownMap = LinkedHashMap<String, Boolean>()

        // Example: {a:true, b:false} with a→d1 and no entry for b gives bind {d1} and returns
        // {b:false}.
        synchronized(mWantBindDevices) {
            stuIdMap.forEach { entry ->
                val deviceId = mStuDeviceMap[entry.key]
                if (deviceId.isNullOrBlank()) {
                    //收到一些没有绑定设备的用户ID，这里记录下来
                    unknownMap[entry.key] = entry.value
                } else {
                    if (entry.value) {
                        needBindDevice.add(deviceId)
                        mWantBindDevices.add(deviceId)
                    } else {
                        needUnbindDevice.add(deviceId)
                        mWantBindDevices.remove(deviceId)
                    }
                }
            }
        }

        if (needBindDevice.isNotEmpty()) {
            LogUtils.d("下发绑定设备信息：${needBindDevice.joinToString(separator)}")
            sdkApi?.bindDevice(needBindDevice)
        }
        if (needUnbindDevice.isNotEmpty()) {
            LogUtils.d("下发解绑设备信息：${needUnbindDevice.joinToString(separator)}")
            sdkApi?.unbindDevice(needUnbindDevice)
        }

        return unknownMap
    }

    /**
     * 通过设备的安卓ID，获取用户
     */
    internal fun findUserIdByDevice(deviceId: String): String? {
        return mStuDeviceMap.entries.firstOrNull {
            it.value == deviceId
        }?.key
    }

    /**
     * 获取已经有设备的学生名单
     */
    internal fun findHaveDeviceStuIds(): Set<String> {
        // Only students in the current roster with a non-blank device; the result is a new set.
        return mStuDeviceMap.filter {
            !it.value.isNullOrBlank() && mRealStuIds.contains(it.key)
        }.keys
    }

    internal fun getRealStuIds(): Set<String> {
        // Returns the internal set itself, so later roster changes show through to callers.
        return mRealStuIds
    }
}
