/*
 * Implements HostnameVerifier by logging each hostname and session, then returning whatever the
 * platform's default verifier decides, so it accepts exactly the hosts the default would accept.
 */
package com.xh.answer.classroom.network.core

import android.util.Log
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

class XHAnswerDeviceHostnameVerifier: HostnameVerifier {

    companion object {
        val TAG = XHAnswerDeviceHostnameVerifier::class.java.simpleName
    }

    override fun verify(hostname: String, session: SSLSession): Boolean {
        // The session is logged through string concatenation, which uses its toString.
        Log.i(TAG, "hostname = [" + hostname + "], session = [" + session + "]")
        // Delegate to the platform's standard hostname check
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }

}
