/*
 * Gathers the names used to tag socket messages in the business module, as String actions and int
 * codes, adding to the base set in IBaseSocketCode. It holds no methods and no state. Each field
 * is a compile-time constant, so Java copies its value into every class that reads it, and
 * changing a value means recompiling those classes. Many actions have an int of like name, but the
 * interface itself never links a string to a number. Several ints reuse one value and two strings
 * share one text, so anything telling messages apart by value alone cannot separate those pairs.
 */
package com.xh.business_module.socketmsg;

import com.xh.ws.interfaces.IBaseSocketCode;

/**
 * Every field is public, static and final because it sits in an interface, whatever modifiers its
 * declaration spells out, so the bare String fields and the public static String fields below
 * behave alike. A class that implements this interface inherits these names together with those of
 * IBaseSocketCode.
 */
public interface ISocketCode extends IBaseSocketCode{
    /**
     * Its int of like name is CODE_HASNEW_NOTES, 20003, declared near the end; only the shared
     * name ties the two together.
     */
    String ACTION_HASNEW_NOTES = "action_hasnew_notes"; //笔记

    /**
     * Pairs by name with CODE_LINK_CLASS_BEGIN, 146354.
     */
    String ACTION_LINK_CLASS_BEGIN = "action_link_class_begin";//离校开课

    String ACTION_SOCKET_STU_GET_SYNC_TASK_ACTION ="action_socket_stu_get_sync_task_action";

    /**
     * The text starts with code_ rather than action_, so a text can't be rebuilt from its constant
     * name; its int of like name is CODE_SEND_MSG_TO_STU_EXIT_CURRENT_CLASS, 301.
     */
    String ACTION_SOCKET_CODE_SEND_MSG_TO_STU_EXIT_CURRENT_CLASS = "code_send_msg_to_stu_exit_current_class";

    /**
     * Its int of like name, CODE_PPT_LOCK_TOALL_STUDENT, is 10, while the unlock action below
     * pairs with CODE_TEACHER_UNLOCKPPT, 13.
     */
    String ACTION_PPT_LOCK_TOALL_STUDENT = "action_ppt_lock_toall_student";//锁定老师ppt
    String ACTION_SOCKET_DOWNLOAD_PPT_RESOURCE = "action_socket_download_ppt_resource"; //开始同步班级内不听的ppt资源需要下载
    /**
     * Pairs by name with CODE_REFRESH_TASK_LIST, 11001.
     */
    String ACTION_REFRESH_TASK_LIST ="action_refresh_task_list"; //刷新布置作业列表
    /**
     * Pairs by name with CODE_TEACHER_KEEPSYNC, 12.
     */
    String ACTION_TEACHER_KEEPSYNC = "action_teacher_keepsync"; //学生keppsync
    /**
     * The text has no action_ prefix; the ints TEA_TEACHER_SCORE, 110003, and STU_TEACHER_SCORE,
     * 110004, share its topic word, but nothing here ties them to it.
     */
    String ACTION_TEACHER_SCORE = "teacher_score";
    /**
     * Pairs by name with TEA_CLASS_CHANGE, 120001, which drops the CODE_ prefix.
     */
    String ACTION_TEA_CLASS_CHANGE = "action_tea_class_change"; //班级发生了变化
    /**
     * Pairs by name with CODE_SEND_SINGLE_MSGTO_PERSONAL, 9.
     */
    String ACTION_SEND_SINGLE_MSGTO_PERSONAL = "action_send_single_msgto_personal";
    /**
     * The text is upper case and String.equals is case-sensitive, so a lower-case spelling would
     * not match; its int of like name is CODE_SWITCH_PPT_TYPE, 1102.
     */
    String ACTION_SWITCH_PPT_TYPE = "ACTION_SWITCH_PPT_TYPE";
    String ACTION_TEACHER_UNLOCKPPT ="action_teacher_unlockppt"; //老师解锁ppt
    /**
     * The text is finish_teapreviewrecordactivity, worded unlike the constant name, so when
     * tracing it search by value as well as by name.
     */
    String ACTION_FINISH_PRE_PLAYER_ACTIVITY = "finish_teapreviewrecordactivity"; //关闭老师预览界面

    /**
     * This action and the five after it pair by name with CODE_ values 101, 107, 108, 103, 111 and
     * 114, and the submit-done action with 115, so the numbers do not follow declaration order.
     */
    String ACTION_SOCKET_CHOICE_SET_CORRECT_ANSWER = "action_socket_choice_set_correct_answer";//设置正确答案
    String ACTION_SOCKET_CHOICE_CHART_TOPIC_INFO = "action_socket_choice_chart_topic_info";//推送统计图数据
    /**
     * Carries the same note as the line above but a different text; its int is 108, against 107
     * for the topic-info action.
     */
    String ACTION_SOCKET_CHOICE_CHART_TOPIC_INDEX_OR_SELECTION_INDEX = "action_socket_choice_chart_topic_index_or_selection_index";//推送统计图数据
    String ACTION_SOCKET_COMPLETION_SET_CORRECT_ANSWER = "action_socket_completion_set_correct_answer";//设置正确答案
    String ACTION_SOCKET_COMPLETION_RECYCLE_VIEW_SCROLL_TO_POSITION = "action_socket_completion_recycle_view_scroll_to_position";//同步列表滚到某个位置
    String ACTION_SOCKET_COMPLETION_CHECK_CORRECT_ANSWER = "action_socket_completion_check_correct_answer"; //检测填空题是否正确
    String ACTION_SOCKET_STUDENT_SUBMIT_CHOICE_OR_COMPLETION_TOPIC_DONE = "action_socket_student_submit_choice_or_completion_topic_done";//学生提交完成
    /**
     * The name is spelled as shown while the text ends in student_answer, so references must use
     * the name exactly as written; the int of related name is
     * CODE_TOPIC_SIMPLE_CHANGE_STUDENT_ANSWER, 112.
     */
    String ACTION_SOCKET_TOPIC_SIMPLE_CHANGE_STUDENT_NSWER = "action_socket_topic_simple_change_student_answer";


    /**
     * Pairs by name with CODE_STUDENT_IN_SYN_GET_DATA_FROM_TEA, 116.
     */
    String ACTION_SOCKET_STUDENT_IN_SYN_GET_DATA_FROM_TEA = "action_socket_student_in_syn_get_data_from_tea";//学生进入同步课堂请求当前老师同步的内容
    /**
     * Upper-case text, matched case-sensitively; pairs with CODE_SYN_COMPLETION_CHECK_DATA, 118.
     */
    String ACTION_SOCKET_SYN_COMPLETION_CHECK_DATA ="ACTION_SOCKET_SYN_COMPLETION_CHECK_DATA";//老师同步填空题检测数据
    /**
     * Pairs by name with CODE_STUDENT_SYN_FEEDBACK_TO_TEACHER, 109.
     */
    String ACTION_SOCKET_STUDENT_SYN_FEEDBACK_TO_TEACHER ="action_socket_student_syn_feedback_to_teacher";//学生同步课堂统计结果反馈给老师
    /**
     * Pairs by name with CODE_SYN_TEACHER_TRANSFER_HAND_WRITING_STROKE, 113.
     */
    String ACTION_SOCKET_SYN_TEACHER_TRANSFER_HAND_WRITING_STROKE = "action_socket_syn_teacher_transfer_hand_writing_stroke";//老师下发同步笔记




    /**
     * Its int of related name is CODE_SYNC_PPT, 4.
     */
    String ACTION_SOCKET_PPT_SYNC = "action_socket_ppt_sync";
    /**
     * Its int of related name is CODE_SYNC_PDF, 204, which is also the value of
     * CODE_TEA_NEWEST_VOTE_RESULT, so a PDF sync and a newest vote result carry the same number.
     */
    String ACTION_SOCKET_PDF_SYNC = "action_socket_pdf_sync";
    /**
     * Pairs by name with CODE_NOTIFI_TEACHER_PDF_HAS_ENTRY, 216.
     */
    String ACTION_SOCKET_NOTIFI_TEACHER_PDF_HAS_ENTRY = "action_socket_notifi_teacher_pdf_has_entry"; //老师端学生进入同步界面
    /**
     * Pairs with CODE_NOTIFY_TEACHER_SYNC_HAS_ENTRY, 100000; this name uses NOTIFY where its PDF
     * and PPT neighbours use NOTIFI.
     */
    String ACTION_SOCKET_NOTIFY_TEACHER_SYNC_HAS_ENTRY = "action_socket_notify_teacher_sync_has_entry";//通知老师端学生进入同步课堂界面
    /**
     * Pairs by name with CODE_NOTIFI_TEACHER_PPT_HAS_ENTRY, 5.
     */
    String ACTION_SOCKET_NOTIFI_TEACHER_PPT_HAS_ENTRY = "action_socket_notifi_teacher_ppt_has_entry"; //老师端学生进入同步ppt界面


    /**
     * Pairs with CODE_SEND_SIMPLE_TO_TEACHER_CHANGE_STUDENT_ANSWER, 293.
     */
    String ACTION_SOCKET_SIMPLE_TO_TEACHER_CHANGE_STUDENT_ANSWER = "action_socket_simple_to_teacher_change_student_answer"; //发送给老师端选项数据
    /**
     * The text begins with code_; its int CODE_SEND_SYN_PLAY_SHOW_EXPLAIN is 600, the same number
     * as CODE_STU_LAYOUT_READY.
     */
    String ACTION_CODE_SEND_SYN_PLAY_SHOW_EXPLAIN = "code_send_syn_play_show_explain";




    /**
     * Pairs with CODE_STU_SUBMIT_ANSWER, 220.
     */
    String ACTION_SOCKET_STU_SUBMIT_ANSWER = "action_socket_stu_submit_answer"; //同步--学生提交作业
    /**
     * Pairs with CODE_UPDATE_REMARKER, 2.
     */
    String ACTION_SOCKET_UPDATE_REMARKER = "action_socket_update_remarker";         //同步--学生纠错---

