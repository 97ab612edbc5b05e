/*
 * Stores and reads handwriting note text as one .txt file per page, in a folder named by the task
 * id under the root from FilePathUtil.getNotePath(). Main notes use the page number as the file
 * name (page 3 gives "3.txt"), and drafts put "draft" in front ("draft3.txt"). Every method builds
 * the path the same way, so a file written by one method is found by the others. Write methods
 * create the folder and file when needed and return the absolute path, or "" on failure. Read
 * methods return "" when the file does not exist.
 */
package com.xh.business_module.notemanager;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;
import com.xh.common.log.OperationLogHelper;
import com.xh.common.log.ZhLog;

import frame.utils.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * NoteFileManager:统一管理笔迹文件
 */
public class NoteFileManager {

    /**
     * Prefix that keeps draft files apart from main note files in the same task folder.
     */
    private static final String DRAFT_TAG = "draft";
    private final String TAG = NoteFileManager.class.getSimpleName();
    private static NoteFileManager noteFileManager = null;

    public NoteFileManager() {

    }

    /**
     * 获取NoteFileManager实例
     *
     * @return NoteFileManager
     */
    public static synchronized NoteFileManager getInstance() {
        // Creates the shared instance on first use and hands the same object to every later
        // getInstance call.
        if (noteFileManager == null) {
            synchronized (NoteFileManager.class) {
                if (noteFileManager == null) {
                    noteFileManager = new NoteFileManager();
                }
            }
        }
        return noteFileManager;
    }

