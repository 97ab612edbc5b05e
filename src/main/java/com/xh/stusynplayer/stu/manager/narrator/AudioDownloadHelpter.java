/*
 * Prefetches aside audio for the markpoints just ahead of playback on its own HandlerThread. Two
 * self-rescheduling messages drive it: a queue check each second drops points playback has passed
 * and refills a queue of (markpoint id, pending URLs) pairs from the next three markpoints, while
 * the download step fetches the head pair's first URL, one file at a time. A finished file is
 * renamed with a success prefix, the only form checkFileDownload counts. Queue, handler and
 * progress are static, so all instances share them until clear().
 */
package com.xh.stusynplayer.stu.manager.narrator;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;
import com.xh.ftp.StuFtpManager;
import com.xh.stusynplayer.stu.bean.MarkAside;
import com.xh.stusynplayer.stu.bean.MarkpointStuRes;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 旁白下载
 */

public class AudioDownloadHelpter extends HandlerThread {

    private static final String TAG = AudioDownloadHelpter.class.getSimpleName();
    /**
     * A refill is skipped only when the queue holds exactly this many pairs, and each refill looks
     * at no more than this many upcoming markpoints.
     */
    private static final int MAX_DOWNLOAD_NUM = 3;
    /**
     * Each pair is a markpoint id with that point's aside URLs still to fetch; the head pair's
     * first URL is the current download.
     */
    private static LinkedList<Pair<String, LinkedList<String>>> mLinkedList = new LinkedList<>();
    private static final int CHECK_DOWNLOAD_QUEUE = 256;
    private static final int CHECK_DOWNLOAD_AND_DOWNLOAD = 257;
    private static final int FILE_SUCCESS_DOWNLOAD = 258;
    /**
     * Ids ever queued since the last clear(); a point listed here is not queued again, even after
     * its pair leaves the queue.
     */
    private static List<String> queueExistPoints = new ArrayList<>();
    /**
     * Created on the worker thread in onLooperPrepared, so all queue changes and posted results
     * run there; once clear() nulls it, download callbacks post nothing.
     */
    private static CheckHandler mHandler;
    static long currentProgress = 0;//播放时长
    static List<MarkpointStuRes> dotList;//知识点
    private static XHDownloadOkHttpProxy xhDownloadOkHttpProxy;

    public AudioDownloadHelpter(List<MarkpointStuRes> dotList) {
        super(TAG);
        AudioDownloadHelpter.dotList = dotList;
        start();
        HLog.d(TAG, "旁白开始去下载");
    }

