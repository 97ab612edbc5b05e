/*
 * A FrameLayout that shows the local voice-chat state as either a muted overlay or a level-driven
 * volume drawable, plus a headset icon. Unless isSmartApp is set, construction inflates the
 * layout, reads the current status from the teacher or student Agora manager and the current
 * headset state, then registers a VolumeChangeManager whose headSetChanged callbacks swap the
 * headset icon. Callers must invoke addAudioVolumeListener to receive volume and status updates,
 * which drive showVolumeWave and setVoiceStatus; detaching from the window undoes both
 * registrations. setHideToolBarState, setInitSynState and setCircleBg switch between normal and
 * white icon sets, and isFromOffice with isHideToolBar decide which set later headset changes use.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.agoralivechat.AgoraStuVoiceChatManager;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.agoralivechat.OnStuVoiceHelper;
import com.xh.business_module.agoralivechat.OnTeaVoiceHelper;
import com.xh.business_module.livechat.util.VolumeChangeManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

public class VolumeWaveLineLayout extends FrameLayout implements VolumeChangeManager.VolumeChangeListener {

    /**
     * Field initializers run before the constructor bodies, so initView and initVolumeManager can
     * already read both flags; when isSmartApp is true the view hides itself and most public
     * methods return at once.
     */
    private final boolean isSmartApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
    private final boolean isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
    private final String defaultColorSt = "#22A565";
    private final String colorWhiteSt = "#FFFFFF";
    private ImageView mVoiceIcon;
    private ImageView mVolumeView;
    private ImageView mHeadIcon;
    private View llVoiceDisable;
    /**
     * Last known chat status: 0 shows the muted overlay, 1 and 2 show the volume drawable, and the
     * teacher click handler starts voice only from 0.
     */
    private int voiceState;
    private VolumeChangeManager volumeChangeManager;
    /**
     * Set by setInitSynState; once true, headSetChanged picks between white and normal icons by
     * isHideToolBar instead of always using the normal ones.
     */
    private boolean isFromOffice;
    private boolean isHideToolBar;

    private OnStuVoiceHelper.AbstractStuVoiceListener studentVolumeListener;
    private OnTeaVoiceHelper.AbstractTeaVoiceListener teacherVolumeListener;

    public VolumeWaveLineLayout(Context context) {
        super(context);
        initView();
        //注册广播监听音量大小变化
        initVolumeManager(context);
    }

    public VolumeWaveLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        //注册广播监听音量大小变化
        initVolumeManager(context);
    }

    public VolumeWaveLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        //注册广播监听音量大小变化
        initVolumeManager(context);
    }

    /**
     * The manager is only created outside smart-app mode, so volumeChangeManager stays null there
     * and onDetachedFromWindow skips unregistering.
     */
    private void initVolumeManager(Context context){
        if (!isSmartApp) {
            volumeChangeManager = new VolumeChangeManager(context, false);
            volumeChangeManager.setVolumeChangeListener(this);
            //开启监听
            volumeChangeManager.registerReceiver();
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.volume_wave_layout, this);
        mVoiceIcon = findViewById(R.id.voice_icon);
        mVolumeView = findViewById(android.R.id.progress);
        mHeadIcon = findViewById(R.id.head_icon);
        llVoiceDisable = findViewById(R.id.ll_voice_disable);
        if(!isSmartApp){
            if (isTeacher) {
                // Seeds voiceState from the manager so the muted overlay is correct before any
                // status callback arrives.
                voiceState = AgoraTeaVoiceChatManager.getInstance().getStatus();
            } else {
                voiceState = AgoraStuVoiceChatManager.getInstance().getStatus();
            }
            setVoiceStatus();
            //获取蓝牙耳机连接状态，2 表示蓝牙耳机
            int bluetoothState = VolumeChangeManager.getBluetoothHeadSetState();
            HLog.d("VolumeWaveLineLayout", "BluetoothState：" + bluetoothState);
            if (bluetoothState == 2) {
                mHeadIcon.setImageResource(R.drawable.bluetooth);
                mHeadIcon.setVisibility(View.VISIBLE);
            } else {
                // Wired or no headset: the normal icon is set but visibility stays as the layout
                // defines it; only headSetChanged hides it for state 0.
                mHeadIcon.setImageResource(R.drawable.volume_head);
            }
        }else {
            setVisibility(GONE);
        }

        // Queries the role again rather than using isTeacher; the handler toggles on voiceState,
        // so voice starts when muted (0) and pauses in any other state. Quick repeated taps are
        // swallowed, but the click is tracked either way.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            setOnClickListener(v -> {
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    if (voiceState == 0) {
                        SignTeaVoiceManager.getInstance().startVoice();
                    } else {
                        SignTeaVoiceManager.getInstance().pauseVoice(true);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Status values other than 0, 1 and 2 fall to the default branch and leave both views as they
     * were.
     */
    private void setVoiceStatus() {
        //设置静音图标
        switch (voiceState) {
            case 0:
                llVoiceDisable.setVisibility(View.VISIBLE);
                mVolumeView.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                llVoiceDisable.setVisibility(View.GONE);
                mVolumeView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setVolumeState(boolean showVolume) {
        if (isSmartApp) return;

        if (showVolume) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Registers one anonymous listener with the teacher or student manager and keeps it in a field
     * so clearAudioVolumeListener can remove that same instance; volume callbacks move the
     * drawable level and status callbacks update the overlay.
     */
    public void addAudioVolumeListener() {
        if (isSmartApp) return;

        if (isTeacher) {
            teacherVolumeListener = new OnTeaVoiceHelper.AbstractTeaVoiceListener() {
                @Override
                public void onVolume(int v) {
                    super.onVolume(v);
                    showVolumeWave(v);
                }

                @Override
                public void onStatusChange(int teacherState) {
                    super.onStatusChange(teacherState);
                    voiceState = teacherState;
                    setVoiceStatus();
                }
            };
            AgoraTeaVoiceChatManager.getInstance().addTeaVoiceListener(teacherVolumeListener);
        } else {
            studentVolumeListener = new OnStuVoiceHelper.AbstractStuVoiceListener() {
                @Override
                public void onVolume(int v) {
                    super.onVolume(v);
                    showVolumeWave(v);
                }

                @Override
                public void onStatusChange(int stuState) {
                    voiceState = stuState;
                    setVoiceStatus();
                }
            };
            AgoraStuVoiceChatManager.getInstance().addStuVoiceListener(studentVolumeListener);
        }
    }

    /**
     * Removes the listener stored by addAudioVolumeListener; also called from
     * onDetachedFromWindow.
     */
    public void clearAudioVolumeListener() {
        if (isSmartApp) return;

        if (isTeacher) {
            AgoraTeaVoiceChatManager.getInstance().removeTeaVoiceListener(teacherVolumeListener);
        } else {
            AgoraStuVoiceChatManager.getInstance().removeStuVoiceListener(studentVolumeListener);
        }
    }


    /**
     * 工具栏显示/隐藏状态设置
     *
     * @param toolBarState 是否显示toolBar false：显示，true：隐藏
     */
    public void setHideToolBarState(boolean toolBarState) {
        if (isSmartApp) return;

        // Stored so that headSetChanged, after setInitSynState, picks the matching icon color.
        isHideToolBar = toolBarState;
        boolean isBluetooth = 2 == VolumeChangeManager.getBluetoothHeadSetState();
        // Hidden toolbar: full opacity with the normal drawables; shown toolbar: 0.9 alpha with
        // the white drawables, each paired with a Bluetooth or wired head icon.
        if (toolBarState) {
            mVolumeView.setAlpha(1.0f);
            mVolumeView.setImageResource(R.drawable.layer_volume_animation);
            int resId = isBluetooth ? R.drawable.bluetooth : R.drawable.volume_head;
            mHeadIcon.setImageResource(resId);
        } else {
            mVolumeView.setAlpha(0.9f);
            mVolumeView.setImageResource(R.drawable.layer_volume_animation_white);
            int resId = isBluetooth ? R.drawable.bluetooth_white : R.drawable.volume_head_white;
            mHeadIcon.setImageResource(resId);
        }
    }


    /**
     * 只针对拍照手势
     */
    public void setProgressDrawable() {
        mVolumeView.setImageResource(R.drawable.layer_volume_animation_sign_camera);
    }

    public void setPaintColor(String colorSt) {
    }


    /**
     * Resizes the volume view to a 38 dp square with 3 dp padding on a circular background, then
     * forces the hidden-toolbar (normal color) icons.
     */
    public void setCircleBg() {
        int padding = DisplayUtil.dp2px(getContext(), 3f);
        int widthAndHeight = DisplayUtil.dp2px(getContext(), 38f);

        mVolumeView.getLayoutParams().width = widthAndHeight;
        mVolumeView.getLayoutParams().height = widthAndHeight;
        mVolumeView.setLayoutParams(mVolumeView.getLayoutParams());

        mVolumeView.setPadding(padding, padding, padding, padding);
        mVolumeView.setBackgroundResource(R.drawable.bg_syn_circle);
        setHideToolBarState(true);
    }


    public void setInitSynState() {
        if (isSmartApp) return;

        // From here on headSetChanged follows isHideToolBar; since that starts false, icons stay
        // white until setHideToolBarState(true) is called.
        isFromOffice = true;
        boolean isBluetooth = 2 == VolumeChangeManager.getBluetoothHeadSetState();

        int resId = isBluetooth ? R.drawable.bluetooth_white : R.drawable.volume_head_white;
        mHeadIcon.setImageResource(resId);

        mVolumeView.setAlpha(0.9f);
        mVolumeView.setImageResource(R.drawable.layer_volume_animation_white);
    }


    /**
     * Maps volume onto a drawable level from 3000 upward, halving it with integer division first:
     * volume 1 gives 3000, 100 gives 3000 + 4000*50/100 = 5000, 255 gives 3000 + 4000*127/100 =
     * 8080. Zero or negative volume keeps the previous level.
     */
    public void showVolumeWave(int volume) {
        if (volume <= 0) return;
        if (mVolumeView != null) {
            mVolumeView.getDrawable().setLevel(3000 + (4000 * (volume / 2) / 100));
        }
    }


    @Override
    public void onCallVolumeChanged(int volume) {
    }

    /**
     * 耳机状态改变监听
     *
     * @param headSetState 耳机状态
     *                     0:不连接耳机
     *                     1:有线耳机
     *                     2:蓝牙耳机
     */
    @Override
    public void headSetChanged(int headSetState) {
        if (mHeadIcon == null) return;
        // State 0 hides the icon; 1 and 2 show the wired or Bluetooth icon, white only after
        // setInitSynState while the toolbar is shown. Other values change nothing.
        switch (headSetState) {
            case 0:
                mHeadIcon.setVisibility(View.GONE);
                break;
            case 1:
                int wiredResId = R.drawable.volume_head;
                if (isFromOffice) {
                    wiredResId = isHideToolBar ? R.drawable.volume_head : R.drawable.volume_head_white;
                }
                mHeadIcon.setImageResource(wiredResId);
                mHeadIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                int bluetoothResId = R.drawable.bluetooth;
                if (isFromOffice) {
                    bluetoothResId = isHideToolBar ? R.drawable.bluetooth : R.drawable.bluetooth_white;
                }
                mHeadIcon.setImageResource(bluetoothResId);
                mHeadIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 系统音量发生改变
     *
     * @param volume 新的音量
     */
    @Override
    public void onVolumeChanged(int volume) {
    }


    /**
     * Ends the headset receiver and the voice listener so neither keeps calling into a detached
     * view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.e("cb", "volume:des了");

        //销毁广播监听音量大小变化
        if (volumeChangeManager != null) {
            volumeChangeManager.unRegisterReceiver();
        }
        clearAudioVolumeListener();
    }

}
