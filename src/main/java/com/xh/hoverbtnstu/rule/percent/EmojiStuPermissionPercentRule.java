/*
 * Lets the student switch the emoji buttons on or off by tapping the emoji button. The click
 * handler toggles the emoji button's open state and passes the resulting flag to the doubt and
 * happy buttons and to the image barrage module.
 */
package com.xh.hoverbtnstu.rule.percent;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtnstu.view.btn.DoubtBtnView;
import com.xh.hoverbtnstu.view.btn.EmojiBtnView;
import com.xh.hoverbtnstu.view.btn.HappyBtnView;
import com.xh.stumoduleconfig.StuBarrageModuleManager;

/**
 * @Description 表情权限规则
 */
public class EmojiStuPermissionPercentRule {

    private HappyBtnView happyBtnView;
    private DoubtBtnView doubtBtnView;
    private EmojiBtnView emojiBtnView;
    private Runnable mRefreshRunnable;

    public EmojiStuPermissionPercentRule(HappyBtnView happyBtnView,DoubtBtnView doubtBtnView, EmojiBtnView emojiBtnView, Runnable refreshRunnable) {
        this.happyBtnView = happyBtnView;
        this.doubtBtnView = doubtBtnView;
        this.emojiBtnView = emojiBtnView;
        this.mRefreshRunnable = refreshRunnable;
        initListener();
    }


    private void initListener() {
        // A View holds one click listener, so this replaces any listener set on emojiBtnView
        // before.
        emojiBtnView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped by the shared quick-click check; then nothing
                // toggles, but the tap is still tracked below.
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    // When interaction is intercepted for the current role, the tap is tracked and
                    // the handler returns without toggling.
                    if (SuperRoleConfig.isInterceptInteractive(false)){
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    emojiBtnView.toggleOpenStatus();
                    // The state is read after the toggle, so everything follows the new value:
                    // tapping a closed button yields isOpen true and passes true to both buttons
                    // and the barrage.
                    boolean isOpen = emojiBtnView.isOpen();
                    HLog.d("EmojiStuPermissionPercentRule", "学生主动控制表情：open：  " + isOpen);
                    doubtBtnView.stuSelfSetEnable(isOpen);
                    happyBtnView.stuSelfSetEnable(isOpen);
                    StuBarrageModuleManager.getInstance().setStuImageBarrageEnable(isOpen);
                }
                // Tracking runs on every path that reaches here, including taps rejected by the
                // quick-click check.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }



}
