/*
 * Lays out a student's score header by inflating a layout into itself and then forcing padding,
 * image size, margin and text size in converted pixels over the XML values. Setters forward
 * colour, score and ranking text to the inflated children. Every constructor ends in initView, so
 * the child fields are set before any setter can run.
 */
package com.xh.synchronous.weiget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.comm.weiget.MixedTextViewGroup;
import com.xh.sync_module.R;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

public class StuScoreHeadLayout extends LinearLayout {

    private MixedTextViewGroup mScoreTv;
    private ImageView mUnderIv;
    private AdaptationTextView mRankingTv;
    private View mRootView;

    public StuScoreHeadLayout(Context context) {
        this(context, null);
    }

    public StuScoreHeadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StuScoreHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as parent attaches the inflated views, so mRootView is this layout itself.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.student_syn_score_head_layout, this);
        LinearLayout scoreLL = (LinearLayout) mRootView.findViewById(R.id.stu_score_ll);
        mScoreTv = (MixedTextViewGroup) mRootView.findViewById(R.id.choice_student_topic_score_tv);
        mUnderIv = (ImageView) mRootView.findViewById(R.id.choice_student_score_under_iv);
        mRankingTv = (AdaptationTextView) mRootView.findViewById(R.id.student_ranking_tv);
        // Forces 20dp bottom padding on the score row, a 100×30dp underline image, and an 8dp top
        // margin with 18dip text on the ranking.
        scoreLL.setPadding(0,0,0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20));
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mUnderIv.getLayoutParams();
        llp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(100);
        llp.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(30);
        mUnderIv.setLayoutParams(llp);
        // llp is reused, and the cast needs the ranking view's parent to be a LinearLayout.
        llp = (LinearLayout.LayoutParams) mRankingTv.getLayoutParams();
        llp.setMargins(0,(int) TextViewAdaptationUtil.dpSpToPxForcePrecision(8),0,0);
        mRankingTv.setPadding(0,0,0,0);
        mRankingTv.setLineSpacing(0, 1);
        mRankingTv.setTypeface(Typeface.DEFAULT);
        mRankingTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        mRankingTv.setLayoutParams(llp);
    }

    public void setTextColor(int color){
        mScoreTv.setTextColor(color);
    }

    public void setScoreText(int scoreInt, int scoreDec){
        // The score arrives as separate integer and decimal parts and is passed unchanged to the
        // group.
        mScoreTv.setText(scoreInt, scoreDec);
    }

    public void setRankText(String text){
        // The text is parsed as HTML, so tags in it style the ranking and a literal < must be
        // escaped.
        mRankingTv.setText(Html.fromHtml(text));
    }

}
