package com.xh.answersheet.common.widget.simple.utils;

import com.xh.answersheet.common.widget.simple.bean.TeaCorrectReqBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.log.HLog;

import frame.utils.FileUtil;
import frame.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述:画板文件存储路径工具
 * <p>
 * <p>
 */

public class AnswerSheetFileUtils {

    private final static String TAG = AnswerSheetFileUtils.class.getSimpleName();

    /**
     * 学生答案文件后缀
     */
    private static final String ANSWER_FILE_EXTENSION = "stu.answer";

    /**
     * 教师批改本地文件后缀
     */
    private static final String LOCAL_CORRECT_FILE_EXTENSION = "tea.local_correct";

    /**
     * 教师批改笔触上传后与之对应的远程笔触文件名后缀
     */
    private static final String ONLINE_CORRECT_FILE_EXTENSION = ".online_correct";

    /**
     * 笔触缩略图后缀
     */
    private static final String STU_ANSWER_THUMB = "stu_answer_thumb.webp";

    /**
     * 本地笔触文件夹
     */
    private static final String LOCAL_ANSWER = "local_answer";

    /**
     * 教师本地批改的文件存储路径
     */
    public static String getTeaCorrectCacheFilePath(String answerSheetId, String answerStringId, int[] numberTitle, String stuId) {
        HLog.d(TAG, "getTeaCorrectCacheFilePath: answerSheetId=" + answerSheetId + " answerStringId=" + answerStringId +
                " stuId" + stuId);
        // The suffix is used as the whole file name, so a student folder holds at most one local
        // correction file, for example <root>/42/tea.local_correct.
        return initAnswerSheetFilePath(answerSheetId, answerStringId, numberTitle, stuId, LOCAL_CORRECT_FILE_EXTENSION);
    }

    /**
     * 教师电子本文件下载到本地存储路径
     */
    public static String getTeaCorrectDownloadFilePath(String answerSheetId, String answerStringId, int[] numberTitle, String stuId, String onlineUrl) {
        HLog.d(TAG, "getTeaCorrectDownloadFilePath: answerSheetId=" + answerSheetId + " answerStringId=" + answerStringId +
                " stuId" + stuId + " onlineUrl=" + onlineUrl);
        // The file name comes from the online URL through FileUtil.getFileName plus
        // ".online_correct", so each uploaded correction gets its own local copy that the scan can
        // find by that suffix.
        return initAnswerSheetFilePath(answerSheetId, answerStringId, numberTitle, stuId, FileUtil.getFileName(onlineUrl) + ONLINE_CORRECT_FILE_EXTENSION);
    }

    /**
     * 收卡模式学生答案本地存储路径
     */
    public static String getStuAnswerDownloadFilePath(String answerSheetId, int scanTopicId, int topicId, int[] numberTitle, int stuId) {
        HLog.d(TAG, "getStuAnswerDownloadFilePath: answerSheetId=" + answerSheetId + " scanTopicIndex=" + scanTopicId +
                " questionNum=" + topicId + " stuId" + stuId);
        // The int overload puts topicId in front of the title numbers: topicId 5 with numberTitle
        // {3,1} becomes {5,3,1}, giving the folder "local_answer-5-3-1--". The String overload
        // called with {3,1} gives "local_answer-3-1--", a different folder.
        int[] copyNumberTitle = new int[numberTitle.length + 1];
        copyNumberTitle[0] = topicId;
        System.arraycopy(numberTitle, 0, copyNumberTitle, 1, numberTitle.length);
        // The int ids become text through string concatenation, so scanTopicId 7 and stuId 42 give
        // the path parts "7" and "42".
        return initAnswerSheetFilePath(answerSheetId, scanTopicId + "", copyNumberTitle, stuId + "", ANSWER_FILE_EXTENSION);
    }

    /**
     * 收卡模式学生答案本地存储路径
     */
    public static String getStuAnswerDownloadFilePath(String answerSheetId, String scanTopicId, int[] numberTitle, String stuId) {
        HLog.d(TAG, "getStuAnswerDownloadFilePath: answerSheetId=" + answerSheetId + " answerStringId=" + scanTopicId +
                " stuId" + stuId);
        return initAnswerSheetFilePath(answerSheetId, scanTopicId, numberTitle, stuId, ANSWER_FILE_EXTENSION);
    }

    /**
     * 收卡模式学生答案缩略图上传本地存储
     */
    public static String getAnswerSheetLocalThumbPath(String answerSheetId, String answerStringId, int[] numberTitle, String stuId) {
        HLog.d(TAG, "getAnswerSheetLocalThumbPath: answerSheetId=" + answerSheetId + " answerStringId=" + answerStringId +
                " stuId" + stuId);
        return initAnswerSheetFilePath(answerSheetId, answerStringId, numberTitle, stuId,
                STU_ANSWER_THUMB);
    }

    /**
     * 收卡模式学生答案缩略图上传本地存储
     */
    public static String getAnswerSheetLocalThumbPath(String answerSheetId, int scanTopicId, int topicId, int[] numberTitle, int stuId) {
        HLog.d(TAG, "getAnswerSheetLocalThumbPath: answerSheetId=" + answerSheetId + " scanTopicIndex=" + scanTopicId +
                " questionNum=" + topicId + " stuId" + stuId);
        // The title numbers are prefixed with topicId in the same way as the int overload of
        // getStuAnswerDownloadFilePath, so an answer and its thumbnail share one student folder.
        int[] copyNumberTitle = new int[numberTitle.length + 1];
        copyNumberTitle[0] = topicId;
        System.arraycopy(numberTitle, 0, copyNumberTitle, 1, numberTitle.length);
        return initAnswerSheetFilePath(answerSheetId, scanTopicId + "", copyNumberTitle, stuId + "", STU_ANSWER_THUMB);
    }

