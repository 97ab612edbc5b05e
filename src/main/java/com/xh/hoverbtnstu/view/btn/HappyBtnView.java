/*
 * Builds the happy reaction button. A click that passes the quick-click and interaction-intercept
 * checks sends an emoji message through StuSendLeavingMsgManager. Its enabled state depends on
 * three inputs: the teacher flag from teaSetEnable, the student flag from stuSelfSetEnable, and
 * OnLeaveHandHelper. That helper gates both setters through isEnableEmoji and pushes type-0
 * clickable events into mOnLeavingMsgStatusListener, which init registers and clearAll removes.
 * isValid reads only the sync, playing and permission flags.
 */
package com.xh.hoverbtnstu.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnLeaveHandHelper;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtnstu.view.KeepImageView;
import com.xh.hoverbtnstu.view.base.BaseBtnView;
import com.xh.leaveingmsg.stu.manager.StuSendLeavingMsgManager;
import com.xh.smartclassstu.R;

public class HappyBtnView extends BaseBtnView {
    private final static String TAG = "HappyBtnView";

    /**
     * Starts false, as does hasPermission, so isValid is false until both setters are called with
     * true.
     */
    private boolean isSync;
    private boolean isPlaying = true;
    private boolean hasPermission;
    private int height;
    private KeepImageView mKeepImageView;
    private BtnStatus mBtnStatus;
    /**
     * Both enable flags start true, so type-0 events take effect from construction onward.
     */
    private boolean isTeaSetEnable = true;
    private boolean isStuSelfSetEnable = true;

    public HappyBtnView(Context context) {
        super(context);
        init(context);
    }

    public HappyBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HappyBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LLog.d(TAG, "HappyBtnView: ");
        init(context);
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public void setPlaying(boolean playing) {
        LLog.d(TAG, "setPlaying: isPlaying: " + playing);
        isPlaying = playing;
    }

    public void setHasPermission(boolean hasPermission) {
        LLog.d(TAG, "setHasPermission: hasPermission: " + hasPermission);
        this.hasPermission = hasPermission;
    }

    @Override
    public void setStatus(BtnStatus status) {
        mBtnStatus = status;
    }

    @Override
    public BtnStatus getStatus() {
        return mBtnStatus;
    }

    @Override
    public void init(Context context) {
        // Set before the layout params, which read it through getItemHeight.
        height = (int) context.getResources().getDimension(R.dimen.dp_58);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getItemHeight(context)));
        mKeepImageView = genContentView(context);
        addView(mKeepImageView);
        initListener();
    }

    @Override
    public void clearAll() {
        // Pairs with the addLeaveListener call in initListener, passing the same listener object.
        OnLeaveHandHelper.getInstance().removeLeaveHandListener(mOnLeavingMsgStatusListener);
    }

    @Override
    public boolean isValid() {
        return isSync && isPlaying && hasPermission;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void teaSetEnable(boolean enable) {
        isTeaSetEnable = enable;
        // The teacher's value is applied only when emoji is enabled and the student has not turned
        // the button off; otherwise it is just stored. Example: stuSelfSetEnable(false) followed
        // by teaSetEnable(true) leaves the button as it was.
        if (OnLeaveHandHelper.getInstance().isEnableEmoji() && isStuSelfSetEnable) {
            setEnable(isTeaSetEnable);
        }
    }

    public void stuSelfSetEnable(boolean enable) {
        isStuSelfSetEnable = enable;
        // When emoji is enabled, the student's choice is applied. The button stays disabled while
        // the teacher has disabled it.
        if (OnLeaveHandHelper.getInstance().isEnableEmoji())
            setEnable(isStuSelfSetEnable && isTeaSetEnable);
    }

    @Override
    public void setValue(float value) {
        mKeepImageView.setTargetValue(value);
    }

    private void initListener() {
        setOnClickListener(view -> {
            // Rapid repeat clicks skip sending but still reach the tracking call below.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // An intercepted click makes its own tracking call before returning, so each click
                // is tracked once.
                if (SuperRoleConfig.isInterceptInteractive(false)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The same fixed arguments are sent on every accepted click.
                StuSendLeavingMsgManager.getInstance().sendEmojiMsg("4", 0);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Registered here so the listener is active from construction. mOnLeavingMsgStatusListener
        // is already assigned because field initialisers run before the constructor body calls
        // init.
        OnLeaveHandHelper.getInstance().addLeaveListener(mOnLeavingMsgStatusListener);
    }

    private KeepImageView genContentView(Context context) {
        int contentWidth = (int) context.getResources().getDimension(R.dimen.dp_70);
        int contentHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        // Uses the same resource as contentHeight, so the wrapper is sized to the icon.
        int progressHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(contentWidth, progressHeight);
        RelativeLayout.LayoutParams contentViewFrameLayout =
                new RelativeLayout.LayoutParams(contentWidth, contentHeight);
        contentViewFrameLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(contentViewFrameLayout);

        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(contentWidth, contentHeight);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.hoverbtns_icon_happy);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public void setIsLast(boolean isLast) {

    }

    @Override
    public int getLeft(Context context) {
        return 0;
    }

    private OnLeaveHandHelper.LeaveHandImp mOnLeavingMsgStatusListener =
            new OnLeaveHandHelper.LeaveHandImp() {
                @Override
                public void onLeaveHandClickable(boolean enable, int type) {
                    HLog.d("BtnView", "happyView clickable: " + enable + " type: " + type);
                    // Events of other types are ignored. A type-0 event is applied only while both
                    // the teacher and the student flags are true, so it cannot re-enable a button
                    // that either of them turned off. This path does not check isEnableEmoji.
                    if (type == 0 && isTeaSetEnable && isStuSelfSetEnable) {
                        setEnable(enable);
                    }
                }
            };

    @Override
    public void setShowArray(int count, boolean canShow) {

    }

    @Override
    public String getDescribe() {
        return "开心";
    }
}
