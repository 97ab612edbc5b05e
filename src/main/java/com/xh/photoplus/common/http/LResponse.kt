package com.xh.photoplus.common.http

import com.xh.photoplus.constants.error.RestfulError
import com.xh.photoplus.log.PPLog
import okhttp3.Headers

/**
 * Answer to an [LRequest]. [code] stays 0 until the request has answered; 2xx is success.
 */
class LResponse(val request: LRequest) {

    @Volatile
    var code: Int = 0
        private set

    var responseBody: String = ""
        private set

    var message: String? = null
        private set

    var restfulError: RestfulError? = null
        private set

    var headers: Headers? = null
        private set

    val isSuccessful: Boolean
        get() = code in 200..299

    val isError: Boolean
        get() = !isSuccessful

    /** The server refused the session (401). */
    val isSessionFailed: Boolean
        get() = code == 401

    fun onSuccess(code: Int, body: String?): LResponse {
        responseBody = body ?: ""
        this.code = code
        return this
    }

    @JvmOverloads
    fun setError(code: Int, msg: String?, error: RestfulError? = null): LResponse {
        message = msg
        restfulError = error ?: RestfulError(code, msg)
        // 0 means "no answer yet", so a failure without a code is kept as -1.
        this.code = if (code == 0) -1 else code
        return this
    }

    fun setHeader(headers: Headers?): LResponse {
        this.headers = headers
        return this
    }

    fun log() {
        PPLog.i("[PP]::Http", "${request.url} -> $code ${if (isSuccessful) responseBody.take(512) else message}")
    }
}
