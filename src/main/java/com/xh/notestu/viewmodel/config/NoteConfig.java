/*
 * Builds the per-user local storage paths and file names for notes, and keys per-user, per-note
 * values in shared preferences and in a table-version store. init(uid) must run before any path
 * getter, because each of them starts from mLocalFileBasePath, which is null until then and would
 * turn into the text "null" in the result. The preference and version keys join a fixed prefix,
 * the uid and the note id with no separator between them.
 */
package com.xh.notestu.viewmodel.config;

import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.FileUtil;

import java.io.File;

public class NoteConfig {

    public static final String PAINT_FILE_NAME = "paint";
    private static final String NOTE_SAVE = "note_save";

    private static final String UPLOAD_THUMB_IMG_NAME = "upload_thumb_img_";
    private static final String SEND_PAINT_NAME = "send_paint";
    private static final String SEND_BOTTOM_IMG_NAME = "send_bottom_img";
    private static final String SEND_RENDER_IMG_NAME = "send_render_img";
    public static final String SAVE_IMG_NAME = "save_img";

    private static final String RECOVERY_PAGE_INDEX = "recovery_page_index";
    public static final String HISTORY_PREVIEW_PAINT_FILE_DIR = "history_paint"; //历史缩略笔记保存图片的路径

    private static final String TEMP_DIR = "temp";//临时缓存目录
    private static final String NOTE_UPDATE_TIME_TAG = "note_update_time_tag";

    /**
     * Set only by init(). There is one base folder per user id, so uid "42" gives the FilePathUtil
     * base plus "/note_save_42".
     */
    private static String mLocalFileBasePath;

    /**
     * Calling init again for another user replaces the base path, so later getters point at the
     * new user's folder.
     */
    public static void init(String uid) {
        mLocalFileBasePath = FilePathUtil.getZalneRexFileBasePath() + File.separator + NOTE_SAVE + "_" + uid;
        FileUtil.initHideDirectory(mLocalFileBasePath);
    }

    public static String getLocalFileBasePath() {
        return mLocalFileBasePath;
    }

    /**
     * The name-only getters return a bare file name with no directory. For example, note id "n1"
     * gives "upload_thumb_img_n1.webp".
     */
    public static String getUploadThumbImgName(String noteId) {
        return UPLOAD_THUMB_IMG_NAME + noteId + ".webp";
    }

    public static String getSendPaintPath() {
        return mLocalFileBasePath + File.separator + SEND_PAINT_NAME + ".txt";
    }

    public static String getSendBottomImgName() {
        return SEND_BOTTOM_IMG_NAME + ".webp";
    }

    public static String getSendRenderImgName() {
        return SEND_RENDER_IMG_NAME + ".webp";
    }

    public static String getSaveImgDir(String noteId) {
        return mLocalFileBasePath + File.separator + SAVE_IMG_NAME + "_" + noteId;
    }

    /**
     * Separates the note id with a dot, so note "n1" gives "<base>/paint.n1", while getSaveImgDir
     * uses an underscore ("<base>/save_img_n1").
     */
    public static String getPaintPath(String noteId) {
        return mLocalFileBasePath + File.separator + PAINT_FILE_NAME + "." + noteId;
    }

    /**
     * Puts the thumbnail in the history_paint subfolder of the temp dir, for example
     * "<base>/temp/history_paint/<thumbImgName>".
     */
    public static String getPreviewPaintImagePath(String thumbImgName) {
        return getTempDir() + File.separator + HISTORY_PREVIEW_PAINT_FILE_DIR + File.separator + thumbImgName;
    }

    public static String getTempDir() {
        return mLocalFileBasePath + File.separator + TEMP_DIR;
    }

    /**
     * Key example: uid 7 and note "n1" give "recovery_page_index7n1".
     */
    public static void setRecoveryPageIndex(long uid, String noteId, int index) {
        XHSPUtil.put(RECOVERY_PAGE_INDEX + uid + noteId, index);
    }

    /**
     * Returns 0 when no index has been stored under that key.
     */
    public static int getRecoveryPageIndex(long uid, String noteId) {
        return XHSPUtil.get(RECOVERY_PAGE_INDEX + uid + noteId, 0);
    }

    /**
     * 设置笔记更新的数据版本号
     */
    public static void setNoteUpdateTime(long uid, String noteId, long version) {
        TableVersionDaoHelper.getInstance().tabVersionChange(NOTE_UPDATE_TIME_TAG + uid + noteId, version);
    }

    /**
     * 获取笔记更新版本号
     */
    public static long getNoteUpdateTime(long uid, String noteId) {
        // Uses the same key form as setNoteUpdateTime, so the uid and note id must match the ones
        // used when the version was stored.
        return TableVersionDaoHelper.getInstance().getTableVersion(NOTE_UPDATE_TIME_TAG + uid + noteId).getDataVersion();
    }
}
