package com.xh.pdf.help

/**
 * 缓存的笔迹及缩放状态
 */
data class CacheData(var strokes: String, var handWritingScaleState: FloatArray)
