/*
 * Custom view that draws one bitmap through a Matrix, scaled to a chosen width and placed by an
 * alignment code. setBitmap stores the bitmap and a width rule, then invalidates. onDraw computes
 * a uniform scale from that width and a translation from the size that onMeasure keeps in mWidth
 * and mHeight. setAlignType only stores the code and does not trigger a redraw by itself.
 */
package frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 用matrix，可以调节图片宽度，显示在 左上、中对齐
 *
 */
public class ImgView extends View {
    private static final String TAG = "ImgView";
    private int mWidth;
    private int mHeight;
    private Bitmap bitmap;
    private Paint mPaint;
    private Matrix mMatrix;
    /**
     * Alignment code read in onDraw. It defaults to ALIGN_LEFT, and codes outside the constants
     * below fall back to top-left placement.
     */
    private int alignType = ImgView.ALIGN_LEFT;
    /**
     * Target drawn width in pixels; 0 means the bitmap is drawn at its own width.
     */
    private int mBitmapWidth;
    /**
     * When true, the bitmap is scaled to the view width and mBitmapWidth is ignored.
     */
    private boolean isFull;

    public ImgView(Context context) {
        super(context);
        init();
    }

    public ImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMatrix = new Matrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST is treated as wrap_content and gets a fixed 200 px on that axis, whatever the
        // bitmap size.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) { // 都为 warp_content
            mWidth = 200;
            mHeight = 200;
        } else if (widthMode == MeasureSpec.AT_MOST) { //只有宽为 warp_content
            mWidth = 200;
            mHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) { // 只有高为 warp_content
            mWidth = widthSize;
            mHeight = 200;
        } else { // 都不为 warp_content
            mWidth = widthSize;
            mHeight = heightSize;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Each setBitmap overload changes only its own width rule, so the isFull or width value set by
     * the other overload stays in effect. isFull takes priority in onDraw.
     */
    public void setBitmap(Bitmap bitmap, boolean isFull) {
        this.bitmap = bitmap;
        this.isFull = isFull;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap, int bitmapWidth) {
        this.bitmap = bitmap;
        mBitmapWidth = bitmapWidth;
        invalidate();
    }

    public static final int ALIGN_TOP = 0x1;
    public static final int ALIGN_RIGHT = 0x2;
    public static final int ALIGN_BOTTOM = 0x3;
    public static final int ALIGN_LEFT = 0x4;
    public static final int ALIGN_VERTICAL_CENTER = 0x5;
    public static final int ALIGN_HORIZONTAL_CENTER = 0x6;
    public static final int ALIGN_CENTER = 0x7;

    public void setAlignType(int alignType) {
        this.alignType = alignType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null || bitmap.isRecycled()) {
            Log.d(TAG, "onDraw: isRecycled");
            return;
        }
        int bitmapWidth = isFull ? getWidth() : (mBitmapWidth == 0 ? bitmap.getWidth() : mBitmapWidth);

        // The same scale is used on both axes, which keeps the aspect ratio: a 400 px wide bitmap
        // with bitmapWidth 200 gives scale 0.5.
        float scale = bitmapWidth * 1.0f / bitmap.getWidth();
        Log.d(TAG, "onDraw: scale = " + scale + " bitmapWidth = " + bitmapWidth + " bitmap.getWidth() = " + bitmap.getWidth() +
                " width = " + getWidth());
        // setScale replaces the whole matrix on every draw, so the postTranslate below never
        // accumulates across frames.
        mMatrix.setScale(scale, scale);
        float heightFloat;
        float widthFloat;
        switch (alignType) {
            case ALIGN_CENTER: //x、y都居中
                // Centering uses the scaled bitmap size: a 200x100 bitmap at scale 0.5 in a
                // 300x300 view is offset by (100, 125).
                widthFloat = (mWidth - bitmap.getWidth() * scale) / 2f;
                heightFloat = (mHeight - bitmap.getHeight() * scale) / 2f;
                break;
            case ALIGN_VERTICAL_CENTER: // y居中
                widthFloat = 0;
                heightFloat = (mHeight - bitmap.getHeight() * scale) / 2f;
                break;
            case ALIGN_HORIZONTAL_CENTER: // x居中
                widthFloat = (mWidth - bitmap.getWidth() * scale) / 2f;
                heightFloat = 0;
                break;
            case ALIGN_LEFT: // 左对齐
                widthFloat = 0;
                heightFloat = 0;
                break;
            case ALIGN_RIGHT: // 右对齐
                // Right alignment subtracts the target width, which equals the scaled bitmap
                // width.
                widthFloat = mWidth - bitmapWidth;
                heightFloat = 0;
                break;
            case ALIGN_TOP: // 上对齐
                widthFloat = 0;
                heightFloat = 0;
                break;
            case ALIGN_BOTTOM: // 下对齐
                widthFloat = 0;
                // Bottom alignment places the scaled bitmap's lower edge on the view's measured
                // height.
                heightFloat = mHeight - bitmap.getHeight() * scale;
                break;
            default:
                widthFloat = 0;
                heightFloat = 0;
                break;
        }
        // The translation is applied after scaling, so the offsets are in view pixels.
        mMatrix.postTranslate(widthFloat, heightFloat);
        canvas.drawBitmap(bitmap, mMatrix, mPaint);
    }
}
