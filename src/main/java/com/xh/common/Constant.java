/*
 * Shared constant values for the business module: string keys, int codes for task, question and
 * page types, request and result codes, time spans and network response codes. Several groups
 * reuse the same small integers. For example, TASK_TYPE_ABCD and CHOICE_TOPCIE_TYPE_ABCD are both
 * 1, so a value from one group can be passed where another group is expected without any compile
 * error. The nested ImageGalleryFromType groups the key and source codes for the image gallery.
 */
package com.xh.common;

import com.xh.business_module.R;

public class Constant {

    public static final String SIMPLE_FILTER_TYPE = "simple_filter_type";
    public static final String SIMPLE_SORT_TAG = "simple_sort_tag";
    public static final String RIGHT_BTN_TEXT = "RIGHT_BTN_TEXT";
    public static final int CODE_UN_LOGIN = 107000401;
    public static final String IS_SORT_BY_PERCENT = "sortByPercent";
    public static final int NETWORK_SUCCESS = 107000000;
    public static final String SCREEN_SEND_TO_OTHER_APP = "SCREEN_SEND_TO_OTHER_APP";
    public static final String MAX_SELECTED_IMAGE_COUNT = "max_selected_image_count";
    public static final String SELECTED_IMAGE_PATH = "selected";
    public static final String IS_STUDENT = "isStudent";
    public static final int COMPLETION_TYPE_CHECK_ANSWER = 1;//老师批改
    public static final int COMPLETION_TYPE_STUDENT_ANSWER = 2;//学生作答

    public static final int TASK_TYPE_ABCD = 1;//选择题
    public static final int TASK_TYPE_COMPLETION = 2;//填空题
    public static final int TASK_TYPE_SCRAWL = 3;//画笔
    public static final int TASK_TYPE_SIMPLE = 4;//拍照

    public static final String SCREEN_ORIENTATION = "screen_orientation";

    public static final String IS_START_REVISING = "is_start_revising";
    public static final String STUDENT_ID = "student_id";
    public static final String REPLY_CHANGE = "reply_change";
    public static final String WORK_LIST_DIALOG_SORT = "sort";//sort by num /total score
    /* 常量 */
    public static final long TIME_ONE_SECOND = 1000L;
    /**
     * Unlike TIME_ONE_SECOND, which is 1000 milliseconds, this is 60 with no millisecond factor.
     * Multiplying the two gives 60,000 ms for one minute; using this value alone as a millisecond
     * delay gives only 60 ms.
     */
    public static final long TIME_ONE_MINUTE = 60L;

    /**
     * Evaluates to 1,800,000 ms. 1000 × 60 is computed as an int (60,000), and the trailing 30L
     * then widens the product to long.
     */
    public static final long TIME_OUT_THIRTY_MINUTE = 1000 * 60 * 30L;

    public static final int DIALOG_CODE_SYN = 1;
    public static final int DIALOG_CODE_REFRESH = 2;

    public static final int REQUEST_CODE = 100;
    public static final int RESULT_CODE = 101;

    public static final String AUTO_UPLOAD_CWP = "auto_upload_cwp";
    /* page switch flags */
    public static final int TYPE_STUDENT_DO_TOPIC = 3;//学生正常做题
    public static final int TYPE_STUDENT_LOOK_UP_TOPIC = 4;//查看作答,学生只读
    public static final int TYPE_STUDENT_REVISING_TOPIC = 5;//学生改错模式
    /**
     * The page types 3, 4 and 5 above are distinct from TYPE_TEA_CHECK_ANSWER (1) and
     * TYPE_TEA_SINGLE_STUDENT_ANSWER (2), so one int can carry either set without a clash.
     */
    public static final String TYPE_STUDENT_TOPIC = "choice_student_topic_type";
    /**
     * Right and wrong verdicts are the one-letter strings "r" and "w", so comparisons must use
     * equals with these constants and are case-sensitive.
     */
    public static final String JUDGE_RIGHT = "r";
    public static final String JUDGE_WRONG = "w";
    public static final String TASK_TYPE = "task_type";
    public static final int TASK_TOP_INDEX = 1000;
    public static final int CHOICE_TOPCIE_TYPE_ABCD = 1;
    public static final int CHOICE_TOPICE_TYPE_JUDEGE = 2;
    public static final int CHOICE_TOPICE_TYPE_CUSTOM = 3;
    public static final String CHOICE_TOPICE_TYPE = "choice_topice_type";

    public static final String COMPLETION_TYPE_SELECT = "completion_type_single_or_all_check";

    public static final String RANKING_RANK = "ranking_rank";
    public static final String RANKING_TOTAL_COUNT = "ranking_total_count";
    /* 学生选择题 */
    public static final String STUDENT_CHOICE_BASIC_INFO = "student_choice_basic_info";

    public static final String STUDENT_CLASS_NAME = "student_class_name";
    public static final String STUDENT_COUNT = "student_count";
    public static final String STUDENT_NAME = "student_name";

    public static final String TOPIC_SIZE = "topic_size";
    public static final String TOPIC_INDEX = "topic_index";

    /**
     * 图片画图页码
     */
    public static final String CROP_IMAGE_INDEX_TAG = "crop_image_index_tag";
    public static final String NEED_CROP_IMAGE_PATH = "image_path";

    public static final String IS_FROM_TEA_AI_TAKE_PHOTO = "IS_FROM_TEA_AI_TAKE_PHOTO";/*从老师ai页面拿的图片源*/
    /**
     * log 输出的tag name
     */
    public static final String LOG_TAG_HYJ = "xhhyj";

    public static final String KEY_TEA_CLASS_FEED_BACK_LIST = "key_feed_back_list";
    public static final int TYPE_TEA_CHECK_ANSWER = 1;

    //批改类型
    public static final String TYPE_TEA_ALL_OR_SINGLE_ANSWER = "type_tea_all_or_single_answer";
    //是否是大题
    public static final String IS_LARGE_IMAGE = "is_large_image";

    //老师选择是翻页的页数，1：查看答案，2：单个学生答案
    public static final int TYPE_TEA_SINGLE_STUDENT_ANSWER = 2;

    public static final String TAKE_CAMERA_FROM_SIMPLE_ANSWER = "take_camera_from_simple_answer";

    /*投屏宣传*/
    public static final int PPT_LOAD_TYPE_WYS = 0;
    public static final int PPT_LOAD_TYPE_XHZY = 1;

    public static final int PPT_LOAD_TYPE_WYS_NEW = 2; //老师端新宣传页
    /**
     * Takes a generated resource id rather than a literal, so its number can change when resources
     * change and should not be stored or sent between builds.
     */
    public static final int FAKE_PEN_EVENT = R.id.always;
    /**
     * Fields of this interface are implicitly public static final. FROM_TYPE names the key, and
     * the ints 1 to 3 name the gallery's source.
     */
    public interface ImageGalleryFromType {
        String SELECT_IMAGE_PATH_LIST = "select_image_path_list";
        String FROM_TYPE = "from_type";

        int TEA_SIMPLE_SET_ANSWER = 1; /*老师设置简单任务答案*/
         int CLASS_FEED_BACK = 2; /*班级反馈*/

        int READ_DOC_PICTURE_ANSWER = 3; /*阅读文档图片答案*/
    }
}
