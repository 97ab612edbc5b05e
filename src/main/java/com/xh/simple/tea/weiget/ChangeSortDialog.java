/*
 * Small dialog offering two sort orders, default and by like count, that reports the chosen one to
 * a registered observer. The starting choice comes from the "isSortByLikeNum" argument read in
 * onCreateView. initView then finds both buttons, attaches listeners and highlights the matching
 * one. onResume sets a transparent, fixed-size window with its own animation style. A click stores
 * the choice, moves the highlight, notifies the observer and dismisses the dialog.
 */
package com.xh.simple.tea.weiget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.simple_module.R;

public class ChangeSortDialog extends BaseDialogFragment implements View.OnClickListener {

    private CommonShapeButton csbDefaultChangeSortDialog;

    private CommonShapeButton csbLikeChangeSortDialog;

    /**
     * True for like-count order, false for default order. It stays false when there is no
     * arguments bundle or the key is absent, because getBoolean then returns false.
     */
    private boolean mIsSortByLikeNum;//是否按点赞数排序

    private SortItemClickObserver mSortItemClickObserver;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Read ahead of the super call, so the value is set before view setup uses it.
        // Cancel-on-outside-touch is only switched on when an arguments bundle exists.
        Bundle bundle = getArguments();
        if(bundle != null){
            mIsSortByLikeNum = bundle.getBoolean("isSortByLikeNum");
            getDialog().setCanceledOnTouchOutside(true);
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
        // Must come after initFindViewById, because setItemSelect touches both buttons.
        setItemSelect(mIsSortByLikeNum);
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    private void initFindViewById(){
        csbDefaultChangeSortDialog = mRootView.findViewById(R.id.csb_default_change_sort_dialog);
        csbLikeChangeSortDialog = mRootView.findViewById(R.id.csb_like_change_sort_dialog);
    }
    private void initListener(){
        csbDefaultChangeSortDialog.setOnClickListener(this);
        csbLikeChangeSortDialog.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the window style and size are reapplied each time; it is
        // skipped when the dialog or its window is null.
        if(getDialog() != null && getDialog().getWindow() != null){
            // 设置弹框样式
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().windowAnimations = R.style.image_folder_dialog_fragment;
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // getDimension returns pixels as a float; the cast drops any fraction.
            layoutParams.width = (int) getResources().getDimension(R.dimen.dp_300);
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp_190);
            window.setLayout(layoutParams.width, layoutParams.height);
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {

    }

    @Override
    public void onClick(View v) {
        // A click that comes too soon after the previous one is ignored completely: no state
        // change, no observer call and no dismissal.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.csb_default_change_sort_dialog) {
            mIsSortByLikeNum = false;
            setItemSelect(false);
            if(mSortItemClickObserver != null){
                mSortItemClickObserver.onSortItemClick(mIsSortByLikeNum);
            }
            // dismissAllowingStateLoss lets the dismissal go through even after the host's state
            // has been saved.
            dismissAllowingStateLoss();
        } else if (id == R.id.csb_like_change_sort_dialog) {
            mIsSortByLikeNum = true;
            setItemSelect(true);
            if(mSortItemClickObserver != null){
                mSortItemClickObserver.onSortItemClick(mIsSortByLikeNum);
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * 设置Item选中效果
     */
    private void setItemSelect(boolean isSortByLikeNum){
        // Keeps exactly one of the two buttons selected, matching mIsSortByLikeNum.
        csbDefaultChangeSortDialog.setSelected(!isSortByLikeNum);
        csbLikeChangeSortDialog.setSelected(isSortByLikeNum);
    }


    public interface SortItemClickObserver{
        /**
         * 排序条目点击
         */
        void onSortItemClick(boolean isSortByLikeNum);
    }

    /**
     * 注册排序监听器
     */
    public void registerSortItemClickObserver(SortItemClickObserver sortItemClickObserver){
        // Holds one observer only; registering again replaces it, and passing null stops
        // notifications.
        this.mSortItemClickObserver = sortItemClickObserver;
    }

}
