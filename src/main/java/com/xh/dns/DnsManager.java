/*
 * Keeps a process-wide mapping from fixed tags to user-editable IP entries, stored in a local
 * SQLite database named "dns", and offers a password-guarded dialog for editing it. One of the
 * init methods must run first. It opens the database and loads both tables into in-memory lists.
 * It seeds every tag with position -1 when the stored tag rows don't match the tag set, and adds a
 * placeholder entry when there are none. getIp then resolves a tag by matching the tag row's
 * position against an entry's position, which is the link key between the two tables. Edits from
 * the dialog are written through to the database, and once the dialog has been shown, any activity
 * stopping closes both dialogs.
 */
package com.xh.dns;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.dns.bean.IpBean;
import com.xh.dns.bean.TagIpBean;
import com.xh.dns.database.IpDbHelper;
import com.xh.dns.database.TagIpDbHelper;

import frame.database.DbBean;
import frame.dialog.EditDialog;
import frame.listener.ActivityLifecycleCallbacksAdapter;

import java.util.ArrayList;
import java.util.List;

public class DnsManager {
    /**
     * Created lazily by getInstance; volatile so the double-checked locking there publishes a
     * fully constructed object to other threads.
     */
    private static volatile DnsManager instance;
    private EditDialog mPasswordDialog;
    private DnsDialog dnsDialog;
    /**
     * Compared with the dialog input after that input is trimmed and lower-cased, so only the
     * input side is normalized.
     */
    private static final String PASSWORD = "xhcba";

    /**
     * Database descriptor that IpDbHelper and TagIpDbHelper return from getDbBean; it is null
     * until init runs, and each init call replaces it.
     */
    public static DbBean DNS_DB_BEAN;

    private IpDbHelper mIpDbHelper;
    private TagIpDbHelper mTagIpDbHelper;
    /**
     * Cached copies of both tables; getIp reads them, and they are the lists handed to the edit
     * dialog.
     */
    private List<IpBean> mIpBeanList;
    private List<TagIpBean> mTagIpBeanList;

