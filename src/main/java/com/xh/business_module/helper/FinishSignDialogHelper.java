/*
 * Shows a singleton end-of-sign-in dialog over the current top activity and sends its button
 * clicks to a caller's OnDialogClickListener. showFinishDialog builds the dialog through
 * getADialog. getADialog calls showDialog, which stores the top activity in weakReference and
 * shows the window before the buttons are wired. Only after that is a lifecycle listener
 * registered on that activity, so lifecycle events 7 and 8 close the dialog. The forced flag hides
 * the cancel button and blocks back-press and outside-touch dismissal. dismissDialog closes the
 * dialog and re-arms the one-time click notification for the next round.
 */
package com.xh.business_module.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.lang.ref.WeakReference;

public class FinishSignDialogHelper {

    /**
     * Double-checked lazy singleton; volatile makes the constructed instance visible to other
     * threads before they skip the lock.
     */
    private static volatile FinishSignDialogHelper instance = null;
    /**
     * The dialog currently built, or null after dismissDialog; showFinishDialog replaces it on
     * each call.
     */
    private CustomDialog aDialog;
    /**
     * 本轮弹窗是否已发送过签到点击通知
     */
    private boolean alreadyGetSize = false;

    /**
     * Set by showDialog to the top activity at show time and held weakly, so the helper does not
     * keep that activity reachable.
     */
    private WeakReference<BaseActivity> weakReference;

