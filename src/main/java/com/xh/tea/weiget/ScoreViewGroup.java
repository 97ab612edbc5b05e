/*
 * Row of four selectable score cards inflated from a layout, where the Integer tag on each card,
 * not its field name, is the score it stands for. A click selects only the card with that score
 * and tells the registered observer. setScoreViewSelected sets the same selection from code, and
 * getFinalScore reads it back from the cards' selected state, so no separate score field is kept.
 */
package com.xh.tea.weiget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.xh.business_module.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreViewGroup extends ConstraintLayout implements View.OnClickListener {
    private FinalScoreView mBtnZero, mBtnOne, mBtnTwo, mBtnThree;
    private List<FinalScoreView> scoreViews = new ArrayList<>();
    private IScoreClickObserver mScoreClickObserver;

    public ScoreViewGroup(Context context) {
        this(context, null);
    }

    public ScoreViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScoreViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_final_score_view_group, this);
        mBtnZero = (FinalScoreView) findViewById(R.id.btn_final_score_zero);
        mBtnOne = (FinalScoreView) findViewById(R.id.btn_final_score_one);
        mBtnTwo = (FinalScoreView) findViewById(R.id.btn_final_score_two);
        mBtnThree = (FinalScoreView) findViewById(R.id.btn_final_score_three);
        // Tags are the reported scores: the card in mBtnOne carries 4 and the one in mBtnTwo
        // carries 2, so clicking the second card yields 4. No tag holds 0, which getFinalScore
        // returns when nothing is selected.
        mBtnZero.setTag(1);
        mBtnOne.setTag(4);
        mBtnTwo.setTag(2);
        mBtnThree.setTag(3);
        scoreViews.add(mBtnZero);
        scoreViews.add(mBtnOne);
        scoreViews.add(mBtnTwo);
        scoreViews.add(mBtnThree);
        setClickLister();
    }

    private void setClickLister() {
        for (FinalScoreView scoreView : scoreViews) {
            scoreView.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // The cast unboxes the Integer tag; only the four cards set up in initView have this
        // listener.
        int score = (int) v.getTag();
        setScoreViewSelected(score);
        if (mScoreClickObserver != null) {
            mScoreClickObserver.onClickScore(true, score);
        }
    }

    public void showScoreAnimator() {
        setVisibility(VISIBLE);
        // Slides up from its own height to its resting place in 500 ms; before layout getHeight()
        // is 0, so there is no visible slide.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
        translationY.setDuration(500);
        translationY.start();
    }


    /**
     * 设置选中哪张分数卡片
     */
    public void setScoreViewSelected(int score) {
        for (FinalScoreView scoreView : scoreViews) {
            // Selects at most one card, since the tags differ; a score no card carries, such as 0,
            // clears every card.
            scoreView.setSelected((int) (scoreView.getTag()) == score);
        }
    }

    public int getFinalScore() {
        // Returns the first selected card's tag in list order, or 0 when none is selected.
        for (FinalScoreView scoreView : scoreViews) {
            if (scoreView.isSelected()) {
                return (int) scoreView.getTag();
            }
        }
        return 0;
    }

    public interface IScoreClickObserver {
        void onClickScore(boolean performClick, int score);
    }

    public void registerScoreClickObserver(IScoreClickObserver scoreClickObserver) {
        // Keeps one observer; a new call replaces the old one and null stops notifications.
        mScoreClickObserver = scoreClickObserver;

    }
}
