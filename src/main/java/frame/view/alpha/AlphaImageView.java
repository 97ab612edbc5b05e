/*
 * Reads TouchAlpha (default 0.4), DisabledAlpha (0.3) and UseEnable (true) from the AlphaView
 * attributes once at construction. The three overrides share two flags. setEnabled records the
 * enabled state and, when UseEnable is set, applies the matching alpha. setOnClickListener records
 * whether a listener exists. onTouchEvent changes alpha only when both flags are true, and then
 * still hands the event to the superclass.
 */
package frame.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.xh.business_module.R;

/**
 * AppCompatImageView that dims itself while pressed (when enabled and clickable), and to a fixed alpha
 * while disabled.
 */
public class AlphaImageView extends AppCompatImageView {
    private float touchAlpha;
    private float disabledAlpha;
    private boolean isUseEnable;
    /**
     * isEnable starts true and the constructors never call setEnabled, so alpha stays 1 until it
     * is called. isClickAble follows only setOnClickListener.
     */
    private boolean isClickAble, isEnable = true;

    public AlphaImageView(Context context) {
        super(context);
        init(context, null);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attrs is null from the one-argument constructor, in which case the defaults below apply;
        // recycle must come after the reads.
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
        if (isUseEnable) {
            // With UseEnable false, enabling or disabling leaves alpha as it is.
            setAlpha(enabled ? 1f : disabledAlpha);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        isClickAble = l != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled or without a listener, alpha is left alone.
        if (!isEnable || !isClickAble) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(touchAlpha);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel restores exactly 1, not any earlier alpha; move events keep the
                // dimmed value.
                setAlpha(1f);
                break;
        }
        return super.onTouchEvent(event);
    }
}
