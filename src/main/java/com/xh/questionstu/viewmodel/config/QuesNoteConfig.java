/*
 * Builds storage paths for one classroom's question notes and keeps per-user, per-classroom
 * settings in shared preferences through XHSPUtil. init must run before the directory getters;
 * until then mFileBasePath is null, and getSmallClassDir would return "null" plus the separator
 * plus "small_class". Each settings key joins a prefix, the userId and the classroomId with no
 * separator, so userId 42 and classroom "c7" give "is_can_send42c7".
 */
package com.xh.questionstu.viewmodel.config;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.FileUtil;

import java.io.File;

public class QuesNoteConfig {
    private static final String QUES_BASE = "ques";
    private static final String IS_SEND_KEY = "is_can_send";
    private static final String IS_OPEN_KEY = "is_open";
    private static final String QUES_LIMIT_KEY = "ques_limit_key";
    private static String mFileBasePath;
    private static final String QUES_SMALL_CLASS = "small_class";
    private static final String QUES_PAINT = "paint";
    private static final String QUES_NOTE_TEMP = "temp";
    private static final String QUES_TEMP_PAINT = "temp_paint";
    private static final String QUES_TEMP_PIC = "temp_pic";
    /**
     * For classroomId "c7" the base becomes the FilePathUtil base plus "/ques_c7". The path is
     * stored first, then passed to FileUtil.initHideDirectory.
     */
    public static void init(String classroomId){
        String quesNoteBasePath = FilePathUtil.getZalneRexFileBasePath() + File.separator + QUES_BASE + "_" + classroomId;
        mFileBasePath = quesNoteBasePath;
        FileUtil.initHideDirectory(quesNoteBasePath);
    }

    public static String getFileBasePath(){
        return mFileBasePath;
    }
    public static String getSmallClassDir(){
        return mFileBasePath + File.separator + QUES_SMALL_CLASS;
    }
    public static String getPaintDir(){
        return mFileBasePath + File.separator + QUES_PAINT;
    }
    public static String getTempDir(){
        return mFileBasePath + File.separator + QUES_NOTE_TEMP;
    }
    public static String getTempPaintName(){
        return QUES_TEMP_PAINT + ".txt";
    }
    public static String getTempPicName() {
        return QUES_TEMP_PIC + ".webp";
    }
    public static void setSendOpen(long userId,String classroomId,boolean isOpen){
        XHSPUtil.put(IS_SEND_KEY + userId + classroomId, isOpen);
    }
    public static boolean isSendOpen(long userId, String classroomId){
        // Sending counts as allowed (true) until a value has been stored.
        return XHSPUtil.get(IS_SEND_KEY + userId + classroomId, true);
    }
    public static void setConfigOpen(long userId,String classroomId,boolean isOpen){
        XHSPUtil.put(IS_OPEN_KEY + userId + classroomId, isOpen);
    }
    public static boolean isConfigOpen(long userId,String classroomId){
        // Counts as closed (false) until a value has been stored.
        return XHSPUtil.get(IS_OPEN_KEY + userId + classroomId, false);
    }
    public static void setConfigLimit(long userId,String classroomId,int limit){
        XHSPUtil.put(QUES_LIMIT_KEY + userId + classroomId, limit);
    }
    public static int getConfigLimit(long userId,String classroomId){
        // The limit is 15 until a value has been stored.
        return XHSPUtil.get(QUES_LIMIT_KEY + userId + classroomId, 15);
    }
    /**
     * QuesStuNetWork.selectQuestionList sends this as pageSize.
     */
    public static final int REQUEST_NUM_EVERY_PAGE = 16;
}
