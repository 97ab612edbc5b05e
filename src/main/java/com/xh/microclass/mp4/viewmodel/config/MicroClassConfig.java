/*
 * Derives per-account storage settings for recorded micro class videos: init builds a directory
 * under the app's base path and a name prefix from the account, then prepares that directory, and
 * the getters return both afterward.
 */
package com.xh.microclass.mp4.viewmodel.config;

import com.xh.business_module.fileconfig.FilePathUtil;

import frame.utils.FileUtil;

import java.io.File;
import java.util.UUID;

public class MicroClassConfig {
    private static final String RECORD_FILE_NAME = "micro_class_";
    //录制视频文件路径
    private static final String SAVE_DIR_NAME = "micro_class";
    private static String fileName;
    private static String saveDir;

    public static void init(String account){
        saveDir = generateSaveDir(account);
        fileName = generateFileName(account);
        FileUtil.initHideDirectory(saveDir);
    }
    public static String getSaveDir() {
        return saveDir;
    }

    /**
     * Each call adds a fresh random UUID, for example micro_class_<account>_<uuid>; before init
     * the prefix is null, so the name starts with "null".
     */
    public static String getFileName() {
        return fileName + UUID.randomUUID();
    }

    private static String generateSaveDir(String account) {
        return FilePathUtil.getZalneRexFileBasePath() + File.separator + SAVE_DIR_NAME+"_"+account;
    }

    private static String generateFileName(String account) {
        return RECORD_FILE_NAME + account + "_";
    }
}