    /**
     * 写临时笔记文件到本地
     *
     * @return 本地文件的地址，失败时为空字符串
     */
    public String writeNoteDraft(String taskId, String content, int pageNo) {
        try {
            // The folder path ends with a separator, so for taskId "t1" it is <notePath>/t1/.
            String folder = FilePathUtil.getNotePath() + File.separator + taskId + File.separator;
            File file = new File(folder);
            if (!file.exists()) {
                // mkdir creates only the task folder, not missing parents, and its result is not
                // checked. If it fails, the write below fails and the method returns "".
                file.mkdir();
            }
            String fileName = DRAFT_TAG + pageNo + ".txt";
            file = new File(folder, fileName);
            if (!file.exists()) {
                try {
                    // A failure here is only printed; whether the method succeeds is decided by
                    // FileUtil.writeFile below.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String filePath = file.getAbsolutePath();
            ZhLog.logNoToSave("ppt翻页 本地写入笔记:" + filePath);
            // The path is returned only when the write reports success; otherwise control falls
            // through to the final "".
            if (FileUtil.writeFile(filePath, content)) {
                return filePath;
            }
        } catch (Exception e) {
            String errStr = "存储文件失败:" + e.getMessage();
            // Exceptions are not thrown to the caller. They go to the operation log, and the
            // caller receives "".
            OperationLogHelper.getInstance().startOperationLogService(errStr);
        }
        return "";
    }

    /**
     * 保存笔记到文件中
     *
     * @return 本地文件的地址，失败时为空字符串
     */
    public String writeNote(String taskId, String content, int pageNo) {
        try {
            String folder = FilePathUtil.getNotePath() + File.separator + taskId + File.separator;
            File file = new File(folder);
            if (!file.exists()) {
                file.mkdir();
            }
            // The main note file is named only by the page number, so page 0 becomes "0.txt" next
            // to any "draft0.txt".
            String fileName = pageNo + ".txt";
            file = new File(folder, fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String filePath = file.getAbsolutePath();
            // If content is null, length() throws. The catch below turns that into a logged error
            // and an "" result.
            ZhLog.logNoToSave("ppt翻页 本地写入笔记:" + filePath + ",length=" + content.length());
            if (FileUtil.writeFile(filePath, content)) {
                return filePath;
            }
        } catch (Exception e) {
            String errStr = "存储文件失败:" + e.getMessage();
            OperationLogHelper.getInstance().startOperationLogService(errStr);
        }
        return "";
    }

    /**
     * 读取笔记
     *
     * @param taskId 任务id
     * @param pageNo 页码
     * @return 笔迹json数组
     */
    public String readNote(String taskId, int pageNo) {
        // Reads only the main note file and behaves like readNote(taskId, pageNo, false).
        String folder = FilePathUtil.getNotePath() + File.separator + taskId + File.separator;
        File f = new File(folder, pageNo + ".txt");
        if (f.exists()) {
            String s = FileUtil.readFile(f.getAbsolutePath());
            ZhLog.logNoToSave("ppt翻页1 读取笔记:taskId:" + taskId + " page:" + pageNo + "   地址:" + f.getAbsolutePath() + ",length=" + s.length());
            return s;
        } else {
            return "";
        }
    }

    /**
     * 从本地获取笔记文件内容
     *
     * @param taskId  task
     * @param pageNo  当前页码
     * @param isDraft 是否是草稿
     * @return 本地文件的内容
     */
    public String readNote(String taskId, int pageNo, boolean isDraft) {
        String folder = FilePathUtil.getNotePath() + File.separator + taskId + File.separator;
        // With isDraft false the prefix is empty ("5.txt"); with true it is "draft5.txt".
        String tag = isDraft ? DRAFT_TAG : "";
        String fileName = tag + pageNo + ".txt";
        File f = new File(folder, fileName);
        if (f.exists()) {
            String s = FileUtil.readFile(f.getAbsolutePath());
            ZhLog.logNoToSave("ppt翻页2 读取笔记:taskId:" + taskId + " page:" + pageNo + "   地址:" + f.getAbsolutePath() + ",length=" + s.length());
            return s;
        } else {
            return "";
        }
    }

    /**
     * 从本地获取笔记文件内容
     *
     * @param taskId 任务id
     * @param pageNo 页码
     * @return 笔迹草稿文件数据
     */
    public String readNoteDraft(String taskId, int pageNo) {
        String folder = FilePathUtil.getNotePath() + File.separator + taskId + File.separator;
        // Always reads the draft file, like readNote(taskId, pageNo, true).
        File f = new File(folder, DRAFT_TAG + pageNo + ".txt");
        if (f.exists()) {
            String s = FileUtil.readFile(f.getAbsolutePath());
            ZhLog.logNoToSave("ppt翻页3 读取笔记:taskId:" + taskId + " page:" + pageNo + "   地址:" + f.getAbsolutePath() + ",length=" + s.length());
            return s;
        } else {
            return "";
        }
    }

    /**
     * Reports whether the page file exists without reading it, using the same draft/main naming as
     * the readers.
     */
    public boolean checkFileHasExit(String taskId, int page, boolean isDraft) {
        String folder = FilePathUtil.getNotePath() + File.separator + taskId + File.separator;
        String tag = isDraft ? DRAFT_TAG : "";
        String fileName = tag + page + ".txt";
        boolean r = false;
        File file = new File(folder, fileName);
        if (file.exists()) {
            r = true;
        }
        return r;
    }

    /**
     * 删除指定task与页码的本地笔迹文件
     *
     * @param taskId  task
     * @param pageNo  页码
     * @param isDraft 是否是草稿
     */
    public void deleteFileByTaskAndPage(String taskId, int pageNo, boolean isDraft) {
        // If the file is missing, nothing happens; the result of delete() is not checked.
        String folder = FilePathUtil.getNotePath() + File.separator + taskId + File.separator;
        String tag = isDraft ? DRAFT_TAG : "";
        String fileName = tag + pageNo + ".txt";
        File file = new File(folder, fileName);
        if (file.exists()) {
            ZhLog.logForNoteCahe("恢复数据，获取到获取到该页面数据改变，删除本地文件");
            HLog.d(TAG, "phoenix 删除本地缓存: taskId=" + taskId + " page=" + pageNo + " isDraft=" + isDraft
                    + " file=" + file.getAbsolutePath());
            file.delete();
        }
    }

    /**
     * 根据taskId page draft标识获取笔迹缓存地址
     *
     * @param taskId  task
     * @param pageNo  页码
     * @param isDraft 是否是草稿
     */
    public String getCachePathByTaskAndPage(String taskId, int pageNo, boolean isDraft) {
        // Builds the same path the readers use but creates nothing and checks nothing, so a file
        // downloaded here is found by readNote(taskId, pageNo, isDraft).
        String tag = isDraft ? DRAFT_TAG : "";
        String fileName = tag + pageNo + ".txt";
        return FilePathUtil.getNotePath() + File.separator + taskId + File.separator + fileName;
    }
}
