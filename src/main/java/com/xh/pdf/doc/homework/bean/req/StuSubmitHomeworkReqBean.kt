/*
 * Holds a student's submitted answers, time spent, name and class, plus an extension object kept
 * as a JSON string.
 */
package com.xh.pdf.doc.homework.bean.req

import com.xh.common.util.GsonUtil
import com.xh.pdf.cloudbean.bean.AnswersBean
import com.xh.pdf.http.bean.shared.ExtendBean

/**
 * 学生提交打开批阅的试卷,完成作业后，跨模块点击“提交试卷”按钮 发送的对象
 * 批阅完成，上传卷子
 */
data class StuSubmitHomeworkReqBean(
    var answers: List<AnswersBean>, //作业答案 编辑好的数据
    var costTime: Long?, //总共花费时间
    var stuName: String,
    var className : String,
) {

    private var extend: String? = null //继承/拓展参数 json

    /**
     * Rebuilds the bean from the stored JSON text through GsonUtil; setExtend is the only place
     * that text changes.
     */
    fun getExtend(): ExtendBean? {
        return GsonUtil.fromJson(ExtendBean::class.java, extend)
    }

    fun setExtend(extend: ExtendBean?) {
        this.extend = GsonUtil.toJsonStr(extend)
    }
}
