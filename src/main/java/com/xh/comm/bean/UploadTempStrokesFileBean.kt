/*
 * Holds a task id with an optional list of SimpleUploadTempFileBean entries.
 */
package com.xh.comm.bean

import java.util.ArrayList

data class UploadTempStrokesFileBean(
    var taskId: String? = null,
    var tempStrokesBeanArrayList: ArrayList<SimpleUploadTempFileBean>? = null
)