    /**
     * The three stroke actions here pair with CODE_TEA_SEND_GEOMETRY_STOKES 281,
     * CODE_TEA_SEND_GEOMETRY_STOKES_GS 282 and CODE_TEA_SEND_AREA_STOKES 283.
     */
    String ACTION_SOCKET_TEA_SEND_GEOMETRY_STOKES = "action_socket_tea_send_geometry_stokes";
    String ACTION_SOCKET_TEA_SEND_GEOMETRY_STOKES_GS = "action_socket_tea_send_geometry_stokes_gs";
    String ACTION_SOCKET_TEA_SEND_AREA_STOKES = "action_socket_tea_send_area_stokes";
    /**
     * Pairs with CODE_TEA_SEND_SCROLL_VIEW_POSITION, 287.
     */
    String ACTION_SOCKET_TEA_SEND_SCROLL_VIEW_POSITION = "action_socket_tea_send_scroll_view_position";
    /**
     * The name says image but the text says material_page_scale_info; the int of like name is
     * CODE_TEA_SEND_IMAGE_PAGE_SCALE_INFO, 290.
     */
    String ACTION_SOCKET_TEA_SEND_IMAGE_PAGE_SCALE_INFO = "action_socket_tea_send_material_page_scale_info";

    /**
     * Pairs with CODE_TEA_SEND_ONE_PAGE_ALL_INFO, 289; the one-student-score and tool-config
     * actions below pair with 291 and 292.
     */
    String ACTION_SOCKET_TEA_SEND_ONE_PAGE_ALL_INFO = "action_socket_tea_send_one_page_all_info";
    public final static String ACTION_SOCKET_TEA_SEND_ONE_STUDENT_SCORE = "action_socket_tea_send_one_student_score";
    public final static String ACTION_SOCKET_TEA_SEND_HANDWRITING_TOOL_MORE_CONFIG_CHANGE = "action_socket_tea_send_handwriting_tool_more_config_change";
    /**
     * The text drops the action_ prefix; pairs with
     * CODE_TEA_SEND_CAN_NOT_FOUND_STUDENT_ANSWER_MSG, 294.
     */
    public final static String ACTION_SOCKET_TEA_SEND_CAN_NOT_FOUND_STUDENT_ANSWER_MSG = "tea_send_can_not_found_student_answer_msg"; //老师端向学生发送找不到答案的消息
    /**
     * This request and the upload-success message below pair with 1032000 and 1032001, the only
     * two codes in the 1032000 block.
     */
    public final static String ACTION_TEA_ASK_STUDENT_UPLOAD_CURR_ANSWER_MSG = "action_tea_ask_student_upload_curr_answer_msg"; //老师端向学生发送要求上传数据成功的消息
    public final static String ACTION_STU_SEND_UPLOAD_SUCCESS_MSG = "action_stu_send_upload_success_msg";



    /**
     * Pairs with CODE_SIMPLE_RED_GREEN_LIGHT_TIME, 631; ACTION_STU_RED_GREEN_LIGHT_TIME further
     * down has a different text and its own code, 629.
     */
    String ACTION_SIMPLE_RED_GREEN_LIGHT_TIME = "action_simple_red_green_light_time";


    /**
     * 签到
     */
    public final static String ACTION_TEA_IS_BUSINESS = "action_tea_is_sign";
    /**
     * The text has no action_ prefix, and its int of like name drops the CODE_ prefix:
     * TEA_SIGN_ONLINE_OR_LATE_STATUS, 80002.
     */
    public final static String ACTION_TEA_SIGN_ONLINE_OR_LATE_STATUS = "tea_sign_online_or_late_status";//老师,已到，迟到，未到个数统计更新
    /**
     * The text holds a space between to and tea, so it must be copied exactly rather than retyped;
     * pairs with CODE_CLASS_TO_TEA, 3030.
     */
    public final static String ACTION_CLASS_TO_TEA = "action_class_to tea";//班级选择后续操作

    /**
     * Declared without final, yet still a constant because interface fields are implicitly final;
     * the same holds for every public static String below.
     */
    public static String ACTION_SIGN_CALENDAR = "action_sign_calendar";//签到日历

    /**
     * Pairs with CODE_REFRESH_ASSISTANT_CLASS, 1031005, inside the 1031000 block used by the
     * linkage codes.
     */
    public static String ACTION_REFRESH_ASSISTANT_CLASS = "action_refresh_assistant_class"; //管理班级列表刷新
    /**
     * Create, update and remove here, with CANCLE_DOT_SUC near the end, make up the four DOT
     * texts; none has a CODE_ int.
     */
    public static String CREATE_DOT_SUC = "create_dot_suc"; //创建点名册
    public static String UPDATE_DOT_SUC = "update_dot_suc"; //修改点名册
    public static String REMOVE_DOT_SUC = "remove_dot_suc";//删除点名册

    /**
     * Its int of related name is TEA_STU_OUT, 10006.
     */
    public static String ACTION_STU_OUT = "action_stu_out";

    /**
     * GET_DOT_LIST_FAILED below is the failure counterpart; neither text carries the action_
     * prefix.
     */
    public static String GET_DOT_LIST = "get_dot_list";  //获取点名册列表,老师布置作业选择班级用

    public static String GET_DOT_LIST_FAILED = "get_dot_list_failed";

    public static String ACTION_ENTER_EXIT_TIP ="action_enter_exit_tip"; //班主任设置 开场退场语

    public static String ACTION_CHANGE_ENTER_TIP = "action_change_enter_tip"; //班主任设置开场语
    public static String ACTION_CHANGE_EMOJI_PERMISSION = "action_change_emoji_permission"; //班主任评价
    /**
     * The three permission texts here are upper case and pair with CODE_CHANGE_VOICE_PERMISSION
     * 119, CODE_CHANGE_HANGUP_PERMISSION 200 and CODE_CHANGE_LEAVE_PERMISSION 700.
     */
    public static String ACTION_CHANGE_VOICE_PERMISSION = "ACTION_CHANGE_VOICE_PERMISSION";
    public static String ACTION_CHANGE_HANGUP_PERMISSION = "ACTION_CHANGE_HANGUP_PERMISSION";
    public static String ACTION_CHANGE_LEAVE_PERMISSION = "ACTION_CHANGE_LEAVE_PERMISSION";

    public static String ACTION_SIGN_OUT_TASK ="action_sign_out_task";  //签到刷新前的提醒

    /**
     * Pairs with CODE_NEWEST_RECEIVE_STUDENT_NUM, 130001.
     */
    public static String ACTION_NEWEST_RECEIVE_STUDENT_NUM ="action_newest_receive_student_num"; //最新接受签到接收人数

    /**
     * The text reads action_stu_sign_out_success, while the constant named
     * ACTION_STU_SIGN_OUT_SUCCESS two lines down holds action_refresh_class_and_task, so names and
     * texts cross here; match on the value, not on the name.
     */
    public static String ACTION_RECEIVE_SIGN_OUT_SUCCESS = "action_stu_sign_out_success"; //签退完成

    public static String ACTION_STU_SIGN_OUT_SUCCESS = "action_refresh_class_and_task"; //刷新班级

    /**
     * Holds exactly the text of ACTION_SIGN_BEFORE_HAND_CHANGE under the homework heading, so
     * equals matches either name and a receiver cannot tell which one a sender used; the int of
     * related name, SYN_SIGN_BEFORE_HAND_CHANGE, is 2305.
     */
    public static String ACTION_STU_SIGN_OUT_TIP = "action_sign_before_hand_change";//签退

    public static String CLASS_TEMP_OVER = "class_temp_over"; //点名未结束前退出班课

    public static String ACTION_CROP_VIEW_PERMISSION = "action_crop_view_permission";


    /**
     * 作业（练习）
     */
    public static String ACTION_SIGN_BEFORE_HAND_CHANGE = "action_sign_before_hand_change"; //签退

    /**
     * Pairs with CODE_CREATE_NEW_TASK, which is 0, the value any int field holds before it is
     * assigned, so an unset code and this one compare equal.
     */
    public static String ACTION_SOCKET_CREATE_NEW_TASK = "action_socket_create_new_task";

    /**
     * Pairs with CODE_TASK_REVOKE, 1; the batch revoke below pairs with CODE_TASK_BATCH_REVOKE,
     * 1104.
     */
    public static String ACTION_SOCKET_TASK_REVOKE = "action_socket_task_revoke";//同步老师撤销作业

    public static String ACTION_SOCKET_TASK_BATCH_REVOKE = "action_socket_task_batch_revoke";//批量撤回作业

    /**
     * None of these texts has a CODE_ int of matching name; the related WENDA ints are
     * CODE_CREATE_WENDA_RECORD 2015, CODE_WENDA_STATUS 2012 and CODE_NEW_WEN_DA_MSG 711.
     */
    public static final String ACTION_WENDA_RECORD = "action_wenda_record";
    public static final String ACTION_NEW_WENDA_REFRESH_STU = "action_new_wenda_refresh_stu";
    public static final String ACTION_NEW_WENDA_SINGLE_INFO = "action_new_wenda_single_info";
    public static final String ACTION_NEW_CLASSRECORD_SINGLE_INFO = "action_new_classrecord_single_info";
    /**
     * Pairs with CODE_STUDY_MODIFY, 1041003; the comment-switch action below pairs with
     * CODE_STUDY_COMMENT_SWITCH_STU, 1011019.
     */
    public static final String ACTION_STUDY_MODIFY = "action_study_modify";
    public static final String ACTION_STUDY_COMMENT_SWITCH_STU = "action_study_comment_switch_stu";

