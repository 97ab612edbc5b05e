/*
 * Subject filter option that exposes subjectCode and subjectName through the shared filter
 * interface.
 */
package com.xh.smartclassstu.courselib.entity

data class CourseLibSubject(var subjectCode: Long, var subjectName: String) : CourseLibFilterBean() {
    override fun getCode(): Long {
        return subjectCode
    }

    override fun getName(): String {
        return subjectName
    }

    /**
     * Equality needs both code and name to match and ignores the inherited isSelect flag, so
     * selection state never affects lookups in sets or lists.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CourseLibSubject) return false

        if (subjectCode != other.subjectCode) return false
        if (subjectName != other.subjectName) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier hash over code then name, which matches the fields that
        // equals checks.
        var result = subjectCode.hashCode()
        result = 31 * result + subjectName.hashCode()
        return result
    }

    override fun toString(): String {
        return "CourseLibSubject(subjectCode=$subjectCode, subjectName=$subjectName)"
    }
}
