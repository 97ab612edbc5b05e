/*
 * Drives a single-question ask screen: it reads the task id from the launch intent, lets the
 * student place cropped or scaled images, and submits a screenshot of the drawing view together
 * with its strokes. Submission is a chain. goToAskSingleQuestion saves the screenshot and strokes
 * and starts UploadQuestionDetailIntentService; onMsgEvent then receives the upload outcome and,
 * on success, asks the model to post the question for mTaskId. The model's result comes back
 * through goToAskQuestionSuccess or goToAskQuestionFailed. The progress dialog opened at the start
 * stays up until one of those end points hides it, each failure path re-enables the send button,
 * and every view call is guarded by a null check on mView.
 */
package com.xh.new_wenda.stu.presenter.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.comm.utils.ImageUtils;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.new_wenda.stu.UploadQuestionDetailIntentService;
import com.xh.new_wenda.stu.bean.AskQuestionDetailBean;
import com.xh.new_wenda.stu.bean.req.AskQuestionReqBean;
import com.xh.new_wenda.stu.model.IStudentAskQuestionModel;
import com.xh.new_wenda.stu.model.impl.StudentAskQuestionModel;
import com.xh.new_wenda.stu.presenter.ISingleAskQuestionPresenter;
import com.xh.new_wenda.stu.ui.ISingleAskQuestionView;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.stu.weiget.FloatingImageView;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class SingleAskQuestionPresenter extends XhBasePresenter<ISingleAskQuestionView> implements ISingleAskQuestionPresenter, FloatingImageView.FloatImageObserver {
    private static final String TAG = SingleAskQuestionPresenter.class.getSimpleName();

    /**
     * Built with this presenter as its callback target, so model results arrive at the
     * goToAskQuestion and queryPermission methods below.
     */
    private IStudentAskQuestionModel mModel;

    /**
     * Set only by handleIntentData. It must be set before downloadStrokesFile, where it becomes a
     * directory in the cache path, and before an upload-success event, where it names the task the
     * question is sent to.
     */
    private String mTaskId;

    public SingleAskQuestionPresenter() {
        mModel = new StudentAskQuestionModel(this);
    }

    @Override
    public void handleIntentData(Intent data) {
        mTaskId = data.getStringExtra("taskId");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 paired with result code 300 is handled, and width and height are
        // read only for the log. A null data intent is ignored silently, while a path that does
        // not exist on disk shows a toast.
        if (resultCode == 300 && requestCode == 100) {
            if (data != null) {
                String path = data.getStringExtra("path");
                int width = data.getIntExtra("width", 0);
                int height = data.getIntExtra("height", 0);
                HLog.d(TAG, "onActivityResult: imagePath=" + path + " imageWidth=" + width + " imageHeight=" + height);
                if (FileUtil.isFileExist(path)) {
                    if (mView != null) {
                        mView.addFloatingPicView(path);
                    }
                } else {
                    ToastUtils.showShort("裁剪错误，请重试");
                }
            }
        }
    }

    @Override
    public void scaleBitmap(String filePath, int width, int height) {
        // A null decode hides the dialog and returns without touching the view. Otherwise the
        // bitmap is written as WEBP under a time-based name, and the view gets that path with the
        // decoded bitmap's own width and height, not the requested ones.
        CommonDialogHelper.getInstance().showProgress(false);
        Bitmap bitmap = ImageUtils.getBitmap(filePath, width, height);
        if (bitmap == null) {
            CommonDialogHelper.getInstance().hideProgress();
            return;
        }
        String savePicPath = FilePathUtil.getFilePathWithTime(0, ".webp");
        ImageUtils.save(bitmap, savePicPath, Bitmap.CompressFormat.WEBP);
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.addFloatingScaleImageView(savePicPath, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Override
    public void goToAskSingleQuestion(final boolean isAnnoymous, View view, final String answerStrokes) {
        // The dialog stays up after this method returns. It is hidden by onFailedResult below, by
        // the upload-failed branch of onMsgEvent, or by goToAskQuestionSuccess or
        // goToAskQuestionFailed once the model has posted the question.
        CommonDialogHelper.getInstance().showProgress();
        ScreenshotViewUtil.getInstance().saveViewBitmap(view, new IScreenshotAndParseWebpResultObserver() {

            @Override
            public void onSuccessResult(String screenshotPath) {
                // The strokes text overwrites any earlier file because append is false. The single
                // detail entry has index 0 and carries the screenshot path twice plus the strokes
                // file path.
                String answerStrokesFilePath = FilePathUtil.getQuestionAnswerFilePath("answerStrokes", 0, ".txt");
                FileUtil.writeFile(answerStrokesFilePath, answerStrokes, false);
                ArrayList<AskQuestionDetailBean> bitmaps = new ArrayList<>();
                bitmaps.add(new AskQuestionDetailBean(0, screenshotPath, screenshotPath, answerStrokesFilePath));
                //上传问题详细
                UploadQuestionDetailIntentService.startUploadAction(isAnnoymous, bitmaps);
            }

            @Override
            public void onFailedResult(String message) {
                HLog.d(TAG, "onFailedResult: 截图失败，请稍后再试..." + message);
                ToastUtils.showShort("截图失败，请稍后再试..." + message);
                if (mView != null) {
                    // Sending is re-enabled so the student can try again.
                    mView.setSendClickEnable(true);
                }
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    @Override
    public void addImageViewToContainer(Bitmap bitmap, int[] imageViewParam) {
        // imageViewParam holds width, height, left margin and top margin in that order and needs
        // at least four entries. For example, {200, 150, 40, 60} gives a 200×150 view placed 40 px
        // from the left and 60 px from the top. The bitmap is saved as WEBP first so the view also
        // gets a file path.
        final String tempFilePath = FilePathUtil.getQuestionAnswerFilePath("image", 0, ".webp");
        ImageUtils.save(bitmap, tempFilePath, Bitmap.CompressFormat.WEBP);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageViewParam[0], imageViewParam[1]);
        layoutParams.leftMargin = imageViewParam[2];
        layoutParams.topMargin = imageViewParam[3];
        if (mView != null) {
            mView.addImageViewToContainer(layoutParams, tempFilePath, bitmap);
        }
    }

    @Override
    public void downloadStrokesFile(final String strokesUrl) {
        // A file already downloaded for this URL and task is read straight into the view.
        // Otherwise the file is downloaded to the same path and read once the download succeeds.
        String strokesFileLocalPath = checkNoteStrokesFilePath(strokesUrl);
        if (FileUtil.isFileExist(strokesFileLocalPath)) {
            HLog.d(TAG, "downloadStrokesFile: 笔记本笔迹文件已下载，直接显示...");
            if (mView != null) {
                mView.restoreNoteStrokes(FileUtil.readFile(strokesFileLocalPath));
            }
        } else {
            DownloadFileManager.INSTANCE.downloadFile(strokesUrl, strokesFileLocalPath, new DownloadFileManager.DownloadFileObserver() {
                @Override
                public void onStartDownload(boolean isResume) {

                }

                @Override
                public void onDownloadProgress(int percent) {

                }

                @Override
                public void onDownloadSuccess(String fileAbsolutePath, Object[] otherInfo) {
                    HLog.d(TAG, "downloadStrokesFile: 笔记本笔迹文件下成功，去显示...");
                    if (mView != null) {
                        mView.restoreNoteStrokes(FileUtil.readFile(fileAbsolutePath));
                    }
                }

                @Override
                public void onDownloadFailed(int code, String message) {

                }
            });
        }
    }

    private static final String FILE_DIR = "note_strokes";

    /**
     * Builds the cache path …/question_answer/note_strokes/<mTaskId>/<last URL segment>.txt,
     * creating the question_answer directory if it is absent. For example, a URL ending in
     * /files/ab12 maps to ab12.txt. A URL with no slash makes lastIndexOf return -1, so the whole
     * URL becomes the file name.
     */
    private String checkNoteStrokesFilePath(String noteStrokesUrl) {
        String baseBath = FilePathUtil.getZalneRexFileBasePath();
        String dataBasePath = baseBath + File.separator + "/question_answer";
        FileUtil.initHideDirectory(dataBasePath);
        File dataBaseDir = new File(dataBasePath);
        if (!dataBaseDir.isDirectory()) {
            try {
                // mkdir creates only the question_answer directory itself, not the note_strokes or
                // task subdirectories.
                dataBaseDir.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataBasePath + File.separator + FILE_DIR + File.separator + mTaskId + File.separator + noteStrokesUrl.substring(noteStrokesUrl.lastIndexOf("/") + 1) + ".txt";
    }

    @Override
    public void goToAskQuestionSuccess() {
        // Ends the submission chain: it closes the dialog opened in goToAskSingleQuestion and lets
        // the view react. The send button is left as it is.
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.goToAskQuestionSuccess();
        }
    }

    @Override
    public void goToAskQuestionFailed() {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.setSendClickEnable(true);
        }
    }

    @Override
    public void getPermission() {
        if (mModel != null) {
            // The model shows the progress dialog, and queryPermissionSuccess or
            // queryPermissionFialed hides it.
            mModel.queryAskTakePhotoPermission(115);
        }
    }

    @Override
    public void queryPermissionSuccess(boolean isHasPermission) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.setTakePhotoPermission(isHasPermission);
        }
    }

    @Override
    public void queryPermissionFialed(int errorCode) {
        // Only closes the dialog and logs; the view's photo permission is left unchanged.
        CommonDialogHelper.getInstance().hideProgress();
        HLog.d(TAG, "查询问答拍照权限失败! code： " + errorCode);
    }

    @Override
    public void onImageSaved(FloatingImageView floatingImageView) {
        // Turns a confirmed floating image into a fixed image in the container at the same spot,
        // then removes the floating view.
        String filePath = floatingImageView.getImageLocalPath();
        Bitmap bitmap = floatingImageView.getBitmap();
        FrameLayout.LayoutParams layoutParams = createLayoutParams(floatingImageView, bitmap);

        if (mView != null) {
            mView.addImageViewToContainer(layoutParams, filePath, bitmap);
            mView.removeFloatingPicView(floatingImageView);
        }
    }

    @Override
    public void onImageCancel(FloatingImageView floatingImageView) {
        if (mView != null) {
            mView.removeFloatingPicView(floatingImageView);
        }
    }

    private FrameLayout.LayoutParams createLayoutParams(FloatingImageView floatingImageView, Bitmap bitmap) {
        // Modifies and reuses the floating view's own LayoutParams object instead of creating a
        // new one. The position is shifted by the drag point width, and the cast truncates: for
        // example, x 100.7 with a drag point width of 20 gives leftMargin 120. The size is taken
        // from the bitmap.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingImageView.getLayoutParams();
        float x = floatingImageView.getX() + floatingImageView.getDragPointWidth();
        float y = floatingImageView.getY() + floatingImageView.getDragPointWidth();
        layoutParams.leftMargin = (int) x;
        layoutParams.topMargin = (int) y;
        layoutParams.width = bitmap.getWidth();
        layoutParams.height = bitmap.getHeight();
        return layoutParams;
    }

    @Override
    public void onMsgEvent(String action, Object value) {
        // The upload-success value must be an AskQuestionReqBean, which is posted for mTaskId so
        // the chain continues in the model. The failure action closes the dialog and re-enables
        // sending.
        if (TextUtils.equals(action, "action_upload_question_success")) {
            // 图片上传服务器成功
            AskQuestionReqBean requestBean = (AskQuestionReqBean) value;
            mModel.goToAskQuestion(mTaskId, requestBean);
        } else if (TextUtils.equals(action, "action_upload_question_filed")) {
            // 图片上传服务器失败
            CommonDialogHelper.getInstance().hideProgress();
            if (mView != null) {
                mView.setSendClickEnable(true);
            }
        }
    }
}
