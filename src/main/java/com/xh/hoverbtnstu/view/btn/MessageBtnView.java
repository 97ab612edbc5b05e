/*
 * Builds the leave-a-message button. A click that passes the quick-click and interaction-intercept
 * checks opens the leaving-message layout and reports a status change through
 * StuLeavingMsgStatusHelper. setEnable wraps the view's enabled state and also hides that layout
 * whenever the button is disabled. Type-2 events arriving through mOnLeavingMsgStatusListener set
 * isProgress and apply their value if the teacher allows. While isProgress is set, teaSetEnable
 * only stores the teacher's value. The listener is registered in init and removed in clearAll.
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
import com.xh.common.log.LLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtnstu.view.KeepImageView;
import com.xh.hoverbtnstu.view.base.BaseBtnView;
import com.xh.leaveingmsg.stu.manager.StuSendLeavingMsgManager;
import com.xh.smartclassstu.R;
import com.xh.stusynplayer.stu.helper.StuLeavingMsgStatusHelper;

public class MessageBtnView extends BaseBtnView {
    private final static String TAG = "MessageBtnView";

    private boolean isSync;
    private boolean isPlaying = true;
    /**
     * Starts true, as does isPlaying, so setSync(true) alone makes isValid return true.
     */
    private boolean hasPermission = true;
    private int height;

    private KeepImageView mKeepImageView;
    private BtnStatus mBtnStatus;
    private boolean isTeaSetEnable = true;
    /**
     * Set while the last type-2 event disabled the button and cleared when one enabled it. While
     * it is set, teaSetEnable leaves the button alone.
     */
    private boolean isProgress;

    public MessageBtnView(Context context) {
        super(context);
        init(context);
    }

    public MessageBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LLog.d(TAG, "MessageBtnView: ");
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
        // Enables the button at construction; because the value is true, setEnable does not touch
        // the leaving-message layout.
        setEnable(true);
    }

    @Override
    public void clearAll() {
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
        // Any disable, whether from the teacher, a type-2 event or another caller, also closes the
        // leaving-message layout.
        if (!enable) {
            StuSendLeavingMsgManager.getInstance().hideLayout();
        }
    }

    @Override
    public void teaSetEnable(boolean enable) {
        isTeaSetEnable = enable;
        // Example: a type-2 disable arrives, then teaSetEnable(true) is called. Only the flag is
        // stored, and the button stays disabled until a type-2 enable comes.
        if (!isProgress) {
            setEnable(isTeaSetEnable);
        }
    }

    @Override
    public void setValue(float value) {
        mKeepImageView.setTargetValue(value);
    }

    private void initListener() {
        setOnClickListener(view -> {
            // Rapid repeat clicks skip both actions but still reach the tracking call below.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // Returns after its own tracking call, so each click is tracked once.
                if (SuperRoleConfig.isInterceptInteractive(false)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Opens the layout and then reports the status change; both run only for an
                // accepted click.
                StuSendLeavingMsgManager.getInstance().showLeavingMsgLayout();
                StuLeavingMsgStatusHelper.getInstance().doChangedStatus(1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Field initialisers have already run before init, so the listener passed here is
        // non-null.
        OnLeaveHandHelper.getInstance().addLeaveListener(mOnLeavingMsgStatusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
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
        imageView.setImageResource(R.drawable.hoverbtns_icon_message);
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

    @Override
    public void setShowArray(int count, boolean canShow) {

    }

    @Override
    public String getDescribe() {
        return "留言";
    }


    private OnLeaveHandHelper.LeaveHandImp mOnLeavingMsgStatusListener =
            new OnLeaveHandHelper.LeaveHandImp() {
                @Override
                public void onLeaveHandClickable(boolean enable, int type) {
                    // Events of other types are ignored. For type 2, isProgress follows the event
                    // even when the teacher has disabled the button. For example, an enable=false
                    // event sets it, and a later teaSetEnable(true) then waits for the next type-2
                    // enable.
                    if (type == 2) {
                        if (enable) {
                            isProgress = false;
                        } else {
                            isProgress = true;
                        }
                        if (isTeaSetEnable) {
                            setEnable(enable);
                        }
                    }
                }
            };

}
