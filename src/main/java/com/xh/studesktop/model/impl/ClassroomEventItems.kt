/*
 * Holds one event key and its value as plain strings.
 */
package com.xh.studesktop.model.impl

data class ClassroomEventItems(
        var eventKey: String,
        var eventValue: String
)
