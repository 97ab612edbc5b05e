/*
 * Defines string keys that name in-app events of the classroom modules, as the field notes
 * describe: course editing, class start and end, sign-in and sign-out, synchronized playback,
 * handwriting notes, sharing, answer cards and more. Every field is a constant, implicitly public
 * static final in an interface, so a sender passes one of these values and a receiver compares it
 * against the same constant, for example with equals or as a switch case label. The keys hold no
 * shared state and need no call order. The only rule is that both sides use the exact same string.
 * Two long fields hold numeric codes rather than string keys.
 */
package com.xh.business_module.interfaces;

import com.xh.ws.interfaces.IBaseSocketInteractiveAction;

/**
 * Extends IBaseSocketInteractiveAction, so code that refers through this interface also sees the
 * parent's constants. A field declared here with a name already used in the parent would hide that
 * parent field rather than clash with it.
 */
public interface  InteractiveAction extends IBaseSocketInteractiveAction {

    /**
     * Keys are matched as exact, case-sensitive strings, so each value's spelling, underscores and
     * case are part of the contract. Changing a value means updating every place that sends or
     * matches the literal, and recompiling every class that uses the constant.
     */
    public static final String CLASS_ROOM_HAS_BEGUN = "class_room_has_begun";//课堂已经开始，你可以做答了
    public static final String EXIT_CURRENT_CLASS_MODE = "exit_current_class_mode";//退出当前上课模式
    public static final String GET_CLASSROOM_DETAIL_EDITINFO = "get_classroom_detail_editinfo";// 课程编辑信息
    public static final String RECOVER_NOTE_CACHE_SUCCESS = "recover_note_cache_success";//恢复笔记成功

    public static final String STARTPAGE_STUDENT_RECOVERY_CLASSROOM = "startpage_student_recovery_classroom";//开始页面_学生恢复课程
    public static final String CLASSROOM_EDIT_SUCCESS = "classroom_edit_success"; //课堂编辑成功
    public static final String CLASSROOM_EDIT_STU_CHANGE = "classroom_edit_stu_change"; //学生改变
    /**
     * The value ends in class, not detail as the name does, so code that matches this event must
     * use the constant rather than a string built from the name.
     */
    public static final String CLASSROOM_RELOAD_DETAIL = "classroom_reload_class"; //重新加载课堂详情
    public static final String CLASSROOM_RELOAD_SUCCESS = "classroom_reload_success"; //课堂重新加载成功
    public static final String TEACHER_CLASSROOM_RECOVERY_TASK = "teacher_classroom_recovery_task"; //老师-课堂恢复作业
    /**
     * This key and the next are separate events for reordering and for deleting in the
     * selected-list editor. A receiver that should refresh in both cases must match both keys.
     */
    public static final String DATA_RECOVERY_EDIT_LIST = "data_recovery_edit_list";// 数据列表顺序编辑时已选列表刷新
    public static final String DATA_DELETE_EDIT_LIST = "data_delete_edit_list";// 数据列表删除编辑时已选列表刷新
    public static final String CURRICULUM_SHARE_PAGE_SUCCESS = "curriculum_share_page_success";//课件分享到页面成功
    public static final String CURRICULUM_SHARE_TO_HOME = "curriculum_share_to_home";//课件分享到首页

    /**
     * These share keys pair with the cancel-share keys further down. Each is its own string, so
     * success handlers and cancel handlers do not overlap.
     */
    public static final String CURRICULUM_SHARE_SUCCESS = "curriculum_share_success"; // 首页分享--分享成功
    public static final String CURRICULUM_SELECT = "curriculum_select"; // 首页分享--选择课件中
    public static final String CLASSROOM_REFRESH_ATTENDCLASS = "classroom_refresh_attendclass";//刷新上下课 下课缺勤编辑调用

