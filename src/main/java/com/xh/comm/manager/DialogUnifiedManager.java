/*
 * Shows and dismisses the app's DialogFragments in whichever activity AppManager reports as
 * current, through one lazily created shared instance. Each show method follows one sequence: find
 * any fragment under the dialog's tag, remove it, build and configure a new dialog, and add it
 * under a tag. Both steps use commitAllowingStateLoss, so they may run after the activity has
 * saved its state. Several dialogs share tags, so showing one can replace another. Two observers
 * are kept in fields and read when dialogs call back; clearAll drops them, and most methods catch
 * and print exceptions instead of throwing.
 */
package com.xh.comm.manager;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xh.business_module.R;
import com.xh.comm.bean.channel.Vb;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.stu.weiget.AllTaskSetSendTimeDialog;
import com.xh.stu.weiget.ChangeTimeDocumentDialog;
import com.xh.stu.weiget.CloudBeanDownloadingDialog;
import com.xh.stu.weiget.InviteCorrectsPapersDialog;
import com.xh.stu.weiget.PermissionOpenTimeDialog;
import com.xh.stu.weiget.PublishCloudBeanDialog;
import com.xh.stu.weiget.RaiseHandTaskDialog;
import com.xh.stu.weiget.RemindNewTaskDialog;
import com.xh.stu.weiget.RemindSynchronousDialog;

public class DialogUnifiedManager {

    private static DialogUnifiedManager       instance;

    /**
     * Read inside the reload dialog's button lambdas at click time, so a later
     * showReLoadDataDialog or clearAll changes which observer is told.
     */
    private ReLoadDataDialogClickObserver     mReLoadDataDialogClickObserver;

    private RemindSynchronousDialog.RemindSynchronousObserver         mRemindSynchronousObserver;

    private DialogUnifiedManager() {

    }

    public static DialogUnifiedManager getInstance() {
        if (null == instance) {
            instance = new DialogUnifiedManager();
        }
        return instance;
    }

    /**
     * Dialogs already on screen stay open; the reload dialog's buttons then find a null observer
     * and only dismiss.
     */
    public void clearAll(){
        mReLoadDataDialogClickObserver = null;
        mRemindSynchronousObserver = null;
    }

