/*
 * Extends BaseResBean with a nullable FolderDataBean payload, null by default.
 */
package com.xh.smartclassstu.courseused.bean

import com.xh.common.base.BaseResBean

data class FolderDataResBean(
    var data: FolderDataBean? = null
) : BaseResBean()
