/*
 * Pushes its own checked flag to direct CheckImageView and CheckTextView children whenever
 * setChecked runs and whenever its size changes.
 */
package frame.view.check;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 同步调整子控件选中状态
 *
 */

public class CheckLinearLayout extends LinearLayout {
    private boolean isChecked;

    public CheckLinearLayout(Context context) {
        super(context);
    }

    public CheckLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
        refreshChecked();
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Size changes include the first layout, so children inflated before it get the current state.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshChecked();
    }

    private void refreshChecked() {
        View child;
        int count = getChildCount();
        // Only direct children are visited; nested descendants and other view types are skipped.
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child instanceof CheckImageView) {
                ((CheckImageView) child).setCheck(isChecked);
            } else if (child instanceof CheckTextView) {
                ((CheckTextView) child).setCheck(isChecked);
            }
        }
    }
}
