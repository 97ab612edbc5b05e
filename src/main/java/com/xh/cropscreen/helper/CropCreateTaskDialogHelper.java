/*
 * Shows a centered dialog with four rows over the current top activity and reports the tapped row
 * to a listener as a position from 0 to 3. getInstance builds a new helper on each call and keeps
 * it in a static field, and setChooseCallBackListener returns that stored helper so the call can
 * be chained into show. show builds and displays the dialog through createConfirmAlert and
 * showDialog, then keeps it in confirmDialog. setChooseCallBack uses that field to close the
 * dialog after it notifies the listener.
 */
package com.xh.cropscreen.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

import java.lang.ref.WeakReference;

/**
 * 创建任务弹框辅助类
 *
 */
public class CropCreateTaskDialogHelper {
    private RelativeLayout rlCreateChoose;
    private RelativeLayout rlCreateInput;
    private RelativeLayout rlCreateShortAnswer;
    private RelativeLayout rlCreateScrawl;
    private WeakReference<Activity> weakReference;
    private AlertDialog confirmDialog;
    private IChooseCallBackListener chooseCallBackListener;

    public CropCreateTaskDialogHelper setChooseCallBackListener(IChooseCallBackListener chooseCallBackListener) {
        this.chooseCallBackListener = chooseCallBackListener;
        // Returns the static instance, which is the helper made by the latest getInstance call, so
        // a chained show() acts on the object just obtained.
        return cropCreateTaskDialogHelper;
    }

    public interface IChooseCallBackListener {
        public void onChooseItem(int position);
    }

    private static CropCreateTaskDialogHelper cropCreateTaskDialogHelper;

    /**
     * Each call replaces the stored helper with a new one, so the listener and dialog held by an
     * earlier helper do not carry over.
     */
    public static synchronized CropCreateTaskDialogHelper getInstance() {
        cropCreateTaskDialogHelper = new CropCreateTaskDialogHelper();
        return cropCreateTaskDialogHelper;
    }

    public void removeListener() {
        chooseCallBackListener = null;
    }

    /**
     * Only the first argument is read, and it sets both back-key cancelling and outside-touch
     * cancelling. With no argument the dialog keeps its builder defaults. The dialog is already
     * visible when these settings are applied.
     */
    public void show(boolean... isTouchOutKeyCancel) {
        confirmDialog = createConfirmAlert();
        if (isTouchOutKeyCancel.length > 0) {
            confirmDialog.setCancelable(isTouchOutKeyCancel[0]);
            confirmDialog.setCanceledOnTouchOutside(isTouchOutKeyCancel[0]);
        }

    }

    /**
     * Inflates the list layout and wires each row to setChooseCallBack with a fixed position:
     * choose 0, input 1, short answer 2, scrawl 3. It returns the dialog that showDialog has
     * already displayed.
     */
    public AlertDialog createConfirmAlert() {
        View decorView;
        decorView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.comm_chooselist_dialog, null);

        rlCreateChoose = (RelativeLayout) decorView.findViewById(R.id.rlCreateChoose);
        rlCreateInput = (RelativeLayout) decorView.findViewById(R.id.rlCreateInput);
        rlCreateShortAnswer = (RelativeLayout) decorView.findViewById(R.id.rlCreateShortAnswer);
        rlCreateScrawl = (RelativeLayout) decorView.findViewById(R.id.rlCreateScrawl);
        AlertDialog lastConfirmDialog = showDialog(decorView);
        rlCreateChoose.setOnClickListener(v -> {
            setChooseCallBack(0);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        rlCreateInput.setOnClickListener(v -> {
            setChooseCallBack(1);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        rlCreateShortAnswer.setOnClickListener(v -> {
            setChooseCallBack(2);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        rlCreateScrawl.setOnClickListener(v -> {
            setChooseCallBack(3);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        lastConfirmDialog.setOnDismissListener(dialog -> {
        });
        return lastConfirmDialog;
    }

    /**
     * The listener runs before the dialog is dismissed; if no listener is set, a tap only closes
     * the dialog.
     */
    public void setChooseCallBack(int position) {
        if (chooseCallBackListener != null) {
            chooseCallBackListener.onChooseItem(position);
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * 显示自定义样式Dialog
     *
     */
    public AlertDialog showDialog(View view) {
        // The dialog is attached to whichever activity is on top when this is called.
        weakReference = new WeakReference<>(ContextMessage.getTopActivity());
        AlertDialog.Builder dialog = new AlertDialog.Builder(weakReference.get());
        AlertDialog customDialog = dialog.create();
        customDialog.show();
        Window window = customDialog.getWindow();
        // The custom view is installed after show(), because AlertDialog sets up its own layout
        // when it is first shown and would otherwise replace this one.
        window.setContentView(view);
        //设置背景透明，然后去除才可以显示自定义样式
        window.setBackgroundDrawable(new ColorDrawable(0));
        // AlertDialog sets this flag when its content has no text field at creation; clearing it
        // lets editable views in the custom layout bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With centered gravity, y is an offset from the center, so -20 lifts the dialog 20 pixels
        // above it.
        layoutParams.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        return customDialog;
    }


}
