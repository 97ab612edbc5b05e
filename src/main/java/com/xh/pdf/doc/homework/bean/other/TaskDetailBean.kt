/*
 * Pairs a MaterialBean with answer-sheet data and integer flags for a task.
 */
package com.xh.pdf.doc.homework.bean.other

/**
 * answerSheet is typed Any?, so callers must cast it.
 */
data class TaskDetailBean (var material: MaterialBean? = null, var materialType: Int = 0,
                           var answerSheet: Any? = null, var answerSheetType: Int = 0, var hideSubmitButton: Int = 0,
                           var materialVersionName :String? = null,var answerSheetVersionName : Any? =null
)
