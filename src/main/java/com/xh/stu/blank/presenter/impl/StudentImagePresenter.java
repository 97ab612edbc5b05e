/*
 * Captures screenshots of groups of views, turns the resulting strings keyed by int into student
 * answer entries and passes them to the attached view, and batch-uploads handwriting files,
 * forwarding the returned URLs to the view. Both flows are asynchronous, and their results reach
 * the view only through callbacks.
 */
package com.xh.stu.blank.presenter.impl;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.xh.comm.manager.UploadFileManager;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.util.ToastUtils;
import com.xh.stu.bean.request.SubmitAnswerReqBean;
import com.xh.stu.blank.model.IStudentImageModel;
import com.xh.stu.blank.model.impl.StudentImageModel;
import com.xh.stu.blank.presenter.IStudentImagePresenter;
import com.xh.stu.blank.ui.IStudentImageView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class StudentImagePresenter extends XhBasePresenter<IStudentImageView> implements IStudentImagePresenter {

    private static final String TAG = "StudentImagePresenter";

    /**
     * Created in the constructor with a reference back to this presenter.
     */
    private IStudentImageModel mBlankStudentCheckModel;

    public StudentImagePresenter() {
        mBlankStudentCheckModel = new StudentImageModel(this);
    }

    @Override
    public void shotScreen(SparseArray<List<View>> views) {
        Log.d(TAG, "shotScreen: 去截图");
        // Submission waits for this callback, so answers are only built after saveViewBitmap has
        // produced its results.
        ScreenshotViewUtil.getInstance().saveViewBitmap(views, answers -> {
            ToastUtils.showShort("截图成功");
            submitWork(answers);
        });
    }

    private void submitWork(SparseArray<String> answers) {
        List<SubmitAnswerReqBean.StuAnswer> stuAnswerList = new ArrayList<>();
        // SparseArray keeps keys sorted, so keys 7 and 3 yield answers in order 3 then 7, each
        // carrying its key and two empty strings; an empty array still sends an empty list.
        int size = answers.size();
        for (int i = 0; i < size; i++) {
            int key = answers.keyAt(i);
            stuAnswerList.add(new SubmitAnswerReqBean.StuAnswer(answers.get(key), key, "", ""));
        }

        // If the view has detached, the built answers are dropped.
        if (mView != null) {
            mView.submitAnswer(stuAnswerList);
        }
    }

    @Override
    public void uploadHandWritingFile(List<String> filePath) {
        UploadFileManager.getInstance().batchUpload(filePath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> urlList) {
                if (mView != null) {
                    mView.uploadHandWritingFileSuccess(urlList);
                }
            }

            @Override
            public void onFailedCallBack(String localPath, int code, String fileName) {
                // On failure only a toast is shown; the view is not notified and the failed path,
                // code and file name are ignored.
                ToastUtils.showShort("笔迹文件上传失败，请稍后再试");
            }
        });
    }
}
