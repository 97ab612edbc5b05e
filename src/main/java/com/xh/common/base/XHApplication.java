/*
 * Application subclass that publishes itself in a static field, creates a main-thread Handler,
 * registers lifecycle callbacks and loads a native library. It supplies the user id, the session
 * and a fixed value to the base application through getM, getS and getC. onCreate calls toCreate
 * unless isInterceptCreate returns true, which gives subclasses a hook to hold back or replace
 * startup. It also decides whether logging to file is enabled, starts and stops a logcat service
 * when storage permission is granted, passes memory-pressure callbacks to Glide, and can set up
 * KOOM heap monitoring that uploads reports.
 */
package com.xh.common.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.hjq.permissions.XXPermissions;
import com.kwai.koom.javaoom.KOOMInitializer;
import com.kwai.koom.javaoom.common.KConstants;
import com.kwai.koom.javaoom.common.KLog;
import com.xh.common.http.HttpBaseReq;
import com.xh.common.log.HLog;
import com.xh.common.log.MyLogcatService;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.logutils.LogLevel;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.XHAppConfigProxy;
import com.xh.xhcore.common.service.LogcatService;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import java.io.File;

public class XHApplication extends XhBaseApplication {
    /**
     * Classroom id and name read by BaseFragment for tracking; both start empty.
     */
    public static String classroomId = "";
    public static String classroomName = "";
    public boolean isInit;
    /**
     * Handler on the main looper, created in onCreate and null before that.
     */
    public static Handler mMainHandler;

    private Intent mLogcatServiceIntent;

    private static XHApplication sXHApplication;
    private String mUserId; //学生端为用户id，家长端为儿童id
    private String mSession; // 学生端为用户sessionId，家长端为儿童sessionId

    @Deprecated
    public static XHApplication getXHApplication() {
        return sXHApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other setup steps so code they reach can already use getXHApplication.
        sXHApplication = this;
        ViewHandler.initViewHandler();
        // A new ContextMessage instance receives every activity lifecycle event.
        registerActivityLifecycleCallbacks(new ContextMessage());
        mMainHandler = new Handler(Looper.getMainLooper());
        // Loads the app's native webp library; startup throws if it cannot be found.
        System.loadLibrary("webp");
        if (!isInterceptCreate()) {
            toCreate();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Utils receives the application here because attachBaseContext runs before onCreate.
        Utils.init(this);
    }

    /**
     * KOOM内存监控
     */
    private void initKoom() {
        // Without write permission on external storage, monitoring is skipped entirely, since its
        // output folder lives there.
        boolean hasStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasStoragePermission) return;
        HLog.i("ggg", "initKoom");
        KConstants.Debug.VERBOSE_LOG = XHAppConfigProxy.getInstance().isAppBuildTypeDebug();
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        //监控日志路径/sdcard/zalnerex/log/oom/包名
        String rootPath = sdcard + "/zalnerex/log/oom/" + XHAppUtil.getPackageName();
        //监控日志目录按版本名区分
        String versionName = XHAppUtil.getVersionName();
        // Output goes to a folder per package and version, for example versionName "2.3.1" gives
        // <sdcard>/zalnerex/log/oom/<package>/2.3.1.
        KOOMInitializer.create().
                //debug模式下日志是否打印以及dump文件是否生成
                        setDebug(XHAppConfigProxy.getInstance().isAppBuildTypeDebug()).
                //KOOM内部所有输出文件的根路径
                        setKOOMRootDirectory(rootPath + "/" + versionName).
                //文件上传回调, KOOM分析完成, 会将分析结果上报
                        setHeapReportUploader((File reportFile) -> {
                            // Each report is read as UTF-8 text, logged as an error and sent
                            // through HttpBaseReq.reportSentry.
                            KLog.d("koom", "upload report file = " + reportFile.getAbsolutePath());
                            String content = XHFileUtil.readFile2String(reportFile, "UTF-8");
                            HLog.e("koom", content);
                            HttpBaseReq.reportSentry(content);
                        }).init(this);
    }

    /**
     * 是否写入xlog
     */
    @Override
    public boolean isNeedInitLogManager() {
        // True only for a stored user whose environment value is 1; no stored user gives false.
        CPVDUser cpvdUser = CPVDUserData.getUser(this);
        //正式版本才写入xlog文件
        return cpvdUser != null && cpvdUser.getEnvironment() == 1 ? true : false;
    }


    @Override
    protected BaseXHAppConfig getAppConfig() {
        // Returns null, so the base class gets no config object from here.
        return null;
    }


    @Override
    public String getM() {
        return mUserId;
    }

    @Override
    public String getS() {
        return mSession;
    }

    @Override
    public String getC() {
        // Returns the same fixed value to every caller.
        return "1500";
    }

    @Override
    public void startLogcatService() {
        // Verbose logging and the service start only happen when storage permission is granted.
        if (XXPermissions.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            XHLog.setLogLevel(LogLevel.LOG_LEVEL_VERBOSE);
            // Avoids a second start while the service reports itself running; the catch covers
            // startService being refused, as when the app is in the background.
            if (!LogcatService.isRunning()) {
                try {
                    mLogcatServiceIntent = new Intent(mContext, MyLogcatService.class);
                    startService(mLogcatServiceIntent);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public boolean stopLogcatService() {
        // Only an intent kept from startLogcatService can stop the service; if this instance never
        // started it, the result is false.
        if (mLogcatServiceIntent != null) {
            return stopService(mLogcatServiceIntent);
        }
        return false;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setSession(String session) {
        this.mSession = session;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Glide trims its memory caches at the same level the system reports.
        Glide.with(this).onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.with(this).onLowMemory();

    }

    @Override
    public void initRootUrlMap() {
    }

    /**
     * Subclasses return true to skip toCreate in onCreate.
     */
    public boolean isInterceptCreate() {
        return false;
    }

    public void toCreate() {

    }

    public void initEnvironment2() {

    }

    /**
     * Counts started minus stopped activities to tell foreground from background; these callbacks
     * only log.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        private int refCount = 0; //引用计数

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            refCount++;
            XHLog.d("xhhyj", "app :refCount:" + refCount);
            // Going from 0 to 1 started activity means the app has come to the foreground.
            if (refCount == 1) {
                XHLog.d("xhhyj", "app :app 处于前台");
            }

        }

        @Override
        public void onActivityStopped(Activity activity) {
            refCount--;
            XHLog.d("xhhyj", "app :refCount:" + refCount);
            if (refCount == 0) {
                XHLog.d("xhhyj", "app :app 处于后台");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Logs teardown only when no activity is still started.
            if (refCount == 0) {
                XHLog.d("xhhyj", "app :app销毁");
            }
        }
    };


}
