/*
 * Runs a WeChat QR-code login through one shared, configurable instance. Chained setters store
 * device and tenant details, then request() runs three suspending steps in order on the main
 * dispatcher. First it fetches signature info from the server, then it runs the WeChat SDK
 * scan-to-authorize flow to get an auth code, and finally it posts that code to the platform login
 * endpoint. Each step turns a callback API into a suspend call, and outcomes reach the caller
 * through WxCodeCallback. Request URLs are HOST_URL plus a RequestUrl path, so the host and other
 * fields must be set before request().
 */
package com.zalnerex.wxcodesdk

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy
import com.zalnerex.wxcodesdk.entity.WxSignatureInfoEntity
import com.zalnerex.wxcodesdk.http.AppException
import com.zalnerex.wxcodesdk.http.NetRequestCallback
import com.zalnerex.wxcodesdk.http.RequestUrl
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 微信扫码登录工具类
 */
class WxQrCodeUtils private constructor() {
    /**
     * The instance is created eagerly and returned to every getInstance() caller, so values set by
     * one caller stay in place for later requests.
     */
    companion object {
        private val instance = WxQrCodeUtils()

        fun getInstance() = instance
    }

    /**
     * If setScope was never called, request() creates this scope lazily and keeps it for later
     * calls.
     */
    private var coroutineScope: CoroutineScope? = null
    private var terminalType: Int? = null//当前登录设备类型，如：2
    private var model: String?= null//当前登录设备型号，如：OPPO
    private var mac: String?= null//当前登录设备的MAC地址，如：FF-FF-FF-FF-FF-FF-FF-FF
    private var packageName: String?= null//当前登录终端包名
    private var versionName: String?= null//当前登录终端版本
    private var appCode: String? = null
    private var tenant: String? = null
    private var wxCodeCallback: WxCodeCallback? = null
    /**
     * Both setHostUrl and setEnvironment write this field, so whichever runs last decides the base
     * URL.
     */
    private var HOST_URL: String = ""
    private var map = HashMap<String, WxSignatureInfoEntity>()

    private val TIME_OUT = 1000L*60*60*2 //失效时间
    private var terminalId: String? = null

    /**
     * Like the other setters, this stores the value and returns this so that calls can be chained.
     */
    fun setAppCode(appCode: String): WxQrCodeUtils {
        this.appCode = appCode
        return this
    }


    fun setTenant(tenant: String) : WxQrCodeUtils{
        this.tenant = tenant
        return this
    }

    fun setCallback(callback: WxCodeCallback): WxQrCodeUtils {
        this.wxCodeCallback = callback
        return this
    }

    fun setHostUrl(host: String): WxQrCodeUtils {
        HOST_URL = host
        return this
    }

    /**
     * 切换环境
     */
    fun setEnvironment(config: EnvironmentConfig) : WxQrCodeUtils{
        HOST_URL = config.hostUrl
        return this
    }

    fun setScope(coroutineScope: CoroutineScope) : WxQrCodeUtils{
        this.coroutineScope = coroutineScope
        return this
    }

    fun setMac(mac: String)  : WxQrCodeUtils{
        this.mac = mac
        return this
    }

    fun setModel(model: String)  : WxQrCodeUtils{
        this.model = model
        return this
    }

    fun setPackageName(packageName: String)  : WxQrCodeUtils{
        this.packageName = packageName
        return this
    }


    fun setTerminalId(terminalId: String) : WxQrCodeUtils{
        this.terminalId = terminalId
        return this
    }


    fun setTerminalType(terminalType: Int) : WxQrCodeUtils{
        this.terminalType = terminalType
        return this
    }

    fun setVersionName(versionName: String) : WxQrCodeUtils{
        this.versionName = versionName
        return this
    }


    /**
     * Each step starts only after the previous one resumes with a value. An AppException keeps the
     * server's code and message, any other Exception is reported as 10001, and an Error is
     * reported as 10002.
     */
    fun request() {
        if (coroutineScope == null) {
            coroutineScope = createScope()
        }

        coroutineScope?.launch(Dispatchers.Main) {
            try {
                // A null appCode is sent as an empty AppCode header.
                val wxInfo = requestWxInfo(appCode ?: "")
                val authResult = startWxAuth(wxInfo)
                val loginResult: String = loginByAuthCode(authResult)
                wxCodeCallback?.success(loginResult)
            } catch (e: AppException) {
                wxCodeCallback?.fail(e.errCode, e.errorMsg)
            } catch (e: Exception) {
                wxCodeCallback?.fail(10001, e.message)
            }catch (e:Error){
                wxCodeCallback?.fail(10002, e.message)
            }

        }

    }

