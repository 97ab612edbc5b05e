/*
 * Draws a bitmap, scaled and centred in the view, through a 7-by-7 vertex mesh. Whenever the
 * bitmap, the scale factors or the view size change, resetPoints computes the four corners of the
 * scaled image rectangle. resetResultFloats then fills the mesh grid from those corners, and the
 * view redraws with drawBitmapMesh. All vertices derive from the four corners, so they spread
 * evenly across the scaled rectangle.
 */
package com.xh.hoverbtnstu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class StretchImgView extends View {

    /**
     * Vertex count per row and per column; drawBitmapMesh is given one less, which is the number
     * of cells.
     */
    private static final int WIDTH = 7;
    private static final int HEIGHT = 7;

    private Bitmap bitmap;

    private Paint mPaint;

    private Point[] points;
    /**
     * Interleaved x,y pairs for all 49 vertices in row-major order, so vertex (row, column) sits
     * at index (row * WIDTH + column) * 2.
     */
    private float[] floats;

    //控件宽高
    private int mWidth;
    private int mHeight;

    /**
     * Scale applied to the bitmap's own pixel size before centring. The getScaleX and getScaleY
     * overrides below return these fields instead of the View's own scale properties.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    public StretchImgView(Context context) {
        super(context);
        init();
    }

    public StretchImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StretchImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);

        points = new Point[4];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point();
        }

        floats = new float[WIDTH * HEIGHT * 2];
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = bitmap;
            resetPoints();
        }
    }

    public void setScaleXY(float x, float y) {
        this.scaleX = x;
        this.scaleY = y;
        resetPoints();
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wSpace = MeasureSpec.getMode(widthMeasureSpec);
        int hSpace = MeasureSpec.getMode(heightMeasureSpec);

        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // An AT_MOST bound in a dimension gives that dimension 200 pixels even when the bound is
        // smaller. The EXACTLY and UNSPECIFIED modes use the spec size.
        if (wSpace == MeasureSpec.AT_MOST && hSpace == MeasureSpec.AT_MOST) {
            mWidth = 200;
            mHeight = 200;
        } else if (wSpace == MeasureSpec.AT_MOST) {
            mWidth = 200;
            mHeight = hSize;

        } else if (hSpace == MeasureSpec.AT_MOST) {
            mWidth = wSize;
            mHeight = 200;

        } else {
            mWidth = wSize;
            mHeight = hSize;
        }

        // These fields are also the area that resetPoints centres the image in.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the mesh once the real size is known, since the size fields are 0 before the
        // first measure.
        resetPoints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            // The verts array holds exactly 7 * 7 pairs, which matches the 6 by 6 cells requested.
            canvas.drawBitmapMesh(bitmap, WIDTH - 1, HEIGHT - 1, floats, 0, null, 0, mPaint);
        }
    }

    private void resetPoints() {
        if (bitmap != null) {
            int bitmapW = (int) (bitmap.getWidth() * scaleX);
            int bitmapH = (int) (bitmap.getHeight() * scaleY);

            // Centring offset: a 300 wide view and a 200 wide scaled bitmap give leftX = 50. The
            // offset is negative when the scaled image is larger than the view.
            int leftX = (mWidth - bitmapW) / 2;
            int rightTopY = (mHeight - bitmapH) / 2;
            // Corner order is top-left, top-right, bottom-left, bottom-right, and
            // resetResultFloats indexes them in that order.
            points[0].set(leftX, rightTopY);
            points[1].set(leftX + bitmapW, rightTopY);
            points[2].set(leftX, rightTopY + bitmapH);
            points[3].set(leftX + bitmapW, rightTopY + bitmapH);

            resetResultFloats();

            invalidate();
        }
    }

    private void resetResultFloats() {

        // 左侧点
        for (int i = 0; i < HEIGHT; i++) {
            // Column 0 of each row, interpolated between corners 0 and 2 in integer math, so
            // values truncate: a top of 0 and a bottom of 100 put row 1 at 100 * 1 / 6 = 16.
            int index = i * WIDTH * 2;
            // x 坐标
            floats[index] = points[0].x + (points[2].x - points[0].x) * i / (HEIGHT - 1);
            // y 坐标
            floats[index + 1] = points[0].y + (points[2].y - points[0].y) * i / (HEIGHT - 1);
        }

        // 上侧点
        for (int i = 1; i < WIDTH; i++) {
            // Row 0 starts from column 1 because the left loop already filled column 0.
            int index = i * 2;
            floats[index] = points[0].x + (points[1].x - points[0].x) * i / (HEIGHT - 1);
            floats[index + 1] = points[0].y + (points[1].y - points[0].y) * i / (HEIGHT - 1);
        }

        // 右侧点
        for (int i = 1; i < HEIGHT; i++) {
            // Last column of rows 1 to 6, running from corner 1 down to corner 3.
            int index = (i * WIDTH + WIDTH - 1) * 2;
            floats[index] = points[1].x + (points[3].x - points[1].x) * i / (HEIGHT - 1);
            floats[index + 1] = points[1].y + (points[3].y - points[1].y) * i / (HEIGHT - 1);
        }

        // 下侧点
        for (int i = 1; i < (WIDTH - 1); i++) {
            // The bottom row skips both end columns, which the left and right loops already set.
            int index = (WIDTH * (HEIGHT - 1) + i) * 2;
            floats[index] = points[2].x + (points[3].x - points[2].x) * i / (HEIGHT - 1);
            floats[index + 1] = points[2].y + (points[3].y - points[2].y) * i / (HEIGHT - 1);
        }

        // 非侧边的点
        for (int row = 1; row < HEIGHT - 1; row++) {
            // Interior points read only edge entries, so all four edge loops must run before this
            // one.
            for (int column = 1; column < WIDTH - 1; column++) {
                // 上边和下边点的坐标
                int column0Index = column * 2;
                int column1Index = (WIDTH * (HEIGHT - 1) + column) * 2;

                // 左边和右边点的坐标
                int row2Index = (row * WIDTH) * 2;
                int row3Index = (row * WIDTH + (WIDTH - 1)) * 2;
                // Averages the point interpolated down its column with the point interpolated
                // across its row; for a rectangle the two nearly coincide.
                float[] result = getCenterPoint(floats[column0Index], floats[column0Index + 1],
                        floats[column1Index], floats[column1Index + 1],
                        row * 1.0f / (HEIGHT - 1),
                        floats[row2Index], floats[row2Index + 1],
                        floats[row3Index], floats[row3Index + 1],
                        column * 1.0f / (WIDTH - 1));

                // 保存两点的中间坐标
                int point = (row * WIDTH + column) * 2;
                floats[point] = result[0];
                floats[point + 1] = result[1];
            }
        }
    }

    /**
     * 获取混合后的坐标点
     *
     * @param x0    x0
     * @param y0    y0
     * @param x1    x1
     * @param y1    y1
     * @param scale1   x0,y0 产生的过渡值[0, 1]
     * @param x2    x2
     * @param y2    y2
     * @param x3    x3
     * @param y3    y3
     * @param scale2 x2,y2 产生的过渡值 0[0, 1]
     * @return 返回混合的点
     */
    private float[] getCenterPoint(float x0, float y0, float x1, float y1, float scale1,
                                   float x2, float y2, float x3, float y3, float scale2) {
        // 两条线段上各自的插值点
        float xA = x0 + (x1 - x0) * scale1;
        float xB = x2 + (x3 - x2) * scale2;

        float yA = y0 + (y1 - y0) * scale1;
        float yB = y2 + (y3 - y2) * scale2;

        float xCenter = (xA + xB) / 2;
        float yCenter = (yA + yB) / 2;
        return new float[]{xCenter, yCenter};
    }
}
