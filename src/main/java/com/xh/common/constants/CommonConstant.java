/*
 * Holds shared keys and fixed values used across the app. Most are string names for Intent extras,
 * bundle entries and local broadcast actions, plus a few integer codes and list sizes. Most
 * members are final constants, but the last block is plain mutable static state that any code can
 * change at runtime, and every reader then sees the change.
 */
package com.xh.common.constants;

public class CommonConstant {


    /**
     * Only the string value travels in an Intent or Bundle, not the constant name, so sender and
     * receiver must agree on these values.
     */
    public final static String AUDIO_PATH = "AudioPath";
    public final static String AUDIO_TIME_LENGTH = "AudioTime";


    /**
     * Two distinct int codes, 0 and 1, named for starting and stopping sync.
     */
    public final static int START_SYN = 0;
    public final static int STOP_SYN = 1;

    public final static String COLLECTION_PAGE_BEAN = "collectionPageBean";
    public final static String SORT_TYPE = "sort_type";

    /**
     * USER_TYPE is the extra name and the two ints below are its values, 1 for student and 4 for
     * teacher, so any other number matches neither.
     */
    public final static String USER_TYPE = "usertype";
    public final static int USER_TYPE_STUDENT = 1;
    public final static int USER_TYPE_TEACHER = 4;

    /**
     * The three numbered levels step down by 100 from 600 to 400, and
     * PRIORITY_SIMPLE_TOTAL_ACTIVITY sits below all of them at 200.
     */
    public final static int PRIORITY_ONE = 600;
    public final static int PRIORITY_TWO = 500;
    public final static int PRIORITY_THREE = 400;
    public final static int PRIORITY_SIMPLE_TOTAL_ACTIVITY =200;


    /**
     * 作答状态
     */
    public final static String ANSWER_STATE = "answer_state";
    /**
     * 填空题信息
     */
    public final static String COMPLETION_TOPIC_INDEX = "completion_topic_index";
    public final static String COMPLETION_TOPIC_BLANKS = "completion_topic_blanks";
    public final static String COMPLETION_TOPIC_NUM = "completion_topic_num";
    public final static String COMPLETION_TOPIC_SETANSWER = "completion_topic_setanswer";


    public final static String SYN_AREA_WIDTH = "syn_area_width";
    public final static String SYN_AREA_HEIGHT = "syn_area_height";
    /**
     * The constant name says map, but the stored key string is child_task_id, and code that reads
     * the extra must use that string.
     */
    public final static String TASK_CHILD_MAP = "child_task_id";
    public final static String FORCE_HAND_IN_BEAN = "force_hand_in_bean";


    public final static String SYNCHRONOUS_TYPE = "synchronousType";//实时同步
    public final static String IS_SYNCHRONOUING = "is_synchronouing";
    public final static String USER_ROLE = "user_role";

    public final static String PIC_SHIELD_USER_ID = "pic_shield_user_id";
    public final static String TO_BE_WATCH_STU_ID = "to_be_watch_stu_id";
    public final static String SINGLE_CORRECT_STUDENT_POSITION = "single_correct_student_position";
    /**
     * The value is the generic string key, so another extra also named key in the same Intent or
     * Bundle would overwrite it.
     */
    public final static String TOPIC_TEXT_DETAIL = "key";


    /**
     * Numeric success code; compare a response code with this constant rather than retyping the
     * number.
     */
    public final static int NETWORK_SUCCESS = 107000000;

    /**
     * Fixed counts: 12 for the teacher correct list, 8 for the remark list, 12 for the collect
     * list and 12 for the student answer list below.
     */
    public final static int TEACHER_TOTAL_CORRECT_LIST_NUM = 12;
    public final static int TEACHER_TOTAL_CORRECT_REMARK_LIST_NUM = 8;
    public final static int TEACHER_TOTAL_COLLECT_LIST_NUM = 12;

    public final static int STUDENT_TOTAL_ANSWER_LIST_NUM = 12;


    public final static String DESKTOP_ID = "desktopId";
    public final static String DESKTOP_ADAPTER_POSITION = "adapter_position_in_desktop";

    /**
     * Unlike most of its neighbours this key string is upper case, and string keys are matched
     * case-sensitively.
     */
    public final static String CLASS_ROOM_PREPARE_DESKTOP_ORDER = "PREPARE_DESKTOP_ORDER";

    public final static String CLASS_RECORD_DATA_BEAN_LIST_DATA = "class_record_data_bean";
    public final static String CLASS_TASK_PREVIEW = "class_task_preview";
    public final static String CLASS_TASK_TEA_COURSE_PREVIEW = "tea_preview_course_mode";
    public final static String CLASS_TASK_STU_COURSE_STUDY_MODE = "class_task_stu_course_study_mode";

    public final static String CREATE_COURSE_DATA = "create_class_data";

    public final static String MATERIAL_ID = "materialId";

    /**
     * These are short camelCase keys, so receivers must match the exact case, for example taskId
     * rather than task_id.
     */
    public final static String WORK_ID = "workId";
    public final static String SOURCE_ID = "sourceId";
    public final static String TASK_ID = "taskId";
    public final static String TASK_MEMO = "taskMemo";
    public final static String TASK_TYPE = "taskType";

