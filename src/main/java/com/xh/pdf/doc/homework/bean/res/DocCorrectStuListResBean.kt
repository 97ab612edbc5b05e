/*
 * Holds the response for loading the current teacher's class students. The payload nests as data,
 * then result, then pageList, whose page holds DocAnswerBean entries and paging counters. Each
 * level is nullable, so callers must null-check every step.
 */
package com.xh.pdf.doc.homework.bean.res

import com.xh.common.base.BaseResBean
import com.xh.pdf.doc.homework.bean.other.DocAnswerBean

/**
 * 加载当前老师班级的学生
 */
class DocCorrectStuListResBean: BaseResBean() {
    var data: DataDTO? = null


    data class DataDTO(
        //分页内容
        var result: ResultDTO? = null
    ) {
        data class ResultDTO(
            //人数
            var num: Int,
            var pageList: PageListDTO? = null
        ) {
            /**
             * The isHasOlder, isLast and isFirst flags are nullable Booleans, unlike the non-null
             * Int counters, so an absent flag stays null instead of becoming false.
             */
            data class PageListDTO(
                //页面数据
                var page: List<DocAnswerBean>? = null,
                var pageCount: Int,
                var recordCount: Int,
                var pageIndex: Int,
                var pageSize: Int,
                var isHasOlder: Boolean?,
                var isLast: Boolean?,
                var isFirst: Boolean?,
                var prevPageIndex: Int,
                var nextPageIndex: Int
            )
        }
    }

}
