/*
 * Uploads every local file a list of notes still needs, that is, each image with no URL and each
 * note's stroke file, and writes the returned URLs back onto the beans. A first pass counts these
 * jobs, and the count sizes a boolean array. A second pass walks the notes in the same order, so
 * each job gets a fixed slot. setCheckTrue marks a slot and reports success once every slot is
 * set. Jobs whose local file is missing are marked done without uploading, and a null or empty
 * list reports success at once.
 */
package com.xh.note.viewmodel.task;

import android.text.TextUtils;

import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.note.viewmodel.network.NoteNetWork;

import java.io.File;
import java.util.List;

public class UploadNoteTask {


    public static void uploadFile(List<NoteBean> noteBeanList, OnUploadNoteListener onUploadNoteListener){
        HLog.d("UploadNoteTask", "uploadFile: ============");
        if (noteBeanList == null || noteBeanList.size() == 0){
            HLog.d("UploadNoteTask", "uploadFile: noteBeanList = " + noteBeanList);

            if (onUploadNoteListener != null){
                onUploadNoteListener.onResult(true,"没有需要上传的文件",noteBeanList);
            }
            return;
        }

        // index numbers the jobs in the second pass; checkSize counts them in the first.
        int index = 0;
        int checkSize = 0;
        for (NoteBean noteBean : noteBeanList) {
            List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
            HLog.d("UploadNoteTask", "uploadFile: noteBean = " + noteBean);
            if (noteImgBeanList != null && noteImgBeanList.size() > 0){
                for (NoteImgBean noteImgBean : noteImgBeanList) {
                    HLog.d("UploadNoteTask", "uploadFile: noteImgBean = " + noteImgBean);
                    if (TextUtils.isEmpty(noteImgBean.getImgUrl())){
                        checkSize++;
                    }
                }
            }
            // Each note adds one slot for its stroke file, with or without images. Example: note A
            // has images with an empty URL and a set URL, and note B has none, so checkSize = 1 +
            // 1 + 1 = 3. The empty image gets slot 0, A's stroke slot 1 and B's stroke slot 2.
            checkSize++;
        }

        HLog.d("UploadNoteTask", "uploadFile: uploadCount = " + checkSize);
        if (checkSize > 0){
            boolean[] checkUpload = new boolean[checkSize];
            // Same order as the counting loop, so that index matches the slot layout.
            for (NoteBean noteBean : noteBeanList) {
                List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
                if (noteImgBeanList != null && noteImgBeanList.size() > 0){
                    for (NoteImgBean noteImgBean : noteImgBeanList) {
                        if (TextUtils.isEmpty(noteImgBean.getImgUrl())){
                            // Uploads start while the loop is still running. A slot whose job has
                            // not started yet is still false, so an early callback cannot report
                            // success.
                            uploadImgFile(noteBeanList,noteImgBean, index,checkUpload,onUploadNoteListener);
                            index++;
                        }
                    }
                }
                uploadPaintFile(noteBeanList,noteBean, index,checkUpload,onUploadNoteListener);
                index++;
            }
        }else {
            if (onUploadNoteListener != null){
                onUploadNoteListener.onResult(true,"没有需要上传的文件",noteBeanList);
            }
        }

    }

    private static void uploadImgFile(List<NoteBean> noteBeanList, NoteImgBean noteImgBean, int index, boolean[] checkUpload, OnUploadNoteListener onUploadNoteListener){
        String imgPath = noteImgBean.getImgPath();
        if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()){
            NoteNetWork.getInstance().uploadFile(imgPath, new RequestCallBack.UploadListener(){
                @Override
                public void onProgress(double progress) {

                }

                @Override
                public void onSuccess(String reqFlag, String reqName, String netImgPath, String... other) {
                    // An empty returned URL leaves imgUrl empty but still marks the slot done.
                    if (!TextUtils.isEmpty(netImgPath)) {
                        //上传成功，设置上传路径
                        noteImgBean.setImgUrl(netImgPath);
                    }
                    HLog.d("UploadNoteTask", "uploadImgFile onSuccess: index = " + index);
                    setCheckTrue(noteBeanList,index, checkUpload,onUploadNoteListener);
                }

                @Override
                public void onFailed(String reqFlag, int errorCode, String errorStr) {
                    HLog.d("UploadNoteTask", "uploadImgFile onFailed: index = "+ index);
                    // The slot stays unmarked, so no success follows. Each failed job reports
                    // false separately.
                    if (onUploadNoteListener != null){
                        onUploadNoteListener.onResult(false,"上传文件失败",noteBeanList);
                    }
                }
            });
        }else {
            // A missing or empty local path counts as done, with no upload.
            setCheckTrue(noteBeanList,index, checkUpload,onUploadNoteListener);
        }
    }

    private static void uploadPaintFile(List<NoteBean> noteBeanList, NoteBean noteBean, int index, boolean[] checkUpload, OnUploadNoteListener onUploadNoteListener){
        String paintPath = noteBean.getPaintPath();
        if (!TextUtils.isEmpty(paintPath) && new File(paintPath).exists()){
            NoteNetWork.getInstance().uploadFile(paintPath, new RequestCallBack.UploadListener() {
                @Override
                public void onProgress(double progress) {

                }

                @Override
                public void onSuccess(String reqFlag, String reqName, String paintNetPath, String... other) {
                    if (!TextUtils.isEmpty(paintNetPath)){
                        // As with images, an empty returned URL leaves paintUrl unchanged and
                        // still marks the slot.
                        noteBean.setPaintUrl(paintNetPath);
                    }
                    setCheckTrue(noteBeanList,index, checkUpload,onUploadNoteListener);
                    HLog.d("UploadNoteTask", "uploadPaintFile onSuccess: index = " + index);
                }

                // A stroke upload failure is logged and reported as a failed upload, and its slot
                // stays open so the batch does not report success.
                @Override
                public void onFailed(String reqFlag, int errorCode, String errorStr) {
                    HLog.e("UploadNoteTask", "uploadPaintFile onFailed: index = " + index);
                    if (onUploadNoteListener != null){
                        onUploadNoteListener.onResult(false,"上传文件失败",noteBeanList);
                    }

                }
            });

        }else {
            // A note with no stroke file on disk still fills its slot here.
            setCheckTrue(noteBeanList,index, checkUpload,onUploadNoteListener);
        }
    }

    /**
     * 设置文件检查完成
     */
    private static void setCheckTrue(List<NoteBean> noteBeanList, int index, boolean[] checkArray, OnUploadNoteListener onUploadNoteListener){
        synchronized (UploadNoteTask.class){
            checkArray[index] = true;

            for (boolean b : checkArray) {
                if (!b) {
                    return;
                }
            }

            if (onUploadNoteListener != null){
                onUploadNoteListener.onResult(true,"文件上传成功",noteBeanList);
            }
        }
    }


    /**
     * noteBeanList is the caller's list, with any URLs set so far.
     */
    public interface OnUploadNoteListener{
        void onResult(boolean result, String msg, List<NoteBean> noteBeanList);
    }
}
