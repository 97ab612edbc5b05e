/*
 * Plain holder for a nullable task id; unlike its sibling beans, it is not Parcelable.
 */
package com.xh.comm.bean.channel

data class RevokeStrokesBean(
    var taskId: String?
)
