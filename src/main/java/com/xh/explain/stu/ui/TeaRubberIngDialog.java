/*
 * Top-anchored dialog fragment that shows tea_rubber_ing_dialog_layout without dimming the screen
 * or taking focus. onResume adjusts the window each time the dialog resumes, and hideDialog closes
 * it even after the host has saved its state.
 */
package com.xh.explain.stu.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xh.common.base.BaseDialogFragment;
import com.xh.explain_module.R;

public class TeaRubberIngDialog extends BaseDialogFragment {
    protected View mRootView;
    private TextView mTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inBundle) {
        // initView must come after the inflate, since it looks up tea_rubber_tv inside mRootView.
        mRootView = inflater.inflate(getRootViewLayout(), container, false);
        initView();

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.0f;
            // A non-focusable window takes no key input, and Android also lets touches outside it
            // reach the windows behind.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Pushes the dialog down from the top edge by the dp_100 dimension, in pixels.
            window.getAttributes().y = (int) getContext().getResources().getDimension(R.dimen.dp_100);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.tea_rubber_ing_dialog_layout;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {

    }

    @Override
    protected void initView() {
        mTextView = mRootView.findViewById(R.id.tea_rubber_tv);

    }

    public void hideDialog() {
        // Dismissing this way avoids the exception that a plain dismiss throws after the host has
        // saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.TOP;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        // Touches outside the dialog never cancel it.
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

}
