/*
 * Demo screen that unpacks a courseware package from external storage into a player folder, then
 * passes the unpacked root to the player controller. It drives a seek bar, two time labels and a
 * pause button from the controller's callbacks. When preparation completes, playback starts and
 * the seek bar is sized. Progress callbacks move the bar and the label, and a drag pauses playback
 * while releasing restarts it at the dragged position. The isPlaying flag is the only state shared
 * by the button and the preparation callback.
 */
package com.xh.player.demo;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.player.R;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.presenter.PlayerView;
import com.xh.player.util.UnZipCwpUtil;

import java.io.File;

public class PlayerTestActivity extends AppCompatActivity implements IPlayerPrepareListener, SeekBar.OnSeekBarChangeListener, IPlayerProgressChangeListener {
    private PlayerView playerView;
    private IPlayerController playerController;
    private SeekBar seekBar;
    private TextView tvDuration;
    private TextView tvProgress;
    private Button btnPause;
    /**
     * Starts true because onPrepareComplete starts playback; the button flips it before choosing
     * resume or pause, so the first tap pauses.
     */
    private boolean isPlaying = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the title bar removal and
        // the fullscreen and keep-screen-on flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player_demo);
        initView();
    }

    public void initView() {
        final String cwppatch = Environment.getExternalStorageDirectory().getPath() + File.separator + "zalnerex/2747/filebases/com.xh.smartclassstu" +
                "/1193775/ztktv4_resource/4c3fdc4d3d644bc2814562d37ea97705.cwp";
        // Unzipping reports back through the observer; only completion is handled, passing the
        // unpacked root to initCourse, while the progress and error callbacks do nothing.
        UnZipCwpUtil.getInstance().unZip(cwppatch, Environment.getExternalStorageDirectory().getPath() + File.separator + "player",
                new UnZipCwpUtil.UnZipCwpObserver() {
                    @Override
                    public void onUnZipCwpComplete(String rootPath) {
                        playerController.initCourse(rootPath);
                    }

                    @Override
                    public void onUnZipCwpProcess(int process) {

                    }

                    @Override
                    public void onUnZipCwpError() {

                    }
                });
        playerView = findViewById(R.id.cwp_player);
        // Listeners are registered on the controller owned by the view, so prepare and progress
        // events arrive in this activity.
        playerController = playerView.getPlayerController();
        playerController.setPlayerProgressChangeCallBack(this);
        playerController.setPlayerPrepareCallBack(this);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        tvDuration = findViewById(R.id.tv_duration);
        tvProgress = findViewById(R.id.tv_progress);
        btnPause = findViewById(R.id.btnPause);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPlaying = !isPlaying;
                if (isPlaying) {
                    playerController.resumePlayer();
                } else {
                    playerController.pausePlayer();
                }
                // The click is reported to the analytics helper after the player state has
                // changed.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are applied again on every focus gain because the system can clear them,
        // for example after a dialog or when the bars are swiped in.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onPrepareStart() {

    }

    @Override
    public void onPrepareComplete() {
        playerController.startPlayer();
        isPlaying = true;
        // The bar maximum and the progress callbacks share the controller's time unit, so progress
        // can be passed straight to setProgress.
        seekBar.setMax(playerController.getDuration());
        tvDuration.setText(second2Time(playerController.getDuration()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback pauses while the thumb is dragged; isPlaying is not changed here, so a drag
        // does not alter what the next button tap does.
        playerController.pausePlayer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, playback restarts from the dragged progress, in the same unit as
        // getDuration.
        playerController.startPlayer(seekBar.getProgress());
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);

    }

    /**
     * 毫秒转化为 分:秒
     */
    public static String second2Time(int duration) {
        StringBuilder sb = new StringBuilder("");
        // Any value below one second, negatives included, gives 00:00.
        if (duration < 1000) return "00:00";
        duration = duration/1000;
        int seconds = duration%60;
        // Minutes are not wrapped into hours: 3725000 ms gives 3725 s, so 62 minutes and 5 seconds
        // and the text 62:05; 125000 ms gives 02:05.
        int minutes = (duration/60);
        if (minutes < 10) {
            sb.append("0");
            sb.append(minutes);
        } else {
            sb.append(minutes);
        }
        sb.append(":");
        if (seconds < 10) {
            sb.append("0");
            sb.append(seconds);
        } else {
            sb.append(seconds);
        }
        return sb.toString();
    }

    @Override
    public void onProgressChange(int progress) {
        // Progress is formatted as milliseconds and mirrored on the bar.
        tvProgress.setText(second2Time(progress));
        seekBar.setProgress(progress);
    }

    @Override
    public void onPlayComplete() {

    }
}
