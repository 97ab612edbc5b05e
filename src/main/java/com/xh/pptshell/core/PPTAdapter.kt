package com.xh.pptshell.core

/**
 * Fetches and unpacks a PPT for [XHPPTBaseWebView.load]. Each call ends in exactly one
 * [Callback] call.
 */
interface PPTAdapter {
    fun downloadPPT(downloadUrl: String, saveZipPath: String, callback: Callback)

    fun unzipPPT(zipPath: String, savePPTPath: String, callback: Callback)

    interface Callback {
        // onSuccess and onFail are exclusive. msg describes the failure.
        fun onSuccess(result: String)

        fun onFail(msg: String)
    }
}
