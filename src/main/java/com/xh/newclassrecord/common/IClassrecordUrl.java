/*
 * Holds the request path templates for the class-record screens, each built by putting an API
 * version segment in front of a path. Every %s is a positional format placeholder, filled in order
 * by the caller.
 */
package com.xh.newclassrecord.common;

public interface IClassrecordUrl {
    /**
     * The version prefixes are joined at compile time. The detail templates use v1 and carry a
     * userId query string; the list and statistics templates use v5.
     */
    String CLASS_RECORD_V1 = "/api/v1";
    String CLASS_RECORD_V5 = "/api/v5";

    /**
     * 教师端 获取全班学生列表
     */
    String TEA_STUDENT_LIST = CLASS_RECORD_V5 + "/classroom/%s/desktops/%s/tasks/%s/stu_list";

    /**
     * 教师端 获取本班互动项目列表
     */
    String TEA_CLASS_INTERACT_LIST = CLASS_RECORD_V5 + "/classroom/%s/desktops/%s/tasks/%s/type_list";

    /**
     * 教师端 全班学生数据统计
     */
    String TEA_CLASS_STATISTICS = CLASS_RECORD_V5 + "/classroom/%s/desktops/%s/tasks/%s/teacherId/%s/interactive_statistical";

    /**
     * 教师端 公布参与者列表
     */
    String TEA_PUBLIC_CLASS = CLASS_RECORD_V5 + "/classroom/%s/desktops/%s/tasks/%s/public_class";

    /**
     * 教师端 单个学生详情
     */
    String TEA_STUDENTLIST_SINGLE_INFO = CLASS_RECORD_V1 + "/students/%s/classroom/%s/desktops/%s/tasks/%s/detail?userId=%s";

    /**
     * 教师端 单个记分详情
     */
    String TEA_CLASSRECORD_SINGLE_INFO = CLASS_RECORD_V1 + "/classroom/%s/desktops/%s/tasks/%s/events/%s/detail?userId=%s";
}
