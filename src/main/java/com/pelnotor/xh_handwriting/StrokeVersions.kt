/*
 * Holds the stroke format version numbers compared during restore.
 */
package com.pelnotor.xh_handwriting

object StrokeVersions {
    // 版本号表示笔迹解析的方式
    // 版本1.0 是应用在pdf格式的实现
    const val DEF_STROKE_VERSION = 1.0f
    const val DEF_SCROLL_STROKE_VERSION = 2.0f

}
