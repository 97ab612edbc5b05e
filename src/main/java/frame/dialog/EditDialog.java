/*
 * Shows a text-input dialog with an optional title, hint, preset text, length limit and button
 * labels, set through chained setters and applied in show(). show() looks up the views and applies
 * the stored settings each time, so settings must be given before show(). Cancel and confirm both
 * dismiss the dialog, which hides the keyboard, then report to the inherited dialog listener;
 * confirm also passes the entered text.
 */
package frame.dialog;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;
import com.xh.xhcore.common.util.XHKeyBoardUtil;
import com.xh.ztkt.R;

public class EditDialog extends BaseDialog {

    // 标题
    private String titleStr;

    // edittext 默认文字
    private String hintStr;

    // edittext 已填入文字
    private String defaultTextStr;

    // 是否是单行文本框
    private boolean isSingleLine = false;

    // 取消文字
    private String cancelStr;

    // 确定文字
    private String confirmStr;

    private EditText etText;

    private TextView tvCancel;

    private TextView tvConfirm;

    // 最大字数限制
    private int maxLength = -1;

    /**
     * Only the first varargs element is used as the title; a missing or empty title picks the
     * layout without a title view.
     */
    public EditDialog(BaseActivity baseActivity, String... title) {
        super(baseActivity, R.style.DialogAdjustPanStyle);
        if (title != null && title.length > 0) {
            this.titleStr = title[0];
        }
        if (TextUtils.isEmpty(titleStr)) {
            setContentView(R.layout.edit_dialog);
        } else {
            setContentView(R.layout.edit_width_title_dialog);
        }
    }

    /**
     * edittext 默认文字 , 已填入文字
     */
    public EditDialog setEditText(String hintStr, String defaultTextStr) {
        this.hintStr = hintStr;
        this.defaultTextStr = defaultTextStr;
        return this;
    }

    /**
     * 取消文字
     */
    public EditDialog setCancel(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    /**
     * 确定文字
     */
    public EditDialog setConfirm(String confirmStr) {
        this.confirmStr = confirmStr;
        return this;
    }

    /**
     * 设置最大值
     */
    public EditDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    /**
     * 是否单行文本框
     */
    public EditDialog setSingleLine(boolean singleLine) {
        isSingleLine = singleLine;
        return this;
    }

    @Override
    public void show() {
        // Views are looked up, filled in and given listeners on every show, after super.show().
        super.show();
        findView();
        initView();
        initListener();
    }

    private void findView() {
        etText = findViewById(R.id.et_text);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    private void initView() {
        if (!TextUtils.isEmpty(titleStr)) {
            TextView tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText(titleStr);
        }
        etText.setHint(hintStr);
        etText.setText(defaultTextStr);
        etText.setFocusable(true);
        etText.setFocusableInTouchMode(true);
        // Posted to the view's message queue so the cursor moves to the end of the preset text
        // after the current pass.
        etText.post(new Runnable() {
            @Override
            public void run() {
                // 默认光标放置于最后
                etText.setSelection(etText.getText().length());
            }
        });
        // -1 is the default and means no limit; any other value replaces the view's input filters
        // with a single length filter.
        if (maxLength != -1) {
            //最大值限制
            etText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // 是否单行输入
        etText.setSingleLine(isSingleLine);
        // Empty labels keep the layout's own text.
        if (!TextUtils.isEmpty(cancelStr)) {
            tvCancel.setText(cancelStr);
        }
        if (!TextUtils.isEmpty(confirmStr)) {
            tvConfirm.setText(confirmStr);
        }
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard for the input before the dialog goes away.
        XHKeyBoardUtil.closeKeybord(etText, mActivity);
        super.dismiss();
    }

    private void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onCancel();
                }
                // Each click is passed to the click-tracking helper after the listener call.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read after dismiss; the input view still holds it.
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onConfirm(etText.getText().toString());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
