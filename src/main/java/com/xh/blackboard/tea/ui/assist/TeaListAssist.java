package com.xh.blackboard.tea.ui.assist;

import android.view.View;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.tea.ui.TeaBoardListPopup;
import com.xh.blackboard.tea.viewmodel.TeaBoardViewModel;
import com.xh.common.base.AppManager;
import com.xh.common.util.ToastUtils;

import frame.utils.MLog;

import java.util.List;

/**
 * The teacher's page list: choose a page, delete the chosen one (the next page is chosen and the
 * class told), or save the board (the changed pages are uploaded and the board kept on the server).
 */
public class TeaListAssist {
    private static final String TAG = "TeaListAssist";
    private static final String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    private TeaBoardListPopup mBoardListPopup;

    /** Opens the list over the board's content view (boardView is the page that is shown). */
    public void showPageListPopup(View contentView, View boardView) {
        List<BlackboardBean> list = TeaBoardViewModel.INSTANCE.getBlackboardBeanList();
        // Without a list there is only a toast and no popup.
        if (list == null) {
            ToastUtils.showShort("数据错误");
            return;
        }
        // An open list is closed first, so only one popup is ever shown.
        dismissPopup();
        mBoardListPopup = new TeaBoardListPopup(AppManager.getAppManager().currentActivity(), list, TeaBoardViewModel.INSTANCE.getCurBlackboardBean());
        mBoardListPopup.setOnItemChooseListener(new TeaBoardListPopup.OnItemChooseListener() {
            @Override
            public void onItemChoose(BlackboardBean blackboardBean) {
                MLog.d(PARENT_TAG, TAG, "onItemChoose: " + blackboardBean);
                // The choice goes through the view model, which decides which board the page then
                // shows.
                TeaBoardViewModel.INSTANCE.chooseBlackboard(blackboardBean);
            }

            @Override
            public void onDelete(BlackboardBean blackboardBean) {
                TeaBoardViewModel.INSTANCE.deleteBlackboard(blackboardBean);
            }

            @Override
            public void onSave() {
                // Every board in the list is passed, and the toast is shown only when the callback
                // runs.
                TeaBoardViewModel.INSTANCE.checkToAutoUpload(TeaBoardViewModel.INSTANCE.getBlackboardBeanList(),
                        () -> ToastUtils.showShort("黑板已保存"));
            }
        });
        mBoardListPopup.show(contentView);
    }

    /** The board changed under the list (a choice or a page from the class): the list closes. */
    public void dismissPopup() {
        if (mBoardListPopup != null && mBoardListPopup.isShowing()) {
            mBoardListPopup.dismiss();
        }
    }

    public void clearAll() {
        if (mBoardListPopup != null) {
            // The popup is cleared before it is dismissed. Afterwards the field is null, so a
            // later dismissPopup does nothing.
            mBoardListPopup.clearAll();
        }
        dismissPopup();
        mBoardListPopup = null;
    }
}