    public static final String CALL_BACK_SELECT_STULIST_ACTION = "call_back_select_stulist_action";//选择学生界面回退事件
    public static final String TEA_PREVIEW_DETAILS_ITEM_CLICK = "tea_preview_details_item_click";// 老师端备课详情单个item点击
    public static final String TEA_REAL_ENTER_CLASS_DETAIL = "tea_real_enter_class_detail";// 老师端真正进入课程详情 备课/上课
    public static final String TEACHER_ENTER_CLASSROOM_DETAIL = "teacher_enter_classroom_detail";// 老师进入课程详情中继事件,主要用于其他页面需要获取老师进入课程详情事件
    public static final String TEACHER_ONLINE_ACTION = "teacher_online_action";// 老师端在线中继事件,主要用于其他页面需要获取老师在线事件
    public static final String STUDENT_CLOSE_FRAGMENTDIALOG = "student_close_fragmentdialog";//关闭fragmentdialog
    public static final String STUDENT_REMOVE_SUCCESS_ACTION = "student_remove_success_action";//学生移除班级成功
    /**
     * The stop and play recording keys are separate events, and both differ from
     * ACTION_STU_STOP_AUDIO_PREVIEW further down.
     */
    public static final String STUDENT_STOP_PHRASE = "student_stop_phrase";//学生发送停止录音消息
    public static final String STUDENT_PLAY_PHRASE = "student_play_phrase";//学生播放录音
    public static final String TEACHER_HAND_UP_ACTION = "teacher_hand_up_action";//老师端点击主页sign hand_up
    public static final String RECEIVER_CALLBACK = "receiver_callback";//收到消息返回给调用者
    public static final String CLASSROOM_DETAIL_CHANGE_TITLE = "classroom_detail_change_title";//课程详情标题变化
    public static final String CLASS_STATE_REFRESH = "class_state_refresh";//课程被归档，状态刷新
    public static final String CLASS_REFRESH_WITH_RESTORE = "class_refresh_with_restore";//恢复重置动画后,进行数据刷新
    public static final String ENTER_CLASS_DETAIL = "enter_class_detail";//进入课堂详情页
    /**
     * The value drops the word dismiss and reads teacher_groupmanager_action, so a search built
     * from the name's words will not find literal uses of this key.
     */
    public static final String TEACHER_GROUPMANAGER_DISMISS_ACTION = "teacher_groupmanager_action";//老师端解散群组消息
    public static final String COURSE_USED_ADD_STU_SUCCESS = "course_used_add_stu_success";//学生端-添加了学员
    /**
     * Not the same key as STU_SCREENSHOOT_NUM further down, whose value has no underscore between
     * screen and shoot. The two strings never match each other.
     */
    public static final String STU_SCREEN_SHOOT_FAIL = "stu_screen_shoot_fail";//学生端接收截图失败
    public static final String STU_SCREEN_SHOOT_NUM = "stu_screen_shoot_num";//学生端接收截图数量
    public static final String PREPARE_TASK_SET_SEND_TIME = "prepare_task_set_send_time";//定时发送任务栏弹出时间设置源
    public static final String CLASSROOM_TASK_CHANGE_WORK_OR_READ = "classroom_task_change_work_or_read";//课程任务写人或阅读
    /**
     * The value ends at cancel, without the success suffix that the name carries.
     */
    public static final String CLASSROOM_TASK_DETAIL_TOP_OR_CANCEL_SUCCESS = "classroom_task_detail_top_or_cancel";//课程任务详情置顶或取消置顶
    public static final String EXPLAIN_MICRO_RECORD_STATUS_MSG = "explain_micro_record_status_msg";//是否允许学生开启录音状态
    public static final String SCHOOLMODE_TEACHER_START_STATUS = "schoolmode_teacher_start_status";//学校端开始与结束的UI刷新
    public static final String SCHOOLMODE_STUDENT_UPDATE_CLASSLIST = "schoolmode_student_update_classlist";//学校端学生侧切换班级后更新主页课程列表
    public static final String SCHOOLMODE_CHANGE_SUCCESS_UPDATE_CLASSROOM = "schoolmode_change_success_update_classroom";//学校端切换成功后更新课程
    public static final String TEACHER_START_SUCCESS_RECOVERCLASSROOM = "teacher_start_success_recoverclassroom";//老师端开始成功恢复课程
    public static final String GET_TASK_ERROR_REFRESH_UI = "get_task_error_refresh_ui";//任务及错误编辑UI刷新
    public static final String FILTER_ACTION = "filter_action";//过滤器
    public static final String PREPARE_CLOSE_FRAGMENT_ACTION = "prepare_close_fragment_action";//已选学生列表界面跳转到备课任务栏
    public static final String SEND_TO_STUDENTLIST_HASCHECK_ACTION = "send_to_studentlist_hascheck_action";//进入学生列表已经选择的学生事件
    /**
     * From here to the cancel key, the values leave out the send or action words of the constant
     * names. The cancel value keeps the spelling cancle_select_all, which must be matched exactly
     * as written.
     */
    public static final String SEND_GET_CURRENT_SELECTS = "get_current_selects";//获取当前已选内容
    public static final String SELECT_ALL_ACTION = "select_all";//全选按钮事件
    public static final String REVERSE_SELECTION_ACTION = "reverse_selection";//反选按钮事件
    public static final String CANCLE_SELECT_ACTION = "cancle_select_all";//取消操作按钮事件
    public static final String SEND_PHRASE_TO_MYSELF_ACTION = "send_phrase_to_myself_action";//发送消息给自己事件
    /**
     * doanload is part of the key as written, so a receiver that matches download would never see
     * this event.
     */
    public static final String DOANLOAD_PHRASE_ACTION = "doanload_phrase_action";//下载音播根据bean事件
    public static final String TEACHER_CWP_SEERESULT_ACTION = "teacher_cwp_seeresult_action";//老师端查看结果消息
    public static final String UPDATE_CONTENT_REMARKES_TASK = "update_content_remarkes_task";//修改备课详细备注内容
    /**
     * Shares its description with the next key but has a different value, so the two are distinct
     * events and a handler for one does not receive the other.
     */
    public static final String TASK_REVOKE_SUCCESS_ACTION = "task_revoke_success_action";//撤回成功跳转到备课任务栏
    public static final String PREPARE_TASK_REVOKE_SUCCESS_ACTION = "prepare_task_revoke_success_action";//撤回成功跳转到备课任务栏
    /**
     * The value is upper case. Since matching is case sensitive, a lower-case form of this key
     * would be a different event.
     */
    public static final String PPT_PDF_SYN_STATUS = "PPT_PDF_SYN_STATUS"; //PPT，Pdf文件是否正在同步中
    public static final String STU_CHECK_FEED_BACK = "student_check_feed_back"; //检查网络状况
    public static final String TEACHER_CHECK_FEED_BACK = "teacher_check_feed_back"; //检查网络状况