    public final static String ANSWER_SHEET_TASK_ID = "mAnswerSheetTaskId";
    public final static String RAW_TYPE = "RAW_TYPE";

    public final static String TEA_WIDTH = "teaWidth";
    public final static String TEA_HEIGHT = "teaHeight";

    public final static String PREVIEW_ONLINE_URL = "preview_online_url";
    public final static String PREVIEW_LOCAL_PATH = "preview_local_path";
    public final static String PREVIEW_ENABLE = "preview_enable";

    /*首页作业本免拍*/
    public final static String IS_FROM_SIGN_CAMERA = "is_from_sign_camera";//是否来自作业本

    public final static String CLASSROOM_ID = "classroomId";



    public final static String MATERIAL_TASK_ID = "mMaterialTaskId";
    /*资料本调起拍照返回的地址*/
    public final static String LOCAL_FILE_PATH = "localFilePath";


    /*资料本，习题本插入课堂的判断*/
    public final static String CREATE_COURSE_FOLDER_ID = "create_course_folder_id";
    public final static String DOC_FILE_NAME = "docFileName";

    public final static String SIMPLE_IS_HANDWRITING = "simpleIsHandwriting";
    /*简版标示*/
    public final static String SIMPLE_FAVOID = "simple_favoid";

    //本地广播
    public final static String LOCAL_BROADCAST_MANAGER = "com.xh.image.image.ui.impl.image_selected";
    /*设置提交作业、阅卷的按钮类型，true时表示在重做的列表页*/
    public final static String ENABLED_SUBMIT = "enabled_Submit";//课堂学习使用待提交按钮，复检等使用重做按钮

    public final static String IS_FROM_COLLECT = "is_from_collect";
    public final static String IS_FROM_ANSWER_LIST = "is_from_answer_list";


    public final static String IS_LARGE_IMAGE = "is_large_image";

    public final static String IS_COMMENT = "is_comment";

    public final static String IS_ONE_KEY_CORRECT = "is_one_key_correct";

    public final static String JUMP_ACT_TAG = "jump_act_tag";
    public final static String TIMER_IS_SHOW = "timer_is_show";
    public final static String FROM_PREPARE_DESKTOP = "fromPrepareDeskTop";
    public final static String EDIT_CLASS_FROM_DESK = "edit_class_from_desk";

    public final static String IS_JUST_NOW_IN = "is_just_now_in";


    public final static String YZY_WORD_ID = "yzy_word_id";
    public final static String YZY_IS_TEACHER = "yzy_is_teacher";
    public final static String YZY_IS_CREATE_BY_STUDENT = "yzy_is_create_by_student";

    public final static String PAPER_VIEW_PAPER_ID = "paper_view_paper_id";
    public final static String PAPER_VIEW_IS_TEACHER = "paper_view_is_teacher";
    public final static String PAPER_REVIEW_TASK_ID = "paperReviewTaskId";
    public final static String PARENT_TASK_ID = "parent_task_id";



    public final static String STU_COURSE_LIB_PAPER_VIEW_MP4 = "stu_course_lib_paper_view_mp4";


    public final static String DEADLINE_TIME = "deadline_time";

    public final static String DOC_HOMEWORK_STU_TIME_LIMIT_TIP = "doc_homework_stu_time_limit_tip";

    public final static String STRING_SYN_BASIC_DATA = "syn_basic_data";

    /**
     * Action name for a local broadcast; sender and receiver must use this exact string for
     * delivery to match.
     */
    public final static String LOCAL_BROADCAST_FORCE_HAND_IN = "com_xh_smart_class_stu_local_broadcast_force_hand_in";

    public final static String NEWEST_RAISE_RESULT = "newestRaiseResult";

    /**
     * The constant name mentions cloud or CWP, but the stored string is
     * stu_ai_mode_report_task_cloud_finish, and only that string is matched.
     */
    public static final String STU_AI_MODE_REPORT_PLAYER_PROGRESS = "stu_ai_mode_report_player_progress";
    public static final String STU_AI_MODE_REPORT_TASK_CLOUD_OR_CWP_FINISH = "stu_ai_mode_report_task_cloud_finish";

    public static final String STU_AI_MODE_REPORT_TASK_FINISH = "stu_ai_mode_report_task_finish";

    public static final String STU_AI_TASK_FINISH_TASK_NEXT_TASK = "stu_ai_task_finish_task_next_task";

    public static final String TEA_PRE_VIEW_STUDY_INFO = "tea_pre_view_study_info";

    public static final String TEA_PRE_VIEW_FINISH_TASK_NEXT_TASK = "tea_pre_view_finish_task_next_task";



    /**
     * Not final: a runtime flag that defaults to false, which any code can flip, and every later
     * reader sees the change.
     */
    public static boolean IS_SCHOOL_MODEL = false;

    /**
     * Defaults to 0 until some code assigns a class id.
     */
    public static int CLASS_ID;

    /**
     * Service identifiers kept as mutable statics, so they can be reassigned at runtime, and every
     * user of CommonConstant then reads the new value.
     */
    public static String APP_SERVICE_ID = "SA104009";

    public static String APP_SERVER_TYPE_IM = "SB103017";
    public static String APP_SERVER_TYPE_USER = "SB102002";
    public static String APP_FILE_SERVICE_ID = "SB103013";

}
