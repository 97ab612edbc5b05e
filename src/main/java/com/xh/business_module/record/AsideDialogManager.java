/*
 * Builds and drives the recorder's dialogs: a recording dialog whose views switch between
 * recording, cancel and too-short looks, and a 3-second countdown dialog. recording, wantToCancel,
 * tooShort and updateVoiceLevel act only while a dialog from showRecordingDialog is showing.
 * Dismissing the recording dialog notifies the listener set through setDialogDismissListener,
 * while the countdown reports its end through the listener passed to showCountDown. dismissDialog
 * closes whichever dialogs are open.
 */
package com.xh.business_module.record;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.common.dialog.AsideCustomDialog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

public class AsideDialogManager {

    private AsideCustomDialog mDialog;
    private AsideCustomDialog countDownDialog;
    private RelativeLayout imgBg;
    private RelativeLayout rlVoiceBg;
    private TextView tipsTxt;
    /**
     * Seconds left on the countdown; each showCountDown call resets it to 3.
     */
    private int countDown = 3;
    private TextView tvShowOperInfo;
    private IDialogDismissListener dialogDismissListener;
    private IDialogDismissListener countDownDismissListener;

    public void setDialogDismissListener(IDialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    public void showRecordingDialog() {
        // A new dialog is built on each call and attached to the current top activity. Back
        // presses and outside touches can't cancel it, so it closes only through dismissDialog.
        mDialog = new AsideCustomDialog(ContextMessage.getTopActivity(), R.style.Theme_audioDialog);
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.teacher_dialog_manager, null);
        mDialog.setContentView(view);
        imgBg = (RelativeLayout) view.findViewById(R.id.dm_rl_bg);
        tipsTxt = (TextView) view.findViewById(R.id.dm_tv_txt);
        rlVoiceBg = (RelativeLayout) view.findViewById(R.id.rlVoiceBg);
        tvShowOperInfo = (TextView) view.findViewById(R.id.tvShowOperInfo);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(dialog -> {
            if (dialogDismissListener != null) {
                dialogDismissListener.onDismiss();
            }
        });
        mDialog.show();
    }

    public void showCountDown(IDialogDismissListener countDownDismissListener) {
        this.countDownDismissListener = countDownDismissListener;
        countDown = 3;
        countDownDialog = new AsideCustomDialog(ContextMessage.getTopActivity(), R.style.Theme_audioDialog);
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.dialog_count_down, null);
        countDownDialog.setContentView(view);
        TextView tvCountDown = (TextView) view.findViewById(R.id.tv_count_down);
        tvCountDown.setText("" + countDown);
        countDownDialog.setCancelable(false);
        countDownDialog.setCanceledOnTouchOutside(false);
        countDownDialog.show();
        startCountDown(tvCountDown);
    }

    /**
     * Each tick fires one second later, decrements and redraws, then schedules the next. A call
     * with countDown at 0 closes the dialog and calls the listener, so from 3 the listener fires
     * about three seconds after showCountDown. Once dismissDialog clears the listener, the pending
     * tick stops rescheduling.
     */
    private void startCountDown(TextView tvCountDown) {
        if (countDown > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    countDown--;
                    if (tvCountDown != null) {
                        tvCountDown.setText("" + countDown);
                    }
                    if (countDownDismissListener != null) {
                        startCountDown(tvCountDown);
                    }
                }
            }, 1000);
        } else {
            // Only a dialog that is still showing triggers the callback, so a countdown dismissed
            // elsewhere never reports completion.
            if (countDownDialog != null && countDownDialog.isShowing()) {
                countDownDialog.dismiss();
                if (countDownDismissListener != null) {
                    countDownDismissListener.onDismiss();
                }
            }
        }
    }

    public void recording() {
        if (mDialog != null && mDialog.isShowing()) {
            imgBg.setVisibility(View.VISIBLE);
            tipsTxt.setVisibility(View.VISIBLE);
            rlVoiceBg.setVisibility(View.GONE);
            tvShowOperInfo.setVisibility(View.GONE);
            imgBg.setBackgroundDrawable(Utils.getContext().getResources().getDrawable(R.mipmap.yuyin_voice_1));
            tipsTxt.setText(R.string.up_for_cancel);
        }
    }

    public void wantToCancel() {
        if (mDialog != null && mDialog.isShowing()) {
            imgBg.setVisibility(View.GONE);
            tipsTxt.setVisibility(View.GONE);
            rlVoiceBg.setVisibility(View.VISIBLE);
            tvShowOperInfo.setVisibility(View.VISIBLE);
            rlVoiceBg.setBackgroundDrawable(Utils.getContext().getResources().getDrawable(R.mipmap.yuyin_cancel));
            tvShowOperInfo.setText(R.string.want_to_cancle);
            tvShowOperInfo.setBackgroundColor(Utils.getContext().getResources().getColor(R.color.color_AF4B4F));
        }
    }

    public void tooShort() {
        if (mDialog != null && mDialog.isShowing()) {
            rlVoiceBg.setVisibility(View.VISIBLE);
            tvShowOperInfo.setVisibility(View.VISIBLE);
            imgBg.setVisibility(View.GONE);
            tipsTxt.setVisibility(View.GONE);
            rlVoiceBg.setBackgroundDrawable(Utils.getContext().getResources().getDrawable(R.mipmap.yuyin_gantanhao));
            tvShowOperInfo.setText(R.string.time_too_short);
            tvShowOperInfo.setBackgroundColor(Utils.getContext().getResources().getColor(R.color.color_AF4B4F));
        }
    }

    /**
     * Clearing countDownDismissListener before dismissing halts the countdown chain in
     * startCountDown. Dismissing mDialog fires its OnDismissListener, which forwards to
     * dialogDismissListener.
     */
    public void dismissDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog=null;
            }
            if (countDownDialog != null && countDownDialog.isShowing()) {
                countDownDismissListener = null;
                countDownDialog.dismiss();
                countDownDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Levels outside 1..5 fall back to 5; for example, 3 looks up the mipmap named yuyin_voice_3
     * by name at run time.
     */
    public void updateVoiceLevel(int level) {
        if (level <= 0 || level >= 6) {
            level = 5;
        }
        if (mDialog != null && mDialog.isShowing()) {

            int resId = Utils.getContext().getResources().getIdentifier("yuyin_voice_" + level, "mipmap", Utils.getContext().getPackageName());
            imgBg.setBackgroundResource(resId);
        }
    }

    public interface IDialogDismissListener {
        void onDismiss();
    }

    /**
     * Returns null until showRecordingDialog has run.
     */
    public TextView getTipsTxt() {
        return tipsTxt;
    }

    public void setTipsTxt(TextView tipsTxt) {
        this.tipsTxt = tipsTxt;
    }
}
