package com.xh.photoplus.common.http

import com.xh.photoplus.log.PPLog

/**
 * A request of the photo module, run by [RequestHelper] through its interceptors.
 */
class LRequest(
    var url: String? = null,
    var method: String = GET
) {
    /** Request headers. */
    val header: Header = Header()

    /** Request body, if any. */
    var body: Body? = null

    /** Timeout in ms; 0 keeps the client's default. */
    var timeout: Long = 0

    /** Gzips the request body. */
    var gzip: Boolean = false

    /** Copies the response headers into [LResponse.headers]. */
    var needHeader: Boolean = false

    /** Checks the signature of the response. */
    var needVerifyResponseSign: Boolean = false

    /** Logs the response as well as the request. */
    var needLog: Boolean = true

    /** Shows a toast when the request fails. */
    var toast: Boolean = false

    /** Lets the network layer record a failed upload. */
    var saveError: Boolean = false

    class Header {
        val headers: MutableMap<String, String> = LinkedHashMap()

        fun add(name: String, value: String): Header {
            headers[name] = value
            return this
        }
    }

    class Body(val content: Any?)

    fun addHeader(name: String, value: String): LRequest {
        header.add(name, value)
        return this
    }

    fun setBody(content: Any?): LRequest {
        body = Body(content)
        return this
    }

    fun log() {
        PPLog.i(TAG, "$method $url headers=${header.headers.keys} body=${body?.content?.let { it.toString().take(512) }}")
    }

    companion object {
        private const val TAG = "[PP]::Http"
        const val GET = "GET"
        const val POST = "POST"
        const val PUT = "PUT"
        const val DELETE = "DELETE"
    }
}
