/*
 * Holds the string keys used to store and read preference values across the module; as interface
 * fields they are implicitly public, static and final. Code reads and writes entries by the string
 * value, not by the constant's name, so two constants that hold the same string address the same
 * stored entry.
 */
package com.xh.business_module.sharedpreferences;

public interface SharedPreferencesConfig {
    String STUDENT_USER_ID = "student_userId";
    String NICK_NAME = "nick_name";
    String CLASS_BEFOREHAND_SIGN_STATUS = "class_beforehand_sign_status";
    String CLASS_SIGN_OUT_TEMP_STATUS = "class_sign_out_temp_status";
    String CLASS_SIGN_OUT_SUCCESS = "class_sign_out_success";
    String COUNT_CLASS_TIME = "count_class_time";
    String USER_HEAD_SET_STATE = "user_head_set_state";
    String TEACHER_USER_ID = "teacher_userId";
    String CLASS_FORMAL_TYPE = "class_formal_type";
    String TEA_CURRENT_PLAYER_PROGRESS = "tea_current_player_progress";
    String STUDENT_PPT_SYNC_STATUS = "student_ppt_sync_status";
    String TEA_SET_LECTURER_DESKTOP_ID = "tea_setLecturerDesktopId";
    String ERROR_CLASS_TIME = "error_class_time";
    String CLASS_PRE_SET_CLASS = "class_pre_set_class";
    String CLASS_PRE_SET_TIME_LONG = "class_pre_set_time_long";
    String CLASS_PRE_SET_CLASS_ID = "class_pre_set_class_id";
    /**
     * The constant name differs from its value; stored entries are found under
     * "teacher_create_time_long".
     */
    String TEACHER_CLASS_TIME_LONG = "teacher_create_time_long";
    String NEED_NOTIFY_STU_REFRESH = "need_notify_stu_refresh";
    String SCHOOL_ID = "school_id";
    String STUDENT_SCHOOL_NAME = "student_school_name";
    String TEACHER_SCHOOL_NAME = "teacher_school_name";
    /**
     * Keys are case-sensitive, so this uppercase "TEA_" prefix does not match a lowercase "tea_"
     * key.
     */
    String TEA_LEAVE_PERMISSION = "TEA_leave_permission";
    String STU_LEAVE_PERMISSION = "stu_leave_permission";
    String STU_HAND_PERMISSION = "stu_hand_permission";
    String TEACHER_FEED_BACK_PERMISSION = "teacher_feed_back_permission";
    /**
     * Camel-case key, unlike the underscore style used by most keys here.
     */
    String CLASSROOM_DESKTOP_ID_KEY = "deskTopId";
    String TEACHER_PPT_SYNC_STATUS = "teacher_ppt_sync_status";
    /**
     * Holds the same string as TEACHER_PPT_SYNC_STATUS, so both constants read and write one
     * stored value.
     */
    String TEACHER_PDF_SYNC_STATUS = "teacher_ppt_sync_status";
    /**
     * Holds the same string as STUDENT_PPT_SYNC_STATUS, so both constants share one stored value.
     */
    String STUDENT_PDF_SYNC_STATUS = "student_ppt_sync_status";
    String STU_DESK_NAME_KEY = "stu_desk_name_key";
    /**
     * A separate key from SCHOOL_ID, so the student and general school ids are stored apart.
     */
    String STU_SCHOOL_ID = "stu_school_id";
    String TEA_START_PAGE_TIME = "teacher_start_page_time";
    String TEA_REAL_USER_ID = "tea_real_user_id";
    String TEA_REAL_DOMAIN = "tea_real_Domain";
    String STUDENT_CLASSROOM_TEACHER_NAME = "student_classroom_teacher_name";
    String STU_CLASSROOM_NAME_KEY = "stu_classroomName";
    String LAST_CREATE_COURSE_TYPE = "last_create_course_type";
    String STU_PACKAGE_ORDER_POSITION = "stu_package_order_position";
    String TEA_PACKAGE_ORDER_POSITION = "tea_package_order_position";
    String STU_PREVIEW_RECORD_DATA = "stu_preview_record_data";
    String PDF_SCALE ="pdf_scale";
    String SCREEN_FULL_HEIGHT="screen_full_height";
    String ANSWER_CARD_RESULT_GUIDE="answer_card_result_guide";
    /**
     * A separate entry from STUDENT_USER_ID; writing one does not change the other.
     */
    String STUDENT_CURRENT_USERID = "student_current_userId";
    String STUDENT_FOR_TEACHER_LOCAL_ADDRESS = "student_for_teacher_local_address";
    String TEACHER_CURRENT_CHATMSG_USERID = "teacher_current_chatmsg_userid";
    String TEACHER_RECORD_SOUND_SYNC_STATUS = "teacher_record_sound_sync_status";
    String TEACHER_ONLINE_PERSON_IDS = "teacher_online_person_ids";//当前在线的学生的id，老师使用
    String CLASS_ROOM_INVALID = "class_room_invalid";

    String TEACHER_CLASS_ROOM_CLASSFORPREPARE_DESKTOPID ="teacher_class_room_classforprepare_desktopid";
    String TEACHER_CLASS_ROOM_CLASSFORBEGINS_DESKTOPID ="teacher_class_room_classforbegins_desktopid";
    String TEACHER_CLASSROOM_VIEWPAGER_DEFAULT_POSITION ="teacher_classroom_viewpager_default_position";
    String SERVICE_MAC_ID ="serviceMacId";
    String BOX_WS_IP = "box_ws_ip";
    String RESPONSE_MESSAGE_TEMPLATE = "response_message_template";
    String NOVICE_VIDEO_URL = "novice_video_url";
    //同步老师详情数据需要用到的ID
    String SYN_TEACHER_ID = "syn_teacher_id";
    /**
     * Stored alongside SYN_TEACHER_ID for the same sync lookup.
     */
    String SYN_TEACHER_DESKTOP_ID = "syn_teacher_desktop_id";
    String SYN_TEACHER_CLASS_ROOM_ID = "syn_teacher_class_room_id";
}
