/*
 * Floating student-side panel holding a hand-raise icon and a message-board icon, added over the
 * current activity. show removes any earlier panel and re-inflates it through init. init reads
 * both permissions from StudentClassRoomConfig to hide icons, and registers the listeners that
 * clearListener later removes. The hand icon's state in handClickable changes on clicks, on
 * hands-up status events, after a hands-up cancel, and on the mutex event raised when other
 * content opens. isOtherOpen keeps the cancel callback from re-enabling the icon while that
 * content is open.
 */
package com.xh.business_module.leave;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.arouter.OnLeaveHandHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.comm.weiget.LeaveHandManagerGroup;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.view.util.DisplayUtil;

import frame.utils.ViewUtil;

public class LeaveHandLayout implements View.OnClickListener {

    private final String TAG = LeaveHandLayout.class.getSimpleName();
    private LeaveHandManagerGroup contentGroup;
    private ImageView handUpIcon;
    private ImageView leaveIcon;
    private View contentView;
    private boolean  handClickable = true;
    private boolean  leaveClickable = true;
    /**
     * Passed to doHandsUpClick on each hand click. When the raise is cancelled it re-enables the
     * hand icon, unless other content is open.
     */
    private OnHandsUpStatusHelper.OnHandsUpCancleListener mHadUpCancelListener = new OnHandsUpStatusHelper.OnHandsUpCancleListener() {
        @Override
        public void onHandsUpCancel() {
            if(isOtherOpen){
                HLog.d(TAG,"其余的显示正在打开，不予重置状态");
                return;
            }
            handClickable = true;
            setStatus(handUpIcon,handClickable);
        }
    };

    //手势权限和留言板权限
    private boolean handPermission;
    private boolean  leavePermission;
    //老师推出举手 发出的信号
    private OnLeaveHandHelper.LeaveHandImp leaveHandImp = new  OnLeaveHandHelper.LeaveHandImp(){
        @Override
        public void onLeaveHandClickable(boolean isClickable,int duration) {
            HLog.d(TAG, "onLeaveHandClickable的留言权限是：" + leavePermission);
            if(leavePermission){
                setStatus(leaveIcon, isClickable);
            }
        }

    };
    //是否有其余内容也在打开
    private boolean isOtherOpen;
    /**
     * Registered under "mutex_hand_other_event". Other content opening disables the hand icon and
     * closing re-enables it. The stored flag also blocks mHadUpCancelListener from re-enabling the
     * icon in the meantime.
     */
    private OnLeaveHandHelper.LeaveHandImp mutexLeave = new OnLeaveHandHelper.LeaveHandImp() {
        @Override
        public void onMutexEvent(boolean isOtherOpen) {
            HLog.d(TAG,"开启了其它，举手不可点击"+isOtherOpen);
            LeaveHandLayout.this.isOtherOpen = isOtherOpen;
            handClickable = !isOtherOpen;
            setStatus(handUpIcon,handClickable);
        }
    };

    /**
     * Starting an explanation and a student closing it both disable the hand icon. Stopping
     * re-enables it without looking at isOtherOpen.
     */
    private OnHandsUpStatusHelper.OnHandsUpStatusListener onHandsUpStatusListener = new OnHandsUpStatusHelper.OnHandsUpStatusListener() {
        @Override
        public void onStartExplain() {
            initStartExplain();
        }

        @Override
        public void onStuCloseExplain() {
            initStartExplain();
        }

        @Override
        public void onStopExplain() {
            handClickable = true;
            setStatus(handUpIcon,handClickable);
        }
    };


    /**
     * Each call inflates a fresh view and registers the listeners again, so icon visibility always
     * starts from the layout's defaults.
     */
    public void init(BaseActivity currentActivity) {
        handPermission = StudentClassRoomConfig.getInstance().getLeaveHandPermission(
                "stu_hand_permission");
        leavePermission = StudentClassRoomConfig.getInstance().getLeaveHandPermission(
                "stu_leave_permission");
        HLog.d(TAG,"举手权限是："+handPermission+"留言权限是："+leavePermission);
        // Inflated with no parent, which is why show attaches layout params before adding the
        // view.
        contentView = LayoutInflater.from(currentActivity).inflate(R.layout.leave_hand_manager_group, null);
        // The whole panel is drawn at 60% opacity, on top of the per-icon alpha set by setStatus.
        contentView.setAlpha(0.6f);
        contentGroup = (LeaveHandManagerGroup) contentView.findViewById(R.id.ll_content);
        handUpIcon = contentView.findViewById(R.id.hand_icon);
        leaveIcon = contentView.findViewById(R.id.leave_icon);
        initStatus();
        handUpIcon.setOnClickListener(this);
        leaveIcon.setOnClickListener(this);
        //监听留言板监听器
        OnLeaveHandHelper.getInstance().putLeaveListener("leave_clickable", leaveHandImp);
        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(onHandsUpStatusListener);
        // 监听举手是否可点击
        OnLeaveHandHelper.getInstance().putLeaveListener("mutex_hand_other_event", mutexLeave);
    }

    /**
     * Only ever hides icons and never sets them visible, which relies on init inflating a new view
     * each time.
     */
    private void initStatus(){
        if(!handPermission && !leavePermission){
            handUpIcon.setVisibility(View.GONE);
            leaveIcon.setVisibility(View.GONE);
        }else{
            if(!handPermission){
                handUpIcon.setVisibility(View.GONE);
            }
            if(!leavePermission){
                leaveIcon.setVisibility(View.GONE);
            }
        }
    }

    private void setStatus(View view,boolean isClickable){
        // Clickable gives alpha 1.0 and enabled. Not clickable gives alpha 0.2 and disabled, so
        // further clicks are ignored until the icon is re-enabled.
        view.setAlpha(isClickable? 1.0f:0.2f);
        view.setEnabled(isClickable);
    }

    private void initStartExplain() {
        handClickable = false;
        setStatus(handUpIcon,handClickable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hand_icon) {
            // The local toggle dims the icon at once. The helper then handles the raise and later
            // calls mHadUpCancelListener when it is cancelled.
            handClickable = !handClickable;
            setStatus(v,handClickable);
            OnHandsUpStatusHelper.getInstance().doHandsUpClick(mHadUpCancelListener);
        }else if(v.getId() == R.id.leave_icon){
            OnLeaveHandHelper.getInstance().leaveOpenClick();
        }
        // Reports the click to Sensors analytics for both icons.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void show(BaseActivity activity) {
        HLog.d(TAG, "show: activity = " + activity);
        // Removes the previous contentView from its parent before init replaces the field; without
        // this the old panel would stay on screen with no reference to it.
        hide();
        init(activity);
        contentGroup.upLayout(activity);
        ViewGroup contentActivity = (ViewGroup) activity.getContentView();
        // Fixed width of 54 dp converted to pixels; the height wraps its content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dp2px(activity, 54.0f),ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        ViewUtil.addView(contentActivity, contentView, ViewUtil.ViewLevel.HIGH);

    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);

    }

    public void clearListener(){
        HLog.d(TAG,"释放资源和监听了");
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(onHandsUpStatusListener);
        OnLeaveHandHelper.getInstance().removeLeaveHandListener("leave_clickable");
        OnLeaveHandHelper.getInstance().removeLeaveHandListener("mutex_hand_other_event");
    }
}
