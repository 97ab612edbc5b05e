/*
 * A StrokeInfo that can also carry a nullable list of PathInfo.
 */
package com.pelnotor.xh_handwriting.inner

class StrokePathInfo : StrokeInfo() {
    var pathInfoList:List<PathInfo>? = null
}
