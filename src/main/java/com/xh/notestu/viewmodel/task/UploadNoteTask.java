/*
 * Uploads a batch of notes' local files and reports one outcome through a listener. uploadFile
 * first counts one slot for each image without a URL, plus two slots per note for paint and
 * thumbnail. It fills a Boolean list with that many false entries, then walks the notes in the
 * same order and starts one upload per slot. Each finished or skipped upload marks its slot
 * through setCheckTrue, which calls onResult(true) once the whole list is true. Failed uploads
 * call onResult(false) right away and never mark their slot.
 */
package com.xh.notestu.viewmodel.task;

import android.text.TextUtils;
import android.util.Log;

import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.viewmodel.network.NoteNetWork;

import frame.utils.ListUtil;
import frame.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//上传笔记
public class UploadNoteTask {
    /**
     * For one batch this is called with false once per failed upload, or with true when the last
     * slot is marked. The list passed back is the same list given to uploadFile, with any returned
     * URLs written into its beans.
     */
    public interface OnUploadNoteListener {
        void onResult(boolean isSuccess, String msg, List<NoteBean> noteBeanList);
    }

    private static final String TAG = "UploadNoteTask";

    /**
     * Uploads every image that has no URL, plus each note's paint and thumbnail files, and writes
     * the returned URLs into the beans of noteBeanList. The listener gets onResult(true) once
     * every slot is done, and onResult(false) for each failed image, paint or thumbnail upload. A null or
     * empty list reports success immediately.
     */
    public static void uploadFile(List<NoteBean> noteBeanList,
                                  OnUploadNoteListener uploadNoteListener) {
        HLog.d(TAG, "uploadFile: ============");
        if (noteBeanList == null || noteBeanList.size() == 0) {
            HLog.d(TAG, "uploadFile: noteBeanList = " + noteBeanList);
            if (uploadNoteListener != null) {
                uploadNoteListener.onResult(true, "没有需要上传的文件", noteBeanList);
            }
            return;
        }
        // Example: note one has three images, one of them without a URL, and note two has no
        // images. The count is 1 + 2 for note one and 0 + 2 for note two, which makes 5.
        int uploadCount = 0;
        for (NoteBean noteBean : noteBeanList) {
            List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
            HLog.d(TAG, "uploadFile: noteBean = " + noteBean);
            if (noteImgBeanList != null && noteImgBeanList.size() > 0) {
                for (NoteImgBean noteImgBean : noteImgBeanList) {
                    HLog.d(TAG, "uploadFile: noteImgBean = " + noteImgBean);
                    //如果是空的，那么就是没上传
                    if (TextUtil.isEmpty(noteImgBean.getImgUrl())) {
                        uploadCount++;
                    }
                }
            }
            //上传笔迹图片，上传缩略图
            uploadCount = uploadCount + 2;
        }

        HLog.d(TAG, "uploadFile: uploadCount = " + uploadCount);
        if (uploadCount > 0) {
            //这里是初始化上传的图片数目的
            List<Boolean> checkUpload = new ArrayList<>(uploadCount);
            // Every slot exists as false before any upload starts. So a file skipped at once
            // inside the loop below cannot make the list look complete while later slots have not
            // been started yet.
            for (int i = 0; i < uploadCount; i++) {
                checkUpload.add(false);
            }
            // index must advance in exactly the order the counting loop used: images without a
            // URL, then paint, then thumbnail, note by note. In the example above, slot 0 is the
            // image, slots 1 and 2 are note one's paint and thumbnail, and slots 3 and 4 are note
            // two's. If every file is skipped, the last thumbnail call completes the list and
            // onResult(true) fires before uploadFile returns.
            int index = 0;
            for (NoteBean noteBean : noteBeanList) {
                List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
                if (noteImgBeanList != null && noteImgBeanList.size() > 0) {
                    for (NoteImgBean noteImgBean : noteImgBeanList) {
                        if (TextUtils.isEmpty(noteImgBean.getImgUrl())) {
                            uploadImgFile(noteBeanList, noteImgBean, index, checkUpload,
                                    uploadNoteListener);
                            index++;
                        }
                    }
                }
                uploadPaintFile(noteBeanList,
                        noteBean, index, checkUpload, uploadNoteListener);
                index++;
                uploadThumbImgFile(noteBeanList,
                        noteBean, index, checkUpload, uploadNoteListener);
                index++;
            }
        } else {
            if (uploadNoteListener != null) {
                uploadNoteListener.onResult(true, "没有需要上传的文件", noteBeanList);
            }
        }
    }

