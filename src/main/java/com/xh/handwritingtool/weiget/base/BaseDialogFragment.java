/*
 * Base for the toolbar's dialog fragments. A subclass supplies the layout and binds its views in
 * initView, which runs right after inflation. It can override the width and height that onStart
 * applies to the dialog window. removeAndShowDialog first removes any fragment under the tag, then
 * adds this one.
 */
package com.xh.handwritingtool.weiget.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog fragment of the toolbar: the subclass gives its layout and size and binds its views in
 * initView.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set in onCreateView before initView runs, so initView can look up views through it.
     */
    protected View mRootView;

    protected abstract int getRootViewLayout();

    protected abstract void initView();

    /**
     * WRAP_CONTENT unless a subclass overrides it. The window gets the value in onStart.
     */
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container but not attached, because the dialog attaches the
        // returned view itself.
        mRootView = inflater.inflate(getRootViewLayout(), container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by the time onStart runs. Setting the layout after
        // super.onStart replaces the window's default size.
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setLayout(getDialogWidth(), getDialogHeight());
        }
    }

    /** Replaces a dialog shown under the same tag and shows this one. */
    public void removeAndShowDialog(Activity activity, String tag, Bundle args) {
        // Any other activity has no support fragment manager, so the call does nothing.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment old = manager.findFragmentByTag(tag);
        if (old != null) {
            // The old fragment is removed in its own transaction before the new add.
            // commitAllowingStateLoss lets it run even after the activity saved its state.
            manager.beginTransaction().remove(old).commitAllowingStateLoss();
        }
        // Null args keep any arguments already set.
        if (args != null) {
            setArguments(args);
        }
        // Adding the fragment with a tag but no container shows it as a dialog. The tag is what a
        // later call finds and replaces.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
