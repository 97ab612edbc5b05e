/*
 * Carries a url, bit flags starting as AUTO_RETRY, and a class id; flags are set with or and
 * cleared with and-not, and setClassId returns this for chaining.
 */
package com.zalnerex.service.file

open class FileServiceRequest {
    companion object {
        const val ONLY_FROM_BOX = 0x01
        const val AUTO_RETRY = 0x02
    }

    /**
     * 网络地址
     */
    var url:String? = null
    /**
     * 要设定的[ONLY_FROM_BOX]等标识
     */
    var flag = AUTO_RETRY
    /**
     * 班级id
     */
    private var classId = 0

    open fun addFlag(flag:Int){
        this.flag = flag or this.flag
    }
    open fun removeFlag(flag:Int){
        this.flag = this.flag and flag.inv()
    }
    open fun hasFlag(flag:Int):Boolean{
        // True if any bit of the mask is set, so 0x03 passes when only AUTO_RETRY is present.
        return (flag and this.flag) > 0
    }

    open fun isAutoRetry():Boolean = hasFlag(AUTO_RETRY)

    fun getClassId(): Int {
        return classId
    }

    open fun setClassId(classId: Int):FileServiceRequest{
        this.classId = classId
        return this
    }
}
