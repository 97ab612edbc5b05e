/*
 * Editable course fields, keyed by courseNo, packaged as a Parcelable.
 */
package com.xh.smartclassstu.courselib.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parceling code from the constructor properties; grade and subject have
 * no defaults, so callers must pass them.
 */
@Parcelize
data class EditCourseBean(var courseNo: String,
                          var isFrom: Int = 0,
                          var name: String? = "",
                          var grade: Int,
                          var subject: Int,
                          var intro: String? = "",
                          var attachments: String? = "",
                          var tags: String? = "") : Parcelable