    /**
     * The extra spaces after String do not change the declaration; this field is a constant like
     * the rest.
     */
    public static final String  SIGN_CLOSE_HANDLE_UP = "sign_close_handle_up"; //关闭主页举手的消息通知
    public static final String  TEACHER_NEED_CHANGE_CLASSROOM = "teacher_need_change_classroom";// 老师切换班级
    public static final String  EXIT_SYN_PLAYER = "exit_syn_player";//退出同步播放器
    public static final String ENTER_SYN_PLAYER = "enter_syn_player";//进入同步播放器
    public static final String SYN_START_TASK_ID = "syn_start_task_id";//开始同步播放器任务id
    public static final String STOP_SYN_SAVE_NOTE = "stop_syn_save_note";//停止同步任务将笔记保存
    public static final String RECOVER_CURRENT_PAGE_HANDWRITING = "recover_current_page_handwriting"; //恢复当前页笔迹的消息
    public static final String UPDATE_CURRENT_PAGE_HANDWRITING = "update_current_page_handwriting"; //更新当前页笔迹的消息
    public static final String PPT_STOP_SYNC_SAVE_CURRENTPAGE_SUCCESS = "ppt_stop_sync_save_currentpage_success"; //PPT停止同步后保存当前页成功
    public static final String ACTION_CREATE_PACKAGE = "action_create_package"; //创建课程包
    public static final String STUDENT_UPDATE_ATTENDCLASS_TIME = "student_update_attendclass_time"; //学生上课结束后设置下课时间
    public static final String TEA_DOC_ANSWER_RECORD_COUNT_CHANGED = "tea_doc_answer_record_count_changed"; //课程资料详情作答记录页点击详情返回，刷新列表
    public static final String CURRICULUM_DETAILS_ITEM_CLICK = "curriculum_details_item_click"; //课程资料详情详情点解item
    public static final String COPY_CLASSROOM_SUCCESS = "copy_classroom_success";//复制课程成功
    public static final String CREATE_CLASSROOM_SUCCESS = "create_classroom_success";//创建课程成功
    public static final String DELETE_CLASSROOM_SUCCESS = "delete_classroom_success";//删除课程成功
    /**
     * The value reorders the words (stu_create_course_by_self_success), so it does not equal the
     * constant name written in lower case.
     */
    public static final String STU_SELF_CREATE_COURSE_REFRESH = "stu_create_course_by_self_success";//学员自己创建课程刷新列表
    public static final String STU_DELETE_SELF_CREATE_COURSE_REFRESH = "stu_delete_self_create_course_refresh";//学员删除自己创建的课程刷新列表
    public static final String UP_CLASS_SIGN_CLICK = "up_class_sign_click";//点击上课签到
    public static final String ACTION_RENAME_PACKAGE_NAME = "action_rename_package_name";// 重命名文件夹名称
    public static final String CLOSE_EXPLAIN_MERGING_STROKES = "close_explain_merging_strokes";// 老师讲课过程中改变授课资料生成的笔迹合成出来的笔迹时关闭所有笔迹的显示
    public static final String UPDATE_ONLINE_STUDENT_INFO = "update_online_student_info";// 更新在线学生
    public static final String UPDATE_COUNT_STUDENT_INFO = "update_count_student_info";// 更新班级总人数
    public static final String NOTIFI_CLASSID_UPDATE_UI = "notifi_classid_update_ui";// 刷新班级classroomId
    public static final String NOTIFI_DOANLOAD_RESOURCE_SUCCESS = "notifi_doanload_resource_success";// 资源下载成功通知
    public static final String MAIN_DESKTOP_SEND_RELATIONS_DATA = "main_desktop_send_relations_data";// 主桌面发送分组发送数据启动同步播放
    public static final String MAIN_DESKTOP_CURRENT_POSITION = "main_desktop_current_position";// 主桌面发送当前位置
    public static final String STU_ENTER_YZY_STUDY_REPORT = "stu_enter_yzy_study_report";// 芝麻学分组排行榜页面
    public static final String NOTIFI_SEND_CLASSROOMDETAIL = "notifi_send_classroomdetail";// 发送课程详情通知
    public static final String STU_COLLECTED_CLASSROOM = "stu_collected_classroom";// 学生收藏课程
    public static final String REAL_ENTER_CLASS_DETAIL = "real_enter_class_detail";//学员端-存在课程列表中真正进入课堂页
    public static final String FORCE_END_SIGN = "force_end_sign";//强制签退结束签退倒计时
    public static final String CLASS_REVIEW_ATTENDANCE_RATE = "class_review_attendance_rate";//课堂回顾修改上课出勤率
    public static final String CLASS_REVIEW_SELECT = "class_review_select";//课堂回顾选择事件
    public static final String CALENDAR_NEXT_WEEK = "calendar_next_week";//日历切换到下一周
    public static final String TEA_DOC_HOMEWORK_CHANGED_INFO_DETAIL = "tea_doc_homework_changed_info_detail";//老师-文档作业-更改详情
    public static final String ADD_BUILDSELF_GROUP_SUCCESS = "add_buildself_group_success";// 添加自建群组成功
    public static final String START_WORD_GROUP_ID = "start_word_group_id";// 开始的词组id
    public static final String SYN_PLAYER_SOURCE_DOWNLOAD_ERROR = "syn_player_source_download_error";// Xktcwp资料源加载错误
    public static final String CHENG_SUCCESS_UPDATELIST = "cheng_success_updatelist";// 转科成功后更新页面
    public static final String REFRESH_SINGLE_CLASSROOM = "refresh_single_classroom";// 刷新机构班级
    public static final String OLD_WK_JSON_DELETE = "old_wk_json_delete";// 旧版本的json文件删除
    public static final String ACTION_MOVE_CLASS_SUCCESS = "action_move_class_success";// 移动班级
    public static final String REFRESH_PREPARE_TASK_LIST = "refresh_prepare_task_list";// 刷新备课列表
    public static final String NEW_TEA_DESKTOP_DELETE = "new_tea_desktop_delete"; //收到删除强制退出记录消息
    public static final String CURRICULUM_FOLDER_SUCCESS = "curriculum_folder_success"; //创建文件夹成功
    public static final String IMAGE_NOTE_CHANGE = "image_note_change"; //大数据-笔迹保存数据变化
    public static final String IMAGE_NOTE_RECOVER = "image_note_recover"; //大数据-笔迹保存数据恢复
    public static final String IMAGE_NOTE_CLICK = "image_note_click"; //大数据-笔迹保存数据点击
    public static final String IMAGE_NOTE_UPDATE = "image_note_update"; //大数据-笔迹保存数据刷新
    public static final String ONLINE_HANDWRITING_DOWNLOAD_COMPLETE = "online_handwriting_download_complete"; //线上课程加载笔迹完成
    public static final String CLASSROOM_STU_RELATION_FINISH = "classroom_stu_relation_finish";//课堂模式学生切换是否完成
    public static final String ARCHIVE_CLASSROOM_SUCCESS = "archive_classroom_success"; //归档课程成功
    public static final String GET_HAS_CHECK_STUDENT_IDS = "get_has_check_student_ids";//学校版主页跳入监考情况更新了选中学员的总数据
    public static final String PREPARE_SEND_TASK_TO_DESKTOP = "prepare_send_task_to_desktop";//备课执行下发至主页任务
    public static final String TEA_NOTIFY_START_TIME_REFRESH = "tea_notify_start_time_refresh";// 刷新学校版点击开始监考
    public static final String TEA_NOTIFY_END_TIME_REFRESH = "tea_notify_end_time_refresh";// 刷新学校版点击结束监考
    public static final String TEA_UP_CLASS_OPEN_AGORA = "tea_up_class_open_agora";// 老师上课后开启腕讯
    public static final String TEA_BLACK_OPEN_RECORD_LAST_SYN_TASK = "tea_black_open_record_last_syn_task";// 老师点击黑板触发通知添加笔录同步播放的导图
    public static final String TEA_COURSE_CLASS_STATUS_CHANGED_REFRESH = "tea_course_class_status_changed_refresh";//课程培训班状态改变无迟到弹窗直接更新
    public static final String STU_COURSE_LIB_PAPER_VIEW_MP4_MSG = "stu_course_lib_paper_view_mp4_msg";//课程资料处理mp4途径
    public static final String AI_DETAIL_HANDLE_COLLECT_STATUS = "ai_detail_handle_collect_status";//点击收藏操作状态
    public static final String AI_DETAIL_SHARE_RECOMMEND_STATUS = "ai_detail_share_recommend_status";//点击分享推荐操作状态
    public static final String STU_REFRESH_SIGN_STATUS = "stu_refresh_sign_status";//学生刷新签退状态
    public static final String TOOGLE_SUPPLEMENT_LAYOUT = "toogle_supplement_layout";//三级页面切换布局
    /**
     * The value is upper case and is matched case sensitively, like all the others.
     */
    public static final String SHOW_OR_HIDE_SYN_HEAD_BAR = "SHOW_OR_HIDE_SYN_HEAD_BAR";//PPT同步笔录回放头部操作栏
    public static final String CURRICULUM_CANCEL_SHARE_SUCCESS = "curriculum_cancel_share_success"; // 首页取消分享--取消成功并且跳转课程详情页
    /**
     * Counterpart to CURRICULUM_SHARE_PAGE_SUCCESS near the top. The share and cancel keys are
     * different strings, so a page that refreshes on both must match each one.
     */
    public static final String CURRICULUM_CANCEL_SHARE_PAGE_SUCCESS = "curriculum_cancel_share_page_success";//课件取消分享到页面成功
    public static final String TEA_DESKTOP_DELETE = "tea_desktop_delete"; // 老师流程页面被点击删除
    /**
     * Has no description; its value is the constant name written in lower case.
     */
    public static final String CLASSROOM_RED_DOT_STATE = "classroom_red_dot_state";
    public static final String TEACHER_CHAT_TO_STUDENT = "teacher_chat_to_student";//老师对学员发消息，点对点聊天使用
    public static final String STU_EXPLAIN_CHANGE = "stu_explain_change";//学员端开启/关闭讲课
    public static final String TEACHER_PREPARE_SEND_TASK_TO_BEGINDESKTOP = "teacher_prepare_send_task_to_begindesktop";//老师备课下发数据刷新开始上课页面
    /**
     * This key and the next share a description but are two different strings. A page that listens
     * only for one will not be refreshed by the other.
     */
    public static final String CLASSROOM_BEGIN_DESKTOP_REFRESH_LIST = "classroom_begin_desktop_refresh_list";//老师开始上课下发数据刷新开始上课页面
    public static final String CLASSROOM_DEGAIL_NOTIFI_BEGINDESKTOP_REFRESH = "classroom_degail_notifi_begindesktop_refresh";//老师开始上课下发数据刷新开始上课页面
    public static final String CLASSROOM_DEGAIL_NOTIFI_PREPAREDESKTOP_REFRESH = "classroom_degail_notifi_preparedesktop_refresh";//老师备课对课程做开始上课等操作时刷新上下课页面下发送任务
    public static final String COURSE_COLLECT_SAY_OR_COURSE_REFRESH = "course_collect_say_or_course_refresh";//刷新课堂收藏及评论数量
    public static final String CLOSE_CHOOSE_SYNC_CLASSROOM = "close_choose_sync_classroom";//关闭分组同步播放的分组wps

