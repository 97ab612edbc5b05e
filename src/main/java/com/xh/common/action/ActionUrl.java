/*
 * Broadcast action strings held as interface fields, which are implicitly public static final, so
 * senders and receivers can refer to one shared value. Android matches an intent's action against
 * a filter by exact, case-sensitive string equality, so what counts is each string's value and not
 * the constant's name. Several values differ from their names in spelling, case or suffix, so
 * typing a literal by hand is likely to miss. Going through the constant avoids that.
 */
package com.xh.common.action;

/**
 * Holds only constants. Referring to them as ActionUrl.NAME, rather than implementing the
 * interface, keeps it visible where each action string comes from.
 */
public interface ActionUrl {

    //所有service 发送的广播请在这里添加action

    //设备上线和离线状态监听广播
    String ACTION_ONLINE_USER = "action_online_user";

    //连线名单列表点击事件
    String CONNECTION_LIST_ONITEM_CLICK = "connection_list_onitemclick";

    String CHECK_SDCARD_FREE_SPACE_ACTION = "check_sdcard_free_space_action";
    /**
     * The value has a capital S ("close_Sdcard_free_space_dialog"), so a literal written all in
     * lowercase would not match this action.
     */
    String CLOSE_SDCARD_FREE_SPACE_DIALOG = "close_Sdcard_free_space_dialog";

    String ACTION_ASSIST_ACTIVE_CLASS = "action_assist_active_class";
    //是否有学生助手广播
    String ACTION_HAS_ASSISTANT = "action_has_assistant";
    //开小差提醒监控网速
    String ACTION_MONITOR_NET_SPEED = "action_monitor_net_speed";

    //下课
    String ACTION_DOWN_KEY = "action_donw_key";
    //上课
    String ACTION_UP_CLASS = "action_up_class";

    //正在上课切到投屏教室
    String ATTACH_REFRESH_DESKTOP_ADAPTER_POSITION_INFO = "attach_refresh_desktop_adapter_position_info";

    //左侧选择上课或者下课 用以桌面切换
    String ACTION_LEFT_MEUN_DISCUSS_SUBJECT = "action_left_meun_discuss_subject";
    //左侧选择上课或者下课 用以桌面切换
    String ACTION_LEFT_MENU_CHOOSE_SUBJECT = "leftmenu_choose_subject";

    //新建班级过程中有修改与老师关系
    String ACTION_CREATE_CLASS_WEEK_CHANGE = "action_create_class_week_change";

    //新建班级过程中有修改与老师关系
    String ACTION_CREATE_CLASS_CHECK_CHANGE = "action_create_class_check_change";

    //课时详情点击分享后接收广播进行刷新
    String ACTION_SHARE_REFRESH = "action_share_refresh";

    //护眼软电关闭广播
    String AUTO_CLASS_EYE_CLOSE_ACTION = "auto_class_eye_close_action";

    //关闭教学护眼时教学护眼按钮消失的广播
    String ACTION_EYE_SHOWING = "action_eye_showing";
    //打开教学随堂有很短的广播
    String ACTION_SYN_SHOWING = "action_syn_showing";

    //视频提示的广播
    String ACTION_VIDEO_LIMIT = "action_video_limit";

    //服务下线广播
    String ACTION_SERVICE_OFFLINE = "action_service_offline";

    //有新的未处理连接过来
    String NEW_CONNECTION = "new_connection";
    //老师打开加黑名单广播
    String ACTION_SDCARD_FREE_SPACE_OPEN_BLACK = "action_sdcard_free_space_open_black";

    /**
     * SEND_CHOICE_BASIC_INFO and GET_CHOICE_BASIC_INFO are separate action strings, so a receiver
     * registered for one will not receive the other.
     */
    String SEND_CHOICE_BASIC_INFO = "send_choice_basic_info";
    String GET_CHOICE_BASIC_INFO = "get_choice_basic_info";
    /**
     * The name says DOHANDEL but the value is "send_do_handle_result". A literal spelled as in the
     * name would not match.
     */
    String SEND_DOHANDEL_RESULT = "send_do_handle_result";

    String NET_WORK_STATUS = "net_work_status";
    String IMAGE_GALLERY_FINISH_MSG = "image_gallery_finish_msg";
    String MAIN_CLOSE_LEFT_RIGHT_MENU = "main_close_left_right_menu";
    /**
     * These two values use camel case ("checkUp"), unlike most actions here, and differ only by
     * the "_error" suffix.
     */
    String ACTION_OPOC_CHECK_UP = "action_opoc_checkUp";
    String ACTION_OPOC_CHECK_UP_ERROR = "action_opoc_checkUp_error";
    String STUDENTS_PUT_UP_HANDS = "students_put_up_hands";
    String PAPER_VIEW_TASK_CREATE_DONE_MESSAGE = "paper_view_task_create_done_message";
    String COMPLETION_STUDENT_CLASS_NAME = "completion_student_class_name";

