/*
 * Text view that shows a user name followed by a picture picked from a numeric barrage code, and
 * that the container shifts left one step per tick. BarrageBuilder fills its BarrageInfo and calls
 * update before adding it. The container calls calculateLayoutParams on each tick, and reset
 * clears the position when the view is pooled after detach.
 */
package com.xh.common.widget.barrage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.ztkt.R;

/**
 * Description: 图片类型弹幕 view
 */
public class BarrageImageView extends AppCompatTextView implements IBarrage {

    private static final String TAG = "BarrageView";
    private BarrageInfo barrageInfo = new BarrageInfo();

    public BarrageImageView(Context context) {
        super(context);
    }

    public BarrageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrageImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BarrageInfo getBarrageInfo() {
        return barrageInfo;
    }

    @SuppressLint("SetTextI18n")
    void update() {
        setPadding(getLeft(), barrageInfo.getBarrageTopPadding(), getRight(), getBottom());
        int ImageId = 0;
        // Codes "1" to "4" each pick a drawable resource; the code itself is never shown as text,
        // only the user name is.
        switch (barrageInfo.getBarrage()) {
            case "1":
                ImageId = R.drawable.ic_doubt_barrage;
                break;
            case "4":
                ImageId = R.drawable.ic_joy_barrage;
                break;
            case "3":
                ImageId = R.drawable.ic_harvest_barrage;
                break;
            case "2":
                ImageId = R.drawable.ic_strive_barrage;
                break;
            default:
                break;
        }
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, barrageInfo.getBarrageTextSize());
        setPadding(getLeft(), barrageInfo.getBarrageTopPadding(), getRight(), getBottom());
        setTextColor(barrageInfo.getBarrageColor());
        // The text is the user name and a colon, with the picture placed after it as the right
        // compound drawable.
        setText(barrageInfo.getUserName() + ": ");
        setShadowLayer(2f, 2f, 2f, Color.parseColor("#66000000"));
        Drawable drawable;
        drawable = getResources().getDrawable(ImageId);
        // Intrinsic bounds keep the picture at its natural size, so the measured width covers both
        // the text and the picture.
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * @description 弹幕容器需要确保在 super.onlayout 前做处理
     */
    @Override
    public void calculateLayoutParams() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Adds one step to the right margin. Because the container lays the child out at its width
        // minus this margin, each call moves the view left by moveOffset pixels, for example 9 px
        // for 3 dp at density 3.
        layoutParams.rightMargin += barrageInfo.getMoveOffset();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    void reset() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Clearing the margin and the bounds lets a reused view start again at the right edge,
        // with top 0 until addBarrageView stacks it.
        layoutParams.rightMargin = 0;
        setTop(0);
        setLeft(0);
        setRight(0);
        setBottom(0);
    }
}
