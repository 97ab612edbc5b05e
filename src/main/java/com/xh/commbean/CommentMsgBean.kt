/*
 * Mutable data holder for URLs, names, student width and height, and a score; strings start empty,
 * while score starts null.
 */
package com.xh.commbean

data class CommentMsgBean(
    var answerUrl: String? = "",
    var modifyAnswer: String? = "",
    var name: String? = "",
    var className: String? = "",
    var correctUrl: String? = "",
    var commonCorrectUrl: String? = "",
    var stuWidth: Int = 0,
    var stuHeight: Int = 0,
    var score: Float? = null
)
