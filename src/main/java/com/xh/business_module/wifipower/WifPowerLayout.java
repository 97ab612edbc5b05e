/*
 * Builds a floating status panel from a layout resource, attaches it above the current activity's
 * content view, and updates a network icon, a speed label and a low-battery icon in it. show()
 * always calls hide() first. It then runs init(), which inflates the view once and re-reads screen
 * and panel sizes, and registers a configuration-change listener, so a change such as rotation
 * while shown runs show() again with fresh sizes. hide() unregisters that listener and detaches
 * the view. changeSpeed, changeNetWorkState and setPowerState write into views looked up by
 * findView and use mBaseActivity for colours, so they need show() to have run first.
 */
package com.xh.business_module.wifipower;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xh.business_module.R;
import com.xh.business_module.wifipower.module.NetStateBean;
import com.xh.business_module.wifipower.module.PowerBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;

import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

public class WifPowerLayout {
    private static final String TAG = "WifPowerLayout";
    private View contentView;
    private View llContView;
    /**
     * -1 marks the top offset as not yet computed; initConfig sets it once and later shows keep
     * that value.
     */
    private float curTopPercent = -1f;
    private boolean isShow;
    private BaseActivity mBaseActivity;

    private int screenWidth;
    private int contentWidth;
    private int contentHeight;

    private float downX;
    private float downY;
    private static final int CLICK_MIX_DISTANCE = 10;
    private boolean isClickValid;
    private int downLastY;
    private ImageView ivNetWork;
    private TextView tvNeetSpeed;
    private NetStateBean netBean;
    private TextView tvWifi;
    /**
     * Wi-Fi signal levels at or above this value get the strong icon.
     */
    private final int DEFAULT_LEAVEL_WIFI = 2;
    /**
     * A current power below this value shows the battery warning icon.
     */
    private final int DEFAULT_POWER_WARNING = 10;
    private ImageView ivPower;
    private int screenHeight; //内容部分高度

    /**
     * Re-shows only while isShow is true, so a configuration change after hide() leaves the panel
     * hidden. The hide() at the start of show() removes this listener from the previous activity
     * before it is added again.
     */
    private BaseActivity.OnConfigurationChangedListener mConfigurationChangedListener = (activity, newConfig) -> {
        if (isShow) {
            HLog.d(TAG, "重新展示 : ");
            show(activity);
        }
    };

    public void show(BaseActivity activity) {
        HLog.d(TAG, "show: activity = " + activity);
        // Detaching first matters because an Android View with a parent cannot be added to another
        // parent; doing so throws IllegalStateException.
        hide();
        // The view is inflated only on the first call, so the same view and child views are reused
        // on every later show.
        init(activity);
        mBaseActivity = activity;
        activity.addOnConfigurationChangedListener(mConfigurationChangedListener);
        isShow = true;

        ViewGroup rootLayout = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        ViewUtil.addView(rootLayout, contentView, ViewUtil.ViewLevel.HIGH);
    }

    private void changeViewParams() {
        changeViewParams(contentWidth, contentHeight, screenHeight - contentHeight);
    }

    private void init(Context context) {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_wifi_power_state,
                    null);
        }
        initConfig(context);
        findView();
        initListener();
    }

    private void initConfig(Context context) {
        // Screen sizes come from the current top activity, not from the context passed in.
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        contentHeight = (int) context.getResources().getDimension(R.dimen.dp_100);
        contentWidth = (int) context.getResources().getDimension(R.dimen.dp_100);
        // Centres the panel vertically on the first call. For example, screenHeight 1800 and
        // contentHeight 300 give (1800 - 300) / 2 / 1800 ≈ 0.417.
        if (curTopPercent == -1) {
            curTopPercent = (screenHeight - contentHeight) * 1f / 2 / screenHeight;
        }
    }


    private void changeViewParams(int w, int h, int y) {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params != null) {
            params.width = w;
            params.height = h;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                //x 贴靠屏幕右侧
                int x = screenWidth - w;
                ((ViewGroup.MarginLayoutParams) params).setMargins(x, y, 0, 0);
            }
            contentView.setLayoutParams(params);
        }
    }

    private void findView() {
        llContView = contentView.findViewById(R.id.ll_content_view);
        ivNetWork = contentView.findViewById(R.id.iv_net_work);
        tvNeetSpeed = contentView.findViewById(R.id.tv_net_speed);
        ivPower = contentView.findViewById(R.id.iv_power);
    }

    private void initListener() {

    }

    public void hide() {
        if (mBaseActivity != null) {
            mBaseActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
        }
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }


    /**
     * Uses the same grey, 0.7-alpha style as the connected branch of changeNetWorkState. netBean
     * is not updated here, so a later state change shows the speed stored in the previous bean,
     * not this string.
     */
    void changeSpeed(String speed) {
        tvNeetSpeed.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color_AAAAAA));
        tvNeetSpeed.setText(speed);
        tvNeetSpeed.setAlpha(0.7f);
    }

    void changeNetWorkState(NetStateBean netStateBean) {
        String speed;
        // Carries the speed from the previously shown bean into the new one. The first call has no
        // previous bean and falls back to "0kb/s".
        if (netBean != null) {
            speed = netBean.getSpeed();
        } else {
            speed = "0kb/s";
        }
        // If the same instance is passed again, netBean and netStateBean are one object and its
        // own speed is written back unchanged. WifiPowerManager passes the shared
        // SingTonBeanHelper bean this way.
        netBean = netStateBean;
        netStateBean.setSpeed(speed);
        // The error case shows red text at full opacity, unlike the dimmed grey used for a working
        // connection.
        if (netStateBean.isNetWorkError()) {
            ivNetWork.setImageResource(R.drawable.ic_net_work_err);
            tvNeetSpeed.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color_DB1212));
            tvNeetSpeed.setText("无网络");
            tvNeetSpeed.setAlpha(1F);
            ZhLog.log("WifiPowerManager检测当前没网络");
        } else {
            int level = netStateBean.getLevel();
            //如果当前为wifi连接
            if (netStateBean.isWifi()) {
                //如果wifi强度大于等于2,图标显示为强
                if (level >= DEFAULT_LEAVEL_WIFI) {
                    ivNetWork.setImageResource(R.drawable.ic_wifi_strong);
                } else {
                    ivNetWork.setImageResource(R.drawable.ic_wifi_low);
                }
                ZhLog.log("WifiPowerManager检测当前WIFI信号强度：" + level);
            } else {
                //移动网络信号 0,1,2信号较弱
                if (level > 2) {
                    ivNetWork.setImageResource(R.drawable.ic_4g_strong);
                } else {
                    ivNetWork.setImageResource(R.drawable.ic_4g_low);
                }
                ZhLog.log("WifiPowerManager检测当前移动网络信号强度：" + level);
            }
            tvNeetSpeed.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color_AAAAAA));
            tvNeetSpeed.setAlpha(0.7F);
            tvNeetSpeed.setText(speed);
        }
    }

    public void setPowerState(PowerBean powerBean) {
        // For example, a power of 9 shows the warning icon and 10 hides it; GONE also frees its
        // layout space.
        if (powerBean.getCurrentPower() < DEFAULT_POWER_WARNING) {
            ivPower.setVisibility(View.VISIBLE);
        } else {
            ivPower.setVisibility(View.GONE);
        }
    }
}
