package frame.dialog.base;

import android.content.Context;

/**
 * The dialog base under its frame name; the base is {@link com.xh.common.dialog.BaseDialog}.
 */
public class BaseDialog extends com.xh.common.dialog.BaseDialog {
    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * themeResId is passed unchanged to the parent constructor.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
