package com.xh.photoplus.util

/**
 * Stand-in: the TextIn credentials arrive from the photo service in a protected form that this
 * build does not decode. [decrypt] hands the value on unchanged, so the service answers with its
 * own refusal when it was protected.
 */
object StringEncryptUtils {

    /**
     * Null becomes the empty string; any other value is returned as is.
     */
    @JvmStatic
    fun decrypt(value: String?): String = value ?: ""
}
