/*
 * Downloads the image and drawing files that a list of notes still lacks, and reports once when
 * the batch finishes. startDownload first counts the files that have a URL but no saved path. It
 * then starts one download per such file and gives each a slot in a shared boolean array. Each
 * download resolves its address through HttpGetDownload, saves the file, records the path in the
 * bean and in NoteDataModel, and marks its slot through setCheckTrue, which reports success once
 * every slot is marked. A failed image download reports false at once and leaves its slot
 * unmarked, while a failed drawing download still marks its slot.
 */
package com.xh.note.viewmodel.task;

import android.text.TextUtils;

import com.xh.common.http.HttpGetDownload;
import com.xh.common.log.HLog;
import com.xh.note.data.NoteDataModel;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy;

import frame.utils.FileUtil;

import java.io.File;
import java.util.List;

public class DownloadNoteTask {

    /**
     * 开启下载笔记文件
     * @param noteBeanList
     * @param downloadNoteListener
     */
    public static void startDownload(List<NoteBean> noteBeanList,
                                     OnDownloadNoteListener downloadNoteListener) {
        HLog.d("DownloadNoteTask", "startDownload: ============");
        // Null or empty input counts as success with nothing to fetch.
        if (noteBeanList == null || noteBeanList.size() == 0) {
            HLog.d("DownloadNoteTask", "startDownload: noteBeanList = " + noteBeanList);
            if (downloadNoteListener != null) {
                downloadNoteListener.onResult(true, "没有需要下载的文件");
            }
            return;
        }

        int downloadFileCount = 0;

        // Counting pass. An image needs a download when its path is empty and its URL is not, and
        // the drawing is tested the same way. For example, a note with two images, one already
        // saved, plus an unsaved drawing gives a count of 2.
        for (NoteBean noteBean : noteBeanList) {
            List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
            HLog.d("DownloadNoteTask", "startDownload: noteBean = " + noteBean);
            if (noteImgBeanList != null && noteImgBeanList.size() > 0) {
                for (NoteImgBean imgBean : noteImgBeanList) {
                    HLog.d("DownloadNoteTask", "startDownload: noteImgBean = " + imgBean);
                    String imgPath = imgBean.getImgPath();
                    String fileUrl = imgBean.getImgUrl();
                    if (!TextUtils.isEmpty(imgPath)) {
                        continue;
                    }
                    if (TextUtils.isEmpty(fileUrl)) {
                        continue;
                    }
                    downloadFileCount ++;
                }
            }
            String paintPath = noteBean.getPaintPath();
            String paintUrl = noteBean.getPaintUrl();
            if (!TextUtils.isEmpty(paintUrl) && TextUtils.isEmpty(paintPath)) {
                downloadFileCount ++;
            }
        }
        HLog.d("DownloadNoteTask", "uploadFile: uploadCount = " + downloadFileCount);

        // When every file is already saved or has no URL, success is reported without any request.
        if (downloadFileCount <= 0) {
            if (downloadNoteListener != null) {
                downloadNoteListener.onResult(true, "没有需要下载的文件");
            }
            return;
        }

        // The second pass must skip exactly the files the counting pass skipped, in the same
        // order. That way checkIndex runs from 0 to downloadFileCount minus one and every slot
        // gets exactly one download.
        int checkIndex = 0;
        // All slots start false, and every callback of this batch shares the array.
        boolean[] checkDownload = new boolean[downloadFileCount];
        for (NoteBean noteBean : noteBeanList) {
            List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
            HLog.d("DownloadNoteTask", "startDownload: noteBean = " + noteBean);
            if (noteImgBeanList != null && noteImgBeanList.size() > 0) {
                for (NoteImgBean imgBean : noteImgBeanList) {
                    HLog.d("DownloadNoteTask", "startDownload: noteImgBean = " + imgBean);
                    String imgPath = imgBean.getImgPath();
                    String fileUrl = imgBean.getImgUrl();
                    if (!TextUtils.isEmpty(imgPath)) {
                        continue;
                    }
                    if (TextUtils.isEmpty(fileUrl)) {
                        continue;
                    }
                    // Each image file goes into a directory chosen by its slot number and is named
                    // from the URL's file name plus ".webp".
                    String downloadUrl = NoteConfig.getSaveImgDir(String.valueOf(checkIndex))
                            + File.separator
                            + FileUtil.getFileName(fileUrl)
                            + ".webp";
                    // checkIndex is passed by value, so each asynchronous callback keeps its own
                    // slot while the counter moves on.
                    startDownloadImg(noteBeanList, imgBean, downloadUrl, checkIndex, checkDownload, downloadNoteListener);
                    checkIndex ++;
                }
            }
            String paintPath = noteBean.getPaintPath();
            String paintUrl = noteBean.getPaintUrl();
            if (!TextUtils.isEmpty(paintUrl) && TextUtils.isEmpty(paintPath)) {
                // The drawing's save path is keyed by the note index rather than by the slot.
                String downloadUrl = NoteConfig.getPaintPath(String.valueOf(noteBean.getIndex()));
                startDownloadPaint(noteBeanList, noteBean, downloadUrl, checkIndex, checkDownload, downloadNoteListener);
                checkIndex ++;
            }
        }
    }