    private static String initAnswerSheetFilePath(String answerSheetId, String answerStringId, int[] numberTitle, String stuId, String fileSuffix) {
        String singleSimpleFileRoot = getSingleSimpleFileRoot(answerSheetId, answerStringId, numberTitle);
        // The root already ends with a separator, so only one separator is added here, between the
        // student id and the file name. A null stuId becomes the folder name "null", which the
        // scan skips.
        return singleSimpleFileRoot + stuId + File.separator + fileSuffix;
    }

    /**
     * Each title number is wrapped in dashes, then one more dash is added: {3,1} gives "-3-" then
     * "-3-1-", then "-3-1--". The result is
     * base/ztktv4_strokes/<answerSheetId>/<answerStringId>/local_answer-3-1--/. An empty array
     * gives "local_answer--", and a null array throws in the loop.
     */
    public static String getSingleSimpleFileRoot(String answerSheetId, String answerStringId, int[] numberTitle) {
        StringBuilder questionNumTabBuilder = new StringBuilder("-");
        for (int titleNum : numberTitle) {
            questionNumTabBuilder.append(titleNum).append("-");
        }
        questionNumTabBuilder.append("-");
        return FilePathUtil.getZalneRexFileBasePath() + File.separator + "ztktv4_strokes" + File.separator + answerSheetId
                + File.separator + answerStringId
                + File.separator + LOCAL_ANSWER + questionNumTabBuilder + File.separator;
    }

    /**
     * 检查本地批改笔触是否有变化,需要在线程内访问
     */
    public static List<TeaCorrectReqBean.SingleStuCorrectBean> checkLocalCacheCorrectStrokes(String localCacheCorrectStrokesDirectoryPath) {
        List<TeaCorrectReqBean.SingleStuCorrectBean> correctBeanList = new ArrayList<>();

        // The argument is expected to be a directory whose children are the per-student folders,
        // named by student id.
        File localCacheDirectoryFile = new File(localCacheCorrectStrokesDirectoryPath);
        //当前根路径下有几个学生文件夹
        File[] stuDirectoryFiles = localCacheDirectoryFile.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, and the
        // caller then gets an empty list.
        if (stuDirectoryFiles == null) {
            return correctBeanList;
        }
        for (File stuDirectoryFile : stuDirectoryFiles) {
            String stuId = stuDirectoryFile.getName();
            // Folders with an empty name are skipped, and so are folders named "null", which is
            // what a null student id turns into when the path is concatenated.
            if (TextUtil.isEmpty(stuId) || TextUtil.equals("null", stuId)) {
                continue;
            }
            if (!stuDirectoryFile.isDirectory()) {
                continue;
            }
            //学生文件夹下面的文件,包含本地笔触文件及和教师电子本对应的远程批改文件,及缩略图
            File[] stuDirectorySubFiles = stuDirectoryFile.listFiles();
            if (stuDirectorySubFiles == null) {
                continue;
            }
            String localStrokesFile = "";
            String remoteStrokesFile = "";
            String localThumbFile = "";
            // Files are told apart only by name suffix. If several files match the same suffix,
            // the last one in the listing wins, and listing order is not defined.
            for (File stuDirectorySubFile : stuDirectorySubFiles) {
                String stuSubFileName = stuDirectorySubFile.getName();
                if (stuSubFileName.endsWith(LOCAL_CORRECT_FILE_EXTENSION)) {
                    localStrokesFile = stuDirectorySubFile.getAbsolutePath();
                }
                if (stuSubFileName.endsWith(ONLINE_CORRECT_FILE_EXTENSION)) {
                    remoteStrokesFile = stuDirectorySubFile.getAbsolutePath();
                }
                if (stuSubFileName.endsWith(STU_ANSWER_THUMB)) {
                    localThumbFile = stuDirectorySubFile.getAbsolutePath();
                }
            }
            // A student folder with no local correction file has nothing to upload, even when it
            // holds a thumbnail or a remote copy.
            if (TextUtil.isEmpty(localStrokesFile)) {
                continue;
            }
            // With no remote copy, the correction was never confirmed as uploaded and is queued.
            // With a copy, it is queued again only when the local content differs from the copy,
            // for example after the teacher added strokes following an upload.
            if (TextUtil.isEmpty(remoteStrokesFile)) {
                correctBeanList.add(new TeaCorrectReqBean.SingleStuCorrectBean(stuId, localStrokesFile, localThumbFile));
            } else {
                //如果本地笔触和远程笔触不一致,需要重新批改
                boolean contentEqualFile = SimpleCommonUtils.compareFileContent(localStrokesFile, remoteStrokesFile);
                if (!contentEqualFile) {
                    correctBeanList.add(new TeaCorrectReqBean.SingleStuCorrectBean(stuId, localStrokesFile, localThumbFile));
                }
            }

        }
        return correctBeanList;
    }

}
