/*
 * Captures a View as an image for quick answer and quick write, records the capture in the local
 * database and hands the saved image to ScreenshotUploadIntentService for background upload. The
 * bean-based overload stamps the current classroom id and stores the bean before capturing, while
 * the id-based overloads capture directly. After capture, the image path is mapped to the event id
 * in XHSPUtil. The success callback reads that mapping back so the service gets the id along with
 * the path.
 */
package com.xh.business_module.upload.manager;

import android.content.Intent;
import android.view.View;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.upload.intentservice.ScreenshotUploadIntentService;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * 快答和快写图片上传管理
 */
public class ScreenshotManager {

    private static String TAG = "ScreenshotManager";

    /**
     * 开始截图，存储到本地数据库，同时开启图片上传（后台）
     */
    public static void startScreenShot(View view, ScreenshotBean screenshotBean) {
        if (view == null) {
            HLog.d(TAG, "截图view为null");
            return;
        }
        // The bean is saved before the capture starts, so a database record exists even when the
        // capture later fails.
        screenshotBean.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
        ScreenshotBeanDaoHelper.newInstance().insertOrReplaceData(screenshotBean);
        startScreenShot(view, screenshotBean.getId(), screenshotBean.getColor());
    }

    public static void startScreenShot(View view, String id, int color) {
        if (view == null) {
            HLog.d(TAG, "截图view为null id: " + id);
            return;
        }
        String imagePath = ScreenshotViewUtil.getInstance().saveViewBitmap(view, new IScreenshotAndParseWebpResultObserver() {
            @Override
            public void onSuccessResult(String imageLocalPath) {
                HLog.d(TAG, "快答或者快写截图ok imageLocalPath： " + imageLocalPath + " id : " + id);
                startImageUploadService(imageLocalPath, XHSPUtil.getString(imageLocalPath));
            }

            @Override
            public void onFailedResult(String errMsg) {
                HLog.d(TAG, "快答或者快写截图失败errMsg: " + errMsg);
            }
        }, color);
        HLog.d(TAG, "快答或者快写存储的截图 path:" + imagePath);
        // Stores the event id under the image path, which is the key the success callback uses to
        // recover the id for the upload service.
        XHSPUtil.put(imagePath, id);
    }

    public static void startScreenShot(View view, String id) {
        startScreenShot(view, id, 0);
    }

    private static void startImageUploadService(String imagePath, String imagePathKey) {
        Intent intent = new Intent(Utils.getContext(), ScreenshotUploadIntentService.class);
        intent.putExtra("screen_shot_path", imagePath);
        intent.putExtra("screen_shot_path_key", imagePathKey);
        Utils.getContext().startService(intent);
    }
}
