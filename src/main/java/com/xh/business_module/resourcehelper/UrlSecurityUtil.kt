/*
 * Turns a resource URL into one that can be downloaded and hands it to a callback. If the
 * single-download security config reports a box remote type, or the URL is not private, the
 * original URL is passed straight back on the caller's thread. Otherwise a POST to the exchange
 * server trades the URL for a temporary one. The callback then runs on the main thread with the
 * first entry returned.
 */
package com.xh.business_module.resourcehelper

import android.text.TextUtils
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.common.util.ViewHandler
import com.xh.xhcore.common.http.archi.MD5Util
import com.xh.xhcore.common.http.strategy.xh.callback.BaseXHHttpCallback
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy
import com.xh.xhcore.common.http.strategy.xh.security.ConstSecurity
import com.xh.xhcore.common.http.strategy.xh.security.DownloadSecurityUtil
import com.xh.xhcore.common.http.strategy.xh.security.ExchangeTempUrlRequestBodyItem
import com.xh.xhcore.common.http.strategy.xh.security.SingleDownloadSecurityConfig

object UrlSecurityUtil {
    private const val TAG = "UrlSecurityUtil"


    /**
     * onParseUrlSuccess is called at most once. It is not called at all when the exchange fails or
     * the first returned entry is empty.
     */
    fun secureExchangeTempUrl(url: String, onParseUrlSuccess: (String) -> Unit) {
        val requestProxy = XHDownloadProxy.createOkHttp()
        val securityConfig = SingleDownloadSecurityConfig()
        // In box mode, secureNoExchangeTempUrl is applied to the download request and the URL
        // passes through unchanged.
        if (securityConfig.isRemoteTypeBox()) {
            DownloadSecurityUtil.secureNoExchangeTempUrl(
                requestProxy.baseRequest,
                securityConfig
            )
            onParseUrlSuccess.invoke(url)
        } else if (!ConstSecurity.isPrivate(url)) {
            onParseUrlSuccess.invoke(url)
        } else {
            val conditions = securityConfig.conditions
            // The body carries one item: the URL, the config's conditions, and an MD5 of the
            // conditions reversed and turned into a string.
            XHRequestProxy.createOkHttp().setMethod("POST")
                .setUrl(DownloadSecurityUtil.EXCHANGE_TEMP_URL_SERVER)
                .setIsAsync(requestProxy.baseRequest.isAsync).setExchangeToMainThread(false)
                .setRequestBody(
                    listOf(
                        ExchangeTempUrlRequestBodyItem(
                            url,
                            conditions,
                            MD5Util.encode(conditions.reversed().toString()),
                            0
                        )
                    )
                )
                .setCallback(object : BaseXHHttpCallback<MutableList<String>>(){
                    override fun success(result: MutableList<String>?) {
                        super.success(result)
                        if (result.isNullOrEmpty() || TextUtils.isEmpty(result[0])) {
                            HLog.d(TAG, "secureExchangeTempUrl failed: result[0]=")
                        } else {
                            HLog.d(TAG, "secureExchangeTempUrl success: result[0]=${result[0]}")
                            // The HTTP callback is not moved to the main thread, so the result is
                            // posted to the main thread here.
                            ViewHandler.runOnMain{
                                onParseUrlSuccess.invoke(result[0])
                            }
                        }
                    }

                    override fun failed(code: Int, msg: String?) {
                        var errorMsg = msg
                        errorMsg = "secureExchangeTempUrl failed code=$code msg=$errorMsg"
                        super.failed(code, errorMsg)
                        HLog.d(TAG, "failed: message=$errorMsg")
                        // The toast shows the server's raw message, not the composed errorMsg that
                        // is logged.
                        ToastUtils.showShort(msg)
                    }
                }).request()
        }
    }
}
