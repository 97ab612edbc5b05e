/*
 * Holds the blackboard module's shared settings: a log/parent tag chosen by client role, the
 * database handle, and the integer message-type codes exchanged with the other end. Call init
 * before using blackboardDbBean, because that field starts as null. init also overwrites
 * PARENT_TAG, which holds the plain default until then.
 */
package com.xh.blackboard.common;

import android.content.Context;

import com.xh.common.clientrole.RoleJudgmentHelper;

import frame.database.DbBean;

import java.io.File;

/**
 * 黑板的数据库存储读取配置类
 *
 */
public class BlackboardDataConfig {

    /**
     * Default tag, used until init replaces it with a role-specific value.
     */
    public static String PARENT_TAG = "Blackboard";
    //数据库dbBean
    public static DbBean blackboardDbBean = null;
    //数据库名
    public static final String DB_NAME = "blackboard";
    //打开黑板的类型字段
    public static final int OPEN_BLACKBOARD = 13001;
    //关闭黑板的类型字段
    public static final int CLOSE_BLACKBOARD = 13002;
    //通知对方手势的类型字段
    public static final int ACTION_GESTURE = 13003;
    //选择黑板的类型字段
    public static final int CHOOSE_BOARD = 13004;


    //黑板实时数据上传
    public static final int REFRESH_DATA = 13008;

    //黑板锁的类型字段
    public static final int LOCK_STATUS = 13009;
    //实时笔画添加
    public static final int BOARD_STOKES_REAL_TIME_STOKES = 13011;
    //实时图形
    public static final int BOARD_STOKES_REAL_TIME_GEOMETRY = 13012;
    //一次性所有笔画
    public static final int BOARD_STOKES_ALL = 13013;
    //一次性清除所有笔画
    public static final int BOARD_STOKES_CLEAR = 13014;

    //最大屏幕数
    public static final int MAX_SCREEN_NUM = 3;
    //简单模式 新增一块黑板
    public static final int SIMPLE_REQUEST_NEW_BOARD = 13015;

    //简单模式 选择一个黑板
    public static final int SIMPLE_REQUEST_CHOOSE_BOARD = 13016;

    //简单模式 删除黑板
    public static final int SIMPLE_REQUEST_DELETE_BOARD = 13017;

    //简单模式 开始
    public static final int SIMPLE_REQUEST_START = 13018;

    //简单模式 获取开始状态
    public static final int SIMPLE_REQUEST_GET_START = 13019;

    //打开简单模式黑板
    public static final int OPEN_BLACKBOARD_TO_SIMPLE = 13020;

    //工具窗口中更多配置变更
    public static final int TOOL_MORE_CONFIG_CHANGED = 13021;

    //全体图片同步
    public static final int BOARD_ADD_TOTAL_IMAGE = 13022;

    //单独添加一张图片或者删除一张图片
    public static final int BOARD_ADD_OR_DELETE_SINGLE_IMAGE = 13023;

    //区域操作
    public static final int BOARD_STOKES_AREA_ACTION = 13024;
    //默认转发服务
    public static final int DEFAULT_FORWARD = 100;

    //简单模式转发服务
    public static final int SIMPLE_FORWARD = 112;

    /**
     * Checks the simple app before the teacher client, so an app that reports both is tagged
     * "BlackboardSimple". Any client that is neither falls through to the student tag.
     */
    public static void init(Context context, String path) {
        String parentTag = "";
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            //简单版
            parentTag = "BlackboardSimple";
        } else if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            //普通教师版
            parentTag = "BlackboardTea";
        } else {
            // 学生版
            parentTag = "BlackboardStu";
        }
        PARENT_TAG = parentTag;
        // The database file is path plus the separator plus "blackboard", so "/data/x" gives
        // "/data/x/blackboard". Each call builds a new DbBean and drops the reference to any
        // earlier one.
        blackboardDbBean = new DbBean(context, path + File.separator + BlackboardDataConfig.DB_NAME, 6);
    }

}
