/*
 * Holds the message key used when the scoring switch changes.
 */
package com.xh.pdf.cloudbean.bean

object ICloudMessage {

    const val CLOUD_MESSAGE_ENABLEDSCORING_CHANGE = "cloud_message_enabledscoring_change"
}
