/*
 * Singleton that hooks every activity resume in the application to request a control dialog from
 * ControlServer, with the night forbid, long time and scene switches enabled. reqControlData
 * stores the school and user ids and fetches the control data. No dialog is requested until both
 * ids are non-zero, and activities listed in hideClass are skipped. Choosing exit in the dialog
 * finishes all activities and ends the process after 500 ms.
 */
package com.xh.smartclassstu.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xh.common.base.AppManager;
import com.xh.common.base.XHApplication;
import com.xh.common.log.ZhLog;
import com.xh.smartclassstu.startpage.ui.impl.StartPageActivity;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHAppUtil;
import com.zalnerex.service.control.ControlDialog;
import com.zalnerex.service.control.ControlServer;
import com.zalnerex.service.control.ControlSwitch;
import com.zalnerex.service.control.ForbidTime;

import java.lang.ref.WeakReference;

/****************************************************
 * <b>类描述</b>	：	学生端夜禁逻辑（控制逻辑）
 ****************************************************/
public class StudentControlHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Built once in the constructor and passed unchanged to every dialog request.
     */
    private final ControlSwitch controlSwitch;

    private volatile static StudentControlHelper instance;

    private long schoolId;

    private long userId;

    private ControlDialog controlDialog;

    /**
     * Weak, so the last activity a dialog was requested for is not kept alive by this singleton.
     */
    private WeakReference<Activity> weakReference;

    private final String packageName;

    /**
     * Matched by exact class with ==, so a subclass of StartPageActivity still gets the dialog.
     */
    private Class[] hideClass = {StartPageActivity.class};

    private final Application mApplication;

    /**
     * onSure does nothing; onExit schedules the delayed shutdown.
     */
    private final ControlDialog.ControlCallBack callBack = new ControlDialog.ControlCallBack() {
        @Override
        public void onSure() {

        }

        @Override
        public void onExit() {
            ZhLog.log("StudentControlHelper:学生端在控制当中当中，点击了退出应用");
            exitDelay();
        }
    };

    /**
     * Registering here means lifecycle callbacks begin with the first getInstance call; the
     * package name is read once.
     */
    private StudentControlHelper(Application application) {
        mApplication = application;
        mApplication.registerActivityLifecycleCallbacks(this);
        //夜禁配置
        controlSwitch = new ControlSwitch()
                .setNightForbid(true)
                .setLongTime(true)
                .setScene(true);
        packageName = XHAppUtil.getPackageName();
    }

    /**
     * The application argument matters only on the first call; later calls return the existing
     * instance whatever they pass.
     */
    public static StudentControlHelper getInstance(Application application) {
        if (instance == null) {
            synchronized (StudentControlHelper.class) {
                if (instance == null) {
                    instance = new StudentControlHelper(application);
                }
            }
        }
        return instance;
    }

    /**
     * The ids are stored before the request, so resumes start requesting dialogs even if the
     * request fails; the callback only logs the outcome.
     */
    public void reqControlData(long schoolId,long userId){
        this.schoolId = schoolId;
        this.userId = userId;
        ZhLog.log("StudentControlHelper:学生端初始化夜禁去请求数据，schoolId:"+schoolId+"userId:"+userId);
        ControlServer.getInstance().reqControlData(mApplication,schoolId, userId, new XHRequestCallBack.HttpCallBack<ForbidTime>() {
            @Override
            public void success(ForbidTime forbidTime) {
                ZhLog.log("StudentControlHelper:学生端夜禁请求成功,ForbidTime："+forbidTime.toString());
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                ZhLog.log("StudentControlHelper:学生端夜禁请求数据失败");
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Class<? extends Activity> aClass = activity.getClass();
        // hideClass 中的页面不显示控制弹窗
        boolean b = true;
        for (Class aClass1 : hideClass) {
            if (aClass1 == aClass) {
                b = false;
                break;
            }
        }
        if(b){
            checkCustomControlAndShow(activity);
        }
    }

    /**
     * Runs only when both ids are non-zero; for example, schoolId 5 with userId 0 shows nothing.
     * Each qualifying resume asks ControlServer again and shows the dialog only if one comes back.
     */
    public void checkCustomControlAndShow(Activity activity){
        if (!(userId == 0 || schoolId == 0)) {
            weakReference = new WeakReference<>(activity);
            controlDialog = ControlServer.getInstance().getCustomControlDialog(activity, packageName, controlSwitch, true, callBack);
            if (controlDialog != null) {
                controlDialog.show();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * 延迟关闭应用
     */
    private void exitDelay() {
        // Waits 500 ms, then finishes all activities, kills the app's processes and finally exits
        // the VM with status 0.
        XHApplication.mMainHandler.postDelayed(() -> {
            AppManager.getAppManager().finishAllActivity();
            XHAppUtil.killAllProcess();
            System.exit(0);
        }, 500);
    }
}
