/*
 * A dialog for choosing between the default order and ordering by like count. The starting choice
 * comes from the "isSortByLikeNum" argument and is shown as the selected state of two buttons.
 * Tapping a button updates that state, reports the choice to the registered SortItemClickObserver
 * and dismisses the dialog. The observer has to be registered before the tap, or the choice is not
 * passed on.
 */
package com.xh.tea.weiget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xh.business_module.R;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.QuickClickCheckHelper;

public class ChangeSortDialog extends BaseDialogFragment implements View.OnClickListener {

    private final static String TAG = "ChangeSortDialog";

    private CommonShapeButton csbDefaultChangeSortDialog;
    private CommonShapeButton csbLikeChangeSortDialog;

    // 是否按点赞数排序
    private boolean mIsSortByLikeNum;

    private SortItemClickObserver mSortItemClickObserver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        // Without arguments the flag stays false, and outside-touch cancelling and cancelability
        // are not set here.
        if (arguments != null) {
            mIsSortByLikeNum = arguments.getBoolean("isSortByLikeNum");
            // 点击外部可返回
            getDialog().setCanceledOnTouchOutside(true);
            // 返回键可消失
            setCancelable(true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_change_sort_dialog;
    }

    @Override
    protected void initView() {

        initFindViewById();

        initListener();

        // The selected state shows the flag read in onCreateView. It is false when no arguments
        // were given.
        setItemSelect(mIsSortByLikeNum);
    }

    private void initFindViewById() {
        csbDefaultChangeSortDialog = mRootView.findViewById(R.id.csb_default_change_sort_dialog);
        csbLikeChangeSortDialog = mRootView.findViewById(R.id.csb_like_change_sort_dialog);
    }

    private void initListener() {
        csbDefaultChangeSortDialog.setOnClickListener(this);
        csbLikeChangeSortDialog.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is styled in onResume, once the dialog window exists. Both the dialog and its
        // window are null-checked first.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window dialogWindow = getDialog().getWindow();
            // A ColorDrawable with color 0 is fully transparent, so only the inflated layout is
            // visible.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            dialogWindow.getAttributes().windowAnimations = R.style.image_folder_dialog_fragment;
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // 改成自己想要的大小
            params.width = (int) getResources().getDimension(R.dimen.dp_300);
            params.height = (int) getResources().getDimension(R.dimen.dp_190);
            // getDimension returns pixels as a float. The int casts cut off the fraction before
            // the window size is set.
            dialogWindow.setLayout(params.width, params.height);
        }
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }


    @Override
    protected void netWorkChange(boolean isWorkKong, int type) {

    }

    @Override
    public void onClick(View v) {
        // 防止重复点击
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.csb_default_change_sort_dialog) {
            // 默认排序条目点击
            mIsSortByLikeNum = false;
            setItemSelect(false);
            // The observer is optional. Without one, the tap only updates the buttons and closes
            // the dialog.
            if (mSortItemClickObserver != null) {
                mSortItemClickObserver.onSortItemClick(mIsSortByLikeNum);
            }
            // dismissAllowingStateLoss closes the dialog without throwing if the host's state has
            // already been saved.
            dismissAllowingStateLoss();
        } else if (id == R.id.csb_like_change_sort_dialog) {
            // 点赞排序条目点击
            mIsSortByLikeNum = true;
            setItemSelect(true);
            if (mSortItemClickObserver != null) {
                mSortItemClickObserver.onSortItemClick(mIsSortByLikeNum);
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Exactly one button is selected: true selects the like-count button and false selects the
     * default one.
     */
    private void setItemSelect(boolean isPraised) {
        csbDefaultChangeSortDialog.setSelected(!isPraised);
        csbLikeChangeSortDialog.setSelected(isPraised);
    }

    public interface SortItemClickObserver {
        /**
         * Receives true for ordering by like count and false for the default order.
         */
        void onSortItemClick(boolean isSortByLikeNum);
    }

    public void registerSortItemClickObserver(SortItemClickObserver sortClickObserver) {
        // Only one observer is held, so a later registration replaces the earlier one.
        this.mSortItemClickObserver = sortClickObserver;
    }
}