    public void showRemindSynchronousDialog(RemindSynchronousDialog.RemindSynchronousObserver mRemindSynchronousObserver) {
        this.mRemindSynchronousObserver = mRemindSynchronousObserver;
        try {
            // This removal is inside the try, so if it throws, the reminder is not shown either.
            DialogFragmentManager.INSTANCE.removeFragmentDialog("InviteCorrectsPapersDialog");
            // If currentActivity() returns null this throws NullPointerException, which is caught
            // below, and no dialog appears.
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment oldDialog = fragmentManager.findFragmentByTag("RemindSynchronousDialog");
            // Removing the old instance keeps one dialog per tag; remove and add are separate
            // transactions, but FragmentManager runs committed transactions in order, so the
            // removal happens first.
            if (oldDialog != null) {
                fragmentManager.beginTransaction()
                        .remove(oldDialog)
                        .commitAllowingStateLoss();
            }
            RemindSynchronousDialog RemindSynchronousDialog = new RemindSynchronousDialog();
            RemindSynchronousDialog.setRemindSynchronousObserver(mRemindSynchronousObserver);
            fragmentManager.beginTransaction()
                    .add(RemindSynchronousDialog, "RemindSynchronousDialog")
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRemindSynchronousDialogShowing(){
        try {
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("RemindSynchronousDialog");
            // The cast throws if another fragment type holds this tag; the exception is caught and
            // the method answers false.
            RemindSynchronousDialog dialog = (RemindSynchronousDialog) fragment;
            // A fragment that is added but whose Dialog has not been created yet counts as not
            // showing.
            return dialog != null && dialog.getDialog() != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * synchronized on the shared instance so concurrent show calls do not interleave their find,
     * remove and add steps; the transactions themselves run later on the main thread.
     */
    public synchronized void showRemindNewTaskDialog(BaseActivity baseActivity,RemindNewTaskDialog.RemindNewTaskObserver observer) {
        try {
            FragmentManager fragmentManager;
            // A null activity falls back to the current activity, which the one-argument overload
            // relies on.
            if(baseActivity == null){
                fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            }else{
                fragmentManager = baseActivity.getSupportFragmentManager();
            }
            Fragment oldDialog = fragmentManager.findFragmentByTag("RemindNewTaskDialog");
            if (oldDialog != null) {
                fragmentManager.beginTransaction()
                        .remove(oldDialog)
                        .commitAllowingStateLoss();
            }
            RemindNewTaskDialog RemindNewTaskDialog = new RemindNewTaskDialog();
            RemindNewTaskDialog.setRemindNewTaskObserver(observer);
            fragmentManager.beginTransaction()
                    .add(RemindNewTaskDialog, "RemindNewTaskDialog")
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks in the current activity first and uses the given activity only when nothing was found
     * there; if a fragment of another type holds this tag the cast throws, the exception is
     * printed, and nothing is dismissed.
     */
    public static void disMissRemindNewTaskDialog(BaseActivity baseActivity) {
        try {
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            RemindNewTaskDialog RemindNewTaskDialog = (RemindNewTaskDialog) fragmentManager.findFragmentByTag("RemindNewTaskDialog");
            if(RemindNewTaskDialog == null && baseActivity != null){
                RemindNewTaskDialog = (RemindNewTaskDialog) baseActivity.getSupportFragmentManager().findFragmentByTag("RemindNewTaskDialog");
            }
            if(RemindNewTaskDialog != null){
                // Dismisses even after the activity has saved its state, accepting that the
                // dismissal may not be restored.
                RemindNewTaskDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void showRemindNewTaskDialog(RemindNewTaskDialog.RemindNewTaskObserver observer) {
        showRemindNewTaskDialog(null,observer);
    }

    public void showRaiseHandTaskDialog(String taskId, Vb item) {
        // These calls are outside the try block, so an exception from them reaches the caller and
        // the new dialog is not shown.
        DialogFragmentManager.INSTANCE.removeFragmentDialog2("RemindNewTaskDialog");
        DialogFragmentManager.INSTANCE.removeFragmentDialog2("InviteCorrectsPapersDialog");
        try {
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment oldDialog = fragmentManager.findFragmentByTag("RaiseHandTaskDialog");
            if (oldDialog != null) {
                fragmentManager.beginTransaction()
                        .remove(oldDialog)
                        .commitAllowingStateLoss();
            }
            RaiseHandTaskDialog RaiseHandTaskDialog = new RaiseHandTaskDialog();
            // The dialog receives its data through the arguments Bundle, which Android keeps with
            // the fragment when it is recreated.
            Bundle args = new Bundle();
            args.putString("taskId",taskId);
            args.putParcelable("newestRaiseResult",item);
            RaiseHandTaskDialog.setArguments(args);
            fragmentManager.beginTransaction()
                    .add(RaiseHandTaskDialog, "RaiseHandTaskDialog")
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other show methods this one has no try block, so any exception here, for example
     * from a null current activity, reaches the caller.
     */
    public void showReLoadDataDialog(ReLoadDataDialogClickObserver mReLoadDataDialogClickObserver){
        this.mReLoadDataDialogClickObserver = mReLoadDataDialogClickObserver;
        FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
        Fragment oldDialog = fragmentManager.findFragmentByTag("ReLoadDataDialog");
        if (oldDialog != null) {
            fragmentManager.beginTransaction()
                    .remove(oldDialog)
                    .commitAllowingStateLoss();
        }
        MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(R.dimen.dp_340,R.dimen.dp_190);
        // Two-button message dialog; each button notifies the stored observer, then dismisses the
        // dialog itself.
        messageDialogFragment.setIsSingleButton(false)
                .setOnCancelEnable(false)
                .setContentInfo("数据加载失败，请点击重试！",R.color.color_333333,R.dimen.dp_24)
                .setOnDoubleBtnTextInfo(R.string.confirm,R.color.comm_btn_menu_text_color,R.dimen.dp_24,R.string.cancel,R.color.color_666666,R.dimen.dp_24)
                .setOnConfirmClickListener(()->{
                    // this is the manager, so the field is read when the button is clicked, not
                    // when the dialog was built.
                    if(this.mReLoadDataDialogClickObserver != null){
                        this.mReLoadDataDialogClickObserver.onConfirmClick();
                    }
                    messageDialogFragment.dismissAllowingStateLoss();
                })
                .setOnCancelClickListener(() -> {
                    if(this.mReLoadDataDialogClickObserver != null){
                        this.mReLoadDataDialogClickObserver.onCancelClick();
                    }
                    messageDialogFragment.dismissAllowingStateLoss();
                });
        fragmentManager.beginTransaction()
                .add(messageDialogFragment, "ReLoadDataDialog")
                .commitAllowingStateLoss();
    }

    /**
     * Only the RemindNewTaskDialog tag is cleared first, outside the try block; the Intent goes
     * into the Bundle as a Parcelable argument.
     */
    public void showInviteCorrectsPapersDialog(String activityName, Intent startIntent) {
        DialogFragmentManager.INSTANCE.removeFragmentDialog2("RemindNewTaskDialog");
        try {
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();

            Fragment oldDialog = fragmentManager.findFragmentByTag("InviteCorrectsPapersDialog");
            if (oldDialog != null) {
                fragmentManager.beginTransaction()
                        .remove(oldDialog)
                        .commitAllowingStateLoss();
            }
            InviteCorrectsPapersDialog inviteCorrectsPapersDialog = new InviteCorrectsPapersDialog();
            Bundle args = new Bundle();
            args.putString("activity_name",activityName);
            args.putParcelable("startIntent",startIntent);
            inviteCorrectsPapersDialog.setArguments(args);
            fragmentManager.beginTransaction()
                    .add(inviteCorrectsPapersDialog, "InviteCorrectsPapersDialog")
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new dialog, or null if anything threw; the commit is asynchronous, so the dialog
     * is not yet attached when this returns.
     */
    public synchronized CloudBeanDownloadingDialog showCloudBeanHomeworkDownloadingDialog() {
        try {
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment oldDialog = fragmentManager.findFragmentByTag("CloudBeanDownloadingDialog");
            if (oldDialog != null) {
                fragmentManager.beginTransaction()
                        .remove(oldDialog)
                        .commitAllowingStateLoss();
            }
            CloudBeanDownloadingDialog dialog = new CloudBeanDownloadingDialog();
            fragmentManager.beginTransaction()
                    .add(dialog, "CloudBeanDownloadingDialog")
                    .commitAllowingStateLoss();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized void showAllTaskSetSendTimeDialog(boolean isAutoPublicTeaAnswer, int timeLimit,long sendTime,long timeDeadline,int settingTimeType,AllTaskSetSendTimeDialog.OnTaskSettingTimeListener onTaskSettingTimeListener) {
        try {
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment oldDialog = fragmentManager.findFragmentByTag("AllTaskSetSendTimeDialog");
            if (oldDialog != null) {
                fragmentManager.beginTransaction()
                        .remove(oldDialog)
                        .commitAllowingStateLoss();
            }
            AllTaskSetSendTimeDialog dialog = new AllTaskSetSendTimeDialog();
            // Timing settings and the listener are applied only in the YunKeTang app role;
            // otherwise the dialog is added with its own defaults and no listener set here.
            if(RoleJudgmentHelper.getInstance().isYunKeTangApp()){
                dialog.setSendTime(sendTime);
                dialog.setTimeLimit(timeLimit);
                dialog.setAutoPublicTeaAnswer(isAutoPublicTeaAnswer);
                dialog.setSettingTimeType(settingTimeType);
                dialog.setTimeDeadline(timeDeadline);
                dialog.setSetTimeDocumentListener(onTaskSettingTimeListener);
            }
            fragmentManager.beginTransaction()
                    .add(dialog, "AllTaskSetSendTimeDialog")
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void showSendDocumentHomeworkDialog(boolean isAutoPublicTeaAnswer, int timeLimit,long sendTime,long timeDeadline,boolean forceSendNow,ChangeTimeDocumentDialog.OnDocumentHomeworkListener listener) {
        try {
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment oldDialog = fragmentManager.findFragmentByTag("RemindNewTaskDialog");
            if (oldDialog != null) {
                fragmentManager.beginTransaction()
                        .remove(oldDialog)
                        .commitAllowingStateLoss();
            }
            ChangeTimeDocumentDialog dialog = new ChangeTimeDocumentDialog();
            if(RoleJudgmentHelper.getInstance().isYunKeTangApp()){
                // forceSendNow replaces the given time with 0: sendTime 5000 with forceSendNow
                // true gives setSendTime(0), while false passes 5000 through.
                dialog.setSendTime(forceSendNow ? 0 : sendTime);
                dialog.setTimeLimit(timeLimit);
                dialog.setAutoPublicTeaAnswer(isAutoPublicTeaAnswer);
                dialog.setForceSendNow(forceSendNow);
                dialog.setTimeDeadline(timeDeadline);
                dialog.setSetTimeDocumentListener(listener);
            }
            // Added under the "RemindNewTaskDialog" tag, so showRemindNewTaskDialog and
            // disMissRemindNewTaskDialog will remove this dialog, as does the removal above.
            fragmentManager.beginTransaction()
                    .add(dialog, "RemindNewTaskDialog")
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void showPublishCloudBeanDialog(boolean isAutoPass, int timeLimit,long sendTime,boolean forceSendNow,PublishCloudBeanDialog.PublishCloudBeanObserver observer) {
        try {
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment oldDialog = fragmentManager.findFragmentByTag("RemindNewTaskDialog");
            if (oldDialog != null) {
                fragmentManager.beginTransaction()
                        .remove(oldDialog)
                        .commitAllowingStateLoss();
            }
            PublishCloudBeanDialog dialog = new PublishCloudBeanDialog();
            // The cover-data tip is hidden in either of the two app roles, time settings are
            // applied only for YunKeTang, and the observer is set in every role.
            if(RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isYunKeTangApp()){
                dialog.hideCoverDataTip();
            }
            if(RoleJudgmentHelper.getInstance().isYunKeTangApp()){
                dialog.setSendTime(forceSendNow ? 0 : sendTime);
                dialog.setTimeLimit(timeLimit);
                dialog.setAutoPass(isAutoPass);
                dialog.setForceSendNow(forceSendNow);
            }

            dialog.setPublishCloudBeanObserver(observer);
            // Shares the RemindNewTaskDialog tag with RemindNewTaskDialog and
            // ChangeTimeDocumentDialog, so showing any of the three replaces whichever of them is
            // open.
            fragmentManager.beginTransaction()
                    .add(dialog, "RemindNewTaskDialog")
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void showPermissionTimeDialog(PermissionOpenTimeDialog.PublishCloudBeanObserver observer) {
        try {
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            // This method removes whatever dialog holds the "PublishCloudBeanDialog" tag.
            Fragment oldDialog = fragmentManager.findFragmentByTag("PublishCloudBeanDialog");
            if (oldDialog != null) {
                fragmentManager.beginTransaction()
                        .remove(oldDialog)
                        .commitAllowingStateLoss();
            }
            // Added under the same tag it removed, so repeated calls leave one dialog; the dialog
            // from showPublishCloudBeanDialog sits under the RemindNewTaskDialog tag and is not
            // touched here.
            PermissionOpenTimeDialog dialog = new PermissionOpenTimeDialog();
            dialog.setPublishCloudBeanObserver(observer);
            fragmentManager.beginTransaction()
                    .add(dialog, "PublishCloudBeanDialog")
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for the reload dialog's buttons; one method runs per click, before that dialog
     * dismisses itself.
     */
    public interface ReLoadDataDialogClickObserver{
        void onConfirmClick();
        void onCancelClick();
    }

}
