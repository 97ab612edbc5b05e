package com.xh.photoplus.bean

import com.xh.photoplus.util.StringEncryptUtils

/**
 * Data-class toString and equals use the stored encrypted values, not the decrypted ones.
 */
data class PPSecretData(
    private val appId: String = "",
    private val secretKey: String = "",
    val version: Long? = null,
) {
    // Stored values are encrypted; they are decrypted on each read.
    fun getAppId(): String = StringEncryptUtils.decrypt(appId)

    fun getSecretKey(): String = StringEncryptUtils.decrypt(secretKey)
}
