/*
 * Lets a subclass build its view once and keeps it for later onCreateView calls. When the view
 * comes back, it is first removed from its old parent. onMyDestroy is an empty hook that runs
 * after the platform's onDestroy.
 */
package frame.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment whose subclass builds its view in onBaseCreateView and hands it to setContentView;
 * onMyDestroy runs once when the fragment is destroyed.
 */
public abstract class BaseFragment extends Fragment {
    protected View mContentView;

    protected abstract void onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void setContentView(View view) {
        mContentView = view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the view. The subclass must call setContentView in
        // onBaseCreateView, or null is returned and the fragment has no view.
        if (mContentView == null) {
            onBaseCreateView(inflater, container, savedInstanceState);
        } else if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the platform's own destroy work has finished.
        onMyDestroy();
    }

    public void onMyDestroy() {
    }
}
