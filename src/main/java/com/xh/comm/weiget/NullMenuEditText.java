/*
 * An answer field that keeps the line limit of its parent class and removes the text-action menu.
 * Long-press and text selection are turned off, both action-mode callbacks refuse to create a
 * menu, and paste from the context menu is refused. showExceedLimitLines shows a short toast, for
 * example from the exceed-limit observer.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.xh.common.util.ToastUtils;

/**
 * An answer field without the copy/paste menu (answers are typed, not pasted), within its max
 * lines.
 */
public class NullMenuEditText extends LimitMaxHeightEditText {

    public NullMenuEditText(Context context) {
        this(context, null);
    }

    public NullMenuEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public NullMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLongClickable(false);
        setTextIsSelectable(false);
        // onCreateActionMode returns false, which cancels the action mode, so neither the
        // selection menu nor the insertion popup appears; one callback serves both.
        ActionMode.Callback noMenu = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        setCustomSelectionActionModeCallback(noMenu);
        setCustomInsertionActionModeCallback(noMenu);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is refused even if it is reached another way; other ids get the default handling.
        return id != android.R.id.paste && super.onTextContextMenuItem(id);
    }

    /** Tells the student the answer has reached the size of the answer box. */
    public void showExceedLimitLines() {
        ToastUtils.showShort("已超出答题区域，无法继续输入");
    }
}
