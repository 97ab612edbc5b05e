/*
 * Captures a screenshot of a given view and submits it together with the image answers held in a
 * SparseArray. The thumbnail request goes through SaveThumbAndUploadManager. On success, one
 * StudentAnswer is built per map entry and handed with the thumbnail path to the attached view's
 * submitAnswer. A failed capture is retried once after 1000 ms on the main thread; a second
 * failure hides the progress dialog and toasts the message. Handwriting files go separately to
 * UploadTempFileService, and detach unregisters the manager's observer.
 */
package com.xh.simple.stu.presenter.impl;

import android.util.SparseArray;
import android.view.View;

import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.comm.manager.SaveThumbAndUploadManager;
import com.xh.comm.manager.UploadTempFileService;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.simple.stu.model.ISimpleImageModel;
import com.xh.simple.stu.model.impl.SimpleImageModel;
import com.xh.simple.stu.presenter.ISimpleImagePresenter;
import com.xh.simple.stu.ui.ISimpleImageView;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：图片作答Presenter实现类
 */
public class SimpleImagePresenter extends XhBasePresenter<ISimpleImageView> implements ISimpleImagePresenter {
    private static final String TAG = "SimpleImagePresenter";
    private ISimpleImageModel mModel;

    public SimpleImagePresenter() {
        mModel = new SimpleImageModel(this);
    }

    /**
     * 上传图片作答方法
     *
     * @param rootView        需要截图的控件 为null时只隐藏进度框
     * @param imageAnswerMaps 答题内容
     */
    @Override
    public void uploadImageAnswer(View rootView, SparseArray<String> imageAnswerMaps) {
        HLog.d(TAG, "shotScreen: 去截图");
        // Starting with isFirst true allows exactly one delayed retry before giving up.
        uploadImageAnswer(true, rootView, imageAnswerMaps);
    }

    /**
     * 截图后提交答案 截图失败时延迟1秒重试一次
     *
     * @param isFirst 是否为第一次尝试
     */
    private void uploadImageAnswer(boolean isFirst, View rootView, SparseArray<String> imageAnswerMaps) {
        if (rootView != null) {
            SaveThumbAndUploadManager.getInstance().executeThumbnail(rootView, true, new SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {
                @Override
                public void onExecuteSuccess(String thumbnail) {
                    //上传图片答案 上传答案
                    submitWork(thumbnail, imageAnswerMaps);
                }

                @Override
                public void onExecuteFail(int code, String msg) {
                    if (isFirst) {
                        // The retry passes isFirst false with the same view and map, so there are
                        // at most two capture attempts in total.
                        ViewHandler.runOnMainDelayed(() -> uploadImageAnswer(false, rootView, imageAnswerMaps), 1000);
                    } else {
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort(msg);
                    }
                }
            });
        } else {
            // A null view submits nothing and only hides the progress dialog that the caller is
            // expected to have shown.
            CommonDialogHelper.getInstance().hideProgress();
        }
    }

    /**
     * 上传手写板图片
     *
     * @param examUnique        卷子关联id
     * @param simpleImageAnswer 图片作答手写板答案
     */
    @Override
    public void uploadHandWritingFile(String examUnique, SimpleTempAnswerBean simpleImageAnswer) {
        // A null answer bean is ignored, so no upload service action is started.
        if (simpleImageAnswer != null) {
            UploadTempFileService.startUploadAction(examUnique, simpleImageAnswer.getHandWritingMap());
        }
    }

    /**
     * @param imageAnswerMaps
     * @Description 提交作业
     */
    private void submitWork(String paperImagePath, SparseArray<String> imageAnswerMaps) {
        List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> studentAnswers = new ArrayList<>();
        int imageAnswerLen = imageAnswerMaps.size();
        for (int i = 0; i < imageAnswerLen; i++) {
            // SparseArray iterates keys in ascending order, so a map {5:"a.png", 2:"b.png"} yields
            // answers for 2 then 5, with the key as the second constructor argument and the path
            // as the first.
            int fId = imageAnswerMaps.keyAt(i);
            studentAnswers.add(new SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer(imageAnswerMaps.get(fId), fId, "", ""));
        }
        // After detach the view is gone, so a late thumbnail success is dropped instead of
        // submitted.
        if (mView != null) {
            mView.submitAnswer(paperImagePath, studentAnswers);
        }
    }

    @Override
    public void detach() {
        super.detach();
        SaveThumbAndUploadManager.getInstance().removeObserver();
    }
}
