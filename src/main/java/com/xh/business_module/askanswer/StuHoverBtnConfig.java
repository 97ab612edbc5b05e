/*
 * String keys naming the student screenshot and screenshot-share floating buttons.
 */
package com.xh.business_module.askanswer;

public class StuHoverBtnConfig {
    /** 截图浮层按钮 */
    public final static String START_SCREEN_SHOT = "stu_start_screen_shot";

    /** 截图分享浮层按钮 */
    public final static String START_SCREEN_SHOT_SHARE = "stu_start_screen_shot_share";
}
