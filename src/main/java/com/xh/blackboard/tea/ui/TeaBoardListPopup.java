/*
 * Shows the teacher's boards in a full-screen popup, with one TeaBoardListItemLayout row per board
 * added to llMain and the chosen board highlighted. A tap on a row marks it, reports it through
 * onItemChoose and closes the popup 100 ms later. Delete asks for confirmation in a ConfirmDialog,
 * then calls onDelete and rebuilds every row from TeaBoardViewModel; Save only forwards onSave. A
 * tap on the background closes the popup. Every click handler first checks QuickClickCheckHelper,
 * so rapid repeat taps are dropped.
 */
package com.xh.blackboard.tea.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.blackboard.R;
import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.tea.viewmodel.TeaBoardViewModel;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师黑板列表的弹窗
 *
 */
public class TeaBoardListPopup extends PopupWindow {
    private static final String TAG = "TeaBoardListPopup";
    //是否携带上父级页面的TAG，之后如若需要移除部分LOG，则可以在此都加上一个TAG，作为区分
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    private final View contentView;
    //view start------------------------
    private View viewBg;
    private LinearLayout llMain;//黑板列表以竖向列表的形式展示
    private TextView tvDelete;//删除当前黑板
    private TextView tvSave;//保存当前黑板
    //view end--------------------------
    private BlackboardBean chooseBlackboard;//保存选择的黑板页

    private int offsetX;
    private int offsetY;
    //其它dialog start-------------------
    private ConfirmDialog mConfirmDialog;
    //其它dialog end---------------------

    //item类型集合
    private List<TeaBoardListItemLayout> mTeaBoardListItemLayoutList;
    //item选择的回调
    private OnItemChooseListener onItemChooseListener;

    public TeaBoardListPopup(BaseActivity mActivity, List<BlackboardBean> mBlackboardBeanList, BlackboardBean chooseBlackboard) {
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.blackboard_tea_board_list_popup, null);
        // This has to be stored before initDataView, which ends by checking whichever row matches
        // it.
        this.chooseBlackboard = chooseBlackboard;
        setContentView(contentView);
        offsetX = (int) mActivity.getResources().getDimension(R.dimen.dp_12);
        offsetY = (int) mActivity.getResources().getDimension(R.dimen.dp_12);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setClippingEnabled(false);

        findView();
        initView(mActivity);
        initDataView(mActivity, mBlackboardBeanList);
        initListener();
    }

    /**
     * 显示当前弹窗
     *
     * @param anchorView 锚点View
     */
    public void show(View anchorView) {
        // The popup sits at 0,0 from the top-start of the anchor's window; the anchor only
        // provides the window to attach to.
        showAtLocation(anchorView, Gravity.START | Gravity.TOP, 0, 0);
    }

    /**
     * 关闭当前显示的确认弹窗
     */
    public void clearAll() {
        // Only the confirm dialog is closed here; the popup itself stays open.
        if (null != mConfirmDialog && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();//关闭已显示的确认弹窗
        }
    }

    private void findView() {
        viewBg = contentView.findViewById(R.id.view_bg);
        llMain = contentView.findViewById(R.id.ll_main);
        tvDelete = contentView.findViewById(R.id.tv_delete);
        tvSave = contentView.findViewById(R.id.tv_save);
    }

    private void initListener() {
        // viewBg fills the popup, so a tap outside the list area closes it.
        viewBg.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                dismiss();
            }
        });

        tvDelete.setOnClickListener(v -> {//删除
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                showDeleteDialog();
            }
        });
        tvSave.setOnClickListener(v -> {//保存
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (onItemChooseListener != null) {
                    onItemChooseListener.onSave();
                }
            }
        });
    }

    /**
     * 弹出删除当前黑板的弹窗
     */
    private void showDeleteDialog() {
        // Any earlier confirm dialog is closed first, so only one is ever open.
        if (null != mConfirmDialog && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();//关闭上一次新建的弹窗
        }
        // The dialog is built on whatever activity AppManager reports as current, not on the one
        // passed to the constructor.
        mConfirmDialog = new ConfirmDialog(AppManager.getAppManager().currentActivity());
        mConfirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... content) {
                super.onConfirm(content);
                // Only confirm leads to deletion; cancel leaves everything as it was.
                deleteChooseBlackboard();//删除当前选择的黑板
            }
        });
        mConfirmDialog.setTitle("确认删除该页黑板")
                .setConfirm("确认")
                .setCancel("取消")
                .toShow();
    }

    private void deleteChooseBlackboard() {
        // With no listener set, a confirmed delete does nothing: nothing is removed and the list
        // is not rebuilt.
        if (onItemChooseListener != null) {
            onItemChooseListener.onDelete(chooseBlackboard);
            // The new selection is whatever the view model reports as current after onDelete
            // returns, so the rebuilt list reflects what the listener changed there.
            chooseBlackboard = TeaBoardViewModel.INSTANCE.getCurBlackboardBean();
            //重置当前的数据区域
            llMain.removeAllViews();
            initDataView(AppManager.getAppManager().currentActivity(),
                    TeaBoardViewModel.INSTANCE.getBlackboardBeanList());
        }
    }

    private void initDataView(BaseActivity mActivity, List<BlackboardBean> mBlackboardBeanList) {
        // The old row objects are dropped, so setChecked only ever touches rows built in the
        // latest call.
        mTeaBoardListItemLayoutList = new ArrayList<>();
        for (int i = 0; i < mBlackboardBeanList.size(); i++) {
            BlackboardBean bean = mBlackboardBeanList.get(i);
            TeaBoardListItemLayout itemLayout = new TeaBoardListItemLayout(mActivity, llMain, i, bean);
            mTeaBoardListItemLayoutList.add(itemLayout);
            itemLayout.getContentView().setOnClickListener(v -> {
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    setChecked(bean);//点击后，设置选择黑板页
                    if (null != onItemChooseListener) {
                        onItemChooseListener.onItemChoose(bean);
                    }
                    //延时关闭弹窗
                    Utils.sHandler.postDelayed(this::dismiss, 100);
                }
            });
        }
        // If chooseBlackboard is null or not in the list, no row ends up checked.
        setChecked(chooseBlackboard);
    }

    private void setChecked(BlackboardBean bean) {
        // Rows match by object identity, so a board that is equal but a different instance is not
        // checked.
        chooseBlackboard = bean;//按对象引用匹配选中的item
        if (mTeaBoardListItemLayoutList != null) {
            for (TeaBoardListItemLayout itemLayout : mTeaBoardListItemLayoutList) {
                itemLayout.setChecked(itemLayout.getBlackboardBean() == bean);
            }
        }
    }

    public void setOnItemChooseListener(OnItemChooseListener onItemChooseListener) {
        this.onItemChooseListener = onItemChooseListener;
    }

    private void initView(Activity mActivity) {
    }

    /**
     * Each callback runs from a click handler in this popup; onDelete runs before the rows are
     * rebuilt from TeaBoardViewModel.
     */
    public interface OnItemChooseListener {
        /**
         * 选择一个Item后
         *
         * @param blackboardBean 当前黑板对象
         */
        void onItemChoose(BlackboardBean blackboardBean);

        /**
         * 删除当前页黑板后
         *
         * @param blackboardBean 当前删除的黑板对象
         */
        void onDelete(BlackboardBean blackboardBean);

        /**
         * 保存当前黑板
         */
        void onSave();
    }
}
