/*
 * Full-screen popup listing the student blackboards. It adds one StuBoardListItemLayout per bean
 * to llMain and highlights the bean passed in as already chosen. Tapping a row marks that row,
 * tells the listener, and closes the popup after 100ms. Tapping the background view closes it
 * straight away. Both taps go through the shared quick-click check, so a tap that comes too soon
 * after another is ignored.
 */
package com.xh.blackboard.stu.ui;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xh.blackboard.R;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class StuBoardListPopup extends PopupWindow {

    private static final String TAG = "StuBoardListPopup";

    private BlackboardStuBean chooseBlackboard;

    private View contentView;
    private int offsetX;
    private int offsetY;
    private View viewBg;
    private LinearLayout llMain;

    private List<StuBoardListItemLayout> mStuBoardListItemLayoutList;

    private OnItemChooseListener onItemChooseListener;

    /**
     * The list must be non-null. onItemChooseListener is read only when a row is tapped, so it is
     * enough to set it after construction.
     */
    public StuBoardListPopup(BaseActivity baseActivity, List<BlackboardStuBean> blackboardStuBeanList, final BlackboardStuBean chooseBlackboard) {

        contentView = LayoutInflater.from(baseActivity).inflate(R.layout.blackboard_stu_board_list_popup, null);
        this.chooseBlackboard = chooseBlackboard;

        setContentView(contentView);

        offsetX = (int) baseActivity.getResources().getDimension(R.dimen.dp_12);
        offsetY = (int) baseActivity.getResources().getDimension(R.dimen.dp_12);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        // With clipping disabled, the MATCH_PARENT window may extend past the screen edges; viewBg
        // covers this area and serves as the tap-to-dismiss backdrop.
        setClippingEnabled(false);

        findView();
        initView(baseActivity);
        initDataView(baseActivity, blackboardStuBeanList);
        initListener();
    }

    public void show(View parentView) {
        // Places the window at the top-left corner with zero offset; parentView is needed only so
        // the popup has a window to attach to.
        showAtLocation(parentView, Gravity.TOP | Gravity.START, 0, 0);
    }

    private void findView() {
        viewBg = contentView.findViewById(R.id.view_bg);
        llMain = (LinearLayout) contentView.findViewById(R.id.ll_main);

    }

    private void initView(Activity activity) {
    }

    private void initListener() {
        viewBg.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                dismiss();
            }
        });
    }

    private void initDataView(BaseActivity baseActivity, List<BlackboardStuBean> blackboardStuBeanList) {
        mStuBoardListItemLayoutList = new ArrayList<>();
        for (int i = 0; i < blackboardStuBeanList.size(); i++) {
            BlackboardStuBean blackboardBean = blackboardStuBeanList.get(i);

            // The index i becomes the row position, which sets both the row's height and padding
            // and its displayed number.
            StuBoardListItemLayout stuBoardListItemLayout = new StuBoardListItemLayout(baseActivity, llMain, i, blackboardBean);
            mStuBoardListItemLayoutList.add(stuBoardListItemLayout);

            stuBoardListItemLayout.getContentView().setOnClickListener(v -> {
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    Log.d(TAG, "initDataView: blackboardBean: " + blackboardBean);
                    // The highlight is updated before the callback. The dismiss is posted 100ms
                    // later on the shared handler, so the newly checked background can appear
                    // before the popup closes.
                    setChecked(blackboardBean);

                    if (onItemChooseListener != null) {
                        onItemChooseListener.onItemChoose(blackboardBean);
                    }
                    Utils.sHandler.postDelayed(() -> {
                        dismiss();
                    }, 100);
                }
            });
        }

        // Runs after every row exists so the initial highlight can find its row; if
        // chooseBlackboard is null or is not in the list, no row is checked.
        setChecked(chooseBlackboard);
    }

    private void setChecked(BlackboardStuBean chooseBlackboard) {

        this.chooseBlackboard = chooseBlackboard;

        if (mStuBoardListItemLayoutList != null) {
            for (StuBoardListItemLayout layout : mStuBoardListItemLayoutList) {
                // Compares by reference, not equals. For beans A, B, C with B chosen, only the
                // second row is checked, and an equal copy of B would match no row.
                boolean equal = layout.getBlackboardStuBean() == chooseBlackboard;
                layout.setChecked(equal);
            }
        }
    }

    public void setOnItemChooseListener(OnItemChooseListener onItemChooseListener) {
        this.onItemChooseListener = onItemChooseListener;
    }

    public interface OnItemChooseListener {
        void onItemChoose(BlackboardStuBean blackboardBean);
    }

}
