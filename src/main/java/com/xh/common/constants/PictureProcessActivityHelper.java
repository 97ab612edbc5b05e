/*
 * Resolves short keys for the picture capture, gallery and crop screens to activity class names
 * and launches them. It starts them either from the current foreground activity or from a
 * caller-supplied activity that expects a result. It also holds the request codes, result codes
 * and extra names those screens exchange.
 */
package com.xh.common.constants;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;

public class PictureProcessActivityHelper {

    /**
     * The request and result codes are distinct ints so onActivityResult can tell the flows apart,
     * for example 100 for the camera and 101 for crop.
     */
    public static final int REQUEST_CODE_TAKE_CAMERA = 15;
    public static final int RESULT_CODE_TAKE_CAMERA = 16;
    public static final String ACTION_TAKE_CAMERA_RESULT_RECEIVER = "actionTakeCameraResultReceiver";
    public static final String EXTRA_PIC_PATH = "picPath";
    public static final String PHOTO_TEMP_TAG = "PHOTO_TEMP_TAG";

    public static final String CROP_IMAGE_ACTIVITY = "CropImageActivity";
    public static final String IMAGE_GALLERY_ACTIVITY = "ImageGalleryActivity";
    public static final String TAKE_CAMERA_ACTIVITY = "TakeCameraActivity";
    public static final String GL_SURFACE_CAMERA_ACTIVITY = "GLSurfaceCameraActivity";

    public static final String PATH = "path";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final int REQUEST_CODE_CROP = 101;

    public static final int REQUEST_TAKE_CAMERA_CODE = 100;

    public static final int REQUEST_EDIT_CODE = 200;
    public static final int RESULT_EDIT_CODE = 300;

    public static final int FILE_SELECT_CODE = 2000;


    public static String getClassName(String type) {

        if (TextUtils.equals(CROP_IMAGE_ACTIVITY, type))
            return "com.xh.pictureprocess.ui.impl.CropImageActivity";

        if (TextUtils.equals(GL_SURFACE_CAMERA_ACTIVITY, type))
            return "com.xh.pictureprocess.ui.impl.GLSurfaceCameraActivity";

        if (TextUtils.equals(IMAGE_GALLERY_ACTIVITY, type))
            return "com.xh.pictureprocess.ui.impl.ImageGalleryActivity";

        if (TextUtils.equals(TAKE_CAMERA_ACTIVITY, type))
            return "com.xh.pictureprocess.ui.impl.TakeCameraActivity";

        // Unknown or null keys resolve to the empty string.
        return "";
    }

    public static void jump(String type,Intent intent) {
        BaseActivity currActivity = AppManager.getAppManager().currentActivity();
        // Does nothing when no activity is in front.
        if(currActivity == null)
            return;
        intent.setClassName(currActivity, getClassName(type));
        currActivity.startActivity(intent);
    }

    public static void jumpForResult(Activity activity, String type, int requestCode, Intent intent) {
        // The log call dereferences activity first, so a null activity throws before the intent is
        // touched.
        HLog.d("TAG","jumpForResult: activity="+activity.getLocalClassName());
        intent.setClassName(activity, getClassName(type));
        // Starts from the given activity, so the result comes back to that activity under
        // requestCode, unlike jump, which uses the foreground activity.
        activity.startActivityForResult(intent, requestCode);
    }
}
