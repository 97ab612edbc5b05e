package com.xh.microrecord.constant;

/**
 *
 * <p>课件类型</p>
 */

public class CourseType {
    /**
     * 无课件
     */
    public static final String NONE = "NONE";
    /**
     * ppt课件
     */
    public static final String PPT = "PPT";
    /**
     * cwp课件
     */
    public static final String CWP = "CWP";
    /**
     * pdf课件
     */
    public static final String PDF = "PDF";
    /**
     * JPEG课件
     */
    public static final String IMAGE = "IMAGE";
    /**
     * JPEGS压缩包课件
     */
    public static final String IMAGES_ZIP = "IMAGES_ZIP";


}
