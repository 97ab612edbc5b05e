/*
 * Downloads the .cwp files for upcoming mark points one at a time and unzips them one at a time,
 * using three self-repeating message loops on this handler thread. A queue loop refills
 * mLinkedList from dotList every second based on currentProgress. A download loop sends the queue
 * head to StuFtpManager and removes it only after the download succeeds. An unzip loop feeds
 * mUnzipList to UnZipCwpUtil, and each successful download is renamed with a "success" prefix and
 * added to that list. All state is static, so every instance shares the queues, the handler and
 * the progress value.
 */
package com.xh.calendar_secondary.interaction;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.stusynplayer.stu.bean.MarkpointStuRes;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.ftp.StuFtpManager;
import com.xh.player.util.UnZipCwpUtil;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 交互题cwp文件下载解压工具类
 * <p>
 * <p>
 * 下载队列每次最多加入3个微录点 逐个下载 逐个解压
 */
public class InteractionCwpDownloadAndUnZipHelper extends HandlerThread {
    private static final String TAG = InteractionCwpDownloadAndUnZipHelper.class.getSimpleName();

    /**
     * Message codes for the three polling loops plus the success hand-off; MAX_DOWNLOAD_NUM caps
     * how many mark points one refill pass considers, not how many queue entries exist, since each
     * point can add two URLs.
     */
    private static final int CHECK_DOWNLOAD_QUEUE = 256;
    private static final int CHECK_DOWNLOAD_AND_DOWNLOAD = 257;
    private static final int FILE_SUCCESS_DOWNLOAD = 258;
    private static final int CHECK_FILE_UNZIP_QUEUE = 259;
    private static final int MAX_DOWNLOAD_NUM = 3;
    /**
     * 存放待下载的文件 (微录点id, 下载地址)
     */
    private static LinkedList<Pair<String, String>> mLinkedList = new LinkedList<>();
    /**
     * 存放待解压的cwp文件
     */
    private static LinkedList<String> mUnzipList = new LinkedList<>();
    /**
     * Mark points to prefetch, replaced by each constructor call and read on the handler thread
     * during refills and pruning.
     */
    static List<MarkpointStuRes> dotList;
    /**
     * Handler on this thread's looper; it is null before onLooperPrepared and after clear(), and
     * every reschedule checks for null, so callbacks arriving after clear() do nothing.
     */
    private static CheckHandler mHandler;
    /**
     * Playback position set from outside through setCurrentProgress and compared with each point's
     * getOffset().
     */
    static long currentProgress = 0;
    /**
     * Proxy of the download most recently started, kept so stopDownLoad can cancel it.
     */
    private static XHDownloadOkHttpProxy xhDownloadOkHttpProxy;
    private static boolean isDownLoad = false;
    /**
     * Only names ending with this suffix get a file name; see getSuccessFileName.
     */
    static String type = ".cwp";

