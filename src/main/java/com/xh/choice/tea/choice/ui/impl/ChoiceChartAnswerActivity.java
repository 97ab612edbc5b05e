/*
 * Shows a chart of answers to choice questions for one task by hosting a fragment inside this
 * screen. initView reads the task id and question style from the launching intent and sets up the
 * header. It then either closes with a toast when no style was passed or adds the fragment with
 * those same values. The back and home buttons both close the screen, and home first sends an app
 * message.
 */
package com.xh.choice.tea.choice.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.choice.tea.choice.presenter.impl.ChoiceChartAnswerPresenter;
import com.xh.choice.tea.choice.ui.IChoiceChartAnswerView;
import com.xh.choose_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.tea.choice.choice.ui.impl.ChoiceChartAnswerFragment;
import com.xh.xhcore.common.base.IBaseView;

public class ChoiceChartAnswerActivity extends BaseActivity<IChoiceChartAnswerView, ChoiceChartAnswerPresenter> implements View.OnClickListener, IBaseView {

    private ChoiceChartAnswerFragment mChoiceChartAnswerFragment;
    private String mTaskId;
    private PopupWindowManager mPopupWindowManager;
    private int mChoiceStyle;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_choice_chart_answer;
    }

    @Override
    public void initView() {
        findView();
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        intent.getBooleanExtra("fromPrepareDeskTop", false);
        mChoiceStyle = getIntent().getIntExtra("choice_topice_type", -1);
        // The -1 is the default getIntExtra returns when the launcher passed no style, so a
        // missing extra means there is nothing to show.
        if (mChoiceStyle == -1) {
            finish();
            ToastUtils.showShort("没有可显示数据!");
        } else {
            addFragment(mChoiceStyle);
        }
    }

    /**
     * The Bundle uses the same keys as the launching intent, so the fragment receives the task id
     * and style unchanged.
     */
    private void addFragment(int chioceStyle) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mChoiceChartAnswerFragment = new ChoiceChartAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        bundle.putInt("choice_topice_type", chioceStyle);
        mChoiceChartAnswerFragment.setArguments(bundle);
        transaction.add(R.id.choice_answer_fl, mChoiceChartAnswerFragment);
        transaction.commit();
    }

    private void findView() {
        ImageView backToTop = generateFindViewById(R.id.choice_check_back_tv);
        backToTop.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        TextView title = generateFindViewById(R.id.choice_check_title_tv);
        ImageView choiceGoHome = generateFindViewById(R.id.choice_go_home_tv);
        choiceGoHome.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.choice_go_desktop));
        TextView nextTv = generateFindViewById(R.id.choice_check_set_answer_tv);
        // The next button is hidden, so only back and home get click listeners here.
        nextTv.setVisibility(View.GONE);
        backToTop.setOnClickListener(this);
        choiceGoHome.setOnClickListener(this);
        title.setText(R.string.choice_answer_cal);
    }

    @Override
    public ChoiceChartAnswerPresenter initPresenter() {
        return new ChoiceChartAnswerPresenter();
    }

    @Override
    public void onClick(View v) {
        // A click flagged as too quick is dropped, but it is still reported to tracking before
        // returning, just as handled clicks are at the end.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.choice_check_back_tv) {
            finish();
        } else if (id == R.id.choice_go_home_tv) {
            // The message carries an empty payload; only its key tells receivers to return to the
            // home page.
            ContextMessage.sendMsg("go_home_page_from_choice_chart", "");
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Network changes do not affect this screen.
     */
    @Override
    protected void netWorkChange(boolean isConnected, int netType) {

    }
}