    /**
     * 课堂调查
     */
    public final static String ACTION_SOCKET_STU_VOTE = "action_socket_stu_vote";
    /**
     * Pairs with CODE_TEACHER_STOP_SYN, 106.
     */
    public final static String ACTION_SOCKET_TEACHER_STOP_SYN = "action_socket_teacher_stop_syn";//停止同步



    /**
     * 老师操作界面打开截屏之类的
     */
    public final static String EXIT_CLASS_ROOM ="exit_class_room";
    /**
     * Pairs with CODE_SEND_PHRASE, 3.
     */
    public final static String ACTION_SOCKET_SEND_PHRASE = "action_socket_send_phrase";//加减号动画

    /**
     * Hand-up and its revoke relate by name to CODE_SYN_STU_HANDS_UP 619 and
     * CODE_SYN_STU_REVOKE_HANDS_UP 620; 620 is also CODE_SYNC_PLAYER_OPEN_PDF.
     */
    public final static String ACTION_CODE_SYN_STU_HANDS_UP = "action_code_syn_stu_hands_up";//同步课堂学生举手
    public final static String ACTION_CODE_SYN_REVOKE_STU_HANDS_UP = "action_code_syn_revoke_stu_hands_up";//同步课堂学生撤销举手


    /**
     * Its int is CODE_SYN_ATTACH_MATERIAL_STATE, 117, not CODE_ATTACH_MATERIAL, which is 104.
     */
    public final static String ACTION_SOCKET_SYN_ATTACH_MATERIAL_OPEN_OR_CLOSE = "action_socket_syn_attach_material_open_or_close";//老师开关同步图片控件
    /**
     * The teacher actions from here to the like toggle relate to CODE_TEA_CORRECT_ANSWER 225,
     * CODE_TEA_END_VOTE 205, CODE_TEA_LOOK_OTHER_PERMISSION 230, CODE_TEA_NOTES_PERMISSION 232,
     * CODE_TEA_CAMERA_CHANGE_PERMISSION 231 and CODE_TEA_CONFIRM_OR_CANCEL_LIKE 227.
     */
    public final static String ACTION_SOCKET_TEA_CORRECT_ANSWER = "action_socket_tea_correct_answer"; //老师批改答案
    public final static String ACTION_SOCKET_TEA_END_VOTE = "action_socket_tea_end_vote"; //老师结束投票
    public final static String ACTION_SOCKET_TEA_LOOK_OTHER_PERMISSION = "action_socket_tea_look_other_permission"; //老师开关查看他人权限
    public final static String ACTION_SOCKET_TEA_SWITCH_NOTE_PERMISSION = "action_socket_tea_switch_note_permission"; //老师开关学生笔记权限
    public final static String ACTION_SOCKET_TEA_CAMERA_CHANGE_PERMISSION = "action_socket_tea_camera_change_permission"; //老师开关摄像头权限
    public final static String ACTION_SOCKET_TEA_CONFIRM_OR_CANCEL_LIKE = "action_socket_tea_confirm_or_cancel_like";
    /**
     * Pairs with CODE_STU_NOTIFY_TEA_IN_CORRECT, 1011017, the same number as
     * CODE_TEA_STUDYING_COMMENT_START.
     */
    public static final String ACTION_STU_NOTIFY_TEA_IN_CORRECT = "action_stu_notify_tea_in_correct";
    /**
     * These three texts differ only by a trailing digit, and only one int,
     * CODE_TEA_INVITE_STU_CORRECT_CLOUD_HOMEWORK 1011016, shares their name.
     */
    public final static String ACTION_TEA_INVITE_STU_CORRECT_CLOUD_HOMEWORK = "action_tea_invite_stu_correct_cloud_homework";
    public final static String ACTION_TEA_INVITE_STU_CORRECT_CLOUD_HOMEWORK2 = "action_tea_invite_stu_correct_cloud_homework2";
    public final static String ACTION_TEA_INVITE_STU_CORRECT_CLOUD_HOMEWORK3 = "action_tea_invite_stu_correct_cloud_homework3";

    /*****云豆****/
    public static final String ACTION_TEA_CLOUD_BEAN_RATE = "action_tea_cloud_bean_rate"; //学生批改
    /**
     * These CLOUD_BEAN actions pair with the 1011000 block: start comment 1011002, stop comment
     * 1011003, pause 1011004, resume 1011005 and collect all 1011006; create review has no int of
     * like name.
     */
    public static final String ACTION_TEA_CLOUD_BEAN_START_COMMENT = "action_tea_cloud_bean_start_comment"; //老师小组点评
    public static final String ACTION_TEA_CLOUD_BEAN_STOP_COMMENT = "action_tea_cloud_bean_stop_comment"; //老师结束小组点评选人
    public static final String ACTION_TEA_CLOUD_BEAN_PAUSE= "action_tea_cloud_bean_pause"; //老师暂停答案上屏
    public static final String ACTION_TEA_CLOUD_BEAN_RESUME = "action_tea_cloud_bean_resume"; //老师继续答案上屏
    public static final String ACTION_TEA_CLOUD_BEAN_COLLECT_ALL = "action_tea_cloud_bean_collect_all"; //老师全部答案上屏
    /**
     * The constant is named STU but its text begins action_tea; pairs with
     * CODE_STU_CLOUD_BEAN_HAND_IN, 1011010, while the revise variant
     * ACTION_STU_CLOUD_HAND_IN_REVISE pairs with 1011011.
     */
    public static final String ACTION_STU_CLOUD_BEAN_HAND_IN = "action_tea_cloud_bean_hand_in"; //学生自己提交上报给老师
    public static final String ACTION_TEA_CLOUD_BEAN_CREATE_REVIEW = "action_tea_cloud_bean_create_review"; //老师生成AI报告
    /**
     * The student and teacher light-status texts pair with CODE_STU_RED_GREEN_LIGHT_STATUS 627 and
     * CODE_TEA_RED_GREEN_LIGHT_STATUS 628.
     */
    public static final String ACTION_STU_RED_GREEN_LIGHT_STATUS = "action_stu_red_green_light_status"; //红绿灯
    public static final String ACTION_TEA_RED_GREEN_LIGHT_STATUS = "action_tea_red_green_light_status"; //老师端设置红绿灯状态
    /**
     * Upper-case text, so a sender must reproduce the case exactly for equals to match.
     */
    public static final String ACTION_TEA_RED_GREEN_LIGHT = "ACTION_TEA_RED_GREEN_LIGHT";//老师端设置红绿灯界面关闭

    /**
     * Pairs with CODE_BIG_SCREEN_STATUS, 1007.
     */
    public  static final String ACTION_BIG_SCREEN_STATUS = "action_big_screen_status";//告诉自助学习投屏类型
    /**
     * Upper-case text; the int of related name is SYN_PERMISSION_CHANGE, 2302, without the CODE_
     * prefix.
     */
    public static final String ACTION_SYN_PERMISSION_CHANGE = "ACTION_SYN_PERMISSION_CHANGE";
    /**
     * ACTION_SYN_RESTART_STU_PDF_ACTIVITY further down is the PDF counterpart of this PPT restart.
     */
    public static final  String ACTION_SYN_RESTART_STU_PPT_ACTIVITY = "action_syn_restart_stu_ppt_activity";

    /**
     * 直播相关
     */
    public static final String SYN_TEA_START_RIGHT_TOOLS = "syn_tea_start_right_tools";//同步老师给app端发送的操作右侧工具命令
    public static final String SEND_CHAT_MSG_INFO_FROM_SERVICE = "send_chat_msg_info_from_service";
    public static final String SEND_STUDENTSIGNINFO_MSG_INFO_FROM_SERVICE= "send_studentSignInfo_msg_info_from_service";
    /**
     * Pairs with CODE_ATTACH_MATERIAL_UPDATE, 100.
     */
    public static final String ACTION_ATTACH_MATERIAL_UPDATE = "action_attach_material_update";

    public static final String STU_OPEN_LIVE = "stu_open_live";//学生打开直播页面
    /**
     * Pairs with CODE_TEACHER_START_SYN_ACTIVITY, 102.
     */
    public static final String ACTION_CODE_TEACHER_START_SYN_ACTIVITY = "action_code_teacher_start_syn_activity";

    public static final String ACTION_CODE_STU_RESTART_SYN_ACTIVITY = "action_code_stu_restart_syn_activity";
    /**
     * Pairs with CODE_TEA_PAUSE_OR_RESUME_PLAYER, 617.
     */
    public static final String ACTION_CODE_TEA_PAUSE_OR_RESUME_PLAYER = "action_code_tea_pause_or_resume_player";//pdf语音播放器中老师对播放暂停等操作的命令回传

    /**
     * Pairs with CODE_STU_SUBMIT_QUICK_WRITE_ANSWER, 610; the online-info action below pairs with
     * CODE_SEND_ONLINE_PERSON_INFO, 601.
     */
    public static final String ACTION_CODE_STU_SUBMIT_QUICK_WRITE_ANSWER = "action_code_stu_submit_quick_write_answer";
    public static final  String ACTION_CODE_SEND_ONLINE_PERSON_INFO = "action_code_send_online_person_info";//同步课堂，回复的实时在线状况回调信息



