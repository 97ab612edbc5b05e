/*
 * Text view that sets its text color by picking an entry from a caller-supplied array, and
 * remembers the chosen index.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;

import frame.view.alpha.AlphaTextView;

public class MultiStatusTextView extends AlphaTextView {

    /**
     * Entries are passed straight to setTextColor, so they must be color values, not resource ids.
     */
    private int[] colorResArray;
    private int index;

    public void setColorResArray(int[] colorResArray) {
        this.colorResArray = colorResArray;
    }

    public MultiStatusTextView(Context context) {
        super(context);
    }

    public MultiStatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStatusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * 根据位置，设置颜色
     *
     * @param index 下标从 0 开始
     */
    public void setColorIndex(int index) {
        // A missing array or an out-of-range index is ignored, leaving both the color and the
        // stored index unchanged. For example, index 3 with a three-entry array does nothing.
        if (colorResArray != null && index >= 0 && index < colorResArray.length) {
            this.index = index;
            setTextColor(colorResArray[index]);
        }
    }

    public int getIndex() {
        return index;
    }
}
