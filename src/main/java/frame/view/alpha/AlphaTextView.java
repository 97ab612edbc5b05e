/*
 * Dims a text view to the touch alpha while pressed and to the disabled alpha when disabled, with
 * 0.4 and 0.3 as defaults from the AlphaView attributes. Press dimming needs an enabled state and
 * a non-null click listener, both tracked by setEnabled and setOnClickListener.
 */
package frame.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.business_module.R;

/**
 * 实现按压自动调透明度
 *
 */

public class AlphaTextView extends AppCompatTextView {
    private float touchAlpha;
    private float disabledAlpha;
    private boolean isUseEnable;
    private boolean isClickAble, isEnable = true;

    public AlphaTextView(Context context) {
        super(context);
        init(context, null);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    /**
     * With null attrs, as from the one-argument constructor, each value takes its default.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlphaView);
        touchAlpha = typedArray.getFloat(R.styleable.AlphaView_TouchAlpha, 0.4f);
        disabledAlpha = typedArray.getFloat(R.styleable.AlphaView_DisabledAlpha, 0.3f);
        isUseEnable = typedArray.getBoolean(R.styleable.AlphaView_UseEnable, true);
        typedArray.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        isEnable = enabled;
        // Alpha is only changed here when useEnable is on, which is its default.
        if (isUseEnable) {
            if (enabled) {
                setAlpha(1f);
            } else {
                setAlpha(disabledAlpha);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        isClickAble = l != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable || !isClickAble) return super.onTouchEvent(event);

        // The raw action is compared, so only events whose value exactly equals DOWN, UP or CANCEL
        // change alpha.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(touchAlpha);
                break;
            // Release or cancel resets to full opacity rather than any earlier alpha.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;
        }

        return super.onTouchEvent(event);
    }
}
