/*
 * Wraps the AI assistant's chat REST endpoints and its streaming question channel for a detail
 * screen's view model. Each public method picks the current user's id, from ClassRoomConfig on
 * teacher clients or StudentClassRoomConfig otherwise. It builds a path under /assist/api/v1/chat
 * and hands it to HttpBusinessBaseReq with an anonymous BaseRequestCallBack. Responses with code
 * 200, plus non-null data where a payload is expected, reach the success lambda; other codes and
 * transport failures go to the failure lambda where one exists. Questions go through a lazily
 * built ChatApiClient shared by sendQuestion and closeSSe, while stopAiChat asks the server to
 * close the stream by chat id.
 */
package com.xh.aiqa.qadetail.model

import androidx.lifecycle.ViewModel
import com.xh.aiqa.qadetail.bean.AiChatAddNewItemReq
import com.xh.aiqa.qadetail.bean.AiChatCollectReq
import com.xh.aiqa.qadetail.bean.AiChatCreateReq
import com.xh.aiqa.qadetail.bean.AiChatLikeRes
import com.xh.aiqa.qadetail.bean.AiChatRecommendReq
import com.xh.aiqa.qadetail.bean.AiCreateOrAddInfo
import com.xh.aiqa.qadetail.bean.AiCreateOrAddInfoRes
import com.xh.aiqa.qadetail.bean.AiDetailInfo
import com.xh.aiqa.qadetail.bean.AiDetailInfoRes
import com.xh.aiqa.qadetail.bean.AiQuestionReq
import com.xh.aiqa.qadetail.bean.AiRecommendQARes
import com.xh.aiqa.qadetail.util.ChatApiClient
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.xhcore.common.http.XHMicroServer
import java.util.ArrayList
import java.util.Locale

/**
 * @Description: AI详情页面的基础viewmodel
 */
open class BaseAiQADetailViewModel : ViewModel() {

    /**
     * 客户端请求ai学习助手服务的域名
     */
    private val CLIENT_AI_SERUVICE_NAME = "SA104009"

    private val TAG: String = "BaseAiQADetailViewModel"

    //初始化会话客户端
    private val chatApiClient: ChatApiClient by lazy {
        // The client is built once, on the first call to sendQuestion or closeSSe, so the host
        // returned by XHMicroServer for the service name is read at that moment and kept for the
        // view model's lifetime; the completions path is appended directly to it.
        val bossurl = XHMicroServer.getInstance().getActualIp(CLIENT_AI_SERUVICE_NAME, 0) + "/assist/api/v1/chat/completions"
        ChatApiClient(bossurl)
    }