    /**
     * 获取唯一实例
     */
    public static DnsManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the lock
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (DnsManager.class) {
                if (null == instance) {
                    instance = new DnsManager();
                }
            }
        }
        return instance;
    }

    private DnsManager() {
    }

    private void reboot() {
        ToastUtils.showShort("稍后应用自动重启！");
        // After a one-second delay, the launch intent is scheduled through AlarmManager for one
        // second later and then the process ends; the alarm is what brings the app back, since
        // nothing of the process survives System.exit.
        Utils.sHandler.postDelayed(() -> {
            Activity activity = AppManager.getAppManager().currentActivity();
            //重启应用，得使用PendingIntent
            Intent restartIntent = activity.getPackageManager()
                    .getLaunchIntentForPackage(activity.getPackageName());
            // FLAG_ONE_SHOT lets this PendingIntent be used once, for the single relaunch.
            PendingIntent intent = PendingIntent.getActivity(activity, 0, restartIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (manager != null) {
                //1s后重启应用
                manager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, intent);
            }
            // Runs even when no AlarmManager was returned, and in that case nothing is scheduled
            // to start the app again.
            System.exit(0);
        }, 1000);
    }

    public void initStuConfig() {
        init(DnsConfig.STU_TAG_ARRAY);
    }

    public void initTeaConfig() {
        init(DnsConfig.TEA_TAG_ARRAY);
    }

    /**
     * Must run before getIp or the dialogs give useful data. The helpers are created once and
     * reused, but their init is called on every run, after DNS_DB_BEAN has been replaced.
     */
    private void init(String[] tagArray) {
        DNS_DB_BEAN = new DbBean(Utils.getContext(), "dns", 1);
        if (mIpDbHelper == null) {
            mIpDbHelper = new IpDbHelper();
        }
        if (mTagIpDbHelper == null) {
            mTagIpDbHelper = new TagIpDbHelper();
        }
        mIpDbHelper.init();
        mTagIpDbHelper.init();

        mIpBeanList = mIpDbHelper.findAll();
        mTagIpBeanList = mTagIpDbHelper.findAll();
        // Reseeds when the stored tag count differs from the array length: every tag is written
        // with position -1, meaning no entry selected. insertOrUpdate matches on tag, so tags
        // already stored are reset to -1 instead of duplicated. Example: 2 stored tags that are
        // both in a 3-tag array lead to 3 writes and 3 rows, all at -1.
        if (mTagIpBeanList == null || mTagIpBeanList.size() != tagArray.length) {
            for (String tag : tagArray) {
                TagIpBean tagIpBean = new TagIpBean();
                tagIpBean.setTag(tag);
                tagIpBean.setPosition(-1);
                mTagIpDbHelper.insertOrUpdate(tagIpBean);
            }
            // Reloaded so the list holds the rows as stored, including their ids.
            mTagIpBeanList = mTagIpDbHelper.findAll();
        }

        // Ensures the dialog always has at least one entry to show.
        if (mIpBeanList == null || mIpBeanList.size() == 0) {
            addIpItem();
        }
    }

    /**
     * Two-step lookup: find the tag row, then the entry whose position equals that row's position.
     * Returns an empty string when the tag is unknown, before init has loaded the lists, or when
     * no entry carries the tag's position, as with the -1 of an unselected tag.
     */
    public String getIp(String tag) {
        TagIpBean bean = null;
        if (mTagIpBeanList != null) {
            for (TagIpBean ipBean : mTagIpBeanList) {
                if (TextUtils.equals(ipBean.getTag(), tag)) {
                    bean = ipBean;
                    break;
                }
            }
        }
        if (bean == null) {
            return "";
        }
        long currPos = bean.getPosition();
        if (mIpBeanList != null) {
            for (IpBean ipBean : mIpBeanList) {
                // Position is the link key between the tables, not an index into the list.
                if (ipBean.getPosition() == currPos) {
                    return ipBean.getIp();
                }
            }
        }
        return "";
    }

    /**
     * Each call replaces any showing password dialog with a new one, and registers the same
     * callbacks field with the application again.
     */
    public void showDialog(BaseActivity activity) {
        if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
            mPasswordDialog.dismiss();
        }
        mPasswordDialog = new EditDialog(activity, "Password");
        mPasswordDialog.setSingleLine(true).setCancelable(false);
        mPasswordDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... value) {
                super.onConfirm(value);
                // A null or empty argument array is ignored without any message.
                if (value == null || value.length < 1) {
                    return;
                }
                String input = value[0];
                // Null or empty input skips normalization and then fails the comparison, so the
                // error toast is shown.
                if (!TextUtils.isEmpty(input)) {
                    input = input.trim();
                    input = input.toLowerCase();
                }
                if (TextUtils.equals(PASSWORD, input)) {
                    showEditDialog(activity);
                } else {
                    ToastUtils.showShort("密码输入错误！");
                }
            }
        });
        mPasswordDialog.toShow();
        activity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    /**
     * Reached only after a correct password. The dismiss listener nulls dnsDialog, so later
     * listener callbacks skip refreshContent on a closed dialog.
     */
    private void showEditDialog(BaseActivity activity) {
        if (dnsDialog != null && dnsDialog.isShowing()) {
            dnsDialog.dismiss();
        }
        dnsDialog = new DnsDialog(activity);
        dnsDialog.setInfo(mIpBeanList, mTagIpBeanList, mItemViewListener);
        dnsDialog.setOnDismissListener(mDismissListener);
        dnsDialog.toShow();
    }

    /**
     * Called when an activity stops. The dismiss listener is detached before dismissing, so
     * mDismissListener doesn't run during this teardown, and both references end up null.
     */
    private void clearDialog() {
        if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
            mPasswordDialog.dismiss();
        }
        mPasswordDialog = null;
        if (dnsDialog != null) {
            dnsDialog.setOnDismissListener(null);
            if (dnsDialog.isShowing()) {
                dnsDialog.dismiss();
            }
        }
        dnsDialog = null;
    }

    /**
     * Receives edits from DnsDialog, writes each one to the database, and calls refreshContent
     * while the dialog is still open.
     */
    private DnsDialog.IItemViewListener mItemViewListener = new DnsDialog.IItemViewListener() {
        @Override
        public void onCheckChange(TagIpBean tagIpBean, IpBean ipBean, boolean checked) {
            // Checking copies the entry's position into the tag, which links them; unchecking
            // stores -1. Example: checking an entry whose position is 5 sets the tag's position to
            // 5, and getIp for that tag then returns that entry's ip.
            if (checked) {
                tagIpBean.setPosition(ipBean.getPosition());
            } else {
                tagIpBean.setPosition(-1);
            }
            if (mTagIpDbHelper != null) {
                mTagIpDbHelper.insertOrUpdate(tagIpBean);
            }
            if (dnsDialog != null) {
                dnsDialog.refreshContent();
            }
        }

        @Override
        public void onIpChange(IpBean ipBean) {
            if (mIpDbHelper != null) {
                mIpDbHelper.insertOrUpdate(ipBean);
            }
        }

        @Override
        public void onItemDelete(IpBean ipBean, List<TagIpBean> tagIpBeanList) {
            // Tags that point at the removed entry are reset to -1 first, so no tag stays linked
            // to a position that no longer exists.
            for (TagIpBean tagIpBean : tagIpBeanList) {
                if (tagIpBean.getPosition() == ipBean.getPosition()) {
                    tagIpBean.setPosition(-1);
                    if (mTagIpDbHelper != null) {
                        mTagIpDbHelper.insertOrUpdate(tagIpBean);
                    }
                }
            }
            if (mIpDbHelper != null) {
                mIpDbHelper.delete(ipBean);
            }
            // Keeps the cached list in step with the deleted row.
            mIpBeanList.remove(ipBean);
            if (dnsDialog != null) {
                dnsDialog.refreshContent();
            }
        }

        @Override
        public void onItemAdd() {
            addIpItem();
            if (dnsDialog != null) {
                dnsDialog.refreshContent();
            }
        }

        @Override
        public void onRestart() {
            HLog.d("DnsManager", "onRestart: 重启");
            reboot();
        }
    };

    /**
     * Runs when the editor is dismissed by any path other than clearDialog, which detaches it
     * first; the null reference makes showEditDialog build a new dialog next time.
     */
    private DialogInterface.OnDismissListener mDismissListener = dialog -> {
        if (dnsDialog != null) {
            dnsDialog.setOnDismissListener(null);
        }
        dnsDialog = null;
    };

    /**
     * The current time in milliseconds becomes the position, the key that links tags to this entry
     * and that IpDbHelper matches on. The row is written first, then appended to the cached list,
     * which is created here if it was null.
     */
    private void addIpItem() {
        IpBean ipBean = new IpBean();
        ipBean.setPosition(System.currentTimeMillis());
        ipBean.setIp("http://");
        if (mIpDbHelper != null) {
            mIpDbHelper.insertOrUpdate(ipBean);
        }
        if (mIpBeanList == null) {
            mIpBeanList = new ArrayList<>();
        }
        mIpBeanList.add(ipBean);
    }


    /**
     * Because it is registered on the application, a stop of any activity, including when the app
     * goes to the background, closes both dialogs.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks
            = new ActivityLifecycleCallbacksAdapter() {
        @Override
        public void onActivityStopped(Activity activity) {
            super.onActivityStopped(activity);
            clearDialog();
        }
    };
}
