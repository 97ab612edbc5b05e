/*
 * Teacher-side Q&A detail screen built on BaseWendaDetailActivity, with loading, recording,
 * deletion and recommendation handed to TeaWenDaDetailPresenter. currentAnswerId names the answer
 * whose strokes the canvas edits, and isAnswerStatus marks the time while the teacher composes an
 * own answer. The canvas listeners flag that answer's strokes as changed, so that switching to
 * another answer can go through the presenter's sync prompt. The microphone toggle locks most of
 * the UI, blocks back through mInterpolator and starts recording on the writable canvas. Stopping
 * needs at least 3 seconds of recording, setRecordTime stops it on its own after six minutes, and
 * onPause pauses any running recording.
 */
package com.xh.new_wenda.tea.ui.impl;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.common.listener.Interpolator;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.new_wenda.common.bean.WendaDetailBean;
import com.xh.new_wenda.common.ui.BaseWendaDetailActivity;
import com.xh.new_wenda.common.ui.view.DeleteQuestionOrAnswerMenu;
import com.xh.new_wenda.tea.presenter.impl.TeaWenDaDetailPresenter;
import com.xh.new_wenda.tea.ui.ITeaWendaDetailView;
import com.xh.new_wenda_module.R;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.MotionEventCallback;

/**
 * desc   老师端问答详情
 */
