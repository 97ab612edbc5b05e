/*
 * Uploads a list of note cache records to a file server in batches of at most five, one batch at a
 * time. uploadFile splits the list, starts batch 0 and installs a per-batch listener. The listener
 * adds that batch's failures to a running total and then either starts the next batch or, after
 * the last batch, reports the total to the caller. Inside a batch, each record's local file is
 * read, passed through duplicate-stroke removal, written back and uploaded. A successful upload
 * stores the server URL and status 1 in the database. The batch counters and the listener are
 * instance fields on the shared instance, so a new uploadFile call resets the counters and
 * replaces the listener of any run still in progress.
 */
package com.xh.business_module.notemanager;

import com.google.common.collect.Lists;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.FileUtil;
import com.xh.tea.weiget.RemoveDuplicateHandwritingHelper;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 文件上传管理类：将笔迹分批上传至服务器，每批最多5个文件
 */

public class NoteFileUploadManager<T> {

    /**
     * Shared instance returned by getInstance.
     */
    private static NoteFileUploadManager noteFileUploadManager = null;
    /**
     * 一批最多上传文件个数
     */
    private static final int ONCE_MAX_UPLOAD_NUM = 5;

    /**
     * Called once per finished batch with the batch index (starting at 0) and the number of
     * uploads that failed in that batch.
     */
    private interface IUploadOnceFinshListener {
        void executeFinshCallBack(int index, int uploadFailedCount);
    }

    /**
     * Receives the total number of failed uploads across all batches. An empty or null list
     * reports 0.
     */
    public interface IUploadAllFinshListener {
        void callBackUploadLoadFileResult(int excuteFailedCount);
    }

    private int onceExecuteFinshCount = 0;//一次5个最后处理完的文件个数
    private int onceExecuteFailedCount = 0;//一次5个中上传失败的个数
    private int uploadFinshAllFildCount = 0;//所有文件上传完毕之后，上传失败的个数
    private IUploadOnceFinshListener uploadOnceFinshListener;
    private int uploadDefaultIndex = 0;

    /**
     * Batch callbacks can arrive on other threads, so the running total and the next index are
     * updated under this lock.
     */
    private final Object uploadLock = new Object(); // 保护 uploadFinshAllFildCount 和 uploadDefaultIndex 的并发访问

    private void setUploadOnceFinshListener(IUploadOnceFinshListener uploadOnceFinshListener) {
        this.uploadOnceFinshListener = uploadOnceFinshListener;
    }

    /**
     * 获取NoteFileUploadManager实例
     *
     * @return NoteFileUploadManager
     */
    public static synchronized NoteFileUploadManager getInstance() {
        if (noteFileUploadManager == null) {
            synchronized (NoteFileUploadManager.class) {
                if (noteFileUploadManager == null) {
                    noteFileUploadManager = new NoteFileUploadManager();
                }
            }
        }
        return noteFileUploadManager;
    }

    public void uploadFile(List<T> list, IUploadAllFinshListener callBack) {
        // Nothing to upload: the caller is told at once with 0 failures, and no batch listener is
        // installed.
        if (list == null || list.isEmpty()) {//如果没有需要上传的文件，直接回调。
            ZhLog.logForNoteCahe("上传文件列表为空，直接回调完成");
            if (callBack != null) {
                callBack.callBackUploadLoadFileResult(0);
            }
            return;
        }
        ZhLog.logForNoteCahe("总共要上传文件个数:" + list.size());
        // Example: 12 records become batches of 5, 5 and 2, so size is 3.
        List<List<T>> temp = Lists.partition(list, ONCE_MAX_UPLOAD_NUM);
        int size = temp.size();
        ZhLog.logForNoteCahe("分割文件size:" + temp.size());
        synchronized (uploadLock) {
            // Reset so that failures from an earlier run are not carried into this total.
            uploadDefaultIndex = 0;
            uploadFinshAllFildCount = 0;
        }
        if (size > 0) {
            List<T> firstBatch = temp.get(0);
            uploadFileToFileServer(0, firstBatch);
            // For size 3, finishing index 0 starts batch 1 and finishing index 1 starts batch 2.
            // Finishing index 2 sends the accumulated failure count to callBack.
            this.setUploadOnceFinshListener((index, uploadFailedCount) -> {
                synchronized (uploadLock) {
                    // For example, batches finishing with 1, 0 and 2 failures report 3 to the
                    // caller.
                    uploadFinshAllFildCount += uploadFailedCount;
                    if (index == size - 1) {//回调的索引值：0开始（index:0）
                        if (callBack != null) {
                            callBack.callBackUploadLoadFileResult(uploadFinshAllFildCount);
                        }
                    } else {
                        // 防止索引越界：确保下一个索引在有效范围内
                        uploadDefaultIndex = index + 1;
                        if (uploadDefaultIndex < size) {
                            uploadFileToFileServer(uploadDefaultIndex, temp.get(uploadDefaultIndex));
                        } else {
                            ZhLog.logForNoteCahe("上传索引越界，终止上传：index=" + uploadDefaultIndex + ", size=" + size);
                            if (callBack != null) {
                                callBack.callBackUploadLoadFileResult(uploadFinshAllFildCount);
                            }
                        }
                    }
                }
            });
        } else {//没有文件，则直接回调。
            if (callBack != null) {
                callBack.callBackUploadLoadFileResult(0);
            }
        }
    }

