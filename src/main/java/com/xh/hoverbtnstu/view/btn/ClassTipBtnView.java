/*
 * Text-only explanation button: a RelativeLayout holding one centred AlphaTextView. Its label,
 * pause icon, colour and enabled state can be changed from any thread, because each change is
 * posted to the main thread. init creates the text view first and then prepares the left drawable.
 * setTextViewEnable records the requested state at once, while the visual update runs later on the
 * main thread.
 */
package com.xh.hoverbtnstu.view.btn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ViewUtils;
import com.xh.smartclassstu.R;

import frame.view.alpha.AlphaTextView;

/**
 * 课堂讲解按钮
 *
 */
public class ClassTipBtnView extends RelativeLayout {

    private static final String TAG = "ClassTipBtnView";


    private Context mContext;

    private AlphaTextView mTextView;

    /**
     * Pause icon shown to the left of the text for types 13 and 14.
     */
    private Drawable drawableLeft;

    /**
     * Last value passed to setTextViewEnable, returned by getTextViewEnable; it is stored even
     * when the text view is missing or the UI update is skipped.
     */
    private boolean isEnable = true;

    public ClassTipBtnView(Context context) {
        super(context);
        init(context);
    }

    public ClassTipBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClassTipBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * 初始化视图
     */
    public void init(Context context) {
        mContext = context;
        getTextView(context);
        initListener();

        // Falls back to the current activity's resources when context is null.
        drawableLeft = ResourcesCompat.getDrawable((context != null ? context : AppManager.getAppManager().currentActivity()).getResources(), R.drawable.hoverbtns_icon_pause, null);
        // Bounds are set here because setCompoundDrawables draws with the bounds already on the
        // drawable; without them the icon would have no size.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());

    }

    public void clearAll() {

    }


    /**
     * The type argument is ignored. The text is set on the main thread and is dropped without
     * error if the text view was never created.
     */
    public void setText(int type, String text) {
        ViewUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mTextView != null) {
                    mTextView.setText(text);
                }
            }
        });
    }

    private void getTextView(Context context) {
        // With a null context no text view is added, which leaves mTextView null, so later setText
        // and setTextViewEnable calls change nothing on screen.
        if (context == null) return;
        AlphaTextView textView = new AlphaTextView(getContext());
        textView.setTextColor(context.getResources().getColor(R.color.comm_btn_menu_text_color));
        textView.setGravity(Gravity.CENTER);
        int textSize = (int) context.getResources().getDimension(R.dimen.dp_18);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText("结束\n讲解");
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setGravity(Gravity.CENTER);
        addView(textView, params);
        mTextView = textView;
    }


    /**
     * 设置讲解按钮的实现状态
     */

    public void setTextViewEnable(int type, boolean isEnable) {
        HLog.d("getSecondType", " type: " + type + " isEnable: " + isEnable);
        this.isEnable = isEnable;
        if (mTextView != null) {
            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Without a current activity the whole update is skipped, because both colour
                    // lookups use that activity as their Context.
                    if (AppManager.getAppManager().currentActivity() != null) {
                        // Types 13 and 14 show the pause icon and honour isEnable, with a dimmer
                        // colour when disabled. Every other type clears the icon and forces both
                        // views enabled in the dark colour, whatever isEnable says. Example: type
                        // 5 with isEnable false leaves the button enabled, yet getTextViewEnable
                        // then returns false.
                        if (type == 13 || type == 14) {
                            mTextView.setCompoundDrawables(drawableLeft, null, null, null);
                            mTextView.setTextColor(ContextCompat.getColor(AppManager.getAppManager().currentActivity(), isEnable ? R.color.color_BF000000 : R.color.color_666666));
                            setEnabled(isEnable);
                            mTextView.setEnabled(isEnable);
                        } else {
                            setEnabled(true);
                            mTextView.setEnabled(true);
                            mTextView.setCompoundDrawables(null, null, null, null);
                            mTextView.setTextColor(ContextCompat.getColor(AppManager.getAppManager().currentActivity(), R.color.color_BF000000));
                        }
                    }

                }
            });
        }
    }

    public boolean getTextViewEnable() {
        return isEnable;
    }

    private void initListener() {

    }
}
