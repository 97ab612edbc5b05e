/*
 * Describes each photo editing action: its bit flag, its icon, and its label and text color for
 * the normal and selected states. The companion looks an action up by its flag, so code that
 * stores only the flag Int can get back the label and icon.
 */
package com.xh.photoplus

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * Six of the eleven actions reuse their normal label and color when selected. Enhance and
 * wipe-stroke switch to another label, and doodle, auto selection and manual selection switch to
 * ACTION_SEL_TEXT_COLOR.
 */
enum class PPAction(val flag: Int,
                    @DrawableRes val icRes: Int,
                    val norStr: String,
                    @ColorRes val norTextColor: Int,
                    val selStr:String,
                    @ColorRes val selTextColor : Int) {
    PP_ROTATE_ACTION(PPActionFlag.FLAG_PP_ROTATE, R.drawable.pp_ic_rotate,"旋转",
        PPConst.ACTION_NOR_TEXT_COLOR,"旋转",PPConst.ACTION_NOR_TEXT_COLOR),
    PP_CLIP_ACTION(PPActionFlag.FLAG_PP_CLIP, R.drawable.pp_ic_clip,"裁剪",
        PPConst.ACTION_NOR_TEXT_COLOR,"裁剪",PPConst.ACTION_NOR_TEXT_COLOR),
    PP_DOODLE_ACTION(PPActionFlag.FLAG_PP_DOODLE, R.drawable.pp_selector_action_doodle,"涂鸦",
        PPConst.ACTION_NOR_TEXT_COLOR,"涂鸦", PPConst.ACTION_SEL_TEXT_COLOR),
    PP_COVER_ACTION(PPActionFlag.FLAG_PP_COVER, R.drawable.pp_ic_doodle_nor,"遮盖",
        PPConst.ACTION_NOR_TEXT_COLOR,"遮盖",PPConst.ACTION_NOR_TEXT_COLOR),
    PP_ENHANCE_ACTION(PPActionFlag.FLAG_PP_ENHANCE, R.drawable.pp_selector_action_enhance,"增强",
        PPConst.ACTION_NOR_TEXT_COLOR,"还原",PPConst.ACTION_NOR_TEXT_COLOR),
    PP_WIPE_STROKE_ACTION(PPActionFlag.FLAG_PP_WIPE_STROKE, R.drawable.pp_selector_action_wipe_stroke,"消除笔迹",
        PPConst.ACTION_NOR_TEXT_COLOR, "还原笔迹",PPConst.ACTION_NOR_TEXT_COLOR),
    PP_RECOGNIZE_EDU_CUT_ACTION(PPActionFlag.FLAG_PP_RECOGNIZE_EDU_CUT, R.drawable.pp_ic_recognize_edu_cut,"框题",
        PPConst.ACTION_NOR_TEXT_COLOR,"框题",PPConst.ACTION_NOR_TEXT_COLOR),
    PP_RECOGNIZE_AUTO_ACTION(PPActionFlag.FLAG_PP_RECOGNIZE_AUTO, R.drawable.pp_ic_recognize_auto_nor,"智能框选",
        PPConst.ACTION_NOR_TEXT_COLOR,"智能框选", PPConst.ACTION_SEL_TEXT_COLOR),
    PP_RECOGNIZE_MANUAL_ACTION(PPActionFlag.FLAG_PP_RECOGNIZE_MANUAL, R.drawable.pp_selector_action_recognize_manual,"框选",
        PPConst.ACTION_NOR_TEXT_COLOR,"框选", PPConst.ACTION_SEL_TEXT_COLOR),
    PP_RECOGNIZE_CLEAR_ACTION(PPActionFlag.FLAG_PP_RECOGNIZE_CLEAR, R.drawable.pp_ic_recognize_clear,"清空选区",
        PPConst.ACTION_NOR_TEXT_COLOR,"清空选区",PPConst.ACTION_NOR_TEXT_COLOR),
    PP_RESTORE_ACTION(PPActionFlag.FLAG_PP_RESTORE, R.drawable.pp_ic_restore,"还原",
        PPConst.ACTION_NOR_TEXT_COLOR,"还原",PPConst.ACTION_NOR_TEXT_COLOR);

    companion object{
        /**
         * Built on first use; since every flag is distinct, each action gets its own key.
         */
        private val actionMaps: Map<Int, PPAction>  by lazy { PPAction.values().associateBy { it.flag } }
        /**
         * Takes exactly one flag: a combined mask such as FLAG_PP_ROTATE or FLAG_PP_CLIP, value 3,
         * matches no key and throws IllegalArgumentException, as does any unknown value.
         */
        fun getPPAction(flag:Int):PPAction{
            return actionMaps[flag]?: kotlin.run {
                throw IllegalArgumentException("无效的PPAction flag >>> $flag")
            }
        }
    }
}
