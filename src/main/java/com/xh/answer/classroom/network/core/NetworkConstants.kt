/*
 * Holds compile-time network settings: the name of the API key header with one value per
 * environment (test, pre, produce, dev), and for each of those environments a client keystore file
 * name paired with its password.
 */
package com.xh.answer.classroom.network.core

object NetworkConstants {

    const val HEADER_API_KEY = "apikey"

    const val HEADER_API_VALUE_TEST = "YOUR_API_KEY_TEST"
    const val HEADER_API_VALUE_PRE = "YOUR_API_KEY_PRE"
    const val HEADER_API_VALUE_PRODUCE = "YOUR_API_KEY_PRODUCE"
    const val HEADER_API_VALUE_DEV = "YOUR_API_KEY_DEV"

    const val CERTIFICATE_NAME_TEST = "client_test.bks"
    const val CERTIFICATE_PASSWORD_TEST = "YOUR_CERTIFICATE_PASSWORD_TEST"

    const val CERTIFICATE_NAME_PRE = "client_pre.bks"
    const val CERTIFICATE_PASSWORD_PRE = "YOUR_CERTIFICATE_PASSWORD_PRE"

    const val CERTIFICATE_NAME_PRODUCE = "client_produce.bks"
    const val CERTIFICATE_PASSWORD_PRODUCE = "YOUR_CERTIFICATE_PASSWORD_PRODUCE"

    const val CERTIFICATE_NAME_DEV = "client_dev.bks"
    const val CERTIFICATE_PASSWORD_DEV = "YOUR_CERTIFICATE_PASSWORD_DEV"

}
