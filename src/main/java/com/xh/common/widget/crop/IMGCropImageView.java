/*
 * Draws the image FIT_CENTER and keeps two rectangles in view coordinates: mImageRect, where the
 * drawable lands after the image matrix and padding, and mFrame, the crop frame, which touch
 * handling keeps inside it. Setting a bitmap empties the frame and posts resetFrame, which
 * rebuilds it from the image bounds and mInitialFrameScale. A touch grabs a corner or the inside
 * of the frame and drags it, clamped to the image and a minimum size. getActualCropRect scales the
 * frame into bitmap pixels; startCrop cuts that region, reports it, writes a JPEG on a background
 * executor and reports the save back on the UI thread.
 */
package com.xh.common.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.xh.common.util.Utils;
import com.xh.common.widget.crop.callback.IMGCropCallback;
import com.xh.common.widget.crop.callback.IMGSaveCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An image with a movable, resizable crop frame. startCrop cuts the framed part out of the image
 * (in the image's own pixels) and saves it.
 */
public class IMGCropImageView extends AppCompatImageView {

    /**
     * Signed angles passed to Matrix.postRotate; a negative angle turns the other way, so
     * ROTATE_M90D and ROTATE_270D give the same image.
     */
    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270), ROTATE_M90D(-90), ROTATE_M180D(-180), ROTATE_M270D(-270);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private Bitmap mBitmap;
    private boolean mCropEnabled = true;
    private final RectF mFrame = new RectF();
    private final RectF mImageRect = new RectF();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMaskPaint = new Paint();
    /**
     * Touch radius around each frame corner, 24dp; twice this is the smallest frame side a drag
     * allows.
     */
    private final float mHandle;
    private int mTouchMode = NONE;
    private float mLastX;
    private float mLastY;
    private float mInitialFrameScale = 1f;

    public IMGCropImageView(Context context) {
        this(context, null);
    }

    public IMGCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        mHandle = 24 * getResources().getDisplayMetrics().density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mMaskPaint.setColor(Color.argb(128, 0, 0, 0));
    }

    private String mPhotoPath;

    public String getPhotoPath() {
        return mPhotoPath;
    }

    /** Loads the image file at path. */
    public void setPhotoPath(String path) {
        mPhotoPath = path;
        // decodeFile returns null for a missing or undecodable file; the old image then stays,
        // while mPhotoPath already holds the new path.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
        // The frame is emptied at once so drawing and touches ignore it; resetFrame is posted so
        // the frame is computed later from the image matrix then in effect rather than during this
        // call.
        mFrame.setEmpty();
        post(this::resetFrame);
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public void setCropEnabled(boolean enabled) {
        mCropEnabled = enabled;
        if (enabled) {
            resetFrame();
        }
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.getValue());
        setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    /** The frame in the image's pixels. */
    public RectF getActualCropRect() {
        updateImageRect();
        if (mBitmap == null || mImageRect.width() <= 0) {
            return new RectF();
        }
        // An empty frame, before resetFrame has run, falls back to the whole image.
        RectF frame = mFrame.isEmpty() ? new RectF(mImageRect) : new RectF(mFrame);
        // FIT_CENTER keeps the aspect ratio, so one factor from the width serves both axes: a 2000
        // px wide bitmap shown 500 px wide gives scale 4, and a frame edge 100 px right of the
        // image's left edge maps to x 400.
        float scale = mBitmap.getWidth() / mImageRect.width();
        RectF rect = new RectF((frame.left - mImageRect.left) * scale, (frame.top - mImageRect.top) * scale,
                (frame.right - mImageRect.left) * scale, (frame.bottom - mImageRect.top) * scale);
        rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        return rect;
    }

    /** Crops the framed part, hands the bitmap to cropCallback, and saves it as JPEG to saveUri. */
    public void startCrop(Uri saveUri, IMGCropCallback cropCallback, IMGSaveCallback saveCallback) {
        if (mBitmap == null) {
            if (cropCallback != null) {
                cropCallback.onError();
            }
            return;
        }
        RectF rect = getActualCropRect();
        // Kept at least 1 because createBitmap rejects a zero width or height.
        int width = Math.max(1, Math.round(rect.width()));
        int height = Math.max(1, Math.round(rect.height()));
        // Also limited to what lies right of and below the rounded origin: left 10.6 and width
        // 1989.6 on a 2000 px image round to 11 and 1990, trimmed to 1989 so the cut stays within
        // the bitmap.
        Bitmap cropped = Bitmap.createBitmap(mBitmap, Math.round(rect.left), Math.round(rect.top),
                Math.min(width, mBitmap.getWidth() - Math.round(rect.left)), Math.min(height, mBitmap.getHeight() - Math.round(rect.top)));
        if (cropCallback != null) {
            // The crop result is delivered on the calling thread before saving starts and does not
            // wait for the file write.
            cropCallback.onSuccess(cropped);
        }
        Utils.mostExecutor.execute(() -> {
            boolean saved = false;
            // A null uri or one without a path counts as a failed save and reaches
            // saveCallback.onError.
            if (saveUri != null && saveUri.getPath() != null) {
                File file = new File(saveUri.getPath());
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    saved = cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    saved = false;
                }
            }
            final boolean ok = saved;
            post(() -> {
                if (saveCallback == null) {
                    return;
                }
                if (ok) {
                    saveCallback.onSuccess(saveUri);
                } else {
                    saveCallback.onError();
                }
            });
        });
    }

    private void updateImageRect() {
        if (getDrawable() == null) {
            mImageRect.setEmpty();
            return;
        }
        // Maps the drawable's intrinsic bounds through the image matrix, then shifts by padding
        // because the matrix applies inside the padded area, giving the image's bounds in view
        // coordinates.
        mImageRect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(mImageRect);
        mImageRect.offset(getPaddingLeft(), getPaddingTop());
    }

    private void resetFrame() {
        updateImageRect();
        mFrame.set(mImageRect);
        // Insets each side by half the uncovered share: scale 0.8 on a 500 x 300 image rect gives
        // insets 50 and 30, a 400 x 240 frame centred on the image.
        float insetX = mImageRect.width() * (1 - mInitialFrameScale) / 2;
        float insetY = mImageRect.height() * (1 - mInitialFrameScale) / 2;
        mFrame.inset(insetX, insetY);
        invalidate();
    }

    /** The share (0..1] of the image the crop frame covers when an image is set. */
    public void setInitialFrameScale(float scale) {
        mInitialFrameScale = Math.max(0.1f, Math.min(1f, scale));
    }

    /** The colour of the crop frame. */
    public void setGuideColor(int color) {
        mFramePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mCropEnabled || mFrame.isEmpty()) {
            return;
        }
        // The outer rectangle clockwise and the frame counter-clockwise cut a hole under the
        // default winding fill, so only the area outside the frame is dimmed.
        Path mask = new Path();
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(mFrame, Path.Direction.CCW);
        canvas.drawPath(mask, mMaskPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCropEnabled || mFrame.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode = hit(x, y);
                mLastX = x;
                mLastY = y;
                // Returning false for a touch outside the frame and its corners gives up the
                // gesture, so no MOVE events follow.
                return mTouchMode != NONE;
            case MotionEvent.ACTION_MOVE:
                moveFrame(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            default:
                mTouchMode = NONE;
                return true;
        }
    }

    private int hit(float x, float y) {
        // Corners are tested before the inside, so a touch within mHandle of a corner resizes the
        // frame rather than moving it.
        if (near(x, mFrame.left) && near(y, mFrame.top)) return LEFT_TOP;
        if (near(x, mFrame.right) && near(y, mFrame.top)) return RIGHT_TOP;
        if (near(x, mFrame.left) && near(y, mFrame.bottom)) return LEFT_BOTTOM;
        if (near(x, mFrame.right) && near(y, mFrame.bottom)) return RIGHT_BOTTOM;
        return mFrame.contains(x, y) ? MOVE : NONE;
    }

    private boolean near(float a, float b) {
        return Math.abs(a - b) < mHandle;
    }

    private void moveFrame(float dx, float dy) {
        float min = mHandle * 2;
        switch (mTouchMode) {
            case MOVE:
                // Clamping the offset instead of the edges keeps the frame's size while stopping
                // it at the image border: with 20 px between the frame's right edge and the
                // image's, a drag of dx 50 moves it 20.
                dx = Math.max(mImageRect.left - mFrame.left, Math.min(dx, mImageRect.right - mFrame.right));
                dy = Math.max(mImageRect.top - mFrame.top, Math.min(dy, mImageRect.bottom - mFrame.bottom));
                mFrame.offset(dx, dy);
                break;
            case LEFT_TOP:
                // Each dragged edge stays between the image border and the opposite edge less min,
                // so the frame never leaves the image or gets narrower than 2 × mHandle.
                mFrame.left = clamp(mFrame.left + dx, mImageRect.left, mFrame.right - min);
                mFrame.top = clamp(mFrame.top + dy, mImageRect.top, mFrame.bottom - min);
                break;
            case RIGHT_TOP:
                mFrame.right = clamp(mFrame.right + dx, mFrame.left + min, mImageRect.right);
                mFrame.top = clamp(mFrame.top + dy, mImageRect.top, mFrame.bottom - min);
                break;
            case LEFT_BOTTOM:
                mFrame.left = clamp(mFrame.left + dx, mImageRect.left, mFrame.right - min);
                mFrame.bottom = clamp(mFrame.bottom + dy, mFrame.top + min, mImageRect.bottom);
                break;
            case RIGHT_BOTTOM:
                mFrame.right = clamp(mFrame.right + dx, mFrame.left + min, mImageRect.right);
                mFrame.bottom = clamp(mFrame.bottom + dy, mFrame.top + min, mImageRect.bottom);
                break;
            default:
                break;
        }
    }

    /**
     * max is applied last, so when min exceeds max, as on an image smaller than the minimum frame,
     * the result is min.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