    /**
     * 小助手创建会话
     * @param taskId 任务id
     */
    fun createChat(
            taskId: String,
            title: String? = null, photoUrl: String? = null,
            askId: Long? = null,
            bizType: Int? = null,
            callback: ((AiCreateOrAddInfo) -> Unit)?, failedCallback: ((Int, String?) -> Unit)?) {
        // On a teacher client the id comes from ClassRoomConfig; otherwise the teacher id stored
        // in StudentClassRoomConfig is sent, and toLong converts it for the request body.
        val userId =
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    ClassRoomConfig.getInstance().userId
                else
                    StudentClassRoomConfig.getInstance().teacherId
        // title, photoUrl, askId and bizType default to null and are passed through unchanged into
        // the create request.
        val req = AiChatCreateReq(userId.toLong(), taskId, title, photoUrl, askId, bizType)
        val url = "/assist/api/v1/chat/create"
        HLog.d(TAG, "创建会话 url： " + url)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "", HttpRequest.RequestMethod.POST, url, req, object : BaseRequestCallBack<AiCreateOrAddInfoRes>() {
            override fun successCallBack(baseResBean: AiCreateOrAddInfoRes) {
                // hideProgress runs on both the success and failure paths, but this method never
                // calls showProgress itself.
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "创建会话baseResBean：" + baseResBean)
                // A 200 code with null data still takes the failure branch, so failedCallback can
                // receive code 200 together with the server's message.
                if (baseResBean.code == 200 && baseResBean.data != null) {
                    val aiCreateOrAddInfo = baseResBean.data
                    callback?.invoke(aiCreateOrAddInfo!!)
                } else {
                    val code = baseResBean.code
                    val msg = baseResBean.msg
                    failedCallback?.invoke(code, msg)
                    HLog.d(TAG, "创建会话失败code：$code,msg:$msg")
                }
            }

            // Transport failures are forwarded with the same (code, msg) shape as server error
            // codes, so callers handle both through one lambda.
            override fun failedCallBack(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "创建会话失败，code：$code,msg:$msg")
                failedCallback?.invoke(code, msg)
            }
        })
    }

    /**
     * 查看会话详情，获取聊天明细
     * @param chatId 会话id
     * @param isRefresh 是否是刷新。默认为false.
     */
    fun getAIChatDetail(isRefresh: Boolean = false,
                        chatId: Long,
                        callback: ((AiDetailInfo) -> Unit)?,
                        failedCallback: ((Int, String?) -> Unit)?) {
        // Unlike createChat, the student branch here reads studentId rather than teacherId.
        val userId =
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    ClassRoomConfig.getInstance().userId
                else
                    StudentClassRoomConfig.getInstance().studentId
        // Worked example: chatId 42 and userId 7 give /assist/api/v1/chat/chatId/42?userId=7; this
        // GET passes null as its body, so the user id travels in the query string.
        var url = String.format(Locale.getDefault(), "/assist/api/v1/chat/chatId/%s", chatId)
        url = url + "?userId=" + userId
        HLog.d(TAG, "查看会话详情url： $url")
        // A refresh skips showing the progress dialog, but hideProgress still runs when the
        // request completes either way.
        if (!isRefresh) {
            CommonDialogHelper.getInstance().showProgress()
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.GET, url, null, object : BaseRequestCallBack<AiDetailInfoRes>() {
            override fun successCallBack(baseResBean: AiDetailInfoRes) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "查看会话详情baseResBean：$baseResBean")
                if (baseResBean.code == 200 && baseResBean.data != null) {
                    val aiStateDetailInfo = baseResBean.data
                    callback?.invoke(aiStateDetailInfo!!)
                } else {
                    val code = baseResBean.code
                    val msg = baseResBean.msg
                    HLog.d(TAG, "查看会话详情失败code：$code,msg:$msg")
                    failedCallback?.invoke(code, msg)
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "查看会话详情失败，code：$code,msg:$msg")
                failedCallback?.invoke(code, msg)
            }
        })
    }


    /**
     * 获取推荐问题
     */
    fun getMoreThreeRecommendQA(chatId: Long?,
                                aiQuestionListCallback: ((ArrayList<String>) -> Unit)?,
                                failedCallback: ((Int, String) -> Unit)?) {
        // Both null and -1 count as no chat yet; the caller gets failedCallback with code -1 and
        // no request is made.
        if (chatId == null || chatId == -1L) {
            failedCallback?.invoke(-1, "无效chatId")
            HLog.d(TAG, "getMoreThreeRecommendQA,无效chatId: $chatId")
            return
        }
        var url = String.format(Locale.getDefault(), "/assist/api/v1/chat/chatId/%s/recommend", chatId)
        val userId =
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    ClassRoomConfig.getInstance().userId
                else
                    StudentClassRoomConfig.getInstance().teacherId

        // The recommendation body carries only the user id; the chat id travels in the path built
        // above.
        val req = AiChatRecommendReq(userId.toLong())
        HLog.d(TAG, "获取ai推荐 url： $url")
        // This call passes 60000 as its first argument where the other requests in this class pass
        // an empty string.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                60000,
                HttpRequest.RequestMethod.POST,
                url,
                req,
                object : BaseRequestCallBack<AiRecommendQARes>() {
                    // No progress dialog is shown or hidden for recommendations, and the list in
                    // data is passed to the callback as received.
                    override fun successCallBack(baseResBean: AiRecommendQARes) {
                        HLog.d(TAG, "获取ai推荐baseResBean：$baseResBean")
                        if (baseResBean.code == 200 && baseResBean.data != null) {
                            aiQuestionListCallback?.invoke(baseResBean.data!!)
                        } else {
                            val code = baseResBean.code
                            val msg = baseResBean.msg
                            failedCallback?.invoke(code, msg)
                            HLog.d(TAG, "获取ai推荐失败code：$code,msg:$msg")
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        HLog.d(TAG, "获取ai推荐失败，code：$code,msg:$msg")
                        failedCallback?.invoke(code, msg)
                    }
                })
    }

    /**
     * 修改会话明细
     * @param chatId 会话id
     * @param chatItemId 明细id
     * @param callback 成功回调
     * */
    fun editChatItem(title: String?,
                     photoUrl: String? = null,
                     chatId: Long?,
                     chatItemId: Long?,
                     callback: (() -> Unit)?,
                     failedCallback: ((Int, String) -> Unit)?) {
        // Invalid ids return without invoking either callback, so a caller waiting on callback or
        // failedCallback gets no signal.
        if (chatId == null || chatId == -1L || chatItemId == null) {
            HLog.d(TAG, "editChatItem,无效chatId: $chatId, chatItemId: $chatItemId")
            return
        }
        val userId =
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    ClassRoomConfig.getInstance().userId
                else
                    StudentClassRoomConfig.getInstance().teacherId
        // Uses the same request type as addNewChatItem, with chatItemId added to pick the item to
        // change, and is sent as PUT.
        val req = AiChatAddNewItemReq(chatId, userId.toLong(), title, photoUrl, chatItemId)
        val url = "/assist/api/v1/chat/chat_item/edit"
        HLog.d(TAG, "修改会话明细 url： $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "", HttpRequest.RequestMethod.PUT, url, req, object : BaseRequestCallBack<BaseResBean>() {
            override fun successCallBack(baseResBean: BaseResBean) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "编辑会话baseResBean：$baseResBean")
                // Only the code is checked, since this call reads no data field from the response.
                if (baseResBean.code == 200) {
                    callback?.invoke()
                } else {
                    val code = baseResBean.code
                    val msg = baseResBean.msg
                    failedCallback?.invoke(code, msg)
                    HLog.d(TAG, "编辑会话失败code：$code,msg:$msg")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "编辑会话失败，code：$code,msg:$msg")
                failedCallback?.invoke(code, msg)
            }
        })
    }

    /**
     * 新增会话明细
     * @param chatId 会话id
     * @param callback 成功回调
     * */
    fun addNewChatItem(title: String?,
                       chatId: Long,
                       photoUrl: String? = null,
                       callback: ((AiCreateOrAddInfo) -> Unit)?,
                       failedCallback: ((Int, String?) -> Unit)?) {
        val userId =
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    ClassRoomConfig.getInstance().userId
                else
                    StudentClassRoomConfig.getInstance().teacherId
        // No chatItemId is given here; the AiCreateOrAddInfo from the response goes to callback,
        // the same type createChat returns.
        val req = AiChatAddNewItemReq(chatId, userId.toLong(), title, photoUrl)
        val url = "/assist/api/v1/chat/chat_item/add"
        HLog.d(TAG, "创建会话 url： $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "", HttpRequest.RequestMethod.POST, url, req, object : BaseRequestCallBack<AiCreateOrAddInfoRes>() {
            override fun successCallBack(baseResBean: AiCreateOrAddInfoRes) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "创建会话baseResBean：" + baseResBean)
                if (baseResBean.code == 200 && baseResBean.data != null) {
                    val aiCreateOrAddInfo = baseResBean.data
                    callback?.invoke(aiCreateOrAddInfo!!)
                } else {
                    val code = baseResBean.code
                    val msg = baseResBean.msg
                    failedCallback?.invoke(code, msg)
                    HLog.d(TAG, "创建会话失败code：$code,msg:$msg")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "创建会话失败，code：$code,msg:$msg")
                failedCallback?.invoke(code, msg)
            }
        })
    }

    /**发送提问*/
    fun sendQuestion(aiQuestionReq: AiQuestionReq, listener: ChatApiClient.OnReceiveListener) {
        // Delegates to the shared ChatApiClient; the first call here triggers its lazy
        // construction.
        chatApiClient.sendAiQuestion(aiQuestionReq, listener)
    }

    /**关闭sse*/
    fun closeSSe() {
        // Closes the client-side stream only; stopAiChat is the method that sends the server's
        // sse/close request.
        chatApiClient.closeSse()
    }

    /**停止AI会话*/
    fun stopAiChat(chatId: Long?, chatItemId: Long?, callback: ((Long) -> Unit)?) {
        // Requires a real chat id; null or -1 returns silently with no callback.
        if (chatId == null || chatId == -1L) {
            HLog.d(TAG, "stopAiChat,无效chatId: $chatId")
            return
        }
        val userId =
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    ClassRoomConfig.getInstance().userId
                else
                    StudentClassRoomConfig.getInstance().studentId
        // On student clients the userId here comes from studentId.
        var url = "/assist/api/v1/chat/sse/close?chatId=$chatId&userId=$userId"
        // Zero is treated like null: chatId 5, userId 9 and chatItemId 0 give
        // ...close?chatId=5&userId=9, while chatItemId 3 appends &chatItemId=3.
        if (chatItemId != null && chatItemId != 0L) {
            url = url + "&chatItemId=" + chatItemId
        }
        HLog.d(TAG, "停止ai生成 url： $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "", HttpRequest.RequestMethod.GET, url, null, object : BaseRequestCallBack<BaseResBean>() {
            override fun successCallBack(baseResBean: BaseResBean) {
                HLog.d(TAG, "停止ai生成baseResBean：$baseResBean")
                // callback receives the chatId that was stopped, and only on code 200; non-200
                // responses and transport failures are just logged.
                if (baseResBean.code == 200) {
                    callback?.invoke(chatId)
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                HLog.d(TAG, "停止ai生成失败，code：$code,msg:$msg")
            }
        }
        )
    }

    /***
     * 收藏 会话
     * @param isCancelCollect 是否是取消收藏
     * @param chatId 会话id
     * @param callback 请求是否成功的回调 (true->请求成功 false->请求失败)
     * */
    fun setCollectStatus(isCancelCollect: Boolean, chatId: Long?, callback: ((Boolean) -> Unit)?) {
        // A null chatId means nothing has been asked yet, so a toast is shown and neither a
        // request nor the callback follows.
        if (chatId == null) {
            ToastUtils.showShort("请先提问后再收藏")
            return
        }
        // isCancelCollect picks between the cancel and collect endpoints; both take the same
        // AiChatCollectReq body of chat id and user id.
        val url =
                if (isCancelCollect) "/assist/api/v1/chat/collect_chat/cancel"
                else "/assist/api/v1/chat/collect_chat"
        val userId =
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    ClassRoomConfig.getInstance().userId
                else
                    StudentClassRoomConfig.getInstance().studentId
        val req = AiChatCollectReq(chatId, userId.toLong())
        HLog.d(TAG, "收藏或者取消收藏ai会话 url： $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "", HttpRequest.RequestMethod.POST, url, req, object : BaseRequestCallBack<BaseResBean>() {
            override fun successCallBack(baseResBean: BaseResBean) {
                HLog.d(TAG, "收藏或者取消收藏ai会话baseResBean：$baseResBean, isCancelCollect: $isCancelCollect")
                // Unlike the like methods, the callback fires on every completed request: true
                // only for code 200, false for other codes and for transport failures.
                callback?.invoke(baseResBean.code == 200)
            }

            override fun failedCallBack(code: Int, msg: String) {
                HLog.d(TAG, "收藏或者取消收藏ai会话失败，code：$code,msg:$msg")
                callback?.invoke(false)
            }
        }
        )
    }

    /***
     * 推荐会话
     * @param isCancelLike 是否是取消推荐
     * @param chatId 会话id
     * @param callback 请求成功的回调
     * */
    fun setLikeStatus(isCancelLike: Boolean, chatId: Long?, callback: ((Boolean, Long) -> Unit)?) {
        // Same shape as setCollectStatus, but it shows a progress dialog and its callback fires
        // only on success.
        if (chatId == null) {
            ToastUtils.showShort("无效会话id")
            return
        }
        val url =
                if (isCancelLike) "/assist/api/v1/chat/like_chat/cancel"
                else "/assist/api/v1/chat/like_chat"
        val userId =
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    ClassRoomConfig.getInstance().userId
                else
                    StudentClassRoomConfig.getInstance().studentId
        // The collect request type is reused as the like body, carrying the chat id plus the user
        // id.
        val req = AiChatCollectReq(chatId, userId.toLong())
        HLog.d(TAG, "推荐或者取消推荐会话 url： $url")
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "", HttpRequest.RequestMethod.POST, url, req, object : BaseRequestCallBack<AiChatLikeRes>() {
            override fun successCallBack(baseResBean: AiChatLikeRes) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "推荐或者取消推荐会话baseResBean：$baseResBean, isCancelLike: $isCancelLike")
                // The Long in data is handed back with true; non-200 codes, null data and failures
                // produce no callback, only the hidden dialog and a log line.
                if (baseResBean.code == 200 && baseResBean.data != null) {
                    callback?.invoke(true, baseResBean.data!!)
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "推荐或者取消推荐会话失败，code：$code,msg:$msg")
            }
        }
        )
    }

    /***
     * 不推荐会话
     * @param isCancelDisLike 是否是取消不推荐
     * @param chatId 会话id
     * @param callback 请求成功的回调
     * */
    fun setUnLikeStatus(isCancelDisLike: Boolean, chatId: Long?, callback: ((Boolean, Long) -> Unit)?) {
        // Mirrors setLikeStatus against the dislike_chat endpoints, with the same toast on a null
        // id.
        if (chatId == null) {
            ToastUtils.showShort("无效会话id")
            return
        }
        val url =
                if (isCancelDisLike) "/assist/api/v1/chat/dislike_chat/cancel"
                else "/assist/api/v1/chat/dislike_chat"
        val userId =
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    ClassRoomConfig.getInstance().userId
                else
                    StudentClassRoomConfig.getInstance().studentId
        val req = AiChatCollectReq(chatId, userId.toLong())
        HLog.d(TAG, "不推荐或者 取消不推荐会话 url： $url")
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "", HttpRequest.RequestMethod.POST, url, req, object : BaseRequestCallBack<AiChatLikeRes>() {
            override fun successCallBack(baseResBean: AiChatLikeRes) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "不推荐或者 取消不推荐会话baseResBean：$baseResBean, isCancelDisLike: $isCancelDisLike")
                // Same contract as setLikeStatus: callback gets true and the returned Long only
                // when the code is 200 and data is present.
                if (baseResBean.code == 200 && baseResBean.data != null) {
                    callback?.invoke(true, baseResBean.data!!)
                }
            }

            // No callback runs on failure, so a caller that waits for one to reset its UI will not
            // get it.
            override fun failedCallBack(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "不推荐或者 取消不推荐会话失败，code：$code,msg:$msg")
            }
        }
        )
    }


}
