/*
 * Shows the student's board list in a popup anchored to a view and passes the picked board to
 * StuBoardViewModel. The popup is built once, on first use, with the current board and a listener.
 * Later calls only update its chosen board, and every call reloads the list before showing.
 * clearAll hides the popup but keeps it for reuse.
 */
package com.xh.blackboard.stu.ui.assist;

import android.view.View;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.BoardListPopup;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.stu.viewmodel.StuBoardViewModel;
import com.xh.common.base.AppManager;

import frame.toast.UnifiedToast;
import frame.utils.MLog;

import java.util.List;

public class StuListAssist {
    private static final String TAG = "StuListAssist";

    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    public void showPageListPopup(View v) {
        List<BlackboardStuBean> blackboardBeanList = StuBoardViewModel.getInstance().getBlackboardStuBeanList();
        // Without a list from the view model, only an error toast appears and no popup is created
        // or shown.
        if (blackboardBeanList == null) {
            UnifiedToast.showMsg("数据错误");
            return;
        }
        if (mBoardListPopup == null) {
            mBoardListPopup = new BoardListPopup(false, AppManager.getAppManager().currentActivity(), StuBoardViewModel.getInstance().getCurBlackboardStuBean(), new BoardListPopup.OnItemChooseListener<BlackboardStuBean>() {
                @Override
                public void onItemChoose(BlackboardStuBean blackboardBean) {
                    MLog.d(PARENT_TAG, TAG, "showPageListPopup: blackboardBean: " + blackboardBean);
                    // The choice is passed to the view model, which performs the board switch;
                    // nothing in the views changes here directly.
                    StuBoardViewModel.getInstance().chooseBlackboard(blackboardBean, true);
                }

                @Override
                public BlackboardStuBean onDelete(BlackboardStuBean blackboardBean) {
                    return null;
                }

                @Override
                public void onSave() {

                }
            });
        } else {
            mBoardListPopup.setChooseBlackboard(StuBoardViewModel.getInstance().getCurBlackboardStuBean());
        }
        // A popup that is already open is dismissed first, so the reloaded list is shown fresh at
        // the given anchor.
        if (mBoardListPopup.isShowing()) {
            mBoardListPopup.dismiss();
        }
        mBoardListPopup.setNewList(blackboardBeanList);
        mBoardListPopup.show(v);
    }

    private BoardListPopup mBoardListPopup;

    public void clearAll() {
        if (mBoardListPopup != null) {
            if (mBoardListPopup.isShowing()) {
                mBoardListPopup.dismiss();
            }
        }
    }
}
