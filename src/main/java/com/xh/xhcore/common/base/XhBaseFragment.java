/*
 * In onCreate the presenter exists and holds this fragment before getBundleData runs, so argument
 * handling can pass values straight to it. The root view is inflated only once and is returned
 * again on later onCreateView calls. onDestroy, not onDestroyView, detaches the presenter, so it
 * outlives view recreation.
 */
package com.xh.xhcore.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment base of the MVP screens: makes the presenter and attaches this fragment, then reads
 * the arguments (getBundleData hands them to the presenter), inflates {@link #layoutId()} into mRootView and calls initView.
 */
public abstract class XhBaseFragment<V, T extends XhBasePresenter<V>> extends Fragment implements IBaseView {
    protected T presenter;
    protected View mRootView;

    protected abstract int layoutId();

    protected abstract void initView();

    protected abstract void getBundleData();

    public abstract T initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initPresenter();
        if (presenter != null) {
            // The cast is unchecked: a subclass must itself implement V, or the mismatch shows up
            // only where the presenter uses its view.
            presenter.attach((V) this);
        }
        getBundleData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On reuse, the kept view is first removed from its old parent, because a view can have
        // only one parent.
        if (mRootView == null) {
            int layoutId = layoutId();
            // A layoutId of 0 gives a null view, so onViewCreated, and with it initView, is not
            // called.
            mRootView = layoutId != 0 ? inflater.inflate(layoutId, container, false) : null;
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void showToast(String msg) {
        // getContext() is null once the fragment is detached, so a late toast is dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress(String... values) {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }
}
