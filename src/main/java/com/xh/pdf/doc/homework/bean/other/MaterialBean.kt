/*
 * Groups a material's metadata with three lists of FilesBean entries.
 */
package com.xh.pdf.doc.homework.bean.other

/**
 * images is a val, so its list contents can change but the reference cannot.
 */
data class MaterialBean (var materialId: String? = null, var type : Int =0, var creatorId: Int =0,
                         var createTime: Long =0, var isFromPPT :Int=0, var versionName :String?=null,
                         var files : MutableList<FilesBean>? = null,  var words : MutableList<FilesBean>? = null, val images : MutableList<FilesBean>? = null
)
