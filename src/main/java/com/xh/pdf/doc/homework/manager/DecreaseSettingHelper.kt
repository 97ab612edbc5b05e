/*
 * Keeps one shared in-memory roster of students, each with an online and a local "decrease" flag,
 * and pushes every change to registered listeners. Either initTotalList overload builds the
 * roster; the add/remove methods and resetDecreaseLocal then change flags and sort tags. Each of
 * these ends by calling every observer with the sorted roster, the online selected count and the
 * local selected count. Sorting happens in place, so the stored list's order changes on every
 * notification or getTotalSortList call.
 */
package com.xh.pdf.doc.homework.manager

import com.github.promeg.pinyinhelper.Pinyin
import com.xh.business_module.helper.PersonStatisticsHelper
import com.xh.pdf.doc.homework.manager.req.DecreaseReqManager
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager

/**
 * 削减设置帮助类
 */
object DecreaseSettingHelper {

    /**
     * 学生总列表
     */
    private var mTotalStudentList: MutableList<DecreaseStudentBean>? = null

    /**
     * 观测者
     */
    private var mDecreaseStudentObserverList: MutableList<(List<DecreaseStudentBean>?, Int, Int) -> Unit>? =
        null

    /**
     * 初始化总列表
     */
    fun initTotalList(
        data: List<DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean>?, decreaseStudentList: List<Long>?
    ) {
        // Entries without an id or name are dropped, so index counts only the kept entries.
        // Preselected students get both flags set and a sortTag of now plus index, which keeps
        // them in input order. Everyone else gets sortTag 0. oldTag always holds the index.
        mTotalStudentList =
            data?.filter { it.studentId != null && it.studentName != null }?.mapIndexed { index, it ->
                val isDecrease = (decreaseStudentList ?: emptyList()).contains(it.studentId?.toLong())
                DecreaseStudentBean(
                    it.studentId,
                    it.studentName,
                    isDecrease,
                    isDecrease,
                    index.toLong(),
                    if (isDecrease) System.currentTimeMillis() + index else 0
                )
            }?.toMutableList()
        // Observers are notified even when data is null; they then receive a null list and counts
        // of 0 and 0.
        onCallBackObserver()
    }

    /**
     * 初始化总列表
     */
    fun initTotalList(data: DecreaseReqManager.StudentIdsDataBean?) {
        // Keys of hopeCorrectStudentIds mark the selected students, and each classroomStudentIds
        // entry supplies the id (key) and the name (value).
        val decreaseStudentList = data?.hopeCorrectStudentIds?.keys?.toList()
        mTotalStudentList =
            data?.classroomStudentIds?.entries?.mapIndexed { index, entry ->
                val key = entry.key
                val value = entry.value
                val isDecrease = (decreaseStudentList ?: emptyList()).contains(key)
                DecreaseStudentBean(
                    key.toInt(),
                    value,
                    isDecrease,
                    isDecrease,
                    index.toLong(),
                    if (isDecrease) System.currentTimeMillis() + index else 0
                )
            }?.toMutableList()
        onCallBackObserver()
    }

    /**
     * Sorts the stored list itself and returns that same list, not a copy. Selected students come
     * first, ordered by ascending sortTag and then by pinyin. Unselected students follow, ordered
     * by pinyin. Example: A selected with tag 5, B selected with tag 3, C unselected gives B, A,
     * C.
     */
    fun getTotalSortList(): List<DecreaseStudentBean>? {
        mTotalStudentList?.sortWith { student1, student2 ->
            when (student1.isDecrease == student2.isDecrease) {
                true -> {
                    // 如果都需要削减显示，则按优先级大小排列
                    if (student1.isDecrease) {
                        if (student1.sortTag == student2.sortTag) {
                            // 如果优先级相同，则按名字首字母排序
                            compareByMultipleLetters(student1, student2)
                        } else {
                            student1.sortTag.compareTo(student2.sortTag)
                        }
                    } else {
                        // 如果都不需要削减显示，则按姓名首字母排序
                        compareByMultipleLetters(student1, student2)
                    }

                }

                else -> {
                    // 如果是否需要削减显示不相等，则展示的对象放在前面
                    if (student1.isDecrease) -1 else 1
                }
            }
        }
        return mTotalStudentList
    }

