package com.xh.pdf.doc.homework.manager.req

/** Success hook of the decrease-list requests: gets the reply's data. */
typealias SuccessInvoke<T> = (T) -> Unit

/** Failure hook of the decrease-list requests: gets the message to show. */
typealias FailureInvoke = (String) -> Unit
