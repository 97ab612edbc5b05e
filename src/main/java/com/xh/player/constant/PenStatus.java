/*
 * Defines the integer tool codes used by the drawing toolbar and converts them into the
 * handwriting library's DrawType. Several codes share one DrawType, and any code without a case
 * falls back to CURVE.
 */
package com.xh.player.constant;

import com.pelnotor.xh_handwriting.DrawType;

public class PenStatus {
    public static final int STATUS_PEN = 2; // 画笔

    public static final int STATUS_ARROW = 3; // 箭头

    public static final int STATUS_RUBBER = 7; // 橡皮擦

    public static final int STATUS_OVAL = 14; // 椭圆

    public static final int STATUS_LINE = 10; // 直线

    public static final int STATUS_TRIANGLE = 11; // 三角形

    public static final int STATUS_RECTANGLE = 12; // 矩形

    public static final int STATUS_TRAPEZIUM = 13; // 梯形

    public static final int STATUS_COORDINATE = 15; // 坐标轴

    public static final int STATUS_NUMBER_AXIS = 16; // 数轴

    public static final int STATUS_DASH_LINE = 17; // 虚线

    public static final int STATUS_CIRCLE_CENTER = 18; // 圆心角

    public static final int STATUS_COMPASSES = 19; // 圆规

    public static final int STATUS_CIRCLE = 20; // 圆

    public static final int STATUS_DASH = 21; // 点线

    /**
     * These two codes sit far apart from the rest; the converter treats 1000 like STATUS_PEN and
     * 1001 like STATUS_LINE.
     */
    public static final int STATUS_NO_PATH_PEN = 1000; // 画笔 蓝牙笔断路模式用
    public static final int STATUS_NO_PATH_PEN_LINE = 1001; // 画笔 蓝牙笔断路模式用

    public static final int STATUS_MARK = 27; // 标注
    /**
     * Private codes can't be named outside this class, but convertToolTypeToDrawType still maps
     * their raw values, so 22 yields CUBE and 29 yields RECTANGULAR_PYRAMID.
     */
    private static final int STATUS_CUBE = 22; // 立方体
    private static final int STATUS_DIAMOND = 23; // 菱形
    private static final int STATUS_PARALLELOGRAM = 24; // 平行四边形
    private static final int STATUS_CYLINDER = 25; // 圆柱体
    private static final int STATUS_CONE = 26; // 圆锥
    private static final int STATUS_TRIANGULAR_PYRAMID = 28; // 三棱锥
    private static final int STATUS_RECTANGULAR_PYRAMID = 29; // 四棱锥

    /**
     * Switches on the code and returns the matching DrawType. Codes with no case, including
     * STATUS_RUBBER (7) or an unknown value such as 99, drop out of the switch and return CURVE.
     */
    public static DrawType convertToolTypeToDrawType(int penStatus) {
        switch (penStatus) {
            case STATUS_PEN:
            case STATUS_NO_PATH_PEN:
                return DrawType.CURVE;
            case STATUS_ARROW:
                return DrawType.ARROW;
            case STATUS_LINE:
            case STATUS_NO_PATH_PEN_LINE:
                return DrawType.LINE;
            case STATUS_TRIANGLE:
                return DrawType.TRIANGLE;
            case STATUS_RECTANGLE:
                return DrawType.RECTANGLE;
            case STATUS_OVAL:
                return DrawType.OVAL;
            case STATUS_TRAPEZIUM:
                return DrawType.TRAPEZIUM;
            case STATUS_COORDINATE:
                return DrawType.COORDINATE;
            case STATUS_NUMBER_AXIS:
                return DrawType.NUMBER_AXIS;
            case STATUS_DASH_LINE:
                return DrawType.DASHLINE;
            // Codes 18 and 20 both give CIRCLE_INCLUSIVE_CENTER.
            case STATUS_CIRCLE_CENTER:
            case STATUS_CIRCLE:
                return DrawType.CIRCLE_INCLUSIVE_CENTER;
            case STATUS_COMPASSES:
                return DrawType.ARC2;
            case STATUS_DASH:
                return DrawType.DASH;
            case STATUS_CUBE:
                return DrawType.CUBE;
            case STATUS_DIAMOND:
                return DrawType.RHOMBUS;
            case STATUS_PARALLELOGRAM:
                return DrawType.PARALLELOGRAM;
            case STATUS_CYLINDER:
                return DrawType.CYLINDER;
            case STATUS_CONE:
                return DrawType.CONE;
            case STATUS_TRIANGULAR_PYRAMID:
                return DrawType.TRIANGULAR_PYRAMID;
            case STATUS_RECTANGULAR_PYRAMID:
                return DrawType.RECTANGULAR_PYRAMID;
            // The marking tool (27) is the only code mapped to MARKER_CURVE.
            case STATUS_MARK:
                return DrawType.MARKER_CURVE;
        }
        return DrawType.CURVE;
    }
}
