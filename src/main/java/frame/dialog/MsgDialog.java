package frame.dialog;

import com.xh.common.base.BaseActivity;

/**
 * The message dialog under its frame name; the dialog is {@link com.xh.common.dialog.MsgDialog}.
 */
public class MsgDialog extends com.xh.common.dialog.MsgDialog {
    /**
     * This class adds nothing. All of its behaviour comes from the parent class.
     */
    public MsgDialog(BaseActivity activity) {
        super(activity);
    }
}
