/*
 * Draws a round badge: a filled disc whose colour follows isMax, a cached bitmap near the centre,
 * the count as text below it, and, while spinning, a stroked arc animated frame by frame.
 * setCount, setMax and startSpinning only change state and post a redraw. onSizeChanged stores the
 * width and height that onDraw centres everything on. Each spinning frame calls scheduleRedraw,
 * which advances the angle and posts the next frame until a full turn ends the spin.
 */
package com.xh.handsup.tea.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xh.common.util.BitmapUtils;
import com.xh.handsup_module.R;

public class HandsStatisticsView extends View {
    //是否显示旋转圆弧
    private boolean isSpinning=false;
    //圆弧旋转的速度
    private float spinSpeed=10f;
    //每次画圆弧的延迟时间
    private int delayMillis=10;
    //圆弧已经旋转过的角度
    private float progress=360f;
    private RectF rectFCenter;
    private RectF rectFSide;
    private Paint paintCenter;
    private Paint paintSide;
    private Paint paintText;
    private int h;
    private int w;
    /**
     * Sweep of the spinning arc in degrees; it shrinks near the end of a turn and is set back to
     * 200 when the spin stops.
     */
    private int barLength=200;
    private Paint.FontMetrics fontMetrics;
    private int count=0;

    private boolean isMax=false;
    private Bitmap bitmap=null;

    public HandsStatisticsView(Context context) {
        super(context);
    }

    public HandsStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initPaint();
    }
    public HandsStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initPaint();
    }
    private void initView(){

    }

    private void initPaint(){
        paintCenter=new Paint();
        paintSide=new Paint();
        paintText=new Paint();

        paintCenter.setColor(getResources().getColor(R.color.color_A6333333));
        paintSide.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        paintText.setColor(getResources().getColor(R.color.white));

        paintCenter.setStyle(Paint.Style.FILL);
        paintSide.setStyle(Paint.Style.STROKE);
        paintText.setStyle(Paint.Style.STROKE);

        paintText.setTextSize(getSizeByWindowHeight(18));
        paintText.setFakeBoldText(true);
        paintText.setTextAlign(Paint.Align.CENTER);

        paintCenter.setAntiAlias(true);
        paintSide.setAntiAlias(true);
        paintText.setAntiAlias(true);

        paintCenter.setDither(true);
        paintSide.setDither(true);
        paintText.setDither(true);

        paintCenter.setStrokeWidth(3);
        paintSide.setStrokeWidth(3);

        rectFCenter=new RectF();
        rectFSide=new RectF();

        fontMetrics = paintText.getFontMetrics();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 平移画布到中心位置
        canvas.translate(w/2,h/2);
        // The integer division happens first, so a 100x80 view gives 80/2-3 = 37; the filled disc
        // then uses a rect 2 px larger on each side than the stroked arc.
        float sideRadius=Math.min(w,h)/2-3;

        rectFCenter.set(-sideRadius-2,-sideRadius-2,sideRadius+2,sideRadius+2);
        rectFSide.set(-sideRadius,-sideRadius,sideRadius,sideRadius);

        paintCenter.setColor(getResources().getColor(isMax?R.color.color_CC22A565:R.color.color_A6333333));
        canvas.drawArc(rectFCenter, -90, 360, true, paintCenter);
        // Decoded on the first draw and reused for every later frame.
        if(bitmap==null){
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hands_up_statistice);
        }
        canvas.drawBitmap(bitmap,-bitmap.getWidth() / 2,-bitmap.getHeight()/2-10,paintCenter);

        // 画笔画出文本在Y轴上位置
        final float top = fontMetrics.top;//为基线到字体上边框的距离
        final float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // After the translate the centre is at y 0, so subtracting half of top plus bottom puts
        // the text's vertical middle on the centre line; the scaled 20 offset then moves it below
        // the bitmap.
        int baseLineY = (int) (rectFCenter.centerY() - top/2 - bottom/2);//基线中间点的y轴计算公式

        canvas.drawText(count+"", rectFCenter.centerX(), baseLineY+ getSizeByWindowHeight(20) , paintText);

        if(isSpinning){
            canvas.drawArc(rectFSide, progress-90, barLength, false, paintSide);
            scheduleRedraw();
        }
    }

    /**
     * Scales a size given for a 720 px high window; for example 18 at a 1080 px window gives 27.
     */
    private float getSizeByWindowHeight(int size){
        int windowHeight = BitmapUtils.getWindowHeight();
        return  size*(windowHeight/720f);
    }

    private void scheduleRedraw(){
        // With a speed of 10, progress falls 360, 350 ... 0 over 36 frames. Once it is below 200
        // the sweep also drops 10 per frame, reaching 10 at progress 10. At 0 both values reset
        // and spinning stops.
        progress+=-spinSpeed;
        if(progress<=0){
            //记录圆弧旋转角度的变量小于等于0度时
            //将该记录角度值重置为初始值，并停止旋转
            progress=360f;
            isSpinning=false;
            barLength=200;
        }

        if(progress<200){
            barLength -= spinSpeed;
        }
        // Still posted on the last frame, so one more onDraw runs with isSpinning false and draws
        // no arc.
        postInvalidateDelayed(delayMillis);
    }

    public boolean isMax() {
        return isMax;
    }

    public void setMax(boolean max) {
        isMax = max;
       postInvalidate();
    }

    public void startSpinning(){
        isSpinning=true;
        postInvalidate();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
         this.w=w;
         this.h=h;
    }
}
