package com.xh.comm.manager;

import android.text.TextUtils;

import com.xh.business_module.db.SimpleTeaAnswerBean;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewHandler;
import com.xh.tea.bean.other.TeacherAnswerImageBean;
import com.xh.tea.bean.other.TeacherAnswerKeyboardBean;

/**
 * Before the teacher's reference answer is sent, its local parts (image, handwriting file,
 * keyboard file) are uploaded one after the other and the answer is given their online addresses
 * and places.
 */
public class InitTeacherAnswerManager {
    private static final InitTeacherAnswerManager INSTANCE = new InitTeacherAnswerManager();

    public interface IInitTeacherAnswerObserver {
        void onUploadSuccess(SimpleTeaAnswerBean bean);

        void onUploadFailed(String msg);
    }

    private interface Step {
        void run(Runnable next);
    }

    public static InitTeacherAnswerManager getInstance() {
        return INSTANCE;
    }

    public void init(SimpleTeaAnswerBean bean, IInitTeacherAnswerObserver observer) {
        Step image = next -> {
            TeacherAnswerImageBean imageBean = TextUtils.isEmpty(bean.getLocalImageParams()) ? null
                    : GsonUtil.fromJson(TeacherAnswerImageBean.class, bean.getLocalImageParams());
            if (imageBean == null || TextUtils.isEmpty(imageBean.getImageUrl())) {
                next.run();
                return;
            }
            upload(imageBean.getImageUrl(), url -> {
                bean.setImageUrl(url);
                bean.setImageWidth(imageBean.getWidth());
                bean.setImageHeight(imageBean.getHeight());
                bean.setImageLeftMargin(imageBean.getLeftMargin());
                bean.setImageTopMargin(imageBean.getTopMargin());
                next.run();
            }, observer);
        };
        Step handwriting = next -> {
            String path = bean.getLocalHandWritingParams();
            if (TextUtils.isEmpty(path)) {
                next.run();
                return;
            }
            upload(path, url -> {
                bean.setTeaHandWritingStokes(url);
                next.run();
            }, observer);
        };
        Step keyboard = next -> {
            TeacherAnswerKeyboardBean keyboardBean = TextUtils.isEmpty(bean.getLocalKeyboardParams()) ? null
                    : GsonUtil.fromJson(TeacherAnswerKeyboardBean.class, bean.getLocalKeyboardParams());
            if (keyboardBean == null || TextUtils.isEmpty(keyboardBean.getFilePath())) {
                next.run();
                return;
            }
            upload(keyboardBean.getFilePath(), url -> {
                bean.setTeaKeyBoardContent(url);
                bean.setTextLeftMargin(keyboardBean.getLeft());
                bean.setTextTopMargin(keyboardBean.getTop());
                next.run();
            }, observer);
        };
        image.run(() -> handwriting.run(() -> keyboard.run(() -> ViewHandler.runOnMain(() -> observer.onUploadSuccess(bean)))));
    }

    private interface OnUrl {
        void onUrl(String url);
    }

    private void upload(String path, OnUrl onUrl, IInitTeacherAnswerObserver observer) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            onUrl.onUrl(path);
            return;
        }
        UploadFileManager.INSTANCE.singleUpload(path, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onSingleSuccessCallBack(String onlineFileUrl) {
                onUrl.onUrl(onlineFileUrl);
            }

            @Override
            public void onFailedCallBack(String reqFlag, int errorCode, String errorStr) {
                ViewHandler.runOnMain(() -> observer.onUploadFailed("上传失败 " + errorStr));
            }
        }, false);
    }
}
