/*
 * Wraps the system's default X509 trust manager. Client and server chain checks are logged and
 * then delegated, so a chain is accepted, or rejected by an exception, exactly as the platform
 * decides. The delegate is built lazily on the first check and then reused.
 */
package com.xh.answer.classroom.network.core

import android.util.Log
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class XHAnswerDeviceX509TrustManager: X509TrustManager {

    companion object {
        val TAG = XHAnswerDeviceX509TrustManager::class.java.simpleName
    }

    // Platform trust manager backed by the system's trusted CAs
    private val defaultTrustManager: X509TrustManager by lazy {
        // A null KeyStore makes the factory use the platform's default CA store. first() throws
        // NoSuchElementException if the factory returns no X509TrustManager.
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {
        Log.i(TAG, "checkClientTrusted() >>> chain = [" + chain + "], authType = [" + authType + "]")
        defaultTrustManager.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
        Log.i(TAG, "checkServerTrusted() >>> chain = [" + chain + "], authType = [" + authType + "]")
        defaultTrustManager.checkServerTrusted(chain, authType)
    }

    /**
     * Returns an empty array regardless of the delegate's issuer list, even though chain checks
     * use the full default CA set.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> {
        Log.i(TAG, "getAcceptedIssuers()")
        return arrayOf()
    }

}
