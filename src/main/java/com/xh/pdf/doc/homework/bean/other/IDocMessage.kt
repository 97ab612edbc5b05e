package com.xh.pdf.doc.homework.bean.other

/**
 * Holds message keys as constants; senders and receivers must use identical strings.
 */
object IDocMessage {

    // Message key sent when the scoring-enabled setting changes
    const val  DOC_MESSAGE_ENABLEDSCORING_CHANGE = "doc_message_enabledscoring_change"
}
