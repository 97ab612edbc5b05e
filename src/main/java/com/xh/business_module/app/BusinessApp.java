/*
 * Sets up the application process and supplies its configuration to the parent framework. onCreate
 * first runs the parent's setup, then installs crash handling, fills the static socket handler
 * list, starts network watching, registers a system receiver, applies two reflection changes to
 * framework internals and starts the analytics SDK, in that order. getAppConfig returns an
 * anonymous configuration whose answers depend on the client role, the saved user's environment
 * and the screen settings at the moment each getter is called. Other code reads the shared handler
 * list through getSocketMsgActions. onTrimMemory and onLowMemory call the parent and otherwise
 * only log.
 */
package com.xh.business_module.app;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.PlatformType;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.xh.business_module.crash.CrashHandler2;
import com.xh.business_module.http.HttpRequestResources;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.business_module.socketmsg.HandleSocketMsgService;
import com.xh.business_module.socketmsg.MessageHandleForCanvasHelper;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForFzlHelper;
import com.xh.business_module.socketmsg.MessageHandleForOnlineHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.socketmsg.MessageHandleForWwzHelper;
import com.xh.business_module.socketmsg.MessageHandleForYjjHelper;
import com.xh.business_module.socketmsg.MessageHandleHelperForStudentList;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleStudent;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.common.base.ScreenConfig;
import com.xh.common.base.XHApplication;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.receiver.XHSystemRecevier;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.photoplus.PhotoPlus;
import com.xh.ws.socketrelation.interfaces.SocketMsgDoHandAction;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.xh.xhcore.common.config.DensityConfigBuilder;
import com.xh.xhcore.common.config.IXHAppConfig;
import com.xh.xhcore.common.config.TinkerConfig;
import com.xh.xhcore.common.config.WholeLinkEnvironment;
import com.xh.xhcore.common.http.strategy.HttpConst;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHDeviceUtil;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BusinessApp extends XHApplication {

    private static final String TAG = "BusinessApp";

    /**
     * Shared mutable list of socket message handlers, filled by initSocketActions during onCreate.
     */
    public static ArrayList<SocketMsgDoHandAction> socketMsgActions = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Turns off debug logging in the HTTP strategy layer, matching isAppBuildTypeDebug
        // returning false below.
        LogUtils.setDebug(false);
        CrashHandler2.getInstance().init();

        // Fills socketMsgActions and registers the uninterceptable message types before the
        // network callback and the system receiver are set up.
        initSocketActions();
        initNetWokInfoList();
        XHSystemRecevier.register();

        /*解决Api 28 上非官方api 调用，log 打印警告*/
        closeAndroidPDialog();

        initSensorsDataAPI();

        // Does nothing above API 23; see stopWatchdogDaemon.
        stopWatchdogDaemon();

        // Fixes landscape as the orientation TextViewAdaptationUtil adapts text for.
        TextViewAdaptationUtil.setForceOrientation(Configuration.ORIENTATION_LANDSCAPE);

    }

    /*
     * 监听网络连接与断开，并广播网络状态
     */
    void initNetWokInfoList() {
        // Registers the callback only on Android 9 (API 28) and up, so older devices get no
        // network status messages from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//Android 9.0
            ConnectivityManager manager = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // getSystemService may return null; in that case nothing is registered and no status
            // is ever sent.
            if (manager == null) {
                return;
            }

            // The builder adds no transports or capabilities, so the request keeps the builder's
            // defaults.
            NetworkRequest request = new NetworkRequest.Builder()
                    .build();

            // requestNetwork keeps the request active for the life of the process, and the system
            // calls the callback on its own thread, which is why the thread name is logged.
            manager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Sends status 1 under the key "net_work_status" when a network becomes
                    // available; onLost sends -1 under the same key, so listeners see a 1 followed
                    // by a -1 for each network that comes and goes.
                    ContextMessage.sendMsg("net_work_status", 1);
                    CustomLogHelper.logWithSave2Local(TAG, "网络连接: 线程" + Thread.currentThread().getName());
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    ContextMessage.sendMsg("net_work_status", -1);
                    CustomLogHelper.logWithSave2Local(TAG, "网络发生了改变" + "   " + "当前网络状态:" + -1);
                }
            });
        }
    }


    /*
     * 每个模块都应该继承XHAPP，然后实现这个方法，来自定义配置信息
     */
    @Override
    protected BaseXHAppConfig getAppConfig() {

        // Each getter works out its value when the parent calls it, so role-dependent and
        // user-dependent answers reflect the state at that moment.
        return new BaseXHAppConfig() {
            @Override
            public String getAppId() {
                return "CA104004";
            }

            @Override
            public boolean enableExtendDNS() {
                //开启httpdns
                return true;
            }

            @Override
            public int getAppRoleType() {
                // A teacher client yields role type 2, and every other client yields 1.
                if (RoleJudgmentHelper.getInstance().isTeacherClient()){
                    return 2;
                }else {
                    return 1;
                }
            }

            @Override
            public boolean isAppBuildTypeDebug() {
                //是否是debug 包体
                return false;

            }

            @Override
            public WholeLinkEnvironment getWholeLinkEnvironment() {
                return WholeLinkEnvironment.RELEASE;
            }

            @Override
            public HttpConst.RequestStrategy getRequestStrategy() {
                return HttpConst.RequestStrategy.STRATEGY_OK_HTTP;
            }

            @Override
            public DensityConfigBuilder getDensityConfigBuilder() {
                // ScreenConfig.init runs on every call, before getUseDensity is read.
                ScreenConfig.init();
                DensityConfigBuilder densityConfigBuilder = new DensityConfigBuilder()
                        .setDensityAdaptationMode(DensityAdaptationMode.ADAPTATION_MODE_WIDTH)
                        .setIsForbidFontSizeChangeBySystem(true);
                // A value of -1 leaves the density to width-based adaptation; any other value is
                // passed in as the custom density.
                if (ScreenConfig.getUseDensity() != -1) {
                    densityConfigBuilder.setCustomDensity(ScreenConfig.getUseDensity());
                }
                return densityConfigBuilder;
            }

            @Override
            public TinkerConfig getTinkerConfig() {
                // Patching is turned off, although the screen-off restart and rollback flags are
                // still set.
                return new TinkerConfig()
                        .setTinkerEnable(false)
                        .setPatchRestartOnScreenOff(true)
                        .setPatchRollbackOnScreenOff(true);
            }

            @Override
            public Map<String, String> getMicroServerDefaultMap() {
                Map<String, String> server = new HashMap<>();
                // Reads the saved user on every call. With no saved user, an empty map is
                // returned, so no micro-server defaults are supplied.
                CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
                Log.d(TAG, "getMicroServerDefaultMap: user: "+cpvdUser);
                if (cpvdUser == null) {
                    return server;
                }
                int environmentType = cpvdUser.getEnvironment();
                // These entries are written for every environment before the switch. Keys that are
                // put again inside the switch, such as SB103013, take the value the switch writes.
                server.put("BSB301001", "");
                server.put("BSB301002", "");
                server.put("SB103013", "");
                server.put("BSB301004", "");
                server.put("SA104014", "");
                server.put("WEB104001", "");
                server.put("SA104028", "");
                server.put("WEB113002", "");
                server.put("SB103029", "");
                // Copies SB010005 from PhotoPlus's map. A missing key stores null, and a value
                // that is not a String makes the cast throw ClassCastException.
                server.put("SB010005", (String) PhotoPlus.getMicrosMap().get("SB010005"));


                // Environment 1 and any unlisted value (the default branch) write the same
                // entries, including the production root URL for SA104009. Environments 2 and 3
                // differ from them only in the SA104009 value. For example, environment 0 or 4
                // takes the default branch and ends up the same as 1.
                switch (environmentType) {
                    case 1:
                        //正式
                        server.put("SB101011", "");
                        server.put("SA104009", HttpRequestResources.PUBLIC_BASE_ROOT_URL_PRODUCTION);
                        server.put("SB103013", "");
                        server.put("SB103017", "");
                        server.put("SB102002", "");
                        server.put("SB103015", "http://control.app-platform.example");
                        server.put("", "");
                        server.put("WEB002011", "");
                        break;
                    case 2:
                        //灰度
                        server.put("SB101011", "");
                        server.put("SA104009", "");
                        server.put("SB103013", "");
                        server.put("SB103017", "");
                        server.put("SB102002", "");
                        server.put("SB103015", "http://control.app-platform.example");
                        server.put("", "");
                        server.put("WEB002011", "");
                        break;
                    case 3:
                        //测试
                        server.put("SB101011", "");
                        server.put("SA104009", "");
                        server.put("SB103013", "");
                        server.put("SB103017", "");
                        server.put("SB102002", "");
                        server.put("SB103015", "http://control.app-platform.example");
                        server.put("", "");
                        server.put("WEB002011", "");
                        break;

                    default:
                        //正式
                        server.put("SB101011", "");
                        server.put("SA104009", HttpRequestResources.PUBLIC_BASE_ROOT_URL_PRODUCTION);
                        server.put("SB103013", "");
                        server.put("SB103017", "");
                        server.put("SB102002", "");
                        server.put("SB103015", "http://control.app-platform.example");
                        server.put("", "");
                        server.put("WEB002011", "");
                        break;
                }
                return server;
            }

            @Override
            public IXHAppConfig.MicroServerVersion getMicroServerVersion() {
                //云课堂使用 v3 微服务
                if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                    return IXHAppConfig.MicroServerVersion.VERSION3;
                }else {
                    return IXHAppConfig.MicroServerVersion.VERSION2;
                }
            }

        };
    }




    public void initSocketActions() {
        // Clearing first means a repeated call rebuilds the list instead of adding duplicate
        // handlers.
        socketMsgActions.clear();
        // The canvas and online helpers are created fresh on each call, while the other handlers
        // come from getInstance.
        socketMsgActions.add(new MessageHandleForCanvasHelper());
        socketMsgActions.add(MessageHandleForWwzHelper.getInstance());
        socketMsgActions.add(MessageHelperFromSimpleStudent.getInstance());
        socketMsgActions.add(MessageHelperFromSimpleTeacher.getInstance());
        socketMsgActions.add(MessageHandleForFzlHelper.getInstance());
        socketMsgActions.add(MessageHandleForYjjHelper.getInstance());
        socketMsgActions.add(MessageHandleForDefaultHelper.getInstance());
        socketMsgActions.add(MessageHandleForServerHelper.getInstance());
        socketMsgActions.add(new MessageHandleForOnlineHelper());
        socketMsgActions.add(MessageHandleHelperForStudentList.getInstance());
        initUnInterceptMsgType();
    }

    private void initUnInterceptMsgType() {
        // Passes these message type codes to HandleSocketMsgService as uninterceptable types. This
        // runs on every initSocketActions call, so the same codes are passed again each time.
        HandleSocketMsgService.addUnInterceptMsgType(
                1000004,
                1031008,
                1031003,
                1031002,
                1031001,
                1007,
                0,
                1,
                2,
                2021
        );
    }

    /**
     * Returns the live static list itself, so callers see any later clear or refill done by
     * initSocketActions.
     */
    public static ArrayList<SocketMsgDoHandAction> getSocketMsgActions() {
        return socketMsgActions;
    }

    /**
     * Uses two separate try blocks: a failure in the first is printed and does not stop the
     * second.
     */
    private void closeAndroidPDialog() {
        try {
            // Looks up the hidden PackageParser$Package constructor and makes it accessible, but
            // never constructs anything with it.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // the process's ActivityThread. The flag below is set on that object to mark the
            // warning as already shown.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSensorsDataAPI() {
        // 神策数据统计配置
        SAConfigOptions saConfigOptions = new SAConfigOptions(PlatformType.ZTY_PAD, "");
        // 开启全埋点：AppStart、AppEnd、AppClick、AppViewScreen
        saConfigOptions.setAutoTrackEventType(15);
        saConfigOptions.enableJavaScriptBridge(true);
        // Uses the device UUID as the analytics anonymous id, so events carry it without any
        // login.
        saConfigOptions.setAnonymousId(XHDeviceUtil.getUUID(this));
        // 初始化神策 SDK
        SensorsDataAPI.startWithConfigOptions(this, saConfigOptions);
        // Enables fragment screen-view tracking and turns debug mode off, after the SDK has been
        // started with the options above.
        SensorsDataAPI.sharedInstance(this).trackFragmentAppViewScreen();
        SensorsDataAPI.sharedInstance(this).setDebugMode(SensorsDataAPI.DebugMode.DEBUG_OFF);
    }

    private void stopWatchdogDaemon() {
        // Continues only for SDK 23 and below. For example, SDK 23 goes on to the reflection
        // below, while SDK 24 returns here.
        if (Build.VERSION.SDK_INT > 23) {
            //Android 6.0 以上 不处理
            return;
        }
        Class<?> FinalizerWatchdogDaemonClass;
        Object FinalizerWatchdogDaemonObj;
        try {
            // Reads the static INSTANCE of the finalizer watchdog daemon. If the class or field
            // cannot be found, the error is printed and the method returns without trying the
            // steps below.
            FinalizerWatchdogDaemonClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field field = FinalizerWatchdogDaemonClass.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            FinalizerWatchdogDaemonObj = field.get(null);
        } catch (Throwable th) {
            th.printStackTrace();
            return;
        }
        try {
            // First tries to set the daemon superclass's thread field to null. If that field is
            // missing or cannot be set, it falls back to the superclass stop method, and a failure
            // there is only printed.
            Field thread = FinalizerWatchdogDaemonClass.getSuperclass().getDeclaredField("thread");
            thread.setAccessible(true);
            thread.set(FinalizerWatchdogDaemonObj, null);
        } catch (Throwable th) {
            try { /*
                 * 没有 "thread" 字段时，改用 stop 方法停止守护线程
                 */
                Method stop = FinalizerWatchdogDaemonClass.getSuperclass().getDeclaredMethod("stop");
                stop.setAccessible(true);
                stop.invoke(FinalizerWatchdogDaemonObj);
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        HLog.d(TAG, "低内存onTrimMemory，level: " + level);

        // Groups the trim levels into three: the running levels, UI hidden, and the background,
        // moderate and complete levels. Each group logs one message, and any other level is logged
        // only by the line above.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                HLog.d(TAG, "onTrimMemory() app正常运行，系统可能根据LRU缓存规则杀掉缓存的进程了。");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                //app的所有ui被隐藏。
                HLog.d(TAG, "onTrimMemory() app的所有ui被隐藏");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                HLog.d(TAG, "onTrimMemory() 手机内存很低，系统开始杀app");
                break;
        }
    }

    @Override
    public void onLowMemory() {
        // Calls the parent and then only logs; nothing is released here.
        super.onLowMemory();
        HLog.d(TAG, "低内存onLowMemory");
    }
}
