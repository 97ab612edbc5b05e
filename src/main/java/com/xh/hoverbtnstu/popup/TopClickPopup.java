/*
 * A pop-up anchored to a view's left side that offers leaving the classroom. Clicking its content
 * opens a confirm dialog and closes the pop-up. Confirming the dialog broadcasts "exit_class_room"
 * through ContextMessage. The constructor registers a back-press hook on the owning activity that
 * closes the pop-up while it is showing. clearAll closes both the dialog and the pop-up.
 */
package com.xh.hoverbtnstu.popup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.smartclassstu.R;

public class TopClickPopup extends PopupWindow {

    private static final String TAG = "TopClickPopup";
    private final int width;
    private final int height;
    private final int marginRight;
    private final int shadowDistance;
    private View contentView;
    private ConfirmDialog mConfirmDialog;

    public TopClickPopup(BaseActivity context) {
        width = (int) context.getResources().getDimension(R.dimen.dp_204);
        height = (int) context.getResources().getDimension(R.dimen.dp_72);
        marginRight = (int) context.getResources().getDimension(R.dimen.dp_8);
        shadowDistance = (int) context.getResources().getDimension(R.dimen.dp_9);

        contentView = LayoutInflater.from(context).inflate(R.layout.hoverbtn_top_click_popup, null);
        setContentView(contentView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        findView();
        initListener();

        // Returns true only when it actually dismissed the pop-up, so a back press while it is
        // hidden is reported as not handled.
        context.addBackInterpolator(() -> {
            if (isShowing()) {
                dismiss();
                return true;
            }
            return false;
        });
    }

    public void show(View view) {
        View contentView = AppManager.getAppManager().currentActivity().getContentView();
        int[] local = new int[2];
        view.getLocationOnScreen(local);
        // Places the pop-up left of the anchor, measured from its screen position: with width 204,
        // marginRight 8, shadowDistance 9 and the anchor at x 1000, x = 1000 - 203 = 797. The
        // right edge, minus its 9 px shadow, then sits at 992, leaving 8 px before the anchor.
        // Subtracting shadowDistance from y lifts the shadow so the visible top lines up with the
        // anchor.
        showAtLocation(contentView, Gravity.TOP|Gravity.START, local[0] - (width + marginRight - shadowDistance), local[1] - shadowDistance);
    }

    public void clearAll() {
        // Closes the dialog before the pop-up so neither outlives teardown; each is only dismissed
        // if it is showing.
        if(mConfirmDialog != null && mConfirmDialog.isShowing()){
            mConfirmDialog.dismiss();
        }
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    private void findView() {

    }

    private void initListener() {
        contentView.setOnClickListener(view -> {
            // A click the quick-click helper intercepts neither opens the dialog nor closes the
            // pop-up, but it is still tracked.
            if(!QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
            {
                showExitDialog();
                this.dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void showExitDialog() {
        // Dismisses any dialog still open so repeated clicks never stack two dialogs.
        if (null != mConfirmDialog && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        //直播退出次数
        int index = Math.max(0, StudentClassRoomConfig.getInstance().getUpCount());
        // The dialog is built on the current activity rather than the pop-up, so it stays up after
        // the pop-up is dismissed.
        mConfirmDialog = new ConfirmDialog(AppManager.getAppManager().currentActivity());
        if (index == 0) {
            mConfirmDialog.setText("你已无退出机会，退出后将\n不能继续上课\n确定退出吗？");
        } else {
            mConfirmDialog.setText("你还有" + index + "次暂时退出\n机会，确定退出吗？");
        }
        mConfirmDialog.setConfirm("退出");
        mConfirmDialog.setCancel("不退出");
        mConfirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... add) {
                super.onConfirm(add);
                // Only confirm sends the exit message; cancel just closes the dialog.
                ContextMessage.sendMsg("exit_class_room", true);
            }
        });
        mConfirmDialog.toShow();
    }
}