    public static final String GET_ALL_DESKTOP_RELATION_LIST = "get_all_desktop_relation_list";//老师或者学校端点击上下课触发回传消息给主桌面更新数据
    /**
     * The value mentions only adding a new AI answer, yet the key stands for both adding and
     * deleting. One key covers both cases, so the event string alone does not say which one
     * happened.
     */
    public static final String TEA_ADD_OR_DELETE_AI_ANSWER = "tea_ai_detail_add_new_ai_answer";//老师添加或者删除AI答案时候通知
    /**
     * No description is given. This key and the next differ only by their suffix, so handlers must
     * compare the full value.
     */
    public static final String ENTER_COURSE_ENTER_HOME_ACTIVITY = "enter_course_enter_home_activity" ;
    public static final String ENTER_COURSE_ENTER_HOME_AND_PACKAGE = "enter_course_enter_home_and_package" ;
    public static final String TEA_RECENT_NEW_TASK_ENTER_CLASSROOM = "tea_recent_new_task_enter_classroom" ; // 课程已备最近一次新任务课程详情
    public static final String TEA_NOTIFY_REQUEST_END_SIGN_TIMER = "tea_notify_request_end_sign_timer" ;
    public static final String STU_HIDE_CLASSROOM = "stu_hide_classroom" ; //上课隐藏表情
    public static final String SCHOOLMODE_TEACHER_CHOOSE_CLASSROOM = "schoolmode_teacher_choose_classroom";//老师主页打开监考选择课程列表
    /**
     * Similar in meaning to STU_SCREEN_SHOOT_NUM above but a different string, so senders and
     * receivers must agree on which of the two they use.
     */
    public static final String STU_SCREENSHOOT_NUM = "stu_screenshoot_num";//学生截图数量
    public static final String STU_SCHOOL_MODE_START_STATUS = "stu_school_mode_start_status"; //学校版默认查询请求数据
    public static final String ACTION_PACKAGE_ING_STATE_UPDATE = "action_package_ing_state_update"; //课程包打包中状态更新
    public static final String ACTION_SHOW_PACKAGE = "action_show_package"; //显示课程包
    public static final String ACTION_NEW_SYN_TASK = "action_new_syn_task"; //更新同步笔迹数据到bean
    public static final String ACTION_NEW_DOT_UPDATE = "action_new_dot_update"; //通知看其他人的笔迹
    public static final String ACTION_TEA_START_EXPLAIN = "action_tea_start_explain"; //老师开始讲课
    public static final String ACTION_TEA_STOP_EXPLAIN = "action_tea_stop_explain"; //老师停止讲课
    public static final String ACTION_DOT_SCREEN_SHOT = "action_dot_screen_shot"; //截图
    public static final String ACTION_NEW_DOT_SCREEN_SHOT = "action_new_dot_screen_shot"; //绘制好的截图
    public static final String ACTION_SHOW_NEW_DOT_UPDATE_SUC = "action_show_new_dot_update_suc"; //显示其他学生笔迹
    public static final String ACTION_DELETE_DOT = "action_delete_dot"; //删除笔迹
    public static final String ACTION_COURSE_CHECK = "action_course_check";
    public static final String ACTION_FAST_TOOL_OPEN = "action_fast_tool_open";
    /**
     * The start and stop record keys are upper case, unlike the explain_micro_record status key
     * above, which is a separate lower-case event.
     */
    public static final String ACTION_MICRO_RECORD_START = "ACTION_MICRO_RECORD_START";
    public static final String ACTION_MICRO_RECORD_STOP = "ACTION_MICRO_RECORD_STOP";
    /**
     * The value lacks the action_ prefix that the name has.
     */
    public static final String ACTION_FINISH_SYN_TEA_PLAYER_ACTIVITY = "finish_syn_tea_player_activity";// 关闭同步播放页
    public static final String GET_SIGN_NET_WORK_RESTORE = "get_sign_net_work_restore";//接收到学员消息回复由于退出而中断的签退

