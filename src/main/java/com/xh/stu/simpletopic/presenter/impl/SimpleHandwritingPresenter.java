/*
 * Drives the handwriting answer area. It takes screenshots of views, with results returning
 * through this class as observer, and turns floating pictures into placed images. It stores an
 * in-progress answer locally and uploads the answer files in a fixed chain: images first, then the
 * keyboard file, then the handwriting file. Each stage starts only from the previous stage's
 * success callback and ends with mView.uploadFilesSuccess. A failure at any stage only shows a
 * toast, so the later stages and the view notification never happen. successCount is shared by the
 * image upload callbacks and is reset at the start of each run.
 */
package com.xh.stu.simpletopic.presenter.impl;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.bean.AuthorityDTO;
import com.xh.comm.bean.reqBean.AuthortyReqBean;
import com.xh.comm.manager.AuthorityPermissionManager;
import com.xh.comm.manager.UploadFileManager;
import com.xh.comm.manager.UploadImageFileManager;
import com.xh.comm.utils.ImageUtils;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.Utils;
import com.xh.comm.weiget.FloatingImageView;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.stu.bean.other.StudentTempImageBean;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.stu.simpletopic.presenter.ISimpleHandwritingPresenter;
import com.xh.stu.simpletopic.ui.ISimpleHandwritingView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHFileUtil;

import frame.utils.FileUtil;

import java.util.HashMap;
import java.util.List;

