/*
 * Floating doubt button that sends a fixed emoji message through StuSendLeavingMsgManager when
 * tapped. isValid needs the sync, playback and permission flags, all set through their setters.
 * The enabled state combines the teacher switch, the student's own switch and a clickable callback
 * from OnLeaveHandHelper. Each switch is stored first and then applied only if the others allow
 * it. The callback's value is applied only while both switches are on. The leave-hand listener is
 * registered in initListener and removed in clearAll.
 */
package com.xh.hoverbtnstu.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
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

public class DoubtBtnView extends BaseBtnView {
    private static final String TAG = "DoubtBtnView";

    private int height;
    private KeepImageView mKeepImageView;
    private boolean isPlaying = true;
    /**
     * Teacher switch; starts true.
     */
    private boolean isTeaSetEnable = true;
    /**
     * Student's own switch; starts true.
     */
    private boolean isStuSelfSetEnable = true;
    private BtnStatus mBtnStatus;
    /**
     * Starts false, so isValid is false until setHasPermission(true) is called.
     */
    private boolean hasPermission;
    private boolean isSync;

    public DoubtBtnView(Context context) {
        super(context);
        init(context);
    }

    public DoubtBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubtBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LLog.d(TAG, "DoubtBtnView: ");
        init(context);
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    @Override
    public void setIsLast(boolean isLast) {

    }

    public void setShowArray(int type, boolean showArray) {
    }

    public void setPlaying(boolean playing) {
        LLog.d(TAG, "setPlaying: isPlaying: " + playing);
        this.isPlaying = playing;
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
        height = (int) context.getResources().getDimension(R.dimen.dp_58);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(context)));
        setGravity(Gravity.CENTER);
        mKeepImageView = genContentView(context);
        addView(mKeepImageView);

        initListener();
    }

    @Override
    public void clearAll() {
        // Removes the leave-hand listener added in initListener, passing the same field instance.
        OnLeaveHandHelper.getInstance().removeLeaveHandListener(mOnLeavingMsgStatusListener);
    }

    @Override
    public boolean isValid() {
        // All three flags must be true. isPlaying starts true, but isSync and hasPermission start
        // false.
        return isSync && isPlaying && hasPermission;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public int getLeft(Context context) {
        return 0;
    }

    @Override
    public void setEnable(boolean enable) {
        this.setEnabled(enable);
    }

    private void initListener() {
        setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // When this returns true the tap is only tracked and no emoji is sent.
                if (SuperRoleConfig.isInterceptInteractive(false)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Sends the emoji message with the fixed arguments shown; nothing on this view
                // changes afterwards.
                StuSendLeavingMsgManager.getInstance().sendEmojiMsg("1", 0);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Registers the listener kept in the field, so that clearAll can remove the same object.
        OnLeaveHandHelper.getInstance().addLeaveListener(mOnLeavingMsgStatusListener);
    }

    private OnLeaveHandHelper.LeaveHandImp mOnLeavingMsgStatusListener = new OnLeaveHandHelper.LeaveHandImp() {
        @Override
        public void onLeaveHandClickable(boolean clickable, int type) {
            HLog.d("BtnView", "DoubtView clickable: " + clickable + " type: " + type);
            // Only type 0 events are applied, and only while both switches are on. Example: with
            // the teacher switch off, a clickable true event leaves the enabled state as it was.
            if (type == 0 && isTeaSetEnable && isStuSelfSetEnable) {
                setEnable(clickable);
            }
        }
    };

    @Override
    public void teaSetEnable(boolean isTeaSetEnable) {
        this.isTeaSetEnable = isTeaSetEnable;
        // Skipped when emoji is disabled or the student has turned the button off. Example: with
        // the student switch off, a teacher value of true is stored but changes nothing on screen.
        if (OnLeaveHandHelper.getInstance().isEnableEmoji() && isStuSelfSetEnable) {
            setEnable(isTeaSetEnable);
        }
    }


    public void stuSelfSetEnable(boolean isStuSelfSetEnable) {
        this.isStuSelfSetEnable = isStuSelfSetEnable;
        // Applied whenever emoji is enabled. The button stays disabled while the teacher has
        // disabled it.
        if (OnLeaveHandHelper.getInstance().isEnableEmoji()) {
            setEnable(isStuSelfSetEnable && isTeaSetEnable);
        }
    }


    @Override
    public void setValue(float value) {
        // Forwards the animation value to the icon built by genContentView.
        mKeepImageView.setTargetValue(value);
    }

    private KeepImageView genContentView(Context context) {
        // The same centred dp_70 by dp_36 icon layout as the other buttons, with the doubt
        // drawable stretched by FIT_XY.
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int imageViewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int keepImageViewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, keepImageViewHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, imageViewHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(width, imageViewHeight);
        imageView.setLayoutParams(linearParams);
        imageView.setImageResource(R.drawable.hoverbtns_icon_doubt);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public String getDescribe() {
        return "疑问";
    }
}