    /**
     * This key and the next extend action_course_check above. Under exact matching, each of the
     * three is its own event.
     */
    public static final String ACTION_COURSE_CHECK_GET = "action_course_check_get";//获取课程费用汇总
    public static final String ACTION_COURSE_CHECK_STATUS = "action_course_check_status";//课程费用核对状态
    public static final String ACTION_CORRECT_CLASS_FILTER = "action_correct_class_filter";//批改班级筛选

    /**
     * This student key and the teacher key that follows differ only in their stu_ and tea_
     * prefixes, so each side's note-change event is distinct.
     */
    public static final String STU_CORRECT_NOTE_CHANGE = "stu_correct_note_change"; //学员端批改笔记变化

    public static final String TEA_CORRECT_NOTE_CHANGE = "tea_correct_note_change"; //老师端批改笔记变化
    public static final String UPDATE_PREPARE_REMARKS_TASK = "update_prepare_remarks_task";  // 修改备课备注
    /**
     * The value is upper case, as is the value of ACTION_REFRESH_TASK_LIST below.
     */
    public static final String RESET_SYN_TIMEOUT = "RESET_SYN_TIMEOUT"; //重置笔迹回放超时
    public static final String STU_SERVER_TASK_CHECK_END_CLASS = "stu_server_task_check_end_class"; //课程赋能错题检查完毕
    public static final String ACTION_OPEN_TOOL_OR_NOT = "action_open_tool_or_not";
    public static final String ACTION_REFRESH_TASK_LIST = "ACTION_REFRESH_TASK_LIST";//跟新任务列表，实际上就是再次请求数据
    /**
     * A long code rather than a string key, so it cannot be passed where an action string is
     * expected. It shares its description with the string key STARTPAGE_STUDENT_RECOVERY_CLASSROOM
     * but is a separate value.
     */
    public static final long CODE_STARTPAGE_STUDENT_RECOVERY_CLASSROOM = 30000L; //开始页面_学生恢复课程
    /**
     * Distinct from the student code above, so the student and teacher restore cases can be told
     * apart by comparing the number.
     */
    public static final long CODE_STARTPAGE_TEACHER_RECOVERY_CLASSROOM = 40000L; //开始页面_老师恢复课程
    /**
     * The value carries an AI_COURSE_ prefix that the constant name does not have.
     */
    public static final String STU_UPDATE_VIEW_PROGRESS = "AI_COURSE_STU_UPDATE_VIEW_PROGRESS"; //AI三级页面的组合页面滑动，保存相关数据

