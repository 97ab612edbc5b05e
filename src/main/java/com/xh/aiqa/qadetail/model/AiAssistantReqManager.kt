/*
 * Wraps four backend calls for AI teaching-assistant chats: listing the current classroom's chats,
 * renaming a chat, fetching suggested questions for the current subject, and deleting a chat. The
 * first three send requests through HttpBusinessBaseReq. Their callback's failedCallBack and
 * successCallBack both end in one of the caller's two lambdas. A successful response is passed to
 * onCallBack, which routes either to the data lambda or to a code-and-message error lambda.
 * Deletion is delegated to AiQAListReqManager. No state is kept between calls; classroom id and
 * subject are read from ClassRoomConfig each time a URL is built.
 */
package com.xh.aiqa.qadetail.model

import com.xh.aiqa.qadetail.bean.AiAssistantBean
import com.xh.aiqa.qadetail.bean.AiQAEditTitleReqBean
import com.xh.aiqa.qalist.manager.AiQAListReqManager
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.stu.bean.result.CommonResBean

/**
 * ai助教 网络请求类
 */
object AiAssistantReqManager {
    private const val TAG = "AiAssistantReqManager"

    /**
     * 查询ai助教列表
     */
    fun getAiAssistantChatList(successInvoke: (ArrayList<AiAssistantBean>) -> Unit, failureInvoke: (String) -> Unit) {
        // taskId is read from ClassRoomConfig at call time, so the list follows whichever
        // classroom is configured when this runs; bizType is fixed at 2.
        val url = "/assist/api/v1/chat/list?taskId=${ClassRoomConfig.getInstance().getClassRoomId()}&bizType=2"
        HLog.d(TAG, "getAiAssistantChatList: 请求url=$url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, object : BaseRequestCallBack<CommonResBean<ArrayList<AiAssistantBean>>>() {
            override fun failedCallBack(code: Int, msg: String) {
                // Transport failures always hand the caller the generic toast text, never the
                // server message; the raw code and msg go only to the log.
                failureInvoke(toastErrorMsg("查询ai助教列表"))
                errorLogPrint(TAG, "查询ai助教列表", code, msg)
            }

            override fun successCallBack(resBean: CommonResBean<ArrayList<AiAssistantBean>>) {
                callbackLogPrint(TAG, "查询ai助教列表", resBean)
                // For business errors, code 500 passes the server's own message to the caller
                // (empty string if null), while any other code gets the generic text.
                onCallBack(resBean, { dataBen ->
                    successInvoke(dataBen)
                }) { code, msg ->
                    failureInvoke(if (code == 500) msg ?: "" else toastErrorMsg("查询ai助教列表"))
                    errorLogPrint(TAG, "查询ai助教列表", code, msg)
                }
            }
        })
    }

    /**
     * 编辑ai助教会话标题
     */
    fun putEditTitle(chatId: Long, reqBean: AiQAEditTitleReqBean, successInvoke: () -> Unit, failureInvoke: (String) -> Unit) {
        // %d puts the numeric id into the path, e.g. chatId 42 gives
        // /assist/api/v1/chat/chatId/42.
        val url = String.format("/assist/api/v1/chat/chatId/%d", chatId)
        HLog.d(TAG, "putEditChat: 请求 编辑ai会话标题 url=$url reqBean=$reqBean")
        // The progress dialog shown here is hidden first in both callbacks, so it is dismissed
        // whether the request fails or returns.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, reqBean, object : BaseRequestCallBack<CommonResBean<Any>>() {
            override fun failedCallBack(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                failureInvoke(toastErrorMsg("编辑ai会话标题"))
                errorLogPrint(TAG, "编辑ai会话标题", code, msg)
            }

            override fun successCallBack(resBean: CommonResBean<Any>) {
                CommonDialogHelper.getInstance().hideProgress()
                callbackLogPrint(TAG, "编辑ai会话标题", resBean)
                // The returned data is ignored; the caller only learns that the rename succeeded.
                onCallBack(resBean, { dataBen ->
                    successInvoke()
                }) { code, msg ->
                    failureInvoke(if (code == 500) msg ?: "" else toastErrorMsg("编辑ai会话标题"))
                    errorLogPrint(TAG, "编辑ai会话标题", code, msg)
                }
            }
        })
    }

    /**
     * 查询ai助教 提问知识库
     */
    fun getAiAssistantAskLib(successInvoke: (ArrayList<String>) -> Unit, failureInvoke: (String) -> Unit) {
        // subject is read from ClassRoomConfig at call time, so the suggested questions follow the
        // subject configured when this runs.
        val url = "/assist/api/v1/chat/ask/faq?subject=${ClassRoomConfig.getInstance().getSubject()}&bizType=2"
        HLog.d(TAG, "getAiAssistantAskLib: 请求url=$url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, object : BaseRequestCallBack<CommonResBean<ArrayList<String>>>() {
            override fun failedCallBack(code: Int, msg: String) {
                // Log and toast labels reuse the chat-list wording, so errors from this request
                // read the same as chat-list errors.
                failureInvoke(toastErrorMsg("查询ai助教列表"))
                errorLogPrint(TAG, "查询ai助教列表", code, msg)
            }

            override fun successCallBack(resBean: CommonResBean<ArrayList<String>>) {
                callbackLogPrint(TAG, "查询ai助教列表", resBean)
                onCallBack(resBean, { dataBen ->
                    successInvoke(dataBen)
                }) { code, msg ->
                    failureInvoke(if (code == 500) msg ?: "" else toastErrorMsg("查询ai助教列表"))
                    errorLogPrint(TAG, "查询ai助教列表", code, msg)
                }
            }
        })
    }

    /**
     * 删除ai助教会话: removes one chat through the AI Q&A batch remove request.
     */
    fun deleteAiAssistantChat(chatId: Long?, successInvoke: () -> Unit, failureInvoke: (String) -> Unit) {
        // The single id is sent as its string form inside a batch-remove bean, so the outcome
        // reaches the callbacks through AiQAListReqManager's own handling.
        AiQAListReqManager.postBatchRemoveChat(
            IAiQAListReqUrl.AiQABatchRemoveChatReqBean(chatId.toString()), successInvoke, failureInvoke
        )
    }
}
