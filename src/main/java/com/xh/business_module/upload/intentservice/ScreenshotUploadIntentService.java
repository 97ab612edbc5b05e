/*
 * Uploads one screenshot per intent and records the result on its stored ScreenshotBean.
 * onHandleIntent looks up the bean by key. If the bean already has a remote URL, that URL is
 * reused; otherwise the file at localPath is uploaded; if there is neither, the record is deleted.
 * handleBackgroundImg saves the outcome, links a successful URL to a quick-write, quick-answer or
 * quick-choice item by bean type, and clears executeTag. Because the upload reports back through
 * callbacks, onHandleIntent polls executeTag so its worker thread does not return before the
 * result is handled. IntentService runs intents one at a time, so the next screenshot waits until
 * this one finishes.
 */
package com.xh.business_module.upload.intentservice;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.upload.bean.UploadRemoteUrlBean;
import com.xh.business_module.upload.task.UploadTask;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

public class ScreenshotUploadIntentService extends IntentService {

    private final String TAG = ScreenshotUploadIntentService.class.getSimpleName();
    public static final String SCREEN_SHOT_PATH = "screen_shot_path";
    public static final String SCREEN_SHOT_PATH_KEY = "screen_shot_path_key";

    /**
     * Set by onHandleIntent and cleared by handleBackgroundImg or the no-upload branches; volatile
     * makes a clear done in an upload callback visible to the polling loop.
     */
    private volatile boolean executeTag;

    public ScreenshotUploadIntentService() {
        super("ScreenshotUploadIntentService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String localPath = intent.getStringExtra(SCREEN_SHOT_PATH);
        String key = intent.getStringExtra(SCREEN_SHOT_PATH_KEY);

        // Set before any branch runs, so the wait loop below blocks until some path clears it.
        executeTag = true;

        HLog.d(TAG, "开始上传快答快写截图" + "  localPath: " + localPath + " id: " + key);

        //处理上传成功以及上传失败
        ScreenshotBean screenshotBean = ScreenshotBeanDaoHelper.newInstance().getScreenshotBeanById(key);

        if (screenshotBean != null) {
            // An existing remote URL counts as a finished upload and is passed straight on as a
            // success.
            if (!TextUtils.isEmpty(screenshotBean.getRemoteImgUrl())) {
                handleBackgroundImg(new UploadRemoteUrlBean(key, screenshotBean.getRemoteImgUrl(), "", true), screenshotBean);
            } else if (!TextUtils.isEmpty(localPath)) {

                UploadFileManager.INSTANCE.singleUpload(localPath, new UploadFileManager.UploadFileResultObserver() {
                    @Override
                    public void onSingleSuccessCallBack(String onlineFileUrl) {

                        HLog.d(TAG, "上传快答快写截图成功 key: " + key + " onlineFileUrl：" + onlineFileUrl);


                        // An empty URL in the success callback is handled like a failure, keeping
                        // localPath so the record still points at the file.
                        if (TextUtils.isEmpty(onlineFileUrl)) {
                            handleBackgroundImg(new UploadRemoteUrlBean(key, "", localPath, false), screenshotBean);
                            return;
                        }

                        HLog.d(TAG, "上传快答快写截图成功 key: " + key + " imageUrl：" + onlineFileUrl);

                        handleBackgroundImg(new UploadRemoteUrlBean(key, onlineFileUrl, "", true), screenshotBean);

                    }

                    @Override
                    public void onFailedCallBack(String filePath, int errorCode, String errorStr) {
                        HLog.d(TAG, "上传快答快写截图失败! errorCode : " + errorCode + " errorStr: " + errorStr + " key: " + key);
                        handleBackgroundImg(new UploadRemoteUrlBean(key, "", localPath, false), screenshotBean);
                    }
                }, true);

            } else {
                // With neither a remote URL nor a local path there is nothing to upload, so the
                // record is removed and listeners receive "upload_delete" with the key.
                ScreenshotBeanDaoHelper.newInstance().deleteById(key);

                //删除待上传状态
                ContextMessage.sendMsg("upload_delete",key);

                HLog.d(TAG, "阿里云 本地路径 都为空，id:" + key);
                executeTag = false;
            }
        } else {
            // A key with no stored bean also sends "upload_delete" and skips the wait.
            executeTag = false;
            ContextMessage.sendMsg("upload_delete",key);
        }


        // 等待上传回调处理完成
        while (executeTag) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        HLog.d(TAG, "service 完成 id: " + key);
    }


    /**
     * Success beans store the remote URL with an empty local path, and failures store an empty URL
     * with the local path. A missing classroom id is filled from ClassRoomConfig before saving.
     * executeTag is cleared even when the bean is null or has no id, so the wait loop always ends
     * once this runs.
     */
    private void handleBackgroundImg(UploadRemoteUrlBean uploadBean, ScreenshotBean screenshotBean) {

        String remoteUrl = uploadBean.getRemoteUrl();
        String localPath = uploadBean.getLocalPath();

        HLog.d(TAG, "开始关联快写或者快答图片 uploadRemoteUrlBean: " + uploadBean.toString() + " screenshotBean: " + (screenshotBean == null ? " null " : screenshotBean.toString()));

        if (screenshotBean != null && !TextUtils.isEmpty(screenshotBean.getId())) {
            screenshotBean.setRemoteImgUrl(remoteUrl);
            screenshotBean.setLocalPath(localPath);
            if (TextUtils.isEmpty(screenshotBean.getClassRoomId())) {
                screenshotBean.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
            }
            ScreenshotBeanDaoHelper.newInstance().insertOrReplaceData(screenshotBean);

            if (uploadBean.isSuccess()) {
                relationBackgroundImg(screenshotBean, remoteUrl);
            } else {
                // Failure saves the record and then sends "upload_fail" with the key instead of
                // linking anything.
                ContextMessage.sendMsg("upload_fail", uploadBean.getId());
            }
        }

        executeTag = false;
    }

    /**
     * Type 1 links with the bean's task id, type 0 and type 2 use only the bean id and URL, and
     * any other type, a null bean or an empty URL links nothing.
     */
    public void relationBackgroundImg(ScreenshotBean screenshotBean, String remoteUrl) {

        if (screenshotBean != null && !TextUtils.isEmpty(remoteUrl)) {
            if (screenshotBean.getType() == 1) {//关联快写
                UploadTask.quickWriteRelationBackgroundgImg(screenshotBean.getId(), screenshotBean.getTaskId(), remoteUrl);
            } else if (screenshotBean.getType() == 0) {//关联快答
                UploadTask.quickAnswerRelationBackgroundgImg(screenshotBean.getId(), remoteUrl);
            } else if(screenshotBean.getType() == 2){
                UploadTask.quickChoiceRelationBackgroundImg(screenshotBean.getId(),remoteUrl);
            }

        }
    }


}