    /**
     * 设置当前播放的时长
     */
    public void setCurrentProgress(long currentProgress) {
        AudioDownloadHelpter.currentProgress = currentProgress;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        mHandler = new CheckHandler();
        // Posts both loops once; after that each step reschedules itself or is rescheduled by a
        // download callback.
        mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_QUEUE));
        mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD));
    }


    static class CheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_DOWNLOAD_QUEUE:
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

    private static void fileSuccessDownload(Message msg) {
        SuccessFileBean successFileBean = (SuccessFileBean) msg.obj;
        File fileFrom = new File(successFileBean.getSavePath());
        String markPointId = successFileBean.getMarkPointId();
        // The file gets the success prefix only after the download succeeds, so checkFileDownload
        // never counts the unprefixed download target.
        fileFrom.renameTo(new File(FilePathUtil.getAudioFile(markPointId, "success" + successFileBean.getFileName())));
        HLog.d(TAG, "markId:" + markPointId + "amr download success path:" + fileFrom.getAbsolutePath());
        Pair<String, LinkedList<String>> peek = mLinkedList.peek();
        String peekPoint = peek != null ? peek.first : null;
        // The head's first URL is taken as the one just finished and removed; if the head now
        // belongs to another point, nothing is removed.
        if (TextUtils.equals(markPointId, peekPoint)) {
            LinkedList<String> asides = peek.second;
            asides.poll();
            if (asides.size() == 0) {
                mLinkedList.poll();
            }
        }
        if (mHandler != null) {
            // Removing before sending keeps at most one download step pending, so the next file
            // starts at once without doubling the loop.
            mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
            mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD));
        }
    }

    private static void downloadAudioUrl() {
        Pair<String, LinkedList<String>> head = mLinkedList.peek();
        if (head == null) {
            if (mHandler != null) {
                mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD), 1000);
            }
            return;
        }
        LinkedList<String> linkedList = head.second;
        //判读当前任务是否已经被下载
        if (!checkFileDownload(head.first, linkedList.peek())) {
            // No rescheduling follows a started download; the next step comes from the success or
            // failure callback.
            downLoadAmr(linkedList.peek(), head.first);
        } else {
            //如果当前正在做的任务已经下载下来了
            linkedList.poll();
            if (linkedList.size() == 0) {
                mLinkedList.poll();
            }
            if (mHandler != null) {
                mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
                mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD));
            }
        }
    }

    /**
     * Runs every 1000 ms: first drops points playback has passed, then refills unless the queue
     * holds exactly MAX_DOWNLOAD_NUM pairs.
     */
    private static void checkDownloadQueue() {
        checkQueueNoNeedDownload();
        if (mLinkedList.size() != MAX_DOWNLOAD_NUM) {
            int index = 0;
            for (int i = 0; i < dotList.size(); i++) {
                MarkpointStuRes item = dotList.get(i);
                if (currentProgress <= item.getOffset()) {
                    // Example: with currentProgress 5000 and offsets 1000, 6000, 8000, 9000,
                    // 12000, the points at 6000, 8000 and 9000 are looked at, and the loop breaks
                    // at 12000 because index has reached 3.
                    if (index == MAX_DOWNLOAD_NUM) {
                        break;
                    }
                    // index counts each upcoming point looked at, even one whose asides are all on
                    // disk, so such a point still uses one of the three slots.
                    index = getAudioUrl(index, item);
                }
            }
        }
        if (mHandler != null) {
            mHandler.removeMessages(CHECK_DOWNLOAD_QUEUE);
            mHandler.sendMessageDelayed(Message.obtain(mHandler, CHECK_DOWNLOAD_QUEUE), 1000);
        }
    }

    /**
     * 检查队列中的音频是否应该下载
     */
    private static void checkQueueNoNeedDownload() {
        for (Iterator<Pair<String, LinkedList<String>>> it = mLinkedList.iterator(); it.hasNext(); ) {
            Pair<String, LinkedList<String>> item = it.next();
            for (int i = 0; i < dotList.size(); i++) {
                MarkpointStuRes pointItem = dotList.get(i);
                if (TextUtils.equals(pointItem.getCwpMarkpointId(), item.first)) {
                    // A point is dropped only once progress is more than 3000 past its offset; for
                    // offset 6000 that means progress 9001 or later.
                    if (currentProgress > pointItem.getOffset() + 3000) {
                        // Cancels the most recently started transfer, whichever point it belongs
                        // to.
                        stopDownLoad();
                        HLog.d(TAG, "移除掉 markPointId:" + item.first + "offset: " + pointItem.getOffset() + "currentProgress:" + currentProgress);
                        // Removing through the iterator keeps the loop over mLinkedList valid; the
                        // id stays in queueExistPoints.
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    private static int getAudioUrl(int index, MarkpointStuRes markpointStuRes) {
        // Holds only URLs not yet on disk, so a point whose files all exist adds no pair.
        LinkedList<String> asideUrls = addFileDownLoad(markpointStuRes);//所有未下载的音频文件，检查是否已经下载
        if (asideUrls.size() > 0) {
            if (!queueExistPoints.contains(markpointStuRes.getCwpMarkpointId())) {
                queueExistPoints.add(markpointStuRes.getCwpMarkpointId());
                mLinkedList.add(new Pair<>(markpointStuRes.getCwpMarkpointId(), asideUrls));
            }
        }
        index++;
        return index;
    }

    private static LinkedList<String> addFileDownLoad(MarkpointStuRes markpointStuRes) {
        LinkedList<String> asideUrls = new LinkedList<>();
        if (markpointStuRes.getCwpMarkAsides() != null && markpointStuRes.getCwpMarkAsides().size() > 0) {
            addAsideUrl(markpointStuRes, asideUrls, markpointStuRes.getCwpMarkAsides());
        }
        if (markpointStuRes.getCwpMarkAttacthmentAsides() != null && markpointStuRes.getCwpMarkAttacthmentAsides().size() > 0) {
            addAsideUrl(markpointStuRes, asideUrls, markpointStuRes.getCwpMarkAttacthmentAsides());
        }
        if (markpointStuRes.getCwpMarkRestAsides() != null && markpointStuRes.getCwpMarkRestAsides().size() > 0) {
            addAsideUrl(markpointStuRes, asideUrls, markpointStuRes.getCwpMarkRestAsides());
        }
        return asideUrls;
    }

    /**
     * 把未下载的旁白地址添加到列表
     */
    private static void addAsideUrl(MarkpointStuRes markpointStuRes, LinkedList<String> asideUrls, List<MarkAside> markAsidesList) {
        for (int i = 0; i < markAsidesList.size(); i++) {
            MarkAside markAsidesItem = markAsidesList.get(i);
            //如果音频文件没有下载,添加到下载队列
            if (!checkFileDownload(markpointStuRes.getCwpMarkpointId(), markAsidesItem.getAsideUrl())) {
                asideUrls.add(markAsidesItem.getAsideUrl());
            }
        }
    }

    /**
     * 检查文件是否下载
     */
    public static boolean checkFileDownload(String markPointId, String audioUrl) {
        File file = new File(getSuccessFileName(markPointId, audioUrl));
        return file.exists() && file.length() > 0;
    }

    /**
     * Example: markpoint id m1 and a URL ending in /dir/a.amr give FilePathUtil.getAudioFile("m1",
     * "successa.amr").
     */
    public static String getSuccessFileName(String markPointId, String audioUrl) {
        String fileName = null;
        if (!TextUtils.isEmpty(audioUrl) && audioUrl.endsWith(".amr")) {
            fileName = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
        }
        return FilePathUtil.getAudioFile(markPointId, "success" + fileName);
    }


    public static void downLoadAmr(String audioUrl, String markPointId) {
        String fileName = null;
        if (!TextUtils.isEmpty(audioUrl) && audioUrl.endsWith(".amr")) {
            fileName = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
        }
        String path = FilePathUtil.getAudioFile(markPointId, fileName);
        HLog.d(TAG, "markPointId: " + markPointId + "开始下载:" + fileName);
        String finalFileName = fileName;
        StuFtpManager.getInstance().downloadFromTeacher(path, "ztktv4_resource", audioUrl, true, new StuFtpManager.BaseFtpDownloadCallBack() {
            @Override
            public void onSuccess(String savePath) {
                if (mHandler != null) {
                    // The result is posted to the worker thread rather than handled here, so the
                    // queue is changed only on that thread.
                    SuccessFileBean successFileBean = new SuccessFileBean(markPointId, savePath, finalFileName);
                    mHandler.sendMessage(Message.obtain(mHandler, FILE_SUCCESS_DOWNLOAD, successFileBean));
                }
            }

            @Override
            public void onFailed(int errno, String strMsg) {
                super.onFailed(errno, strMsg);
                HLog.d(TAG, "amr download fail code:" + errno + " msg:" + strMsg);
                if (errno == 107001301) {
                    HLog.d(TAG, "取消下载成功");
                }
                // Nothing is removed from the queue on failure, so the next step requests the same
                // URL again while its point is still at the head.
                if (mHandler != null) {
                    mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
                    mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD));
                }
            }

            @Override
            public void startDownload(XHDownloadOkHttpProxy okHttpProxy, int downloadId) {
                super.startDownload(okHttpProxy, downloadId);
                xhDownloadOkHttpProxy = okHttpProxy;
            }
        });
    }

    public static void stopDownLoad() {
        if (xhDownloadOkHttpProxy != null && !xhDownloadOkHttpProxy.isCanceled()) {
            HLog.d(TAG, "取消下载");
            xhDownloadOkHttpProxy.cancel();
        }
    }

    /**
     * Stops the current transfer, drops pending messages and ends the worker looper; clearing
     * queueExistPoints lets the same points be queued again by a new instance.
     */
    public void clear() {
        stopDownLoad();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            Objects.requireNonNull(mHandler.getLooper()).quitSafely();
            mHandler = null;
        }
        mLinkedList.clear();
        queueExistPoints.clear();
        HLog.d(TAG, "清除下载");
    }

    /**
     * Carries a finished download from the transfer callback to the worker thread: its markpoint,
     * where it was saved and the file name used for the success-prefixed rename.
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
