/*
 * Flags for the photo editing actions, each a different single bit from 1 up to 1 shl 10, which is
 * 1024. Several can be joined with or into one Int mask and tested with and.
 */
package com.xh.photoplus

object PPActionFlag {
    const val FLAG_PP_ROTATE = 1             //旋转

    const val FLAG_PP_CLIP = 1 shl 1         //裁剪

    const val FLAG_PP_DOODLE = 1 shl 2       //涂鸦

    const val FLAG_PP_ENHANCE = 1 shl 3      //增强

    const val FLAG_PP_WIPE_STROKE = 1 shl 4  //消除笔迹

    const val FLAG_PP_RECOGNIZE_EDU_CUT  = 1 shl 5    //识别模块框题

    const val FLAG_PP_RECOGNIZE_AUTO  = 1 shl 6       //识别模块智能框选

    const val FLAG_PP_RECOGNIZE_MANUAL  = 1 shl 7     //识别模块手动框选

    const val FLAG_PP_RECOGNIZE_CLEAR  = 1 shl 8      //识别模块清空选区

    const val FLAG_PP_COVER  = 1 shl 9                 //遮盖

    const val FLAG_PP_RESTORE = 1 shl 10                //还原
}
