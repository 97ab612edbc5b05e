/*
 * Downloads the server copies of note images and paint files that have a URL but no local path,
 * and reports one combined result to a listener. startDownload walks the note list twice: first to
 * count pending files, then to start each download with its own slot index into a shared boolean
 * array. Each download callback stores the saved path on its bean and writes it to NoteDataModel
 * unless history preview mode is on. It then marks its slot through setCheckTrue, which reports
 * success once every slot is marked. Downloads run asynchronously, so startDownload returns before
 * any result arrives.
 */
package com.xh.notestu.viewmodel.task;

import android.text.TextUtils;

import com.xh.common.http.HttpBaseDownload;
import com.xh.common.log.HLog;
import com.xh.notestu.data.NoteDataModel;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.config.NoteConfig;

import frame.utils.FileUtil;

import java.io.File;
import java.util.List;

/**
 * Http 下载笔记资源任务
 */
public class DownloadNoteTask {


    /**
     * 对笔记数据中的文件进行下载
     * @param noteBeanList 需要下载的笔记数据
     * @param listener 下载结果监听
     */
    public static void startDownload(List<NoteBean> noteBeanList,OnDownloadNoteListener listener){
        HLog.d("DownloadNoteTask","startDownload: ============");
        // A null or empty list counts as nothing to do and is reported as success right away, with
        // no download started.
        if(noteBeanList == null || noteBeanList.size() == 0){
            HLog.d("DownloadNoteTask","startDownload: noteBeanList = "+noteBeanList);
            if(listener != null){
                listener.onResult(true,"没有需要下载的文件");
            }
            return;
        }
        //下载文件数量统计
        int downloadCount = 0 ;
        // Counting pass: a file is pending when its URL is non-empty and its local path is empty,
        // so files already on disk are skipped. Example: note A with one pending image, one image
        // already local and a pending paint, plus note B with one pending image, gives
        // downloadCount 3.
        for(NoteBean noteBean : noteBeanList){
            List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
            HLog.d("DownloadNoteTask","startDownload: noteBean = "+noteBean);
            if(noteImgBeanList != null && noteImgBeanList.size() > 0){
                for(NoteImgBean noteImgBean : noteImgBeanList){
                    HLog.d("DownloadNoteTask","startDownload: noteImgBean = "+noteImgBean);
                    String imgPath = noteImgBean.getImgPath();
                    String imgUrl = noteImgBean.getImgUrl();
                    if(TextUtils.isEmpty(imgPath) && !TextUtils.isEmpty(imgUrl)){
                        //本地没有文件时下载服务器文件
                        downloadCount ++;
                    }
                }
            }
            // Each note's paint file is checked after its images, the same order the download pass
            // uses when it hands out indices.
            String paintPath = noteBean.getPaintPath();
            String paintUrl = noteBean.getPaintUrl();
            if(!TextUtils.isEmpty(paintUrl) && TextUtils.isEmpty(paintPath)){
                downloadCount ++;
            }
        }

        HLog.d("DownloadNoteTask","uploadFile: uploadCount = "+downloadCount);
        // One slot per pending file, all false at first; this array is the only state shared by
        // the callbacks of one batch.
        if(downloadCount > 0){
            int checkIndex = 0;
            final boolean[] isSaveOver = new boolean[downloadCount];
            // Download pass: it must apply exactly the same conditions as the counting pass so
            // checkIndex runs from 0 to downloadCount - 1 with no gaps. In the example above, A's
            // image gets 0, A's paint gets 1 and B's image gets 2.
            for(NoteBean noteBean : noteBeanList){
                List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
                HLog.d("DownloadNoteTask","startDownload: noteBean = "+noteBean);
                if(noteImgBeanList != null && noteImgBeanList.size() > 0){
                    for(NoteImgBean noteImgBean : noteImgBeanList){
                        HLog.d("DownloadNoteTask","startDownload: noteImgBean = "+noteImgBean);
                        String imgPath = noteImgBean.getImgPath();
                        String imgUrl = noteImgBean.getImgUrl();
                        if(TextUtils.isEmpty(imgPath) && !TextUtils.isEmpty(imgUrl)){
                            //本地没有文件时下载服务器文件
                            startDownloadImg(noteBeanList,noteImgBean,NoteConfig.getSaveImgDir(noteBean.getUniqueTag()) + File.separator
                                    + FileUtil.getFileName(imgUrl)+".webp",checkIndex,isSaveOver,listener);
                            // The index advances only when a download was started, keeping slots
                            // and downloads one to one.
                            checkIndex ++;
                        }
                    }
                }
                String paintPath = noteBean.getPaintPath();
                String paintUrl = noteBean.getPaintUrl();
                if(!TextUtils.isEmpty(paintUrl) && TextUtils.isEmpty(paintPath)){
                    // Paint files are saved to NoteConfig.getPaintPath for the note's tag rather
                    // than to the image directory; preview mode can still replace this path inside
                    // startDownloadPaint.
                    startDownloadPaint(noteBeanList,noteBean,NoteConfig.getPaintPath(noteBean.getUniqueTag()),checkIndex,isSaveOver,listener);
                    checkIndex ++;
                }
            }
        } else{
            // Reached when every note was already local or had no URL; this is reported as
            // success, the same as an empty list.
            if(listener != null){
                listener.onResult(true,"没有需要下载的文件");
            }
        }
    }

