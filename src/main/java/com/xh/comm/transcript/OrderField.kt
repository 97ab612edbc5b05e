/*
 * Four compile-time string constants, usable in annotations and when branches.
 */
package com.xh.comm.transcript

object OrderField {
    const val USERNAME = "userName"
    const val FINISHED_COUNT = "finishedCount"
    const val FINISH_DATE = "finishDate"
    const val WEIGHT = "weight"
}
