package com.xh.player.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.xh.player.util.FileUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps an Android MediaPlayer behind the player interface, preparing a file and leaving it paused
 * at load. startMediaPlayer starts playback, applies the stored speed and starts a single worker
 * thread that reports the position about every 32 ms while playing. Completion stops that worker
 * and reports the full duration. The AMR frame and volume methods do nothing here.
 */
public class MediaPlayerManager implements MediaPlayer.OnCompletionListener, IPlayerManager {

	private static final String TAG = MediaPlayerManager.class.getSimpleName();

	private MediaPlayer mediaPlayer;
	private PlayProgressCallBack callBack;
	private float speed = 1F;
	private ExecutorService mService;

	@Override
	public void setSpeed(float playSpeed) {
		// An unchanged speed is ignored; a changed one is applied now only while playing,
		// otherwise on the next start.
		if (playSpeed == speed) {
			return;
		}
		speed = playSpeed;

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			updateSpeed();
		}
	}

	@Override
	public float getSpeed() {
		return speed;
	}

	private void updateSpeed() {
		mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
	}

	@Override
	public void setCallBack(PlayProgressCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onDecodeAmrFrame(short[] samples) {

	}

	@Override
	public void onDecodeComplete() {

	}

	@Override
	public void setVolume(float volume) {

	}

	@Override
	public void setFrameVolumeCallback(FrameVolumeCallBack callBack) {
	}

	@Override
	public void initMediaPlayer(String audioCachePath) {
		if (mediaPlayer != null) {
			releaseMediaPlayer();
		}
		this.mediaPlayer = new MediaPlayer();
		mediaPlayer.setScreenOnWhilePlaying(false);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		setMediaPlayData(audioCachePath); // 设置音频文件路径
	}

	/**
	 * 设置播放数据源、 初始化配置
	 */
	private void setMediaPlayData(String audioCachePath) {
		// For an invalid path the new player is left without a data source, and the catch below
		// never runs.
		if (FileUtils.invalidFile(audioCachePath)) {
			return;
		}
		try {
			mediaPlayer.setDataSource(audioCachePath);
			mediaPlayer.prepare();
			mediaPlayer.setLooping(false);
			mediaPlayer.setVolume(1.0F, 1.0F);
			mediaPlayer.start();
			mediaPlayer.pause();
		} catch (IOException e) {
			e.printStackTrace();
			// On a load failure the player is released and nulled, so later calls that check for
			// null do nothing.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void startMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			updateSpeed();
			// A fresh executor is made on each start, since pause does not stop the worker; its
			// loop ends on its own once isPlaying turns false.
			mService = Executors.newSingleThreadExecutor();
			if (!mService.isShutdown()) {
				mService.execute(new SendPlayProgress());
			}
		}
	}

	@Override
	public void pauseMediaPlayer() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			// stop and reset run only while playing; release always runs.
			if (mediaPlayer.isPlaying()) {
				//停止播放
				mediaPlayer.stop();
				//重置资源占用
				mediaPlayer.reset();
			}
			//最后释放资源
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (mService != null) {
			// shutdownNow interrupts the progress worker so it stops reporting after release.
			mService.shutdownNow();
		}

	}

	@Override
	public void seekToProgress(int progress) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(progress);
		}

	}

	@Override
	public int getDuration() {
		return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mService != null) {
			mService.shutdownNow();
		}
		if (callBack != null) {
			callBack.onProgressChange(mediaPlayer.getDuration());
			callBack.onCourseAudioPlayCompleted();
		}
		onDecodeComplete();
	}

	/**
	 * 子线程 发送播放进度
	 */
	private class SendPlayProgress implements Runnable {
		@Override
		public void run() {
			try {
				while (mediaPlayer != null && mediaPlayer.isPlaying()) {
					long start = System.currentTimeMillis();
					callBack.onProgressChange(mediaPlayer.getCurrentPosition());
					long costTime = System.currentTimeMillis() - start;
					// The sleep subtracts the callback's cost to keep a steady period; a 5 ms
					// callback gives a 27 ms sleep, and a callback over 32 ms skips the sleep.
					long sleepTime = 32 - costTime; // 约 30 帧/秒的刷新间隔
					if (sleepTime > 0) {
						SystemClock.sleep(sleepTime);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
