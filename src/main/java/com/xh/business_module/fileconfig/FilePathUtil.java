/*
 * Builds absolute paths on the device's external storage for the classroom apps' files, such as
 * strokes, answers, audio, screenshots, logs, downloads and databases. Most paths hang off
 * getZalneRexFileBasePath, which puts in a school id and a user id picked by package name through
 * getSchoolIdByPackAge and getUserIdByPackAge. The ids are read from the classroom config
 * singletons on every call, so the same getter gives a different folder once the signed-in user or
 * school changes. A few roots (share, crash, camera) sit directly under the zalnerex folder with
 * no ids. Some getters also prepare or create their directory as a side effect, and the timestamp
 * helpers name files from the current clock.
 */
package com.xh.business_module.fileconfig;

import android.os.Environment;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHLog;

import frame.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地文件路径工具
 * <p/>
 * 基础路径是/sdcard/zalnerex/学校id/filebases/包名/用户id
 */
public class FilePathUtil {

    /**
     * Returns the top zalnerex folder with no school, user or trailing separator; for a File,
     * toString gives the same text as getPath.
     */
    public static String getZalneRexPath() {
        File sdPath = Environment.getExternalStorageDirectory().getAbsoluteFile(); // 获得sdcard的路径
        return sdPath.toString() + File.separator + ZALNEREX;
    }

    public static String getZalneRexFileBasePath() {
        File sdPath = Environment.getExternalStorageDirectory().getAbsoluteFile(); // 获得sdcard的路径
        // Nothing is cached: both ids are looked up again on each call.
        int userId = getUserIdByPackAge();
        int schoolId = getSchoolIdByPackAge();
        // The layout is <external>/zalnerex/<schoolId>/filebases/<package>/<userId>. For example,
        // school 12 and user 345 give .../zalnerex/12/filebases/<package>/345, so most paths below
        // change when the signed-in user or school changes.
        return sdPath.getPath() + File.separator + ZALNEREX + File.separator + schoolId + File.separator
                + FILE_BASE + File.separator + XHAppUtil.getPackageName() + File.separator + userId;
    }

    /**
     * Gives the same text as getZalneRexFileBasePath() followed by a separator and "image".
     */
    public static String getZalneRexImageBasePath() {
        File sdPath = Environment.getExternalStorageDirectory().getAbsoluteFile(); // 获得sdcard的路径
        int userId = getUserIdByPackAge();
        int schoolId = getSchoolIdByPackAge();
        return sdPath.getPath() + File.separator + ZALNEREX + File.separator + schoolId + File.separator
                + FILE_BASE + File.separator + XHAppUtil.getPackageName() + File.separator + userId + File.separator + "image";
    }

    /**
     * The share folder carries no school or user id, so every account on the device resolves to
     * the same directory.
     */
    public static String getZalneRexSharePath() {
        File sdPath = Environment.getExternalStorageDirectory().getAbsoluteFile(); // 获得sdcard的路径
        return sdPath.getPath() + File.separator + ZALNEREX + File.separator + SHARE_DIR;
    }

    public static String getRecordPath() {
        return getZalneRexFileBasePath() + File.separator + RECORD;
    }

    public static String getImageLocalCache() {
        return getZalneRexFileBasePath() + File.separator + IMAGE_LOCAL_CACHE;
    }

    /**
     * 快写笔记路径
     */
    public static String getQuickWriteNotePath() {
        return getZalneRexFileBasePath() + File.separator + QUICK_WRITE_NOTE;
    }

    public static String getQuickWriteViewNotePath() {
        return getZalneRexFileBasePath() + File.separator + QUICK_WRITE_VIEW_NOTE;
    }

    public static String getQuickWriteTempNotePath() {
        return getZalneRexFileBasePath() + File.separator + QUICK_WRITE_TEMP_NOTE;
    }

    public static String getNimPath() {
        return getZalneRexFileBasePath() + File.separator + NIM;
    }

