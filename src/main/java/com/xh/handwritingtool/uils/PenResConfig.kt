/*
 * Holds the pen palette data for the handwriting toolbar: pen widths, stroke styles, a builder for
 * round colour swatches, and per-role tables of colours and nib images. The colour table from
 * initialPenColorArrays and the four headBottomPenDrawableResIdArray_ functions each return 21
 * entries that line up by index, so position i names one colour and its nib image for every stroke
 * style. Teacher and student tables differ only in where the red entry sits. The property arrays
 * are single instances held by the object, while every function call builds and returns a fresh
 * array.
 */
package com.xh.handwritingtool.uils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import com.xh.handtoolview.R
import com.pelnotor.xh_handwriting.DrawType

/**
 * penSizeArray holds five widths and penDrawTypeList five stroke styles. Both are single instances
 * owned by this object, so a change made through one caller's reference is seen by every other
 * caller. headTopPenDrawableResIdArray has one entry, so any index other than 0 on it throws.
 */
object PenResConfig {

    /**
     * 画笔大小
     */
    val penSizeArray = floatArrayOf(1f, 2.5f, 5f, 9f, 30f)

    /**
     * 画笔头部中间的实心圆
     */
    val headTopPenDrawableResIdArray = intArrayOf(R.drawable.shape_pen_head)

    /**
     * 笔迹样式对应列表
     */
    val penDrawTypeList = mutableListOf(
        DrawType.CURVE,
        DrawType.LINE,
        DrawType.DASH,
        DrawType.DASHLINE,
        DrawType.MARKER_CURVE
    )