    String SEND_STUDENT_FINISH_LIST_INFO_FROM_SERVICE = "send_student_finish_list_info_from_service";
    String SEND_STUDENT_UN_FINISH_LIST_INFO_FROM_SERVICE = "send_student_un_finish_list_info_from_service";
    String CHOICE_STUDENT_CLASS_NAME = "choice_student_class_name";
    /**
     * Both the name and the value spell "chocie", so searching for "choice" will not find this
     * action.
     */
    String CHOCIE_STUDENT_GET_STUDENT_UN_FINISH_INFO = "chocie_student_get_student_un_finish_info";
    /**
     * These follow the same get/send and finish/un_finish pattern as the completion actions
     * further down, and each is its own action string.
     */
    String CHOICE_STUDENT_GET_STUDENT_FINISH_BASIC_INFO = "choice_student_get_student_finish_basic_info";
    String CHOICE_STUDENT_SEND_STUDENT_FINISH_BASIC_INFO = "choice_student_send_student_finish_basic_info";
    String CHOICE_STUDENT_SEND_STUDENT_UN_FINISH_INFO = "choice_student_send_student_un_finish_info";
    String CHOICE_ACTION_TEACHER_SEND_HOMEWORK = "choice_action_teacher_send_homework";
    String GO_HOME_PAGE_FROM_CHOICE_CHART = "go_home_page_from_choice_chart";
    /**
     * 简答题. 批改, 学生提交单张图片作答后, 通知页面及时更新学生答案图片
     */
    String SIMPLE_STUDENT_SUBMIT_ANSWER_SUCCESS = "simple_student_submit_answer_success";

    /**
     * 给黑板发送一次性连接事件的广播
     */
    String ACTION_NEXT_SCHEME = "action_next_scheme";

    String ACTION_TEA_SINGLE_CORRECT_UP_STROKES = "action_tea_single_correct_up_strokes";

    /*拍完照后，简单作答图片裁剪结束后教室重新打开上课*/
    String ACTION_TEA_SINGLE_SEND_ENABLE = "action_tea_single_send_enable";
    String SIMPLE_TEACHER_SET_ANSWER_CROP_IMAGE_PATH = "simple_teacher_set_answer_crop_image_path";

/* 获取客户端AI问答答案图或者提问图片回调 */
    String TEA_GET_AI_ASK_IMAGE_URL = "TEA_GET_AI_ASK_IMAGE_URL";


    //开课top广播
    String TASK_CREATE_DONE_MESSAGE = "task_create_done_message";
    /**
     * These four completion actions differ only in get or send and in finish or un_finish. Picking
     * the wrong one still compiles but no longer matches the intended filter.
     */
    String COMPLETION_STUDENT_GET_STUDENT_FINISH_INFO = "completion_student_get_student_finish_info";
    String COMPLETION_STUDENT_GET_STUDENT_UN_FINISH_INFO = "completion_student_get_student_un_finish_info";
    String COMPLETION_STUDENT_SEND_STUDENT_FINISH_INFO = "completion_student_send_student_finish_info";

    String COMPLETION_STUDENT_SEND_STUDENT_UN_FINISH_INFO = "completion_student_send_student_un_finish_info";


    //定时开课是下课广播
    String ACTION_SIGN_OUT_SUCCESS_TIMING_CLASS = "action_sign_out_success_timing_class";
    //投屏开课top广播
    String TASK_CREATE_SIGN_ACTION = "task_create_sign_action";
    String CHOICE_TEA_DETAIL_ANSWER_ACTIVITY = "choice_tea_detail_answer_activity";

    //意外从后台返回到应用切换到作为Top开课的广播记录
    String ACTION_RESTORE_MICRO_CLASS_SUCCESS = "action_restore_micro_class_success_change";

    String TASK_AUTO_SHOW_DETAIL = "task_auto_show_detail";

    String LINK_TASK_SUBJECT = "link_task_subject";

    /**
     * 批量布置作业时，将结果返回给上一个页面
     */
    String BATCH_SEND_TASK_MESSAGE = "BATCH_SEND_TASK_MESSAGE";

}
