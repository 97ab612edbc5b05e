/*
 * Remaps a score: 1 gives 0, 2 and 3 are kept, 4 gives 1, and any other value drops by one, so 0
 * gives -1.
 */
package com.xh.comm.utils

object ScoreUtil{
     fun courseScoreText(onlineScore:Int):Int {
        when (onlineScore) {
            1 -> {
                return 0
            }
            2 -> {
                return onlineScore
            }
            3 -> {
                return onlineScore
            }
            4 -> {
                return 1
            }else ->{
                return onlineScore -1
            }
        }
    }
}
