/*
 * Row of four FinalScoreView tiles that works as a single-choice score picker. Each tile's tag
 * holds the score it reports. Clicking, selecting by score and getFinalScore all go through that
 * tag, so the tags, not the tiles' positions, decide the values. A click selects its tile, clears
 * the others and notifies the observer with isClick set to true.
 */
package com.xh.simple.tea.weiget;

import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.xh.simple_module.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreViewGroup extends ConstraintLayout implements View.OnClickListener{

    private FinalScoreView mBtnZero,mBtnOne,mBtnTwo,mBtnThree;

    private List<FinalScoreView> scoreViews = new ArrayList<>();

    private IScoreClickObserver mScoreClickObserver;

    public ScoreViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ScoreViewGroup(Context context) {
        this(context, null);
    }

    public ScoreViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_final_score_view_group, this);
        mBtnZero = (FinalScoreView) findViewById(R.id.btn_final_score_zero);
        mBtnOne = (FinalScoreView) findViewById(R.id.btn_final_score_one);
        mBtnTwo = (FinalScoreView) findViewById(R.id.btn_final_score_two);
        mBtnThree = (FinalScoreView) findViewById(R.id.btn_final_score_three);

        // The scores by field are: mBtnZero 1, mBtnOne 4, mBtnTwo 2, mBtnThree 3. For example,
        // clicking mBtnOne reports 4.
        mBtnZero.setTag(1);
        mBtnOne.setTag(4);
        mBtnTwo.setTag(2);
        mBtnThree.setTag(3);

        scoreViews.add(mBtnZero);scoreViews.add(mBtnOne);scoreViews.add(mBtnTwo);scoreViews.add(mBtnThree);
        setClickLister();
    }

    private void setClickLister(){
        for (FinalScoreView btn : scoreViews){
            btn.setOnClickListener(this);
        }
    }

    public void showScoreAnimator(){
        setVisibility(View.VISIBLE);
        // Slides the group up from one full height below its resting place to 0 over 500 ms. If
        // the view has not been laid out yet, getHeight is 0 and no movement shows.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this,"translationY",getHeight(),0);
        animator.setDuration(500);
        animator.start();
    }

    @Override
    public void onClick(android.view.View view) {
        // The tag is a boxed Integer set in initView; it is unboxed to get the score.
        int index = (int) view.getTag();
        setScoreViewSelected(index);
        if (mScoreClickObserver != null){
            mScoreClickObserver.onClickScore(true,index);
        }
    }

    /**
     * Selects every tile whose tag equals score and clears the rest. A score not among 1 to 4,
     * such as 0, leaves all tiles unselected.
     */
    public void setScoreViewSelected(int score){
        for (FinalScoreView btn : scoreViews){
            int btnScore = (int) btn.getTag();
            btn.setSelected(btnScore == score);
        }
    }

    /**
     * Returns the tag of the first selected tile, or 0 when none is selected. For example, after a
     * click on mBtnTwo it returns 2.
     */
    public int getFinalScore(){
        int score = 0;
        for (FinalScoreView btn : scoreViews){
            if (btn.isSelected()){
                score = (int) btn.getTag();
                break;
            }
        }
        return score;
    }

    /**
     * 点击分数监听器
     */
    public interface IScoreClickObserver{
        /**
         * 点击分数
         * @param score  分数
         */
        void onClickScore(boolean isClick, int score);
    }

    /**
     * Holds one observer only; registering again replaces it.
     */
    public void registerScoreClickObserver(IScoreClickObserver scoreClickObserver){
        mScoreClickObserver = scoreClickObserver;
    }
}