    /**
     * This value and the next are upper case, while the result key after them is lower case. Each
     * is matched exactly as written.
     */
    public static final String ACTION_SHOW_STU_ANSWER_CARD = "ACTION_SHOW_STU_ANSWER_CARD"; //老师端显示学生答题卡
    public static final String ACTION_SHOW_TEA_ANSWER_CARD = "ACTION_SHOW_TEA_ANSWER_CARD"; //更新老师读卡结果
    public static final String ACTION_STU_ANSWER_CARD_RESULT = "action_stu_answer_card_result"; //更新读卡结果
    public static final String ACTION_SAVE_ANSWER_CARD = "ACTION_SAVE_ANSWER_CARD"; //保存答题卡信息
    /**
     * The value mixes case (action_Can_exit_link), so exact matching treats it as different from
     * an all-lower-case spelling.
     */
    public static final String ACTION_CAN_EXIT_LINK = "action_Can_exit_link"; //可以退出连接事件
    public static final String ACTION_PREPARE_EXIT_LINK = "action_prepare_exit_link"; //准备退出连接事件
    public static final String ACTION_STU_STOP_AUDIO_PREVIEW = "action_stu_stop_audio_preview";//学生停止播放音频消息
    public static final String ACTION_STU_CLOSE_CAMERA = "action_stu_close_camera";//学生关闭拍照消息
    public static final String ACTION_WENDA_HAS_ANSWER = "action_wenda_has_answer";//学生的课程是否有答案
    public static final String ACTION_WENDA_HAS_QUESTION = "action_wenda_has_question";//学生的课程是否有提问
    public static final String ACTION_STUDENT_LIST_TEACHER_COMMUNICATE_STUDENT = "action_student_list_teacher_communicate_student"; //老师点对点聊天
    public static final String  ACTION_SHOW_NEW_DOT_SAVE_SUC = "action_show_new_dot_save_suc"; //计算和数学工具画出墨迹


    /**
     * Declared without modifiers, yet as an interface field it is still implicitly public, static
     * and final, the same as the fully qualified fields around it.
     */
    String ACTION_MICRO_REPLACE_SUC = "action_micro_replace_suc";//音图替换衔接


    public static final String  ACTION_GET_ASIDE_LIST="action_get_aside_list";//   请求旁白json




    /**
     * Like the next field, declared without modifiers, and still an implicit public static final
     * constant.
     */
    String ACTION_CLOSE_NARRATOR = "action_close_narrator";//关闭旁白巡课
    String  ACTION_CLOSE_TASK_NARRATOR="action_close_task_narrator";// 关闭迷你动作
    /**
     * New keys added after this one must follow the same rule: a unique, exact string, so they do
     * not collide with an existing event.
     */
    public static final String ACTION_CLOUD_BEAN_ENTER = "action_cloud_bean_enter";//云豆
}