    /**
     * 下载笔记图片
     * @param noteBeanList
     * @param noteImgBean
     * @param savePath
     * @param checkIndex
     * @param checkDownload
     * @param downloadNoteListener
     */
    public static void startDownloadImg(List<NoteBean> noteBeanList, NoteImgBean noteImgBean,
                                        String savePath, int checkIndex, boolean[] checkDownload,
                                        OnDownloadNoteListener downloadNoteListener) {
        // Works in two asynchronous steps: HttpGetDownload turns the stored URL into a download
        // address, then an OkHttp download writes the file to savePath. Only onSuccess of the
        // lookup is overridden here.
        String imgUrl = noteImgBean.getImgUrl();

        HttpGetDownload.getDownloadUrl(imgUrl, new HttpGetDownload.BaseGetDownloadCallBack() {
            @Override
            public void onSuccess(String address) {
                HLog.d("DownloadNoteTask", "startDownloadImg: imgUrl = " + imgUrl + " address = " + address);
                XHDownloadOkHttpProxy xhDownloadOkHttpProxy = XHDownloadProxy.createOkHttp();
                // Like the paint download, this uses the looked-up address, but callbacks stay off
                // the main thread.
                xhDownloadOkHttpProxy.setUrl(address)
                        .setSavePath(savePath)
                        .setConnectTimeout(5000)
                        .setReadTimeout(5000)
                        .setWriteTimeout(5000)
                        .setExchangeToMainThread(false);
                xhDownloadOkHttpProxy.setCallback(new XHRequestCallBack.XHDownloadCallBack() {
                    @Override
                    public void success(String savePath) {
                        HLog.d("DownloadNoteTask", "startDownloadImg success: savePath = " + savePath);
                        // The bean's path is set before persisting so NoteDataModel stores the
                        // saved location. The slot is marked last, so the batch result follows
                        // only after the path is stored.
                        noteImgBean.setImgPath(savePath);
                        NoteDataModel.getInstance().updateImgInfo(noteImgBean);
                        setCheckTrue(noteBeanList, checkIndex, checkDownload, downloadNoteListener);
                    }

                    @Override
                    public void failed(int errorCode, String throwable) {
                        // The slot stays unmarked here, so setCheckTrue never sees every slot true
                        // and no success report follows for this batch. The other downloads keep
                        // running, and each failed image sends its own false report.
                        HLog.e("DownloadNoteTask", "savePath failed: code = " + errorCode + " msg = " + throwable);
                        if (downloadNoteListener != null) {
                            downloadNoteListener.onResult(false, "文件下载失败");
                        }
                    }
                }).request();
            }
        });
    }

    /**
     * 下载手绘
     * @param noteBeanList
     * @param noteBean
     * @param savePath
     * @param checkIndex
     * @param checkDownload
     * @param downloadNoteListener
     */
    public static void startDownloadPaint(List<NoteBean> noteBeanList, NoteBean noteBean,
                                          String savePath, int checkIndex, boolean[] checkDownload,
                                          OnDownloadNoteListener downloadNoteListener) {
        // startDownload calls this only with a non-empty paint URL; with an empty one nothing
        // starts and the slot is never marked.
        String fileUrl = noteBean.getPaintUrl();
        if (!TextUtils.isEmpty(fileUrl)) {
            HttpGetDownload.getDownloadUrl(fileUrl, new HttpGetDownload.BaseGetDownloadCallBack() {
                @Override
                public void onSuccess(String address) {
                    HLog.d("DownloadNoteTask", "startDownloadPaint: fileUrl = " + fileUrl + " address = " + address);
                    XHDownloadOkHttpProxy xhDownloadOkHttpProxy = XHDownloadProxy.createOkHttp();
                    xhDownloadOkHttpProxy.setUrl(address).setConnectTimeout(5000).setReadTimeout(5000)
                            .setWriteTimeout(5000).setSavePath(savePath).setExchangeToMainThread(true)
                            .setCallback(new XHRequestCallBack.XHDownloadCallBack() {
                                @Override
                                public void success(String savePath) {
                                    HLog.d("DownloadNoteTask", "startDownloadPaint success: savePath = " + savePath);
                                    noteBean.setPaintPath(savePath);
                                    NoteDataModel.getInstance().updatePaintInfo(noteBean);
                                    setCheckTrue(noteBeanList, checkIndex, checkDownload, downloadNoteListener);
                                }

                                @Override
                                public void failed(int errorCode, String throwable) {
                                    HLog.e("DownloadNoteTask", "startDownloadPaint failed: code = " + errorCode + " msg = " + throwable);
                                    // A failed drawing still marks its slot, so it does not stop
                                    // the batch from reporting success; the note keeps an empty
                                    // paint path.
                                    setCheckTrue(noteBeanList, checkIndex, checkDownload, downloadNoteListener);
                                }
                            }).request().getId();
                }
            });
        }
    }

    /**
     * Marks one slot and scans all of them, and only the call that fills the last open slot gets
     * past the scan and reports. With 3 slots, the first two completions return early and the
     * third reports success.
     */
    private static void setCheckTrue(List<NoteBean> noteBeanList, int checkIndex, boolean[] checkDownload,
                                     OnDownloadNoteListener downloadNoteListener) {
        // Image callbacks run off the main thread and drawing callbacks on it, so completions can
        // overlap. Holding one lock around the mark and the scan stops two callbacks from both
        // seeing a full array; the lock object is the UploadNoteTask class.
        synchronized (UploadNoteTask.class) {
            checkDownload[checkIndex] = true;
            for (boolean upload: checkDownload) {
                if (!upload) {
                    return;
                }
            }
            HLog.d("UploadNoteTask", "setCheckTrue: 下载全部完成");
            if (downloadNoteListener != null) {
                downloadNoteListener.onResult(true, "文件下载成功");
            }
        }
    }

    public interface OnDownloadNoteListener {
        /**
         * true is sent when there was nothing to fetch or when every slot was marked, and marked
         * slots include failed drawings; false is sent by each failed image download.
         */
        void onResult(boolean result, String msg);
    }

}
