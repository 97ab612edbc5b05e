/*
 * Holds the correcting user ids for one work id at a time, shared process-wide. Every read and
 * write first compares the given work id with the stored one using `TextUtils.equals`, where two
 * nulls match. When they differ, writes are ignored and reads return null or false. Each id that
 * is added or removed is reported to every registered observer, but `setCorrectUserIds` replaces
 * the list without notifying anyone.
 */
package com.xh.pdf.doc.homework.manager

import android.text.TextUtils

/**
 * 批改userIds辅助处理类（目前HelpCorrect）
 */
object HelpCorrectUserIdsHelper {

    private var mChangeObserver: MutableList<((userId: Int?) -> Unit)>? = null

    private var mWorkId: String? = null
    private var mCorrectUserIds: MutableList<Int?>? = null

    /**
     * Switches the active work id and always stores a fresh mutable list, even for null or empty
     * input.
     */
    fun setCorrectUserIds(workId: String?, correctUserIds: List<Int>?) {
        mWorkId = workId
        val list = mutableListOf<Int?>()
        if (!correctUserIds.isNullOrEmpty()) {
            list.addAll(correctUserIds)
        }
        mCorrectUserIds = list
    }

    fun getCorrectUserIds(workId: String?): List<Int>? {
        if (TextUtils.equals(workId, mWorkId)) {
            // `filterNotNull` returns a new list, so callers cannot change the stored ids through
            // it.
            return mCorrectUserIds?.filterNotNull()
        }
        return null
    }

    fun addCorrectUserId(workId: String?, correctUserId: Int?) {
        if (TextUtils.equals(workId, mWorkId)) {
            if (correctUserId != null) {
                var mutableList = mCorrectUserIds
                if (mutableList == null) {
                    mutableList = mutableListOf()
                    mCorrectUserIds = mutableList
                }
                // Duplicates are allowed. If 5 is added twice and removed once,
                // `isInCorrectUserIds` still returns true for 5.
                mutableList.add(correctUserId)
                onNotifyChange(correctUserId)
            }
        }
    }

    fun addCorrectUserId(workId: String?, correctUserIds: List<Int>?) {
        if (TextUtils.equals(workId, mWorkId)) {
            if (correctUserIds != null) {
                var mutableList = mCorrectUserIds
                if (mutableList == null) {
                    mutableList = mutableListOf()
                    mCorrectUserIds = mutableList
                }
                mutableList.addAll(correctUserIds)
                onNotifyChange(*correctUserIds.toTypedArray())
            }
        }
    }

    fun removeCorrectUserId(workId: String?, correctUserId: Int?) {
        if (TextUtils.equals(workId, mWorkId)) {
            // The value -1 means remove all ids. The ids are copied before `clear()` so each one
            // that was removed can still be reported afterwards.
            if (correctUserId != null && correctUserId == -1) {
                val userIds = mCorrectUserIds
                if (userIds != null) {
                    val tempList = mutableListOf<Int?>()
                    tempList.addAll(userIds)
                    userIds.clear()
                    tempList.forEach {
                        onNotifyChange(it)
                    }
                }
            } else {
                // Removes only the first matching entry, and notifies observers even when the id
                // was absent or null.
                mCorrectUserIds?.remove(correctUserId)
                onNotifyChange(correctUserId)
            }
        }
    }

    fun isInCorrectUserIds(workId: String?, correctUserId: Int?): Boolean {
        if (TextUtils.equals(workId, mWorkId)) {
            return mCorrectUserIds?.contains(correctUserId) == true
        }
        return false
    }

    fun addChangeObserver(changeObserver: ((userId: Int?) -> Unit)) {
        var mutableList = mChangeObserver
        if (mutableList == null) {
            mutableList = mutableListOf()
            mChangeObserver = mutableList
        }
        mutableList.add(changeObserver)
    }

    fun removeChangeObserver(changeObserver: ((userId: Int?) -> Unit)) {
        mChangeObserver?.remove(changeObserver)
    }

    fun clearChangeObserver() {
        mChangeObserver?.clear()
    }

    /**
     * The outer loop runs over observers and the inner loop over ids, so each observer receives
     * every id in order before the next observer is called.
     */
    private fun onNotifyChange(vararg correctUserIds: Int?) {
        val changeObserver = mChangeObserver
        if (changeObserver != null) {
            changeObserver.forEach {
                correctUserIds.forEach { userId ->
                    it.invoke(userId)
                }
            }
        }
    }

}
