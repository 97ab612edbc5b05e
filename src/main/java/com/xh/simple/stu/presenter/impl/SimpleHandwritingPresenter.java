/*
 * Uploads a handwritten draft's local files and makes the board picture that is handed in.
 * uploadImageFileAndKeyboardFile splits the draft into files still to upload and pictures already
 * online, uploads each local file on its own through BatchUploadFileManager, counts the answers in
 * arrays shared by the callbacks, and broadcasts the whole list through ContextMessage only after
 * the last answer when none failed. screenshotView gives the board view to
 * SaveThumbAndUploadManager and passes the resulting URL or error on to the view, if one is still
 * attached.
 */
package com.xh.simple.stu.presenter.impl;

import android.view.View;

import com.xh.comm.bean.SimpleUploadTempFileBean;
import com.xh.comm.bean.UploadTempStrokesFileBean;
import com.xh.comm.manager.SaveThumbAndUploadManager;
import com.xh.comm.manager.BatchUploadFileManager;
import com.xh.comm.utils.Utils;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.simple.stu.ui.ISimpleHandwritingView;
import com.xh.stu.bean.other.StudentTempImageBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The handwritten short answer: uploads the draft's files (strokes, typed text, added pictures)
 * and makes the picture of the board that is handed in.
 */
public class SimpleHandwritingPresenter extends XhBasePresenter<ISimpleHandwritingView> {

    private static final String TAG = "SimpleHandwritingPresenter";

    /**
     * Uploads the draft's local files. When all are up, action_temp_strokes_file_all_upload_success
     * carries them (file type 0 strokes, 1 typed text, 2 pictures, those already online as they
     * are) back to the fragment, which saves the draft; with nothing to upload it is sent at once.
     */
    public void uploadImageFileAndKeyboardFile(final String taskId, List<StudentTempImageBean> tempImageBeanList,
                                               String localKeyboardFilePath, String localHandwritingFilePath) {
        // Files to upload come first and online pictures after; a local path that does not exist
        // on disk is dropped without a message, so a missing strokes or text file simply leaves
        // that type out.
        final ArrayList<SimpleUploadTempFileBean> uploadList = new ArrayList<>();
        ArrayList<SimpleUploadTempFileBean> onlineList = new ArrayList<>();
        if (FileUtil.isFileExist(localHandwritingFilePath)) {
            uploadList.add(new SimpleUploadTempFileBean(0, 0, localHandwritingFilePath));
        }
        if (FileUtil.isFileExist(localKeyboardFilePath)) {
            uploadList.add(new SimpleUploadTempFileBean(1, 0, localKeyboardFilePath));
        }
        if (tempImageBeanList != null) {
            for (int i = 0; i < tempImageBeanList.size(); i++) {
                StudentTempImageBean imageBean = tempImageBeanList.get(i);
                String path = imageBean.getTempImagePath();
                // The index is the picture's position in tempImageBeanList, counting skipped
                // entries, so indexes can have gaps; the position and size go along with it.
                SimpleUploadTempFileBean fileBean = new SimpleUploadTempFileBean(2, i, imageBean.getLeft(),
                        imageBean.getTop(), imageBean.getWidth(), imageBean.getHeight(), path);
                if (Utils.isOnlineUrl(path)) {
                    // Already online: goes back as it is.
                    fileBean.setOnlineUrl(path);
                    onlineList.add(fileBean);
                } else if (FileUtil.isFileExist(path)) {
                    uploadList.add(fileBean);
                }
            }
        }
        HLog.d(TAG, "uploadImageFileAndKeyboardFile: taskId=" + taskId + " upload=" + uploadList.size() + " online=" + onlineList.size());
        // allFiles holds the same bean objects as uploadList, so the setOnlineUrl calls made later
        // by the callbacks show up in this list when it is broadcast.
        ArrayList<SimpleUploadTempFileBean> allFiles = new ArrayList<>(uploadList);
        allFiles.addAll(onlineList);
        // Example: no strokes file, no text file and a single picture that is already online
        // leaves uploadList empty, so the broadcast goes out right away with that one picture.
        if (uploadList.isEmpty()) {
            ContextMessage.sendMsg("action_temp_strokes_file_all_upload_success", new UploadTempStrokesFileBean(taskId, allFiles));
            return;
        }
        // Every file is answered once, failed or not; the draft is saved only when all arrived.
        final int[] answered = {0};
        // Single-element arrays, because the anonymous callbacks can only capture effectively
        // final locals, and this lets all of them update the same counts.
        final boolean[] failed = {false};
        for (final SimpleUploadTempFileBean fileBean : uploadList) {
            BatchUploadFileManager.getInstance().singleUploadWithIndex(fileBean.getLocalPath(), false,
                    new BatchUploadFileManager.UploadFileResultWithIndexObserver() {
                        @Override
                        public void onSuccessCallBackWithIndex(String onlineUrl, Object[] objects) {
                            // Fills in the bean already held in allFiles before counting, so the
                            // final broadcast carries this URL.
                            fileBean.setOnlineUrl(onlineUrl);
                            onAnswered();
                        }

                        @Override
                        public void onFailedCallBack(String message, int code, String paramString, Object[] objects) {
                            HLog.d(TAG, "upload failed: " + fileBean.getLocalPath() + " code=" + code + " msg=" + paramString);
                            failed[0] = true;
                            onAnswered();
                        }

                        private void onAnswered() {
                            answered[0]++;
                            // Example: with three uploads, the first two answers return here and
                            // the third one, whether success or failure, reaches the decision
                            // below; a failure shows a toast and sends nothing.
                            if (answered[0] < uploadList.size()) {
                                return;
                            }
                            if (failed[0]) {
                                ToastUtils.showShort("文件上传失败，请稍后再试");
                            } else {
                                ContextMessage.sendMsg("action_temp_strokes_file_all_upload_success",
                                        new UploadTempStrokesFileBean(taskId, allFiles));
                            }
                        }
                    }, fileBean.getIndex(), fileBean.getFileType());
        }
    }

    /**
     * Makes and uploads the picture of the answer board; the uploaded picture is both the answer
     * and its thumbnail.
     */
    public void screenshotView(View view) {
        SaveThumbAndUploadManager.getInstance().executeThumbnail(view, true, new SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {
            @Override
            public void onExecuteSuccess(String onlineUrl) {
                if (mView != null) {
                    mView.submitAnswerScreenShot(onlineUrl, onlineUrl);
                }
            }

            @Override
            public void onExecuteFail(int code, String msg) {
                // On failure the shared progress dialog is hidden here before the view is told; on
                // success the view is left to carry on with the hand-in.
                CommonDialogHelper.getInstance().hideProgress();
                if (mView != null) {
                    mView.screenShotAnswerFailed(msg);
                }
            }
        });
    }
}
