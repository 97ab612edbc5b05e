/*
 * Wraps one lazily created ShowSignTipTask. showSignTip shows the sign-in prompt over the current
 * foreground activity and remembers the bean, updateClassroomId passes classroom changes to the
 * live prompt, and clearAll tears the prompt down so the next showSignTip builds a fresh one.
 */
package com.xh.signtip.task;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.signtip.SignConfig;
import com.xh.signtip.bean.TipSignBean;

import frame.utils.MLog;

public class ClassSignTipTask {
    private static final String TAG = "ClassSignTipTask";
    private static String PARENT_TAG = SignConfig.PARENT_TAG;

    private TipSignBean tipSignBean;
    private ShowSignTipTask mSignTipTask;

    public void showSignTip(TipSignBean tipSignBean, String classroomId, ShowSignTipTask.OnSignTipListener onSignTipListener) {
        // The helper is kept across calls so later prompts reuse it; it is recreated only after
        // clearAll.
        if (mSignTipTask == null) {
            mSignTipTask = new ShowSignTipTask();
        }
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        // With no foreground activity nothing is shown, and the stored bean keeps its previous
        // value.
        if (baseActivity == null) {
            MLog.d(PARENT_TAG, TAG, "showSignTip: doSignTip: 无页面，不展示");
            return;
        }
        this.tipSignBean  = tipSignBean;
        mSignTipTask.showSignDialog(baseActivity, classroomId, tipSignBean, onSignTipListener);

    }

    public void updateClassroomId(String classroomId, boolean hasClass) {
        if (mSignTipTask != null) {
            mSignTipTask.updateClassroomId(classroomId, hasClass);
        }
    }

    public TipSignBean getTipSignBean() {
        return tipSignBean;
    }

    public void clearAll() {
        if (mSignTipTask != null) {
            mSignTipTask.clearAll();
        }
        mSignTipTask = null;
    }

}
