/*
 * Frame layout that switches between two stacked children by a checked flag: the first child shows
 * when unchecked, the second when checked, and every other child stays invisible. The visibility
 * pass runs on each setChecked call and again whenever the size changes. Children laid out after
 * the last setChecked therefore still get the right state.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CheckedViewGroup extends FrameLayout {

    private boolean isChecked;

    public CheckedViewGroup(Context context) {
        super(context);
    }

    public CheckedViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        refreshChecked();
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshChecked();
    }

    private void refreshChecked() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View childAt = getChildAt(i);
            // Example: checked with three children gives index 0 INVISIBLE, 1 VISIBLE, 2
            // INVISIBLE. INVISIBLE keeps each hidden child's space in the layout.
            if ((isChecked && i == 1) || (!isChecked && i == 0)) {
                childAt.setVisibility(VISIBLE);
            } else {
                childAt.setVisibility(INVISIBLE);
            }
        }
    }
}
