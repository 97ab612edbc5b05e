/*
 * Holds static recording paths: init builds the save directory and file-name prefix from a class
 * value and creates that directory as a hidden one, and the getters then read them. Call init
 * first: until then getSaveDir returns null and getFileName returns a name starting with "null".
 */
package com.xh.recordscreen.viewmodel.config;

import com.xh.business_module.fileconfig.FilePathUtil;

import frame.utils.FileUtil;

import java.io.File;
import java.util.UUID;

/**
 * @Description: 录屏配置
 */
public class RecordScreenConfig {
    /**
     * 录制文件夹
     */
    private static final String SAVE_DIR_NAME = "screen_record";
    private static String saveDir;
    /**
     * 文件名
     */
    private static final String RECORD_FILE_NAME = "screen_record_";
    private static String fileName;

    public static void init(String yxlClass){
        saveDir = FilePathUtil.getZalneRexFileBasePath() + File.separator + RECORD_FILE_NAME + yxlClass;
        // The trailing underscore separates the prefix from the UUID that getFileName appends. For
        // example, class "A" gives "screen_record_A_" followed by a random UUID.
        fileName = RECORD_FILE_NAME + yxlClass + "_";
        FileUtil.initHideDirectory(saveDir);
    }

    public static String getSaveDir() {
        return saveDir;
    }

    public static String getFileName() {
        // Each call adds a new random suffix, so a caller must keep the returned name instead of
        // calling again to rebuild it.
        return fileName + UUID.randomUUID();
    }

}