    /**
     * Pairs with CODE_STU_RED_GREEN_LIGHT_TIME, 629.
     */
    public static final String ACTION_STU_RED_GREEN_LIGHT_TIME = "action_stu_red_green_light_time";//发送老师设置红绿灯的时间命令给fragment
    /**
     * Pairs with CODE_TEA_SEND_READING_INFO_TO_STU, 613.
     */
    public static final String ACTION_CODE_TEA_SEND_READING_INFO_TO_STU = "action_code_tea_send_reading_info_to_stu";//老师发送自助学习章节信息给学生
    /**
     * The text adds course_, which the name leaves out; the student counterpart below uses
     * action_stu_report_preview_time.
     */
    public static final String ACTION_TEA_REPORT_PREVIEW_TIME = "action_tea_report_preview_course_time";//报告预览按钮操作信息老师回传
    /**
     * Pairs with CODE_TEA_DOC_HOMEWORK_INFO, 1008.
     */
    public static final String ACTION_CODE_TEA_DOC_HOMEWORK_INFO = "action_code_tea_doc_homework_info";//老师端发布互动作业推送课件信息消息
    public static final String ACTION_STU_REPORT_PREVIEW_TIME = "action_stu_report_preview_time";
    /**
     * Pairs with CODE_CLASS_STATE_CHANGE_YKT, 2021.
     */
    public static final String  ACTION_CLASS_STATE_CHANGE_YKT ="action_class_state_change_ykt";

    /**
     * Pairs with CODE_STU_LAYOUT_READY, 600, a number also held by
     * CODE_SEND_SYN_PLAY_SHOW_EXPLAIN.
     */
    public static final String  ACTION_STU_LAYOUT_READY ="action_stu_layout_ready"; //学生准备报告内清单等页面

    /**
     * Integer codes start here; the audio answer pair is 1000 to create and 1006 to close.
     */
    public final static int CODE_AUDIO_ANSWER_CREATE_ANSWER = 1000;
    public static final int CODE_AUDIO_ANSWER_CLOSE_ANSWER = 1006;
    /**
     * With CODE_CREATE_NEW_TASK, 0, this is one of the two smallest codes in the file.
     */
    public static final int CODE_TASK_REVOKE = 1;


    /**
     * Pairs by name with ACTION_GET_ALL_DATA.
     */
    public static final int CODE_GET_ALL_DATA_ACTION = 100101;
    public static final int CODE_SEND_PHRASE = 3;
    public static final int CODE_NOTIFI_TEACHER_PPT_HAS_ENTRY = 5;
    public static final int CODE_PPT_LOCK_TOALL_STUDENT = 10;
    public static final int CODE_SYNC_PPT = 4;
    public static final int CODE_REFRESH_TASK_LIST = 11001; //刷新布置作业列表
    /**
     * No action text shares this name, and CODE_TEACHER_PERSONCHANGE, 10003, is a separate number.
     */
    public static final int CODE_SOCKET_PERSON_CHANGE = 7;
    public static final int CODE_CREATE_NEW_TASK = 0;
    public static final int CODE_TASK_BATCH_REVOKE = 1104;//批量撤回作业


    public static final int CODE_SEND_ONLINE_PERSON_INFO = 601;//老师确认在线信息
    public static final int CODE_BIG_SCREEN_STATUS = 1007;//自助学习投屏类型传送
    /**
     * Pairs with ACTION_TEA_IS_BUSINESS, whose text is action_tea_is_sign rather than a form of
     * its name.
     */
    public final static int CODE_TEA_IS_BUSINESS = 3031;
    public final static int TEA_SIGN_ONLINE_OR_LATE_STATUS = 80002;

    public final static int CODE_CLASS_STATE_CHANGE_YKT = 2021;
    /**
     * Pairs with ACTION_SOCKET_CANCEL_ATTACH_MATERIAL; the opening counterpart is
     * CODE_ATTACH_MATERIAL, 104.
     */
    public final static int CODE_CANCEL_ATTACH_MATERIAL = 105;
    public static final int CODE_NOTIFI_TEACHER_PDF_HAS_ENTRY = 216;
    public final static int CODE_CHOICE_SET_CORRECT_ANSWER = 101;
    public final static int CODE_SEND_CHOICE_CHART_TOPIC_INDEX_OR_SELECTION_INDEX = 108;
    public final static int CODE_SEND_CHOICE_CHART_TOPIC_INFO = 107;
    public final static int CODE_COMPLETION_SET_CORRECT_ANSWER = 103;
    public final static int CODE_COMPLETION_RECYCLE_VIEW_SCROLL_TO_POSITION = 111;
    public final static int CODE_COMPLETION_CHECK_CORRECT_ANSWER = 114;
    public final static int CODE_STUDENT_SUBMIT_CHOICE_OR_COMPLETION_TOPIC_DONE = 115;
    /**
     * This and CODE_TEACHER_ANSWER_SUCCESS, 2014, sit in number beside CODE_WENDA_STATUS 2012 and
     * CODE_CREATE_WENDA_RECORD 2015.
     */
    public final static int CODE_STUDENT_QUESTION_AGAIN_SUCCESS = 2013; //学生提问成功
    /**
     * 625 is also CODE_TEACHER_CHANGED_COURSE_START_SYN_ACTIVITY, so the two can't both be case
     * labels in one switch, because Java rejects a repeated constant label at compile time.
     */
    public final static int CODE_SYNC_RECORD_SOUND = 625;
    /**
     * Written without public, but interface fields are public regardless, so it is as visible as
     * its neighbours.
     */
    final static int CODE_TEACHER_ANSWER_SUCCESS = 2014;
    public final static int CODE_STUDENT_IN_SYN_GET_DATA_FROM_TEA = 116;
    public final static int CODE_SYN_COMPLETION_CHECK_DATA = 118;
    public final static int CODE_STUDENT_SYN_FEEDBACK_TO_TEACHER = 109;
    public final static int CODE_TEACHER_FORCE_HAND_IN = 110;
    public final static int CODE_TEACHER_STOP_SYN = 106;
    public final static int CODE_SYN_ATTACH_MATERIAL_STATE = 117;//老师开关图片控件
    public final static int CODE_SYN_TEACHER_TRANSFER_HAND_WRITING_STROKE = 113;//老师下发同步笔记
    /**
     * Same number as CODE_SYNC_RECORD_SOUND, so a receiver that branches on the int alone takes
     * the same path for both.
     */
    public final static int CODE_TEACHER_CHANGED_COURSE_START_SYN_ACTIVITY = 625;//老师切换观点展示之类的命令后收到的显示活动任务类型的广播
    /**
     * 同步课堂
     */
    public final static int CODE_SYNC_PDF = 204;
    /**
     * Same number, 204, as CODE_SYNC_PDF just above the heading.
     */
    public final static int CODE_TEA_NEWEST_VOTE_RESULT = 204;
    public final static int CODE_TEA_UPDATE_VOTE_RESULT = 203;
    public final static int CODE_TEA_END_VOTE = 205;
    /**
     * Pairs with ACTION_SOCKET_TEA_OPEN_OR_CLOSE_AUDIO; the vote result codes beside it, 203
     * update and 204 newest, pair with ACTION_SOCKET_TEA_UPDATE_VOTE_RESULT and
     * ACTION_SOCKET_TEA_NEWEST_VOTE_RESULT.
     */
    public final static int CODE_TEA_OPEN_OR_CLOSE_AUDIO = 206;
    public static final int CODE_UPLOAD_LOG  = 8888;

    /**
     * Pause and start pair with ACTION_CODE_SET_PLAY_MUSIC_PAUSE and
     * ACTION_CODE_SET_PLAY_MUSIC_START.
     */
    public final static int CODE_SET_PLAY_MUSIC_PAUSE = 408;//老师设置音乐暂停
    public final static int CODE_SET_PLAY_MUSIC_START = 409;


    public static final int CODE_NOTIFY_TEACHER_SYNC_HAS_ENTRY = 100000;

    /**
     * Most sign codes sit in the 400s, with 743 for the auto-class finish; several of their texts,
     * such as the one for ACTION_CODE_SYN_START_SIGN, begin code_ rather than action_.
     */
    public static final int CODE_SYN_START_SIGN = 400;//老师开始新建点名任务
    public static final int CODE_TEA_FINISH_SIGN_TASK = 402;//老师结束签到
    public static final int CODE_SIGN_START_FINISH_AUTO_CLASS = 743;//老师结束签到自动上课
    public static final int CODE_STU_VOLUME_QUALITY = 403;//学生音量检测质量
    public static final int CODE_CHANGE_LEAVE_PERMISSION = 700;
    public static final int CODE_SIMPLE_APP_SEND_BLACK_BOARD_MSG = 633;
    /**
     * Pairs with ACTION_CODE_STU_REPORT_SIGN_RESULT_TO_TEA; a second text with the same stem and a
     * _refresh_singed suffix has no int of its own.
     */
    public static final int CODE_STU_REPORT_SIGN_RESULT_TO_TEA = 10004;//签到报到实时回传
    public static final int CODE_TEA_UPDATE_GREETING = 406; //老师更新开场白
    /**
     * Silent-off is 405 and silent is 404, paired with ACTION_CODE_TEA_SILENT_OFF and
     * ACTION_CODE_TEA_SILENT.
     */
    public static final int CODE_TEA_SILENT_OFF = 405;
    public static final int CODE_TEA_SILENT =404;
    /**
     * Pairs with ACTION_CODE_ONLINE_NEW_MSG; this int has no CODE_ prefix.
     */
    public static final int ONLINE_NEW_MSG = 10005;


    /**
     * Pairs with ACTION_ASIDE_MSG; the server aside ints CODE_SERVER_SEND_ASIDE 160001 and
     * CODE_SERVER_SEND_TASK_ASIDE 160003 are separate numbers.
     */
    public static final int CODE_ASIDE_MSG = 626;

    public final static int CODE_SIMPLE_RED_GREEN_LIGHT_TIME = 631;//简直课堂发布单选时间

    /**
     * Open is 620, which is also CODE_SYN_STU_REVOKE_HANDS_UP; close, 621, is held by no other
     * name.
     */
    public static final int CODE_SYNC_PLAYER_OPEN_PDF = 620;//同步播放器
    public static final int CODE_SYNC_PLAYER_CLOSE_PDF = 621;