    /**
     * Ends with a separator, so callers can append a file name directly, unlike most getters here.
     */
    public static String getAudioPath() {
        return getZalneRexFileBasePath() + File.separator + AUDIO + File.separator;
    }

    // 答案地址
    public static String getDownloadQuestionAnswerPath(String activityCode, String questionId) {
        // Gives the folder for one question of one activity, e.g. activity "A1" and question "7"
        // give .../ztktv4_question_answer/A1/7/ with a trailing separator.
        return getZalneRexFileBasePath() + File.separator + QUESTION_ANSWER + File.separator
                + activityCode + File.separator + questionId + File.separator;
    }

    // 答案地址
    public static String getWriteQuestionAnswerPath(String activityCode, String questionId, int teamId) {
        // Same folder as the download variant plus one more level for the team, e.g. team 3 gives
        // .../A1/7/3/.
        return getZalneRexFileBasePath() + File.separator + QUESTION_ANSWER + File.separator
                + activityCode + File.separator + questionId + File.separator + teamId + File.separator;
    }

    public static String getAudioAnswerRoot() {
        return getZalneRexFileBasePath() + File.separator + "audio_answer";
    }

    /**
     * Question and team share one name joined by "_", e.g. quesId 7 and teamId 3 give
     * .../audio_answer/<activityCode>/7_3 with no extension; the (String, int) overload below is
     * picked by its argument types.
     */
    public static String getAudioAnswerPath(String activityCode, int quesId, int teamId/* 组ID */) {
        return getAudioAnswerRoot() + File.separator + activityCode + File.separator + quesId + "_" + teamId;
    }

    /**
     * One student's voice answer (without extension) to the answer started at answerId, e.g. "1650000000000_12".
     */
    public static String getAudioAnswerPath(String answerId, int stuId) {
        return getAudioAnswerRoot() + File.separator + answerId + "_" + stuId;
    }

    public static String getNotePath() {
        // Nested two levels down, as cache/note under the per-user base.
        return getZalneRexFileBasePath() + File.separator + CACHE + File.separator + NOTE;
    }

    public static String getHomeWorkShotPath() {
        String path = getZalneRexFileBasePath() + File.separator + HOMEWORK_SHOT;
        // Passes the folder to FileUtil.initHideDirectory before returning, so each read of this
        // path also has that side effect, unlike the plain builders.
        FileUtil.initHideDirectory(path);
        return path;
    }

    public static String getCachePath() {
        return getZalneRexFileBasePath() + File.separator + CACHE_FILE;
    }

    public static String getPdfPagePath() {
        return getZalneRexFileBasePath() + File.separator + "pdf_page";
    }

    public static String getOperationLogPath() {
        String path = getZalneRexFileBasePath() + File.separator + OPERATION_LOG;
        File file = new File(path);
        // mkdirs also creates missing parents; its result is not checked, so the path is returned
        // even if creation fails.
        if (!file.exists()) {
            file.mkdirs();
        }
        XHLog.d("xhhyj", "getOperationLogPath:" + path);
        return path;
    }

    public static String getFilePathWithTime(String extension) {
        String filePath;
        // Second precision only, so two calls in the same second with the same extension give the
        // same path. The extension is appended right after the 14 digits, so it must carry its own
        // dot, e.g. ".png".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);// 格式化时间
        String time = sdf.format(new Date());// 生成当前时间
        filePath = getZalneRexFileBasePath() + File.separator + HOMEWORK_SHOT + File.separator + time + extension;
        return filePath;
    }

    /**
     * 文件名加扩展名拼接本地路径
     */
    public static String getFilePathWithFileName(String name, String extension) {
        String filePath;
        // The name and extension are joined with no dot added, so the caller passes ".jpg" rather
        // than "jpg".
        filePath = getZalneRexFileBasePath() + File.separator + HOMEWORK_SHOT + File.separator + name + extension;
        return filePath;
    }

