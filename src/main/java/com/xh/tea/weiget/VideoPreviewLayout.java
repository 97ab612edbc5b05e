/*
 * Shows a full-screen dialog that plays a video from a URL, with play/pause, seeking, volume and
 * playback-speed controls. The constructor inflates the layout, shows the dialog at the real
 * screen size, wires the views, starts playback at position 0 and registers itself as the player's
 * event listener. Player state callbacks start or stop a Handler loop that refreshes the position
 * every 500 ms. Seek-bar and click callbacks drive the player and restart a 3-second timer that
 * hides the controls. When the root view detaches, pending messages are cleared, the listener is
 * removed and the player is paused.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.android.exoplayer2.Player;
import com.xh.android.exoplayer2.Timeline;
import com.xh.business_module.R;
import com.xh.business_module.menu.XhDisplay;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.TimeUtil;
import com.xh.common.dialog.BaseDialog;
import com.xh.common.util.Utils;
import com.xh.player.util.AnimatorUtils;
import com.xh.player.widget.ShadowDrawable;
import com.xh.player.widget.XhExoVideoPlayer;

import frame.view.alpha.AlphaTextView;

@Deprecated
public class VideoPreviewLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Player.EventListener {

    /**
     * MSG_UPDATE_VIDEO_PROCESS drives a self-repeating progress refresh; MSG_HIDE_VIDEO_CONTROLLER
     * fades the controls out once the auto-hide delay expires.
     */
    private static final int MSG_UPDATE_VIDEO_PROCESS = 100;
    private static final int MSG_HIDE_VIDEO_CONTROLLER = 101;
    private TimeUtil timeUtil = new TimeUtil();
    private View videoPreviewLayout;
    private View videoController;
    private SeekBar seekBarVolume;
    private SeekBar seekBarVideo;
    private View ivVolume;
    private XhExoVideoPlayer videoPlayer;
    private View ivTogglePauseStart;
    private TextView tvDuration;
    private TextView tvProgressTime;
    private ViewGroup layoutVideoController;
    private ViewGroup layoutVideoCloseController;
    private ViewGroup layoutVideoVolumeController;
    private View ivCloseVideoPreview;
    private View ivShowVolumeController;
    private ViewGroup layoutSpeedOptions;
    private final BaseDialog dialog;
    /**
     * Records whether the video was playing when a drag on the video seek bar began, so the end of
     * the drag knows whether to resume or stay paused.
     */
    private boolean playingOnSeek = false;
    private AnimatorUtils mAnimatorUtils = new AnimatorUtils();

    public VideoPreviewLayout(Context context, String url) {
        //  创建dialog
        videoPreviewLayout = LayoutInflater.from(context).inflate(R.layout.layouyt_dialog_video_preview, null, false);
        dialog = new BaseDialog(context, R.style.full_screen_dialog_fragment);
        dialog.setContentView(videoPreviewLayout);
        // Speed is set through a static method rather than on this player instance, so it is put
        // back to 1 whenever the dialog is dismissed.
        dialog.setOnDismissListener(di -> XhExoVideoPlayer.setSpeed(1f));
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        // The window attributes are sized to the real screen width and height so the preview fills
        // the display.
        layoutParams.width = SimpleCommonUtils.getRealWidth();
        layoutParams.height = SimpleCommonUtils.getRealHeight();
        window.setAttributes(layoutParams);

        videoController = videoPreviewLayout.findViewById(R.id.progress_ll);
        seekBarVolume = videoPreviewLayout.findViewById(R.id.seek_bar_video_preview);
        seekBarVolume.setOnSeekBarChangeListener(this);
        seekBarVideo = videoPreviewLayout.findViewById(R.id.seek_bar);
        seekBarVideo.setOnSeekBarChangeListener(this);
        ivVolume = videoPreviewLayout.findViewById(R.id.iv_video_volume);
        videoPlayer = videoPreviewLayout.findViewById(R.id.video_player);
        videoPreviewLayout.findViewById(R.id.view_touch_delegate).setOnClickListener(this);
        ivTogglePauseStart = videoPreviewLayout.findViewById(R.id.pause_start_iv);
        ivTogglePauseStart.setOnClickListener(this);

        tvDuration = videoPreviewLayout.findViewById(R.id.total_time_tv);
        tvProgressTime = videoPreviewLayout.findViewById(R.id.current_time_tv);

        layoutVideoController = videoPreviewLayout.findViewById(R.id.layout_video_controller);
        layoutVideoCloseController = videoPreviewLayout.findViewById(R.id.layout_video_tools);
        layoutVideoVolumeController = videoPreviewLayout.findViewById(R.id.layout_volume_controller);
        ShadowDrawable.setShadowDrawable(
                layoutVideoVolumeController,
                Color.WHITE,
                XhDisplay.dip2px(Utils.getContext(), 4),
                Color.parseColor("#1E000000"),
                XhDisplay.dip2px(Utils.getContext(), 3), 0, 0
        );

        ivCloseVideoPreview = videoPreviewLayout.findViewById(R.id.iv_close_video);
        ivCloseVideoPreview.setOnClickListener(this);

        ivShowVolumeController = videoPreviewLayout.findViewById(R.id.iv_show_volume_controller);
        ivShowVolumeController.setOnClickListener(this);

        //  倍速控件初始化
        layoutSpeedOptions = videoPreviewLayout.findViewById(R.id.layout_speed_options);
        // The first AlphaTextView child becomes the selected speed by default. Every option is
        // given the same id, play_rate, so onClick handles them all in one branch and reads the
        // rate from each view's tag.
        boolean isFirstOption = true;
        for (int i = 0; i < layoutSpeedOptions.getChildCount(); i++) {
            View child = layoutSpeedOptions.getChildAt(i);
            if (child instanceof AlphaTextView) {
                if (isFirstOption) {
                    child.setSelected(true);
                    isFirstOption = false;
                }
                child.setId(R.id.play_rate);
                child.setOnClickListener(this);
            }
        }

        videoPlayer.setTouchable(true);
        videoPlayer.init(context, url);
        videoPlayer.getPlayer().addListener(this);
        // Playback starts at position 0 as soon as the player is initialised and listened to.
        videoPlayer.resume(0);

        // Setting progress to 50 on attach goes through onProgressChanged, so the volume becomes
        // 0.5 and the auto-hide timer is scheduled.
        videoPreviewLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                //  显示后将音量初始化为一半
                seekBarVolume.setProgress(50);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Clearing every message is needed because the progress message reschedules itself
                // and would otherwise keep running after the view is gone.
                handler.removeCallbacksAndMessages(null);
                videoPlayer.getPlayer().removeListener(VideoPreviewLayout.this);
                videoPlayer.pause();
            }
        });

        setSeekBarTouchEnable(url);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_VIDEO_PROCESS:
                    updateProcessText();
                    // Reposts itself every 500 ms, so the loop runs until removeMessages or
                    // removeCallbacksAndMessages cancels it.
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO_PROCESS, 500);
                    break;
                case MSG_HIDE_VIDEO_CONTROLLER:
                    setControllerVisible(false);
                    break;
            }
        }
    };

    private void updateProcessText() {
        // The position is in milliseconds. The seek bar max is set to the duration in the same
        // unit in onTimelineChanged, so progress maps directly.
        int progress = (int) videoPlayer.getPlayer().getCurrentPosition();
        tvProgressTime.setText(String.valueOf(timeUtil.getFormatTimeForRecordDuration(progress)));
        seekBarVideo.setProgress(progress);
    }

    private void setSeekBarTouchEnable(String url) {
        if (url != null) {
            // For example, "clip.flv" disables the video seek bar, while any other ending keeps it
            // draggable; a null URL leaves it unchanged.
            boolean touchEnable = !url.endsWith(".flv");
            //  flv格式时进度条不可拖动
            seekBarVideo.setEnabled(touchEnable);
        }
    }

    private void hideVideoPreviewLayout() {
        dialog.dismiss();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the volume bar reacts while moving. A drag on the video bar is applied once, when
        // tracking stops. For example, progress 30 gives volume 0.3.
        if (seekBar == seekBarVolume) {
            updateVolumeSeekBar(seekBar);
            videoPlayer.setVolume(seekBar.getProgress() / 100f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == seekBarVideo) {
            onVideoSeekBarStartTrackingTouch(seekBar);
        }
    }

    private void onVideoSeekBarStartTrackingTouch(SeekBar seekBar) {
        playingOnSeek = videoPlayer.isPlaying();
        // Pausing during the drag keeps playback and the progress loop from moving the thumb under
        // the user's finger.
        videoPlayer.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == seekBarVideo) {
            onVideoSeekBarStopTrackingTouch(seekBar);
        } else if (seekBar == seekBarVolume) {
            onVolumeSeekBarStopTrackingTouch(seekBar);
        }
        // The analytics click is tracked for both seek bars, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    private void onVideoSeekBarStopTrackingTouch(SeekBar seekBar) {
        if (playingOnSeek) {
            videoPlayer.resume(seekBar.getProgress());
        } else {
            // While paused, the progress loop is not running, so the label and thumb are refreshed
            // by hand after seeking.
            videoPlayer.pause(seekBar.getProgress());
            updateProcessText();
        }
    }

    private void onVolumeSeekBarStopTrackingTouch(SeekBar seekBar) {

    }

    private void updateVolumeSeekBar(SeekBar seekBar) {
        // At progress 0 the volume icon is disabled and the show-volume button is selected. Any
        // change restarts the 3-second hide timer.
        ivVolume.setEnabled(seekBar.getProgress() > 0);
        ivShowVolumeController.setSelected(seekBar.getProgress() == 0);
        handler.removeMessages(MSG_HIDE_VIDEO_CONTROLLER);
        handler.sendEmptyMessageDelayed(MSG_HIDE_VIDEO_CONTROLLER, 3000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pause_start_iv) {
            // The button's selected state mirrors playWhenReady from onPlayerStateChanged, so
            // selected means playing and a tap pauses.
            if (v.isSelected()) {
                videoPlayer.pause();
            } else {
                int position = (int) videoPlayer.getPlayer().getCurrentPosition();
                long duration = videoPlayer.getPlayer().getDuration();
                //  已播放到结尾时从头开始播放
                if (position >= duration) {
                    position = 0;
                }
                videoPlayer.resume(position);
            }
        } else if (v.getId() == R.id.play_rate) {
            // Tapping the rate already chosen only tracks the click and returns early, so it is
            // not tracked twice at the end of the method.
            if (v.isSelected()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            for (int i = 0; i < layoutSpeedOptions.getChildCount(); i++) {
                View child = layoutSpeedOptions.getChildAt(i);
                if (child instanceof AlphaTextView) {
                    // Exactly the tapped option ends up selected; the others are cleared.
                    child.setSelected(v == child);
                }
            }
            // The tag must be a String that parses as a float, for example "1.5"; anything else
            // throws here.
            XhExoVideoPlayer.setSpeed(Float.parseFloat((String) v.getTag()));
        } else if (v.getId() == R.id.iv_close_video) {
            //  关闭视频预览框
            hideVideoPreviewLayout();
        } else if (v.getId() == R.id.iv_show_volume_controller) {
            //  显示音量调节控件
            layoutVideoVolumeController.setVisibility(View.VISIBLE);
            // The pending hide is cancelled, so the volume panel stays up until a volume change or
            // a background tap reschedules it.
            handler.removeMessages(MSG_HIDE_VIDEO_CONTROLLER);
        } else if (v.getId() == R.id.view_touch_delegate) {
            // isShown is also false when an ancestor is hidden, so this reflects what is actually
            // visible.
            boolean controllerShowing = videoController.isShown();
            setControllerVisible(!controllerShowing);
            handler.removeMessages(VideoPreviewLayout.MSG_HIDE_VIDEO_CONTROLLER);
            if (!controllerShowing) {
                // The hide timer is only rescheduled when the controls are being shown; hiding
                // them leaves no timer pending.
                handler.sendEmptyMessageDelayed(VideoPreviewLayout.MSG_HIDE_VIDEO_CONTROLLER, 3000);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setControllerVisible(boolean visible) {
        // Requests made while a fade is running are dropped, so a tap mid-animation has no effect.
        if (mAnimatorUtils.isInAnimation()) {
            return;
        }
        // Runs only when the videoController animation finishes, then sets the final visibility.
        // The volume panel always ends GONE, even after a fade-in, so it appears only through the
        // show-volume button.
        AnimatorUtils.OnAnimateFinishCallback callback = () -> {
            videoController.setVisibility(visible ? View.VISIBLE : View.GONE);
            layoutVideoCloseController.setVisibility(visible ? View.VISIBLE : View.GONE);
            layoutVideoVolumeController.setVisibility(View.GONE);
        };
        if (visible) {
            mAnimatorUtils.animateFadeIn(videoController, 200, callback);
            mAnimatorUtils.animateFadeIn(layoutVideoCloseController, 200, null);
            mAnimatorUtils.animateFadeIn(layoutVideoVolumeController, 200, null);
        } else {
            mAnimatorUtils.animateFadeOut(videoController, 200, callback);
            mAnimatorUtils.animateFadeOut(layoutVideoCloseController, 200, null);
            mAnimatorUtils.animateFadeOut(layoutVideoVolumeController, 200, null);
        }
    }

    //  时间线变化时更新总时长
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // The duration in milliseconds becomes the seek bar maximum and the total-time label.
        int duration = (int) videoPlayer.getPlayer().getDuration();
        seekBarVideo.setMax(duration);
        tvDuration.setText(String.valueOf(timeUtil.getFormatTimeForRecordDuration(duration)));
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:
                // The old loop is removed before a new one starts, so only one refresh loop runs
                // at a time; it runs only while playing.
                ivTogglePauseStart.setSelected(playWhenReady);
                handler.removeMessages(MSG_UPDATE_VIDEO_PROCESS);
                if (playWhenReady) {
                    handler.sendEmptyMessage(MSG_UPDATE_VIDEO_PROCESS);
                }
                break;
            case Player.STATE_ENDED:
                // Refreshes the final position, then falls through to clear the button and stop
                // the loop, as in every other state.
                updateProcessText();
                handler.removeMessages(MSG_UPDATE_VIDEO_PROCESS);
                //  fall through
            default:
                ivTogglePauseStart.setSelected(false);
                handler.removeMessages(MSG_UPDATE_VIDEO_PROCESS);
                break;
        }
    }
}
