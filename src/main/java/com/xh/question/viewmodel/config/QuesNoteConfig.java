/*
 * Builds the per-classroom storage paths for question files and keeps per-user, per-classroom
 * question settings in shared preferences through XHSPUtil. init must run before any directory
 * getter, because each getter appends its folder name to the static base path that init sets. Each
 * setting is stored under a key made from a fixed prefix, the user id and the classroom id, with a
 * default returned when nothing has been stored yet.
 */
package com.xh.question.viewmodel.config;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.FileUtil;

import java.io.File;

public class QuesNoteConfig {

    private static final String QUES_BASE = "ques";
    private static final String QUES_SMALL_CLASS = "small_class";
    private static final String QUES_PAINT = "paint";
    private static final String QUES_NOTE_TEMP = "temp";
    private static final String QUES_TEMP_PAINT = "temp_paint";
    private static final String QUES_TEMP_PIC = "temp_pic";

    /**
     * Holds null until init runs, so a getter called earlier returns a path beginning with "null".
     */
    private static String mFileBasePath;

    public static final int REQUEST_NUM_EVERY_PAGE = 12;

    public static void init(String classroomId) {
        // For example, classroomId "42" gives the base directory name "ques_42".
        mFileBasePath = FilePathUtil.getZalneRexFileBasePath() + File.separator + QUES_BASE + "_" + classroomId;
        FileUtil.initHideDirectory(mFileBasePath);
    }

    public static String getFileBasePath() {
        return mFileBasePath;
    }

    public static String getSmallClassDir() {
        return mFileBasePath + File.separator + QUES_SMALL_CLASS;
    }

    public static String getPaintDir() {
        return mFileBasePath + File.separator + QUES_PAINT;
    }

    public static String getTempDir() {
        return mFileBasePath + File.separator + QUES_NOTE_TEMP;
    }

    //////////////////////////// SP key ////////////////////////////////////
    private static final String IS_SEND_KEY = "is_can_send";
    private static final String IS_OPEN_KEY = "is_open";
    private static final String QUES_LIMIT_KEY = "ques_limit_key";

    public static void setSendOpen(long userId, String classroomId, boolean isOpen) {
        // The parts are joined with no separator, so user 12 in classroom "3" is stored under
        // "is_can_send123".
        XHSPUtil.put(IS_SEND_KEY + userId + classroomId, isOpen);
    }

    public static boolean isSendOpen(long userId, String classroomId) {
        // Defaults to true when no value has been stored for this user and classroom.
        return XHSPUtil.get(IS_SEND_KEY + userId + classroomId, true);
    }

    public static void setConfigOpen(long userId, String classroomId, boolean isOpen) {
        XHSPUtil.put(IS_OPEN_KEY + userId + classroomId, isOpen);
    }

    public static boolean isConfigOpen(long userId, String classroomId) {
        // Defaults to false when nothing has been stored.
        return XHSPUtil.get(IS_OPEN_KEY + userId + classroomId, false);
    }

    public static void setConfigLimit(long userId, String classroomId, int limitNum) {
        XHSPUtil.put(QUES_LIMIT_KEY + userId + classroomId, limitNum);
    }

    public static int getConfigLimit(long userId, String classroomId) {
        // Defaults to 15 when no limit has been stored.
        return XHSPUtil.get(QUES_LIMIT_KEY + userId + classroomId, 15);
    }

    public static String getTempPaintName() {
        return QUES_TEMP_PAINT + ".webp";
    }

    public static String getTempPicName() {
        return QUES_TEMP_PIC + ".webp";
    }
}
