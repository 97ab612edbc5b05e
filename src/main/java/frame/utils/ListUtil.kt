package frame.utils

/**
 * List 工具类
 */
object ListUtil {

    /**
     * 获取数组中的某个元素
     *
     * @param list     数组
     * @param position 位置
     */
    fun <T> getListObject(list: List<T>?, position: Int): T? {
        var t: T? = null
        if (list == null) return null
        // Out-of-range positions return null instead of throwing, so null may mean either a
        // missing list, a bad index or a stored null.
        if (position in 0 until list.size) {
            t = list[position]
        }
        return t
    }

    /**
     * 获取对象在数组中的位置
     *
     * @param list 数组
     * @param obj  对象
     */
    fun <T> getIndexObject(list: List<T>?, obj: T?): Int {
        return if (list == null) -1 else list.indexOf(obj)
    }

    /**
     * 拷贝ArrayList
     */
    fun <T> copyArrayList(list: List<T>?): List<T>? {
        // Copies the references only; the elements themselves are shared with the source list.
        return if (list == null) null else ArrayList(list)
    }
}
