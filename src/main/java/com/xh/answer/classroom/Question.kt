/*
 * Implements IQuestion as a minimal value holder that carries only the id, type and option count.
 */
package com.xh.answer.classroom

import com.xh.answer.sdk.question.IQuestion
import com.xh.answer.sdk.question.QuestionType

class Question(
    private val questionId: String,
    private val questionType: QuestionType,
    private val optionCount: Int
) :
    IQuestion {
    override fun getId(): String {
        return questionId
    }

    /**
     * Content and number are always null in this implementation.
     */
    override fun getContent(): String? {
        return null
    }

    override fun getType(): QuestionType {
        return questionType
    }

    override fun getNum(): String? {
        return null
    }

    override fun getOptionNum(): Int {
        return optionCount
    }
}
