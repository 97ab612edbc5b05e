/*
 * Drives the top strip of the button layout: it shows the remaining class time and a voice-volume
 * icon, and it decides which of the time strip, the direction arrow and the two background views
 * are visible. The constructor finds the child views and applies the current voice state and time
 * visibility. It then registers a time listener and a voice listener, and clearAll must be called
 * to unregister them. Every visibility change calls back into BtnLayout.refreshLayout, and a
 * change in whether time is shown asks BtnPopupManager to refresh the buttons.
 */
package com.xh.hoverbtnstu;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.agoralivechat.AgoraStuVoiceChatManager;
import com.xh.business_module.agoralivechat.OnStuVoiceHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.hoverbtnstu.popup.TopClickPopup;
import com.xh.hoverbtnstu.view.KeepTextView;
import com.xh.hoverbtnstu.view.StretchImgView;
import com.xh.signtip.SignTipStuManager;
import com.xh.signtip.listener.OnTimeHelper;
import com.xh.smartclassstu.R;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

/**
 * 描述：顶部按钮布局
 */
public class BtnTopLayout {
    private final static String TAG = "BtnTopLayout";
    private BtnLayout mBtnLayout;

    private View contentView;//父布局
    private View topView;
    private View viewBg1;
    private View viewBg2;
    private StretchImgView sivDirect;

    private ImageView ivVolume;
    private KeepTextView ktvTime;

    private TextView tvTime;

    private ImageView ivCorner;


    /**
     * Last status given to setVoiceStatus; while it is 0, setVolume leaves the icon level
     * unchanged.
     */
    private int voiceStatus;

    /**
     * The defaults (time hidden, arrow shown) take the arrow-only branch of setEndTimeVisibility
     * during construction.
     */
    private boolean isShowTime = false;
    private boolean isShowBody = true;

    /**
     * Re-read from the classroom config on every status change; while true, the icon is fixed and
     * volume updates are ignored.
     */
    private boolean isOneClass;

    private int shadowDistance;
    /**
     * Top margin of viewBg2 when the time strip and the arrow are both shown; shadowDistance is
     * the arrow's top margin when only the arrow shows.
     */
    private int viewBg2MarginTop;
    private TopClickPopup mTopClickPopup;

    public BtnTopLayout(BtnLayout btnLayout, View contentView, View viewBg1, View viewBg2, StretchImgView sivDirect) {
        mBtnLayout = btnLayout;
        this.contentView = contentView;
        this.viewBg1 = viewBg1;
        this.viewBg2 = viewBg2;
        this.sivDirect = sivDirect;
        topView = contentView.findViewById(R.id.ll_top);
        viewBg2MarginTop = (int) Utils.getContext().getResources().getDimension(R.dimen.ddp_32);
        shadowDistance = (int) Utils.getContext().getResources().getDimension(R.dimen.dp_20);
        // Views must be bound before initView uses them, and listeners are registered last so
        // callbacks find the views already set.
        findView();
        initView();
        initListener();
    }

    /**
     * 描述：清空所有数据
     */
    public void clearAll() {
        // The popup is cleared only while it is showing; a dismissed popup is left as it is.
        if (mTopClickPopup != null && mTopClickPopup.isShowing()) {
            mTopClickPopup.clearAll();
        }
        // Removes both listeners added in initListener so the shared managers stop calling into
        // this layout.
        SignTipStuManager.getInstance().removeTimeListener(mTimeListener);
        AgoraStuVoiceChatManager.getInstance().removeStuVoiceListener(mStuVoiceListener);
    }

    /**
     * 描述：顶部时间布局是否显示
     */
    public boolean isVisibility() {
        Log.d(TAG, "isVisibility: " + (topView.getVisibility() == View.VISIBLE));
        return topView.getVisibility() == View.VISIBLE;
    }