    /**
     * The list is stored before start(), so the first refill on the new thread already sees it.
     */
    public InteractionCwpDownloadAndUnZipHelper(List<MarkpointStuRes> markpointStuRes) {
        super(TAG);
        this.dotList = markpointStuRes;
        start();
        HLog.d(TAG, "微录开始去下载");
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Created here rather than in the constructor so the no-argument Handler binds to this
        // thread's looper; all queue handling then runs on this thread, except the unzip step,
        // which is posted to Utils.sHandler.
        mHandler = new CheckHandler();
        // Starts the three loops; each handler method re-sends its own message, so one send per
        // code keeps a loop running until clear().
        mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_QUEUE));
        mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD));
        mHandler.sendMessage(Message.obtain(mHandler, CHECK_FILE_UNZIP_QUEUE));

    }

    static class CheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_DOWNLOAD_QUEUE://检查下载队列
                    checkDownloadQueue();
                    break;
                case CHECK_DOWNLOAD_AND_DOWNLOAD://检查下载文件并下载
                    downloadCwpUrl();
                    break;
                case FILE_SUCCESS_DOWNLOAD://文件下载成功
                    fileSuccessDownload(msg);
                    break;
                case CHECK_FILE_UNZIP_QUEUE://检查解压队列
                    checkUnzipQueue();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 文件下载成功
     */
    private static void fileSuccessDownload(Message msg) {
        SuccessFileBean successFileBean = (SuccessFileBean) msg.obj;

        File saveFile = new File(successFileBean.getSavePath());
        String markId = successFileBean.getMarkPointId();
        saveFile.renameTo(new File(getSuccessFilePath(successFileBean.getFileName())));
        HLog.d(TAG, "markId:" + markId + "cwp download success path:" + saveFile.getAbsolutePath());
        mUnzipList.add(getSuccessFilePath(successFileBean.getFileName()));
        Pair<String, String> pair = mLinkedList.peek();
        // The head is removed only if it still belongs to this mark point, because pruning may
        // already have dropped it while the download ran.
        if (TextUtils.equals(markId, pair != null ? pair.first : null)) {
            mLinkedList.poll();
        }
        if (mHandler != null) {
            // Restarts the download loop, which stays idle while a download is in flight.
            mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
            mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD));
        }
    }

    /**
     * 解压cwp
     */
    private static void unzipCwp(final String path) {
        final String unZipPath = FilePathUtil.getMicroRecordPath() + "/" + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        HLog.d(TAG, "下载cwp成功 解压cwp unZipPath: " + unZipPath);
        Utils.sHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean isModified = UnZipCwpUtil.getInstance().checkUnzipFolderModified(unZipPath);
                HLog.d(TAG, "解压微录文件是否有更改isModified：  " + isModified);
                // When checkUnzipFolderModified is false, extraction is skipped and the entry is
                // simply dropped.
                if (isModified) {
                    UnZipCwpUtil.getInstance().unZip(path, unZipPath, new UnZipCwpUtil.UnZipCwpObserver() {
                        @Override
                        public void onUnZipCwpComplete(String s) {
                            // Removed on completion; on error the path is removed and the file is
                            // deleted, so it can be downloaded again.
                            mUnzipList.poll();
                            if (mHandler != null) {
                                mHandler.removeMessages(CHECK_FILE_UNZIP_QUEUE);
                                mHandler.sendMessage(Message.obtain(mHandler, CHECK_FILE_UNZIP_QUEUE));
                            }
                        }

                        @Override
                        public void onUnZipCwpProcess(int i) {

                        }

                        @Override
                        public void onUnZipCwpError() {
                            mUnzipList.poll();
                            new File(path).delete();
                            if (mHandler != null) {
                                mHandler.removeMessages(CHECK_FILE_UNZIP_QUEUE);
                                // After a failure the loop waits one second before taking the next
                                // entry.
                                mHandler.sendMessageDelayed(Message.obtain(mHandler, CHECK_FILE_UNZIP_QUEUE), 1000);
                            }
                        }
                    });
                } else {
                    mUnzipList.poll();
                    if (mHandler != null) {
                        mHandler.removeMessages(CHECK_FILE_UNZIP_QUEUE);
                        mHandler.sendMessage(Message.obtain(mHandler, CHECK_FILE_UNZIP_QUEUE));
                    }
                }
            }
        });
    }

    /**
     * 获取解压目录路径
     */
    public static String getUnzipPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String unZipSuccessPath = getSuccessFileName(path.substring(path.lastIndexOf("/") + 1));
        String unZipPath = FilePathUtil.getMicroRecordPath() + "/" + unZipSuccessPath.substring(unZipSuccessPath.lastIndexOf("/") + 1, unZipSuccessPath.lastIndexOf("."));
        return unZipPath;
    }

    /**
     * 获取下载成功文件路径
     */
    private static String getSuccessFilePath(String fileName) {
        // No separator is inserted between the prefix and the name, so abc.cwp becomes
        // successabc.cwp.
        return FilePathUtil.getMicroRecordPath() + "/" + "success" + fileName;
    }

    /**
     * 检查解压队列
     */
    private static void checkUnzipQueue() {
        String path = mUnzipList.peek();
        if (path == null) {
            if (mHandler != null) {
                mHandler.removeMessages(CHECK_FILE_UNZIP_QUEUE);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, CHECK_FILE_UNZIP_QUEUE), 1000);
            }
            return;
        }

        unzipCwp(path);
    }

    /**
     * Reads the queue head without removing it, and an empty queue is checked again in one second.
     * A file already on disk is dropped and the next entry is checked at once. Otherwise a
     * download starts, and this loop stays idle until the success or failure callback re-arms it,
     * so downloads run one at a time.
     */
    private static void downloadCwpUrl() {
        Pair<String, String> pair = mLinkedList.peek();
        if (pair == null) {
            if (mHandler != null) {
                mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD), 1000);
            }
            return;
        }
        String url = pair.second;

        // A head that keeps failing is retried every second from onFailed until pruning removes
        // it.
        if (!checkFileDownload(pair.first, url)) {

            downLoadCwp(url, pair.first);

        } else {
            mLinkedList.poll();
            if (mHandler != null) {
                mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
                mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD));
            }
        }

    }


    /**
     * 检查下载队列
     */
    private static void checkDownloadQueue() {
        checkQueueNoNeedDownload();
        if (mLinkedList.size() != MAX_DOWNLOAD_NUM) {
            int downloadNum = 0;
            for (int i = 0; i < dotList.size(); i++) {
                MarkpointStuRes pointStuRes = dotList.get(i);
                if (currentProgress > pointStuRes.getOffset()) {//当前时间大于微录点时间 跳过判断
                    continue;
                }
                if (downloadNum == MAX_DOWNLOAD_NUM) {//限制最大下载数量
                    break;
                }
                downloadNum = getCwpUrl(downloadNum, pointStuRes);
            }
        }
        if (mHandler != null) {
            mHandler.removeMessages(CHECK_DOWNLOAD_QUEUE);
            mHandler.sendMessageDelayed(Message.obtain(mHandler, CHECK_DOWNLOAD_QUEUE), 1000);
        }
    }

    /**
     * 检查下载队列中不需要下载的文件
     */
    private static void checkQueueNoNeedDownload() {
        Iterator<Pair<String, String>> it = mLinkedList.iterator();
        while (it.hasNext()) {
            Pair<String, String> pair = it.next();
            for (int i = 0; i < dotList.size(); i++) {
                MarkpointStuRes pointStuRes = dotList.get(i);
                if (TextUtils.equals(pointStuRes.getCwpMarkpointId(), pair.first)) {
                    if (currentProgress > pointStuRes.getOffset() + 3 * 1000) {
                        stopDownLoad();
                        HLog.d(TAG, "移除掉 markPointId:" + pair.first + "offset: " + pointStuRes.getOffset() + "currentProgress:" + currentProgress);
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 如果文件未下载成功，则加入下载队列
     */
    private static int getCwpUrl(int downloadNum, MarkpointStuRes pointStuRes) {
        String url = pointStuRes.getExplainUrl();

        // Queues the main explain URL and then only the first attachment's URL, unless either one
        // is already on disk, already queued or is null.
        if (!checkFileDownload(pointStuRes.getCwpMarkpointId(), url) && url != null
                && !mLinkedList.contains(new Pair<String, String>(pointStuRes.getCwpMarkpointId(), url))) {
            mLinkedList.add(new Pair<String, String>(pointStuRes.getCwpMarkpointId(), url));
        }
        if (pointStuRes.getCwpMarkAttacthmentResList() != null) {
            if (pointStuRes.getCwpMarkAttacthmentResList().size() > 0) {

                List<MarkpointStuRes.MarkAttacthmentRes> markAttacthmentResList = pointStuRes.getCwpMarkAttacthmentResList();
                String url2 = markAttacthmentResList.get(0).getExplainUrl();
                if (!checkFileDownload(pointStuRes.getCwpMarkpointId(), url2) && url2 != null
                        && !mLinkedList.contains(new Pair<String, String>(pointStuRes.getCwpMarkpointId(), url2))) {

                    mLinkedList.add(new Pair<String, String>(pointStuRes.getCwpMarkpointId(), url2));
                }
            }
        }

        // The count rises by one per mark point however many URLs were added, so the caller's
        // limit counts points.
        downloadNum++;
        return downloadNum;
    }

    /**
     * 添加到解压队列
     */
    private static void addToUnzipList(String path) {
        String unZipPath = getUnzipPath(path);
        if (UnZipCwpUtil.getInstance().checkUnzipFolderModified(unZipPath)) {
            mUnzipList.add(getSuccessFileName(path));
        }
    }

    /**
     * 检查文件是否下载
     */
    public static boolean checkFileDownload(String markPointid, String fileName) {
        File saveFile = new File(getSuccessFileName(fileName));
        if (saveFile.exists() && saveFile.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Keeps only the last path segment of a .cwp name. For an empty or non-.cwp name,
     * downloadFileName stays null and string concatenation yields a path ending in successnull.
     */
    public static String getSuccessFileName(String fileName) {
        String downloadFileName = null;
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.endsWith(type)) {
                downloadFileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            }
        }
        return getSuccessFilePath(downloadFileName);
    }

    /**
     * Saves under the plain file name without the success prefix, so checkFileDownload does not
     * pick up an unfinished file; fileSuccessDownload does the rename after success.
     */
    public static void downLoadCwp(String fileName, final String markPointId) {
        String downloadFileName = null;
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.endsWith(type)) {
                downloadFileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            }
        }
        final String finalFileName = downloadFileName;
        final String localDir = FilePathUtil.getMicroRecordPath() + "/" + downloadFileName;
        HLog.d(TAG, "markPointId: " + markPointId + "开始下载:" + finalFileName);

        StuFtpManager.getInstance().downloadFromTeacher(localDir, "ztktv4_resource", fileName, true, new StuFtpManager.BaseFtpDownloadCallBack() {
            @Override
            public void onSuccess(String successSavePath) {
                // Posts the result as a message, so the queues are changed by handleMessage on the
                // helper thread.
                if (mHandler != null) {
                    SuccessFileBean fileBean = new SuccessFileBean(markPointId, successSavePath, finalFileName);
                    mHandler.sendMessage(Message.obtain(mHandler, FILE_SUCCESS_DOWNLOAD, fileBean));
                }
            }

            @Override
            public void onFailed(int code, String message) {
                super.onFailed(code, message);
                HLog.d(TAG, "cwp download fail code:" + code + " msg:" + message);
                if (code == 107001301) {
                    HLog.d(TAG, "取消下载成功");
                }
                // Retries the current head after one second, since it was not removed.
                if (mHandler != null) {
                    mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
                    mHandler.sendMessageDelayed(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD), 1000);
                }
            }

            @Override
            public void startDownload(XHDownloadOkHttpProxy xhDownloadOkHttpProxy, int loginAttempts) {
                super.startDownload(xhDownloadOkHttpProxy, loginAttempts);
                // Stored in the static field so that stopDownLoad, including the calls made during
                // pruning, can cancel this transfer.
                InteractionCwpDownloadAndUnZipHelper.xhDownloadOkHttpProxy = xhDownloadOkHttpProxy;
            }
        });
    }

    /**
     * Cancels only the most recent download, and only if it is not already cancelled; it does
     * nothing if no download has started.
     */
    public static void stopDownLoad() {
        if (xhDownloadOkHttpProxy != null && !xhDownloadOkHttpProxy.isCanceled()) {
            HLog.d(TAG, "取消下载");
            xhDownloadOkHttpProxy.cancel();
        }
    }


    /**
     * Stops the loops: pending messages are removed, the looper quits after handling messages
     * already due, and mHandler becomes null so callbacks still in flight skip their reschedules.
     * The download queue is emptied.
     */
    public void clear() {
        stopDownLoad();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.getLooper().quitSafely();
            mHandler = null;
        }
        mLinkedList.clear();
        HLog.d(TAG, "清除下载");
    }

    /**
     * Carries a finished download from the FTP callback to fileSuccessDownload: savePath is where
     * the file landed, and fileName is the bare name used to build the success path.
     */
    private static class SuccessFileBean {
        String markPointId;
        String savePath;
        String fileName;

        public SuccessFileBean(String markPointId, String savePath, String fileName) {
            this.markPointId = markPointId;
            this.savePath = savePath;
            this.fileName = fileName;
        }

        public String getSavePath() {
            return savePath;
        }

        public String getMarkPointId() {
            return markPointId;
        }

        public String getFileName() {
            return fileName;
        }
    }

}