    /**
     * 取服务器返回路径中的文件名拼接本地路径
     */
    public static String getFilePathWithFileName(String name) {
        String filePath;
        // Keeps only the text after the last "/", e.g. "a/b/c.jpg" becomes "c.jpg". With no slash,
        // lastIndexOf gives -1, so substring(0) keeps the whole name.
        name = name.substring(name.lastIndexOf("/") + 1);
        filePath = getZalneRexFileBasePath() + File.separator + HOMEWORK_SHOT + File.separator + name;
        return filePath;
    }

    /**
     * 黑板擦图片路径
     */
    public static String getBlackImageDirPath() {
        String filePath = getZalneRexFileBasePath() + File.separator + BLACK_IMAGE;
        // initHideDirectory is only reached when FileUtil reports the folder as missing.
        if (!FileUtil.isFolderExist(filePath)) {
            FileUtil.initHideDirectory(filePath);
        }
        return filePath;
    }

    public static String getBlackImagePathWithFileName(String name) {
        String filePath;
        // Same last-segment rule as getFilePathWithFileName(String), then placed in the black
        // image folder, which getBlackImageDirPath prepares if needed.
        name = name.substring(name.lastIndexOf("/") + 1);
        filePath = getBlackImageDirPath() + File.separator + name;
        return filePath;
    }

    public static String getBlackImagePathWithTime(int index, String extension) {
        String filePath;
        // Millisecond time, then index, then extension with no separators, e.g. index 2 and ".png"
        // give <17 digits>2.png.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);// 格式化时间
        String time = sdf.format(new Date());// 生成当前时间
        filePath = getBlackImageDirPath() + File.separator + time + index + extension;
        return filePath;
    }

    /**
     * 阅览室使用
     */
    public static final String DOWNLOADRES = "ztktv4_resource";

