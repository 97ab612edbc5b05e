/*
 * Shows a non-cancellable dialog with a progress bar while a class exits linkage. initView starts
 * a one-thread scheduler that posts a tick to the main handler every 2 seconds. Each tick adds 2
 * to a counter and passes it through setProgress with rate 0, and the timer stops once the counter
 * passes 33. Other callers push status through setProgress: rate 1 pins the bar at 33 and stops
 * the timer, rate 2 sets 66, and any other rate sets 100. close dismisses the dialog and can show
 * a toast.
 */
package com.xh.business_module.exitLinkage.dialog;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xh.business_module.R;
import com.xh.business_module.bean.ExitLinkageStatusBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExitLinkageDialog extends BaseDialogFragment {

    private ProgressView progressView;
    private ScheduledExecutorService executorService;
    private ScheduledFuture<?> scheduledFuture;

    public void showDialog() {
        // Returns early so a dialog that is already attached is not shown twice.
        if (isAdded() || isVisible()) {
            return;
        }
        FragmentManager fm = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
        // A leftover fragment under the same tag is removed first. commitAllowingStateLoss avoids
        // an exception if the activity has already saved its state.
        Fragment fragment = fm.findFragmentByTag("ExitLinkageDialog");
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        show(fm, "ExitLinkageDialog");
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_exit_linkage;
    }

    @Override
    protected void initView() {
        progressView = (ProgressView) generateFindViewById(R.id.progress_bar);
        executorService = Executors.newScheduledThreadPool(1);
        AtomicInteger integer = new AtomicInteger();
        // Timing example: the first tick comes at about 2 s with the counter at 2. The seventeenth
        // tick, at about 34 s, brings it to 34, and since that is above 33 the timer is cancelled,
        // so the timer alone never shows more than 34.
        scheduledFuture = executorService.scheduleWithFixedDelay(
                () -> Utils.sHandler.post(() -> {
                    integer.addAndGet(2);
                    ExitLinkageStatusBean statusBean = new ExitLinkageStatusBean();
                    statusBean.setProgress(integer.intValue());
                    statusBean.setRate(0);
                    setProgress(statusBean);
                    if (integer.intValue() > 33) {
                        // scheduledFuture is read inside the lambda. It is assigned before the
                        // first tick can run because of the 2-second initial delay.
                        scheduledFuture.cancel(true);
                        executorService.shutdownNow();
                    }
                }), 2, 2, TimeUnit.SECONDS);

    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected int getDialogWidth() {
        // The dialog is a fixed 340 × 186 dp, converted to pixels for the current density.
        return DensityUtil.dp2px(340.0F);
    }

    @Override
    protected int getDialogHeight() {
        return DensityUtil.dp2px(186.0F);
    }

    /**
     * 进度分配
     * rate = 0 使用传入的进度
     * rate = 1 进度33，并停止定时任务
     * rate = 2 进度66
     * 其他 进度100
     *
     * @param process
     */
    public void setProgress(ExitLinkageStatusBean process) {
        if (process == null) {
            return;
        }
        // Any rate not matched by a case falls through to 100.
        int size = 100;
        switch (process.getRate()) {
            case 0:
                size = process.getProgress();
                break;
            case 1:
                size = 33;
                // setProgress can be called before initView has created the timer, so the null
                // check skips stopping it in that case.
                if (scheduledFuture != null) {
                    scheduledFuture.cancel(true);
                    executorService.shutdownNow();
                }
                break;
            case 2:
                size = 66;
                break;
            default:
                size = 100;
                break;
        }
        // Values that arrive before the view has been found are dropped and not stored.
        if (progressView != null) {
            progressView.setProgress(size);
        }
    }

    public void close(String message) {
        try {
            // When the fragment is not attached there is nothing to dismiss, but the toast is
            // still shown. The catch keeps close from throwing to its caller.
            if (getFragmentManager() != null) {
                dismissAllowingStateLoss();
            }
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showShort(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean state, int from) {

    }

}