    /**
     * Pairs with ACTION_CODE_STU_SIGN_ONLINE_MSG_TO_TEA.
     */
    public final static int CODE_STU_SIGN_ONLINE_MSG_TO_TEA = 407;//学生在线位置

    /**
     * Pairs with ACTION_CODE_TEA_SPEED_PLAYER; pause or resume, just below, is 617.
     */
    public static final int CODE_TEA_SPEED_PLAYER = 618;//老师同步报告播放器播放速度改变
    public static final int CODE_TEA_PAUSE_OR_RESUME_PLAYER = 617;

    /**
     * Relates to ACTION_CODE_STU_COGNITION_PDF_SCORE; the int name is spelled COGNITON, so search
     * for both spellings.
     */
    public static final int CODE_STU_COGNITON_PDF = 622;//认知诊断上传学生成功
    public static final int CODE_SYN_STU_HANDS_UP = 619;

    /**
     * Same number as CODE_SYNC_PLAYER_OPEN_PDF.
     */
    public static final int CODE_SYN_STU_REVOKE_HANDS_UP = 620;//同步课堂撤销举手
    /**
     * Pairs with ACTION_CODE_TEA_READING_PAUSE_OR_RESUME_TO_STU.
     */
    public static final int CODE_TEA_READING_PAUSE_OR_RESUME_TO_STU = 615;

    /**
     * Pairs with ACTION_CODE_TEA_SEND_MARK_MSG.
     */
    public static final int CODE_TEA_SEND_MARK_MSG = 624; //老师端更新同步课堂时间戳

    /**
     * 600 is also CODE_STU_LAYOUT_READY two lines down.
     */
    public static final int CODE_SEND_SYN_PLAY_SHOW_EXPLAIN = 600; //同步课堂讲解同步
    /**
     * Pairs with ACTION_SYN_LOCK.
     */
    public static final int CODE_SYN_LOCK = 1100; //同步课堂学情自动锁屏
    public static final int CODE_STU_LAYOUT_READY = 600;
    /**
     * Its single-student variant is CODE_TEA_SEND_SYN_QUICK_WRITE_DETAIL_TO_SINGLE_STU, 611.
     */
    public static final int CODE_TEA_SEND_SYN_QUICK_WRITE_DETAIL_TO_STU = 606; //老师同步快答
    public static final int CODE_ENTER_CLASSROMM_GET_SYS_ACTION = 8;

    /**
     * Pairs with ACTION_TEA_SEND_MSG_TO_SAVE_EXPLAIN_STROKES, whose text begins code_.
     */
    public static final int CODE_TEA_SEND_MSG_TO_SAVE_EXPLAIN_STROKES = 605 ;

    /**
     * 1011018 is also CODE_TEA_STUDYING_COMMENT_STOP, so this score switch and that stop share a
     * number.
     */
    public static final int CODE_TEA_SEND_SCORE_SWITCH_MSG = 1011018 ; //老师端发送成绩开关通知

    /**
     * Big-screen state and progress are 617000 and 617001, pad state and progress 618001 and
     * 618002, so the pad codes start one higher in their block; each pairs with an ACTION_CODE_
     * text of like name.
     */
    public static final int CODE_BIG_SCREEN_PLAY_STATE = 617000; //大屏播放状态改变
    public static final int CODE_BIG_SCREEN_PLAY_PROGRESS = 617001;
    public static final int CODE_PAD_PLAY_STATE = 618001; //平板播放状态改变
    public static final int CODE_PAD_PLAY_PROGRESS = 618002;

    /**
     * Pairs with ACTION_SOCKET_ATTACH_MATERIAL; the cancel counterpart is
     * CODE_CANCEL_ATTACH_MATERIAL, 105.
     */
    public static final int CODE_ATTACH_MATERIAL = 104;//老师开关学生力同步控件
    public final static int CODE_TEA_SEND_SCROLL_VIEW_POSITION = 287;
    public final static int CODE_TEA_SEND_IMAGE_PAGE_SCALE_INFO = 290;//图片-拖动、缩放等通知

    public final static int CODE_TEA_SEND_ONE_PAGE_ALL_INFO = 289;//单页所有的画笔轨迹通知
    public final static int CODE_TEA_SEND_HANDWRITING_TOOL_MORE_CONFIG_CHANGE = 292;//笔迹相关 -粗细、长短虚线、颜色等发生变化
    public final static int CODE_TEA_SEND_ONE_STUDENT_SCORE = 291;//老师对某单个学生打分通知
    /**
     * Pairs with ACTION_MATERIALS_PRAISE.
     */
    public final static int CODE_MATERIALS_PRAISE = 707; //点赞同步课件
    public final static int CODE_NEW_WEN_DA_MSG = 711; //新问答推送
    /**
     * Pairs with ACTION_STU_CWPTIMETO_TEACHER.
     */
    public final static int CODE_STU_CWPTIMETO_TEACHER = 11;//实时练习


    /**
     * 实时练习
     */
    public static final int CODE_TEA_CLOUD_BEAN_RECTIFY = 1011000;
    /**
     * The CLOUD_BEAN block runs upward from 1011000; rate is 1011001, while
     * CODE_TEA_CLOUD_BEAN_RATE_MSG is 1011012, two distinct numbers for related names.
     */
    public static final int CODE_TEA_CLOUD_BEAN_RATE = 1011001;
    public static final int CODE_TEA_CLOUD_BEAN_START_COMMENT = 1011002;
    public static final int CODE_TEA_CLOUD_BEAN_STOP_COMMENT = 1011003;
    /**
     * The studying block uses 1041000 start, 1041001 stop, 1041002 submit, 1041003 modify, 1041004
     * correct, 1041005 recommend, 1041006 open, 1041007 un-recommend and 1041008 un-open, spread
     * across this file.
     */
    public static final int CODE_TEA_STUDYING_STOP = 1041001;//自助学习-老师下发--结束

    public static final int CODE_STUDY_MODIFY = 1041003;//自助学习-学生主动请求-改错
    public static final int CODE_STUDY_RECOMMEND = 1041005;//自助学习-学生主动请求-推荐
    /**
     * These class toggles are 706, 705, 703 and 708, alongside CODE_SWITCH_CLASS_MODE 702 and
     * CODE_SYN_LEAVE_HAND_PERMISSION 701 further down.
     */
    public static final int CODE_SWITCH_ENTER_TIP = 706; //互动班课-开启或者关闭开场白与退场白
    public static final int CODE_SWITCH_CLASS_EMOJI = 705; //互动班课-开启或者关闭评价表情
    public static final int CODE_SWITCH_CLASS_EVALUATE = 703; //互动板课-开启或者关闭评价语
    public static final int CODE_RED_GREEN_LIGHT = 708; //互动班课-红绿灯
    /**
     * Pairs with ACTION_STU_SEND_QUICK_WRITE_STROKES_TO_OTHER.
     */
    public static final int CODE_STU_SEND_QUICK_WRITE_STROKES_TO_OTHER = 604;


    /**
     * 同步课堂
     */
    public static final int CODE_TEA_START_SINGLE_MODIFY = 222;
    /**
     * Single modify 222, total modify 221, invite 223, remark strokes 260 and one-key batch 233
     * each pair with an ACTION_SOCKET_TEA_ text of related name; the invite text leaves out
     * OR_CANCEL.
     */
    public static final int CODE_TEA_INVITE_OR_CANCEL_STU_CORRECT = 223;
    public static final int CODE_TEA_UPDATE_REMARK_STOKES = 260;
    public static final int CODE_TEA_START_ONE_KEY_MUTUAL_BATCH = 233;
    /**
     * 同步课堂设置老师答案
     */
    public static final int CODE_TEA_OPEN_OR_CLOSE_FINAL_SCORE = 228;
    public static final int CODE_TEA_CONFIRM_OR_CANCEL_LIKE = 227;
    public static final int CODE_TEA_SET_OR_UPDATE_TEA_ANSWER = 226;
    public static final int CODE_TEA_CORRECT_ANSWER = 225;
    public static final int CODE_STU_CORRECT_STU_ANSWER = 224;
    public static final int CODE_STU_SUBMIT_ANSWER = 220;
    public static final int CODE_STU_SUBMIT_QUICK_WRITE_ANSWER = 610;
    /**
     * Pairs with ACTION_CODE_TEA_SEND_RECOMMEND_MSG.
     */
    public static final int CODE_TEA_SEND_RECOMMEND_MSG = 634;
    public static final int CODE_STU_SEND_READING_LEVEL_TO_TEA = 612;


    /**
     * Update and lock pair with 10011 and 10012; the teacher status text pairs with
     * CODE_TEA_SEATING_PLAN_STATUS, 630.
     */
    public static final String ACTION_SEATING_PLAN_UPDATE = "action_seating_plan_update";
    public static final String ACTION_SEATING_PLAN_LOCK = "action_seating_plan_lock";
    public static final String ACTION_TEA_SEATING_PLAN_STATUS = "action_tea_seating_plan_status";
    public static final int CODE_SEATING_PLAN_UPDATE = 10011;
    public static final int CODE_SEATING_PLAN_LOCK = 10012;

    /**
     * Relates by name to ACTION_STU_OUT; this int has no CODE_ prefix.
     */
    public static final int TEA_STU_OUT = 10006;
    /**
     * Pairs with ACTION_SIGN_PIC_STATUS_CHANGE; CODE_PHOTO_SIGN_LIKE is the neighbouring 100001.
     */
    public static final int CODE_SIGN_PIC_STATUS_CHANGE = 100002;//事件改变


