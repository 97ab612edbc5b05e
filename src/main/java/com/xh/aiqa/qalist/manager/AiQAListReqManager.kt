/*
 * Sends the AI Q&A list requests (asking, loading a task's overview, editing config, liking,
 * clearing, removing and editing asks and chats) through
 * HttpBusinessBaseReq.baseHttpBusinessRequest, each to a fixed or formatted /assist/api/v1/chat
 * path. Every method except getAskAndChatList shows the shared CommonDialogHelper progress dialog
 * before sending, and its callback hides it in both the success and failure branches. Each
 * callback logs the response and passes it to onCallBack with a success lambda and an error
 * lambda, which forwards the server message for chosen codes and a generic toastErrorMsg text
 * otherwise. No state is kept between calls.
 */
package com.xh.aiqa.qalist.manager

import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAAskListReqBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAAskReqBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAAskResBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAAskTotalListResBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQABatchRemoveAskReqBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQABatchRemoveChatReqBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAChatEditConfigReqBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAChatLikeAskReqBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAEditAskReqBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAEditChatReqBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQARemoveMyAskReqBean
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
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
 * 问答列表请求管理类
 *
 * AI 问答模块
 */
object AiQAListReqManager {

    /**
     * Log tag used by this object and by every nested callback class for HLog, callbackLogPrint
     * and errorLogPrint.
     */
    const val TAG = "AiQAListReqManager"