public class TeaWendaDetailActivity extends BaseWendaDetailActivity<ITeaWendaDetailView, TeaWenDaDetailPresenter>
        implements ITeaWendaDetailView, View.OnClickListener, HandToolObserver.IMicroRecordObserver, BaseQuickAdapter.OnItemLongClickListener {

    /**
     * 60 * 6 * 1000 = 360000 ms, the six-minute limit checked in setRecordTime.
     */
    private static final long MAX_RECORD_TIME = 60 * 6 * 1000L;

    private TextView tvRecordTime;

    private TextView tvRecordPlay;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tea_wenda_detail;
    }

    @Override
    public void initView() {
        super.initView();

        tvRecordTime = findViewById(R.id.tv_record_time);
        // Tapping the timer toggles between pause and resume in onClick.
        tvRecordTime.setOnClickListener(this);
        tvRecordPlay= findViewById(R.id.tv_record_play);
        mHandWritingToolView.setDefaultPenColor(InitialPenColor.COLOR_ED2424);
        mHandWritingToolView.registerMicroRecordObserver(this);
        // Long-pressing an answer opens the delete menu, but only for role 2 answers.
        mQuestionAndAllAnswerAdapter.setOnItemLongClickListener(this);
        ivRecommend.setVisibility(View.VISIBLE);
        setListener();
    }

    @Override
    protected void refreshDetail() {
        // The whole detail is reloaded through the presenter; the view is updated through the
        // ITeaWendaDetailView callbacks.
        presenter.getWendaDetail();
    }

    @Override
    public TeaWenDaDetailPresenter initPresenter() {
        return new TeaWenDaDetailPresenter();
    }

    /**
     * 是否正在作答状态 （涂鸦，作答`语音都有数据）
     */
    private boolean isAnswerStatus;

    /**
     * Kept in a field so setAnswerSelectRole can attach the same instance again.
     */
    private MotionEventCallback mMotionEventCallback;

    private HandWritingView.IGeometryViewListener mGeometryViewListener;

    private void setListener() {
        //涂鸦保存监听
        mHandWritingViewCanWrite.setMotionEventCallback(mMotionEventCallback = new MotionEventCallback() {
            @Override
            public void onTouchEvent(MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // Changes are flagged only when a gesture ends (up or cancel) and the canvas
                // reports stroke changes, not on every move event.
                if ((action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_CANCEL)
                        && mHandWritingViewCanWrite.isStrokeChange()
                ) {
                    // startAnswer sets the id to null, so the teacher's own drawing while
                    // answering is not flagged against any answer.
                    if (currentAnswerId != null) {
                        presenter.setStrokesChange(currentAnswerId);
                        mQuestionAndAllAnswerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        //几何图形监听
        mHandWritingViewCanWrite.setGeometryViewListener(mGeometryViewListener = new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                if (currentAnswerId != null) {
                    presenter.setStrokesChange(currentAnswerId);
                    mQuestionAndAllAnswerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {

            }
        });

        mHandWritingToolView.registerClearStrokesObserver(new HandToolObserver.IClearStrokesObserver() {
            @Override
            public void onClearAll() {
                if (currentAnswerId != null) {
                    presenter.setStrokesChange(currentAnswerId);
                    mQuestionAndAllAnswerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 开启高级会话拒绝其他事件
     */
    Interpolator mInterpolator = new Interpolator() {
        @Override
        public boolean interpolator() {

            // Always returning true makes back events be consumed for as long as this is
            // installed, which is from the start of a recording to its accepted stop.
            return true;
        }
    };


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_delete_question) {
            // 删除问题
            new DeleteQuestionOrAnswerMenu()
                    .show(ivDeleteQuestion, 1, new DeleteQuestionOrAnswerMenu.DeleteListener() {
                        @Override
                        public void onDelete() {
                            presenter.delQuestion();
                        }
                    });
        } else if (i == R.id.tv_record_time) {
            // 暂停录音
            if (presenter.isRecording()) {
                pauseRecord();
            } else {
                // 继续录音
                presenter.resumeRecord();

                tvRecordTime.setSelected(true);
            }
        } else if (i == R.id.iv_recommend) {
            // A recommended question sends 0 to withdraw it and any other sends 1; the icon itself
            // changes later in setRecommendStatus.
            presenter.recommendQuestion(ivRecommend.isSelected() ? 0 : 1);
        } else if (i == R.id.iv_answer) {
            //如果已经开启作答 直接return
            if (ivAnswer.isSelected()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
        }
        // All other clicks, including delete, timer and recommend, also reach the base handler.
        super.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void sendAnswer() {
        presenter.sendAnswer();
    }

    /**
     * 停止作答之后 设置页面显示
     */
    @Override
    public void stopAnswer() {
        super.stopAnswer();
        //显示 问题的删除按钮
        setDeleteQuestionVisible(true);
        // The canvas and the presenter's recording state are cleared, so the next answer session
        // starts empty.
        mHandWritingViewCanWrite.clear();
        //隐藏画笔的麦克风
        mHandWritingToolView.setMicroRecordBtnVisibility(false);
        //清空停止作答中的录音 回到录音的初始界面
        presenter.reset();
        tvRecordPlay.setVisibility(View.GONE);
        mQuestionAndAllAnswerAdapter.notifyDataSetChanged();
        setRecommendVisible(true);
        isAnswerStatus = false;
    }

    /**
     * 开始作答
     */
    @Override
    public void startAnswer() {
        super.startAnswer();
        //隐藏问题的删除按钮
        setDeleteQuestionVisible(false);
        //是否显示麦克风按钮根据上课状态决定
        mHandWritingToolView.setMicroRecordBtnVisibility(!UpClassStateHelper.isUpClass());
        //开始作答 默认为老师的涂鸦画笔颜色
        mHandWritingToolView.setDefaultPenColor(InitialPenColor.COLOR_FA9D00);
        //作答开始 恢复老师自己的录音列表
        presenter.recoveryTeaRecord();
        setRecommendVisible(false);
        // With no current answer, canvas edits made while composing are not flagged against a
        // student answer.
        setAnswerId(null);
        isAnswerStatus = true;
    }

    /**
     * 麦克风录音按钮点击，开始或结束录音
     */
    @Override
    public void onMicroRecordClicked(boolean isStart) {
        // A blocked quick click returns before the microphone's selected state changes.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            //防止快速点击
            return;
        }

        if (isStart) {
            //记录数据采集
            DataCollectionHelper.setBury("10408");
            //开启高级会话拒绝其他事件
            addBackInterpolator(mInterpolator);
            setAskPersonVisible(false);
            setAnswerQuestionVisible(false);
            //设置回答界面不可点击
            if (!isAnswerStatus) {
                setAnswerFabulousCollection(false);
                //隐藏问题的删除按钮
                setDeleteQuestionVisible(false);
                setRecommendVisible(false);
                //隐藏所有回答
                hideAnswers();
            }
            // Any playback is stopped so it cannot overlap the new recording.
            forceStopPlay();

            Rect rect = new Rect();
            // getHitRect fills the canvas bounds in its parent's coordinates; they go to the
            // presenter with the scroll view and the strokes of the read-only canvas.
            mHandWritingViewCanWrite.getHitRect(rect);

            //录音时隐藏返回
            llBack.setVisibility(View.INVISIBLE);
            //开始录音
            presenter.startRecord(rect, mHandWritingViewCanWrite, mRecordScrollView,
                    mHandWritingViewNotCanWrite.getStrokes());
            tvRecordPlay.setVisibility(View.GONE);
            //显示录音时间
            tvRecordTime.setVisibility(View.VISIBLE);
            tvRecordTime.setSelected(true);
        } else {

            //结束录音
            if (presenter.getRecordDuration() < 3 * 1000) {
                ToastUtils.showShort("请录制3s以上");
                return;
            }
            //取消 高级会话拒绝其他事件
            removeBackInterpolator(mInterpolator);
            setAskPersonVisible(true);
            setAnswerQuestionVisible(true);
            if (!isAnswerStatus) {
                //设置赞，和答案可见
                openAnswers();
                setAnswerFabulousCollection(true);

                setDeleteQuestionVisible(true);
                setRecommendVisible(true);
                setAnswerQuestionVisible(false);
                // After a recording made outside answer mode, the current answer's strokes are
                // flagged and the list is redrawn.
                presenter.setStrokesChange(currentAnswerId);
                mQuestionAndAllAnswerAdapter.notifyDataSetChanged();

            } else {
                // In answer mode the final timer text becomes the playback label.
                setRecordPlayTime(tvRecordTime.getText().toString());
            }
            presenter.stopRecord();
            llBack.setVisibility(View.VISIBLE);
            tvRecordTime.setVisibility(View.GONE);
        }
        // The microphone button's selected state follows isStart, and it is only reached when the
        // toggle was accepted.
        mHandWritingToolView.setMicroRecordSelected(isStart);
    }

    @Override
    public void setRecordPlayTime(String recordTime) {
        tvRecordPlay.setText(recordTime);
        tvRecordPlay.setVisibility(View.VISIBLE);
    }

    private String currentAnswerId;

    /**
     * 设置用户涂鸦的可编辑权限
     *
     * @param answerId
     * @param myId
     */
    @Override
    public void setAnswerSelectRole(String answerId, int myId) {
        // Both canvas listeners are set again on every role change.
        mHandWritingViewCanWrite.setMotionEventCallback(mMotionEventCallback);
        mHandWritingViewCanWrite.setGeometryViewListener(mGeometryViewListener);
        // Tools are hidden first, so a myId other than 1 or 2 leaves them hidden and
        // currentAnswerId unchanged.
        setHandWritingToolVisible(false, false);
        //只有老师情况
        if (myId == 1) {
            setAnswerId(answerId);
            // The microphone is offered only when not in class, the same rule startAnswer uses.
            setHandWritingToolVisible(true,!UpClassStateHelper.isUpClass());
            mHandWritingToolView.setDefaultPenColor(InitialPenColor.COLOR_FA9D00);
        } else if (myId == 2) {
            //只有学生情况
            setAnswerId(answerId);
            mHandWritingToolView.setDefaultPenColor(InitialPenColor.COLOR_ED2424);
            setHandWritingToolVisible(true, false);
        }
    }

    private void setAnswerId(String answerId) {
        currentAnswerId = answerId;
    }

    @Override
    public void setRecommendStatus(boolean enable, String timeStamp) {
        super.setRecommendStatus(enable, timeStamp);
        ivRecommend.setSelected(enable);
    }

    @Override
    public void setAnswerStatus(int state) {
        if (ivAnswer != null) {
            // State 0 marks answering as open, which also makes onClick ignore further taps on the
            // answer button.
            ivAnswer.setSelected(state == 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A running recording is paused when the screen leaves the foreground and resumes only
        // when the timer is tapped.
        if (presenter.isRecording()) {
            pauseRecord();
        }
    }

    private void pauseRecord() {
        presenter.pauseRecord();
        tvRecordTime.setSelected(false);
    }

    @Override
    public void setRecordTime(long duration) {
        // The duration is cast to int before formatting, so the timer text and the limit check use
        // the same value.
        tvRecordTime.setText(TimeUtil.getGapTime((int) duration));
        // 超过6分钟 停止录音
        if (duration > MAX_RECORD_TIME) {
            onMicroRecordClicked(false);
        }
    }

    @Override
    public void deleteAnswer(int position) {
        // Only the adapter is notified of the removal at this position; the data list is not
        // changed here.
        mQuestionAndAllAnswerAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //除了第一项其他都禁用刷新
        mSwipeRefreshLayout.setEnabled(position == 0);

        WendaDetailBean.Data.Answer item = (WendaDetailBean.Data.Answer) adapter.getItem(position);
        // 切换选中的回答，需要同步笔迹
        if ((!item.isSelect() && presenter.isStrokeChange())) {
            // 确认同步弹框，选中的时候无需触发其他事件
            presenter.dealClick(position);
        } else {
            super.onItemClick(adapter, view, position);
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, final View view, final int position) {
        WendaDetailBean.Data.Answer item = (WendaDetailBean.Data.Answer) adapter.getItem(position);
        // Only role 2 answers get the delete menu, mode 2; the method returns false in every case.
        if (item.getRole() == 2) {
            new DeleteQuestionOrAnswerMenu()
                    .show(view, 2, new DeleteQuestionOrAnswerMenu.DeleteListener() {
                        @Override
                        public void onDelete() {
                            presenter.delAnswer(position);
                        }
                    });
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown the presenter is destroyed, and then it and the handwriting and
        // player views are set to null.
        presenter.destroy();
        presenter = null;
        mPlayerView = null;
        mHandWritingToolView = null;
        mHandWritingViewNotCanWrite = null;
        mHandWritingViewCanWrite = null;
    }
}
