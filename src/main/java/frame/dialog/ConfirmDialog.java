package frame.dialog;

import com.xh.common.base.BaseActivity;

/**
 * The confirm dialog under its frame name; the dialog is {@link com.xh.common.dialog.ConfirmDialog}.
 */
public class ConfirmDialog extends com.xh.common.dialog.ConfirmDialog {
    /**
     * This class adds nothing. All of its behaviour comes from the parent class.
     */
    public ConfirmDialog(BaseActivity context) {
        super(context);
    }
}