    public static final String ACTION_UPDATE_TEA_CLASS_RECORD = "action_update_tea_class_record";
    public static final String ACTION_RED_GREEN_LIGHT_DATA = "action_red_green_light_data";
    /**
     * Pairs with CODE_PHOTO_SIGN_LIKE, 100001.
     */
    public static final String ACTION_PHOTO_SIGN_LIKE = "action_photo_sign_like";
    /**
     * Class record ints are 110001 for TEA and 110002 for STU, so the one declared second has the
     * lower number; they pair with ACTION_TEA_CLASS_RECORD and ACTION_STU_CLASS_RECORD.
     */
    public static final int STU_CLASS_RECORD = 110002;
    public static final int TEA_CLASS_RECORD = 110001;

    public static final int TEA_TEACHER_SCORE = 110003;
    public static final int STU_TEACHER_SCORE = 110004;
    public static final int TEA_CLASS_CHANGE = 120001;
    /**
     * Pairs with ACTION_RED_GREEN_LIGHT_DATA.
     */
    public static final int CODE_RED_GREEN_LIGHT_DATA = 632;
    //签到拍照
    public static final String ACTION_PHOTO_SIGN_PIC_CHANGE = "action_photo_sign_pic_change";//事件改变
    /**
     * The refuse, preview and like texts have no int of like name.
     */
    public static final String ACTION_PHOTO_SIGN_PIC_REFUSE = "action_photo_sign_pic_refuse";//事件改变
    public static final String ACTION_PHOTO_SIGN_PIC_PREVIEW = "action_photo_sign_pic_preview";//事件预览
    public static final String ACTION_PHOTO_SIGN_CLICK_ZAN = "action_photo_sign_click_zan";//点赞事件

    /**
     * Of these three texts, only the status change has an int, CODE_CHANGED_QUICK_WRITE_STATUS
     * 607.
     */
    public static final String ACTION_QUICK_WRITE_OPEN_OR_CLOSE= "action_quick_write_open_or_close";//自习云快答事件
    public static final String ACTION_CHANGED_QUICK_WRITE_STATUS= "action_changed_quick_write_status";//自习云快答事件
    public static final String ACTION_CHANGED_QUICK_WRITE_STATUS_FOR_ACTIVITY= "action_changed_quick_write_status_for_activity";//自习云快答事件

    public final static String  AGORA_DIS_CONNECT_ACTION = "agora_dis_connect_action";

    public final static int CODE_CHANGE_HANGUP_PERMISSION = 200;//改变连麦权限
    public final static int CODE_CHANGE_VOICE_PERMISSION = 119;
    /**
     * Pairs with ACTION_SOCKET_STU_VOTE.
     */
    public final static int CODE_STU_VOTE = 201;

    /**
     * The PDF view codes are 2256 scroll, 2257 zoom, 2258 page change and 2259 cover status, with
     * scroll stop set apart at 1111; each has an action text of like name.
     */
    public static final int CODE_PDF_PAGE_SCROLL = 2256;
    public  static final int CODE_PDF_COVER_STATUS_CHANGE = 2259;
    public  static  final  int  CODE_PDF_SCROLL_STOP = 1111;
    public static final String ACTION_PDF_PAGE_SCROLL = "action_pdf_page_scroll";
    public static final String ACTION_PDF_COVER_STATUS_CHANGE = "action_pdf_cover_change";
    public static final String ACTION_PDF_ZOOM = "action_pdf_zoom";
    public static final int CODE_PDF_ZOOM= 2257;
    /**
     * Upper-case text, unlike its lower-case PDF neighbours, so equals only matches it in that
     * case.
     */
    public static final String ACTION_PDF_SCROLL_STOP = "ACTION_PDF_SCROLL_STOP";
    /**
     * Upper-case text with no int of like name.
     */
    public static final String ACTION_SHOW_TEA_CORRECT_LAYOUT = "ACTION_SHOW_TEA_CORRECT_LAYOUT"; //老师发出题批改命令

    public static final String ACTION_STU_CLASS_RECORD = "action_stu_class_record";
    public static final String ACTION_TEA_CLASS_RECORD = "action_tea_class_record";

    public static final int CODE_ANSWER_CARD_SCORE_CHANGE = 1021000;
    public  static final  int CODE_PDF_PAGE_CHANGE = 2258;

    public static final String ACTION_SOCKET_STU_NEW_APPLY = "action_socket_stu_new_apply"; //同步--同步学情-》学生申请学生老师
    public static final String ACTION_PDF_PAGE_CHANGE = "action_pdf_page_change";

    /**
     * Pairs with CODE_TEA_EXPECTED_SEND_CLOUD_BEAN_TASK, 1011015.
     */
    public static final String ACTION_TEA_EXPECTED_SEND_CLOUD_BEAN_TASK = "action_tea_expected_send_cloud_bean_task";
    public static final String ACTION_TEA_COURSE_MAKER_UPDATE_ANSWER_CARD_NUMBER = "action_tea_course_maker_update_answer_card_number";
    /**
     * The 1011012 to 1011019 run covers rate msg, reply, answer switch, expected task, invite,
     * studying comment start and stop, and comment switch; 1011017 and 1011018 each carry a second
     * name elsewhere in the file.
     */
    public static final int CODE_TEA_CLOUD_BEAN_UPDATE_REPLY = 1011013; //学生回复老师的评论
    public static final int CODE_TEA_DOCUMENT_ANSWER_SWITCH_CHANGED = 1011014; //老师更改了文档答案开关
    public static final int CODE_TEA_EXPECTED_SEND_CLOUD_BEAN_TASK = 1011015; //老师查看了一下答案
    public static final int CODE_TEA_INVITE_STU_CORRECT_CLOUD_HOMEWORK = 1011016;
    public static final int CODE_TEA_CLOUD_BEAN_RATE_MSG = 1011012;
    public static final int CODE_STU_SEND_UPLOAD_SUCCESS_MSG = 1032001;
    public static final int CODE_TEA_ASK_STUDENT_UPLOAD_CURR_ANSWER_MSG = 1032000;

    public static final int CODE_TEA_STUDYING_COMMENT_START = 1011017;
    public static final int CODE_TEA_STUDYING_COMMENT_STOP = 1011018;

    public static final int CODE_WENDA_STATUS = 2012;

    public static final int CODE_STUDY_SUBMIT = 1041002;
    public static final int CODE_TEACHER_NRE_STU_APP = 10002;
    /**
     * The linkage block runs 1031000 apply join, 1031001 start, 1031002 finish, 1031003 error,
     * 1031004 assistant exit, 1031005 refresh class, 1031006 presenter start, 1031007 presenter
     * result and 1031008 progress.
     */
    public  static final  int CODE_PRESENTER_EXIT_LINK_START = 1031006;
    public static final String ACTION_PRESENTER_EXIT_LINK_START = "action_presenter_exit_link_start";
    public static final int CODE_REFRESH_ASSISTANT_CLASS = 1031005;
    public  static final String ACTION_EXIT_LINK_PROGRESS = "action_exit_link_progress";
    public static final int CODE_STUDY_COMMENT_SWITCH_STU = 1011019;

    /**
     * 160003 sits beside CODE_SERVER_SEND_ASIDE, 160001; both relate to ACTION_ASIDE_MSG only by
     * name.
     */
    public static final int CODE_SERVER_SEND_TASK_ASIDE = 160003;
    public static final String ACTION_ASIDE_MSG = "action_aside_msg";

    public  static final int CODE_TEACHER_PERSONCHANGE = 10003;
    public final static String ACTION_EXIT_LINKAGE_FINISH = "action_exit_linkage_finish";
    public  static final String ACTION_ASSISTANT_EXIT_LINKAGE = "action_assistant_exit_linkage";
    /**
     * Pairs with ACTION_ASSISTANT_STATE, whose text mixes lower and upper case, so it must be
     * matched exactly.
     */
    public static final int CODE_ASSISTANT_ONLINE_STATE = 1000004;

