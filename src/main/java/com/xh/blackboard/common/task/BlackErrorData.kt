/*
 * Holds the list of blackboard pages that is serialized into the cache file.
 */
package com.xh.blackboard.common.task

import com.xh.blackboard.common.bean.BlackboardBean

data class BlackErrorData(
        var blackboardBeanList: List<BlackboardBean?>? = null
) {
}
