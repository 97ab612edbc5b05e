/*
 * Records local files paired with remote URLs in a per-user database, then offers a password-gated
 * dialog that re-verifies and repairs them. put queues a FileBean write on the single-thread
 * executor. showDialog asks for the password, and showCheckDialog loads every record through
 * checkFile. On confirm, startCheck hands the list to FileDealTask, whose progress callbacks are
 * posted to the main handler to update the dialog. Until init finds the isYunKeTangApp role,
 * isSmartClass stays false, so put, showDialog and clearAll do nothing.
 */
package com.xh.filecheck;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.filecheck.bean.FileBean;
import com.xh.filecheck.database.FileDbHelper;

import frame.database.DbBean;
import frame.dialog.EditDialog;
import frame.listener.ActivityLifecycleCallbacksAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FileCheckManager {
    private static final String TAG = "FileCheckManager";
    /**
     * Compared against the text entered in the password dialog after it has been trimmed and
     * lowercased.
     */
    private static final String PASSWORD = "xhcba";
    /**
     * Five days in milliseconds: 5 × 86,400,000 = 432,000,000. init subtracts it from the current
     * time to get the cutoff it passes to deleteOverBean.
     */
    private static final long OVER_TIME = 5 * (1000 * 60 * 60 * 24);
    /**
     * Reassigned on every init that passes the role check. Its name is userId, a path separator,
     * then "file", so each user id gets a separate database.
     */
    public static DbBean FILE_DB_BEAN;

    private boolean isSmartClass;
    private FileDbHelper mFileDbHelper;
    /**
     * Snapshot loaded by checkFile on the executor and read on the main thread.
     * getRemainFileBeanList shrinks it in place after each run, so a later startCheck works only
     * on records not flagged for deletion.
     */
    private List<FileBean> mFileBeanList;
    private EditDialog mPasswordDialog;
    private FileCheckDialog mFileCheckDialog;

    /**
     * Set true once startCheck runs, and cleared by endCheck, clearAll and the end-of-run update.
     */
    private boolean isInChecking;

    /**
     * One worker thread, so inserts from put, the findAll in checkFile and deletes from
     * getRemainFileBeanList run in submission order.
     */
    private Executor mSingleExecutor = Executors.newSingleThreadExecutor();

    private volatile static FileCheckManager instance;

    /**
     * Double-checked locking. The volatile field makes the fully constructed instance visible to
     * threads that skip the synchronized block.
     */
    public static FileCheckManager getInstance() {
        if (instance == null) {
            synchronized (FileCheckManager.class) {
                if (instance == null) {
                    instance = new FileCheckManager();
                }
            }
        }
        return instance;
    }

    private FileCheckManager() {

    }

    public void init(String userId) {
        isSmartClass = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        if (!isSmartClass) {
            return;
        }
        try {
            FILE_DB_BEAN = new DbBean(Utils.getContext(), userId + File.separator + "file", 1);
            // The helper is created once and reused across init calls; its init is still called
            // each time.
            if (mFileDbHelper == null) {
                mFileDbHelper = new FileDbHelper();
            }
            mFileDbHelper.init();
            // The cutoff handed to deleteOverBean is now minus OVER_TIME. At a clock of
            // 1,000,000,000 ms it would be 568,000,000. Any exception here is printed and
            // swallowed.
            long overTime = System.currentTimeMillis() - OVER_TIME;
            mFileDbHelper.deleteOverBean(overTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean canPut() {
        return isSmartClass;
    }

    /**
     * The bean is stamped with the caller's current time before queueing, so the stored time is
     * when put was called, not when the write runs. If no helper exists when the task runs, the
     * record is dropped.
     */
    public synchronized void put(final int fileType, final String filePath, final String fileUrl) {
        if (!isSmartClass) {
            return;
        }
        Log.d(TAG, "put: fileType = " + fileType + " filePath = " + filePath + " fileUrl = " + fileUrl);
        FileBean fileBean = new FileBean(fileType, filePath, fileUrl, System.currentTimeMillis());
        mSingleExecutor.execute(() -> {
            if (mFileDbHelper != null) {
                mFileDbHelper.insertOrUpdate(fileBean);
            }
        });
    }

    public void showDialog(BaseActivity activity) {
        if (!isSmartClass) {
            return;
        }
        // Any earlier password dialog is dismissed, so repeated calls leave only one on screen.
        if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
            mPasswordDialog.dismiss();
        }
        mPasswordDialog = new EditDialog(activity, "Password");
        mPasswordDialog.setSingleLine(true).setCancelable(false);
        mPasswordDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... str) {
                super.onConfirm(str);
                // A null or empty array is ignored. Any other value is trimmed and lowercased
                // before the comparison, so letter case and surrounding spaces don't matter.
                if (str == null || str.length < 1) {
                    return;
                }
                String password = str[0];
                if (!TextUtils.isEmpty(password)) {
                    password = password.trim().toLowerCase();
                }
                if (TextUtils.equals(PASSWORD, password)) {
                    showCheckDialog(activity);
                } else {
                    ToastUtils.showShort("密码输入错误！");
                }
            }
        });
        mPasswordDialog.toShow();
        // When any activity stops afterwards, clearDialog runs, so neither dialog outlives its
        // activity leaving the foreground.
        activity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    /**
     * Drops the loaded records, dismisses both dialogs and cancels FileDealTask. cancelCheck
     * reports onCheckOver to the current listener, and that listener's posted update then finds no
     * dialog and returns.
     */
    public void clearAll() {
        if (!isSmartClass) {
            return;
        }
        mFileBeanList = null;
        clearDialog();
        FileDealTask.cancelCheck();
        isInChecking = false;
    }

    private void showCheckDialog(BaseActivity activity) {
        if (mFileCheckDialog != null && mFileCheckDialog.isShowing()) {
            mFileCheckDialog.dismiss();
        }
        mFileCheckDialog = new FileCheckDialog(activity);
        mFileCheckDialog.setTitle("校外文件修复");
        mFileCheckDialog.setText(0, "正在查询检测的素材...");
        mFileCheckDialog.setCancel("取消");
        mFileCheckDialog.setConfirm("检测并修复");
        // Both buttons stay disabled until checkFile has loaded the records and posted the count.
        mFileCheckDialog.setCancelClickAble(false);
        mFileCheckDialog.setConfirmClickAble(false);
        mFileCheckDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... str) {
                super.onConfirm(str);
                // The confirm button does double duty. Once a run ends with nothing left it reads
                // 关闭 and just closes. With any other label, including the retry label set in
                // onCheckOver, it starts a new check.
                if (TextUtils.equals("关闭", mFileCheckDialog.getConfirmStr())) {
                    mFileCheckDialog.dismiss();
                } else {
                    startCheck();
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // FileDealTask is cancelled first. Its onCheckOver update is posted and runs after
                // the dismiss below, so it returns without touching the dialog.
                endCheck();
                mFileCheckDialog.dismiss();
            }
        });
        mFileCheckDialog.show();
        checkFile();
    }

    private void checkFile() {
        mSingleExecutor.execute(() -> {
            if (mFileDbHelper != null) {
                mFileBeanList = mFileDbHelper.findAll();
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The dialog is only touched through Utils.sHandler, and only while still showing,
            // since clearDialog may have dismissed it during the load.
            Utils.sHandler.post(() -> {
                if (mFileCheckDialog == null || !mFileCheckDialog.isShowing()) {
                    return;
                }
                // With 3 records loaded the text reports 3. A null list, such as when no helper
                // exists, reports 0.
                String text = "当前记录到有" + (mFileBeanList == null ? 0 : mFileBeanList.size()) + "个文件可以进行检测修复";
                mFileCheckDialog.setText(0, text);
                mFileCheckDialog.setCancelClickAble(true);
                mFileCheckDialog.setConfirmClickAble(true);
            });
        });
    }

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacksAdapter() {
        @Override
        public void onActivityStopped(Activity activity) {
            super.onActivityStopped(activity);
            clearDialog();
        }
    };

    /**
     * The dismiss listener is cleared before dismissing the check dialog, then both fields are
     * nulled. FileDealTask callbacks test for null and stop.
     */
    private void clearDialog() {
        if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
            mPasswordDialog.dismiss();
        }
        mPasswordDialog = null;
        if (mFileCheckDialog != null) {
            mFileCheckDialog.setOnDismissListener(null);
            if (mFileCheckDialog.isShowing()) {
                mFileCheckDialog.dismiss();
            }
        }
        mFileCheckDialog = null;
    }

    /**
     * Nothing is started if the dialog is already gone; isInChecking is set in either case.
     * FileDealTask keeps a single static listener, so each start replaces the previous one.
     */
    private synchronized void startCheck() {
        if (mFileCheckDialog != null) {
            FileDealTask.startCheck(mFileBeanList, new FileDealTask.OnFileDealListener() {
                @Override
                public void onResult(FileBean fileBean, int allCount, int noDeal, int existNum, int invalidNum, int uploadSuccessNum, int failNum, int interceptNum) {
                    Log.d(TAG, "onResult: ");
                    // Callbacks arrive on whatever thread FileDealTask runs on. This null check
                    // only avoids posting; the posted block checks again because the dialog may be
                    // cleared before it runs.
                    if (mFileCheckDialog == null) {
                        return;
                    }
                    Utils.sHandler.post(() -> {
                        if (mFileCheckDialog == null || !mFileCheckDialog.isShowing()) {
                            return;
                        }
                        mFileCheckDialog.setText(0, "总数：" + allCount);
                        mFileCheckDialog.setText(1, "未处理：" + noDeal);
                        mFileCheckDialog.setText(2, "成功：" + uploadSuccessNum);
                        mFileCheckDialog.setText(3, "无需处理：" + existNum);
                        mFileCheckDialog.setText(4, "失效：" + invalidNum);
                        mFileCheckDialog.setText(5, "网络错误：" + failNum);
                        // Row 6 names the file about to be checked, and the counts are the totals
                        // before its result arrives. interceptNum is received but not shown.
                        mFileCheckDialog.setText(6, "PS：文件正在检测：\n" + fileBean.getFilePath());
                    });
                }

                @Override
                public void onCheckOver(int allCount, int noDeal, int existNum, int invalidNum, int uploadSuccessNum, int failNum, int interceptNum) {
                    Log.d(TAG, "onCheckOver: ");
                    if (mFileCheckDialog == null) {
                        return;
                    }
                    Utils.sHandler.post(() -> {
                        if (mFileCheckDialog == null || !mFileCheckDialog.isShowing()) {
                            return;
                        }
                        mFileCheckDialog.setText(0, "总数：" + allCount);
                        mFileCheckDialog.setText(1, "未处理：" + noDeal);
                        mFileCheckDialog.setText(2, "成功：" + uploadSuccessNum);
                        mFileCheckDialog.setText(3, "无需处理：" + existNum);
                        mFileCheckDialog.setText(4, "失效：" + invalidNum);
                        mFileCheckDialog.setText(5, "网络错误：" + failNum);
                        mFileCheckDialog.setText(6, "PS：文件检测结束！");
                        // Runs on the main thread. Beans flagged toDelete (exist, invalid,
                        // uploaded) leave mFileBeanList and are deleted from the database, so only
                        // network-failed or intercepted ones remain. For example, 10 records with
                        // 2 network failures leave 2, and confirm becomes the retry label.
                        getRemainFileBeanList(mFileBeanList);
                        int remainSize = mFileBeanList == null ? 0 : mFileBeanList.size();
                        if (remainSize > 0) {
                            mFileCheckDialog.setConfirm("修复检测错误文件");
                        } else {
                            mFileCheckDialog.setConfirm("关闭");
                        }
                        isInChecking = false;
                    });
                }
            });
        }
        isInChecking = true;
    }

    /**
     * Always forwards to FileDealTask.cancelCheck, even when no check is running. cancelCheck
     * calls onCheckOver only if a listener is still registered.
     */
    private synchronized void endCheck() {
        if (isInChecking) {
            isInChecking = false;
        }
        FileDealTask.cancelCheck();
    }

    /**
     * Mutates the passed list in place. The removed beans are collected into a separate
     * deleteList, and that list is what the executor deletes from the database.
     */
    private synchronized void getRemainFileBeanList(List<FileBean> allData) {
        if (allData != null) {
            List<FileBean> deleteList = new ArrayList<>();
            for (FileBean fileBean : allData) {
                if (fileBean.isToDelete()) {
                    deleteList.add(fileBean);
                }
            }
            allData.removeAll(deleteList);
            Log.d(TAG, "deleteOverBean: 删除列表 ：" + deleteList);
            mSingleExecutor.execute(() -> {
                if (mFileDbHelper != null) {
                    mFileDbHelper.delete(deleteList);
                }
            });
        }
    }

}
