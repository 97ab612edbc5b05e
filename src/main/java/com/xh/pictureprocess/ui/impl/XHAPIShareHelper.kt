/*
 * Wraps an IXHAPI object from XHAPIFactory to send one image to the XH app and to receive its
 * callbacks. initXHAPI must run first: it creates the api and stores the handler. Until then, and
 * again after onDestroy clears both fields, handleIntent, request and onDestroy do nothing because
 * every api call is null-safe. sendRequest only builds the request, and the caller passes it to
 * request to send it. onRequest and onResponse only log what they receive.
 */
package com.xh.pictureprocess.ui.impl

import android.app.Activity
import android.content.Intent

import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.zalnerex.open.api.IXHAPI
import com.zalnerex.open.api.IXHAPIEventHandler
import com.zalnerex.open.api.XHAPIFactory
import com.zalnerex.open.base.BaseRequest
import com.zalnerex.open.base.BaseResponse
import com.zalnerex.open.msg.SendMessageToXH
import com.zalnerex.open.msg.XHImageObject
import com.zalnerex.open.msg.XHMediaMessage

class XHAPIShareHelper {

    private var api: IXHAPI? = null
    private var eventHandler: IXHAPIEventHandler? = null

    fun initXHAPI(context: Activity, handler: IXHAPIEventHandler) {
        HLog.d("CropImageActivity", "XHAPIShareHelper 截图发送响应或者答疑圈初始化")
        // 通过工厂注册对象
        api = XHAPIFactory.createXHAPI(context)
        eventHandler = handler
        // 设置监听
        api?.setEventHandler(handler)
    }

    /**
     * 处理通信数据
     *
     * @param intent
     */
    fun handleIntent(intent: Intent) {
        //可以处理回调通信数据
        try {
            // The stored handler is passed again with the intent. Any exception from the api is
            // caught and printed, so a bad callback intent does not crash the caller.
            api?.handleIntent(intent, eventHandler)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 注销常驻
     */
    fun onDestroy() {
        api?.detach()
        // Dropping both references after detach turns later calls into no-ops until initXHAPI runs
        // again.
        api = null
        eventHandler = null
        HLog.d("CropImageActivity", "XHAPIShareHelper 截图发送响应或者答疑圈初始化 detach")
    }

    /**
     * 发送分享
     *
     * @param req 分享请求
     */
    fun request(req: SendMessageToXH.Req) {
        HLog.d("CropImageActivity", "XHAPIShareHelper 截图发送响应或者答疑圈初始化 request： $req")
        api?.request(req)
    }

    /**
     * 请求回调
     *
     * @param request 请求
     */
    fun onRequest(request: BaseRequest) {
        HLog.d("CropImageActivity", "XHAPIShareHelper 截图发送响应或者答疑圈的onRequest： " + GsonUtil.toJsonStr(request))
    }

    /**
     * 请求响应
     *
     * @param response 响应
     */
    fun onResponse(response: BaseResponse) {
        HLog.d(
            "CropImageActivity",
            "XHAPIShareHelper 11截图发送响应或者答疑圈后response： msg： " + response.errorStr + ", code： " + response.errorCode
        )
    }

    /**
     * Builds but does not send the request. The result is non-null on this path even though the
     * type allows null.
     */
    fun sendRequest(savePath: String, width: Int, height: Int): SendMessageToXH.Req? {
        val req = SendMessageToXH.Req()

        val msg = XHMediaMessage().apply {
            //分享的图片内容
            mediaObject = getImageObject(width, height, savePath)
            title = "云课堂图片"
            description = "这是一个云课堂学生端的图片分享"
        }

        req.message = msg
        // 消息唯一标识
        req.transaction = ""
        return req
    }

    /**
     * 生成图片对象，图片路径为包含单张图片信息的 json 数组
     *
     * @param width 图片宽度
     * @param height 图片高度
     * @param savePath 图片路径
     * @return 图片对象
     */
    private fun getImageObject(width: Int, height: Int, savePath: String): XHImageObject {
        // The list always holds exactly one item, so imagePath gets a one-element JSON array built
        // from the path and size, not a bare file path.
        val imgList = arrayListOf<ImageItem>()
        imgList.add(ImageItem(savePath, width, height))
        val media = XHImageObject()
        media.imagePath = GsonUtil.toJsonStr(imgList)
        return media
    }

}
