/*
 * Pre-downloads narration .amr files on a dedicated handler thread, keeping all state in static
 * fields shared by every instance. The constructor records the list and a taskType-to-index map
 * and starts the thread; once its looper is ready, two loops run on it. The queue loop rebuilds a
 * queue of index groups, each holding URLs whose success file is still missing, and the download
 * loop fetches the head URL of the head group. A finished download is renamed with a "success"
 * prefix, which is the name checkFileDownload and the player look for; then the head entry is
 * dropped and the next download starts.
 */
package com.xh.narrator;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;
import android.util.SparseArray;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;
import com.xh.ftp.StuFtpManager;
import com.xh.narrator.bean.ClassroomAsideDetailBean;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 旁白音频预下载线程：按index分组排队，逐个下载，下载成功后重命名为success文件
 */
public class AsideDownloadHelpter extends HandlerThread {
    private static final String TAG = "AsideDownloadHelpter";

    /**
     * 提前100个index 预下载
     */
    private static final int ADVANCE_COUNT = 100;

    /**
     * 最多100个index 预下载
     */
    private static final int MAX_DOWNLOAD_NUM = 100;

    private static final int CHECK_DOWNLOAD_QUEUE = 0x100;
    private static final int CHECK_DOWNLOAD_AND_DOWNLOAD = 0x101;

    private static final int FILE_SUCCESS_DOWNLOAD = 0x102;

    /**
     * Created on the download thread in onLooperPrepared and nulled by clear(); every post checks
     * it first, so callbacks arriving after clear() post nothing.
     */
    private static CheckHandler mHandler;

    /**
     * 预下载的文件队列集合
     */
    private static LinkedList<Pair<Integer, LinkedList<String>>> mLinkedList = new LinkedList<>();

    static List<ClassroomAsideDetailBean> asideList;

    private static boolean isDownLoad = false;

    /**
     * Compared against bean indexes to decide what is queued and what is dropped; starts at
     * -ADVANCE_COUNT, that is -100.
     */
    private static int currentIndex = -ADVANCE_COUNT;

    /**
     * Maps taskType to index; when two beans share a taskType, the later one in the list
     * overwrites the earlier.
     */
    private static Map<Integer, Integer> indexMap = new ArrayMap<>();

    /**
     * 用于取消下载
     */
    private static XHDownloadOkHttpProxy xhDownloadOkHttpProxy;

