/*
 * Uploads the files of changed blackboards and reports once every task has finished. For each
 * bean, three tasks go to the given executor: the stroke file, the thumbnail, and any images still
 * held at local paths. Each task either uploads through HttpBaseUpload or skips, writes any
 * returned URL back into the bean, sets its flag in an UploadBoardBean and then calls
 * checkUploadResult. Every flag write and check holds the lock on UploadBoardBean.class, so tasks
 * and upload callbacks running on different threads see a consistent set of flags.
 */
package com.xh.blackboard.tea.viewmodel.task;

import android.text.TextUtils;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.business_module.dbhelper.FileUrlDaoHelper;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.tea.bean.ImageInfoBean;

import frame.utils.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 黑板的所有文件上传
 */
public class UploadBoardTask {
    private static final String TAG = "UploadBoardTask";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    /**
     * The listener runs on whichever thread completes the last step, which is either an executor
     * thread or an upload callback.
     */
    public static void uploadBlackboard(List<BlackboardBean> blackboardBeanList, Executor executor, OnUploadBoardListener uploadBoardListener) {
        MLog.d(PARENT_TAG, TAG, "uploadBlackboard: ");
        // A null or empty list reports completion at once.
        if (blackboardBeanList == null || blackboardBeanList.size() == 0) {
            if (uploadBoardListener != null) {
                uploadBoardListener.onResult(true, "长度为null，不需要处理");
            }
            return;
        }

        // All wrappers are built before any task is queued, so checkUploadResult always sees the
        // whole set and cannot report early.
        List<UploadBoardBean> uploadBoardBeanList = new ArrayList<>();
        for (BlackboardBean blackboardBean : blackboardBeanList) {
            UploadBoardBean object = new UploadBoardBean(blackboardBean);
            uploadBoardBeanList.add(object);
        }

        for (UploadBoardBean uploadBoardBean : uploadBoardBeanList) {
            MLog.d(PARENT_TAG, TAG, "phoenix 需要更新黑板的变动: uploadBoardBean: " + uploadBoardBean.blackboardBean.getId());
            // With three tasks per bean, 3 × n flags must be set before the listener fires; for
            // example, two beans need six.
            executor.execute(() -> uploadStroke(uploadBoardBean, uploadBoardBeanList, uploadBoardListener));
            executor.execute(() -> uploadThumb(uploadBoardBean, uploadBoardBeanList, uploadBoardListener));
            executor.execute(() -> uploadImage(uploadBoardBean, uploadBoardBeanList, uploadBoardListener));
        }
    }

    private static void uploadStroke(UploadBoardBean uploadBoardBean, List<UploadBoardBean> uploadBoardBeanList, OnUploadBoardListener uploadBoardListener) {
        String strokePath = uploadBoardBean.blackboardBean.getStrokePath();
        boolean isChanged = uploadBoardBean.blackboardBean.isChanged();

        MLog.d(PARENT_TAG, TAG, "phoenix 上传笔迹: strokePath=" + strokePath + " isChanged=" + isChanged);

        // A board that is not marked changed, or that has no local stroke path, skips the network
        // and counts as done.
        if (isChanged && !TextUtils.isEmpty(strokePath)) {
            String uploadUrl = "http://files.example/XHFileServer/file/upload/CA104004";

            HttpBaseUpload.httpUpload(uploadUrl, strokePath, new RequestCallBack.UploadListener() {
                @Override
                public void onSuccess(String tag, String urlStr, String path, String... fileModel) {
                    HLog.d(TAG, "yjj 笔记上传成功 uploadStroke onSuccess: strokePath=" + strokePath + " fileNetUrl=" + path);

                    synchronized (UploadBoardBean.class) {
                        // Records the uploaded path against the local stroke file, then stores
                        // that path as the bean's strokeUrl.
                        FileUrlDaoHelper.insertOrUpdate(path, strokePath);
                        uploadBoardBean.setUploadStroke(true);
                        uploadBoardBean.blackboardBean.setStrokeUrl(path);
                        checkUploadResult(uploadBoardBeanList, uploadBoardListener, "笔迹文件上传成功");
                    }
                }

                @Override
                public void onFailed(String tag, int totalIndex, String error) {
                    synchronized (UploadBoardBean.class) {
                        // A failed upload still marks the stroke step done, so one failure cannot
                        // stall completion, and the bean keeps its old strokeUrl.
                        uploadBoardBean.setUploadStroke(true);
                        checkUploadResult(uploadBoardBeanList, uploadBoardListener, "笔迹文件上传失败");
                        HLog.d(TAG, "yjj 笔记上传失败 uploadStroke onFailed: strokePath=" + strokePath + " errorCode=" + totalIndex + " errorStr=" + error);
                    }
                }

                @Override
                public void onProgress(double progress) {

                }
            });
        } else {
            synchronized (UploadBoardBean.class) {
                uploadBoardBean.setUploadStroke(true);
                checkUploadResult(uploadBoardBeanList, uploadBoardListener, "没有笔迹文件需要上传");
            }
        }
    }