    /**
     * Registered on the hosting activity by showFinishDialog; the identity check below drops
     * events coming from any other activity.
     */
    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity activity, int lifeEvent) {

            // No dialog has been shown yet, so there is no host activity to compare against.
            if (weakReference == null) {
                return;
            }
            // 拿到注册Listener的Activity
            if (activity != FinishSignDialogHelper.this.weakReference.get()) {
                // 不是当前Activity,忽略
                return;
            }

            // Only lifecycle codes 7 and 8 close the dialog; every other event leaves it open.
            if (lifeEvent == 7
                    || lifeEvent == 8) {
                dismissDialog();
            }
        }
    };

    private FinishSignDialogHelper() {
    }

    public interface OnDialogClickListener {
        void sendPrepareTask();

        void onOpenBlackBoard();

        void onBackDesk();
    }


    public static FinishSignDialogHelper getInstance() {
        if (instance == null) {
            synchronized (FinishSignDialogHelper.class) {
                if (instance == null) {
                    instance = new FinishSignDialogHelper();
                }
            }
        }
        return instance;
    }


    /**
     * The click notification goes out on the first call of a round only; calling again before
     * dismissDialog rebuilds the dialog but sends nothing.
     */
    public void showFinishDialog(boolean isForced, OnDialogClickListener listener) {
        if (!alreadyGetSize) {
            alreadyGetSize = true;
            //回调通知
            ContextMessage.sendMsg("up_class_sign_click", "");
        }

        // The old dialog is closed directly instead of through dismissDialog, so alreadyGetSize
        // stays true and the notification is not repeated.
        if (aDialog != null && aDialog.isShowing()) {
            aDialog.dismiss();
        }
        // This must run before the weakReference check below, because showDialog inside getADialog
        // is what points weakReference at the current top activity; the result is null when there
        // is none.
        aDialog = getADialog(isForced, listener);

        if (weakReference.get() != null) {
            weakReference.get().addActivityLifeListener(mActivityLifeListener);
        }
    }

    /**
     * Returns null without wiring anything if showDialog found no top activity; otherwise the
     * dialog is already visible while the click handlers are attached.
     */
    private CustomDialog getADialog(boolean isForced, final OnDialogClickListener listener) {
        LayoutInflater layoutInflater = LayoutInflater.from(Utils.getContext());
        View view = layoutInflater.inflate(R.layout.dialog_finish_sign_tip_layout, null);

        View tvPrepareTask = view.findViewById(R.id.tv_prepare_task);
        View tvBlackBord = view.findViewById(R.id.tv_black_bord);
        TextView tvBackDesk = (TextView) view.findViewById(R.id.tv_desk_top);
        View tvCancel = view.findViewById(R.id.tv_cancel);
        CustomDialog aDialog = showDialog(view);
        if (aDialog == null) {
            return null;
        }

        // In forced mode the cancel button is removed and the back-desk label uses a different
        // color resource.
        tvCancel.setVisibility(isForced ? View.GONE : View.VISIBLE);
        tvBackDesk.setTextColor(Utils.getColor(isForced ? R.color.color_333333 : R.color.color_22A565));

        // The blackboard button is hidden for the BaiFenYun app role and, for other roles,
        // whenever permission 18 is not granted.
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            tvBlackBord.setVisibility(View.GONE);
        } else if (!AppPermissionManager.getInstance().hasPermission(18)) {
            tvBlackBord.setVisibility(View.GONE);
        }

        boolean hasPrepareTask = false;
        int size = ClassRoomConfig.getInstance().getPrepareToolTaskSize();
        LogUtils.e("fzl", "size是：" + size);
        //旧版课堂没有备课任务，无法使用备课工具
        boolean oldClassRoom = ClassRoomConfig.getInstance().isOldClassRoom();
        // Example: a new-style classroom with 3 prepare tasks enables the action, while size 0 or
        // an old classroom disables it; both values are read once, when the dialog is built.
        if (!oldClassRoom && size != 0) {
            hasPrepareTask = true;
        }

        // Effectively-final copy so the click lambda can capture it.
        boolean finalHasPrepareTask = hasPrepareTask;
        // QuickClickCheckHelper swallows rapid repeat clicks, but the analytics call after the
        // check runs on every click; the other three buttons follow the same pattern.
        tvPrepareTask.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (finalHasPrepareTask) {
                    sendPrepareTask(listener);
                } else {
                    // Without a usable task, the toast names the reason, checking the
                    // old-classroom case first.
                    if (oldClassRoom){
                        ToastUtils.showShort("旧版课堂无法使用备课工具");
                    }else{
                        ToastUtils.showShort("无备课任务无法使用备课工具");
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvBlackBord.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                onBlackBoardClick(listener);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvBackDesk.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                backDeskClick(listener);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvCancel.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                dismissDialog();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // A forced dialog can then only close through a button action or a lifecycle event.
        aDialog.setCancelable(!isForced);
        aDialog.setCanceledOnTouchOutside(!isForced);

        return aDialog;
    }

    /**
     * The top activity must be a BaseActivity, or the cast throws ClassCastException; with no top
     * activity it returns null and nothing is shown.
     */
    public CustomDialog showDialog(View view) {
        weakReference = new WeakReference<>((BaseActivity) ContextMessage.getTopActivity());
        if (weakReference.get() == null) {
            return null;
        }

        CustomDialog dialog = new CustomDialog(weakReference.get());
        // The dialog is shown first, and its live window then receives the content view,
        // transparent background, dim amount and position.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setDimAmount(0.2f);

        WindowManager.LayoutParams lp = window.getAttributes();
        // With centered gravity, y offsets the window from the vertical center, so -20 lifts it 20
        // pixels.
        lp.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        return dialog;
    }


    /**
     * Back-desk and prepare-task close the dialog after notifying; with a null listener nothing
     * happens and the dialog stays open.
     */
    private void backDeskClick(OnDialogClickListener listener) {
        if (listener != null) {
            listener.onBackDesk();
            dismissDialog();
        }
    }

    /**
     * Unlike the other two actions, opening the blackboard leaves the dialog showing.
     */
    private void onBlackBoardClick(OnDialogClickListener listener) {
        if (listener != null) {
            listener.onOpenBlackBoard();
        }
    }

    private void sendPrepareTask(OnDialogClickListener listener) {
        if (listener != null) {
            listener.sendPrepareTask();
            dismissDialog();
        }
    }

    /**
     * Can be called repeatedly: a second call finds aDialog null and only resets the flag, which
     * re-enables the click notification for the next showFinishDialog.
     */
    public void dismissDialog() {
        if (aDialog != null && aDialog.isShowing()) {
            aDialog.dismiss();
            aDialog = null;
        }
        alreadyGetSize = false;
    }

}