    /**
     * 下载笔记图片
     * @param noteImgBean 笔记图片数据类
     * @param savePath 存储路径
     * @param checkIndex 检查索引
     * @param isSaveOver 文件检查数组
     * @param downloadNoteListener 下载后的监听器
     */
    public static void startDownloadImg(final List<NoteBean> noteBeanList,final NoteImgBean noteImgBean, String savePath,final int checkIndex, final boolean[] isSaveOver, final OnDownloadNoteListener downloadNoteListener){
        // In history preview mode the caller's savePath is replaced by a preview path built from
        // the URL's file name plus .webp, so the file does not land in the note's own image
        // directory.
        String imgUrl = noteImgBean.getImgUrl();
        if(NoteSaveViewModel.getInstance().isPreviewHistoryMode()){
            String previewImgUrlPath = NoteConfig.getPreviewPaintImagePath(FileUtil.getFileName(imgUrl) + ".webp");
            savePath = previewImgUrlPath;
        }
        HttpBaseDownload.download(imgUrl, savePath,false, new HttpBaseDownload.BaseDownloadCallBack() {
            @Override
            public void onSuccess(String savePath) {
                HLog.d("DownloadNoteTask","startDownloadImg success: savePath = "+savePath);
                // The bean keeps the path the downloader reports back, which in preview mode is
                // the preview path.
                noteImgBean.setImgPath(savePath);
                //预览历史笔记状态下不更新数据
                if(!NoteSaveViewModel.getInstance().isPreviewHistoryMode()){
                    NoteDataModel.getInstance().updateImgInfo(noteImgBean);
                }
                //校验文件是否下载完成
                setCheckTrue(noteBeanList,checkIndex,isSaveOver,downloadNoteListener);
            }

            @Override
            public void onFailed(int errorCode, String errorDesc) {
                // An image failure reports false at once and leaves its slot unmarked, so
                // setCheckTrue will not report success for this batch.
                HLog.e("DownloadNoteTask","savePath failed: code = "+errorCode+" msg = "+errorDesc);
                if(downloadNoteListener != null){
                    downloadNoteListener.onResult(false,"文件下载失败");
                }
            }
        });
    }

    /**
     * 下载画笔
     * @param checkIndex 检查索引
     * @param isSaveOver 文件检查数组
     * @param downloadNoteListener 下载后的监听器
     */
    public static void startDownloadPaint(final List<NoteBean> noteBeanList,final NoteBean noteBean, String savePath,final int checkIndex, final boolean[] isSaveOver, final OnDownloadNoteListener downloadNoteListener){
        String paintUrl = noteBean.getPaintUrl();
        // Preview mode uses the URL's file name with its own extension, whereas images get .webp
        // appended.
        if(NoteSaveViewModel.getInstance().isPreviewHistoryMode()){
            //预览历史笔记状态
            String previewPaintPath = NoteConfig.getPreviewPaintImagePath(FileUtil.getFileNameWithExtension(noteBean.getPaintUrl()));
            savePath = previewPaintPath;
        }
        // With an empty URL no download starts and the slot stays unmarked; startDownload only
        // calls this when the URL is non-empty.
        if(!TextUtils.isEmpty(paintUrl)){
            HttpBaseDownload.download(paintUrl, savePath,false, new HttpBaseDownload.BaseDownloadCallBack() {
                @Override
                public void onSuccess(String savePath) {
                    HLog.d("DownloadNoteTask","startDownloadPaint success: savePath = "+savePath);
                    noteBean.setPaintPath(savePath);
                    //预览历史笔记状态下不更新数据
                    if(!NoteSaveViewModel.getInstance().isPreviewHistoryMode()){
                        NoteDataModel.getInstance().updateInfo(noteBean);
                    }
                    setCheckTrue(noteBeanList,checkIndex,isSaveOver,downloadNoteListener);
                }

                @Override
                public void onFailed(int errorCode, String errorDesc) {
                    // A paint failure still marks its slot, so the batch can finish with a success
                    // result even though this paint was not saved.
                    HLog.e("DownloadNoteTask","startDownloadPaint failed: code = "+errorCode+" msg = "+errorDesc);
                    setCheckTrue(noteBeanList,checkIndex,isSaveOver,downloadNoteListener);
                }
            });
        }
    }

    /**
     * 检查下载结果
     * @param checkIndex 检查索引
     * @param isSaveOver 文件检查数组
     * @param downloadNoteListener 下载后的监听器
     */
    private static void setCheckTrue(final List<NoteBean> noteBeanList, int checkIndex, boolean[] isSaveOver, OnDownloadNoteListener downloadNoteListener) {
        // Marking and the full scan happen under one lock on the UploadNoteTask class object. Only
        // the callback that marks the last open slot therefore sees a full array and reports
        // success.
        synchronized (UploadNoteTask.class) {
            isSaveOver[checkIndex] = true;
            boolean isAllSaveOver = true;
            // The scan stops at the first unmarked slot. Example: with marks true, false, true the
            // loop returns at the second slot and nothing is reported.
            for (boolean isOver : isSaveOver) {
                isAllSaveOver = isAllSaveOver && isOver;
                if (!isAllSaveOver) {
                    return;
                }
            }
            HLog.d("UploadNoteTask", "setCheckTrue: 下载全部完成");

            if (downloadNoteListener != null) {
                downloadNoteListener.onResult(true,"文件下载成功");
            }
        }
    }


    //下载笔记创建接口
    public interface OnDownloadNoteListener {
        /**
         * 下载回调
         * @param isSuccess 是否成功
         * @param msg 回调信息
         */
        void onResult(boolean isSuccess,String msg);
    }
}