    /**
     * 预下载音频文件
     */
    public AsideDownloadHelpter(List<ClassroomAsideDetailBean> data) {
        super(TAG);
        AsideDownloadHelpter.asideList = data;
        for (ClassroomAsideDetailBean classroomAsideDetailBean : asideList) {
            indexMap.put(classroomAsideDetailBean.getTaskType(), classroomAsideDetailBean.getIndex());
        }
        // start() comes after the map is filled because the loops begun in onLooperPrepared read
        // asideList and indexMap.
        start();
        HLog.d(TAG, "旁白开始去下载");
    }


    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The no-argument Handler binds to the current thread's looper, which here is this
        // thread's, so every message below is handled on the download thread.
        mHandler = new CheckHandler();
        // Starts both loops; afterwards each is rescheduled by itself or by the download
        // callbacks.
        mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_QUEUE));
        mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD));
    }

    public static int getIndex(int tasktype) {
        // Unboxes the stored Integer, so a taskType absent from the list, or any call after
        // clear() empties the map, throws NullPointerException.
        return indexMap.get(tasktype);
    }

    /**
     * 打印当前index和传入的任务类型
     */
    public void setCurrentTaskType(int taskType) {
        HLog.d(TAG, "currentIndex: " + currentIndex + "currentTaskType:" + taskType);

    }

    /**
     * Runs queue rebuilds, downloads and renames one at a time on the download thread, so these
     * three never interleave with each other.
     */
    static class CheckHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_DOWNLOAD_QUEUE://检查队列
                    checkDownloadQueue();
                    break;
                case CHECK_DOWNLOAD_AND_DOWNLOAD:
                    downloadAudioUrl();
                    break;
                case FILE_SUCCESS_DOWNLOAD:
                    fileSuccessDownload(msg);
                    break;
            }
        }
    }


    /**
     * 下载后文件重命名操作 重置peek队列
     */
    private static void fileSuccessDownload(Message msg) {
        SuccessFileBean bean = (SuccessFileBean) msg.obj;
        String savePath = bean.getSavePath();
        File file = new File(savePath);
        // The index is compared as a string with the head group's key; only on a match is the head
        // URL removed, since the download loop always starts the head URL of the head group.
        String mark = bean.getIndex() + "";
        String neweSavePath = bean.fileName;
        // Same directory as the download target with "success" prefixed to the name, e.g. b.amr
        // becomes successb.amr, matching getSuccessFileName.
        String saveSuccessPath = FilePathUtil.getAudioFile("index", "success" + neweSavePath);
        file.renameTo(new File(saveSuccessPath));
        HLog.d(TAG, "markId:" + mark + "amr download success path:" + file.getAbsolutePath());
        Pair<Integer, LinkedList<String>> newPeek = mLinkedList.peek();
        String markId = newPeek != null ? newPeek.first + "" : null;
        if (TextUtils.equals(mark, markId)) { //成功后 重置peek
            LinkedList<String> peekList = newPeek.second;
            peekList.poll();
            // An emptied group is removed so the next peek reaches the following index.
            if (peekList.size() == 0) {
                mLinkedList.poll();
            }
        }
        if (mHandler != null) {
            // Removing pending loop messages before sending avoids stacking duplicate
            // download-loop messages.
            mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
            mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD));
        }
    }

    /**
     * 下载URL
     */
    private static void downloadAudioUrl() {
        Pair<Integer, LinkedList<String>> peek = mLinkedList.peek();
        // Empty queue: look again in 1000 ms, giving the queue loop time to refill it.
        if (peek == null) {
            if (mHandler != null) {
                mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD), 1000);
            }
            return;
        }
        LinkedList<String> peekList = peek.second;
        // A URL whose success file already exists is skipped and the loop continues at once;
        // otherwise the download starts and the loop waits until a success or failure callback
        // reposts it.
        boolean isDownLoad = checkFileDownload(peek.first, peekList.peek());
        if (!isDownLoad) {
            downLoadAmr(peekList.peek(), peek.first);
        } else {
            peekList.poll();
            if (peekList.size() == 0) {
                mLinkedList.poll();
            }
            if (mHandler != null) {
                mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
                mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD));
            }
        }
    }


    private static void checkDownloadQueue() {
        checkQueueNoNeedDownload();
        // The queue is refilled only while its size differs from MAX_DOWNLOAD_NUM; groups are
        // appended on each such pass.
        if (mLinkedList.size() != MAX_DOWNLOAD_NUM) {
            // Groups URLs by index; SparseArray keeps keys in ascending order, so groups are
            // appended lowest index first.
            SparseArray<LinkedList<String>> tmp = new SparseArray<>();
            for (int i = 0; i < asideList.size(); i++) {
                ClassroomAsideDetailBean classroomAsideDetailBean = asideList.get(i);
                //只加入index不比当前index落后超过100的旁白
                if (currentIndex <= classroomAsideDetailBean.getIndex() + ADVANCE_COUNT) {
                    // With currentIndex at -100, a bean of index 5 passes (-100 <= 105) while one
                    // of index -250 does not (-100 <= -150 fails).
                    addFileDownLoad(tmp, classroomAsideDetailBean);
                }
            }
            for (int i = 0; i < tmp.size(); i++) {
                // Groups whose URLs are all downloaded stay empty and are not queued.
                if (tmp.valueAt(i).size() > 0) {
                    mLinkedList.add(new Pair<>(tmp.keyAt(i), tmp.valueAt(i)));
                }
            }
        }
        if (mHandler != null) {
            mHandler.removeMessages(CHECK_DOWNLOAD_QUEUE);
            // Repeats every 1000 ms for as long as the handler exists.
            mHandler.sendMessageDelayed(Message.obtain(mHandler, CHECK_DOWNLOAD_QUEUE), 1000);
        }
    }

    //不需要下载的列表
    private static void checkQueueNoNeedDownload() {
        // An entry is removed as soon as any bean's mapped index is below currentIndex, whatever
        // the entry's own index; removal also cancels the download in progress.
        Iterator<Pair<Integer, LinkedList<String>>> iterator = mLinkedList.iterator();
        while (iterator.hasNext()) {
            Pair<Integer, LinkedList<String>> next = iterator.next();
            for (int value = 0; value < asideList.size(); value++) {
                ClassroomAsideDetailBean classroomAsideDetailBean = asideList.get(value);
                //当前index已超过某个任务的index时，停止下载并移除该队列项
                if (currentIndex > indexMap.get(classroomAsideDetailBean.getTaskType())) {
                    stopDownLoad();
                    HLog.d(TAG, "移除掉 index:" + classroomAsideDetailBean.getAsideId() + "index" + classroomAsideDetailBean.getIndex() + "currentIndex:" + currentIndex);
                    iterator.remove();
                    break;
                }
            }
        }
    }


    private static void addFileDownLoad(SparseArray<LinkedList<String>> tmp, ClassroomAsideDetailBean classroomAsideDetailBean) {
        // Creates the group list on first use of an index, so beans sharing an index end up in one
        // list in list order.
        LinkedList<String> asideUrls = tmp.get(classroomAsideDetailBean.getIndex());
        if (asideUrls == null) {
            asideUrls = new LinkedList<>();
            tmp.put(classroomAsideDetailBean.getIndex(), asideUrls);
        }
        addAsideUrl(classroomAsideDetailBean, asideUrls);
    }

    private static void addAsideUrl(ClassroomAsideDetailBean classroomAsideDetailBean, LinkedList<String> asideUrls) {
        // Only URLs with no success file yet are added.
        if (!checkFileDownload(classroomAsideDetailBean.getIndex(), classroomAsideDetailBean.getAsideUrl())) {
            asideUrls.add(classroomAsideDetailBean.getAsideUrl());
        }
    }


    /**
     * 是否提前下载过
     *
     * @param group 位置
     * @param url   地址
     * @return 文件存在且非空
     */
    public static boolean checkFileDownload(int group, String url) {
        File file = new File(getSuccessFileName(group, url));
        // An existing zero-length file counts as not downloaded.
        return file.exists() && file.length() > 0;
    }


    public static String getSuccessFileName(int group, String url) {
        String fileName = null;
        // Only URLs ending in .amr yield a name, the text after the last '/'; any other URL leaves
        // fileName null and concatenation gives "successnull". group is not used in the path, so
        // equal names in different groups share one success file.
        if (!TextUtils.isEmpty(url) && url.endsWith(".amr")) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        }
        return FilePathUtil.getAudioFile("index", "success" + fileName);
    }

    public static void downLoadAmr(String url, int mark) {
        String fileName = null;
        if (!TextUtils.isEmpty(url) && url.endsWith(".amr")) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        }
        // Effectively final copy so the anonymous callback can use the name.
        String temp = fileName;
        // Downloads to the unprefixed name so an unfinished file is never seen by
        // checkFileDownload; the rename on success makes it visible.
        String savePath = FilePathUtil.getAudioFile("index", fileName);
        HLog.d(TAG, "index: " + mark + "开始下载:" + fileName);
        StuFtpManager.getInstance().downloadFromTeacher(savePath,
                "ztktv4_resource", url, true, new StuFtpManager.BaseFtpDownloadCallBack() {
                    @Override
                    public void onSuccess(String path) {
                        if (mHandler != null) {
                            SuccessFileBean successFileBean = new SuccessFileBean(mark, path, temp);
                            // Hands the rename to the download thread instead of doing it in this
                            // callback.
                            mHandler.sendMessage(Message.obtain(mHandler, FILE_SUCCESS_DOWNLOAD, successFileBean));
                        }
                    }

                    @Override
                    public void onFailed(int code, String errorInfo) {
                        super.onFailed(code, errorInfo);
                        HLog.d(TAG, "amr download fail code:" + code + " msg:" + errorInfo);
                        if (code == 107001301) {
                            HLog.d(TAG, "取消下载成功");
                        }
                        if (mHandler != null) {
                            mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
                            // The failed URL was not removed, so the retry after 1000 ms downloads
                            // the same URL again.
                            mHandler.sendMessageDelayed(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD), 1000);
                        }
                    }

                    @Override
                    public void startDownload(XHDownloadOkHttpProxy proxy, int key) {
                        super.startDownload(proxy, key);
                        // Kept so stopDownLoad can cancel the transfer in progress; only the
                        // latest proxy is held.
                        xhDownloadOkHttpProxy = proxy;
                    }


                });
    }


    /**
     * Carries the group index, the path reported by the download and the bare file name from the
     * callback to fileSuccessDownload.
     */
    private static class SuccessFileBean {
        int index;
        String savePath;
        String fileName;

        public SuccessFileBean(int index, String savePath, String fileName) {
            this.index = index;
            this.savePath = savePath;
            this.fileName = fileName;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getSavePath() {
            return savePath;
        }

        public String getFileName() {
            return fileName;
        }
    }

    public static void stopDownLoad() {
        // Skips the cancel when no proxy is held yet or it is already cancelled.
        if (xhDownloadOkHttpProxy != null && !xhDownloadOkHttpProxy.isCanceled()) {
            HLog.d(TAG, "取消下载");
            xhDownloadOkHttpProxy.cancel();
        }
    }

    public void clear() {
        stopDownLoad();
        if (mHandler != null) {
            // Pending messages are removed before quitting so neither loop runs again; nulling
            // mHandler makes late callbacks post nothing.
            mHandler.removeCallbacksAndMessages(null);
            Objects.requireNonNull(mHandler.getLooper()).quitSafely();
            mHandler = null;
        }
        // Empties the queue and map; asideList, currentIndex and the stored proxy keep their
        // values.
        mLinkedList.clear();
        indexMap.clear();
        HLog.d(TAG, "清除下载");
    }
}
