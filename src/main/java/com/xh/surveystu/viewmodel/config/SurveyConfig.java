/*
 * Builds and creates the local directories for survey files: a shared base folder under the app's
 * file root and a per-class folder whose name ends in the class id. init must run before either
 * getter, or both return null.
 */
package com.xh.surveystu.viewmodel.config;

import com.xh.business_module.fileconfig.FilePathUtil;

import frame.utils.FileUtil;

import java.io.File;

public class SurveyConfig {

    private static String mLocalFileBasePath;
    private static String mLocalFileClassPath;
    private static final String SURVEY_DIR = "survey_dir";

    public static void init(String cid){
        mLocalFileBasePath = FilePathUtil.getZalneRexFileBasePath() + File.separator + SURVEY_DIR;
        // The class folder sits beside the base folder rather than inside it, so cid "42" gives
        // ".../survey_dir_42" next to ".../survey_dir".
        mLocalFileClassPath = mLocalFileBasePath + "_" + cid;
        FileUtil.initHideDirectory(mLocalFileBasePath);
        FileUtil.initHideDirectory(mLocalFileClassPath);
    }

    public static String getLocalFileBasePath() {
        return mLocalFileBasePath;
    }

    public static String getLocalFileClassPath() {
        return mLocalFileClassPath;
    }


}
