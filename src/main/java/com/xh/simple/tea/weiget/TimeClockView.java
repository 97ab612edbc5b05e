/*
 * Shows an elapsed time as minutes and seconds in a horizontal row of five text views: two minute
 * digits, a colon and two second digits, styled from the tcv_ attributes. A CountDownTimer, used
 * only as a one-second ticker, recomputes the elapsed time from the value given to setBaseTime and
 * redraws the digits. Once the elapsed time passes MAX_MILLI_SECOND, the ticker stops itself and
 * pins the display at that limit. Callers set the base time before start; setRegularTime shows a
 * fixed duration without the timer.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.util.Utils;
import com.xh.simple_module.R;
import com.xh.tea.weiget.TimerTextView;

import java.util.ArrayList;

public class TimeClockView extends LinearLayout {
    /**
     * Upper limit of the display in milliseconds; 1800000 ms renders as 30:00.
     */
    public static final long MAX_MILLI_SECOND = 1800000;

    private TextView m1;
    private TextView m2;
    private TextView mc;
    private TextView s1;
    private TextView s2;
    private Time time;
    private long baseTime;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds currently shown; reSetTime loads it into time to get the digits.
     */
    private long changTime;

    private int textColor;
    private int textBgRes;
    private ArrayList<TextView> textViews;
    private int textSize;
    private boolean mIsNormalTypeface;
    private int widthSize;
    private int horizontalMarginSize;
    private int horizontalPaddingSize;

    public TimeClockView(Context context) {
        this(context, null);
    }

    public TimeClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeClockView);
        mIsNormalTypeface = typedArray.getBoolean(R.styleable.TimeClockView_tcv_isNormalTypeface, false);
        textSize = typedArray.getInteger(R.styleable.TimeClockView_tcv_textSize, 25);
        widthSize = (int) typedArray.getDimension(R.styleable.TimeClockView_tcv_widthSize, 0);
        textColor = typedArray.getColor(R.styleable.TimeClockView_tcv_textColor, Utils.getColor(R.color.color_FFFFFF));
        textBgRes = typedArray.getResourceId(R.styleable.TimeClockView_tcv_textBgRes, Utils.getColor(R.color.color_00000000));
        horizontalMarginSize = (int) typedArray.getDimension(R.styleable.TimeClockView_tcv_horizontalMarginSize, Utils.getDimension(R.dimen.dp_2));
        horizontalPaddingSize = (int) typedArray.getDimension(R.styleable.TimeClockView_tcv_horizontalPaddingSize, Utils.getDimension(R.dimen.dp_1));
        typedArray.recycle();

        // The 999999999 ms duration only keeps the timer ticking once a second until it is
        // cancelled; onFinish is never relied on.
        countDownTimer = new CountDownTimer(999999999, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The check uses the value from the previous tick, so once that value is past the
                // limit, the next tick stops the timer and shows exactly 30:00.
                if (changTime <= MAX_MILLI_SECOND) {
                    // Adds one second to the real elapsed time; for example, a base time 5000 ms
                    // ago gives 6000 and shows 00:06.
                    changTime = System.currentTimeMillis() - baseTime + 1000;
                    reSetTime();
                } else {
                    stop();
                    setRegularTime(MAX_MILLI_SECOND);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        // GMT+0 stops time.set from shifting the duration by the device time zone, so minute and
        // second come straight from the millisecond count: 65000 gives minute 1 and second 5.
        time = new Time("GMT+0");
        setOrientation(HORIZONTAL);
        textViews = new ArrayList<>();
        if (mIsNormalTypeface) {
            textViews.add(m1 = new TextView(context));
            textViews.add(m2 = new TextView(context));
            textViews.add(mc = new TextView(context));
            textViews.add(s1 = new TextView(context));
            textViews.add(s2 = new TextView(context));
        } else {
            textViews.add(m1 = new TimerTextView(context));
            textViews.add(m2 = new TimerTextView(context));
            textViews.add(mc = new TimerTextView(context));
            textViews.add(s1 = new TimerTextView(context));
            textViews.add(s2 = new TimerTextView(context));
        }
        // One params object is shared by the four digit views; the colon is added without it and
        // keeps the layout defaults, so the fixed width and margins apply to the digits only.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 0);
        layoutParams.setMargins(horizontalMarginSize, 0, horizontalMarginSize, 0);
        // A tcv_widthSize of 0, the default, keeps WRAP_CONTENT.
        if (widthSize != 0) {
            layoutParams.width = widthSize;
        }
        m1.setLayoutParams(layoutParams);
        m2.setLayoutParams(layoutParams);
        s1.setLayoutParams(layoutParams);
        s2.setLayoutParams(layoutParams);

        for (TextView textView : textViews) {
            textView.setPadding(horizontalPaddingSize, 0, horizontalPaddingSize, 0);
            textView.setText("0");
            textView.setBackgroundResource(textBgRes);
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            textView.setGravity(Gravity.CENTER);
            addView(textView);
        }
        mc.setText(":");
        // A background of 0 is transparent, so the colon does not get the digit background.
        mc.setBackgroundColor(0);
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public void setRegularTime(long time) {
        this.changTime = time;
        reSetTime();
    }

    public void start() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    /**
     * Drops the timer as well as cancelling it, so a later start finds null and does nothing.
     */
    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Only minutes and seconds are read and hours are dropped; for example, 3661000 ms shows
     * 01:01.
     */
    private void reSetTime() {
        time.set(changTime);
        String minuteStr = String.valueOf(time.minute);
        String secoutStr = String.valueOf(time.second);
        setText(minuteStr, m1, m2);
        setText(secoutStr, s1, s2);
    }

    /**
     * Spreads a one- or two-digit number over two views and pads a single digit with a leading 0,
     * so "7" shows as 0 and 7.
     */
    private void setText(String timeStr, TextView s11, TextView s22) {
        if (timeStr.length() == 2) {
            s11.setText(timeStr.substring(0, 1));
            s22.setText(timeStr.substring(1, 2));
        } else {
            s11.setText("0");
            s22.setText(timeStr);
        }
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Takes a color resource id and resolves it, while getTextColor returns the resolved color
     * value.
     */
    public void setTextColor(int textColor) {
        this.textColor = getResources().getColor(textColor);
        for (TextView textView : textViews) {
            textView.setTextColor(this.textColor);
        }
    }

    public int getTextBgRes() {
        return textBgRes;
    }

    public void setTextBgRes(int textBgRes) {
        this.textBgRes = textBgRes;
    }
}
