/*
 * Shows one fill-in-the-blank topic of a task inside a fragment hosted in fl_detail, with previous
 * and next arrows to step between topics and a close button. The launching Intent supplies the
 * task id, the starting topic position, the topic count and a serializable list of blanks.
 * initView reads these before adding the fragment, so the fragment's arguments are already filled.
 * Navigation keeps two counters in step: topicIndex, a position in blanks used for the title and
 * the fragment, and questionIndex, the blank's own index used for the bounds checks. The complete
 * and uncomplete counts arrive through getStusSuc and fill the subheading.
 */
package com.xh.input.tea.teacher.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.CompletionTopicDetailBean;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.input.tea.teacher.presenter.impl.CompletionDetailPresenter;
import com.xh.input.tea.teacher.ui.ICompletionDetailView;
import com.xh.input_module.R;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.view.ToastUtil;

import java.util.List;

/**
 * 填空错题详情Activity
 */
public class CompletionDetailActivity extends BaseActivity<ICompletionDetailView, CompletionDetailPresenter>
        implements ICompletionDetailView, View.OnClickListener {
    private TextView txtTitle, txtSubhead;
    private ImageView ivLast, ivNext, ivClose;
    private FrameLayout flDetail;
    private CompletionDetailFragment mCompletionDetailFragment;
    private String mTaskId;
    /**
     * Zero-based position in blanks. It is -1 until read from the Intent, and while it is negative
     * the title is left unset.
     */
    private int topicIndex = -1;
    private int topicNum = 0;//一共多少题
    /**
     * Taken from the current blank's getIndex(). The arrows treat it as running from 1 to
     * topicNum.
     */
    private int questionIndex = -1;//题目的序号之一
    /**
     * Per-topic data from the Intent. isSetAnswer reads the right answers from it.
     */
    private List<CompletionSingle> blanks;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_completion_detail;
    }

    @Override
    public void initView() {
        txtTitle = findViewById(R.id.txt_title);
        txtSubhead = findViewById(R.id.txt_subhead);

        ivLast = findViewById(R.id.iv_last);
        ivNext = findViewById(R.id.iv_next);
        ivLast.setImageDrawable(OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.last_question_grey));
        ivNext.setImageDrawable(OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.next_question_grey));
        ivClose = findViewById(R.id.iv_close);
        ivClose.setImageDrawable(OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.guanbi));
        flDetail = findViewById(R.id.fl_detail);

        ivLast.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // initData must run before addFragment, because the fragment arguments are built from the
        // fields it sets.
        initData();
        addFragment();
    }

    @Override
    protected void netWorkChange(boolean isNewWorkOnLine, int netWorkType) {

    }

    private void initTitle() {
        // The title is one-based: topicIndex 2 shows the title with 3.
        if (topicIndex >= 0) {
            txtTitle.setText(getString(R.string.completion_detail_title, (topicIndex + 1)));
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mTaskId = intent.getStringExtra("taskId");
            topicIndex = intent.getIntExtra("completion_topic_index", -1);
            topicNum = intent.getIntExtra("completion_topic_num", 0);
            blanks = (List<CompletionSingle>) intent.getSerializableExtra("completion_topic_blanks");
            // When the list is missing or empty, questionIndex stays -1.
            if (!Utils.isListEmpty(blanks)){
                CompletionSingle blank = blanks.get(topicIndex);
                questionIndex = blank.getIndex();
            }
        }
        initTitle();
    }

    private void addFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mCompletionDetailFragment = new CompletionDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        bundle.putInt("completion_topic_index", topicIndex);
        bundle.putInt("completion_topic_num", topicNum);
        // Tells the fragment whether the current blank has a right answer.
        bundle.putBoolean("completion_topic_setanswer", isSetAnswer());
        mCompletionDetailFragment.setArguments(bundle);

        transaction.add(R.id.fl_detail, mCompletionDetailFragment);
        transaction.commit();
    }


    /**
     * Called after each arrow step. It reuses the existing fragment through setNewData instead of
     * adding a second one to fl_detail. A new fragment with fresh arguments is built only if none
     * exists yet.
     */
    private void reSetFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCompletionDetailFragment == null) {
            mCompletionDetailFragment = new CompletionDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("taskId", mTaskId);
            bundle.putInt("completion_topic_index", topicIndex);
            bundle.putInt("completion_topic_num", topicNum);
            bundle.putBoolean("completion_topic_setanswer", isSetAnswer());
            mCompletionDetailFragment.setArguments(bundle);

            transaction.add(R.id.fl_detail, mCompletionDetailFragment);
            transaction.commit();
        } else {
            mCompletionDetailFragment.setNewData(mTaskId, topicIndex, topicNum, isSetAnswer());
        }

    }
    @Override
    public CompletionDetailPresenter initPresenter() {
        return new CompletionDetailPresenter();
    }

    @Override
    public void getStusSuc(CompletionTopicDetailBean completionTopicDetailBean, int topicIndexReload) {
        // Ignores the callback when the bean is null or the subheading view has not been bound.
        if (completionTopicDetailBean!=null && txtSubhead!=null){
            txtSubhead.setText(getString(R.string.completion_detail_title_subhead,
                    completionTopicDetailBean.getCompleteNumber(),
                    completionTopicDetailBean.getUncompleteNumber()));
        }
    }
    @Override
    public void getStusFail(int topicIndexReload) {

    }

    @Override
    public void getWrongAnswersSuc(CompletionTopicDetailBean.StuNamePage stuNamePage) {

    }

    @Override
    public void getWrongAnswersFail() {

    }

    @Override
    public void onClick(View v) {
        // A rapid repeat click is dropped, but like every other branch it is still reported to the
        // tracking helper before returning.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == ivLast) {
            // For example, questionIndex 3 and topicIndex 2 become 2 and 1, and the title shows 2.
            // At questionIndex 1 only the toast is shown.
            if (questionIndex > 1) {
                questionIndex--;
                topicIndex--;
                initTitle();
                reSetFragment();
            } else {
                ToastUtil.showShort(CompletionDetailActivity.this, "已经是第一题了");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == ivNext) {
            // With topicNum 5, questionIndex 5 only shows the toast. Otherwise both counters move
            // together, so topicIndex keeps pointing at the matching entry of blanks.
            if (questionIndex < topicNum) {
                questionIndex++;
                topicIndex++;
                initTitle();
                reSetFragment();
            } else {
                ToastUtil.showShort(CompletionDetailActivity.this, "已经是最后一题了");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == ivClose) {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns true only when topicIndex lies inside blanks and that blank has a non-empty
     * right-answer list. A null list, an out-of-range or negative index, or a null blank all give
     * false.
     */
    private boolean isSetAnswer() {
        if (blanks == null || blanks.size() <= topicIndex || topicIndex < 0)
            return false;

        CompletionSingle blank = blanks.get(topicIndex);
        if (blank == null)
            return false;

        List<String> list = blank.getRightAnswer();
        if (list != null && list.size() > 0)
            return true;

        return false;
    }
}