    /**
     * Pairs with CODE_ASSISTANT_DING, 40003.
     */
    public static final String ACTION_ASSISTANT_DING = "action_assistant_ding";
    public static final String ACTION_ASSISTANT_STATE = "action_assistant_ONLINE_STATE";
    /**
     * The text starts with a capital A, unlike its neighbours, and equals is case-sensitive.
     */
    public static final String ACTION_CLOSE_STU_SIGN_ACTIVITY = "Action_close_stu_sign_activity";
    public static final String ACTION_CODE_BIG_SCREEN_PLAY_PROGRESS = "action_code_big_screen_play_progress";
    public static final String ACTION_CODE_BIG_SCREEN_PLAY_STATE = "action_code_big_screen_play_state";
    /**
     * Pairs with CODE_TEACHER_CHANGED_COURSE_START_SYN_ACTIVITY, 625.
     */
    public static final String ACTION_CODE_CHANGED_COURSE_TEACHER_START_SYN_ACTIVITY = "action_code_changed_course_teacher_start_syn_activity";
    /**
     * This and several texts below begin code_ though their constants begin ACTION_CODE_, so the
     * prefix of a name does not show the prefix of its text.
     */
    public static final String ACTION_CODE_GET_ROOM_ID_FROM_TEA = "code_get_room_id_from_tea";
    public static final String ACTION_CODE_ONLINE_NEW_MSG = "action_code_online_new_msg";
    public static final String ACTION_CODE_PAD_PLAY_PROGRESS = "action_code_pad_play_progress";
    public static final String ACTION_CODE_PAD_PLAY_STATE = "action_code_pad_play_state";
    public static final String ACTION_CODE_SEND_ENTER_SIGN_TO_STU = "code_send_enter_sign_to_stu";
    public static final String ACTION_CODE_SEND_ROOM_ID_TO_STU = "code_send_room_id_to_stu";
    public static final String ACTION_CODE_SET_PLAY_MUSIC_PAUSE = "action_code_set_play_music_pause";
    public static final String ACTION_CODE_SET_PLAY_MUSIC_START = "action_code_set_play_music_start";
    public static final String ACTION_CODE_SIGN_START_FINISH_AUTO_CLASS = "code_sign_start_finish_auto_class";
    public static final String ACTION_CODE_STU_COGNITION_PDF_SCORE = "action_code_stu_cognition_pdf_score";
    public static final String ACTION_CODE_STU_REPORT_SIGN_RESULT_TO_TEA = "code_stu_report_sign_result_to_tea";
    public static final String ACTION_CODE_STU_REPORT_SIGN_RESULT_TO_TEA_REFRESH_SINGED = "code_stu_report_sign_result_to_tea_refresh_singed";
    public static final String ACTION_CODE_STU_SIGN_ONLINE_MSG_TO_TEA = "action_code_stu_sign_online_msg_to_tea";
    public static final String ACTION_CODE_STU_VOLUME_QUALITY = "code_stu_volume_quality";
    public static final String ACTION_CODE_SYNC_PLAYER_CLOSE_PDF = "action_code_sync_player_close_pdf";
    public static final String ACTION_CODE_SYNC_PLAYER_OPEN_PDF = "action_code_sync_player_open_pdf";
    public static final String ACTION_CODE_SYN_START_SIGN = "code_syn_start_sign";
    public static final String ACTION_CODE_TEA_CHANGE_AI_CLASS_TIME = "action_code_tea_change_ai_class_time";
    public static final String ACTION_CODE_TEA_FINISH_SIGN_TASK = "code_tea_finish_sign_task";
    public static final String ACTION_CODE_TEA_READING_PAUSE_OR_RESUME_TO_STU = "action_code_tea_reading_pause_or_resume_to_stu";
    public static final String ACTION_CODE_TEA_SEND_MARK_MSG = "action_code_tea_send_mark_msg";
    public static final String ACTION_CODE_TEA_SEND_RECOMMEND_MSG = "action_code_tea_send_recommend_msg";
    public static final String ACTION_CODE_TEA_SEND_SYN_QUICK_WRITE_DETAIL_TO_SINGLE_STU = "action_code_tea_send_syn_quick_write_detail_to_single_stu";
    public static final String ACTION_CODE_TEA_SEND_SYN_QUICK_WRITE_DETAIL_TO_STU = "action_code_tea_send_syn_quick_write_detail_to_stu";
    public static final String ACTION_CODE_TEA_SILENT = "code_tea_silent";
    public static final String ACTION_CODE_TEA_SILENT_OFF = "code_tea_silent_off";
    public static final String ACTION_CODE_TEA_SPEED_PLAYER = "action_code_tea_speed_player";
    /**
     * Pairs with CODE_TEA_UPDATE_GREETING, 406, whose name is spelled differently.
     */
    public static final String ACTION_CODE_TEA_UPDATE_GREETION = "code_tea_update_greetion";
    public static final String ACTION_GET_ALL_DATA = "action_get_all_data";
    public static final String ACTION_MATERIALS_PRAISE = "action_materials_praise";
    public static final String ACTION_PRESENTER_EXIT_LINK_RESULT = "action_presenter_exit_link_result";
    public static final String ACTION_RED_GREEN_LIGHT = "action_red_green_light";
    public static final String ACTION_RESET_WEIKE_ITEM_CLICK_EVENT = "action_reset_weike_item_click_event";
    /**
     * Upper-case text with no int of like name.
     */
    public static final String ACTION_RESOURCE_DOWNLOAD_COMPLETE = "ACTION_RESOURCE_DOWNLOAD_COMPLETE";
    public static final String ACTION_RESTART_SIGN_STU_ACTIVITY = "action_restart_sign_stu_activity";
    /**
     * The text action_server_class has no end in it; pairs with CODE_SERVER_END_CLASS, 10010, and
     * the force variant below, whose text says service, with CODE_SERVER_FORCE_END_CLASS, 150001.
     */
    public static final String ACTION_SERVER_END_CLASS = "action_server_class";
    public static final String ACTION_SERVER_FORCE_END_CLASS = "action_service_force_end_class";
    public static final String ACTION_SIGN_PIC_STATUS_CHANGE = "action_sign_pic_status_change";
    /**
     * The text adds topic_all_ to the name; it sits with SIMPLE_TOPIC_CLEAR, 2253, as the
     * image-scale text below sits with SIMPLE_TOPIC_IMG_SCALE, 2254.
     */
    public static final String ACTION_SIMPLE_CLEAR = "action_simple_topic_all_clear";
    public static final String ACTION_SIMPLE_IMG_SCALE = "action_simple_img_scale";
    public static final String ACTION_SOCKET_ATTACH_MATERIAL = "action_socket_attach_material";
    public static final String ACTION_SOCKET_CANCEL_ATTACH_MATERIAL = "action_socket_cancel_attach_material";
    /**
     * Relates by name to CODE_SYNC_RECORD_SOUND, 625.
     */
    public static final String ACTION_SOCKET_RECORD_SOUND_SYNC = "action_socket_record_sound_sync";
    /**
     * Pairs with CODE_STU_ASK_NEWEST_DATA, 280.
     */
    public static final String ACTION_SOCKET_STU_ASK_NEWEST_DATA = "action_socket_stu_ask_newest_data";
    public static final String ACTION_SOCKET_STU_CONFIRM_OR_CANCEL_REMARK = "action_socket_stu_confirm_or_cancel_remark";
    public static final String ACTION_SOCKET_STU_CORRECT_STU_ANSWER = "action_socket_stu_correct_stu_answer";
    public static final String ACTION_SOCKET_TEA_INVITE_STU_CORRECT = "action_socket_tea_invite_stu_correct";
    public static final String ACTION_SOCKET_TEA_NEWEST_VOTE_RESULT = "action_socket_tea_newest_vote_result";
    public static final String ACTION_SOCKET_TEA_OPEN_OR_CLOSE_AUDIO = "action_socket_tea_open_or_close_audio";
    public static final String ACTION_SOCKET_TEA_OPEN_OR_CLOSE_FINAL_SCORE = "action_socket_tea_open_or_close_final_score";
    /**
     * Pairs with CODE_TEA_OPEN_OR_CLOSE_SCRATCH_PAPER, 285.
     */
    public static final String ACTION_SOCKET_TEA_OPEN_OR_CLOSE_SCRATCH_PAPER = "action_socket_tea_open_or_close_scratch_paper";
    /**
     * The text ends in a capitalised Explain; pairs with
     * CODE_TEA_SEND_HANDWRITING_TOOL_MORE_CONFIG_CHANGE_EXPLAIN, 295.
     */
    public static final String ACTION_SOCKET_TEA_SEND_HANDWRITING_TOOL_MORE_CONFIG_CHANGE_EXPLAIN = "action_socket_tea_send_handwriting_tool_more_config_change_Explain";
    public static final String ACTION_SOCKET_TEA_SET_OR_UPDATE_TEA_ANSWER = "action_socket_tea_set_or_update_tea_answer";
    public static final String ACTION_SOCKET_TEA_START_ONE_KEY_MUTUAL_BATCH = "action_socket_tea_start_one_key_mutual_batch";
    public static final String ACTION_SOCKET_TEA_START_SINGLE_MODIFY = "action_socket_tea_start_single_modify";
    public static final String ACTION_SOCKET_TEA_START_TOTAL_MODIFY = "action_socket_tea_start_total_modify";
    public static final String ACTION_SOCKET_TEA_UPDATE_REMARK_STOKES = "action_socket_tea_update_remark_stokes";
    public static final String ACTION_SOCKET_TEA_UPDATE_VOTE_RESULT = "action_socket_tea_update_vote_result";
    /**
     * The text begins action_tea though the name says STU; pairs with
     * CODE_STU_CLOUD_BEAN_HAND_IN_REVISE, 1011011.
     */
    public static final String ACTION_STU_CLOUD_HAND_IN_REVISE = "action_tea_cloud_bean_hand_in_revise";
    public static final String ACTION_STU_CWPTIMETO_TEACHER = "action_stu_cwptimeto_teacher";
    public static final String ACTION_STU_SEND_QUICK_WRITE_STROKES_TO_OTHER = "action_stu_send_quick_write_strokes_to_other";
    public static final String ACTION_STU_SUBMIT_FIRST_HOMEWORK_SUCCESS = "action_stu_submit_first_homework_success";
    public static final String ACTION_SWITCH_MODE_REFRESH = "action_switch_mode_refresh";
    public static final String ACTION_SYN_LEAVE_HAND_PERMISSION = "action_syn_leave_hand_permission";
    public static final String ACTION_SYN_LOCK = "action_syn_lock";
    public static final String ACTION_SYN_RESTART_STU_PDF_ACTIVITY = "action_syn_restart_stu_pdf_activity";
    public static final String ACTION_TEA_APPLY_JOIN = "action_tea_apply_join";
    /**
     * The text ends in continue rather than rectify; pairs with CODE_TEA_CLOUD_BEAN_RECTIFY,
     * 1011000.
     */
    public static final String ACTION_TEA_CLOUD_BEAN_RECTIFY = "action_tea_cloud_bean_continue";
    public static final String ACTION_TEA_IMPORT_SUCCESS = "action_tea_import_success";
    public static final String ACTION_TEA_PLAYER_COURSE_PAUSE = "action_tea_player_course_pause";
    public static final String ACTION_TEA_SEND_MSG_TO_SAVE_EXPLAIN_STROKES = "code_tea_send_msg_to_save_explain_strokes";
    /**
     * Pairs with CODE_TEA_SEND_REVOKE_STROKES, 2255, next to the 2253 and 2254 SIMPLE_TOPIC codes.
     */
    public static final String ACTION_TEA_SEND_REVOKE_STROKES = "action_tea_send_revoke_strokes";
    public static final String ACTION_TEA_SEND_SCORE_SWITCH_MSG = "action_tea_send_score_switch_msg";
    public static final String ACTION_TEA_START_PLAYER_SYN = "action_tea_start_player_syn";
    public static final String ACTION_TEA_STUDYING_COMMENT_START = "action_tea_studying_comment_start";
    public static final String ACTION_TEA_STUDYING_COMMENT_STOP = "action_tea_studying_comment_stop";
    /**
     * The studying texts here pair with 1041000 start and 1041001 stop; the list-show text has no
     * int of like name.
     */
    public static final String ACTION_TEA_STUDYING_LIST_SHOW = "action_tea_studying_list_show";
    public static final String ACTION_TEA_STUDYING_START = "action_tea_studying_start";
    public static final String ACTION_TEA_STUDYING_STOP = "action_tea_studying_stop";
    /**
     * Completes the DOT set with the create, update and remove texts declared near the top.
     */
    public static final String CANCLE_DOT_SUC = "cancle_dot_suc";

