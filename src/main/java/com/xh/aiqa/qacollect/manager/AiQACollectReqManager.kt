/*
 * Wraps the AI Q&A collection endpoints: listing a user's collected asks, collecting an ask or a
 * chat, editing and removing a collection, and copying a chat. Each request method builds a path
 * and logs it. It then hands the request bean to HttpBusinessBaseReq.baseHttpBusinessRequest with
 * an anonymous BaseRequestCallBack, which reduces transport and business failures to one error
 * string for the caller. All request methods except the list query show the shared
 * CommonDialogHelper progress dialog before sending and hide it in both callbacks. The chatId
 * overload of postCancelCollect sends nothing itself and delegates to a new
 * BaseAiQADetailViewModel.
 */
package com.xh.aiqa.qacollect.manager

import com.xh.aiqa.qadetail.model.BaseAiQADetailViewModel
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.stu.bean.result.CommonResBean

/**
 * A singleton with no mutable state, so its methods can be called from anywhere. Results reach
 * callers only through the success and failure lambdas passed to each method.
 */
object AiQACollectReqManager {

    /**
     * The simple class name, used as the tag for HLog.d, callbackLogPrint and errorLogPrint in
     * every method.
     */
    val TAG = AiQACollectReqManager::class.java.simpleName

    /**
     * 查询我的收藏列表
     * @param reqBean 请求参数实体
     * @param successInvoke 成功回调
     * @param failureInvoke 失败回调
     */
    fun getCollectAskList(
        reqBean: IAiQACollectReqUrl.AiQACollectListReqBean,
        successInvoke: (data: IAiQACollectReqUrl.AiQACollectAskListResBean?) -> Unit,
        failureInvoke: (errMsg: String) -> Unit
    ) {
        // The path segment depends on the client role: teacher clients use ClassRoomConfig's
        // userId, and all others use StudentClassRoomConfig's studentId. With %d, an id of 42
        // yields "/assist/api/v1/chat/collect/userId/42".
        val url = String.format(
            "/assist/api/v1/chat/collect/userId/%d",
            if (RoleJudgmentHelper.getInstance().isTeacherClient)
                ClassRoomConfig.getInstance().userId
            else
                StudentClassRoomConfig.getInstance().studentId
        )
        // The request bean is logged through its toString, so whatever that prints ends up in the
        // debug log.
        HLog.d(TAG, "getCollectAskList: 请求 查询我的收藏列表 url=${url} reqBean=${reqBean}")
        // This label is used twice: errorLogPrint uses it to tag the log, and toastErrorMsg uses
        // it to build the generic error text the caller receives.
        val content = "查询我的收藏列表"
        // Unlike the other methods, this query shows no progress dialog, so a caller that wants
        // one must manage it itself.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            reqBean,
            object :
                BaseRequestCallBack<CommonResBean<IAiQACollectReqUrl.AiQACollectAskListResBean>>() {
                // Reaching here means the transport succeeded, but resBean may still be null or
                // carry a business error; onCallBack decides which lambda runs.
                override fun successCallBack(resBean: CommonResBean<IAiQACollectReqUrl.AiQACollectAskListResBean>?) {
                    callbackLogPrint(TAG, content, resBean)
                    // For a business failure, code 500 passes the server message to the caller,
                    // with null becoming an empty string. Any other code, or a null code, gets the
                    // generic text from toastErrorMsg(content) instead. The same rule is repeated
                    // in every request below, so change them together.
                    onCallBack(resBean, 
                        successInvoke = {
                            successInvoke(resBean?.data)
                        },
                        failureInvoke = { code, msg ->
                            failureInvoke(
                                if (code != null && code == 500) msg ?: "" else toastErrorMsg(content)
                            )
                            errorLogPrint(TAG, content, code, msg)
                        })
                }

                // For a transport failure the caller always gets the generic toastErrorMsg text,
                // never errMessage. errMessage only goes to the log.
                override fun failedCallBack(errCode: Int, errMessage: String) {
                    failureInvoke(toastErrorMsg(content))
                    errorLogPrint(TAG, content, errCode, errMessage)
                }

            })
    }

    /**
     * 收藏提问内容
     * @param reqBean 请求参数实体
     * @param successInvoke 成功回调
     * @param failureInvoke 失败回调
     */
    fun postCollectAsk(
        reqBean: IAiQACollectReqUrl.CollectAskReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (errMsg: String) -> Unit
    ) {
        // This path also serves putEditCollectAsk with PUT when isChat is false.
        val url = "/assist/api/v1/chat/collect_ask"
        HLog.d(TAG, "postCollectAsk: 请求 收藏提问内容 url=${url} reqBean=${reqBean}")
        // Each showProgress here is matched by exactly one hideProgress, in successCallBack or
        // failedCallBack. Adding an early return before the request is sent would leave the dialog
        // on screen.
        CommonDialogHelper.getInstance().showProgress()
        val content = "收藏提问内容"
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            object :
                BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>?) {
                    // The dialog is hidden before onCallBack runs, so it is already gone when the
                    // caller's lambdas execute.
                    CommonDialogHelper.getInstance().hideProgress()
                    callbackLogPrint(TAG, content, resBean)
                    // The response body is typed Any and never read; success carries no data to
                    // the caller.
                    onCallBack(resBean, 
                        successInvoke = {
                            successInvoke()
                        },
                        failureInvoke = { code, msg ->
                            failureInvoke(
                                if (code != null && code == 500) msg ?: "" else toastErrorMsg(content)
                            )
                            errorLogPrint(TAG, content, code, msg)
                        })
                }

                override fun failedCallBack(errCode: Int, errMessage: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    failureInvoke(toastErrorMsg(content))
                    errorLogPrint(TAG, content, errCode, errMessage)
                }

            })
    }

    /**
     * 收藏会话记录
     * @param reqBean 请求参数实体
     * @param successInvoke 成功回调
     * @param failureInvoke 失败回调
     */
    fun postCollectChat(
        reqBean: IAiQACollectReqUrl.AiQACollectChatReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (errMsg: String) -> Unit
    ) {
        // This path also serves putEditCollectAsk with PUT when isChat is true.
        val url = "/assist/api/v1/chat/collect_chat"
        HLog.d(TAG, "postCollectChat: 请求 收藏会话 url=${url} reqBean=${reqBean}")
        CommonDialogHelper.getInstance().showProgress()
        val content = "收藏会话"
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            object :
                BaseRequestCallBack<CommonResBean<Any>>() {
                // Same order as the other write calls: hide the dialog, log the response, then let
                // onCallBack pick success or the 500 and generic failure rule.
                override fun successCallBack(resBean: CommonResBean<Any>?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    callbackLogPrint(TAG, content, resBean)
                    onCallBack(resBean, 
                        successInvoke = {
                            successInvoke()
                        },
                        failureInvoke = { code, msg ->
                            failureInvoke(
                                if (code != null && code == 500) msg ?: "" else toastErrorMsg(content)
                            )
                            errorLogPrint(TAG, content, code, msg)
                        })
                }

                // The dialog is hidden here too, so a network error does not leave the progress
                // spinner showing.
                override fun failedCallBack(errCode: Int, errMessage: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    failureInvoke(toastErrorMsg(content))
                    errorLogPrint(TAG, content, errCode, errMessage)
                }

            })
    }


    /**
     * 编辑收藏
     * @param isChat 是否为会话收藏
     * @param reqBean 请求参数实体
     * @param successInvoke 成功回调
     * @param failureInvoke 失败回调
     */
    fun putEditCollectAsk(
        isChat: Boolean,
        reqBean: IAiQACollectReqUrl.AiQAEditCollectReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (errMsg: String) -> Unit
    ) {
        // isChat picks the resource: true sends PUT to collect_chat, and false sends PUT to
        // collect_ask. These are the same paths that postCollectChat and postCollectAsk use with
        // POST to create.
        val url = if (isChat) "/assist/api/v1/chat/collect_chat" else "/assist/api/v1/chat/collect_ask"
        HLog.d(TAG, "putEditCollectAsk: 请求 编辑收藏 url=${url} reqBean=${reqBean}")
        CommonDialogHelper.getInstance().showProgress()
        val content = "编辑收藏"
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.PUT,
            url,
            reqBean,
            object :
                BaseRequestCallBack<CommonResBean<Any>>() {
                // Only the HTTP method and the label differ from the create calls; response
                // handling is identical.
                override fun successCallBack(resBean: CommonResBean<Any>?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    callbackLogPrint(TAG, content, resBean)
                    onCallBack(resBean, 
                        successInvoke = {
                            successInvoke()
                        },
                        failureInvoke = { code, msg ->
                            failureInvoke(
                                if (code != null && code == 500) msg ?: "" else toastErrorMsg(content)
                            )
                            errorLogPrint(TAG, content, code, msg)
                        })
                }

                // The caller gets the generic text for editing, built from this method's content
                // label.
                override fun failedCallBack(errCode: Int, errMessage: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    failureInvoke(toastErrorMsg(content))
                    errorLogPrint(TAG, content, errCode, errMessage)
                }
            })
    }

    /**
     * 取消收藏
     * @param isChat 是否为会话收藏
     * @param reqBean 请求参数实体
     * @param successInvoke 成功回调
     * @param failureInvoke 失败回调
     */
    fun postCancelCollect(
        isChat: Boolean,
        reqBean: IAiQACollectReqUrl.AiQACancelCollectAskReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (errMsg: String) -> Unit
    ) {
        // Removal is a POST to a /remove subpath, chosen by isChat in the same way as the edit
        // path.
        val url =
            if (isChat) "/assist/api/v1/chat/collect_chat/remove" else "/assist/api/v1/chat/collect_ask/remove"
        HLog.d(TAG, "postCancelCollect: 请求 取消收藏 url=${url} reqBean=${reqBean}")
        CommonDialogHelper.getInstance().showProgress()
        val content = "取消收藏"
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            object :
                BaseRequestCallBack<CommonResBean<Any>>() {
                // A successful removal passes nothing back, so callers refresh their own lists if
                // needed.
                override fun successCallBack(resBean: CommonResBean<Any>?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    callbackLogPrint(TAG, content, resBean)
                    onCallBack(resBean, 
                        successInvoke = {
                            successInvoke()
                        },
                        failureInvoke = { code, msg ->
                            failureInvoke(
                                if (code != null && code == 500) msg ?: "" else toastErrorMsg(content)
                            )
                            errorLogPrint(TAG, content, code, msg)
                        })
                }

                // As in the other methods, errCode and errMessage are logged but not shown to the
                // caller.
                override fun failedCallBack(errCode: Int, errMessage: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    failureInvoke(toastErrorMsg(content))
                    errorLogPrint(TAG, content, errCode, errMessage)
                }
            })
    }

    /**
     * 取消收藏
     * @param chatId 会话id
     * @param successInvoke 成功回调
     */
    fun postCancelCollect(
        chatId: Long, successInvoke: () -> Unit
    ) {
        // This overload sends no request itself. It builds a new BaseAiQADetailViewModel on each
        // call and passes true and chatId to setCollectStatus. It takes no failure lambda, so the
        // caller hears only about success.
        BaseAiQADetailViewModel().setCollectStatus(true, chatId) {
            // The caller's success lambda runs before the toast is shown.
            successInvoke()
            ToastUtils.showShort("取消成功")
        }
    }

    /**
     * 复制会话
     * @param reqBean 请求参数实体
     * @param successInvoke 成功回调
     * @param failureInvoke 失败回调
     */
    fun postCopyCollectChat(
        reqBean: IAiQACollectReqUrl.AiQACopyCollectChatReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (errMsg: String) -> Unit
    ) {
        // The path is written twice, once in this log line and once in the request below, so both
        // must change together.
        HLog.d(TAG, "postCopyCollectChat: 请求 复制会话 url=/assist/api/v1/chat/copy reqBean=${reqBean}")
        CommonDialogHelper.getInstance().showProgress()
        val content = "复制会话"
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            "/assist/api/v1/chat/copy",
            reqBean,
            object :
                BaseRequestCallBack<CommonResBean<Any>>() {
                // Success and failure handling match the other POST calls, with the copy label
                // used for logs and the generic error text.
                override fun successCallBack(resBean: CommonResBean<Any>?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    callbackLogPrint(TAG, content, resBean)
                    onCallBack(resBean, 
                        successInvoke = {
                            successInvoke()
                        },
                        failureInvoke = { code, msg ->
                            failureInvoke(
                                if (code != null && code == 500) msg ?: "" else toastErrorMsg(content)
                            )
                            errorLogPrint(TAG, content, code, msg)
                        })
                }

                // A transport failure hides the dialog and hands the caller the generic copy error
                // text; errMessage is only logged.
                override fun failedCallBack(errCode: Int, errMessage: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    failureInvoke(toastErrorMsg(content))
                    errorLogPrint(TAG, content, errCode, errMessage)
                }
            })
    }

}
