/*
 * Holds string action keys and one int code that other parts of the program can share by name
 * instead of repeating the literal text. Every field in an interface is implicitly public, static
 * and final. Each one here is a compile-time constant, so code that uses it gets the value copied
 * in when it is compiled, and changing a value means rebuilding those users as well.
 */
package com.xh.comm.inter;

public interface IMessageCode {
    String ACTION_SOCKET_VIEW_PAGER_ENABLE = "action_socket_view_pager_enable";

    String ACTION_RELOAD_IMAGE_AFTER_CLEAR_IMAGE_CACHE = "action_reload_image_after_clear_image_cache";

    String ACTION_SOCKET_TEACHER_UPDATE_DOCUMENT_STROKES_SUCCESS = "action_socket_teacher_update_document_strokes_success";

    String ACTION_SOCKET_REMOVE_IMAGE_PATH = "action_socket_remove_image_path";

    String ACTION_SYN_CHANNEL_ACTION = "action_syn_channel_action";

    String ACTION_SYN_CHANNEL_PPT_ACTION = "action_syn_channel_ppt_action";

    String ACTION_SYN_CHANNEL_ACTION_SYN_MATERIAL = "action_syn_channel_action_syn_material";

    String ACTION_TEACHER_OPEN_FORCE_SUBMIT_ANSWER = "action_teacher_open_force_submit_answer";

    String ACTION_STUDENT_CHANGE_SIMPLE_FRAGMENT = "action_student_change_simple_fragment";

    String ACTION_STUDENT_CLOSE_FIRST_FRAGMENT = "action_student_close_first_fragment";

    String ACTION_STUDENT_UPDATE_FRAGMENT_HEAD = "action_student_update_fragment_head";

    String ACTION_STUDENT_MODIFY_SUCCESS = "action_student_modify_success";

    String ACTION_STUDENT_SUBMIT_SUCCESS = "action_student_submit_success";

    String ACTION_STUDENT_SECOND_ACTIVITY_IS_START = "action_student_second_activity_is_start";

    String ACTION_STUDENT_START_MODIFY = "action_student_start_modify";

    String ACTION_STUDENT_UPDATE_LIST_LIKE_NUM = "action_student_update_list_like_num";

    String ACTION_STUDENT_UPDATE_FIRST_HEAD_LIKE_NUM = "action_student_update_first_head_like_num";

    String ACTION_TEMP_STROKES_FILE_ALL_UPLOAD_SUCCESS = "action_temp_strokes_file_all_upload_success";

    String ACTION_PRE_START_QUICK_WRITE = "action_pre_start_quick_write";

    String ACTION_TEA_SEND_STU_SUBMIT_ANSWER = "action_tea_send_stu_submit_answer";

    String ACTION_SYN_STU_CHANNEL_ACTION = "action_syn_stu_channel_action";
    /**
     * These three lines have no blank lines between them but are ordinary constants like the rest.
     * Each value is its name in lower case, except for the two keys noted below.
     */
    String ACTION_TEA_CANCEL_COLLECT = "action_tea_cancel_collect";
    String ACTION_TEA_DO_SOMETHING_TO_STUDENT_ANSWER = "action_tea_do_something_to_student_answer";
    /**
     * The value has an extra "_to_" after "change" that the name lacks. Code that matches on the
     * literal text must use the value, not a string built from the name.
     */
    String ACTION_TEA_SUPPORT_CHANGE_STUDENT_ANSWER = "action_tea_support_change_to_student_answer";

    String ACTION_STUDENT_RESET_INPUT_TYPE = "action_student_reset_input_type";

    String ACTION_CREATE_CALLBACK_SUC = "action_create_callback_suc";

    String ACTION_TEACHER_TOTAL_UPLOAD_REPLY_FILES_END = "action_teacher_total_upload_reply_files_end";

    String ACTION_TEACHER_SINGLE_UPLOAD_REPLY_FILES_END = "action_teacher_single_upload_reply_files_end";

    String ACTION_TEACHER_SYN_SINGLE_UPLOAD_REPLY_FILES_END = "action_teacher_syn_single_upload_reply_files_end";

    String ACTION_STU_UPDATE_HEAD_DATA = "action_stu_update_head_data";

    String ACTION_TEA_UPDATE_TAG = "action_tea_update_tag";

    String ACTION_REPLY_FILE_ALL_DOWNLOAD_SUCCESS = "action_reply_file_all_download_success";

    String ACTION_STU_DOWNLOAD_TEACHER_ANSWER = "action_stu_download_teacher_answer";

    /**
     * The value is "action_action_down_audio_success": it repeats "action" and has no "material".
     * Anything comparing keys must use this exact string.
     */
    String ACTION_DOWN_MATERIAL_AUDIO_SUCCESS = "action_action_down_audio_success";

    String ACTION_STU_CLICK_WATCH_NEW_TASK_BUTTON = "action_stu_click_watch_new_task_button";

    /**
     * The only int field here, a negative number kept apart from the string keys above.
     */
    int MA_ACTION_CLEAR = -100;
}