    /**
     * 提交提问
     */
    fun postAsk(
        reqBean: AiQAAskReqBean,
        successInvoke: ((askId: Long?) -> Unit),
        failureInvoke: ((String) -> Unit)
    ) {
        // Label used in the debug log, in callbackLogPrint and errorLogPrint, and as the argument
        // to toastErrorMsg when building the fallback error text.
        val content = "新增提问"
        HLog.d(TAG, "postAsk: 请求 $content url=/assist/api/v1/chat/ask reqBean=${reqBean}")
        // Shown before the request is sent, and hidden again as the first step of both
        // successCallBack and failedCallBack below. Without that, the dialog would stay open after
        // the response.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/assist/api/v1/chat/ask",
            reqBean, object : BaseRequestCallBack<CommonResBean<AiQAAskResBean>>() {
                override fun successCallBack(resBean: CommonResBean<AiQAAskResBean>?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    callbackLogPrint(TAG, content, resBean)
                    // The success lambda ignores its argument and reads askId from resBean
                    // directly. If data or askId is absent, successInvoke receives null, which its
                    // Long? parameter allows.
                    onCallBack(resBean, {
                        successInvoke(resBean?.data?.askId)
                    }, { errorCode, errorMsg ->
                        failureInvoke(if (errorCode == 500 || errorCode == 8410) { errorMsg ?: "" } else { toastErrorMsg(content) })
                        errorLogPrint(TAG, content, errorCode, errorMsg)
                    })
                }

                // On a transport-level failure the raw msg is handed to the caller unchanged, not
                // the generic toastErrorMsg text.
                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    failureInvoke(msg)
                    errorLogPrint(TAG, content, code, msg)
                }
            })
    }


    /**
     * 获取提问下的会话列表
     */
    fun getAskAndChatList(
        reqBean: AiQAAskListReqBean,
        successInvoke: ((result: AiQAAskTotalListResBean) -> Unit),
        failureInvoke: ((String) -> Unit)
    ) {
        // No progress dialog is used here, so neither callback below touches CommonDialogHelper.
        val content = "查询任务下的提问列表"
        HLog.d(TAG, "getAskList: 请求 $content url=/assist/api/v1/chat/task/overview reqBean=${reqBean}")
        // GET with reqBean as the request object. How its fields reach the server is decided
        // inside baseHttpBusinessRequest.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/assist/api/v1/chat/task/overview",
            reqBean, object : BaseRequestCallBack<CommonResBean<AiQAAskTotalListResBean>>() {
                override fun successCallBack(resBean: CommonResBean<AiQAAskTotalListResBean>?) {
                    callbackLogPrint(TAG, content, resBean)
                    // Here the value the success lambda receives is forwarded whole to
                    // successInvoke, instead of reading resBean.data as postAsk does.
                    onCallBack(resBean, { backResBean ->
                        successInvoke(backResBean)
                    }, { errorCode, errorMsg ->
                        failureInvoke(if (errorCode == 500) { errorMsg ?: "" } else { toastErrorMsg(content) })
                        errorLogPrint(TAG, content, errorCode, errorMsg)
                    })
                }

                override fun failedCallBack(code: Int, msg: String) {
                    // Unlike most methods in this object, a transport failure also yields the
                    // generic toastErrorMsg text. The raw msg only goes to errorLogPrint.
                    failureInvoke(toastErrorMsg(content))
                    errorLogPrint(TAG, content, code, msg)
                }
            })
    }


    /**
     * 编辑配置
     */
    fun putEditAskConfig(
        reqBean: AiQAChatEditConfigReqBean,
        successInvoke: () -> Unit,
        failureInvoke: ((String) -> Unit)
    ) {
        val content = "编辑配置"
        HLog.d(TAG, "putEditAskConfig: 请求 $content url=/assist/api/v1/chat/config reqBean=${reqBean}")
        CommonDialogHelper.getInstance().showProgress()
        // PUT with a named callback class instead of an anonymous object. The instance carries
        // content and both lambdas so the callback can log and report without outer state.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, "/assist/api/v1/chat/config",
            reqBean, PutEditAskConfigCallBack(content, successInvoke, failureInvoke))
    }

    /**
     * 编辑配置接口回调类
     * @property content 接口接收的接口名称
     */
    private class PutEditAskConfigCallBack(
        private val content: String,
        private val successInvoke: () -> Unit,
        private val failureInvoke: ((String) -> Unit)
    ) : BaseRequestCallBack<CommonResBean<String>>() {
        /**
         * Hides the dialog opened by putEditAskConfig before anything else, so it closes whether
         * onCallBack picks success or error.
         */
        override fun successCallBack(resBean: CommonResBean<String>?) {
            CommonDialogHelper.getInstance().hideProgress()
            callbackLogPrint(TAG, content, resBean)
            onCallBack(resBean, {
                successInvoke.invoke()
            }, { errorCode, errorMsg ->
                failureInvoke.invoke(if (errorCode == 500) errorMsg ?: "" else toastErrorMsg(content))
                errorLogPrint(TAG, content, errorCode, errorMsg)
            })
        }

        override fun failedCallBack(code: Int, msg: String) {
            CommonDialogHelper.getInstance().hideProgress()
            // Transport failures forward msg as given, after the dialog is already hidden.
            failureInvoke.invoke(msg)
            errorLogPrint(TAG, content, code, msg)
        }
    }

    /**
     * 点赞/取消点赞
     * @param isCancelLike 是否是 取消点赞
     */
    fun postLikeOrCancelLike(
        isCancelLike: Boolean,
        reqBean: AiQAChatLikeAskReqBean,
        successInvoke: () -> Unit,
        failureInvoke: ((String) -> Unit)
    ) {
        // The flag only selects the endpoint, and the same reqBean is sent to both. For example,
        // isCancelLike = true posts to /assist/api/v1/chat/like_ask/cancel and false posts to
        // /assist/api/v1/chat/like_ask.
        val url = if (isCancelLike) "/assist/api/v1/chat/like_ask/cancel" else "/assist/api/v1/chat/like_ask"
        // Both the like and cancel paths share this one label, so logs and fallback errors do not
        // tell them apart.
        val content = "点赞/取消点赞"
        HLog.d(TAG, "postLikeOrCancelLike: 请求 $content url=${url} reqBean=${reqBean}")
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
            reqBean, PostLikeOrCancelLikeCallBack(content, successInvoke, failureInvoke))
    }

    /**
     * 点赞/取消点赞 接口回调类
     * @property content 接口接收的接口名称
     */
    private class PostLikeOrCancelLikeCallBack(
        private val content: String,
        private val successInvoke: () -> Unit,
        private val failureInvoke: ((String) -> Unit)
    ) : BaseRequestCallBack<CommonResBean<String>>() {
        override fun successCallBack(resBean: CommonResBean<String>?) {
            CommonDialogHelper.getInstance().hideProgress()
            callbackLogPrint(TAG, content, resBean)
            // Success carries no payload to the caller. The CommonResBean<String> data is only
            // logged.
            onCallBack(resBean, {
                successInvoke.invoke()
            }, { errorCode, errorMsg ->
                failureInvoke.invoke(if (errorCode == 500) errorMsg ?: "" else toastErrorMsg(content))
                errorLogPrint(TAG, content, errorCode, errorMsg)
            })
        }

        override fun failedCallBack(code: Int, msg: String) {
            CommonDialogHelper.getInstance().hideProgress()
            // Raw msg is reported to the caller, matching the other POST and PUT callbacks in this
            // object.
            failureInvoke.invoke(msg)
            errorLogPrint(TAG, content, code, msg)
        }
    }

    /**
     * 清空当前任务下的所有提问
     * @param emptyTop 是否清空置顶的提问
     */
    fun postClearAllAsk(
        taskId: String?,
        emptyTop: Boolean,
        successInvoke: () -> Unit,
        failureInvoke: ((String) -> Unit)
    ) {
        // Builds the path from the current user id and the task id, then appends the flag as a
        // query parameter. For example, userId 12, taskId "t1" and emptyTop = true give
        // /assist/api/v1/chat/ask/userId/12/taskId/t1/empty?emptyTop=true. %d requires userId to
        // be an integer type or String.format throws, and a null taskId is formatted as the text
        // "null".
        val url = String.format("/assist/api/v1/chat/ask/userId/%d/taskId/%s/empty", ClassRoomConfig.getInstance().userId, taskId) + "?emptyTop=${emptyTop}"
        val content = "清空当前任务下的所有提问"
        HLog.d(TAG, "postClearAllAsk: 请求 $content url=${url} ")
        CommonDialogHelper.getInstance().showProgress()
        // Every parameter travels in the URL, so the request object is null.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
            null, PostClearAllAskCallBack(content, successInvoke, failureInvoke))
    }

    /**
     * 清空当前任务下的所有提问 接口回调类
     * @property content 接口接收的接口名称
     */
    private class PostClearAllAskCallBack(
        private val content: String,
        private val successInvoke: () -> Unit,
        private val failureInvoke: ((String) -> Unit)
    ) : BaseRequestCallBack<CommonResBean<String>>() {
        /**
         * Same pattern as the other callbacks: hide the dialog, log, then let onCallBack choose
         * the success or error lambda.
         */
        override fun successCallBack(resBean: CommonResBean<String>?) {
            CommonDialogHelper.getInstance().hideProgress()
            callbackLogPrint(TAG, content, resBean)
            onCallBack(resBean, {
                successInvoke.invoke()
            }, { errorCode, errorMsg ->
                failureInvoke.invoke(if (errorCode == 500) errorMsg ?: "" else toastErrorMsg(content))
                errorLogPrint(TAG, content, errorCode, errorMsg)
            })
        }

        override fun failedCallBack(code: Int, msg: String) {
            CommonDialogHelper.getInstance().hideProgress()
            failureInvoke.invoke(msg)
            errorLogPrint(TAG, content, code, msg)
        }
    }


    /**
     * 批量删除提问
     */
    fun postBatchRemoveAsk(
        reqBean: AiQABatchRemoveAskReqBean,
        successInvoke: () -> Unit,
        failureInvoke: ((String) -> Unit)
    ) {
        // The label says a single deletion while the endpoint is batch_remove. Logs and fallback
        // messages use this text.
        val content = "删除提问"
        HLog.d(TAG, "postBatchRemoveAsk: 请求 $content url=/assist/api/v1/chat/ask/batch_remove reqBean=${reqBean}")
        CommonDialogHelper.getInstance().showProgress()
        // Ids to remove travel in reqBean; the path itself is fixed.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/assist/api/v1/chat/ask/batch_remove",
            reqBean, PostBatchRemoveAskCallBack(content, successInvoke, failureInvoke))
    }

    /**
     * 批量删除提问 接口回调类
     * @property content 接口接收的接口名称
     */
    private class PostBatchRemoveAskCallBack(
        private val content: String,
        private val successInvoke: () -> Unit,
        private val failureInvoke: ((String) -> Unit)
    ) : BaseRequestCallBack<CommonResBean<Any>>() {
        /**
         * Response data is typed Any here, unlike the String used by the sibling callbacks. The
         * body is only logged and never passed on.
         */
        override fun successCallBack(resBean: CommonResBean<Any>?) {
            CommonDialogHelper.getInstance().hideProgress()
            callbackLogPrint(TAG, content, resBean)
            onCallBack(resBean, {
                successInvoke.invoke()
            }, { errorCode, errorMsg ->
                failureInvoke.invoke(if (errorCode == 500) errorMsg ?: "" else toastErrorMsg(content))
                errorLogPrint(TAG, content, errorCode, errorMsg)
            })
        }

        override fun failedCallBack(code: Int, msg: String) {
            CommonDialogHelper.getInstance().hideProgress()
            // Transport failure forwards msg unchanged, then logs it.
            failureInvoke.invoke(msg)
            errorLogPrint(TAG, content, code, msg)
        }
    }


    /**
     * 批量删除会话
     */
    fun postBatchRemoveChat(
        reqBean: AiQABatchRemoveChatReqBean,
        successInvoke: () -> Unit,
        failureInvoke: ((String) -> Unit)
    ) {
        val content = "删除会话"
        HLog.d(TAG, "postBatchRemoveChat: 请求 $content url=/assist/api/v1/chat/remove reqBean=${reqBean}")
        CommonDialogHelper.getInstance().showProgress()
        // Posts to the fixed /chat/remove path. postDeleteMyAsk uses the same prefix but adds a
        // user id segment.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/assist/api/v1/chat/remove",
            reqBean, PostBatchRemoveChatCallBack(content, successInvoke, failureInvoke))
    }

    /**
     * 批量删除会话 接口回调类
     * @property content 接口接收的接口名称
     */
    private class PostBatchRemoveChatCallBack(
        private val content: String,
        private val successInvoke: () -> Unit,
        private val failureInvoke: ((String) -> Unit)
    ) : BaseRequestCallBack<CommonResBean<String>>() {
        override fun successCallBack(resBean: CommonResBean<String>?) {
            CommonDialogHelper.getInstance().hideProgress()
            callbackLogPrint(TAG, content, resBean)
            // Success passes nothing to the caller; the response body is only logged.
            onCallBack(resBean, {
                successInvoke.invoke()
            }, { errorCode, errorMsg ->
                failureInvoke.invoke(if (errorCode == 500) errorMsg ?: "" else toastErrorMsg(content))
                errorLogPrint(TAG, content, errorCode, errorMsg)
            })
        }

        override fun failedCallBack(code: Int, msg: String) {
            CommonDialogHelper.getInstance().hideProgress()
            failureInvoke.invoke(msg)
            errorLogPrint(TAG, content, code, msg)
        }
    }

    /**
     * 批量删除我的提问
     */
    fun postDeleteMyAsk(
        reqBean: AiQARemoveMyAskReqBean,
        successInvoke: () -> Unit,
        failureInvoke: ((String) -> Unit)
    ) {
        // The id comes from StudentClassRoomConfig.studentId, not the ClassRoomConfig.userId used
        // by postClearAllAsk. For example, studentId 7 gives /assist/api/v1/chat/remove/userId/7,
        // and %d needs an integer value.
        val url = String.format("/assist/api/v1/chat/remove/userId/%d", StudentClassRoomConfig.getInstance().studentId)
        val content = "删除我的提问"
        HLog.d(TAG, "postDeleteMyAsk: 请求 $content url=${url} reqBean=${reqBean}")
        CommonDialogHelper.getInstance().showProgress()
        // The user id is in the path, while reqBean carries the rest of the removal request.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
            reqBean, PostDeleteMyAskCallBack(content, successInvoke, failureInvoke))
    }

    /**
     * 批量删除我的提问 接口回调类
     * @property content 接口接收的接口名称
     */
    private class PostDeleteMyAskCallBack(
        private val content: String,
        private val successInvoke: () -> Unit,
        private val failureInvoke: ((String) -> Unit)
    ) : BaseRequestCallBack<CommonResBean<String>>() {
        override fun successCallBack(resBean: CommonResBean<String>?) {
            CommonDialogHelper.getInstance().hideProgress()
            callbackLogPrint(TAG, content, resBean)
            // Success invokes the caller with no arguments; the String data is not read.
            onCallBack(resBean, {
                successInvoke.invoke()
            }, { errorCode, errorMsg ->
                failureInvoke.invoke(if (errorCode == 500) errorMsg ?: "" else toastErrorMsg(content))
                errorLogPrint(TAG, content, errorCode, errorMsg)
            })
        }

        override fun failedCallBack(code: Int, msg: String) {
            CommonDialogHelper.getInstance().hideProgress()
            // Transport failure forwards msg as given.
            failureInvoke.invoke(msg)
            errorLogPrint(TAG, content, code, msg)
        }
    }


    /**
     * 编辑提问事件
     */
    fun putEditAsk(
        reqBean: AiQAEditAskReqBean,
        successInvoke: () -> Unit,
        failureInvoke: ((String) -> Unit)
    ) {
        val content = "编辑提问"
        HLog.d(TAG, "putEditAsk: 请求 $content url=/assist/api/v1/chat/ask/edit reqBean=${reqBean}")
        CommonDialogHelper.getInstance().showProgress()
        // PUT to a fixed path, so any ask identifier must be carried by reqBean.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, "/assist/api/v1/chat/ask/edit",
            reqBean, PutEditAskCallBack(content, successInvoke, failureInvoke))
    }

    /**
     * 编辑提问事件 接口回调类
     * @property content 接口接收的接口名称
     */
    private class PutEditAskCallBack(
        private val content: String,
        private val successInvoke: () -> Unit,
        private val failureInvoke: ((String) -> Unit)
    ) : BaseRequestCallBack<CommonResBean<String>>() {
        override fun successCallBack(resBean: CommonResBean<String>?) {
            CommonDialogHelper.getInstance().hideProgress()
            callbackLogPrint(TAG, content, resBean)
            // Success ignores the response body apart from logging it.
            onCallBack(resBean, {
                successInvoke.invoke()
            }, { errorCode, errorMsg ->
                failureInvoke.invoke(if (errorCode == 500) errorMsg ?: "" else toastErrorMsg(content))
                errorLogPrint(TAG, content, errorCode, errorMsg)
            })
        }

        override fun failedCallBack(code: Int, msg: String) {
            CommonDialogHelper.getInstance().hideProgress()
            // Raw msg goes to the caller after the dialog is hidden.
            failureInvoke.invoke(msg)
            errorLogPrint(TAG, content, code, msg)
        }
    }


    /**
     * 编辑会话事件
     */
    fun putEditChat(
        chatId: Long,
        reqBean: AiQAEditChatReqBean,
        successInvoke: () -> Unit,
        failureInvoke: ((String) -> Unit)
    ) {
        // The chat id goes into the path and the edited fields go in reqBean. For example, chatId
        // 42 gives /assist/api/v1/chat/chatId/42.
        val url = String.format("/assist/api/v1/chat/chatId/%d", chatId)
        val content = "编辑会话"
        HLog.d(TAG, "putEditChat: 请求 $content url=${url} reqBean=${reqBean}")
        CommonDialogHelper.getInstance().showProgress()
        // PUT to the formatted URL. The callback below hides the dialog shown just above.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url,
            reqBean, PutEditChatCallBack(content, successInvoke, failureInvoke))
    }

    /**
     * 编辑会话事件 接口回调类
     * @property content 接口接收的接口名称
     */
    private class PutEditChatCallBack(
        private val content: String,
        private val successInvoke: () -> Unit,
        private val failureInvoke: ((String) -> Unit)
    ) : BaseRequestCallBack<CommonResBean<String>>() {
        override fun successCallBack(resBean: CommonResBean<String>?) {
            CommonDialogHelper.getInstance().hideProgress()
            callbackLogPrint(TAG, content, resBean)
            // Success invokes the caller with no arguments; only the log sees the response.
            onCallBack(resBean, {
                successInvoke.invoke()
            }, { errorCode, errorMsg ->
                failureInvoke.invoke(if (errorCode == 500) errorMsg ?: "" else toastErrorMsg(content))
                errorLogPrint(TAG, content, errorCode, errorMsg)
            })
        }

        override fun failedCallBack(code: Int, msg: String) {
            CommonDialogHelper.getInstance().hideProgress()
            // Transport failure forwards msg unchanged, then logs it with the code.
            failureInvoke.invoke(msg)
            errorLogPrint(TAG, content, code, msg)
        }
    }

}
