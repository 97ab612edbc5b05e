/*
 * Carries only the teacher id for a delete-crop request.
 */
package com.xh.pdf.papercorrect.bean

data class DeleteCropReq(
    val teacherId: Int,
)
