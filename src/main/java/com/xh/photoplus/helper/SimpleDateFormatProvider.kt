/*
 * A private factory that builds a new default-locale SimpleDateFormat with an underscore-separated
 * year-to-second pattern on each call.
 */
package com.xh.photoplus.helper

import java.text.SimpleDateFormat
import java.util.Locale

private val SimpleDateFormatProvider = object : () -> SimpleDateFormat {
    override fun invoke(): SimpleDateFormat {
        return SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
    }
}
