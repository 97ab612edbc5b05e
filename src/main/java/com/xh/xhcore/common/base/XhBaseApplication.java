package com.xh.xhcore.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xh.logutils.LogManager;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.XHAppConfigProxy;

import frame.listener.ActivityLifecycleCallbacksAdapter;

/**
 * Application base: keeps the static application, context and main handler, and hands the
 * subclass's app config to {@link XHAppConfigProxy}.
 */
public abstract class XhBaseApplication extends Application {
    public static Context mContext;
    public static Handler mMainHandler;
    private static XhBaseApplication sXhBaseApplication;
    private Boolean mAppKilled;

    public static XhBaseApplication getXhBaseApplication() {
        return sXhBaseApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Also set here, because code running between attachBaseContext and onCreate (content
        // providers, for instance) may already read these statics.
        sXhBaseApplication = this;
        mContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sXhBaseApplication = this;
        mContext = this;
        mMainHandler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only the first activity created in the process decides the value. Saved state on
                // that activity means the process was rebuilt.
                if (mAppKilled == null) {
                    mAppKilled = savedInstanceState != null;
                }
            }
        });
        // The config is installed before initRootUrlMap and the log init, which may read it. A
        // null config leaves the defaults in place.
        XHAppConfigProxy.getInstance().init(getAppConfig());
        initRootUrlMap();
        if (isNeedInitLogManager()) {
            LogManager.getInstance().init(this);
        }
    }

    /**
     * True when the system killed this process and rebuilt it straight into a restored screen
     * (the first screen of the process came back from saved state).
     */
    public boolean isAppKilled() {
        // Null, meaning no activity has been created yet, counts as false.
        return Boolean.TRUE.equals(mAppKilled);
    }

    /**
     * The app's configuration (app id, role, micro-service defaults, density); may be null.
     */
    protected abstract BaseXHAppConfig getAppConfig();

    /**
     * Whether the log manager writes logs to file.
     */
    public boolean isNeedInitLogManager() {
        return false;
    }

    public String getM() {
        return "";
    }

    public String getS() {
        return "";
    }

    public String getC() {
        return "";
    }

    public void startLogcatService() {
    }

    public boolean stopLogcatService() {
        return false;
    }

    public void initRootUrlMap() {
    }
}