    // 逐个字符比较两个学生姓名的拼音
    private fun compareByMultipleLetters(
        student1: DecreaseStudentBean,
        student2: DecreaseStudentBean
    ): Int {
        // Names become pinyin with no separator. A shorter name that is a prefix of a longer one
        // sorts first: "li" comes before "liu".
        val student1Name = Pinyin.toPinyin(student1.studentName, "")
        val student2Name = Pinyin.toPinyin(student2.studentName, "")

        val length = minOf(student1Name.length, student2Name.length)
        for (i in 0 until length) {
            val comparison = student1Name[i].compareTo(student2Name[i])
            if (comparison != 0) {
                return comparison
            }
        }
        return student1Name.length.compareTo(student2Name.length)
    }

    fun getTotalSortListSize(isFilterNotOnline: Boolean = false): Int {
        if (isFilterNotOnline) {
            // Online ids come from PersonStatisticsHelper, and a student with a null id is matched
            // as 0L.
            val onlineList = PersonStatisticsHelper.getInstance().onlineList?.map {
                it.stuUserId
            }
            return mTotalStudentList?.count {
                (onlineList ?: emptyList()).contains(it.studentId?.toLong() ?: 0L)
            } ?: 0
        }

        return mTotalStudentList?.size ?: 0
    }

    fun getDecreaseListSize(isFilterNotOnline: Boolean = false): Int {
        val onlineList = PersonStatisticsHelper.getInstance().onlineList?.map {
            it.stuUserId
        }
        // Counts only the online flag; the local flag is counted by getDecreaseLocalListSize.
        return mTotalStudentList?.count {
            if (isFilterNotOnline) {
                it.isDecrease && (onlineList ?: emptyList()).contains(
                    it.studentId?.toLong() ?: 0L
                )
            } else {
                it.isDecrease
            }
        } ?: 0
    }

    /**
     * 获取本地显示数
     */
    fun getDecreaseLocalListSize(): Int {
        return mTotalStudentList?.count {
            it.isDecreaseLocal
        } ?: 0
    }

    /**
     * 获取在线显示学生ID列表
     */
    fun getDecreaseList(): MutableList<Int>? {
        // Returns a new list of ids in the roster's current order, which depends on the last sort.
        return mTotalStudentList?.filter { it.isDecrease && it.studentId != null }
            ?.mapNotNull { it.studentId }?.toMutableList()
    }

    /**
     * 添加额外展示的学生
     *
     * @param stuHomeworkBean 学生对象
     */
    private fun addDesignateStudent(stuHomeworkBean: DecreaseStudentBean, isLocalCache: Boolean) {
        // Matching uses studentId only, so the bean passed in may be a copy. If nothing matches,
        // no flag changes, but observers are still notified.
        val filterOfFirst =
            mTotalStudentList?.firstOrNull { it.studentId == stuHomeworkBean.studentId }
        filterOfFirst?.apply {
            if (isLocalCache) {
                isDecreaseLocal = true
            } else {
                isDecrease = true
            }
            // The newest timestamp is the largest tag, so a newly added student sorts last among
            // the selected. The tag is stamped for local toggles too.
            sortTag = System.currentTimeMillis()
        }
        onCallBackObserver()
    }

    /**
     * 移除额外展示的学生
     *
     * @param stuHomeworkBean 学生对象
     */
    private fun removeDesignateStudent(stuHomeworkBean: DecreaseStudentBean, isLocalCache: Boolean) {
        val filterOfFirst =
            mTotalStudentList?.firstOrNull { it.studentId == stuHomeworkBean.studentId }
        filterOfFirst?.apply {
            if (isLocalCache) {
                isDecreaseLocal = false
            } else {
                isDecrease = false
            }
            // Restores the roster index as the tag, which differs from the now-plus-index tag that
            // preselected students started with.
            sortTag = oldTag
        }
        onCallBackObserver()
    }

