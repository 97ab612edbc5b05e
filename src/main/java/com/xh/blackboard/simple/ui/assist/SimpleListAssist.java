/*
 * Builds one BoardListPopup on the first call and reuses it afterwards, refreshing its chosen
 * board and its list from SimpleBoardViewModel on each opening. Choosing or deleting a page only
 * sends a request through SimpleBoardSendViewModel; the list itself changes nothing locally.
 */
package com.xh.blackboard.simple.ui.assist;

import android.view.View;

import com.xh.blackboard.common.BoardListPopup;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.simple.viewmodel.SimpleBoardSendViewModel;
import com.xh.blackboard.simple.viewmodel.SimpleBoardViewModel;
import com.xh.common.base.AppManager;
import com.xh.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The simple app's page list: a choice or a deletion is asked of the teacher's board, which owns
 * the pages and answers with the new list (the list closes when it arrives).
 */
public class SimpleListAssist {

    private BoardListPopup<BlackboardBean> mBoardListPopup;

    public void showPageListPopup(View contentView, View boardView) {
        List<BlackboardBean> list = SimpleBoardViewModel.getInstance().getBlackboardBeanList();
        // When the list is missing, a toast is shown and the popup is left as it was.
        if (list == null) {
            ToastUtils.showShort("数据错误");
            return;
        }
        BlackboardBean current = SimpleBoardViewModel.getInstance().getCurBlackboardBean();
        if (mBoardListPopup == null) {
            // Created only on the first call, with the activity that is current then; later calls
            // reuse the same popup and listener.
            mBoardListPopup = new BoardListPopup<>(false, AppManager.getAppManager().currentActivity(), current,
                    new BoardListPopup.OnItemChooseListener<BlackboardBean>() {
                        @Override
                        public void onItemChoose(BlackboardBean blackboardBean) {
                            if (blackboardBean != null) {
                                SimpleBoardSendViewModel.getInstance().sendChooseBoard(blackboardBean.getId());
                            }
                        }

                        @Override
                        public void onSave() {
                        }

                        @Override
                        public BlackboardBean onDelete(BlackboardBean blackboardBean) {
                            if (blackboardBean != null) {
                                SimpleBoardSendViewModel.getInstance().sendDeleteBoard(blackboardBean.getId());
                            }
                            // The deletion is only a request, so this returns whatever the view
                            // model holds as current at the moment it is sent.
                            return SimpleBoardViewModel.getInstance().getCurBlackboardBean();
                        }
                    });
        } else {
            // A reused popup only gets the current board set again; its listener stays from the
            // first call.
            mBoardListPopup.setChooseBlackboard(current);
        }
        // Closes a popup that is already showing so it can be reopened with fresh data.
        dismissPopup();
        // Passes a copy, so the popup and the view model never share one list object.
        mBoardListPopup.setNewList(new ArrayList<>(list));
        mBoardListPopup.show(contentView);
    }

    public void dismissPopup() {
        if (mBoardListPopup != null && mBoardListPopup.isShowing()) {
            mBoardListPopup.dismiss();
        }
    }

    public void clearAll() {
        if (mBoardListPopup != null) {
            // Empties the popup but keeps the object, so the next showPageListPopup reuses it.
            mBoardListPopup.clearAll();
        }
        dismissPopup();
    }
}