    /**
     * Wraps the GET callback in a suspend call that sends AppCode and Tenant headers. Success
     * resumes with the parsed entity. onError resumes with an AppException, which request()
     * catches and passes to fail(code, msg).
     */
    suspend fun requestWxInfo(appCode: String): WxSignatureInfoEntity = suspendCoroutine { its ->
        val keyMap = HashMap<String, Any>()
        keyMap["AppCode"] = appCode
        keyMap["Tenant"] = tenant ?: ""
        val newUrl = HOST_URL + RequestUrl.GET_SIGNATURE_URL

        XHRequestProxy.createOkHttp().setUrl(newUrl).setMethod("GET").setHeaders(keyMap)
                .setCallback(object :
                        NetRequestCallback<WxSignatureInfoEntity>() {
                    override fun success(t: WxSignatureInfoEntity) {
                        its.resume(t)
                    }

                    override fun onError(code: Int, msg: String) {
                        its.resumeWithException(AppException(code, msg))

                    }
                }).request()

    }


     /**
      * Starts a WeChat QR authorization with the appId, nonceStr, timestamp and signature from
      * requestWxInfo, using the snsapi_userinfo scope. A null timestamp stays null rather than
      * becoming a string. The QR image, scan notice, timeout and failure are forwarded to
      * wxCodeCallback as they arrive.
      */
     suspend fun startWxAuth(wxSignatureInfoBean: WxSignatureInfoEntity): String =
            suspendCancellableCoroutine { its ->
                val diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth()
                // Listeners from any earlier session are cleared and its auth is stopped before a
                // new one starts, so old QR events do not reach this continuation.
                diffDevOAuth.removeAllListeners()
                diffDevOAuth.stopAuth()

                diffDevOAuth.auth(
                        wxSignatureInfoBean.appId,
                        "snsapi_userinfo",
                        wxSignatureInfoBean.nonceStr,
                        wxSignatureInfoBean.timestamp?.toString(),
                        wxSignatureInfoBean.signature,
                        object : OAuthListener {
                            override fun onAuthFinish(code: OAuthErrCode, result: String?) {
                                // Only WechatAuth_Err_OK resumes the coroutine, passing the auth
                                // code (null becomes ""). Timeout calls qrCodeTimeOut(), and any
                                // other code calls fail() with the enum's code and name.
                                if (code == OAuthErrCode.WechatAuth_Err_OK) {
                                    its.resume(result ?: "")
                                } else if (code == OAuthErrCode.WechatAuth_Err_Timeout) {
                                    // 微信二维码失效时回调
                                    wxCodeCallback?.qrCodeTimeOut()
                                } else {
                                    // 微信授权失败回调
                                    wxCodeCallback?.fail(code.code, code.name)
                                }
                            }

                            // The QR image bytes are passed through unchanged and may be null.
                            override fun onAuthGotQrcode(s: String?, bytes: ByteArray?) {
                                // 返回授权二维码  你需要把拿到的byte[] 数组转为 bitmap 后显示在你们应用的页面上
                                // 调用 BitmapFactory.decodeByteArray(bytes,0,bytes.length) 可以转为bitmap

                                wxCodeCallback?.showWxQrCode(bytes)
                            }

                            override fun onQrcodeScanned() {
                                // 用户二维码发送状态回调
                                wxCodeCallback?.onQrCodeScanned()

                            }
                        })
            }


     /**
      * Posts the auth code as account with loginType "6" and the same AppCode and Tenant headers
      * as requestWxInfo. The raw response string is returned.
      */
     suspend fun loginByAuthCode(authCode: String): String =
            suspendCancellableCoroutine { its ->
                val keyMap = HashMap<String, Any>()
                keyMap["account"] = authCode
                keyMap["loginType"] = "6"
                // Device fields are added only when set, so an unset field is left out of the body
                // rather than sent as null.
                mac?.let {
                    keyMap["mac"] = it
                }
                model?.let {
                    keyMap["model"] = it
                }
                packageName?.let {
                    keyMap["packageName"] = it
                }
                terminalId?.let {
                    keyMap["terminalId"] = it
                }
                // terminalType goes into the body as an Int, while every other optional field is a
                // String.
                terminalType?.let {
                    keyMap["terminalType"] = it
                }
                versionName?.let {
                    keyMap["versionName"] = it
                }

                val headers = HashMap<String, Any>()
                headers["AppCode"] = appCode?: ""
                headers["Tenant"] = tenant ?: ""

                val newUrl = HOST_URL + RequestUrl.POST_PLATFORM_LOGIN_URL
                // The cast fits setRequestBody's parameter type. Because of generic erasure, the
                // map itself is unchanged at runtime.
                XHRequestProxy.createOkHttp().setUrl(newUrl).setMethod("POST").setHeaders(headers)
                        .setRequestBody(keyMap as MutableMap<String?, Any?>)
                        .setCallback(object : NetRequestCallback<String>() {
                            override fun success(it: String) {
                                its.resume(it)
                            }

                            override fun onError(code: Int, msg: String) {
                                its.resumeWithException(AppException(code, msg))
                            }
                        }).request()
            }


    /**
     * CoroutineScope() adds its own Job to the empty context but no dispatcher, so request() names
     * Dispatchers.Main explicitly.
     */
    private fun createScope(): CoroutineScope {
        return CoroutineScope(EmptyCoroutineContext)
    }

}
