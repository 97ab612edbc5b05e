/*
 * Dims a RelativeLayout while it is pressed and when it is disabled, with alpha values from the
 * AlphaView attributes (defaults 0.4 pressed, 0.3 disabled). setEnabled and setOnClickListener
 * record the state that onTouchEvent checks, so press dimming needs the view enabled and a
 * non-null click listener set.
 */
package frame.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.xh.business_module.R;

public class AlphaSelfRelativeLayout extends RelativeLayout {
    private float touchAlpha;
    private float disabledAlpha;
    private boolean isUseEnable;
    /**
     * isClickAble starts false and isEnable true, so touches cause no dimming until a listener is
     * attached.
     */
    private boolean isClickAble, isEnable = true;

    public AlphaSelfRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public AlphaSelfRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AlphaSelfRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    /**
     * With null attrs, as from the one-argument constructor, each attribute takes its default.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlphaView);
        touchAlpha = typedArray.getFloat(R.styleable.AlphaView_TouchAlpha, 0.4f);
        disabledAlpha = typedArray.getFloat(R.styleable.AlphaView_DisabledAlpha, 0.3f);
        isUseEnable = typedArray.getBoolean(R.styleable.AlphaView_UseEnable, true);
        typedArray.recycle();
    }

    /**
     * Only stores the value; the current alpha changes at the next setEnabled(false).
     */
    public void setDisabledAlpha(float disabledAlpha) {
        this.disabledAlpha = disabledAlpha;
    }

    public void setUseEnable(boolean useEnable) {
        isUseEnable = useEnable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        isEnable = enabled;
        // With useEnable off, enabling or disabling leaves alpha untouched.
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

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(touchAlpha);
                break;
            // UP and CANCEL restore full opacity rather than any earlier alpha; MOVE keeps the
            // pressed alpha.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;
        }

        return super.onTouchEvent(event);
    }
}
