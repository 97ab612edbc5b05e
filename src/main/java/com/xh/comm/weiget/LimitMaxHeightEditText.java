/*
 * Keeps typed text within the view's maxLines by saving the text before each change and restoring
 * it after the change if the line count is over the limit. The mRestoring flag stops that restore
 * from overwriting the saved text or starting another check. The observer, if set, is told after
 * each rollback.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that keeps its text within its max lines: an edit that would need more lines is
 * undone and the observer is told.
 */
public class LimitMaxHeightEditText extends AppCompatEditText {

    public interface IExceedLimitLinesObserver {
        void onExceedLimitLines();
    }

    private IExceedLimitLinesObserver mObserver;
    /**
     * Text before the latest edit; a rollback restores this.
     */
    private CharSequence mBeforeText = "";
    private boolean mRestoring;

    public LimitMaxHeightEditText(Context context) {
        this(context, null);
    }

    public LimitMaxHeightEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LimitMaxHeightEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!mRestoring) {
                    // Left alone during a restore, so it keeps the last text that fitted.
                    mBeforeText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mRestoring) {
                    return;
                }
                // Deferred with post so the check runs after this change has been handled, when
                // the line count can reflect the new text.
                post(() -> {
                    int maxLines = getMaxLines();
                    // A maxLines of 0 or less, or Integer.MAX_VALUE, is treated as no limit and
                    // skips the check.
                    if (maxLines > 0 && maxLines < Integer.MAX_VALUE && getLineCount() > maxLines) {
                        mRestoring = true;
                        setText(mBeforeText);
                        // Puts the cursor at the end of the restored text.
                        setSelection(getText() == null ? 0 : getText().length());
                        mRestoring = false;
                        if (mObserver != null) {
                            mObserver.onExceedLimitLines();
                        }
                    }
                });
            }
        });
    }

    public void setLimitLinesObserver(IExceedLimitLinesObserver observer) {
        mObserver = observer;
    }
}
