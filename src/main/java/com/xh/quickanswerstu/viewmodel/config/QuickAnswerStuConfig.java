/*
 * Builds the per-user hidden storage directory for the quick-answer module by joining the result
 * of getZalneRexFileBasePath, "_" plus rootUid, and quick_answer_stu, then hands out its temporary
 * strokes subdirectory.
 */
package com.xh.quickanswerstu.viewmodel.config;

import com.xh.business_module.fileconfig.FilePathUtil;

import frame.utils.FileUtil;

import java.io.File;

public class QuickAnswerStuConfig {

    private static final String QUICK_BASE = "quick_answer_stu";
    /**
     * Stays null until init runs, so getTempStrokesPath called earlier returns a path that starts
     * with "null".
     */
    private static String mFileBasePath;

    private static final String TEMP_STROKES_PATH = "temp_strokes";

    public static void init(String rootUid){
        mFileBasePath = FilePathUtil.getZalneRexFileBasePath() + "_" + rootUid
                + File.separator + QUICK_BASE;
        FileUtil.initHideDirectory(mFileBasePath);
    }

    public static String getTempStrokesPath(){
        return mFileBasePath + File.separator + TEMP_STROKES_PATH;
    }

}
