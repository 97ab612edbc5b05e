/*
 * Declares the integer codes and broadcast action names for the answer-detail screen: codes
 * 4001–4008, each paired with an action string, plus a split-screen set whose codes add 10 to the
 * matching full code (4001→4011, 4003→4013, 4004→4014, 4007→4017).
 */
package com.xh.business_module.socketmsg;

public interface ICompletionSocketCode {

    /**
     * Full-screen codes are numbered in a consecutive run, one per answer-detail event, each
     * mirrored by the action of the same name below.
     */
    int CODE_START_COMPLETION_DETAIL = 4001; //设置进入作答详情页面
    int CODE_STU_COMPLETION_DETAIL = 4002; //学生选择作答人员
    int CODE_REMOVE_COMPLETION_DETAIL = 4003; //退出作答详情界面
    int CODE_CLICK_COMPLETION_DETAIL = 4004; //点名学生
    int CODE_COMPLETION_SCROLL_DETAIL = 4005; //作答详情滑动
    int CODE_WRONG_COMPLETION_DETAIL = 4006; //当前页面出错
    int CODE_SWITCH_COMPLETION_DETAIL = 4007; //切换PPT
    int CODE_RECOVER_COMPLETION_DETAIL = 4008; //继续书写

    /**
     * Action strings share the lowercased constant name, so a code maps to its action by name.
     */
    String ACTION_REMOVE_COMPLETION_DETAIL = "action_remove_completion_detail"; //退出作答详情界面
    String ACTION_START_COMPLETION_DETAIL = "action_start_completion_detail"; //设置进入作答详情页面
    String ACTION_STU_COMPLETION_DETAIL = "action_stu_completion_detail"; //学生选择作答人员
    String ACTION_CLICK_COMPLETION_DETAIL = "action_click_completion_detail"; //点名学生
    String ACTION_COMPLETION_SCROLL_DETAIL = "action_completion_scroll_detail"; //作答详情滑动
    String ACTION_WRONG_COMPLETION_DETAIL = "action_wrong_completion_detail"; //当前页面出错
    String ACTION_SWITCH_COMPLETION_DETAIL = "action_switch_completion_detail"; //切换PPT
    String ACTION_RECOVER_COMPLETION_DETAIL = "action_recover_completion_detail"; //继续书写

    //分屏相关
    int CODE_START_COMPLETION_DETAIL_SIMPLE = 4011; //设置进入作答详情页面
    /**
     * Declared out of numeric order; its value is 4014, not 4012.
     */
    int CODE_CLICK_COMPLETION_DETAIL_SIMPLE = 4014; //点名学生
    int CODE_REMOVE_COMPLETION_DETAIL_SIMPLE = 4013; //退出作答详情界面
    int CODE_SWITCH_COMPLETION_DETAIL_SIMPLE = 4017; //切换PPT

    String ACTION_REMOVE_COMPLETION_DETAIL_SIMPLE = "action_remove_completion_detail_simple"; //退出作答详情界面
    String ACTION_START_COMPLETION_DETAIL_SIMPLE = "action_start_completion_detail_simple"; //设置进入作答详情页面
    String ACTION_CLICK_COMPLETION_DETAIL_SIMPLE = "action_click_completion_detail_simple"; //点名学生
    String ACTION_SWITCH_COMPLETION_DETAIL_SIMPLE = "action_switch_completion_detail_simple"; //ppt切换

    /** 告诉学生机可以恢复绘制了 */
    String ACTION_RECOVER_START_SEND = "action_recover_start_send";
}
