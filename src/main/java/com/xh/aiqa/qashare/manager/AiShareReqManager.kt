/*
 * Builds paged GET requests for shared AI chat sessions and returns only the list of sessions to
 * the caller. Two public entry points, one for the teacher tabs and one for students, each build
 * an AiShareChatListReqBean with page size, sort key, grade, subject and time window. Both then
 * hand the bean to the private getShareChatList, which logs it and sends it to the chat query URL.
 * On success the response wrapper is unpacked and only its content list is passed on. Every
 * failure reaches the caller as a single message string.
 */
package com.xh.aiqa.qashare.manager

import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object AiShareReqManager {

    private val TAG: String = "AiShareReqManager"

    /**
     * 获取AI分享的会话列表 地址
     * url: /assist/api/v1/chat/query
     */
    private const val GET_AI_SHARE_CHAT_LIST_REQ_URL = "/assist/api/v1/chat/query"

    /**
     * 获取AI分享的会话列表请求参数
     * @param bizType 0-获取所有问题 1-问题广场公开分享问题
     * @param endTime 搜索结束时间(yyyyMMddHHmmss)
     * @param startTime 搜索开始时间(yyyyMMddHHmmss)
     * @param filterDislike 过滤被标为不喜欢的数据
     * @param grade 年级
     * @param keywords 关键词
     * @param page 页（从0开始）
     * @param schoolId 学校id
     * @param size 页容量
     * @param sortBy 排序 createdDate-最新排序；likeCount-最多点赞
     * @param subject 学科
     * @param teacherId 老师id
     */
    data class AiShareChatListReqBean(
        val bizType: Int = 0,
        val endTime: String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date()),
        var startTime : String = "20240801000000",      // 格式 "yyyyMMddHHmmss"
        val page: Int = 0,
        val size: Int = 999,
        val filterDislike: Boolean? = true,  // 过滤被标为不喜欢的数据
        val grade: Int? = null,
        val keywords: String? = null,
        val schoolId: Int? = null,
        val sortBy: String? = null,   // 排序 createdDate-最新排序；likeCount-最多点赞
        val subject: Int? = null,
        val teacherId: Int? = null,
    )

    /**
     * 获取AI分享的会话列表响应参数
     */
    data class AiShareChatListResBean(
        val content: List<ShareChatContent>,
        val first: Boolean,
        val hasNext: Boolean,
        val last: Boolean,
        val number: Int,
        val numberOfElements: Int,
        val size: Int,
        val totalElements: Int,
        val totalPages: Int
    )

    /**
     * One session in the content page. The chatItems and recommendList fields are untyped and
     * nullable, so callers must not assume they are present.
     */
    data class ShareChatContent(
        val askUserId: Int,
        val askUserName: String,
        val chatId: Long,
        val chatItems: List<Any>?,
        val classroomId: String,
        val collected: Boolean,
        val createdDate: String,
        val createdTime: Long,
        val creatorId: Int,
        val creatorName: String,
        val dislikeCount: Int,
        val likeCount: Int,
        val likeType: Int,
        val recommendList: List<Any>?,
        val schoolId: Int,
        val schoolName: String,
        val taskId: String,
        val title: String,
        val weight: Int
    )

    //==================================================================================================================
    private fun getShareChatList(
        reqBean: AiShareChatListReqBean,
        successInvoke: ((List<ShareChatContent>) -> Unit),
        failureInvoke: ((String) -> Unit)
    ) {
        // The whole bean is logged through the data class toString, so every filter value,
        // including null ones, appears in the log.
        HLog.d(
            TAG,
            "getShareChatList: 请求 获取分享会话列表 url=$GET_AI_SHARE_CHAT_LIST_REQ_URL reqBean=$reqBean"
        )

        // The bean is sent as the request parameters of a GET call, and results come back
        // asynchronously through the callback object below.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            GET_AI_SHARE_CHAT_LIST_REQ_URL,
            reqBean, object : BaseRequestCallBack<CommonResBean<AiShareChatListResBean>>() {
                // Paging fields such as hasNext and totalPages are dropped here; callers only ever
                // receive the content list of the requested page.
                override fun successCallBack(resBean: CommonResBean<AiShareChatListResBean>?) {
                    onCallBack(resBean, { result ->
                        successInvoke(result.content)
                    }) { _, msg ->
                        failureInvoke(msg ?: toastErrorMsg("获取分享会话列表"))
                    }
                }

                // The transport error code and message are discarded, so callers cannot tell a
                // network failure from a server rejection.
                override fun failedCallBack(code: Int, msg: String) {
                    failureInvoke(toastErrorMsg("获取分享会话列表"))
                }
            }
        )
    }

    /**
     * tab 0: 排序 最新排序
     * 其他 tab: 排序 最多点赞
     * 搜索开始时间
     * 最近7天
     * */
    fun teaGetShareChatList(
        tabIndex: Int,
        gradeCode: Int?, subjectCode: Int?,
        successInvoke: (List<ShareChatContent>) -> Unit,
        failureInvoke: ((String) -> Unit)
    ) {
        val reqBean: AiShareChatListReqBean
        // Both branches fetch only page 0 with size 50, so a tab shows at most 50 sessions. Tab 0
        // keeps the default start time and sorts newest first.
        if (tabIndex == 0) {
            reqBean = AiShareChatListReqBean(bizType = 0, page = 0, size = 50, grade = gradeCode, subject = subjectCode, sortBy = "createdDate")
        } else {
            reqBean = AiShareChatListReqBean(bizType = 0, page = 0, size = 50, grade = gradeCode, subject = subjectCode, sortBy = "likeCount")
            // Calendar.add rolls into earlier months or years when needed. For example, day 3
            // minus 7 days lands on a day near the end of the previous month.
            val date = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_MONTH, -7)  //获取七天前的日期
            }.time
            val sst = SimpleDateFormat("yyyyMMddHHmmss").format(date)
            // startTime is the only var in the bean, so this branch can narrow the window after
            // construction. endTime stays at the moment the bean was built.
            reqBean.startTime = sst
        }
        getShareChatList(reqBean, successInvoke, failureInvoke)
    }

    /**最新排序*/
    fun stuGetShareChatList(
        grades: Int? = null, subjectCode: Int?,
        successInvoke: ((List<ShareChatContent>) -> Unit),
        failureInvoke: (String) -> Unit
    ) {
        // Students get the first 15 sessions, newest first, over the default window from the fixed
        // start time up to now.
        val reqBean = AiShareChatListReqBean(
            bizType = 0, page = 0, size = 15,
            grade = grades, subject = subjectCode, sortBy = "createdDate"
        )
        getShareChatList(reqBean, successInvoke, failureInvoke)
    }
}