    private void findView() {
        ivVolume = topView.findViewById(R.id.iv_volume);
        ktvTime = topView.findViewById(R.id.ktv_time);
        tvTime = topView.findViewById(R.id.tv_time);
        ivCorner = topView.findViewById(R.id.iv_corner);
        tvTime.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));

    }

    private void initView() {
        setEndTimeVisibility(isShowTime, isShowBody);
        setVoiceStatus(AgoraStuVoiceChatManager.getInstance().getStatus());
        setVolume(AgoraStuVoiceChatManager.getInstance().getVolume());
        // The volume icon is removed entirely for this app role, after its state was already
        // applied above.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            ivVolume.setVisibility(View.GONE);
        }
        ivCorner.setVisibility(StudentClassRoomConfig.getInstance().isAutoClass() ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        topView.setOnClickListener(v -> {
            // Rapid repeated taps skip the popup, but the click is still reported to the tracking
            // helper below.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                showPopupWindow();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The button refresh runs only when showTime differs from the stored flag, while the time
        // text is rewritten on every callback that shows time.
        mTimeListener = (showTime, showBody, classTime) -> {
            if (isShowTime != showTime) {//状态发生了变化
                BtnPopupManager.getInstance().refreshBtn();//再次刷新布局
            }
            if (showTime) {
                setEndClassTime(classTime);
            }
        };
        SignTipStuManager.getInstance().addTimeListener(mTimeListener);
        AgoraStuVoiceChatManager.getInstance().addStuVoiceListener(mStuVoiceListener);

    }

    /**
     * 描述：显示popupWindow
     */
    private void showPopupWindow() {
        // Tapping toggles the popup: a showing popup is dismissed, otherwise a new one is built
        // and shown, but only for auto classes.
        if (mTopClickPopup != null && mTopClickPopup.isShowing()) {
            mTopClickPopup.dismiss();
        } else {
            if (StudentClassRoomConfig.getInstance().isAutoClass()) {
                mTopClickPopup = new TopClickPopup(AppManager.getAppManager().currentActivity());
                mTopClickPopup.show(topView);
            }
        }
    }

    /**
     * 描述：设置剩余时间
     */
    private void setEndClassTime(long classTime) {
        // classTime is split as seconds: 125 gives minute 2 and second 5, shown as "02:05";
        // minutes are not capped, so 3600 gives "60:00".
        long second = classTime % 60;
        long minute = classTime / 60;
        String showSecond = second < 10 ? "0" + second : String.valueOf(second);
        String showMinute = minute < 10 ? "0" + minute : String.valueOf(minute);
        ktvTime.setText(showMinute + ":" + showSecond, showMinute);
    }

    /**
     * 描述：设置剩余时间是否显示
     */
    public void setEndTimeVisibility(boolean isShowTime, boolean isShowBody) {
        // Four cases: both flags true, time only, arrow only, or both false; the last changes no
        // visibility but still refreshes the layout.
        this.isShowTime = isShowTime;
        this.isShowBody = isShowBody;
        if (isShowTime && isShowBody) {
            viewBg1.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            sivDirect.setVisibility(View.VISIBLE);
            viewBg2.setVisibility(View.VISIBLE);

            // With both shown, viewBg2 is pushed below the time strip and the arrow sits flush;
            // with the arrow alone, viewBg2 is flush and the arrow is offset by shadowDistance.
            setMarginTop(viewBg2MarginTop, viewBg2);
            setMarginTop(0, sivDirect);
        } else if (isShowTime) {
            viewBg1.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            sivDirect.setVisibility(View.GONE);
            viewBg2.setVisibility(View.GONE);
        } else if (isShowBody) {
            viewBg1.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
            sivDirect.setVisibility(View.VISIBLE);
            viewBg2.setVisibility(View.VISIBLE);

            setMarginTop(0, viewBg2);
            setMarginTop(shadowDistance, sivDirect);
        }
        mBtnLayout.refreshLayout();
    }

    private void setMarginTop(int marginTop, View view) {
        // The cast requires the view's parent to supply MarginLayoutParams; any other params type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, marginTop, params.rightMargin, params.bottomMargin);
        // Setting the params again is what makes the view lay itself out with the new margin.
        view.setLayoutParams(params);
    }

    /**
     * 描述：设置语音状态图标
     */
    private void setVoiceStatus(int voiceStatus) {
        this.voiceStatus = voiceStatus;
        isOneClass = StudentClassRoomConfig.getInstance().isFormalToClass();
        if (isOneClass) {
            ivVolume.setImageResource(R.drawable.hoverbtns_icon_volume_no_use);
        } else {
            // Status 0, 1 and 2 each pick an icon; any other value leaves the current icon
            // unchanged.
            switch (voiceStatus) {
                case 0:
                    ivVolume.setImageResource(R.drawable.hoverbtns_icon_volume_close);
                    break;
                case 1:
                    ivVolume.setImageResource(R.drawable.hoverbtns_ic_volume_receive_doing);
                    break;
                case 2:
                    ivVolume.setImageResource(R.drawable.hoverbtns_ic_volume_doing);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives animation progress from BtnAnimAssist while the panel changes state.
     */
    public void setTargetValue(float progress) {
        ktvTime.setTargetValue(progress);
    }

    private void setVolume(int volume) {
        if (!isOneClass && volume > 0 && voiceStatus != 0) {
            // Integer math: volume 100 gives 50*4000/100+3000 = 5000, and volume 1 gives 3000
            // because 1/2 is 0.
            ivVolume.getDrawable().setLevel(((volume / 2) * 4000 / 100) + 3000);
        }
    }

    /**
     * Assigned in initListener before it is registered with the time manager.
     */
    private OnTimeHelper.OnTimeListener mTimeListener;

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initListener registers it.
     */
    private OnStuVoiceHelper.AbstractStuVoiceListener mStuVoiceListener = new OnStuVoiceHelper.AbstractStuVoiceListener() {
        @Override
        public void onVolume(int volume) {
            super.onVolume(volume);
            setVolume(volume);
        }

        @Override
        public void onStatusChange(int status) {
            super.onStatusChange(status);
            setVoiceStatus(status);
        }

    };
}
