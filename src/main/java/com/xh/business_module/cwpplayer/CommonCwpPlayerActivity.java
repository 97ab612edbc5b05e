/*
 * Base screen for playing a courseware package. It reads the task id, package path and source id
 * from the launching intent, then builds its controls. The package URL goes to a
 * CloudBeanBatchDownloadManager. On success its URL map goes to the player controller and the
 * computed unzip directory goes to the controller's initCourse; on any failure the subclass's
 * showUnzipFailed runs. The controller then reports preparation, progress and completion back,
 * which fill the seek bar and time labels. The playing flag is shared by the pause button,
 * lifecycle callbacks, seek handling and completion, and the four rate labels both recolor
 * themselves and set the playback speed.
 */
package com.xh.business_module.cwpplayer;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alexvasilkov.gestures.GestureController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.presenter.PlayerView;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import frame.activity.FrameActivity;

import java.util.Map;

/**
 * Subclasses supply only showUnzipFailed; this class registers itself as click, seek bar, prepare,
 * progress and unzip listener.
 */
public abstract class CommonCwpPlayerActivity extends FrameActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, IPlayerPrepareListener,
		IPlayerProgressChangeListener, StuCwpUnzipUntil.OnUnZipCwpListener {
	protected final String TAG = CommonCwpPlayerActivity.class.getSimpleName();
	//------ 课时任务数据 start ------
	protected String taskId;
	protected String sourceId;
	//------ 课时任务数据 end ------

	protected TextView mRateOneTv;
	protected TextView mRateTwoTv;
	protected TextView mRateThreeTv;
	protected TextView mRateFourTv;

	/**
	 * 音视频播放控制View
	 */
	protected IPlayerController mPlayerController;

	//记录播放状态，用于解决播放与暂停的状态切换问题
	protected boolean playing = false;

	protected ImageView mPauseOrStartIv;

	protected PlayerView mPlayerView;
	//移动框布局
	protected RelativeLayout mProgressLl;
	//进度条
	protected SeekBar mSeekBar;
	//时间
	protected TextView mCurrentPlayTimeTv;
	//音频的总播放时长
	protected TextView mTotalTimeTv;


	private LinearLayout llSeekTip;//滚动条提示布局
	private TextView tvTipCurrentTime;
	private TextView tvTipTotalTime;



	/**
	 * CWP多媒体文件下载管理工具
	 */
	protected CloudBeanBatchDownloadManager cloudBeanBatchDownloadManager;
	//------- 播放控制器布局显示 start ------
	/**
	 * 模型控制层显示和隐藏的标志位，
	 * 在视频准备完成时候设置为true。
	 */
	protected boolean isProgressLayoutShow = false;
	/**
	 * Index 0 marks the selected rate label and index 1 the others; each rate click passes
	 * colors[0] at exactly one position.
	 */
	protected int[] colors = {R.color.comm_btn_menu_text_color, R.color.color_ffffff};

	@Override
	public int getLayoutResId() {
		return R.layout.cwp_player_actitity_layout;
	}

	@Override
	public void initView() {
		super.initView();
		Window window = getWindow();
		WindowManager.LayoutParams lps = window.getAttributes();
		// Adds FLAG_KEEP_SCREEN_ON to the window's attribute flags, asking for the display to stay
		// on while the player is shown.
		lps.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		//-------- 获取并设置课时任务数据 --------
		Intent intent = getIntent();
		taskId = intent.getStringExtra("taskId");
		// With a null or empty path initCourse is skipped, so only the controls are set up.
		String mPath = intent.getStringExtra("path");
		sourceId = intent.getStringExtra("sourceId");
		boolean fromMaterials = intent.getBooleanExtra("fromMaterials", false);

		// Must run before initCourse, which uses the mPlayerController that findView obtains.
		findView();

		HLog.d(TAG,"CommonCwpPlayerActivity 开启 taskId: " + taskId + " sourceId: " + sourceId + " mPath: " + mPath + " fromMaterials: " + fromMaterials);

		if (!TextUtils.isEmpty(mPath)) {
			initCourse(mPath);
		}
	}
	/**
	 * Holds the time of the last accepted ACTION_DOWN or of the last UP/CANCEL; dispatchTouchEvent
	 * measures new touches against it.
	 */
	private long lastClickTime = 0;
	/**
	 * Milliseconds that must pass after lastClickTime before a new touch-down is let through.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 200;

	public void initCourse(String zipUrl) {

		mPlayerController.setPptAllWaysFullScreen(true);

		//设置视频准备监听
		mPlayerController.setPlayerPrepareCallBack(this);
		//设置视频播放进度改变监听
		mPlayerController.setPlayerProgressChangeCallBack(this);

		String name = zipUrl.substring(zipUrl.lastIndexOf("/") + 1, zipUrl.lastIndexOf("."));
		HLog.d(TAG,"***zipUrl:" + zipUrl + "    name:" + name);
		final String unzipPath = FilePathUtil.getDownLoadPath() + name;
		HLog.d(TAG,"---本地路径是: " + unzipPath);

		// A manager left from an earlier call is cleared before a new one takes its place.
		if (cloudBeanBatchDownloadManager != null) {
			cloudBeanBatchDownloadManager.clear();
		}
		cloudBeanBatchDownloadManager = new CloudBeanBatchDownloadManager();
		cloudBeanBatchDownloadManager.unzipCwpFile(zipUrl, new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
			@Override
			public void onDownloadSuccess(Map<String, String> cloudBeanMap) {
				HLog.d("CloudBeanBatchDownloadManager","onDownloadSuccess");

				// The map is applied only when both exist, but onUnZipCwpComplete runs either way,
				// using the locally computed unzipPath rather than a path reported by the manager.
				if (cloudBeanMap != null && mPlayerController != null) {
					mPlayerController.setVideoUrlPathMap(cloudBeanMap);
				}

				onUnZipCwpComplete(unzipPath);
				cloudBeanBatchDownloadManager.clear();
			}

			@Override
			public void onDownloadFailed(int code, String msg) {
				HLog.d("CloudBeanBatchDownloadManager","onDownloadFailed code:" + code + ",msg:" + msg);
				ToastUtils.showLong("加载失败，code:" + code + ",msg:" + msg);
				cloudBeanBatchDownloadManager.clear();
				showUnzipFailed();
			}

			@Override
			public void onUnZipFailed(int code, String msg) {
				HLog.d("CloudBeanBatchDownloadManager","StuPreviewRecordActivity onUnZipFailed code:" + code + ",msg:" + msg);
				cloudBeanBatchDownloadManager.clear();

				//删除资源
				ResourceInfoDaoHelper.getInstance().deleteResourceById(sourceId);
				showUnzipFailed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 播放页面返回键
		if (v.getId() == R.id.play_back_iv) {
			finish();
			// 暂停或播放按钮
		} else if (v.getId() == R.id.pause_start_iv) {
			togglePauseOrResume();
			// 播放一倍速
		} else if (v.getId() == R.id.play_rate_one_tv) {
			setSeed(colors[0], colors[1], colors[1], colors[1], 1f);
			// 播放1.25倍速
		} else if (v.getId() == R.id.play_rate_two_tv) {
			setSeed(colors[1], colors[0], colors[1], colors[1], 1.25f);
			// 播放1.5倍速
		} else if (v.getId() == R.id.play_rate_three_tv) {
			setSeed(colors[1], colors[1], colors[0], colors[1], 1.5f);
			// 播放2倍速
		} else if (v.getId() == R.id.play_rate_four_tv) {
			setSeed(colors[1], colors[1], colors[1], colors[0], 2f);
		}
		// Reached for every click, including ids that matched no branch.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void togglePauseOrResume() {
		// When the quick-click helper intercepts, playing is left unchanged and nothing is
		// toggled.
		if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;

		// Flipped first, so the new value names the requested state and picks resume or pause.
		playing = !playing;
		if (playing) {
			resumePlayer();
		} else {
			pausePlayer();
		}
	}

	/**
	 * c1 to c4 are color resource ids for the four rate labels in order; d is the speed handed to
	 * the controller.
	 */
	public void setSeed(int c1, int c2, int c3, int c4, float d) {
		mRateOneTv.setTextColor(getResources().getColor(c1));
		mRateTwoTv.setTextColor(getResources().getColor(c2));
		mRateThreeTv.setTextColor(getResources().getColor(c3));
		mRateFourTv.setTextColor(getResources().getColor(c4));
		mPlayerController.setSpeed(d);
	}

	private void findView() {
		mRateOneTv = findViewById(R.id.play_rate_one_tv);
		// Only the 1x label starts in the selected color.
		mRateOneTv.setTextColor(getResources().getColor(R.color.comm_btn_menu_text_color));
		mRateTwoTv = findViewById(R.id.play_rate_two_tv);
		mRateThreeTv = findViewById(R.id.play_rate_three_tv);
		mRateFourTv = findViewById(R.id.play_rate_four_tv);


		mRateOneTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
		mRateTwoTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
		mRateThreeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
		mRateFourTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
		mRateOneTv.setOnClickListener(this);
		mRateTwoTv.setOnClickListener(this);
		mRateThreeTv.setOnClickListener(this);
		mRateFourTv.setOnClickListener(this);

		ImageView ivBack = findViewById(R.id.play_back_iv);
		ivBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.player_back_icon));
		ivBack.setOnClickListener(this);
		mPauseOrStartIv = findViewById(R.id.pause_start_iv);
		mPauseOrStartIv.setOnClickListener(this);

		mPlayerView = findViewById(R.id.syn_player_view);
		// Every later use of mPlayerController depends on this controller taken from the
		// PlayerView.
		mPlayerController = mPlayerView.getPlayerController();
		mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);

		mProgressLl = findViewById(R.id.progress_ll);
		// Stays hidden until onPrepareComplete shows it and sets isProgressLayoutShow.
		mProgressLl.setVisibility(View.INVISIBLE);
		mSeekBar = findViewById(R.id.seek_bar);
		mCurrentPlayTimeTv = findViewById(R.id.current_time_tv);
		mTotalTimeTv = findViewById(R.id.total_time_tv);

		mCurrentPlayTimeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
		mTotalTimeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
		mSeekBar.setOnSeekBarChangeListener(this);

		// While dragging, times are shown in the llSeekTip labels filled by onProgressChanged.
		mCurrentPlayTimeTv.setVisibility(View.GONE);
		mTotalTimeTv.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
		layoutParams.width = Utils.getPixelsFromDp(1);
		mSeekBar.setLayoutParams(layoutParams);

		llSeekTip = findViewById(R.id.llSeekTip);
		tvTipCurrentTime = findViewById(R.id.tvTipCurrentTime);
		tvTipTotalTime = findViewById(R.id.tvTipTotalTime);
		tvTipCurrentTime.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
		tvTipTotalTime.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));

		initTouchListener();
	}

	private void initTouchListener() {
		FrameLayout frameLayout = findViewById(R.id.frame_layout);
		mPlayerController.setOnGestureListener(new GestureController.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				// Before preparation completes, taps are consumed with no effect; afterwards each
				// tap flips the layout between GONE and VISIBLE.
				if (isProgressLayoutShow) {
					if (mProgressLl.getVisibility() == View.GONE) {
						mProgressLl.setVisibility(View.VISIBLE);
					} else {
						mProgressLl.setVisibility(View.GONE);
					}
				}

				return true;
			}

		});

		//该层的显示应该通过PlayerView的view点击事件交由 GestureController 来处理
		mProgressLl.setOnTouchListener((v, event) -> true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only while the playing flag is set; mPlayerView is null after onMyDestroy.
		if (mPlayerView != null && playing) {
			resumePlayer();
		}
	}

	/**
	 * Does not touch playing; callers keep the flag themselves.
	 */
	protected void resumePlayer() {
		mPauseOrStartIv.setImageResource(R.drawable.player_pause_icon);
		mPlayerController.resumePlayer();
	}

	private void pausePlayer() {
		// Clears playing so the flag matches the paused player.
		playing = false;
		mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
		mPlayerController.pausePlayer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// An exception thrown while pausing during onPause is logged and swallowed, so the
		// lifecycle call still completes.
		try {
			if (mPlayerView != null) {
				pausePlayer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void onMyDestroy() {
		super.onMyDestroy();
		// After this, onResume and onPause skip their player calls and dispatchTouchEvent skips
		// its rendering check.
		mPlayerController = null;
		mPlayerView = null;

		if (cloudBeanBatchDownloadManager != null) {
			cloudBeanBatchDownloadManager.clear();
		}
		cloudBeanBatchDownloadManager = null;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags update the tip; progress set by onProgressChange leaves it alone.
		if (fromUser) {
			tvTipCurrentTime.setText(TimeUtil.getGapTime(progress));
			tvTipTotalTime.setText(" / " + TimeUtil.getGapTime(seekBar.getMax()));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Example: an UP at t=1000 sets lastClickTime to 1000; a DOWN at 1150 is within 200 ms,
		// gets a toast and is swallowed, while a DOWN at 1250 passes. A swallowed DOWN does not
		// move lastClickTime.
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastClickTime <= MIN_CLICK_DELAY_TIME) {
				ToastUtils.showShortSafe("点击太快，请稍后");
				return true;
			}

			// While the controller reports rendering, every new touch-down is dropped with the
			// same toast.
			if (mPlayerController != null && mPlayerController.isInRendering()) {
				ToastUtils.showShortSafe("点击太快，请稍后");
				return true;
			}
			lastClickTime = currentTime;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastClickTime = System.currentTimeMillis();
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		llSeekTip.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams layoutParams = mSeekBar.getLayoutParams();
		mSeekBar.setLayoutParams(layoutParams);
		// The thumb is shown only during a drag; onStopTrackingTouch removes it again.
		mSeekBar.setProgressDrawable(getDrawable(R.drawable.player_tea_seekbar_6_bg));
		mSeekBar.setThumb(getDrawable(R.drawable.player_stu_seekbar_thumb_bg));
		// Pauses the player without touching playing, so onStopTrackingTouch can restore the state
		// from before the drag.
		mPlayerController.pausePlayer();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		llSeekTip.setVisibility(View.GONE);
		ViewGroup.LayoutParams layoutParams = mSeekBar.getLayoutParams();
		mSeekBar.setLayoutParams(layoutParams);
		mSeekBar.setProgressDrawable(getDrawable(R.drawable.player_stu_seekbar_bg));
		mSeekBar.setThumb(null);
		// playing decides whether playback restarts from the dropped position or stays paused
		// there.
		if (playing) {
			mPauseOrStartIv.setImageResource(R.drawable.player_pause_icon);
			mPlayerController.startPlayer(seekBar.getProgress());
		} else {
			mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
			mPlayerController.pausePlayer(seekBar.getProgress());
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
	}


	@Override
	public void onPrepareStart() {

	}
	@Override
	public void onUnZipCwpProcess(int progress) {

	}

	@Override
	public void onUnZipCwpComplete(String unzipPath) {
		HLog.d(TAG,"解压后的目录: " + unzipPath);
		mPlayerController.initCourse(unzipPath);
	}

	@Override
	public void onUnZipCwpError(String path, String unzipPath) {
		CommonDialogHelper.getInstance().hideProgress();
		HLog.d(TAG,"解压失败path： " + path + " unzipPath： " + unzipPath);
		ToastUtils.showShort("课件解压失败！");
		showUnzipFailed();
	}

	@Override
	public void onPrepareComplete() {
		// Turns on tap toggling of the progress layout in onSingleTapUp.
		isProgressLayoutShow = true;
		CommonDialogHelper.getInstance().hideProgress();
		mProgressLl.setVisibility(View.VISIBLE);
		// Becomes the seek bar's max, so drag positions and onProgressChange values share the
		// controller's duration unit.
		int duration = mPlayerController.getDuration();

		// Volume 6 is set for every role except the two app checks; the log line after it runs in
		// every case.
		if (!RoleJudgmentHelper.getInstance().isLianYunKeApp() && !RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
			mPlayerController.setVolume(6f);
		}
		HLog.d(TAG,"放大系数 ： 6.0");
		Log.d(TAG, "完成: " + duration);
		mSeekBar.setMax(duration);
		mTotalTimeTv.setText(TimeUtil.getGapTime(duration));
	}

	@Override
	public void onProgressChange(int currentPosition) {
		mCurrentPlayTimeTv.setText(TimeUtil.getGapTime(currentPosition));
		mSeekBar.setProgress(currentPosition);
	}

	@Override
	public void onPlayComplete() {
		// Posted through ViewHandler.runOnMain so the icon change happens there; clearing playing
		// makes the next toggle resume.
		ViewHandler.runOnMain(new Runnable() {
			@Override
			public void run() {
				playing = false;
				mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
			}
		});
	}

	/**
	 * The subclass's reaction to a download failure, an unzip failure or an unzip-listener error.
	 */
	public abstract void showUnzipFailed();

}
