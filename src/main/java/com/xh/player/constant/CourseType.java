/*
 * Holds string constants that name course types, with sub-course kinds in the nested
 * SubCourseType. Each constant's value is spelled the same as its field name, so a stored string
 * can be compared directly against the constant.
 */
package com.xh.player.constant;

public class CourseType {
    public static final String NONE = "NONE";
    /**
     * 说课
     */
    public static final String CWP = "CWP";
    /**
     * ppt课程类型
     */
    public static final String PPT = "PPT";
    /**
     * pdf课程类型
     */
    public static final String PDF = "PDF";
    /**
     * zip-orc 融合课程类型
     */
    public static final String IMAGES_ZIP = "IMAGES_ZIP";
    /**
     * 大图类型
     */
    public static final String IMAGE = "IMAGE";
    /**
     * zip-jpg 融合课程类型
     */
    public static final String PAGES = "PAGES";

    /**
     * Sub-course kinds are kept apart from the top-level types. None of their values equals an
     * outer constant, so IMAGE and LARGE_IMAGE, for example, are never confused.
     */
    public static class SubCourseType {
        /**
         * 签入
         */
        public static final String SIGN_IN = "SIGN_IN";
        /**
         * 签退
         */
        public static final String SIGN_OUT = "SIGN_OUT";
        /**
         * 黑板
         */
        public static final String BLACK_BOARD = "BLACK_BOARD";
        /**
         * 大图
         */
        public static final String LARGE_IMAGE = "LARGE_IMAGE";
        /**
         * 说课
         */
        public static final String EXPLAIN = "EXPLAIN";
    }
}