    public static final int CODE_ASSISTANT_DING = 40003;
    public static final int CODE_ASSISTANT_EXIT_LINKAGE = 1031004;
    public static final int CODE_ATTACH_MATERIAL_UPDATE = 100;
    public static final int CODE_CHANGED_QUICK_WRITE_STATUS = 607;
    public static final int CODE_CLASS_TO_TEA = 3030;
    public static final int CODE_CREATE_WENDA_RECORD = 2015;
    public static final int CODE_EXIT_LINKAGE_ERROR = 1031003;
    public static final int CODE_EXIT_LINKAGE_FINISH = 1031002;
    public static final int CODE_EXIT_LINKAGE_START = 1031001;
    public static final int CODE_EXIT_LINK_PROGRESS = 1031008;
    public static final int CODE_GET_ROOM_ID_FROM_TEA = 410;
    public static final int CODE_HASNEW_NOTES = 20003;
    public static final int CODE_LINK_CLASS_BEGIN = 146354;
    public static final int CODE_NEWEST_RECEIVE_STUDENT_NUM = 130001;
    public static final int CODE_PHOTO_SIGN_LIKE = 100001;
    public static final int CODE_PRESENTER_EXIT_LINK_RESULT = 1031007;
    /**
     * The school transfer codes run 302 to 305 for OUT_2_IN steps one to three and fail, then 306
     * to 309 for IN_2_OUT, each pairing with an unprefixed text of like name below.
     */
    public static final int CODE_SCHOOL_IN_2_OUT_FAIL = 309;
    public static final int CODE_SCHOOL_IN_2_OUT_STEP1 = 306;
    public static final int CODE_SCHOOL_IN_2_OUT_STEP2 = 307;
    public static final int CODE_SCHOOL_IN_2_OUT_STEP3 = 308;
    public static final int CODE_SCHOOL_OUT_2_IN_FAIL = 305;
    public static final int CODE_SCHOOL_OUT_2_IN_STEP1 = 302;
    public static final int CODE_SCHOOL_OUT_2_IN_STEP2 = 303;
    public static final int CODE_SCHOOL_OUT_2_IN_STEP3 = 304;
    public static final int CODE_SEND_ENTER_SIGN_TO_STU = 412;
    public static final int CODE_SEND_MSG_TO_STU_EXIT_CURRENT_CLASS = 301;
    public static final int CODE_SEND_ROOM_ID_TO_STU = 411;
    public static final int CODE_SEND_SIMPLE_TO_TEACHER_CHANGE_STUDENT_ANSWER = 293;
    public static final int CODE_SEND_SINGLE_MSGTO_PERSONAL = 9;
    public static final int CODE_SERVER_END_CLASS = 10010;
    public static final int CODE_SERVER_FORCE_END_CLASS = 150001;
    public static final int CODE_SERVER_SEND_ASIDE = 160001;
    public static final int CODE_STUDY_CORRECT = 1041004;
    public static final int CODE_STUDY_OPEN = 1041006;
    public static final int CODE_STUDY_UN_OPEN = 1041008;
    public static final int CODE_STUDY_UN_RECOMMEND = 1041007;
    public static final int CODE_STU_ASK_NEWEST_DATA = 280;
    public static final int CODE_STU_CLOUD_BEAN_HAND_IN = 1011010;
    public static final int CODE_STU_CLOUD_BEAN_HAND_IN_REVISE = 1011011;
    public static final int CODE_STU_CONFIRM_OR_CANCEL_REMARK = 229;
    /**
     * Same number as CODE_TEA_STUDYING_COMMENT_START, 1011017.
     */
    public static final int CODE_STU_NOTIFY_TEA_IN_CORRECT = 1011017;
    public static final int CODE_STU_RED_GREEN_LIGHT_STATUS = 627;
    public static final int CODE_STU_RED_GREEN_LIGHT_TIME = 629;
    public static final int CODE_SWITCH_CLASS_MODE = 702;
    public static final int CODE_SWITCH_PPT_TYPE = 1102;
    public static final int CODE_SYN_LEAVE_HAND_PERMISSION = 701;
    public static final int CODE_TEACHER_KEEPSYNC = 12;
    /**
     * Offline is 10001, while TEACHER_KICK_OUT at the end is 20001.
     */
    public static final int CODE_TEACHER_OFFLINE = 10001;
    public static final int CODE_TEACHER_START_SYN_ACTIVITY = 102;
    public static final int CODE_TEACHER_UNLOCKPPT = 13;
    public static final int CODE_TEA_APPLY_JOIN = 1031000;
    public static final int CODE_TEA_CAMERA_CHANGE_PERMISSION = 231;
    public static final int CODE_TEA_CHANGE_AI_CLASS_TIME = 170001;
    public static final int CODE_TEA_CLOUD_BEAN_COLLECT_ALL = 1011006;
    public static final int CODE_TEA_CLOUD_BEAN_PAUSE = 1011004;
    public static final int CODE_TEA_CLOUD_BEAN_RESUME = 1011005;
    public static final int CODE_TEA_DOC_HOMEWORK_INFO = 1008;
    public static final int CODE_TEA_LOOK_OTHER_PERMISSION = 230;
    public static final int CODE_TEA_NOTES_PERMISSION = 232;
    public static final int CODE_TEA_OPEN_OR_CLOSE_SCRATCH_PAPER = 285;
    public static final int CODE_TEA_RED_GREEN_LIGHT_STATUS = 628;
    public static final int CODE_TEA_SEATING_PLAN_STATUS = 630;
    public static final int CODE_TEA_SEND_AREA_STOKES = 283;
    public static final int CODE_TEA_SEND_CAN_NOT_FOUND_STUDENT_ANSWER_MSG = 294;
    public static final int CODE_TEA_SEND_GEOMETRY_STOKES = 281;
    public static final int CODE_TEA_SEND_GEOMETRY_STOKES_GS = 282;
    public static final int CODE_TEA_SEND_HANDWRITING_TOOL_MORE_CONFIG_CHANGE_EXPLAIN = 295;
    public static final int CODE_TEA_SEND_READING_INFO_TO_STU = 613;
    public static final int CODE_TEA_SEND_REVOKE_STROKES = 2255;
    public static final int CODE_TEA_SEND_SYN_QUICK_WRITE_DETAIL_TO_SINGLE_STU = 611;
    public static final int CODE_TEA_START_TOTAL_MODIFY = 221;
    public static final int CODE_TEA_STUDYING_START = 1041000;
    public static final int CODE_TOPIC_SIMPLE_CHANGE_STUDENT_ANSWER = 112;
    public static final int CODE_UPDATE_REMARKER = 2;
    /**
     * Close is 802 and open is 801; no text constant shares these names.
     */
    public static final int MESSAGE_TEACHER_TO_SIMPLE_CLOSE = 802;
    public static final int MESSAGE_TEACHER_TO_SIMPLE_OPEN = 801;
    /**
     * These eight texts pair by name with the CODE_SCHOOL_ ints 302 to 309 above.
     */
    public static final String SCHOOL_IN_2_OUT_FAIL = "school_in_2_out_fail";
    public static final String SCHOOL_IN_2_OUT_STEP1 = "school_in_2_out_step1";
    public static final String SCHOOL_IN_2_OUT_STEP2 = "school_in_2_out_step2";
    public static final String SCHOOL_IN_2_OUT_STEP3 = "school_in_2_out_step3";
    public static final String SCHOOL_OUT_2_IN_FAIL = "school_out_2_in_fail";
    public static final String SCHOOL_OUT_2_IN_STEP1 = "school_out_2_in_step1";
    public static final String SCHOOL_OUT_2_IN_STEP2 = "school_out_2_in_step2";
    public static final String SCHOOL_OUT_2_IN_STEP3 = "school_out_2_in_step3";
    public static final int SIMPLE_TOPIC_CLEAR = 2253;
    public static final int SIMPLE_TOPIC_IMG_SCALE = 2254;
    /**
     * Pairs with ACTION_STU_SIGN_OUT_SUCCESS, whose text is action_refresh_class_and_task.
     */
    public static final int STU_SIGN_OUT_SUCCESS = 2306;
    public static final int SYN_COMMON_ON_LINE_NUM_CHANGED = 623;
    /**
     * Pairs with ACTION_SYN_PERMISSION_CHANGE, whose text is upper case.
     */
    public static final int SYN_PERMISSION_CHANGE = 2302;
    /**
     * Pairs with ACTION_SIGN_BEFORE_HAND_CHANGE, whose text ACTION_STU_SIGN_OUT_TIP also holds.
     */
    public static final int SYN_SIGN_BEFORE_HAND_CHANGE = 2305;
    /**
     * Sits beside CODE_HASNEW_NOTES, 20003, in the 20000 range; no text shares its name.
     */
    public static final int TEACHER_KICK_OUT = 20001;
}