    private static void uploadThumbImgFile(List<NoteBean> noteBeanList, NoteBean noteBean,
                                           int index, final List<Boolean> checkUpload, OnUploadNoteListener onUploadNoteListener) {
        //上传缩略图
        String thumbPath = noteBean.getThumbPath();
        // A missing path, or a path with no file on disk, counts as done so the batch is not held
        // up. The note's thumbUrl is left unchanged.
        if (TextUtils.isEmpty(thumbPath) || !new File(thumbPath).exists()) {
            setCheckTrue(noteBeanList, index, checkUpload, onUploadNoteListener);
            return;
        }
        NoteNetWork.getInstance().uploadFile(thumbPath, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String path, String thirdAppName, String res,
                                  String... customerParam) {
                // An empty response still marks the slot done and leaves the bean's previous
                // thumbnail URL in place.
                if (!TextUtils.isEmpty(res)) {
                    noteBean.setThumbUrl(res);
                }
                HLog.d(TAG, "uploadThumbImgFile onSuccess: index = " + index);
                setCheckTrue(noteBeanList, index, checkUpload, onUploadNoteListener);
            }

            @Override
            public void onFailed(String path, int action, String msg) {
                HLog.d(TAG, "uploadThumbImgFile onFailed: index = " + index);
                // The slot stays false, so this batch can no longer report success. Uploads
                // already started still call back, and each of them may report its own failure.
                if (onUploadNoteListener != null) {
                    onUploadNoteListener.onResult(false, "上传文件失败", noteBeanList);
                }
            }

            @Override
            public void onProgress(double progress) {
                //暂无后续处理
            }
        });

    }

    private static void uploadImgFile(List<NoteBean> noteBeanList, NoteImgBean noteImgBean,
                                      int index, final List<Boolean> checkUpload, OnUploadNoteListener onUploadNoteListener) {
        String imgPath = noteImgBean.getImgPath();
        // A missing image is marked done without an upload. Its URL stays empty, so the next
        // uploadFile call counts it again.
        if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
            NoteNetWork.getInstance().uploadFile(imgPath, new RequestCallBack.UploadListener() {
                @Override
                public void onSuccess(String path, String thirdAppName, String res,
                                      String... customerParam) {
                    if (!TextUtils.isEmpty(res)) {
                        // The URL written here is what keeps this image out of the count on later
                        // uploadFile calls.
                        noteImgBean.setImgUrl(res);
                    }
                    HLog.d(TAG, "uploadImgFile onSuccess: index = " + index);
                    setCheckTrue(noteBeanList, index, checkUpload, onUploadNoteListener);
                }

                @Override
                public void onFailed(String path, int action, String msg) {
                    HLog.d(TAG, "uploadImgFile onFailed: index = " + index);
                    if (onUploadNoteListener != null) {
                        onUploadNoteListener.onResult(false, "上传文件失败", noteBeanList);
                    }
                }

                @Override
                public void onProgress(double progress) {
                    //暂无后续处理
                }
            });
        } else {
            setCheckTrue(noteBeanList, index, checkUpload, onUploadNoteListener);
        }
    }

    private static void uploadPaintFile(List<NoteBean> noteBeanList, NoteBean noteBean,
                                        int index, final List<Boolean> checkUpload, OnUploadNoteListener onUploadNoteListener) {
        //上传笔迹数据文件
        String paintPath = noteBean.getPaintPath();
        // Same skip rule as the thumbnail: no path or no file on disk marks the slot done at once
        // and leaves paintUrl unchanged.
        if (!TextUtils.isEmpty(paintPath) && new File(paintPath).exists()) {
            NoteNetWork.getInstance().uploadFile(paintPath, new RequestCallBack.UploadListener() {
                @Override
                public void onSuccess(String path, String thirdAppName, String res,
                                      String... customerParam) {
                    if (!TextUtils.isEmpty(res)) {
                        noteBean.setPaintUrl(res);
                    }

                    setCheckTrue(noteBeanList, index, checkUpload, onUploadNoteListener);
                    HLog.d(TAG, "uploadPaintFile onSuccess: index = " + index);
                }

                // A paint upload failure fails the upload, and its slot stays open so the batch
                // does not report success.
                @Override
                public void onFailed(String path, int action, String msg) {
                    HLog.e(TAG, "uploadPaintFile onFailed: index = " + index);
                    if (onUploadNoteListener != null) {
                        onUploadNoteListener.onResult(false, "上传文件失败", noteBeanList);
                    }
                }

                @Override
                public void onProgress(double progress) {
                    //暂不处理后续
                }
            });
        } else {
            setCheckTrue(noteBeanList, index, checkUpload, onUploadNoteListener);
        }
    }


    /**
     * The lock is the class object, so marks from every batch in flight run one at a time, not
     * only marks within this batch. The slot is set only when getListObject returns a non-null
     * element for index. The whole list is scanned on each call, so the call that sets the last
     * open slot is the one that reaches onResult(true).
     */
    private static void setCheckTrue(List<NoteBean> noteBeanList, int index,
                                     final List<Boolean> checkUpload, OnUploadNoteListener onUploadNoteListener) {
        synchronized (UploadNoteTask.class) {
            Object object = ListUtil.INSTANCE.getListObject(checkUpload, index);
            if (object != null) {
                checkUpload.set(index, true);
            }
            Log.d(TAG, "setCheckTrue: index: " + index + " checkUpload: " + checkUpload);
            for (Boolean isComplete : checkUpload) {
                if (!isComplete) {
                    return;
                }
            }
            // The success callback runs while the class lock is held. Any work done in it blocks
            // slot marking for every other batch until it returns.
            if (onUploadNoteListener != null) {
                onUploadNoteListener.onResult(true, "文件上传成功", noteBeanList);
            }
        }
    }

}
