/*
 * String constants that name socket interaction actions, kept in one interface so the code that
 * sends each action and the code that handles it share the same key. Each value is a distinct
 * lowercase string, and several keep the same text as their constant name.
 */
package com.xh.ws.interfaces;

/**
 * socket action的管理
 * */
public interface IBaseSocketInteractiveAction  {

    public static final String UPDATE_STUDENT_CONNECT_STATUS="update_student_connect_status";
    public static final String UPDATE_STUDENT_NOCONNECTION_STATUS="update_student_noconnection_status";
    public static final String UPDATE_STUDENT_NOCONNECTION_STATUS_AGAIN="update_student_noconnection_status_again";

    public static final String RESUME_UPDATE_STUDENT_CONNECT_STATUS="resume_update_student_connect_status";


    //老师连接上学生就发状态给这个ACTION,方便学生通过接口检查老师和学生是否已成连接状态
    public static final String TEACHER_CONNBAX_STATUS="teacher_connbax_status";

    public static final String TEACHER_LOCAL_SERVER_STATUS="teacher_local_server_status";

    /**
     * The value carries an "action_" prefix, so it differs from the constant's name.
     */
    public static final String TEACHER_CONNECT_LOST="action_teacher_connect_lost";

    //老师下线,通知学生
    public static final String TEACHER_OUTLINE_ACTION="teacher_outline_action";

    //大报告功能关闭说明
  public static final String BIG_SCREEN_ONLINE_CLOSE_EXPLAIN="big_screen_online_close_explain";

}
