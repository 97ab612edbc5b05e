/*
 * Process-wide singleton that ties the status panel to page changes and app messages. init() takes
 * the top activity and creates a PageChangeHelper whose listener calls show or hide on one
 * WifPowerLayout, refusing pages whose class is in hideClass. It then starts a speed service
 * addressed by action inside this package and registers a message listener. That listener sends
 * speed messages and network-state messages to the layout. clearAll() drops the layout and helper,
 * then stops the service and removes the listener only if init() set an activity. After
 * clearAll(), show, hide and message handling do nothing because of the mBtnLayout null checks.
 */
package com.xh.business_module.wifipower;

import android.content.Intent;

import com.xh.business_module.wifipower.helper.SingTonBeanHelper;
import com.xh.business_module.wifipower.module.NetSpeedBean;
import com.xh.business_module.wifipower.module.NetStateBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

import frame.activity.PageChangeHelper;

public class WifiPowerManager {
    private static final String TAG = "WifiPowerManager";
    /**
     * volatile makes a fully built instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile WifiPowerManager instance;
    private BaseActivity activity;
    private ContextMessage.IMessageListener messageListener;
    private WifPowerLayout mBtnLayout;
    private PageChangeHelper mPageChangeHelper;
    private boolean executeTag;
    /**
     * Empty by default, so isCanShow returns true for every page. Matching uses ==, so only the
     * exact class matches and subclasses are still shown.
     */
    private Class[] hideClass = new Class[0];
    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {
        @Override
        public void showBtn(BaseActivity activity) {
            super.showBtn(activity);
            WifiPowerManager.this.show(activity);
        }

        @Override
        public void hideBtn(boolean hasHistory) {
            super.hideBtn(hasHistory);
            WifiPowerManager.this.hide();
        }

        /**
         * hideClass 中的界面不显示
         */
        @Override
        public boolean isCanShow(Class cla) {
            for (Class hide : hideClass) {
                if (hide == cla) {
                    return false;
                }
            }
            return true;
        }
    };
    /**
     * Message keys compared with equals in initListener to pick the handler.
     */
    public static String ACTION_NET_SPEED = "action_net_speed";
    public static String ACTION_NET_STATE_MODULE = "action_net_state_module";

    private WifiPowerManager() {

    }

    public static WifiPowerManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (WifiPowerManager.class) {
                if (instance == null) {
                    instance = new WifiPowerManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        // Precondition: the top activity must be a non-null BaseActivity, or the cast or the next
        // line throws.
        this.activity = (BaseActivity) ContextMessage.getTopActivity();
        mPageChangeHelper = new PageChangeHelper(activity.getApplication(), "电量和wifi");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        mBtnLayout = new WifPowerLayout();
        mPageChangeHelper.showBtn(activity);
        // Runs after activity is assigned, because initService returns early when activity is
        // null.
        initService();
        initListener();
    }

    private void initListener() {
        // Speed messages carry their data in o. State messages ignore o and read the shared bean
        // from SingTonBeanHelper, so the sender must update that bean before posting.
        messageListener = (s, o) -> {
            if (s.equals(ACTION_NET_SPEED)) {
                //速度监听的广播
                NetSpeedBean netSpeedBean = (NetSpeedBean) o;
                // For example, a speed of 12 with unit kb/s becomes the label "12kb/s".
                String speed = netSpeedBean.getSpeed() + netSpeedBean.getSpeedUnit();
                if (mBtnLayout != null) {
                    mBtnLayout.changeSpeed(speed);
                }
            } else if (s.equals(ACTION_NET_STATE_MODULE)) {
                //网络状态变化
                NetStateBean netStateBean = SingTonBeanHelper.getInstance().getNetStateBean();
                if (mBtnLayout != null) {
                    mBtnLayout.changeNetWorkState(netStateBean);
                }
            } else if (s.equals("activity_resumed")) {

            }
        };
        ContextMessage.addMessageListener(messageListener);
    }


    private void initService() {
        if (activity == null) {
            return;
        }
        // Setting the package makes the action-based intent resolve only within this app, which
        // Android requires for service intents from version 5.0 on.
        Intent netSpeedService = new Intent();
        netSpeedService.setAction("log_show_net_speed_action");
        netSpeedService.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(netSpeedService);

    }

    public void clearAll() {
        // Cleared first so that speed or state messages arriving during teardown hit the null
        // checks and are ignored.
        mBtnLayout = null;
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }
        // Mirrors the guard in initService: without an activity the service was never started, so
        // there is nothing to stop.
        if (activity == null) {
            return;
        }
        //结束网速检测
        Intent netSpeedService = new Intent();
        netSpeedService.setAction("log_show_net_speed_action");
        netSpeedService.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().stopService(netSpeedService);
        //释放广播监听
        ContextMessage.removeMessageListener(messageListener);
        activity = null;
    }

    public void show(BaseActivity activity) {
        HLog.d(TAG, "show: activity = " + activity);
        if (mBtnLayout != null) {
            mBtnLayout.show(activity);
        }
    }

    public void hide() {
        if (mBtnLayout != null) {
            mBtnLayout.hide();
        }
    }

    public void setExecuteTag(boolean executeTag) {
        this.executeTag = executeTag;
    }
}
