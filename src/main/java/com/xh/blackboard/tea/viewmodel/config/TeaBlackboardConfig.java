/*
 * Builds per-classroom blackboard folder paths under the shared file root: init fixes the base
 * path once and creates the folder, and each getter appends a fixed subfolder name to that base.
 */
package com.xh.blackboard.tea.viewmodel.config;

import com.xh.business_module.fileconfig.FilePathUtil;

import frame.utils.FileUtil;

import java.io.File;

public class TeaBlackboardConfig {
    private static final String BLACKBOARD_BASE = "blackboard";// 黑板各种文件根目录前缀
    private static final String BLACK_BOARD_STROKE = "stroke";// 黑板画笔文件
    private static final String BLACK_BOARD_THUMB = "thumb";// 黑板缩略图文件
    private static final String BLACK_BOARD_DATABASE = "database";// 黑板数据库文件
    private static final String BLACK_SHARE_NAME= "blackboard_share_";//黑板分享图片
    private static String mFileBasePath;

    /**
     * Must run before any getter, because until then mFileBasePath is null and Java string
     * concatenation turns it into paths starting with "null".
     */
    public static void init(String classRoomId){
        mFileBasePath= FilePathUtil.getZalneRexFileBasePath()+ File.separator+BLACKBOARD_BASE+File.separator+classRoomId;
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

    /**
     * The millisecond timestamp keeps names distinct for calls made in different milliseconds.
     */
    public static String getShareName(){
        return BLACK_SHARE_NAME+System.currentTimeMillis()+".jpg";
    }
}
