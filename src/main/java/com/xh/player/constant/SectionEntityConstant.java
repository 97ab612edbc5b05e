/*
 * Collects the string keys and names used in course configuration: the JSON config marker, section
 * keys, the config file extension and two compiled handwriting course identifiers.
 */
package com.xh.player.constant;

/**
 * 课程常量定义
 */
public class SectionEntityConstant {

    /**
     * 课程配置方式 json
     */
    public static final String COURSE_CONFIG_TYPE_JSON = "JSON";

    /**
     * Each of these key values ends with a trailing space, so a lookup must include that space
     * exactly; "Scale " does not equal "Scale".
     */
    public static final String COURSE_SUB_TYPE = "subCourseType ";
    /**
     * PPT信息
     **/
    public static final String KEY_PPT_INFO = "PowerPointInfo ";
    public static final String KEY_SCALE_INFO = "ScaleInfo ";
    public static final String KEY_OBJECT_NAME = "ObjectName ";
    public static final String KEY_STANDAR_PICTURE = "StandardPicture ";
    public static final String KEY_SCALE = "Scale ";
    public static final String KEY_NEW_LAYER = "NewLayer ";
    public static final String KEY_HANDWRITING_INFO = "HandWritingInfo ";
    public static final String CONFIG_FILE_EXT = ".tcwe";
    /**
     * 综合手写课程
     */
    public static final String COMPILE_XH_HAND_WRITE = "compile_xh_hand_write";
    public static final String COMPILE_PDF_HAND_WRITE = "compile_pdf_hand_write";
}
