/*
 * Integer codes for handwriting tool and background types: 0 through 5 are the specific kinds, and
 * TYPE_COMMON sits apart at -1.
 */
package com.xh.comm.inter;

public interface IHandWritingToolType {
    /** 默认笔 */
    int TYPE_BLACK = 0;
    /** 草稿纸 */
    int TYPE_SCRATCH_PAPER = 1;

    /** 蓝色-简约 */
    int TYPE_BLUE_SIMPLE = 2;
    /** 蓝色-垂直 */
    int TYPE_BLUE_VERTICAL = 3;
    /** 蓝色-照相 */
    int TYPE_BLUE_CAMERA = 4;
    /** 普遍 透明 */
    int TYPE_COMMON_TRANSPARENT_BACKGROUND = 5;

    int TYPE_COMMON=-1;
}
