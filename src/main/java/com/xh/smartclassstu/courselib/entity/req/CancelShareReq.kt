/*
 * Request carrying a courseNo and an optUser; neither has a default, so both must be given.
 */
package com.xh.smartclassstu.courselib.entity.req

data class CancelShareReq(
    var courseNo: String,
    var optUser: String
)
