/*
 * Callback that records a material-relation toggle on SimpleStudentAnswerActivity and mirrors the
 * checked state on the material task button.
 */
package com.xh.simple.stu.ui.impl

class SimpleStudentAnswerInitMaterialTask(
    private val materialType: Int,
    private val activity: SimpleStudentAnswerActivity)
    : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Only these three material types store the new state in mRelationOpen and refresh the
        // screenshot button. Other types just sync the button's checked state.
        if (materialType == 2 || materialType == 27 || materialType == 3) {
            activity.mRelationOpen = (checked)
            // 素材关联打开且没有悬浮图片时截屏按钮才可点击
            if (null != activity.mHandWritingToolView) {
                activity.mHandWritingToolView!!.setScreenShotButtonClickEnable(
                    activity.mRelationOpen && activity.mNoneFloatingView)
            }
        }
        if (null != activity.mMaterialTaskBtn) {
            activity.mMaterialTaskBtn!!.setChecked(checked)
        }
    }
}
