/*
 * Decides which students' answers are ready for upload. findSubmit selects students whose state is
 * NORMAL or absent, copies their answers and marks them SUBMITTING. isFinished judges completeness
 * by answer count and non-blank values.
 */
package com.xh.answer.classroom

/**
 * 找到出可以正常提交回答的学生
 * @receiver                  学生列表
 * @param ignoreUnfinished   true：不理会学生回答是否完成，整体提交上去
 */
internal fun Map<String, Map<String, String>>?.findSubmit(
    questionIds: List<String>?,
    submitStateMap: MutableMap<String, SubmitState>, ignoreUnfinished: Boolean = true
): Map<String, Map<String, String>> {
    val map = LinkedHashMap<String, Map<String, String>>()
    // A null receiver yields an empty map.
    this?.forEach { (stuId, questionMap) ->
        val submitState = submitStateMap[stuId] ?: SubmitState.NORMAL
        if (submitState == SubmitState.NORMAL) {
            if (ignoreUnfinished || questionMap.isFinished(questionIds)) {
                val tempMap = LinkedHashMap<String, String>()
                // The copy keeps later merges from altering a payload already in flight.
                tempMap.putAll(questionMap)
                map[stuId] = tempMap
                submitStateMap[stuId] = SubmitState.SUBMITTING
            }
        }
    }
    return map
}

/**
 * 是否回答完成
 */
internal fun Map<String, String>?.isFinished(questionIds: List<String>?): Boolean {
    val size = questionIds?.size ?: 0
    // Example: with 3 question ids, 2 answers give false, and 3 answers with one blank also give
    // false; keys are not matched against the ids.
    if ((this?.size ?: 0) < size) return false
    return this?.values?.all { !it.isNullOrBlank() } ?: true
}
