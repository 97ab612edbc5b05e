/*
 * Grade filter option that exposes gradeCode and gradeName through the shared filter interface.
 */
package com.xh.smartclassstu.courselib.entity

data class CourseLibGrade(var gradeCode: Long, var gradeName: String) : CourseLibFilterBean() {

    override fun getCode(): Long {
        return gradeCode
    }

    override fun getName(): String {
        return gradeName
    }

    /**
     * Compares code and name but not the inherited isSelect, so a selected and an unselected grade
     * with the same values are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CourseLibGrade) return false

        if (gradeCode != other.gradeCode) return false
        if (gradeName != other.gradeName) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines code and name in the same order as equals, so equal grades always hash the
        // same.
        var result = gradeCode.hashCode()
        result = 31 * result + gradeName.hashCode()
        return result
    }

    override fun toString(): String {
        return "CourseLibGrade(gradeCode=$gradeCode, gradeName=$gradeName)"
    }
}
