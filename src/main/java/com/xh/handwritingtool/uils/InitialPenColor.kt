/*
 * Lists 21 preset pen colors, each holding an Android color resource id rather than an ARGB value.
 * toPenColor maps an id back to its constant, and toColorRes maps a constant to its id.
 */
package com.xh.handwritingtool.uils

import com.xh.handtoolview.R

enum class InitialPenColor(val code: Int) {
    COLOR_000000(R.color.color_000000),
    COLOR_999999(R.color.color_999999),
    COLOR_FFFFFF(R.color.color_FFFFFF),

    COLOR_FA9D00(R.color.color_FA9D00),
    COLOR_60BA46(R.color.color_60BA46),
    COLOR_1749B3(R.color.color_1749B3),
    COLOR_8C1EF7(R.color.color_8C1EF7),

    COLOR_0F245E(R.color.color_0F245E),
    COLOR_B5AB4E(R.color.color_B5AB4E),
    COLOR_FFEC2D(R.color.color_FFEC2D),
    COLOR_006FFE(R.color.color_006FFE),

    COLOR_00B3F6(R.color.color_00B3F6),
    COLOR_00733B(R.color.color_00733B),
    COLOR_FFC600(R.color.color_FFC600),
    COLOR_00A093(R.color.color_00A093),

    COLOR_465CBE(R.color.color_465CBE),
    COLOR_4B606A(R.color.color_4B606A),
    COLOR_845E4F(R.color.color_845E4F),
    COLOR_EE33CC(R.color.color_EE33CC),

    COLOR_ED2424(R.color.color_ED2424),
    COLOR_FF9797(R.color.color_FF9797);


    companion object {
        /**
         * Scans values() in declaration order and returns the first constant whose id equals code;
         * a value that matches no constant gives null.
         */
        fun toPenColor(code: Int): InitialPenColor? {
            for (pc in InitialPenColor.values()) {
                if (pc.code == code) {
                    return pc
                }
            }
            return null
        }

        /**
         * Finds the constant equal to color and returns its code.
         */
        fun toColorRes(color: InitialPenColor): Int {
            for (pc in InitialPenColor.values()) {
                if (pc == color) {
                    return pc.code
                }
            }
            return -1
        }
    }
}
