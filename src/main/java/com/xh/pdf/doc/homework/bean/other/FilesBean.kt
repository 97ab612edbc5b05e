/*
 * Holds one file entry's location, name, position and two mutable answer lists as a plain record.
 */
package com.xh.pdf.doc.homework.bean.other

import com.xh.pdf.doc.document.manager.MaterialAnswer

/**
 * Every property has a default, so a no-argument constructor exists.
 */
data class FilesBean(
    var fileUrl: String? = null,
    var index: Int=0,
    var memo : Any?=null,
    var fileName : String?=null,
    var materialId: String? = null,
    var sourceId: String? = null,
    var microRecordList  : List<Any>? = null,
    var writeringAnswers : MutableList<MaterialAnswer>? =null,
    var imageAnswers : MutableList<MaterialAnswer>? =null
)