    private static void uploadThumb(UploadBoardBean uploadBoardBean, List<UploadBoardBean> uploadBoardBeanList, OnUploadBoardListener uploadBoardListener) {
        String thumbPath = uploadBoardBean.blackboardBean.getThumbPath();
        boolean isChanged = uploadBoardBean.blackboardBean.isChanged();
        MLog.d(PARENT_TAG, TAG, "phoenix 上传缩略图: thumbPath=" + thumbPath + " isChanged=" + isChanged);

        // Follows the same rule as strokes, but unlike the stroke upload it records no path
        // mapping.
        if (isChanged && !TextUtils.isEmpty(thumbPath)) {
            String uploadUrl = "http://files.example/XHFileServer/file/upload/CA104004";

            HttpBaseUpload.httpUpload(uploadUrl, uploadBoardBean.blackboardBean.getThumbPath(), new RequestCallBack.UploadListener() {
                @Override
                public void onSuccess(String tag, String urlStr, String path, String... fileModel) {
                    synchronized (UploadBoardBean.class) {
                        uploadBoardBean.setUploadThumb(true);
                        uploadBoardBean.blackboardBean.setThumbUrl(path);
                        checkUploadResult(uploadBoardBeanList, uploadBoardListener, "缩略图上传成功");
                    }
                }

                @Override
                public void onFailed(String tag, int totalIndex, String error) {
                    synchronized (UploadBoardBean.class) {
                        // A failure counts as done and leaves thumbUrl as it was.
                        uploadBoardBean.setUploadThumb(true);
                        checkUploadResult(uploadBoardBeanList, uploadBoardListener, "缩略图上传失败");
                    }
                }

                @Override
                public void onProgress(double progress) {

                }
            });
        } else {
            synchronized (UploadBoardBean.class) {
                uploadBoardBean.setUploadThumb(true);
                checkUploadResult(uploadBoardBeanList, uploadBoardListener, "没有缩略图需要上传");
            }
        }
    }

