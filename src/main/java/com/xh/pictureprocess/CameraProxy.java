/*
 * Owns the camera behind the GL preview surface. openCamera() opens the chosen camera lazily from
 * startPreview, reads its CameraInfo into mCameraInfo, and sets continuous focus when supported
 * and JPEG at the largest picture size. Only then does it enable the orientation listener, which
 * uses that info to keep mLatestRotation current. focusOnPoint and takePicture work on the open
 * camera, and releaseCamera stops the listener and frees the camera so a later startPreview opens
 * it again. Every method that touches mCamera is synchronized on this object, so opening,
 * focusing, shooting and releasing never overlap.
 */
package com.xh.pictureprocess;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.OrientationEventListener;

import com.xh.common.log.HLog;
import com.xh.photoplus.camera.IRotateChange;
import com.xh.pictureprocess.inter.IPoint;

import java.util.Collections;
import java.util.List;

/**
 * The back camera (android.hardware.Camera) behind {@link com.xh.pictureprocess.weiget.CameraGLSurfaceView}:
 * preview into a SurfaceTexture, focus at a tapped point, still pictures. The device angle is
 * followed so that each picture's rotation ({@link #getLatestRotation()}) is known; the screen
 * hears it through {@link IRotateChange} and the end of focusing through {@link IPoint#focus()}.
 */
@SuppressWarnings("deprecation")
public class CameraProxy {
    private static final String TAG = "CameraProxy";

    /**
     * Taken from the context only when it implements the interface; otherwise null, and those
     * events are dropped.
     */
    private final IRotateChange mRotateChange;
    private final IPoint mPoint;
    private final OrientationEventListener mOrientationListener;
    private Camera mCamera;
    private int mCameraId;
    /**
     * Filled in openCamera and read by the orientation listener, isFrontCamera and
     * getSensorOrientation; it keeps its values after release.
     */
    private final Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    /**
     * 90 until the listener sees an angle that gives a different value.
     */
    private int mLatestRotation = 90;

    public CameraProxy(Context context) {
        mRotateChange = context instanceof IRotateChange ? (IRotateChange) context : null;
        mPoint = context instanceof IPoint ? (IPoint) context : null;
        mCameraId = findBackCamera();
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // The angle is snapped to the nearest multiple of 90. Example: a back sensor of 90
                // with the device at 100 gives rounded 90 and rotation 180. A front sensor of 270
                // at the same angle gives (270 - 90 + 360) % 360 = 180.
                int rounded = (orientation + 45) / 90 * 90 % 360;
                // For a front camera the angle is subtracted instead; the + 360 keeps the value
                // from going negative before % 360.
                int rotation = isFrontCamera()
                        ? (mCameraInfo.orientation - rounded + 360) % 360
                        : (mCameraInfo.orientation + rounded) % 360;
                // rotate is called only when the value actually changes.
                if (rotation != mLatestRotation) {
                    mLatestRotation = rotation;
                    if (mRotateChange != null) {
                        mRotateChange.rotate(rotation);
                    }
                }
            }
        };
    }

    private int findBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        // With no back camera, or none at all, id 0 is used; isFrontCamera then reflects what id 0
        // really is.
        return 0;
    }

    private synchronized Camera openCamera() {
        if (mCamera != null) {
            return mCamera;
        }
        try {
            // Read before opening, so isFrontCamera and the listener are correct from the first
            // event.
            Camera.getCameraInfo(mCameraId, mCameraInfo);
            mCamera = Camera.open(mCameraId);
            Camera.Parameters params = mCamera.getParameters();
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            params.setPictureFormat(ImageFormat.JPEG);
            List<Camera.Size> sizes = params.getSupportedPictureSizes();
            if (sizes != null && !sizes.isEmpty()) {
                // Picks the largest size by pixel count; a null or empty list keeps the default
                // size.
                Camera.Size largest = Collections.max(sizes, (a, b) -> Integer.compare(a.width * a.height, b.width * b.height));
                params.setPictureSize(largest.width, largest.height);
            }
            mCamera.setParameters(params);
            // Enabled only after a successful setup, so no rotation events come from a camera that
            // failed to open.
            mOrientationListener.enable();
        } catch (Exception e) {
            HLog.e(TAG, "openCamera: " + e);
            // A camera that opened before a later step failed is released and null is returned;
            // the next startPreview tries again from the start.
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
        }
        return mCamera;
    }

    /** Opens the camera when needed and shows its preview in {@code texture}. */
    public synchronized void startPreview(SurfaceTexture texture) {
        if (texture == null) {
            return;
        }
        Camera camera = openCamera();
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (Exception e) {
            HLog.e(TAG, "startPreview: " + e);
        }
    }

    /** The sensor angle of the open camera (the turn its frames need to stand upright). */
    public int getSensorOrientation() {
        return mCameraInfo.orientation;
    }

    /** Focuses at ({@code x}, {@code y}) of a preview of {@code width} x {@code height}. */
    public synchronized void focusOnPoint(float x, float y, int width, int height) {
        Camera camera = mCamera;
        // Every path ends in focusEnd(), either directly or from the autoFocus callback, so IPoint
        // hears the end even when nothing is focused.
        if (camera == null || width <= 0 || height <= 0) {
            focusEnd();
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.getMaxNumFocusAreas() > 0) {
                // Camera areas run from -1000 to 1000 on both axes.
                int cx = (int) (x / width * 2000 - 1000);
                int cy = (int) (y / height * 2000 - 1000);
                // Example: a tap at the centre gives (0, 0) and the area (-100, -100, 100, 100); a
                // tap at (0, 0) gives (-1000, -1000), clamped to (-1000, -1000, -900, -900).
                Rect rect = new Rect(Math.max(cx - 100, -1000), Math.max(cy - 100, -1000),
                        Math.min(cx + 100, 1000), Math.min(cy + 100, 1000));
                params.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(params);
            }
            // autoFocus runs even on a camera without focus areas, with whatever focus mode is
            // already set.
            camera.autoFocus((success, cam) -> focusEnd());
        } catch (Exception e) {
            HLog.e(TAG, "focusOnPoint: " + e);
            focusEnd();
        }
    }

    private void focusEnd() {
        if (mPoint != null) {
            mPoint.focus();
        }
    }

    public synchronized void takePicture(Camera.PictureCallback callback) {
        // With no open camera the request is ignored and callback never runs.
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(null, null, callback);
    }

    /** The rotation (degrees) that turns the last picture upright. */
    public int getLatestRotation() {
        return mLatestRotation;
    }

    public boolean isFrontCamera() {
        return mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public synchronized void releaseCamera() {
        // Disabled first, so no rotation events arrive while or after the camera is released.
        mOrientationListener.disable();
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e) {
                HLog.e(TAG, "releaseCamera: " + e);
            }
            // Cleared even when stopPreview or release throws, so a later startPreview opens a new
            // camera.
            mCamera = null;
        }
    }
}
