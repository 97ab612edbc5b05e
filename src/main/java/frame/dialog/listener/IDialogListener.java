package frame.dialog.listener;

/**
 * The dialog listener under its frame name; the listener is
 * {@link com.xh.common.dialog.listener.IDialogListener}.
 */
public class IDialogListener extends com.xh.common.dialog.listener.IDialogListener {
}
