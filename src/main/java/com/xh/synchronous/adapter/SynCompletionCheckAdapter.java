/*
 * Renders one row per fill-in-blank item in a class-sync answer view, where the four column item
 * types share one layout and differ only in the answer area width. convert first sizes each view
 * in pixels through TextViewAdaptationUtil and then branches on mType. Type 1 shows either the
 * answer-setting panel or a statistics panel with a percent bar and right and wrong counts, chosen
 * by isSetAnswerState; other types show only the answer text. The width field is shared: each bind
 * overwrites it and getWidth exposes it. Once a load listener is set, binds are counted and the
 * listener fires when the count reaches the data size.
 */
package com.xh.synchronous.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.synchronous.manager.OnLoadAdapterDataDoneListener;
import com.xh.common.base.AppManager;
import com.xh.common.util.Utils;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

/**
 * 同步课堂 - 填空查看适配器
 **/
public class SynCompletionCheckAdapter extends BaseMultiItemQuickAdapter<CompletionSingle, BaseViewHolder> {
    /**
     * Selects the rendering mode in convert: 1 gives the full answer and statistics view, and any
     * other value shows only the gray answer text.
     */
    private int mType = 1;
    /**
     * The column constants double as item view types and set the answer area width in convert; an
     * unmatched type leaves width at the value from the previously bound row, or 0 before any
     * bind.
     */
    public static final int COLUMN_ONE = 1;
    public static final int COLUMN_TWO = 2;
    public static final int COLUMN_THREE = 3;
    public static final int COLUMN_FOUR = 4;

    /**
     * When true, the statistics view shows the percent text; the setter does not refresh, so the
     * change shows on the next bind.
     */
    private boolean isSetCorrectAnswer = false;
    /**
     * When true, type-1 rows show the answer-setting panel instead of the statistics panel.
     */
    private boolean isSetAnswerState = false;
    private OnLoadAdapterDataDoneListener mLoadDataDoneListener;
    /**
     * Becomes true only through setLoadDataDoneListener and is never reset, so bind counting stays
     * on from then on.
     */
    private boolean mIsSynState = false;
    /**
     * Number of convert calls since the last reset; it is reset to 0 only when it reaches the data
     * size while a listener is present.
     */
    private int count = 0;
    /**
     * Answer area width in pixels for the most recently bound row's column type; it also scales
     * the percent bar.
     */
    private int width;
    private Context mContext;


    /**
     * Registers all four column types to the same layout, so the column count changes only the
     * widths applied in convert.
     */
    public SynCompletionCheckAdapter(List<CompletionSingle> data, Context context) {
        super(data);
        this.mContext = context;
        addItemType(COLUMN_ONE, R.layout.completion_topic_view_item_layout);
        addItemType(COLUMN_TWO, R.layout.completion_topic_view_item_layout);
        addItemType(COLUMN_THREE, R.layout.completion_topic_view_item_layout);
        addItemType(COLUMN_FOUR, R.layout.completion_topic_view_item_layout);
    }

    /**
     * Does not refresh the list, so the new mode applies to rows bound afterwards.
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Returns the width of the last bound row, which is 0 before any row is bound.
     */
    public int getWidth() {
        return width;
    }

    public void setSetCorrectAnswer(boolean setCorrectAnswer) {
        isSetCorrectAnswer = setCorrectAnswer;
    }

    /**
     * Rebinds every row through notifyDataSetChanged; with counting enabled, these rebinds also
     * count toward the load-done callback.
     */
    public void setSetAnswerState(boolean setAnswerState) {
        isSetAnswerState = setAnswerState;
        notifyDataSetChanged();
    }

    /**
     * Passing null still turns counting on, but count is then never reset because the reset
     * happens only inside the listener null check.
     */
    public void setLoadDataDoneListener(OnLoadAdapterDataDoneListener listener) {
        mIsSynState = true;
        this.mLoadDataDoneListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CompletionSingle choiceOptionLocal) {
        // Answer area widths per column type are 889, 423, 266 and 190 dp, converted to pixels.
        switch (helper.getItemViewType()) {
            case COLUMN_ONE:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(889f);
                break;
            case COLUMN_TWO:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(423f);
                break;
            case COLUMN_THREE:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(266f);
                break;
            case COLUMN_FOUR:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(190f);
                break;
        }
        // Sizes are reapplied on every bind because view holders are recycled; the row height is
        // fixed at 100 dp.
        LinearLayout rl = helper.getView(R.id.completion_topic_item_rl);
        ViewGroup.LayoutParams params = rl.getLayoutParams();
        params.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(100f);
        rl.setLayoutParams(params);

        AdaptationTextView indexTv = helper.getView(R.id.completion_topic_index_tv);
        LinearLayout.LayoutParams indexTvParams = (LinearLayout.LayoutParams) indexTv.getLayoutParams();
        indexTvParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(30f);
        indexTv.setLayoutParams(indexTvParams);
        indexTv.setLineSpacing(0f, 1f);
        indexTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);

