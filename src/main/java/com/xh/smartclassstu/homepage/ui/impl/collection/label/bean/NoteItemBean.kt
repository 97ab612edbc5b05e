/*
 * Describes one note entry with its classroom, subject, user, weight, thumbnail URL and LabelBean
 * tags.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.label.bean

import com.xh.responsebean.LabelBean

/**
 * Every property defaults to null, so a no-argument call works.
 */
data class NoteItemBean(
    var classroomId: String? = null,
    var classroomName: String? = null,
    var lastThumbUrl: String? = null,
    var subjectId: Int? = null,
    var tags: List<LabelBean>? = null,
    var userId: Int? = null,
    var weight: Int? = null
) {
}
