/*
 * Passes the fixed string "classroom" to the consumer it receives, and does nothing if the
 * consumer is null.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection

object ClassroomFilterCallback:(((String) -> Unit)?) -> Unit {
    override fun invoke(function: ((String) -> Unit)?) {
        function?.invoke("classroom")
    }

}
