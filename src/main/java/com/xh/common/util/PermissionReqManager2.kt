/*
 * Guides an activity through runtime permission requests with XXPermissions and runs a success
 * callback once the needed permissions are granted. Common permissions are requested together in
 * one batch, and devices flagged by ScreenConfig get a smaller list. Special permissions are
 * checked only on the teacher client and are asked for one at a time, each after a confirm dialog.
 * Every request goes through requestPermission: a permanent denial opens the system permission
 * page, and any other denial shows a dialog whose button exits the app. getPermissionHint turns
 * permission names into the readable label shown in these dialogs.
 */
package com.xh.common.util

import android.Manifest
import android.app.Activity
import android.util.Log
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionPageCallback
import com.hjq.permissions.XXPermissions
import com.xh.common.base.ScreenConfig
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.ztkt.R
import java.util.Collections

object PermissionReqManager2 {

    val TAG: String = "PermissionReqManager2"

    //要特殊请求的权限
    private val specialPermissions: MutableList<String> = arrayListOf<String>()

    //正常要请求的权限
    private val commonPermissions = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BODY_SENSORS,
            "com.android.permission.GET_INSTALLED_APPS")

    //三星高sdk的设备会闪退
    private val commonPermissionsSamsungHighSdkDevice = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BODY_SENSORS)

    /**
     * On the teacher client, any ungranted entries of specialPermissions are requested one by one,
     * and successObserver runs only after the last one is granted. On other clients, or when
     * nothing is denied, successObserver runs immediately.
     */
    fun checkSpecialPermission(context: Activity, successObserver: () -> Unit) {
        if (RoleJudgmentHelper.getInstance().isTeacherClient) { //老师端才请求特殊权限
            // The denied list returned here is later shrunk in place by requestSpecialPermission
            // as each permission is granted.
            val specialDeniedPermission = XXPermissions.getDenied(context, specialPermissions)
            if (specialDeniedPermission.isNotEmpty()) {
                //特殊权限未授予，逐个申请。
                Log.d(TAG, "checkAllPermission: 有特殊权限未被授予，去一个个申请。。。" + getList2String(specialDeniedPermission))
                requestSpecialPermission(context, specialDeniedPermission, successObserver)
            } else {
                successObserver()
            }
        } else {
            successObserver()
        }

    }

    //检测普通权限
    fun checkCommonPermission(activity: Activity, successObserver: () -> Unit) {
        // The Samsung list is the common list without GET_INSTALLED_APPS.
        val commonDeniedPermissionList = XXPermissions.getDenied(activity,
                if (ScreenConfig.isSamsungHighSdkDevice()) commonPermissionsSamsungHighSdkDevice else commonPermissions)

        if ((commonDeniedPermissionList?.isNotEmpty() == true)) {
            //正常权限未授予，一起申请。
            Log.d(TAG, "checkCommonPermission: 有普通权限未被授予，一起申请。。。" + getList2String(commonDeniedPermissionList))
            // All denied permissions go into one request. On failure the app exits through a
            // dialog, so successObserver is never called.
            requestCommonPermission(activity, commonDeniedPermissionList, successObserver)
        } else {
            successObserver()
        }

    }

    private fun requestCommonPermission(activity: Activity, deniedCommonPermission: List<String>, successObserver: () -> Unit) {
        if (deniedCommonPermission?.isEmpty() == true) {
            successObserver()
            return
        }
        requestPermission(activity, deniedCommonPermission, {
            successObserver()
        }, {
            showRemindAndCloseActivityDialog(it)
        })
    }

    /**
     * Handles the first entry, removes it once granted, and then calls itself on the rest. For
     * example, with [A, B]: a dialog for A appears, A is granted, the list becomes [B] and the
     * method recurses; B is granted, the list is empty and successObserver runs. The list must not
     * be empty, because index 0 is read without a check.
     */
    private fun requestSpecialPermission(activity: Activity, deniedSpecialPermission: MutableList<String>,
                                         successObserver: () -> Unit) {
        val permission: String = deniedSpecialPermission[0]
        val list: MutableList<String> = Collections.singletonList(permission)

        showRequestPermissionDialog(getPermissionHint(list)) {
            requestPermission(activity, Collections.singletonList(permission), {
                // Removing the granted permission is what ends the recursion. This also changes
                // the caller's list.
                deniedSpecialPermission.remove(permission)
                if (deniedSpecialPermission.size > 0) {
                    requestSpecialPermission(activity, deniedSpecialPermission, successObserver)
                } else {
                    successObserver()
                }

            }, {
                showRemindAndCloseActivityDialog(it)
            })
        }

    }

    /**
     * Shows a single-button dialog that appends a notice to msg. Pressing the button exits the
     * app; there is no way to continue.
     */
    private fun showRemindAndCloseActivityDialog(msg: String) {

        CommonDialogHelper.getInstance().setMsgContent(msg + "未授予，请退出应用重新授予权限。")
                .setFirstButtonText(Utils.getString(R.string.sure_value))
                .setSingleLine(false)
                .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {
                        ExitApp.exitApp()
                    }

                    override fun secButtonClick() {
                    }
                }).showSingleDialog(false)

    }

    /**
     * Pressing the first button ("取消") exits the app. Only the second button ("确定") continues by
     * running onConfirm.
     */
    private fun showRequestPermissionDialog(msg: String, onConfirm: () -> Unit) {
        Log.d(TAG, "showRequestPermissionDialog: ${msg}未授予，即将进入系统页面进行授权。")
        CommonDialogHelper.getInstance().setMsgContent(msg + "未授予，即将进入系统页面进行授权。")
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {
                        ExitApp.exitApp()
                    }

                    override fun secButtonClick() {
                        onConfirm()
                    }

                }).show(false)
    }

    /**
     * 通过XXPermissions申请权限，成功失败分别回调
     * 永久拒绝时跳转系统权限页面
     */
    private fun requestPermission(activity: Activity, permissions: List<String>,
                                  successObserver: () -> Unit, failureObserver: (msg: String) -> Unit) {
        HLog.d(TAG, "requestPermission: " + getList2String(permissions))
        XXPermissions.with(activity)
                .permission(permissions)
                .request(object : OnPermissionCallback {

                    /**
                     * 有些同意授权 有些未授权时
                     * 会调用两个方法 一个onGranted 注意该方法中all为 false  一个onDenied
                     * 所以需要处理标记 避免重复提示
                     */
                    var isPartDenied = false
                    // On a partial grant, failureObserver is called here only if onDenied has not
                    // already set isPartDenied. The flag is then cleared, so the same failure is
                    // not reported twice.
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        if (all) {
                            successObserver()
                        } else {
                            if (!isPartDenied) {
                                failureObserver(getPermissionHint(permissions))
                            }
                            isPartDenied = false
                        }
                    }

                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        // never means the permission was denied permanently. The system settings
                        // page is opened, and its result decides whether success or failure is
                        // reported.
                        if (never) {
                            isPartDenied = true
                            XXPermissions.startPermissionActivity(activity, permissions, object : OnPermissionPageCallback {
                                override fun onGranted() {
                                    successObserver()
                                }

                                override fun onDenied() {
                                    failureObserver(getPermissionHint(permissions))
                                }

                            })

                        } else {
                            // Reporting failure here and setting the flag keeps a following
                            // onGranted(all = false) from reporting it again.
                            isPartDenied = true
                            failureObserver(getPermissionHint(permissions))
                        }
                    }
                })
    }

    /**
     * Writes each entry as index, name and "--", e.g. "0android.permission.CAMERA--". A null or
     * empty list gives an empty string.
     */
    private fun getList2String(permissions: List<String>?): String {
        val builder = StringBuilder()
        permissions?.let {
            for (i in it.indices) {
                builder.append(i).append(permissions[i]).append("--")
            }
        }

        return builder.toString()
    }

    /**
     * All of the given permissions must be granted for this to return true.
     */
    fun hasPermission(activity: Activity, vararg perms: String): Boolean {
        return XXPermissions.isGranted(activity, perms)
    }

    /**
     * 获取权限对应的提示
     */
    fun getPermissionHint(permissions: List<String>): String {
        val builder = StringBuilder()
        val list = arrayListOf<String>()
        // Permissions without a mapping are skipped. For example, [READ_EXTERNAL_STORAGE,
        // WRITE_EXTERNAL_STORAGE, CAMERA] gives "存储、相机权限", because both storage entries map to one
        // label. If no permission matches, the result is just "权限".
        for (permission in permissions) {
            when (permission) {
                android.Manifest.permission.WRITE_SETTINGS -> addToList(list, "系统设置")
                android.Manifest.permission.SYSTEM_ALERT_WINDOW -> addToList(list, "悬浮窗")
                android.Manifest.permission.BODY_SENSORS -> addToList(list, "身体传感器")
                //读写存储有一个不通过都算存储
                android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> addToList(list, "存储")
                Manifest.permission.READ_PHONE_STATE -> addToList(list, "电话")
                Manifest.permission.CAMERA -> addToList(list, "相机")
                Manifest.permission.REQUEST_INSTALL_PACKAGES -> addToList(list, "安装应用")
                Manifest.permission.RECORD_AUDIO -> addToList(list, "麦克风")
                else -> {
                }
            }
        }
        // A "、" separator is added before every label except the first.
        for ((index, value) in list.withIndex()) {
            if (index != 0 && index != list.size) {
                builder.append("、")
            }
            builder.append(value)
        }
        builder.append("权限")
        return builder.toString()
    }

    /**
     * Keeps labels in first-seen order without duplicates.
     */
    private fun addToList(permissionHintList: MutableList<String>, permissionHint: String) {
        if (!permissionHintList.contains(permissionHint)) {
            permissionHintList.add(permissionHint)
        }
    }
}
