/*
 * A process-wide singleton that relays class-record visibility and task ids to the listeners
 * registered with it. The listener list is created on the first add, so the two do-methods are
 * no-ops until then. Null and duplicate listeners are ignored.
 */
package com.xh.business_module.askanswer

class StuClassRecordHelper {

    interface OnShowClassRecordListener {
        fun onStatus(isShow: Boolean)

        fun onTaskTaskId(taskId: String)
    }

    private var mOnShowClassRecordListeners: ArrayList<OnShowClassRecordListener>? = null

    companion object {
        val instance: StuClassRecordHelper
            get() = SingletonHolder.sSingle
    }

    /**
     * The holder is initialized on first access to instance, which creates the single shared
     * helper lazily.
     */
    object SingletonHolder {
        val sSingle = StuClassRecordHelper()
    }

    fun doShowClassRecord(isShow: Boolean) {
        mOnShowClassRecordListeners?.run {
            forEach {
                it.onStatus(isShow)
            }
        }
    }

    fun doInitTaskId(taskId: String) {
        mOnShowClassRecordListeners?.run {
            forEach {
                it.onTaskTaskId(taskId)
            }
        }
    }

    fun addShowClassRecordListener(onSyncStatusListener: OnShowClassRecordListener?) {
        if (mOnShowClassRecordListeners == null) mOnShowClassRecordListeners =
            ArrayList()
        // The contains check keeps each listener at most once, so a repeated add does not cause
        // double notifications.
        if (onSyncStatusListener != null && !mOnShowClassRecordListeners!!.contains(
                onSyncStatusListener
            )
        ) mOnShowClassRecordListeners!!.add(onSyncStatusListener)
    }

    fun removeShowClassRecordListener(onSyncStatusListener: OnShowClassRecordListener?) {
        if (mOnShowClassRecordListeners != null && onSyncStatusListener != null) mOnShowClassRecordListeners!!.remove(
            onSyncStatusListener
        )
    }
}
