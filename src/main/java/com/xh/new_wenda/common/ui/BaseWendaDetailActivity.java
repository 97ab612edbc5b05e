/*
 * Base detail screen for one question and its answers. initView hands four Intent ids to the
 * presenter, binds the views, links the answer list adapter and the player controller to the
 * presenter, and then asks the presenter for the detail. The presenter fills the screen through
 * the IWendaDetailView callbacks here: answers, like and collect state, strokes, the base image,
 * and success or failure. Clicks go through onClick, which opens or closes the answer panel,
 * starts or stops answering, or asks the presenter to praise or collect. Subclasses supply
 * sendAnswer and refreshDetail and reuse the protected visibility helpers.
 */
package com.xh.new_wenda.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.MaxHeightRecyclerView;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.new_wenda.common.bean.WendaDetailBean;
import com.xh.new_wenda.common.presenter.BaseWendaDetailPresenter;
import com.xh.new_wenda.common.ui.adapter.QuestionAndAllAnswerAdapter;
import com.xh.new_wenda_module.R;
import com.xh.player.presenter.PlayerView;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.util.DensityUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * 文档名称: BaseWendaDetailActivity
 * @desc 问答详情基类
 */
public abstract class BaseWendaDetailActivity<V extends IWendaDetailView, T extends BaseWendaDetailPresenter<V>> extends BaseActivity <V,T> implements IWendaDetailView, View.OnClickListener, BaseQuickAdapter.OnItemClickListener{

	protected MaxHeightRecyclerView rvStuAnswers;
	protected QuestionAndAllAnswerAdapter mQuestionAndAllAnswerAdapter;
	protected RecordScrollView mRecordScrollView;
	protected HandWritingToolView mHandWritingToolView;
	protected TextView tvFabulous;
	protected TextView tvCollection;
	protected TextView tvCancelAnswer;
	protected TextView tvSendAnswer;
	protected ImageView ivCloseAnswers;
	protected ImageView ivOpenAnswers;
	protected LinearLayout llCloseAnswer;
	protected LinearLayout llBack;
	protected LinearLayout llSendAnswer;
	protected ImageView ivBack;
	protected ImageView ivRecommend;
	protected ImageView ivAnswer;
	protected ImageView ivDeleteQuestion;
	protected FrameLayout flContainer;
	protected TextView tvAskPerson;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected MakerHandWritingView mHandWritingViewCanWrite;
	protected HandWritingView mHandWritingViewNotCanWrite;
	protected PlayerView mPlayerView;
	protected ImageView ivLastFrame;
	protected ImageView ivBaseMap;

