/*
 * Student view of a question's details, built on BaseWendaDetailActivity. initView hides the
 * micro-record button, the colour list and the delete icon, and fixes the default pen colour. It
 * reads answerStatus from the intent and passes it to both the presenter and the answer button.
 * Answers are sent as handwriting strokes, and an empty answer is refused with a toast.
 */
package com.xh.new_wenda.stu.ui.impl;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.ToastUtils;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.new_wenda.common.ui.BaseWendaDetailActivity;
import com.xh.new_wenda.stu.presenter.impl.StuWendaDetailPresenter;
import com.xh.new_wenda.stu.ui.IStuWendaDetailView;
import com.xh.new_wenda_module.R;

public class StuWendaDetailActivity extends BaseWendaDetailActivity<IStuWendaDetailView, StuWendaDetailPresenter> implements IStuWendaDetailView {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_stu_wenda_detail;
    }

    @Override
    public void initView() {
        super.initView();
        mHandWritingToolView.setMicroRecordBtnVisibility(false);
        mHandWritingToolView.setDefaultPenColor(InitialPenColor.COLOR_FA9D00);
        mHandWritingToolView.setColorSelectListVisibility(false);
        ivDeleteQuestion.setVisibility(View.GONE);
        // A missing extra defaults to 1, the only status that enables answering.
        int answerStatus = getIntent().getIntExtra("answerStatus", 1);
        presenter.setAnswerStatus(answerStatus);
        setAnswerStatus(answerStatus);
    }

    @Override
    protected void refreshDetail() {
        presenter.getWendaDetail();
    }

    @Override
    public void setRecommendStatus(boolean isRecommend, String recommender) {
        super.setRecommendStatus(isRecommend, recommender);
        if (isRecommend) {
            // setBounds is needed because setCompoundDrawables, unlike the WithIntrinsicBounds
            // variant, draws nothing without bounds.
            Drawable drawableLeft = getResources().getDrawable(R.drawable.ic_stu_recommend);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            tvAskPerson.setCompoundDrawables(drawableLeft, null, null, null);
        }
    }

    @Override
    protected void sendAnswer() {
        String strokes = mHandWritingViewCanWrite.getStrokes();
        if (TextUtils.isEmpty(strokes)) {
            ToastUtils.showShort("请输入回答内容");
            return;
        }
        presenter.sendAnswer(strokes);
    }

    @Override
    public void startAnswer() {
        super.startAnswer();
        // Playback stops before the writing tools are shown so audio does not keep playing while
        // the student answers.
        forceStopPlay();
        setHandWritingToolVisible(true, false);
    }

    @Override
    public StuWendaDetailPresenter initPresenter() {
        return new StuWendaDetailPresenter();
    }

    @Override
    public void setAnswerStatus(int answerStatus) {
        if (ivAnswer != null) {
            //仅状态为1时可回答
            ivAnswer.setEnabled(answerStatus == 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancelling on a deleted question closes the screen instead of running the base cancel
        // handling. Both paths still report the click.
        if (v.getId() == R.id.tv_cancel_answer && presenter.isQuestionDelete()) {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        super.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter.onDestroy runs before the presenter reference is cleared.
        presenter.onDestroy();
        presenter = null;
        mPlayerView = null;
        mHandWritingToolView = null;
        mHandWritingViewNotCanWrite = null;
        mHandWritingViewCanWrite = null;
    }
}