    /**
     * 调用观测者
     */
    private fun onCallBackObserver() {
        mDecreaseStudentObserverList?.forEach {
            // Every observer call sorts again and passes the same shared list instance.
            it.invoke(getTotalSortList(), getDecreaseListSize(), getDecreaseLocalListSize())
        }
    }

    /**
     * 添加或移除展示的学生（默认点击本地缓存）
     *
     * @param it 学生对象
     */
    fun addOrRemoveDesignateStudent(it: DecreaseStudentBean) {
        // Toggles the local flag: a student that is locally selected is removed, otherwise added.
        addOrRemoveDesignateStudent(it, it.isDecreaseLocal, true)
    }

    /**
     * 添加或移除展示的学生
     *
     * @param it 学生对象
     * @param isRemove 是否移除
     * @param isLocalCache 是否本地缓存
     */
    fun addOrRemoveDesignateStudent(it: DecreaseStudentBean, isRemove: Boolean, isLocalCache: Boolean) {
        // 剔除或添加额外展示学生
        if (isRemove) {
            removeDesignateStudent(it, isLocalCache)
        } else {
            addDesignateStudent(it, isLocalCache)
        }
    }

    /**
     * oldTag is the roster index given at initialization, and sortTag orders selected students in
     * getTotalSortList.
     */
    data class DecreaseStudentBean(
        val studentId: Int?,
        val studentName: String?,
        var isDecrease: Boolean = false,
        var isDecreaseLocal: Boolean = false,
        var oldTag: Long, // 旧的排序Tag
        var sortTag: Long // 新的排序Tag
    )

    /**
     * Draws from the online-selected students or the whole roster, shuffles a copy and takes up to
     * randomNum. It returns fewer when fewer exist, and take throws on a negative randomNum.
     */
    fun getRandomStudentList(decreaseRandom: Boolean, randomNum: Int): List<DecreaseStudentBean>? {
        return (if (decreaseRandom) {
            mTotalStudentList?.filter { it.isDecrease }
        } else {
            mTotalStudentList
        })?.shuffled()?.take(randomNum)?.toMutableList()
    }

    /**
     * 添加观察者
     */
    fun addDecreaseStudentObserverList(
        decreaseStudentObserver: (List<DecreaseStudentBean>?, Int, Int) -> Unit
    ) {
        // Created on first use; observers are dropped by removeDecreaseStudentObserver() and clear().
        if (null == mDecreaseStudentObserverList) {
            mDecreaseStudentObserverList = mutableListOf()
        }
        // Duplicates are not checked, so a lambda added twice is invoked twice per change.
        mDecreaseStudentObserverList!!.add(decreaseStudentObserver)
    }

    /**
     * 移除观察者
     */
    fun removeDecreaseStudentObserver(
        decreaseStudentObserver: (List<DecreaseStudentBean>?, Int, Int) -> Unit
    ) {
        // Removal matches by equality of the function object, so the exact instance that was added
        // must be passed.
        mDecreaseStudentObserverList?.remove(decreaseStudentObserver)
    }

    fun clear() {
        // Empties the roster but leaves it non-null, and notifies no one.
        mTotalStudentList?.clear()
        mDecreaseStudentObserverList?.clear()
    }

    /**
     * 同步在线与本地数据
     *
     * @param resetOnline 是否用本地数据重置在线数据（否则用在线数据重置本地数据）
     */
    fun resetDecreaseLocal(resetOnline: Boolean) {
        // True copies local flags over online ones; false copies online over local. Sort tags are
        // left unchanged.
        mTotalStudentList?.forEach {
            if (resetOnline) {
                it.isDecrease = it.isDecreaseLocal
            } else {
                it.isDecreaseLocal = it.isDecrease
            }
        }
        onCallBackObserver()
    }

}
