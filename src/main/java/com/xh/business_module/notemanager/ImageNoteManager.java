/*
 * Sends two kinds of network requests for image annotations and reports each outcome to the
 * FileUploadProgress listener given at construction. uploadStorkes batch-uploads local files and
 * hands back the returned URLs through doUploadFileSuc. updateImage posts an ImageCreateReqBean to
 * a teacher task endpoint and reports either updateImageSuccess or getTaskFailed. The listener is
 * the only state kept, so the caller decides the order of the two calls.
 */
package com.xh.business_module.notemanager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.xhcore.common.util.XHLog;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ImageNoteManager {

    private FileUploadProgress mFileUploadProgress;
    public static String TAG = "ImageNoteManager";

    public ImageNoteManager(FileUploadProgress mFileUploadProgress) {
        this.mFileUploadProgress = mFileUploadProgress;
    }

    /**
     * Picks the endpoint by taskType, fills its four placeholders from the bean, and posts the
     * bean as the body; the listener hears success only when the response code is 200.
     */
    public void updateImage(final ImageCreateReqBean createReqBean, int taskType) {
        String url;
        // Type 2 selects the image endpoint and 27 the long_image endpoint; every other value,
        // including 0, falls through to whiteboard.
        if (taskType == 2) {
            url = "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/image";
        } else if (taskType == 27) {
            url = "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/long_image";
        } else {
            url = "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/whiteboard";
        }

        XHLog.d(TAG, "请求url: " + url + " 请求参数: " + createReqBean.toString());
        // Placeholders fill in the order user, classroom, desktop, task; e.g. ids 7, 12, 3, 99
        // with type 2 give .../teachers/7/classrooms/12/desktops/3/tasks/99/image.
        url = String.format(Locale.getDefault(), url, createReqBean.getUserId(), createReqBean.getClassroomId(), createReqBean.getDesktopId(), createReqBean.getTaskId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, createReqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                XHLog.d(TAG, "更新图片成功");
                // A response that arrives but carries a non-200 code goes to the same failure
                // callback as a transport error, with getHttpMsg from the callback base supplying
                // the third argument.
                if (bean.getCode() == 200) {
                    mFileUploadProgress.updateImageSuccess(createReqBean);
                } else {
                    XHLog.d(TAG, "获取图片失败： code: " + bean.getCode() + " msg: " + bean.getMsg());
                    mFileUploadProgress.getTaskFailed(bean.getCode(), bean.getMsg(), getHttpMsg());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                XHLog.d(TAG, "更新图片失败： code: " + errorCode + " msg: " + errorMsg);
                mFileUploadProgress.getTaskFailed(errorCode, errorMsg, getHttpMsg());
            }
        });
    }

    /**
     * Uploads every path in one batch; on success the returned strings are passed on as a list in
     * the order the uploader gave them.
     */
    public void uploadStorkes(List<String> list) {
        HttpBaseUpload.batchUpload("http://upload.example/XHFileServer/file/upload/CA104004", list, "", "", new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String s, String s1, String s2, String... strings) {
                HLog.d("xhhyj", "上传文件服务成功：" + s1 + " url: " + Arrays.asList(strings).toString());

                mFileUploadProgress.doUploadFileSuc(Arrays.asList(strings));
            }

            @Override
            public void onFailed(String s, int i, String s1) {
                HLog.d("xhhyj", "上传文件服务失败，errorCode：" + i + " errorStr: " + s1);

                mFileUploadProgress.doUploadFileFailed(i, s1);
            }

            // Progress updates are ignored; only the final success or failure reaches the
            // listener.
            @Override
            public void onProgress(double v) {

            }
        });
    }


    /**
     * One implementation receives the results of both the upload and the image update, so it must
     * handle all four outcomes.
     */
    public interface FileUploadProgress {
        void updateImageSuccess(ImageCreateReqBean createReqBean);

        void getTaskFailed(int errorCode, String errorMsg, String httpMsg);

        void doUploadFileSuc(List<String> url);

        void doUploadFileFailed(int i, String s1);
    }
}