    private void uploadFileToFileServer(int index, List<T> list) {
        if (list == null || list.isEmpty()) {//如果没有需要上传的文件，直接回调。
            ZhLog.logForNoteCahe("第" + index + "批上传文件为空，直接回调完成");
            if (uploadOnceFinshListener != null) {
                uploadOnceFinshListener.executeFinshCallBack(index, 0);
            }
            return;
        }
        final int needUploadSize = list.size();
        // Both counters are per batch. The batch counts as complete when the finish count, which
        // includes successes and failures, reaches needUploadSize.
        onceExecuteFinshCount = 0;
        onceExecuteFailedCount = 0;
        for (int i = 0; i < needUploadSize; i++) {
            // 防御性检查：确保索引在有效范围内
            if (i >= list.size()) {
                ZhLog.logForNoteCahe("第" + index + "批上传文件循环索引越界：i=" + i + ", size=" + list.size());
                // 索引越界，增加计数并检查批次完成
                onceExecuteFinshCount++;
                onceExecuteFailedCount++;
                checkUploadBatchComplete(index, needUploadSize);
                continue;
            }
            // Elements are cast to NoteCache, so this manager only works when T is NoteCache.
            final NoteCache noteCache = (NoteCache) list.get(i);
            final String localPath = noteCache.getLocalPath();
            String content = FileUtil.readFile(localPath);
            HLog.d("phoenix", "uploadFileToFileServer: 准备上传 i=" + i + " pageNo=" + noteCache.getPageNo() + " s.length=" + content.length());
            // Upload starts only after duplicate removal hands back the cleaned text, so the
            // requests in a batch can finish in any order.
            saveStuStrokes(content, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String s) {
                    // Overwrites the local file with the deduplicated text, so the uploaded file
                    // and the local copy match.
                    FileUtil.writeFile(localPath, s);
                    HttpBaseUpload.httpUpload("http://fileserver.example/FileServer/file/upload/CA104004", localPath, new RequestCallBack.UploadListener() {
                        @Override
                        public void onProgress(double progress) {

                        }

                        @Override
                        public void onSuccess(String filePath, String fileId, String fileNetUrl, String... args) {
                            HLog.d("phoenix", "onSuccess: pageNo=" + noteCache.getPageNo() + " s.length=" + s.length() + " fileNetUrl=" + fileNetUrl);
                            // Saving the server URL and upload status 1 marks this record as
                            // uploaded in the database.
                            noteCache.setServerPath(fileNetUrl);
                            noteCache.setUploadStatus(1);
                            NoteCacheDaoHelper.getInstance().updateNoteCache(noteCache);
                            onceExecuteFinshCount++;
                            ZhLog.logNoToSave("上传文件成功: once: allsize-->" + onceExecuteFinshCount + ":" + needUploadSize + "  路径:" + fileNetUrl);
                            checkUploadBatchComplete(index, needUploadSize);
                        }

                        @Override
                        public void onFailed(String filePath, int errorCode, String errorStr) {
                            onceExecuteFailedCount++;
                            // A failure still counts as finished, so the batch can complete and
                            // move on. The record is left unchanged in the database.
                            onceExecuteFinshCount++;
                            checkUploadBatchComplete(index, needUploadSize);
                            ZhLog.logForNoteCahe("ppt翻页 上传文件失败不做更新: 路径:errorCode：" + errorCode + " errorStr:" + errorStr);
                        }
                    });
                    return null;
                }
            });

        }
    }

    /**
     * 检查批次是否完成，如果完成则触发回调。
     */
    private void checkUploadBatchComplete(int index, int needUploadSize) {
        // Fires when the count reaches exactly the batch size. For a batch of 2 with one success
        // and one failure, the listener receives (index, 1).
        if (onceExecuteFinshCount == needUploadSize) {
            if (uploadOnceFinshListener != null) {
                uploadOnceFinshListener.executeFinshCallBack(index, onceExecuteFailedCount);
            }
        }
    }

    /**
     * Runs RemoveDuplicateHandwritingHelper on the stroke text and passes its result to
     * onStrokesRemoved; a null callback discards the result.
     */
    public void saveStuStrokes(String content, Function1<String, Unit> onStrokesRemoved) {
        new RemoveDuplicateHandwritingHelper().removeDuplicateStrokes(content, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                if (onStrokesRemoved != null) {
                    onStrokesRemoved.invoke(s);
                }
                return null;
            }
        });
    }

}
