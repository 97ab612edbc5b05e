/*
 * Builds the student blackboard storage paths for one classroom. init sets a static base path of
 * the form file-base/blackboard/classroomId and prepares that directory. The getters then append
 * database, stroke or thumb to it. If a getter runs before init, string concatenation turns the
 * unset base into the text "null".
 */
package com.xh.blackboard.stu.viewmodel.config;

import com.xh.business_module.fileconfig.FilePathUtil;

import frame.utils.FileUtil;

import java.io.File;

/**
 * 学生端黑板配置数据
 *
 */

public class StuBlackboardConfig {

    private static final String BLACKBOARD_BASE = "blackboard";
    private static final String BLACK_BOARD_DATABASE = "database";
    private static final String BLACK_BOARD_STROKE = "stroke";
    private static final String BLACK_BOARD_THUMB = "thumb";
    private static String mFileBasePath;

    public static void init(String classroomId) {
        // For classroomId c1, the stroke directory becomes file-base/blackboard/c1/stroke.
        mFileBasePath = FilePathUtil.getZalneRexFileBasePath() + File.separator + BLACKBOARD_BASE + File.separator
                + classroomId;
        FileUtil.initHideDirectory(mFileBasePath);
    }

    public static String getDatabaseDir() {
        return mFileBasePath + File.separator + BLACK_BOARD_DATABASE;
    }

    public static String getPaintDir() {
        return mFileBasePath + File.separator + BLACK_BOARD_STROKE;
    }

    public static String getThumbDir() {
        return mFileBasePath + File.separator + BLACK_BOARD_THUMB;
    }

}
