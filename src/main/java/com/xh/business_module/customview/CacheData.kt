/*
 * Holds one page's saved strokes together with its scale and scroll offsets.
 */
package com.xh.business_module.customview

data class CacheData(
    var strokes: String,
    /*
    0: scale
    1: offsetX
    2: offsetY
     */
    var handWritingScaleState: FloatArray
)
