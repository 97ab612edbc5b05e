/*
 * Pairs a classroom id with its list of event key-value items.
 */
package com.xh.studesktop.model.impl

import java.util.ArrayList

data class ClassroomEvent(
        var classroomId: String,
        var classroomEventItems: ArrayList<ClassroomEventItems>
)