    private static void uploadImage(UploadBoardBean uploadBoardBean, List<UploadBoardBean> uploadBoardBeanList, OnUploadBoardListener uploadBoardListener) {
        // Only images whose URL SimpleCommonUtils.isLocalPath treats as local are sent, and this
        // does not depend on the changed flag.
        List<ImageInfoBean> imageInfoBeanList = uploadBoardBean.blackboardBean.getImageInfoBeanList();
        List<String> localPathList = new ArrayList<>();
        if (imageInfoBeanList != null) {
            for (ImageInfoBean imageInfoBean : imageInfoBeanList) {
                String path = imageInfoBean.getImageUrl();
                if (SimpleCommonUtils.isLocalPath(path)) {
                    localPathList.add(path);
                }
            }
        }

        // With nothing local to send, the image step is done without a request.
        if (localPathList.size() == 0) {
            synchronized (UploadBoardBean.class) {
                uploadBoardBean.setUploadImage(true);
                checkUploadResult(uploadBoardBeanList, uploadBoardListener, "没有失败图需要上传");
            }
            return;
        }

        MLog.d(PARENT_TAG, TAG, "phoenix 上传之前失败的图片: localPathList.size()=" + localPathList.size());

        String uploadUrl = "http://files.example/XHFileServer/file/upload/CA104004";
        HttpBaseUpload.batchUpload(uploadUrl, localPathList, null, null, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String tag, String urlStr, String path, String... fileModel) {
                synchronized (UploadBoardBean.class) {
                    uploadBoardBean.setUploadImage(true);
                    // Local URLs are replaced by returned URLs by position, so the n-th local
                    // image gets fileModel[n]. Example: images net, local1, local2 with fileModel
                    // u1, u2 become net, u1, u2; if only u1 came back, local2 would keep its local
                    // path.
                    int urlIndex = 0;
                    for (int i = 0; i < imageInfoBeanList.size(); i++) {
                        ImageInfoBean imageInfoBean = imageInfoBeanList.get(i);
                        if (SimpleCommonUtils.isLocalPath(imageInfoBean.getImageUrl())) {
                            if (urlIndex < fileModel.length) {
                                imageInfoBeanList.get(i).setImageUrl(fileModel[urlIndex]);
                                urlIndex++;
                            }
                        }
                    }
                    uploadBoardBean.blackboardBean.setImageInfoBeanList(imageInfoBeanList);
                    checkUploadResult(uploadBoardBeanList, uploadBoardListener, "之前失败的图片上传成功");
                }
            }

            @Override
            public void onFailed(String tag, int totalIndex, String error) {
                synchronized (UploadBoardBean.class) {
                    // On failure every image keeps its local path, so a later call on the same
                    // bean would collect those images again.
                    uploadBoardBean.setUploadImage(true);
                    checkUploadResult(uploadBoardBeanList, uploadBoardListener, "之前失败的图片上传失败");
                }
            }

            @Override
            public void onProgress(double progress) {

            }
        });
    }

    /**
     * Called after every flag change, it returns quietly while any bean still has a step pending,
     * so only the call that sets the last missing flag reaches the listener.
     */
    private static void checkUploadResult(List<UploadBoardBean> uploadBoardBeanList, OnUploadBoardListener uploadBoardListener, String tag) {
        MLog.d(PARENT_TAG, TAG, "phoenix checkUploadResult: tag: " + tag);

        for (UploadBoardBean uploadBoardBean : uploadBoardBeanList) {
            if (!uploadBoardBean.isUploadThumb || !uploadBoardBean.isUploadStroke || !uploadBoardBean.isUploadImage) {
                return;
            }
        }
        MLog.d(PARENT_TAG, TAG, "phoenix checkUploadResult: 全部上传结束（有可能失败，有可能成功），如果失败忽略");
        if (uploadBoardListener != null) {
            // The result is always true here, because failures were already counted as done flags.
            uploadBoardListener.onResult(true, "");
        }
    }

    public interface OnUploadBoardListener {
        void onResult(boolean isSuccess, String msg);
    }

    /**
     * Wraps one bean with its three done flags, which start false and are only ever set to true,
     * each by its own task.
     */
    public static class UploadBoardBean {
        BlackboardBean blackboardBean;
        boolean isUploadThumb;
        boolean isUploadStroke;
        boolean isUploadImage;

        public UploadBoardBean(BlackboardBean BlackboardBean) {
            this.blackboardBean = BlackboardBean;
        }

        public boolean isUploadStroke() {
            return isUploadStroke;
        }

        public boolean isUploadThumb() {
            return isUploadThumb;
        }

        public void setUploadStroke(boolean uploadStroke) {
            isUploadStroke = uploadStroke;
        }

        public void setUploadThumb(boolean uploadThumb) {
            isUploadThumb = uploadThumb;
        }

        public boolean isUploadImage() {
            return isUploadImage;
        }

        public void setUploadImage(boolean uploadImage) {
            isUploadImage = uploadImage;
        }
    }
}
