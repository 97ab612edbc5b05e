/*
 * Delivers broadcasts about changed control data, changed module permissions and scene cache
 * refreshes to one process-wide list of ControlDataObserver instances. The companion's notify
 * helpers build and send the broadcasts that onReceive later handles. addObserve and
 * removeObserver edit the same list under the same lock as dispatch, so registering or removing an
 * observer never interleaves with a dispatch. An observer only hears broadcasts that arrive after
 * it has been added.
 */
package com.zalnerex.service.control

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalnerex.service.control.core.SceneInfoControler
import com.zalnerex.service.control.permission.AppModulePermission
import com.zalnerex.service.log.ServiceLog

/**
 * 通知已注册的观察者：控屏数据、模块权限等发生改变，或需要刷新情景管控缓存
 */
class ControlBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context, intent or action leaves nothing to route, so the broadcast is dropped
        // without a log.
        if (context == null || intent == null || intent.action == null) return
        val action = intent.action
        // Observers run while this lock is held, so a callback must not add or remove observers,
        // since the list is being iterated.
        synchronized(controlDataObservers) {
            when (action) {
                ACTION_CONTROL_CHANGED -> {
                    val controlType = intent.getStringExtra(CONTROL_TYPE)
                    // A missing or empty control type is not forwarded; return@synchronized only
                    // leaves the lock block, and onReceive ends right after it.
                    if (controlType.isNullOrEmpty()) return@synchronized
                    controlDataObservers.forEach { it.onControlChanged(controlType) }
                }
                ACTION_APP_PERMISSION_CHANGED -> {
                    // Permissions are read for this app's own package, not for a package named in
                    // the intent, and the same list goes to every observer.
                    controlDataObservers.forEach { it.onPermissionChanged(AppModulePermission.getAppPermissions(context, context.packageName)) }
                }
                ACTION_CLEAR_SCENE_CACHE -> {
                    ServiceLog.d(TAG, "收到刷新情景管控广播")
                    // A scene cache refresh goes straight to the controller and is not passed to
                    // observers.
                    SceneInfoControler.refreshSceneInfosCache()
                }
            }
        }
    }

    companion object {
        /**
         * 发送模块权限数据改变的广播
         *
         * @param context     context
         * @param packageName 需要检验数据的包名
         */
        internal fun notifyPermissionDataChanged(context: Context, packageName: String) {
            val intent = Intent(ACTION_APP_PERMISSION_CHANGED)
            // Setting the package limits delivery to receivers in that package.
            intent.`package` = packageName
            context.sendBroadcast(intent)
        }

        /**
         * 发送模块或控屏数据改变的广播
         *
         * @param context     context
         * @param controlType 模块类型
         * @param packageName 需要校正数据的包名
         */
        internal fun notifyControlDataChanged(context: Context, controlType: String, packageName: String?) {
            val intent = Intent(ACTION_CONTROL_CHANGED)
            intent.putExtra(CONTROL_TYPE, controlType)
            // With a null or empty package name the broadcast is not limited to one package.
            if (!packageName.isNullOrEmpty()) {
                intent.`package` = packageName
            }
            context.sendBroadcast(intent)
        }


        /**
         * 添加管控数据观察者
         */
        fun addObserve(observer: ControlDataObserver) {
            synchronized(controlDataObservers) {
                controlDataObservers.add(observer)
            }
        }

        fun removeObserver(observer: ControlDataObserver) {
            synchronized(controlDataObservers) {
                controlDataObservers.remove(observer)
            }
        }


        const val ACTION_CONTROL_CHANGED = "com.zalnerex.control.action_control_changed"
        const val ACTION_APP_PERMISSION_CHANGED = "com.zalnerex.control.action_app_permission_changed"
        const val ACTION_CLEAR_SCENE_CACHE = "com.zalnerex.control.action_clear_scene_cache"

        private const val TAG = "ControlBroadcastReceiver"
        const val CONTROL_TYPE = "control_type"
        private val controlDataObservers = ArrayList<ControlDataObserver>()

    }

}