    public static String getDownLoadPath() {
        StringBuilder sb = new StringBuilder();
        // 老师机存到共享目录下
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            sb.append(getZalneRexSharePath());
        } else {
            sb.append(getZalneRexFileBasePath());
        }
        sb.append(File.separator);
        sb.append(DOWNLOADRES);
        sb.append(File.separator);
        String path = sb.toString();
        // The returned path keeps its trailing separator, so callers append file names directly.
        FileUtil.initHideDirectory(path);
        return path;
    }

    private static final String CRASH_DIR = "smartclasscrash";

    public static String getCrashPath() {
        File sdPath = Environment.getExternalStorageDirectory().getAbsoluteFile(); // 获得sdcard的路径
        // Crash folder sits under zalnerex with no ids and ends with a separator.
        return sdPath.toString() + File.separator + ZALNEREX + File.separator + CRASH_DIR + File.separator;
    }

    private static final String NOTE = "note";

    public static String getFilePathWithTime(int index, String extension) {
        String filePath;
        //格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        // 生成当前时间
        String time = sdf.format(new Date());
        // getHomeWorkShotPath has already run initHideDirectory. mkdir is a second attempt that
        // only creates the last level. Any exception is printed and the path is still returned.
        File dirfile = new File(getHomeWorkShotPath());
        if (!dirfile.isDirectory()) {
            try {
                dirfile.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Adding a File to a String uses its toString, which is its path text; the name is
        // <millisecond time><index><extension>.
        filePath = dirfile + File.separator + time + index + extension;
        return filePath;
    }

    // 答案临时文件夹
    public static String getTempWepPath() {
        return getZalneRexFileBasePath() + File.separator + "temp_webp" + File.separator;
    }

    // 空白答案临时路径
    public static String getBlankTempFilePath(String fileName) {
        // fileName becomes a folder, and the file inside is always named 1.txt.
        return getZalneRexFileBasePath() + File.separator + "temp_blank" + File.separator + fileName + File.separator + "1.txt";
    }

    /**
     * 相机图片目录
     */
    private static final String CAMERA = "camera";

    public static String getFullCameraPath() {
        File sdPath = Environment.getExternalStorageDirectory().getAbsoluteFile(); // 获得sdcard的路径
        // getCameraPath starts with a separator, so plain concatenation gives
        // <external>/zalnerex/Image/camera/.
        return sdPath.toString() + getCameraPath();
    }

    private static String getCameraPath() {
        return File.separator + ZALNEREX + File.separator + BASE + File.separator + CAMERA + File.separator;
    }

    // db 地址
    static final String PATH_ZALNEREX = "zalnerex";

    private static final String PATH_DATABASE = "databases";

    /**
     * Database root, ending with a separator. It has the same shape as the file base but sits
     * under databases instead of filebases.
     */
    public static String getDbPath() {
        File sdPath = Environment.getExternalStorageDirectory().getAbsoluteFile(); // 获得sdcard的路径
        int userId = getUserIdByPackAge();
        // The school id here always comes from ClassRoomConfig, even in the student package,
        // unlike getZalneRexFileBasePath, which picks its ids by package.
        return sdPath.getPath() + File.separator + PATH_ZALNEREX + File.separator + ClassRoomConfig.getInstance().getSchoolId()
                + File.separator + PATH_DATABASE + File.separator + XHAppUtil.getPackageName() + File.separator + userId + File.separator;
    }

    // 抽取缓存目录(phone)
    private static final String IMAGE_SMALL_CLASS = "image_small_class";

    public static String getImageSmallClassPath() {
        return getZalneRexFileBasePath() + File.separator + IMAGE_SMALL_CLASS;
    }

    // 老师键盘客观题答案
    public static String getTeacherKeyboardAnswerFileRoot(String activityCode) {
        // Fixed file name per activity; the handwriting variants below use 1.txt in the same
        // teacher_answer folder.
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + activityCode + File.separator + TEACHER_ANSWER + File.separator
                + "keyboard_answer.txt";
    }

    // 老师手写主观题答案
    public static String getTeacherHandwritingAnswerFileRoot(String activityCode) {
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + activityCode + File.separator + TEACHER_ANSWER + File.separator
                + "1.txt";
    }

    // 老师手写主观题答案
    public static String getTeacherHandwritingAnswerFileRootDir(String activityCode) {
        // Returns the folder that holds the 1.txt built above, with no trailing separator.
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + activityCode + File.separator + TEACHER_ANSWER;
    }

    // 老师板书答案文件路径
    public static String getTeacherWritingAnswerFile(String activityCode, boolean isTemp) {
        // isTemp chooses between writing_answer_temp.txt and writing_answer.txt in the same
        // folder.
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + activityCode + File.separator + TEACHER_ANSWER
                + File.separator + (isTemp ? "writing_answer_temp.txt" : "writing_answer.txt");
    }

    // 学生选择题答案
    public static String getStuChoiceAnswerFilePath(String activityCode) {
        // Stored under ztktv4_stu_choice rather than the strokes folder.
        return getZalneRexFileBasePath() + File.separator + CHOICE + File.separator + activityCode
                + File.separator + "stu_choice_answer.txt";
    }

    // 老师上传的客观题答案瓦片(webp)本地路径
    public static String getTeacherLocalImageStrokePath(String activityCode, String questionId, int index) {
        // questionId and index are joined with no separator, e.g. "15" and 2 give 152.txt under
        // teacher_image.
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + activityCode + File.separator + TEACHER_IMAGE
                + File.separator + questionId + index + ".txt";
    }

    // 习题集笔迹文件夹路径
    private static final String WENDA_STROKES = "wenda_strokes";

    /**
     * Folder is strokes/wenda_strokes/<activityCode>, apart from the per-activity stroke folders.
     */
    public static String getWendaStrokesFolderPath(String activityCode) {
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + WENDA_STROKES + File.separator + activityCode;
    }

    // 习题集笔迹
    public static String getWendaStrokesFilePath(String activityCode, String fileName) {
        return getWendaStrokesFolderPath(activityCode) + File.separator + fileName + ".txt";
    }

    // 老师上传的主观题补画或者草稿纸笔迹本地路径 _remark_strokes scratch_paper_strokes
    public static String getTeacherMaterialImageFile(boolean isScratchPaper, String activityCode
            , int index) {
        // The index prefixes the name, e.g. index 0 with isScratchPaper give
        // 0_material_scratch_paper_strokes.txt under material_image.
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + activityCode + File.separator + MATERIAL_IMAGE
                + File.separator + index + "_" + (isScratchPaper ? "material_scratch_paper_strokes.txt" :
                "material_remark_strokes.txt");
    }

    /**
     * Builds the same path as getStrokeFile and getCorrectStrokeFile for the same arguments.
     */
    public static String getClassRecordStrokeFile(String activityCode, String fileName) {
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + activityCode + File.separator + fileName;
    }

    public static String getStrokeFile(String activityCode, String fileName) {
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + activityCode + File.separator + fileName;
    }

    public static String getAudioFile(String activityCode, String fileName) {
        // Audio per activity, with no trailing separator, unlike getAudioPath.
        return getZalneRexFileBasePath() + File.separator + AUDIO + File.separator
                + activityCode + File.separator + fileName;
    }

    /**
     * 获取实时分班实时作答效果
     */
    public static String getCorrectStrokeFile(String activityCode, String fileName) {
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + activityCode + File.separator +
                fileName;
    }

    // 学生主观题本地答案笔迹路径
    public static String getAnswerLocalStrokesFile(String activityCode, int questionId, int teamId
            , long start) {
        // Local answer file named by team and start, e.g. question 7, team 3, start 1200 give
        // .../7/local_answer_strokes_3_1200.txt. The download variant differs only in its online_
        // prefix.
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + activityCode + File.separator + questionId + File.separator
                + "local_answer_strokes_" + teamId + "_" + start + ".txt";
    }

    // 学生材料补画本地笔迹路径
    public static String getStuMaterialRemarkLocalStrokesFile(String activityCode, int questionId) {
        // Adds a level for the student id from StudentClassRoomConfig. This id is used whatever
        // the package, so the path can hold both the base user id and this student id.
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + activityCode + File.separator +
                StudentClassRoomConfig.getInstance().getStudentId() + File.separator
                + "local_stu_material_remark_strokes_" + questionId + ".txt";
    }

    // 主观题下载答案笔迹路径
    public static String getAnswerDownloadStrokesFile(String activityCode, int questionId, int teamId
            , long start) {
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + activityCode + File.separator + questionId + File.separator
                + "online_answer_strokes_" + teamId + "_" + start + ".txt";
    }

    public static String getTempAnswerFileRoot(String activityCode, boolean isHandwriting, int pos) {
        // e.g. pos 2 with isHandwriting give temp_handwriting_answer_2.txt; otherwise
        // temp_keyboard_answer_2.txt.
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + activityCode + File.separator + (isHandwriting ? "temp_handwriting_answer_" : "temp_keyboard_answer_") + pos + ".txt";
    }

    /**
     * 答案重新命名，因为有只有id的，所以需要重新命名
     */
    public static String renameFile(String sourcePathName, String sourceName) {
        // With either argument empty, nothing is moved and sourceName comes back unchanged.
        if (TextUtils.isEmpty(sourcePathName) || TextUtils.isEmpty(sourceName)) {
            return sourceName;
        }

        // The target name comes from sourcePathName (name, a dot, then extension), but the file
        // that is moved is sourceName.
        String fileName = FileUtil.getFileName(sourcePathName);
        String fileExtension = FileUtil.getFileExtension(sourcePathName);
        fileName = fileName + "." + fileExtension;

        String targetPathName = FilePathUtil.getImageSmallClassPath() + File.separator + fileName;
        // The move's outcome is not checked; the target path is returned either way.
        FileUtil.moveFile(sourceName, targetPathName);
        return targetPathName;
    }

    /**
     * 根据包名获取userId
     */
    public static int getUserIdByPackAge() {
        int userId;
        // Only this exact package name reads the teacher config; any other package, including
        // unknown ones, falls back to the student config.
        if ("com.xh.smartclasstch".equals(XHAppUtil.getPackageName())) {
            userId = ClassRoomConfig.getInstance().getUserId();
        } else {
            userId = StudentClassRoomConfig.getInstance().getStudentId();
        }
        return userId;
    }

    /**
     * 根据包名获取schoolId
     */
    public static int getSchoolIdByPackAge() {
        // Despite the local name, the value is a school id, chosen with the same package rule as
        // getUserIdByPackAge.
        int userId;
        if ("com.xh.smartclasstch".equals(XHAppUtil.getPackageName())) {
            userId = ClassRoomConfig.getInstance().getSchoolId();
        } else {
            userId = StudentClassRoomConfig.getInstance().getStuSchoolId();
        }
        return userId;
    }

    // <--------通话录音------->
    private static final String MICRO_RECORD = "micro_record";

    public static String getMicroRecordPath() {
        return getZalneRexFileBasePath() + File.separator + MICRO_RECORD;
    }

    public static String getMicroRecordPath(String path) {
        // path is appended as a sub-path below micro_record.
        return getZalneRexFileBasePath() + File.separator + MICRO_RECORD + File.separator + path;
    }

    /**
     * 云课堂压缩包下载路径
     */
    public static String getCloudBeanDownloadPath(String path) {
        // path follows sample_video with no separator, so "abc" gives .../sample_videoabc while
        // "/abc" gives .../sample_video/abc.
        return getZalneRexFileBasePath() + File.separator + CLOUD_SAMPLE_VIDEO + path;
    }

    /**
     * 云课堂压缩包下载失败的时候使用
     */
    public static String getCloudBeanDownloadTempPath(String path) {
        // Same as getCloudBeanDownloadPath with "temp" added straight after path.
        return getZalneRexFileBasePath() + File.separator + CLOUD_SAMPLE_VIDEO + path + "temp";
    }

    /**
     * 云课堂压缩包下载路径
     */
    public static String getVoicePath(String path) {
        // Produces the same text as getCloudBeanDownloadPath for the same argument.
        return getZalneRexFileBasePath() + File.separator + CLOUD_SAMPLE_VIDEO + path;
    }

    /**
     * 时间戳方式新增的文件夹
     */
    private static final String HOMEWORK_SHOT = "homework_shot";

    private static final String CLOUD_BEAN_HANDWRITING = "cloud_bean_handwriting";

    private static final String CLOUD_SAMPLE_VIDEO = "sample_video";

    public static String getCloudBeanStrokesPath(String path) {
        // Cloud handwriting strokes go under strokes/cloud_bean_handwriting/<path>.
        return getZalneRexFileBasePath() + File.separator + STROKES
                + File.separator + CLOUD_BEAN_HANDWRITING + File.separator + path;
    }


    public static String getQuestionAnswerFilePath(String activityCode, int index, String extension) {
        // A new formatter each call gives millisecond names, e.g. index 1 with ".webp" gives <17
        // digits>1.webp.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);// 格式化时间
        String time = sdf.format(new Date());// 生成当前时间
        String dirStr = getZalneRexFileBasePath() + File.separator + QUESTION_ANSWER;
        // Only the ztktv4_question_answer folder is prepared here. The activityCode sub-folder in
        // the returned path is not created.
        FileUtil.initHideDirectory(dirStr);
        File dirFile = new File(dirStr);
        if (!dirFile.isDirectory()) {
            try {
                dirFile.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String filePath = dirFile + File.separator + activityCode + File.separator
                + time + index + extension;
        return filePath;
    }

    public static String getStuQuickChoiceStrokePath(String activityCode, int index) {
        return getZalneRexFileBasePath() + File.separator + STROKES + File.separator
                + activityCode + File.separator + index + "quick_choice.txt";
    }

    // 取路径最后一个"/"之后的部分，没有则返回原路径
    public static String getNameFromPath(String path) {
        // Traces: "a/b" gives start 2 < 3, so "b". "a/" gives start 2 == length, so the whole
        // "a/". No slash gives start 0, so the whole path. "" gives "".
        int length = path.length();
        int start = path.lastIndexOf("/") + 1;
        return start < length ? path.substring(start, length) : path;
    }

    // 取路径最后一个"/"之前的部分，没有则返回原路径
    public static String getRootFromPath(String path) {
        // "a/b" gives "a". "/a" has its slash at index 0, which is not > 0, so "/a" is returned
        // whole; no slash also returns the whole path.
        int lastIndexOf = path.lastIndexOf("/");
        return lastIndexOf > 0 ? path.substring(0, lastIndexOf) : path;
    }

    /**
     * A slash is required: with none, start is 0 and the result is false. The last segment must
     * equal "PDF" or contain lowercase "pdf". So "/x/doc.pdf" and "/x/pdfnotes.txt" give true,
     * while "/x/doc.PDF" gives false.
     */
    public static boolean isPDFFileExtension(String path) {
        int lastIndexOf = path.lastIndexOf("/");
        boolean result = true;
        int start = lastIndexOf + 1;
        if (start > 0) {
            String name = path.substring(start, path.length());
            return !name.equals("PDF") && !name.contains("pdf") ? false : result;
        }
        return false;
    }

    private static final String CHOICE = "ztktv4_stu_choice";

    /**
     * Capital "Image" is the camera folder under zalnerex, a different folder from the lowercase
     * "image" in getZalneRexImageBasePath.
     */
    private static final String BASE = "Image";

    private static final String CACHE = "cache";

    //网络路径
    public static final String STROKES = "ztktv4_strokes";

    private static final String TEACHER_ANSWER = "teacher_answer";

    // 老师客观题答案瓦片(webp)路径
    private static final String TEACHER_IMAGE = "teacher_image";

    // 老师主观题答案瓦片(webp)路径
    private static final String MATERIAL_IMAGE = "material_image";

    // 老师上传的客观题答案瓦片(webp)的笔迹
    public static final String REMARK_STROKES_LOCAL = "remark_strokes_local";
    /**
     * Public segment names for local stroke folders; no getter here builds a path with them.
     */
    public static final String DRAFT_HANDWRITING_LOCAL = "draft_handwriting_local";
    public static final String PAPER_STROKES_LOCAL = "paper_strokes_local";

    /**
     * 过程稿
     */
    private static final String QUESTION_ANSWER = "ztktv4_question_answer";

    private static final String RECORD = "ztktv4_record";

    private static final String QUICK_WRITE_TEMP_NOTE = "quick_write_temp_note";
    private static final String QUICK_WRITE_NOTE = "quick_write_note";
    private static final String QUICK_WRITE_VIEW_NOTE = "quick_write_view_note";
    private static final String BLACK_IMAGE = "black_image";

    public static final String IMG_HANDWRITING_LOCAL = "img_handwriting_local";

    private static final String OPERATION_LOG = "oper_log";

    private static final String AUDIO = "ztktv4_audio";
    private static final String CACHE_FILE = "smartclass_cache";
    private static final String CROP = "crop";
    /**
     * filebases sits beside the databases segment used by getDbPath, both under
     * <zalnerex>/<schoolId>.
     */
    private static final String FILE_BASE = "filebases";
    private static final String IMAGE_LOCAL_CACHE = "image_local_cache";
    private static final String NIM = "nim";
    private static final String SHARE_DIR = "share";
    /**
     * Same text as PATH_ZALNEREX, which getDbPath uses, so the database and file trees share one
     * top folder.
     */
    private static final String ZALNEREX = "zalnerex";
    private static final String ZIP = "zip";

}