public class SimpleHandwritingPresenter extends XhBasePresenter<ISimpleHandwritingView> implements
        ISimpleHandwritingPresenter, IScreenshotAndParseWebpResultObserver,
        FloatingImageView.FloatImageObserver {

    /**
     * Number of images in the current upload run that are already online or have finished
     * uploading; the keyboard stage starts when it equals the list size.
     */
    private int successCount;
    private static final String TAG = "SimpleHandwritingPresen";

    /**
     * Progress is shown before capturing; passing this as observer means the result arrives in
     * onSuccessResult or onFailedResult, and both hide the progress again.
     */
    @Override
    public void screenshotView(View view) {
        if (mView != null) {
            mView.showProgress("false");
        }
        ScreenshotViewUtil.getInstance().saveViewBitmap(view, this);
    }

    @Override
    public void scaleBitmap(Bitmap bmp, int displayHeight, int displayWidth) {
        // Without an attached view nothing is scaled or saved, so the bitmap is dropped.
        if (mView == null) {
            return;
        }
        mView.showProgress("false");
        // The bitmap is replaced by its downscaled copy, and the floating view below is sized from
        // this copy rather than from the requested display dimensions.
        bmp = Utils.decodeSampledBitmapBySize(bmp, displayWidth, displayHeight, false);
        String imageLocalPath = FilePathUtil.getFilePathWithTime(0, ".webp");
        ImageUtils.save(bmp, imageLocalPath, Bitmap.CompressFormat.WEBP);
        mView.addFloatingScaleImageView(imageLocalPath, bmp.getWidth(), bmp.getHeight());
    }

    /**
     * Restores a previously stored image at its saved position and size: left and top become the
     * frame margins, and width and height are taken as stored.
     */
    @Override
    public void initImageViewLayoutParams(StudentTempImageBean tempImageBean, String imageLocalPath, Bitmap bitmap) {
        if (mView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = tempImageBean.getLeft();
        layoutParams.topMargin = tempImageBean.getTop();
        layoutParams.height = tempImageBean.getHeight();
        layoutParams.width = tempImageBean.getWidth();
        mView.addImageViewToContainer(layoutParams, imageLocalPath, bitmap);
        // Passing null removes a floating view without naming a particular one, since no floating
        // view exists when restoring.
        mView.removeFloatingPicView(null);
    }

    /**
     * Builds a temporary answer with the online flag set to 1 and stores it in the database keyed
     * by the local handwriting file path; the keyboard and image entries are stored as the path or
     * string given.
     */
    @Override
    public void saveLocalTempAnswer(String localHandWritingFilePath, float handWritingPages, HashMap<Integer, String> localHandWritingFileMap, String localKeyboardFilePath, String localTempImageBeanListStr) {
        SimpleTempAnswerBean simpleTempAnswerBean = new SimpleTempAnswerBean();
        simpleTempAnswerBean.setIsOnLine(1);
        simpleTempAnswerBean.setHandWritingMap(localHandWritingFileMap);
        simpleTempAnswerBean.setKeyboardData(localKeyboardFilePath);
        simpleTempAnswerBean.setHandWritingPages(handWritingPages);
        simpleTempAnswerBean.setAddImageUrl(localTempImageBeanListStr);
        StudentAnswerSheetDaoHelper.getInstance().insertMyLocalTempAnswer(localHandWritingFilePath, simpleTempAnswerBean);
    }

    /**
     * 顺序上传 先将图片文件上传 然后上传键盘视图 然后上传笔迹视图
     */
    @Override
    public void uploadImageFileAndKeyboardFile(final List<StudentTempImageBean> tempImageBeanList, final String localKeyboardFilePath, final String localHandwritingFilePath) {
        // Reset on every run so counts from an earlier call cannot trigger the keyboard stage
        // early.
        successCount = 0;
        if (tempImageBeanList == null || tempImageBeanList.size() == 0) {
            // With no images the chain skips straight to the keyboard stage and hands on null, so
            // the view later receives a null image list.
            uploadKeyboardFile(null, localKeyboardFilePath, localHandwritingFilePath);
            return;
        }
        // Counts only the images actually sent for upload; the check after the loop relies on it.
        int uploadCount = 0;
        //批量上传图片
        for (int i = 0, imageSize = tempImageBeanList.size(); i < imageSize; i++) {
            final String tempImagePath = tempImageBeanList.get(i).getTempImagePath();
            // An image whose path is already an online URL counts as done at once and is not
            // uploaded again.
            if (Utils.isOnlineUrl(tempImagePath)) {
                successCount++;
            } else {
                uploadCount++;
                final int index = i;
                UploadImageFileManager.getInstance().singleUpload(index, tempImagePath, new UploadImageFileManager.UploadFileResultObserver() {
                    @Override
                    public void onBatchSuccessCallBack(int index, String onlineUrl) {
                        Log.d(TAG, "onBatchSuccessCallBack: index=" + index + " onlineUrl=" + onlineUrl);
                        // The callback's index selects the bean, and its path is overwritten with
                        // the online URL, so the list handed on contains online addresses only.
                        tempImageBeanList.get(index).setTempImagePath(onlineUrl);
                        successCount++;
                        // Whichever callback finishes last starts the next stage, regardless of
                        // order. Example: 3 images with 1 already online gives successCount 1
                        // after the loop; the two callbacks raise it to 2 and then 3, and the
                        // second one triggers the keyboard upload.
                        if (successCount == imageSize) {
                            uploadKeyboardFile(tempImageBeanList, localKeyboardFilePath, localHandwritingFilePath);
                        }
                    }

                    @Override
                    public void onFailedCallBack(String filePath, int errorCode, String errorMsg) {
                        // No count is changed here, so successCount never reaches the list size
                        // and the run stops at the image stage.
                        ToastUtils.showShort("图片上传失败，请稍后再试");
                    }
                });
            }
        }
        // 所有图片都已在线，没有上传回调继续后续步骤
        if (uploadCount == 0) {
            uploadKeyboardFile(tempImageBeanList, localKeyboardFilePath, localHandwritingFilePath);
        }
    }


    /**
     * 查询拍照权限
     */
    @Override
    public void queryTakePicturePermission() {
        // Asks for permissions of the current classroom student; the outcome is reported by
        // broadcast, not by a return value.
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        AuthortyReqBean authortyReqBean = new AuthortyReqBean("1", studentId);
        AuthorityPermissionManager.getInstance().queryPermission(authortyReqBean, new AuthorityPermissionManager.IQueryPermissionObserver() {
            @Override
            public void onQuerySuccess(AuthorityDTO result) {
                boolean hasTakePicturePermission = false;
                List<AuthorityDTO.AuthoritiesBean> authorities = result.getAuthorities();
                // Only the first authority with type 1 decides, and code 1 means granted. A null
                // list or no type-1 entry leaves the permission false.
                if (authorities != null) {
                    for (AuthorityDTO.AuthoritiesBean authoritiesBean : authorities) {
                        if (authoritiesBean.getType() == 1) {
                            hasTakePicturePermission = authoritiesBean.getCode() == 1;
                            break;
                        }
                    }
                }
                Log.d(TAG, "拍照权限有没有啊: studentId=" + studentId + " 拍照权限有没有啊=" + hasTakePicturePermission);
                // Listeners receive the boolean result under this action name.
                ContextMessage.sendMsg("action_student_query_take_picture_permission_success", hasTakePicturePermission);
            }

            @Override
            public void onQueryFailed(int code, String msg) {
                // On failure nothing is broadcast, so listeners waiting for the permission result
                // hear nothing.
                Log.d(TAG, "获取拍照权限失败：code=" + code + " msg=" + msg);
            }
        });
    }

    /**
     * 上传键盘视图文件，如若未产生键盘则跳过该步骤
     */
    private void uploadKeyboardFile(final List<StudentTempImageBean> onlineImageBeanList, final String localKeyboardFilePath, final String localHandwritingFilePath) {
        // A missing keyboard file is not an error: the handwriting stage runs with an empty
        // keyboard path instead.
        if (FileUtil.isFileExist(localKeyboardFilePath)) {
            UploadFileManager.getInstance().singleUpload(localKeyboardFilePath, new UploadFileManager.UploadFileResultObserver() {
                @Override
                public void onBatchSuccessCallBack(List<String> onlineKeyboardPathList) {
                    // Only one file was sent, so the first returned URL is taken as its online
                    // path.
                    String onlineKeyboardFilePath = onlineKeyboardPathList.get(0);
                    uploadHandWritingFile(onlineImageBeanList, onlineKeyboardFilePath, localHandwritingFilePath);
                }

                @Override
                public void onFailedCallBack(String fileUploadLocalPath, int errorCode, String errorMsg) {
                    // The handwriting stage is not started, so the chain ends here without
                    // notifying the view.
                    ToastUtils.showShort("键盘文件上传失败，请稍后再试");
                }
            });
        } else {
            uploadHandWritingFile(onlineImageBeanList, "", localHandwritingFilePath);
        }
    }

    /**
     * 上传笔迹文件
     */
    private void uploadHandWritingFile(final List<StudentTempImageBean> onlineImageBeanList,
                                       final String onlineKeyboardFilePath,
                                       final String localHandwritingFilePath) {
        // The MD5 is logged before the existence check, so it is also logged for a path that does
        // not exist.
        Log.d("handwriting_dev", "本地笔迹文件: fileMD5ToString=" + XHFileUtil.getFileMD5ToString(localHandwritingFilePath));
        // A missing handwriting file still completes the chain, reporting an empty handwriting
        // path. The view therefore always gets three values, with "" for skipped files.
        if (FileUtil.isFileExist(localHandwritingFilePath)) {
            UploadFileManager.getInstance().singleUpload(localHandwritingFilePath, new UploadFileManager.UploadFileResultObserver() {
                @Override
                public void onBatchSuccessCallBack(List<String> onlineHandwritingPathList) {
                    String onlineHandwritingFilePath = onlineHandwritingPathList.get(0);
                    if (mView != null) {
                        mView.uploadFilesSuccess(onlineImageBeanList, onlineKeyboardFilePath, onlineHandwritingFilePath);
                    }
                }

                @Override
                public void onFailedCallBack(String fileUploadLocalPath, int errorCode, String errorMsg) {
                    ToastUtils.showShort("笔迹文件上传失败，请稍后再试");
                }
            });
        } else {
            if (mView != null) {
                mView.uploadFilesSuccess(onlineImageBeanList, onlineKeyboardFilePath, "");
            }
        }
    }

    @Override
    public void onSuccessResult(String screenshotAndWebpFilePath) {
        if (mView != null) {
            // The saved screenshot path goes to the view before the progress is hidden.
            mView.submitAnswerScreenShot(screenshotAndWebpFilePath);
            mView.hideProgress();
        }
    }

    @Override
    public void onFailedResult(String errorMsg) {
        if (mView != null) {
            mView.hideProgress();
            mView.screenShotAnswerFailed(errorMsg);
        }
    }

    @Override
    public void onImageSaved(FloatingImageView floatingImageView) {
        String imageLocalPath = floatingImageView.getImageLocalPath();
        Bitmap bitmap = floatingImageView.getBitmap();
        FrameLayout.LayoutParams layoutParams = createLayoutParams(floatingImageView, bitmap);

        if (mView != null) {
            mView.addImageViewToContainer(layoutParams, imageLocalPath, bitmap);
            mView.removeFloatingPicView(floatingImageView);
            mView.addStudentTempImageBeanList(new StudentTempImageBean(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.width, layoutParams.height, imageLocalPath));
        }
    }

    @Override
    public void onImageCancel(FloatingImageView floatingImageView) {
        // Cancelling removes both the floating view and the temp bean stored under the same local
        // path.
        if (mView != null) {
            mView.removeFloatingPicView(floatingImageView);
            mView.removeStudentTempImageBeanList(floatingImageView.getImageLocalPath());
        }
    }

    /**
     * Reuses the floating view's own layout params object and overwrites its fields. The position
     * is shifted inward by the drag point width and truncated to int; for example x=100 with a
     * drag point width of 20 gives leftMargin 120. The size is the bitmap's pixel size.
     */
    private FrameLayout.LayoutParams createLayoutParams(FloatingImageView floatingImageView, Bitmap bitmap) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingImageView.getLayoutParams();
        float rightDragPointLeft = floatingImageView.getX() + floatingImageView.getDragPointWidth();
        float rightDragPointTop = floatingImageView.getY() + floatingImageView.getDragPointWidth();
        layoutParams.leftMargin = (int) rightDragPointLeft;
        layoutParams.topMargin = (int) rightDragPointTop;
        layoutParams.width = bitmap.getWidth();
        layoutParams.height = bitmap.getHeight();
        return layoutParams;
    }
}