        RelativeLayout answerRl = helper.getView(R.id.answer_rl);
        LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) answerRl.getLayoutParams();
        rlParams.width = width;
        answerRl.setPadding((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(2f), 0, 0, 0);
        answerRl.setLayoutParams(rlParams);


        RelativeLayout rlButton = helper.getView(R.id.completion_answer_all);
        RelativeLayout.LayoutParams rlParams1 = (RelativeLayout.LayoutParams) rlButton.getLayoutParams();
        rlParams1.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(48f);
        rlButton.setLayoutParams(rlParams1);

        RelativeLayout rlAnswerCheck = helper.getView(R.id.rl_answer_check);
        ViewGroup.MarginLayoutParams rlParams2 = (ViewGroup.MarginLayoutParams) rlAnswerCheck.getLayoutParams();
        rlParams2.leftMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(5f);
        rlParams2.rightMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(5f);
        rlAnswerCheck.setLayoutParams(rlParams2);

        TextView completionSubmitNumTv = helper.getView(R.id.completion_submit_num_tv);

        TextView answerCorrectTv = helper.getView(R.id.completion_correct_num);
        RelativeLayout.LayoutParams answerCorrectTvParams = (RelativeLayout.LayoutParams) answerCorrectTv.getLayoutParams();
        answerCorrectTvParams.leftMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(5f);
        answerCorrectTvParams.topMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(2f);
        answerCorrectTv.setLayoutParams(answerCorrectTvParams);
        answerCorrectTv.setLineSpacing(0f, 1f);
        answerCorrectTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        TextView answerCorrectNumTv = helper.getView(R.id.completion_correct_num_tv);

        TextView answerTeaTv = helper.getView(R.id.completion_answer_tea);
        RelativeLayout.LayoutParams answerTeaTvParams = (RelativeLayout.LayoutParams) answerTeaTv.getLayoutParams();
        answerTeaTvParams.leftMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(5f);
        answerTeaTvParams.topMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(2f);
        answerTeaTv.setLayoutParams(answerTeaTvParams);
        answerTeaTv.setLineSpacing(0f, 1f);
        answerTeaTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        TextView completionAnswerInputTv = helper.getView(R.id.completion_answer_input_tv);

        // The item index is followed by a dot, so index 3 shows as "3.".
        indexTv.setText(choiceOptionLocal.getIndex() + ".");
        if (mType == 1) {
            // TextUtils.isEmpty is also true for null, so a missing student answer shows "无答案" in
            // light gray.
            if (TextUtils.isEmpty(choiceOptionLocal.getStuAnswer())) {
                completionAnswerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                completionAnswerInputTv.setText("无答案");
            } else {
                completionAnswerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                completionAnswerInputTv.setText(choiceOptionLocal.getStuAnswer());
            }

            RelativeLayout rlAnswerSet = helper.getView(R.id.rl_answer_set);
            // With more than one right answer, both count views show the size (size 3 gives "3个答案"
            // and "3"); with 0 or 1 they turn INVISIBLE, which keeps their layout space.
            int size = choiceOptionLocal.getRightAnswer().size();
            if (size > 1) {
                answerCorrectTv.setVisibility(View.VISIBLE);
                answerCorrectTv.setText(size + "个答案");
                answerCorrectNumTv.setVisibility(View.VISIBLE);
                answerCorrectNumTv.setText(size + "");
            } else {
                answerCorrectTv.setVisibility(View.INVISIBLE);
                answerCorrectNumTv.setVisibility(View.INVISIBLE);
            }

            // In answer-setting state the percent text and statistics panel are hidden but keep
            // their space, so the row height does not change when switching states.
            if (isSetAnswerState) {
                completionSubmitNumTv.setVisibility(View.INVISIBLE);
                rlAnswerSet.setVisibility(View.VISIBLE);
                rlAnswerCheck.setVisibility(View.INVISIBLE);
            } else {
                rlAnswerCheck.setVisibility(View.VISIBLE);
                rlAnswerSet.setVisibility(View.INVISIBLE);

                ImageView ivRight = (ImageView) helper.getView(R.id.ivRight);
                LinearLayout.LayoutParams ivRightParams = (LinearLayout.LayoutParams) ivRight.getLayoutParams();
                ivRightParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20f);
                ivRightParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20f);
                ivRightParams.leftMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20f);
                ivRight.setLayoutParams(ivRightParams);

                AdaptationTextView txtRightNum = (AdaptationTextView) helper.getView(R.id.txt_right_num);
                LinearLayout.LayoutParams txtRightNumParams = (LinearLayout.LayoutParams) txtRightNum.getLayoutParams();
                txtRightNumParams.leftMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(6f);
                txtRightNum.setLayoutParams(txtRightNumParams);
                txtRightNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);

                ImageView ivWrong = (ImageView) helper.getView(R.id.ivWrong);
                LinearLayout.LayoutParams ivWrongParams = (LinearLayout.LayoutParams) ivRight.getLayoutParams();
                ivWrongParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20f);
                ivWrongParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20f);
                ivWrongParams.leftMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20f);
                ivWrong.setLayoutParams(ivWrongParams);

                TextView txtWrongNum = (TextView) helper.getView(R.id.txt_wrong_num);
                LinearLayout.LayoutParams txtWrongNumParams = (LinearLayout.LayoutParams) txtWrongNum.getLayoutParams();
                txtWrongNumParams.leftMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(6f);
                txtWrongNum.setLayoutParams(txtWrongNumParams);
                txtWrongNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                TextView submitTv = (TextView) helper.getView(R.id.completion_answer_submit);
                ViewGroup.MarginLayoutParams submitTvParams = (ViewGroup.MarginLayoutParams) submitTv.getLayoutParams();
                submitTvParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(100f);
                submitTvParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(41f);
                submitTv.setLayoutParams(submitTvParams);


                // Shows the submission percent, so a value of 45 gives "45%".
                if (isSetCorrectAnswer) {
                    completionSubmitNumTv.setVisibility(View.VISIBLE);
                    completionSubmitNumTv.setText(choiceOptionLocal.getPercent() + "%");
                } else {
                    completionSubmitNumTv.setVisibility(View.INVISIBLE);
                }
                // The bar scales with the percent under integer division, so a width of 400 px at
                // 45 percent gives 180 px.
                int tvWidth = (width * choiceOptionLocal.getPercent()) / 100;
                submitTv.getLayoutParams().width = tvWidth;

                // With no student answer the row shows the submit count with "上交", hides the right
                // and wrong icons, and picks one of two gray bar drawables depending on whether
                // the percent is above 90.
                if (TextUtils.isEmpty(choiceOptionLocal.getStuAnswer())) {
                    answerTeaTv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                    answerTeaTv.setText("无答案");
                    completionAnswerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                    completionAnswerInputTv.setText("无答案");
                    txtRightNum.setText(choiceOptionLocal.getCount() + "上交");
                    txtRightNum.setTextColor(Utils.getColor(R.color.color_999999));
                    ivRight.setVisibility(View.GONE);
                    txtRightNum.setPadding((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10f), 0, 0, 0);
                    submitTv.setBackground(ResourcesCompat.getDrawable(AppManager.getAppManager().currentActivity().getResources()
                            , choiceOptionLocal.getPercent() > 90 ? R.drawable.shape_corner_gray : R.drawable.shape_corner_gray_half, null));
                    txtWrongNum.setVisibility(View.GONE);
                    ivWrong.setVisibility(View.GONE);

                } else {
                    answerTeaTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                    answerTeaTv.setText(choiceOptionLocal.getStuAnswer());
                    completionAnswerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    completionAnswerInputTv.setText(choiceOptionLocal.getStuAnswer());
                    // With submissions, wrong is count minus rightCount: count 10 and rightCount 7
                    // give 3 in red with the red icon, while rightCount 10 gives 0 with the gray
                    // icon and gray text.
                    if (choiceOptionLocal.getCount() > 0) {
                        txtRightNum.setText(choiceOptionLocal.getRightCount() + "");
                        txtRightNum.setTextColor(Utils.getColor(R.color.color_process_txt));
                        ivRight.setVisibility(View.VISIBLE);
                        txtRightNum.setPadding(0, 0, 0, 0);
                        submitTv.setBackground(ResourcesCompat.getDrawable(AppManager.getAppManager().currentActivity().getResources()
                                , choiceOptionLocal.getPercent() > 90 ? R.drawable.shape_corner_green_stroke : R.drawable.shape_corner_green_stroke_half, null));
                        txtWrongNum.setVisibility(View.VISIBLE);
                        ivWrong.setVisibility(View.VISIBLE);
                        int wrong = choiceOptionLocal.getCount() - choiceOptionLocal.getRightCount();
                        if (wrong == 0) {
                            txtWrongNum.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                            ivWrong.setImageResource(R.drawable.wrong_answer_gray);
                        } else {
                            ivWrong.setImageResource(R.drawable.wrong_answer);
                            txtWrongNum.setTextColor(mContext.getResources().getColor(R.color.color_DB1212));
                        }
                        txtWrongNum.setText(wrong + "");


                    } else {
                        // A count of zero or less falls back to the same display as the no-answer
                        // case: the submit count, no icons and the gray bar.
                        txtRightNum.setText(choiceOptionLocal.getCount() + "上交");
                        txtRightNum.setTextColor(Utils.getColor(R.color.color_999999));
                        ivRight.setVisibility(View.GONE);
                        txtRightNum.setPadding((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10f), 0, 0, 0);
                        submitTv.setBackground(ResourcesCompat.getDrawable(AppManager.getAppManager().currentActivity().getResources()
                                , choiceOptionLocal.getPercent() > 90 ? R.drawable.shape_corner_gray : R.drawable.shape_corner_gray_half, null));
                        txtWrongNum.setVisibility(View.GONE);
                        ivWrong.setVisibility(View.GONE);
                    }


                }
            }
        } else {
            // Outside type 1 only the answer text is shown in gray and the percent is hidden; an
            // empty answer shows nothing here rather than "无答案".
            answerTeaTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            answerTeaTv.setText(choiceOptionLocal.getStuAnswer());
            completionAnswerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            completionAnswerInputTv.setText(choiceOptionLocal.getStuAnswer());
            completionSubmitNumTv.setVisibility(View.INVISIBLE);
        }

        // Counts binds rather than distinct positions: with 5 items the listener fires on the
        // fifth bind and count restarts, so later rebinds from scrolling or refreshes can fire it
        // again.
        if (mIsSynState) {
            count++;
            if (count >= mData.size()) {
                if (mLoadDataDoneListener != null) {
                    count = 0;
                    mLoadDataDoneListener.onLoadDone();
                }
            }
        }
    }

    float scale = 1.0f;

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Scales the group's own layout params and padding first, then recurses depth-first into each
     * child, so every view in the subtree is scaled once per call.
     */
    public void adjustSize(ViewGroup vg, float scale) {
        adjustSize((View) vg, scale);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View c = vg.getChildAt(i);
            if (c instanceof ViewGroup) {
                adjustSize((ViewGroup) c, scale);
            } else {
                adjustSize(c, scale);
            }
        }
    }

    /**
     * Only positive width and height are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay
     * intact; width 200 at scale 0.5 becomes 100, with truncation on margins and padding. The cast
     * requires the parent to supply MarginLayoutParams, otherwise it throws ClassCastException.
     */
    public void adjustSize(View v, float scale) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        if (layoutParams.width > 0) {
            layoutParams.width = (int) (layoutParams.width * scale);
        }
        if (layoutParams.height > 0) {
            layoutParams.height = (int) (layoutParams.height * scale);
        }
        layoutParams.topMargin = (int) (layoutParams.topMargin * scale);
        layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * scale);
        layoutParams.leftMargin = (int) (layoutParams.leftMargin * scale);
        layoutParams.rightMargin = (int) (layoutParams.rightMargin * scale);
        v.setPadding((int) (v.getPaddingLeft() * scale), (int) (v.getPaddingTop() * scale), (int) (v.getPaddingRight() * scale), (int) (v.getPaddingBottom() * scale));
        v.setLayoutParams(layoutParams);
    }
}
