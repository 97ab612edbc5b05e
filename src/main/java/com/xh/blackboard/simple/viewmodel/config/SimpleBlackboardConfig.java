/*
 * Builds per-user file locations for whiteboard data. init sets a base path of "<app
 * base>/blackboard/<userId>", and the getters append the stroke and thumb subfolders. Until init
 * runs, mFileBasePath is null and the returned paths start with the text "null".
 */
package com.xh.blackboard.simple.viewmodel.config;

import com.xh.business_module.fileconfig.FilePathUtil;

import frame.utils.FileUtil;

import java.io.File;

/**
 * @Description: 电子白板文件配置
 */
public class SimpleBlackboardConfig {
    public static final String BLACKBOARD_BASE = "blackboard";
    /**
     * 保存的笔迹数据
     */
    private static final String BLACK_BOARD_STROKE = "stroke";

    /**
     * 保存的缩略图
     */
    private static final String BLACK_BOARD_THUMB = "thumb";

    private static String mFileBasePath;
    private static final String BLACK_SHARE_NAME = "blackboard_share_";
    /**
     * For userId "42" the base becomes "<app base>/blackboard/42", which is then prepared through
     * initHideDirectory.
     */
    public static void init(String userId) {
        String path = FilePathUtil.getZalneRexFileBasePath() + File.separator + BLACKBOARD_BASE
                + File.separator + userId;

        mFileBasePath = path;
        FileUtil.initHideDirectory(path);
    }


    public static String getPaintDir() {
        return mFileBasePath + File.separator + BLACK_BOARD_STROKE;
    }

    public static String getThumbDir() {
        return mFileBasePath + File.separator + BLACK_BOARD_THUMB;
    }

    /**
     * Gives a bare file name with no directory, built from the current milliseconds, such as
     * blackboard_share_<millis>.jpg.
     */
    public static String getShareName() {
        return BLACK_SHARE_NAME + System.currentTimeMillis() + ".jpg";
    }
}
