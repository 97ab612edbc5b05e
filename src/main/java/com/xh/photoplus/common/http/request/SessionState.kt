/*
 * Marks the session as failed or usable after each request.
 */
package com.xh.photoplus.common.http.request

sealed class SessionState() {
    object Failed : SessionState()
    object Enable : SessionState()
}
