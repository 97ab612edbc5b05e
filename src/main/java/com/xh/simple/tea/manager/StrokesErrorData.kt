/*
 * Wraps the path list so it is stored as one JSON object.
 */
package com.xh.simple.tea.manager

data class StrokesErrorData(
    // 本地保存的笔迹文件路径
    var pathList: List<String>? = null
)