    /**
     * 颜色选择
     */
    fun penColorDrawable(context: Context, solidColorRes: Int): Drawable {
        // Each call builds a new drawable rather than sharing one, so swatches can be tinted
        // independently. solidColorRes must be a colour resource id, not an ARGB value, because it
        // is resolved through resources.getColor.
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // Gives the drawable an intrinsic 22dp square size, which is what a view that wraps
            // its content measures it at.
            setSize(
                context.resources.getDimensionPixelSize(R.dimen.dp_22),
                context.resources.getDimensionPixelSize(R.dimen.dp_22)
            )
            // The ring width and colour do not depend on solidColorRes, so every swatch gets the
            // same outline.
            setStroke(
                context.resources.getDimensionPixelSize(R.dimen.dp_2),
                context.resources.getColor(R.color.color_DBDBDB)
            )
            // Only the fill comes from the caller's colour resource.
            setColor(context.resources.getColor(solidColorRes))
        }
    }

    /**
     * 根据角色获取颜色数组
     */
    fun initialPenColorArrays(isTeacher: Boolean): Array<InitialPenColor> {
        // Both branches return 21 entries. The student list is the teacher list with COLOR_ED2424
        // moved from index 0 to index 19, with everything else in the same relative order. For
        // example, index 0 is COLOR_ED2424 for a teacher and COLOR_000000 for a student, while
        // index 20 is COLOR_FF9797 for both.
        return if (isTeacher) {
            // Teacher order puts red first. Every nib array's teacher branch follows this same
            // order.
            arrayOf(
                InitialPenColor.COLOR_ED2424, //红00
                InitialPenColor.COLOR_000000, //黑01
                InitialPenColor.COLOR_999999, //灰02
                InitialPenColor.COLOR_FFFFFF, //白03
                InitialPenColor.COLOR_FA9D00, //橙色04
                InitialPenColor.COLOR_60BA46, //荧光绿05
                InitialPenColor.COLOR_1749B3, //深蓝06
                InitialPenColor.COLOR_8C1EF7, //紫色07
                InitialPenColor.COLOR_0F245E, //深灰08
                InitialPenColor.COLOR_B5AB4E, //荧光黄10

                InitialPenColor.COLOR_FFEC2D, //黄色09
                InitialPenColor.COLOR_006FFE, //科技蓝11
                InitialPenColor.COLOR_00B3F6, //天蓝色12
                InitialPenColor.COLOR_00733B, //墨绿色13
                InitialPenColor.COLOR_FFC600, //金色14

                InitialPenColor.COLOR_00A093, //翠绿色 15
                InitialPenColor.COLOR_465CBE, //嫣紫色16
                InitialPenColor.COLOR_4B606A, //青色 17
                InitialPenColor.COLOR_845E4F, //巧克力色18
                InitialPenColor.COLOR_EE33CC, //玫瑰红19

                InitialPenColor.COLOR_FF9797, //浅粉色20
            )
        } else {
            // Reached whenever isTeacher is false. Red sits second to last here, so the student
            // nib arrays can list their images in plain numeric order.
            arrayOf( //学生端的颜色
                InitialPenColor.COLOR_000000, //黑色01
                InitialPenColor.COLOR_999999, //灰色02
                InitialPenColor.COLOR_FFFFFF, //白色03
                InitialPenColor.COLOR_FA9D00, //橙色04
                InitialPenColor.COLOR_60BA46, //荧光绿05

                InitialPenColor.COLOR_1749B3, //深蓝色06
                InitialPenColor.COLOR_8C1EF7, //紫色07
                InitialPenColor.COLOR_0F245E, //深灰色08
                InitialPenColor.COLOR_B5AB4E, //荧光黄10
                InitialPenColor.COLOR_FFEC2D, //黄色09

                InitialPenColor.COLOR_006FFE, //科技蓝11
                InitialPenColor.COLOR_00B3F6, //天蓝色12
                InitialPenColor.COLOR_00733B, //墨绿色13
                InitialPenColor.COLOR_FFC600, //金色14
                InitialPenColor.COLOR_00A093, //翠绿色15

                InitialPenColor.COLOR_465CBE, //嫣紫色16
                InitialPenColor.COLOR_4B606A, //青色17
                InitialPenColor.COLOR_845E4F, //巧克力色18
                InitialPenColor.COLOR_EE33CC, //玫瑰色19
                InitialPenColor.COLOR_ED2424, //红色00

                InitialPenColor.COLOR_FF9797, //浅粉色20
            )
        }
    }

    /**
     * 曲线笔尖头
     */
    fun headBottomPenDrawableResIdArray_CURVE(isTeacher: Boolean): IntArray {
        // Index i here matches index i of initialPenColorArrays for the same isTeacher value. For
        // example, teacher index 0 pairs COLOR_ED2424 with write_20, student index 0 pairs
        // COLOR_000000 with write_1, and student index 19 pairs COLOR_ED2424 with write_20. Adding
        // or reordering a colour means making the same change here and in the three sibling
        // functions.
        return if (isTeacher) {
            // The order is write_20, then write_1 to write_19, then write_21, which is the same
            // move of red to the front as in the teacher colour list.
            intArrayOf(
                R.drawable.write_20,//红色00
                R.drawable.write_1,//黑色01
                R.drawable.write_2,//灰色02
                R.drawable.write_3,//白色03
                R.drawable.write_4,//橙色04
                R.drawable.write_5,//荧光绿05
                R.drawable.write_6,//深蓝色06
                R.drawable.write_7,//紫色07
                R.drawable.write_8,//深灰色08
                R.drawable.write_9,//荧光黄10

                R.drawable.write_10,//黄色09
                R.drawable.write_11,//科技蓝11
                R.drawable.write_12,//天蓝色12
                R.drawable.write_13,//墨绿色13
                R.drawable.write_14,//金色14

                R.drawable.write_15,//翠绿色 15
                R.drawable.write_16,//嫣紫色16
                R.drawable.write_17,//青色 17
                R.drawable.write_18,//巧克力色18
                R.drawable.write_19,//玫瑰红19

                R.drawable.write_21//浅粉色20
            )
        } else {
            // Plain write_1 to write_21. This lines up because the student colour list places red
            // at index 19, where write_20 sits.
            intArrayOf( //学生的曲线笔尖头
                R.drawable.write_1,
                R.drawable.write_2,
                R.drawable.write_3,
                R.drawable.write_4,
                R.drawable.write_5,
                R.drawable.write_6,
                R.drawable.write_7,
                R.drawable.write_8,
                R.drawable.write_9,
                R.drawable.write_10,
                R.drawable.write_11,
                R.drawable.write_12,
                R.drawable.write_13,
                R.drawable.write_14,
                R.drawable.write_15,
                R.drawable.write_16,
                R.drawable.write_17,
                R.drawable.write_18,
                R.drawable.write_19,
                R.drawable.write_20,
                R.drawable.write_21
            )
        }
    }

    /**
     * 直线笔尖头
     */
    fun headBottomPenDrawableResIdArray_LINE(isTeacher: Boolean): IntArray {
        // Uses the same index layout as the curve nib array, with straightline_ images. A colour
        // index picked in the palette selects its straight-line nib here without any translation.
        return if (isTeacher) {
            // Teacher order: straightline_20 first, then 1 to 19, then 21.
            intArrayOf(
                R.drawable.straightline_20,//红色00
                R.drawable.straightline_1,//黑色01
                R.drawable.straightline_2,//灰色02
                R.drawable.straightline_3,//白色03
                R.drawable.straightline_4,//橙色04
                R.drawable.straightline_5,//荧光绿05
                R.drawable.straightline_6,//深蓝色06
                R.drawable.straightline_7,//紫色07
                R.drawable.straightline_8,//深灰色08
                R.drawable.straightline_9,//荧光黄10

                R.drawable.straightline_10,//黄色09
                R.drawable.straightline_11,//科技蓝11
                R.drawable.straightline_12,//天蓝色12
                R.drawable.straightline_13,//墨绿色13
                R.drawable.straightline_14,//金色14

                R.drawable.straightline_15,//翠绿色 15
                R.drawable.straightline_16,//嫣紫色16
                R.drawable.straightline_17,//青色 17
                R.drawable.straightline_18,//巧克力色18
                R.drawable.straightline_19,//玫瑰红19

                R.drawable.straightline_21//浅粉色20
            )
        } else {
            // Student order is straightline_1 to straightline_21, matching the student colour list
            // index for index.
            intArrayOf( //学生的直线笔尖头
                R.drawable.straightline_1,
                R.drawable.straightline_2,
                R.drawable.straightline_3,
                R.drawable.straightline_4,
                R.drawable.straightline_5,
                R.drawable.straightline_6,
                R.drawable.straightline_7,
                R.drawable.straightline_8,
                R.drawable.straightline_9,
                R.drawable.straightline_10,
                R.drawable.straightline_11,
                R.drawable.straightline_12,
                R.drawable.straightline_13,
                R.drawable.straightline_14,
                R.drawable.straightline_15,
                R.drawable.straightline_16,
                R.drawable.straightline_17,
                R.drawable.straightline_18,
                R.drawable.straightline_19,
                R.drawable.straightline_20,
                R.drawable.straightline_21
            )
        }
    }

    /**
     * 虚线笔尖头
     */
    fun headBottomPenDrawableResIdArray_DASH(isTeacher: Boolean): IntArray {
        // Uses the same 21-entry, index-aligned layout as the other nib functions, with
        // dottedline_ images.
        return if (isTeacher) {
            // Red's image, dottedline_20, comes first to match the teacher colour order.
            intArrayOf(
                R.drawable.dottedline_20,//红色00
                R.drawable.dottedline_1,//黑色01
                R.drawable.dottedline_2,//灰色02
                R.drawable.dottedline_3,//白色03
                R.drawable.dottedline_4,//橙色04
                R.drawable.dottedline_5,//荧光绿05
                R.drawable.dottedline_6,//深蓝色06
                R.drawable.dottedline_7,//紫色07
                R.drawable.dottedline_8,//深灰色08
                R.drawable.dottedline_9,//荧光黄10

                R.drawable.dottedline_10,//黄色09
                R.drawable.dottedline_11,//科技蓝11
                R.drawable.dottedline_12,//天蓝色12
                R.drawable.dottedline_13,//墨绿色13
                R.drawable.dottedline_14,//金色14

                R.drawable.dottedline_15,//翠绿色 15
                R.drawable.dottedline_16,//嫣紫色16
                R.drawable.dottedline_17,//青色 17
                R.drawable.dottedline_18,//巧克力色18
                R.drawable.dottedline_19,//玫瑰红19

                R.drawable.dottedline_21//浅粉色20
            )
        } else {
            // Student order is dottedline_1 to dottedline_21.
            intArrayOf( //学生的虚线笔尖头
                R.drawable.dottedline_1,
                R.drawable.dottedline_2,
                R.drawable.dottedline_3,
                R.drawable.dottedline_4,
                R.drawable.dottedline_5,
                R.drawable.dottedline_6,
                R.drawable.dottedline_7,
                R.drawable.dottedline_8,
                R.drawable.dottedline_9,
                R.drawable.dottedline_10,
                R.drawable.dottedline_11,
                R.drawable.dottedline_12,
                R.drawable.dottedline_13,
                R.drawable.dottedline_14,
                R.drawable.dottedline_15,
                R.drawable.dottedline_16,
                R.drawable.dottedline_17,
                R.drawable.dottedline_18,
                R.drawable.dottedline_19,
                R.drawable.dottedline_20,
                R.drawable.dottedline_21
            )
        }
    }

    /**
     * 虚直线笔尖头
     */
    fun headBottomPenDrawableResIdArray_DASHLINE(isTeacher: Boolean): IntArray {
        // Uses the same 21-entry, index-aligned layout, with dashedstraightline_ images.
        return if (isTeacher) {
            // Teacher order: dashedstraightline_20 first, then 1 to 19, then 21.
            intArrayOf(
                R.drawable.dashedstraightline_20,//red
                R.drawable.dashedstraightline_1,//黑色01
                R.drawable.dashedstraightline_2,//灰色02
                R.drawable.dashedstraightline_3,//白色03
                R.drawable.dashedstraightline_4,//橙色04
                R.drawable.dashedstraightline_5,//荧光绿05
                R.drawable.dashedstraightline_6,//深蓝色06
                R.drawable.dashedstraightline_7,//紫色07
                R.drawable.dashedstraightline_8,//深灰色08
                R.drawable.dashedstraightline_9,//荧光黄10

                R.drawable.dashedstraightline_10,//黄色09
                R.drawable.dashedstraightline_11,//科技蓝11
                R.drawable.dashedstraightline_12,//天蓝色12
                R.drawable.dashedstraightline_13,//墨绿色13
                R.drawable.dashedstraightline_14,//金色14

                R.drawable.dashedstraightline_15,//翠绿色 15
                R.drawable.dashedstraightline_16,//嫣紫色16
                R.drawable.dashedstraightline_17,//青色 17
                R.drawable.dashedstraightline_18,//巧克力色18
                R.drawable.dashedstraightline_19,//玫瑰红19

                R.drawable.dashedstraightline_21//浅粉色20
            )
        } else {
            // Student order is dashedstraightline_1 to dashedstraightline_21.
            intArrayOf( //学生的虚直线笔尖头
                R.drawable.dashedstraightline_1,
                R.drawable.dashedstraightline_2,
                R.drawable.dashedstraightline_3,
                R.drawable.dashedstraightline_4,
                R.drawable.dashedstraightline_5,
                R.drawable.dashedstraightline_6,
                R.drawable.dashedstraightline_7,
                R.drawable.dashedstraightline_8,
                R.drawable.dashedstraightline_9,
                R.drawable.dashedstraightline_10,
                R.drawable.dashedstraightline_11,
                R.drawable.dashedstraightline_12,
                R.drawable.dashedstraightline_13,
                R.drawable.dashedstraightline_14,
                R.drawable.dashedstraightline_15,
                R.drawable.dashedstraightline_16,
                R.drawable.dashedstraightline_17,
                R.drawable.dashedstraightline_18,
                R.drawable.dashedstraightline_19,
                R.drawable.dashedstraightline_20,
                R.drawable.dashedstraightline_21
            )
        }
    }

}