	@Override
	public void initView() {
		//初始化id
		Intent intent = getIntent();
		// The ids reach the presenter before any other presenter call in this method, including
		// getWendaDetail at its end.
		presenter.putIds(intent.getStringExtra("taskId"),
				intent.getStringExtra("questionId"),
				intent.getStringExtra("desktopId"),
				intent.getStringExtra("classroomId"));
		//初始化控件
		llBack = findViewById(R.id.ll_back);
		llSendAnswer = findViewById(R.id.ll_send_answer);
		ivBack = findViewById(R.id.iv_back);
		ivRecommend = findViewById(R.id.iv_recommend);
		ivAnswer = findViewById(R.id.iv_answer);
		ivDeleteQuestion = findViewById(R.id.iv_delete_question);
		mHandWritingToolView = findViewById(R.id.handwritingTool);
		tvFabulous = findViewById(R.id.tv_fabulous);
		tvCollection = findViewById(R.id.tv_collection);
		tvSendAnswer = findViewById(R.id.tv_send_answer);
		tvCancelAnswer = findViewById(R.id.tv_cancel_answer);
		tvAskPerson = findViewById(R.id.tv_ask_person);
		ivOpenAnswers = findViewById(R.id.iv_open_answer);
		ivCloseAnswers = findViewById(R.id.iv_close_answer);
		ivBaseMap = findViewById(R.id.iv_base_map_background);
		ivLastFrame = findViewById(R.id.iv_last_frame);
		mHandWritingViewCanWrite = findViewById(R.id.hand_writing_can_remark);
		mHandWritingViewNotCanWrite = findViewById(R.id.hand_writing_not_can_remark);
		// The tool view is bound once to the writable layer, so its tools act on that layer and
		// not on the read-only one.
		mHandWritingToolView.setHandWritingView(mHandWritingViewCanWrite);
		mSwipeRefreshLayout=findViewById(R.id.swipeToLoadLayout_detail);
		mRecordScrollView=findViewById(R.id.record_scroll_view);
		llCloseAnswer = findViewById(R.id.ll_close_answer);
		flContainer = findViewById(R.id.fl_container);
		mPlayerView = findViewById(R.id.player_view);
		//初始化控件属性
		mHandWritingViewNotCanWrite.setCanDraw(false);
		mHandWritingViewCanWrite.setCanDraw(false);
		mHandWritingViewCanWrite.setTouchEnable(true);
		mHandWritingViewCanWrite.setMarkVisible(false);
		rvStuAnswers = findViewById(R.id.rv_stu_answers);
		// The answer list stops growing at 300 dp and scrolls beyond that.
		rvStuAnswers.setMaxHeight(DensityUtil.dp2px(300));
		LinearLayoutManager manager = new LinearLayoutManager(Utils.getContext());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		rvStuAnswers.setLayoutManager(manager);
		//初始化回答列表适配器
		rvStuAnswers.addItemDecoration(new RecyclerViewDivider
				.Builder(Utils.getContext())
				.setOrientation(1)
				.setStyle(3)
				.setColorRes(R.color.color_0f000000)
				.setMarginLeft(DensityUtil.dp2px(16))
				.setMarginRight(DensityUtil.dp2px(16))
				.setSize(1)
				.build());
		mQuestionAndAllAnswerAdapter = new QuestionAndAllAnswerAdapter();
		rvStuAnswers.setAdapter(mQuestionAndAllAnswerAdapter);
		mQuestionAndAllAnswerAdapter.setOnItemClickListener(this);
		// The presenter is cast to PlayCallback, so a presenter that does not implement it fails
		// here with a ClassCastException.
		mQuestionAndAllAnswerAdapter.setPlayCallback((QuestionAndAllAnswerAdapter.PlayCallback) presenter);
		((BaseWendaDetailPresenter)presenter).setPlayerController(mPlayerView.getPlayerController());
		// INVISIBLE rather than GONE keeps the player's layout space while it is hidden.
		mPlayerView.setVisibility(View.INVISIBLE);
		//初始化监听
		mSwipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh is left to the subclass. detailSuccess and detailFail are what
				// stop the spinner.
				refreshDetail();
			}
		});
		ivBack.setOnClickListener(this);
		ivOpenAnswers.setOnClickListener(this);
		ivCloseAnswers.setOnClickListener(this);

		ivDeleteQuestion.setOnClickListener(this);
		tvSendAnswer.setOnClickListener(this);
		tvCancelAnswer.setOnClickListener(this);
		ivAnswer.setOnClickListener(this);
		ivRecommend.setOnClickListener(this);
		tvCollection.setOnClickListener(this);
		tvFabulous.setOnClickListener(this);
		// The panel starts collapsed with only the open button showing. setQuestionAndAllAnswers
		// expands it once data arrives.
		closeAnswers();
		//加载数据
		presenter.getWendaDetail();
	}

	@Override
	public PlayerView getPlayerView() {
		return mPlayerView;
	}

	@Override
	public MakerHandWritingView getMakerView() {
		return mHandWritingViewCanWrite;
	}

	@Override
	public View getContainerView() {
		return flContainer;
	}

	@Override
	public void setQuestionAndAllAnswers(List<WendaDetailBean.Data.Answer> mData) {
		// Replaces the whole list and then expands the panel, so every data load reopens it.
		mQuestionAndAllAnswerAdapter.setNewData(mData);
		openAnswers();
	}

	@Override
	public void setRecommendStatus(boolean recommend, String nickName) {
		// A null or empty nickname leaves the previous text in place.
		if (!TextUtils.isEmpty(nickName)) {
			tvAskPerson.setText(nickName);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_open_answer) {
			openAnswers();
		} else if (v.getId() == R.id.iv_close_answer) {
			closeAnswers();
		} else if (v.getId() == R.id.iv_back) {
			finish();
		} else if (v.getId() == R.id.tv_cancel_answer) {
			stopAnswer();
		} else if (v.getId() == R.id.tv_send_answer) {
			sendAnswer();
		} else if (v.getId() == R.id.tv_fabulous) {
			// Sends 0 when the view is selected and 1 otherwise, so each click requests the
			// opposite of the displayed state. For example, a selected like sends 0. The view
			// changes only when the presenter calls setLikeStatus.
			boolean isSelected = tvFabulous.isSelected();
			presenter.praiseQuestion(isSelected ? 0 : 1);
		} else if (v.getId() == R.id.tv_collection) {
			boolean selected = tvCollection.isSelected();
			presenter.collectQuestion(selected ? 0 : 1);
		} else if (v.getId() == R.id.iv_answer) {
			// Answering starts only when the button is not selected and no refresh is running, so
			// it cannot begin while the data is reloading.
			if (!ivAnswer.isSelected() && !mSwipeRefreshLayout.isRefreshing()) {
				startAnswer();
			}
		}
		// Tracking runs for every click, including ids that match no branch.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void setCollectStatus(boolean collectted, int collectNum) {
		tvCollection.setSelected(collectted);
		// Appending "" turns the count into text. Passing the int alone would make setText treat
		// it as a string resource id.
		tvCollection.setText(collectNum + "");
	}

	@Override
	public void setLikeStatus(boolean praised, int praiseNum) {
		tvFabulous.setSelected(praised);
		tvFabulous.setText(praiseNum + "");
	}

	@Override
	public HandWritingView getHandWritingViewNotCanWrite() {
		return mHandWritingViewNotCanWrite;
	}

	@Override
	public void setNotCanDrawStrokes(final String strokes) {
		// post defers the restore to a later UI-thread turn, so the width and height read inside
		// reflect layout done by then instead of the values at call time.
		mHandWritingViewNotCanWrite.post(() -> {
			if (mHandWritingViewNotCanWrite != null)
				RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(mHandWritingViewNotCanWrite, strokes, mHandWritingViewNotCanWrite.getWidth(), mHandWritingViewNotCanWrite.getHeight());
		});
	}

	@Override
	public void setCanDrawStrokes(String strokes) {
		mHandWritingViewCanWrite.post(() -> RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(mHandWritingViewCanWrite, strokes, mHandWritingViewCanWrite.getWidth(), mHandWritingViewCanWrite.getHeight()));
	}

	@Override
	public void stopAnswer() {
		// This mirrors startAnswer. It goes back to item 0, collapses the panel, restores the
		// like, collect and answer buttons, hides the send bar and the tool, and re-enables
		// refresh.
		setAnswerPosition(0);
		closeAnswers();
		setAnswerFabulousCollection(true);
		setAnswerQuestionVisible(false);
		setHandWritingToolVisible(false, false);
		mSwipeRefreshLayout.setEnabled(true);
	}

	@Override
	public void startAnswer() {
		// This shows the question strokes on the read-only layer, hides both panel toggles and the
		// like and collect buttons, and shows the send bar and the tool with its record button. It
		// disables refresh so a reload cannot replace the data mid-answer.
		setAnswerPosition(0);
		setNotCanDrawStrokes(presenter.getQuestionStrokes());
		hideAnswers();
		setAnswerFabulousCollection(false);
		setAnswerQuestionVisible(true);
		setHandWritingToolVisible(true, true);
		mSwipeRefreshLayout.setEnabled(false);
	}
	
	/**
	 * Pauses playback through the presenter and hides both the last-frame image and the player.
	 */
	protected void forceStopPlay() {
		presenter.pausePlay();
		setLastFramVisible(false);
		mPlayerView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Called when the send button is tapped.
	 */
	protected abstract void sendAnswer();
	
	/**
	 * Called on pull-to-refresh.
	 */
	protected abstract void refreshDetail();

	protected void setDeleteQuestionVisible(boolean visible) {
		ivDeleteQuestion.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	protected void setAnswerQuestionVisible(boolean visible) {
		llSendAnswer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected void setHandWritingToolVisible(boolean show, boolean canBeRecord) {
		mHandWritingToolView.setVisibility(show ? View.VISIBLE : View.GONE);
		mHandWritingToolView.setMicroRecordBtnVisibility(canBeRecord);
		// Drawing on the writable layer follows the tool's visibility. canBeRecord only toggles
		// the record button.
		mHandWritingViewCanWrite.setCanDraw(show);
	}

	protected void setRecommendVisible(boolean show) {
		ivRecommend.setVisibility(show?View.VISIBLE:View.GONE);
	}

	protected void setAnswerFabulousCollection(boolean visible) {
		tvCollection.setVisibility(visible ? View.VISIBLE : View.GONE);
		tvFabulous.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The answer button is grouped with like and collect, so it is hidden while answering.
		ivAnswer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected void setAskPersonVisible(boolean visible) {
		tvAskPerson.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void closeAnswers() {
		llCloseAnswer.setVisibility(View.GONE);
		ivOpenAnswers.setVisibility(View.VISIBLE);
	}

	protected void openAnswers() {
		llCloseAnswer.setVisibility(View.VISIBLE);
		ivOpenAnswers.setVisibility(View.GONE);
	}

	/**
	 * Unlike closeAnswers, this also hides the open button, so the list cannot be reopened while
	 * answering.
	 */
	protected void hideAnswers() {
		llCloseAnswer.setVisibility(View.GONE);
		ivOpenAnswers.setVisibility(View.GONE);
	}

	@Override
	public void loadLastFrame(Bitmap lastBitmap) {
		// The last frame takes the place of the handwriting tool.
		mHandWritingToolView.setVisibility(View.GONE);
		ivLastFrame.setVisibility(View.VISIBLE);
		ivLastFrame.setImageBitmap(lastBitmap);
	}

	@Override
	public void setLastFramVisible(boolean b) {
		// INVISIBLE keeps the frame's space, matching the player's hidden state.
		ivLastFrame.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void loadImageSuccess(Bitmap bitmap) {
		// The cast requires flContainer to sit inside a LinearLayout. The container and the
		// refresh layout both take the bitmap's pixel size; for example, a 1200×800 bitmap makes
		// each 1200×800 px, so the base image and the stroke layers line up 1:1.
		LinearLayout.LayoutParams containerLP = (LinearLayout.LayoutParams) flContainer.getLayoutParams();
		containerLP.width = bitmap.getWidth();
		containerLP.height = bitmap.getHeight();
		flContainer.setLayoutParams(containerLP);
		ViewGroup.LayoutParams swipeLp = mSwipeRefreshLayout.getLayoutParams();
		swipeLp.width = bitmap.getWidth();
		swipeLp.height = bitmap.getHeight();
		mSwipeRefreshLayout.setLayoutParams(swipeLp);
		ivBaseMap.setImageBitmap(bitmap);
	}

	@Override
	public void answerDataChange(int position) {
		// Rebinds a single row. The overload without arguments rebinds every row and also resets
		// the tool.
		mQuestionAndAllAnswerAdapter.notifyItemChanged(position);
	}

	@Override
	public void answerDataChange() {
		mHandWritingToolView.resetUI();
		mQuestionAndAllAnswerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		WendaDetailBean.Data.Answer answer = (WendaDetailBean.Data.Answer) adapter.getItem(position);
		// Tapping the already-current answer does nothing, which avoids resetting the tool and
		// redrawing the list.
		if (answer.isSelect()) {
			return;
		}
		setAnswerPosition(position);
	}

	/**
	 * Resets the tool, tells the presenter the new current index, then rebinds every row so each
	 * reflects the new current item.
	 */
	private void setAnswerPosition(int position) {
		mHandWritingToolView.resetUI();
		((BaseWendaDetailPresenter)presenter).setCurrentData(position);
		mQuestionAndAllAnswerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void netWorkChange(boolean netState, int errorcode) {

	}

	@Override
	public void detailSuccess() {
		// The spinner stops on success as well as failure.
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void detailFail(int statusCode, String errorMsg) {
		mSwipeRefreshLayout.setRefreshing(false);
		// The failure dialog's only action finishes the screen.
		showFailedDialog(statusCode, errorMsg);
	}

	private void showFailedDialog(int statusCode, String errorMsg) {
		// The message is formatted from the status code and the error text.
		String contentText=Utils.getString(R.string.get_new_wen_da_detail_failed, statusCode, errorMsg);
		CommonDialogHelper.getInstance().setMsgContent(contentText).setFirstButtonText(getResources().getString(R.string.sure_exit))
					.setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
				@Override
				public void firstButtonClick() {
					finish();
				}

				@Override
				public void secButtonClick() {

				}
			}).showSingleDialog(false);
	}

	@Override
	public void setRefreshEnable(boolean reFreshable) {
		// Lets the presenter or a subclass lock pull-to-refresh, for example during playback or
		// answering.
		mSwipeRefreshLayout.setEnabled(reFreshable);
	}

	@Override
	public ImageView getIvBaseMap() {
		return ivBaseMap;
	}
}
