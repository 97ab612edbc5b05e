/*
 * Holds lookup tables for the shape tool: a list of 17 draw types and two drawable arrays of 17
 * icons each, one for a header and one for a popup. The three tables line up by position, so entry
 * i of each array is the icon for graphDrawTypeList[i]. A fourth array holds three icons for area
 * operations. As an object, these tables are built once on first access and shared by every
 * caller.
 */
package com.xh.handwritingtool.uils

import com.xh.handtoolview.R
import com.pelnotor.xh_handwriting.DrawType

object GraphResConfig {

    /**
     * This list is mutable and shared, so adding or removing an entry here without the same change
     * in both icon arrays breaks the positional pairing.
     */
    val graphDrawTypeList: MutableList<DrawType> = mutableListOf<DrawType>().apply {
        this.add(DrawType.ARROW)//箭头
        this.add(DrawType.NUMBER_AXIS)//数轴
        this.add(DrawType.COORDINATE)//坐标轴
        this.add(DrawType.TRIANGLE)//三角形
        this.add(DrawType.TRAPEZIUM)//梯形
        this.add(DrawType.RECTANGLE)//矩形

        this.add(DrawType.CIRCLE)//圆形
        this.add(DrawType.CIRCLE_INCLUSIVE_CENTER)//圆形包含圆心
        this.add(DrawType.OVAL)//椭圆形
        this.add(DrawType.ARC2)//沿椭圆轨道圆弧
        this.add(DrawType.CUBE)//立方体
        this.add(DrawType.RHOMBUS)//菱形
        this.add(DrawType.PARALLELOGRAM)//平行四边形
        this.add(DrawType.CYLINDER)//圆柱体
        this.add(DrawType.CONE)//圆锥体
        this.add(DrawType.TRIANGULAR_PYRAMID)//三棱锥
        this.add(DrawType.RECTANGULAR_PYRAMID)//四棱锥
    }

    /**
     * Header icons in the same order as graphDrawTypeList, so index 0 pairs with ARROW and index
     * 16 with RECTANGULAR_PYRAMID.
     */
    val headGraphDrawableArray = intArrayOf(
            R.drawable.hand_writing_tool_head_tuxing_jiantou,
            R.drawable.hand_writing_tool_head_tuxing_shuzhou,
            R.drawable.hand_writing_tool_head_tuxing_zuobiaozhou,
            R.drawable.hand_writing_tool_head_tuxing_sanjiaoxing,
            R.drawable.hand_writing_tool_head_tuxing_tixing,
            R.drawable.hand_writing_tool_head_tuxing_juxing,
            R.drawable.hand_writing_tool_head_tuxing_yuan,
            R.drawable.hand_writing_tool_head_tuxing_yuanxingdaiyuanxin,
            R.drawable.hand_writing_tool_head_tuxing_tuoyuan,
            R.drawable.hand_writing_tool_head_tuxing_yuanhu,
            R.drawable.hand_writing_tool_tuxing_lifangti_head,
            R.drawable.hand_writing_tool_tuxing_lingxing_head,
            R.drawable.hand_writing_tool_tuxing_pingxingsibianxing_head,
            R.drawable.hand_writing_tool_tuxing_yuanzhuti_head,
            R.drawable.hand_writing_tool_tuxing_yuanzhuiti_head,
            R.drawable.hand_writing_tool_tuxing_sanlengzhui_head,
            R.drawable.hand_writing_tool_tuxing_silengzhui_head
    )

    /**
     * Popup icons at the same 17 positions; a new shape must go in at the same index here, in the
     * header array and in the list.
     */
    val popupGraphDrawableArray = intArrayOf(
            R.drawable.hand_writing_tool_tuxing_jiantou,
            R.drawable.hand_writing_tool_tuxing_shuzhou,
            R.drawable.hand_writing_tool_tuxing_zuobiaozhou,
            R.drawable.hand_writing_tool_tuxing_sanjiaoxing,
            R.drawable.hand_writing_tool_tuxing_tixing,
            R.drawable.hand_writing_tool_tuxing_juxing,
            R.drawable.hand_writing_tool_tuxing_yuan,
            R.drawable.hand_writing_tool_tuxing_yuanxingdaiyuanxin,
            R.drawable.hand_writing_tool_tuxing_tuoyuan,
            R.drawable.hand_writing_tool_tuxing_yuanhu,
            R.drawable.hand_writing_tool_tuxing_lifangti,
            R.drawable.hand_writing_tool_tuxing_lingxing,
            R.drawable.hand_writing_tool_tuxing_pingxingsibianxing,
            R.drawable.hand_writing_tool_tuxing_yuanzhuti,
            R.drawable.hand_writing_tool_tuxing_yuanzhuiti,
            R.drawable.hand_writing_tool_tuxing_sanlengzhui,
            R.drawable.hand_writing_tool_tuxing_silengzhui
    )

    /**
     * These three icons are independent of graphDrawTypeList; the resource names give their order
     * as move, copy, clear.
     */
    val areaOperationDrawableResIdArray = intArrayOf(
            R.drawable.hand_writing_tool_head_control_move_normal,
            R.drawable.hand_writing_tool_head_control_copy_normal,
            R.drawable.hand_writing_tool_head_control_clear_normal
    )
}
