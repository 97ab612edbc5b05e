/*
 * A handwriting view that, on top of the inherited drawing surface, draws a cursor image for a pen
 * or rubber position fed in from outside through drawPenMark, and routes stylus input either to a
 * no-path pen branch or to the superclass. drawPenMark stores the mark and scale and sets the
 * tool, colour and size, then invalidates; dispatchDraw paints that image over the children. When
 * getE() is 1 (the value of MotionEvent.ACTION_UP), the pen image switches from the moving to the
 * lifted picture if no new mark arrives within 2 seconds. getStrokes(float) rewrites the width and
 * height in the stroke header to the view's current size.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xh.business_module.R;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.base.ScreenConfig;
import com.xh.common.log.HLog;
import com.xh.handwritingtool.handwritingview.SmartPdfHandWritingView;
import com.xh.player.widget.RecordHandWritingListener;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

public class PdfBasicHandWritingView extends SmartPdfHandWritingView {
    private static final String TAG = "PdfHandWritingView";
    /**
     * Side of the transparent square bitmap handed to setRubberBitmap; the visible rubber picture
     * is mBitmapRubber, drawn in drawExternalPenMark.
     */
    public static final int RUBBER_SIZE = 20;
    private Paint paint = new Paint();
    private Ma mPenMark;//标识笔
    private boolean markVisible = false;//外部标识笔是否可见
    private Bitmap mRubber;
    private Bitmap mBitmapRubber;
    private Bitmap mPenBitmapMove;
    private Bitmap mPenBitmapUp;
    private float paintSizeThreshold;//笔的大小 与画布比例相关
    private boolean isDispatchTouch = false;
    private boolean mPenMoveIsVisible = true;//笔经过是否显示
    private boolean mPenUpIsVisible = true;//笔抬起是否显示
    private boolean mRubberMoveIsVisible = true;//橡皮经过是否显示
    private boolean mRubberUpIsVisible = false;//橡皮抬起是否显示
    /**
     * Scale passed to drawPenMark; external mark coordinates are multiplied by it before drawing.
     */
    private float mScareSize;
    private int mPenBitmapMoveOffsetX;
    private int mPenBitmapMoveOffsetY;
    private int mPenBitmapUpOffsetX;
    private boolean mIsDrawPenBitmapUp;
    /**
     * Set once the lifted-pen image has been drawn, so later redraws keep showing it until a mark
     * with another getE() value clears it.
     */
    private boolean mPenBitmapUpDraw1111111;
    /**
     * Fires 2 seconds after a moving-pen image is drawn for a getE() of 1. Every external draw
     * removes it first, so it only runs when no redraw happens in between. It then forces one
     * redraw with the lifted image.
     */
    private Runnable mPostDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPenMark == null || mPenMark.getE() != 1) {
                return;
            }
            mIsDrawPenBitmapUp = true;
            invalidate();
        }
    };

    public PdfBasicHandWritingView(Context context) {
        super(context);
        init();
    }

    public PdfBasicHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PdfBasicHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setMarkVisible(boolean penMoveIsVisible, boolean penUpIsVisible, boolean rubberMoveIsVisible, boolean rubberUpIsVisible) {
        this.mPenMoveIsVisible = penMoveIsVisible;
        this.mPenUpIsVisible = penUpIsVisible;
        this.mRubberMoveIsVisible = rubberMoveIsVisible;
        this.mRubberUpIsVisible = rubberUpIsVisible;
    }

    private boolean isDispatchTouch() {
        return isDispatchTouch;
    }

    private void setDispatchTouch(boolean dispatchTouch) {
        this.isDispatchTouch = dispatchTouch;
    }

    @Override
    public void setNoPathPen(boolean noPathPen) {
        super.setNoPathPen( noPathPen );
    }

    private void init() {
        setHidePenMark( true );
        setUseOriginRubber( true );

        mBitmapRubber = BitmapFactory.decodeResource( getResources(), R.drawable.handwriting_rubber );
        mPenBitmapMove = BitmapFactory.decodeResource( getResources(), R.drawable.handwriting_pen_move );
        mPenBitmapUp = BitmapFactory.decodeResource( getResources(), R.drawable.handwriting_pen_up );

        paint.setAntiAlias( true );
        setWillNotDraw( false );

        //橡皮外观大小
        mRubber = Bitmap.createBitmap( RUBBER_SIZE, RUBBER_SIZE, Bitmap.Config.ARGB_8888 );
        //设置透明色
        mRubber.eraseColor( Color.TRANSPARENT );

        // Anchors the moving pen image so its bottom edge sits on the point and its tip is a
        // little to the right. For a 40×40 image the offsets are −5 and −40. The lifted image
        // moves left by two fifths of its width (−16) and keeps its top on the point.
        mPenBitmapMoveOffsetX = -(int) (mPenBitmapMove.getWidth() * 1f / 8);
        mPenBitmapMoveOffsetY = -mPenBitmapMove.getHeight();
        mPenBitmapUpOffsetX = -(int) (mPenBitmapUp.getWidth() * 2f / 5);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            super.onLayout( changed, left, top, right, bottom );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the argument and always passes false, so dispatchDraw keeps running and the marks
     * get drawn even if a caller asks for no drawing.
     */
    @Override
    public void setWillNotDraw(boolean willNotDraw) {
        super.setWillNotDraw( false );
    }

    /**
     * An external mark that is visible takes priority; the local pen mark is drawn only while a
     * touch is being handled.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw( canvas );
        if (mPenMark != null && markVisible) {
            //绘制外部笔迹标识
            drawExternalPenMark( canvas );
        } else if (isDispatchTouch()) {
            drawPenMark( canvas );
        }
    }

    private void drawExternalPenMark(Canvas canvas) {
        getHandler().removeCallbacks(mPostDelayRunnable);
        //外部来的笔迹标识
        final boolean erasing = mPenMark.getR();
        final int type = mPenMark.getE();
        // The offset is divided by the scale here and multiplied back later, so the drawn x is
        // getX()·scale + offsetX. Scale 2, getX() 100 and offset 20 give x = 110, drawn at 220.
        int x = (int) (mPenMark.getX() + getOffsetX() / mScareSize);
        int y = (int) ((mPenMark.getY() + getOffsetY() / mScareSize));
        if (erasing) {
            //橡皮标识，x轴或y轴为0时居中处理
            if (x == 0) x = canvas.getWidth() / 2;
            if (y == 0) y = getResources().getDisplayMetrics().heightPixels / 2;

            final int left = x - mBitmapRubber.getWidth() / 2;
            final int top = y - mBitmapRubber.getHeight() / 2;
            setRubberBitmap( mRubber );
            canvas.drawBitmap( mBitmapRubber, left * mScareSize, top * mScareSize, paint );
        } else {
            if (type == 1) {
                if (mIsDrawPenBitmapUp) {
                    canvas.drawBitmap(mPenBitmapUp, x * mScareSize + mPenBitmapUpOffsetX, y * mScareSize, paint);
                    mPenBitmapUpDraw1111111 = true;
                } else if (mPenBitmapUpDraw1111111) {
                    canvas.drawBitmap(mPenBitmapUp, x * mScareSize + mPenBitmapUpOffsetX, y * mScareSize, paint);
                } else {
                    canvas.drawBitmap(mPenBitmapMove, x * mScareSize + mPenBitmapMoveOffsetX, y * mScareSize + mPenBitmapMoveOffsetY, paint);
                    postDelayed(mPostDelayRunnable, 2000);
                }
            } else {
                canvas.drawBitmap(mPenBitmapMove, x * mScareSize + mPenBitmapMoveOffsetX, y * mScareSize + mPenBitmapMoveOffsetY, paint);
                mPenBitmapUpDraw1111111 = false;
            }
            // Cleared after every pen draw so the runnable's request produces exactly one
            // lifted-image frame, which then sets the sticky flag.
            mIsDrawPenBitmapUp = false;
        }
    }

    /**
     * Returns the editable state whatever the superclass returned, so events keep arriving only
     * while geometry or content can be edited.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent( event );
        return isGeometryEditable() || isEditable();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //是否需要绘制画笔
        setDispatchTouch( false );
        if (!isEnabled()) {
            return false;
        }
        try {
            // 过滤不需要处理的事件
            if (SimpleCommonUtils.filterEvent( event )) {
                return false;
            }

            //笔标志
            final int toolType = event.getToolType( 0 );

            final boolean usingStylus = (toolType == MotionEvent.TOOL_TYPE_STYLUS ||
                    (ScreenConfig.isBigScreen() && HandWritingViewHelper.isSpecialDevice()));


            // 空笔 单独处理
            if (usingStylus && getCanDraw() && isNoPathPen()) {
                getParent().requestDisallowInterceptTouchEvent( true );
                recordPenMarkPosition( event );
                // 控制坐标计算
                event.setLocation( (event.getX() - getOffsetX()) / getScale(),
                        (event.getY() - getOffsetY()) / getScale() );
                drawNoPathPen( event );
                // 添加 touch data
                handWritingListener.onTouchEvent( event );
                return true;
            }

            final boolean dispatchTouchEvent = super.dispatchTouchEvent( event );
            //父类处理了事件且未抬起时，标记需要绘制画笔
            if (dispatchTouchEvent) {
                final int action = event.getActionMasked();
                if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                    setDispatchTouch( true );
                }
            }
            return dispatchTouchEvent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onScrollStop() {

    }

    /**
     * On the rubber branch, ACTION_UP, ACTION_CANCEL and the Samsung lift action select the
     * rubber-up flag. On the pen branch only ACTION_CANCEL and the Samsung action do, so ACTION_UP
     * there takes the pen-move flag.
     */
    public void drawPenMark(final Ma penMark, float scareSize) {
        mScareSize = scareSize;
        this.mPenMark = penMark;
        final int type = penMark.getE();

        final boolean penMarkErasing = penMark.getR();
        if (penMarkErasing) {
            setToRubber();
            if (type == MotionEvent.ACTION_UP || type == MotionEvent.ACTION_CANCEL || type == HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_UP) {
                // 事件为抬笔事件
                markVisible = mRubberUpIsVisible;
            } else {
                markVisible = mRubberMoveIsVisible;
            }
        } else {
            setToWriting();
            setDrawType( DrawType.toDrawType( penMark.getD() ) );
            setPenColor( penMark.getC() );
            // The size is multiplied by the scale and also stored locally, so
            // getPaintSizeThreshold returns this scaled value.
            setPaintSizeThreshold( penMark.getS() * scareSize );
            if (type == MotionEvent.ACTION_CANCEL || type == HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_UP) {
                // 事件为抬笔事件
                markVisible = mPenUpIsVisible;
            } else {
                markVisible = mPenMoveIsVisible;
            }
        }

        //绘制外部笔迹标识
        invalidate();
    }

    @Override
    public void setPaintSizeThreshold(float paintSizeThreshold) {
        super.setPaintSizeThreshold( paintSizeThreshold );
        this.paintSizeThreshold = paintSizeThreshold;
    }

    @Override
    public float getPaintSizeThreshold() {
        return paintSizeThreshold;
    }

    /**
     * With the mark null, dispatchDraw falls through to the touch-driven pen mark or draws
     * nothing.
     */
    public void clearMark() {
        mPenMark = null;
        invalidate();
    }

    @Override
    public void scroll(int scrollDistanceX, int scrollDistanceY) {
        super.scroll( scrollDistanceX, scrollDistanceY );
    }


    /**
     * 用当前视图的宽高替换笔迹字符串头部的宽高
     */
    public String getStrokes(float scale) {
        String originStrokes = getStrokes();
        if (TextUtils.isEmpty(originStrokes)) return "";
        if (!originStrokes.contains( "=" )) return originStrokes;
        int endIndexOf = originStrokes.indexOf( "=" );
        String root = originStrokes.substring( 0, endIndexOf ) + "@" + scale;
        String nodes = originStrokes.substring( endIndexOf );
        String[] attrs = root.split( "&" );
        String[] rect = attrs[0].split( "," );
        return getWidth()
                + ","
                + getHeight()
                + ","
                + rect[2]
                + ","
                + rect[3]
                + "&" + attrs[1]
                + nodes;
    }


    @Override
    public void setStrokesScaleOffset(float scaleOffset) {
        super.setStrokesScaleOffset( scaleOffset );
        HLog.d( "ggg", "setStrokesScaleOffset: " + scaleOffset );
    }

    /**
     * Exposes the inherited listener that the no-path pen branch feeds mapped touch events to.
     */
    public RecordHandWritingListener getHandWritingListener() {
        return handWritingListener;
    }
}
