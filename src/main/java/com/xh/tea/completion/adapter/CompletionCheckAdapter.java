/*
 * Binds each CompletionSingle to one of four row layouts, chosen by the item's view type, in
 * either a grading mode or a preview mode. In grading mode it shows the student answer and the
 * number of accepted answers. Each row then shows either the answer-setting panel or the checking
 * panel, which has right and wrong counts and a bar whose length is the item's percent of a
 * column-dependent width. The setters change shared flags, and convert reads those flags on every
 * bind. When a load listener is set, convert counts its binds and fires onLoadDone once the count
 * reaches the data size.
 */
package com.xh.tea.completion.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.List;

/**
 * 老师端 批改 适配器
 */
public class CompletionCheckAdapter extends BaseMultiItemQuickAdapter<CompletionSingle, BaseViewHolder> {

    /**
     * Item view types: the constructor maps each one to a layout, and convert maps each one to a
     * full bar width, with more columns giving a narrower cell.
     */
    public static final int COLUMN_ONE = 1;
    public static final int COLUMN_TWO = 2;
    public static final int COLUMN_THREE = 3;
    public static final int COLUMN_FOUR = 4;

    /**
     * Only 1 selects the grading branch in convert; any other value falls into the preview branch.
     */
    private int mType = 1;  // type == 1 批改功能  ==2 --> 预览功能 默认为批改
    /**
     * Read only while the checking panel is shown, and decides whether the percent text appears;
     * setting it does not refresh rows by itself.
     */
    private boolean isSetCorrectAnswer = false;        // 判断是否设置正确答案
    private boolean isSetAnswerState = false;          // 判断是否是正答答案设置状态

    /**
     * Becomes true once a load listener is set, and nothing here sets it back to false.
     */
    private boolean mIsSynState = false;
    /**
     * Number of binds since the listener last fired.
     */
    private int count = 0;
    private Context mContext;

    /**
     * Full bar width in pixels for the most recently bound row's layout; convert overwrites it on
     * every bind and uses it to scale the bar.
     */
    private int width;
    private OnLoadAdapterDataDoneListener mLoadDataDoneListener;

    public CompletionCheckAdapter(List<CompletionSingle> data,Context context) {
        super(data);

        mContext = context;

        addItemType(COLUMN_ONE, R.layout.completion_topic_view_item_one_layout);
        addItemType(COLUMN_TWO, R.layout.completion_topic_view_item_two_layout);
        addItemType(COLUMN_THREE, R.layout.completion_topic_view_item_three_layout);
        addItemType(COLUMN_FOUR, R.layout.completion_topic_view_item_four_layout);
    }

    /**
     * 设置 预览 类型
     * @param type  ==1 批改功能  ==2 --> 预览功能
     */
    public void setType(int type) {
      this.mType = type;
    }

    /**
     * Returns the width from the last convert call, and 0 if no row has been bound yet.
     */
    public int getWidth(){
        return width;
    }

    /**
     * 设置 是否设置正确答案
     * @param setCorrectAnswer
     */
    public void setSetCorrectAnswer(boolean setCorrectAnswer) {
        // Takes effect at the next bind, since no refresh is triggered here.
        isSetCorrectAnswer = setCorrectAnswer;
    }


    /**
     *  设置正确答案状态
     * @param setAnswerState
     */
    public void setSetAnswerState(boolean setAnswerState) {
        isSetAnswerState = setAnswerState;
        // A full rebind is needed because every row swaps between the answer-setting and checking
        // panels.
        notifyDataSetChanged();
    }

    public void setLoadDataDoneListener(OnLoadAdapterDataDoneListener loadDataDoneListener) {
        // Enables bind counting in convert; the listener is called once a full pass over the data
        // has been bound.
        mIsSynState = true;
        mLoadDataDoneListener = loadDataDoneListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CompletionSingle item) {


        // An item type outside 1–4 leaves width at whatever the previous bind set.
        switch (helper.getItemViewType()) {
            case COLUMN_ONE:
                // getDimension returns pixels as a float, and the cast drops the fraction.
                width = (int) mContext.getResources().getDimension(R.dimen.dp_889);
                break;
            case COLUMN_TWO:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_423);
                break;
            case COLUMN_THREE:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_266);
                break;
            case COLUMN_FOUR:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_190);
                break;
        }


        TextView mCompletionTopicIndexTv = helper.getView(R.id.completion_topic_index_tv);
        TextView mCompletionSubmitNumTv = helper.getView(R.id.completion_submit_num_tv);
        TextView mCompletionCorrectNum = helper.getView(R.id.completion_correct_num);
        TextView mCompletionCorrectNumTv = helper.getView(R.id.completion_correct_num_tv);
        TextView mCompletionAnswerTeaTv = helper.getView(R.id.completion_answer_tea);
        TextView mCompletionAnswerInputTv = helper.getView(R.id.completion_answer_input_tv);

        // For example, index 3 is shown as "3.".
        mCompletionTopicIndexTv.setText(item.getIndex() + ".");

        if (mType == 1) {

            // 学生答案
            if (TextUtils.isEmpty(item.getStuAnswer())) {
                mCompletionAnswerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                mCompletionAnswerInputTv.setText("无答案");
            } else {
                mCompletionAnswerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                mCompletionAnswerInputTv.setText(item.getStuAnswer());
            }

            RelativeLayout mRlAnswerSet = helper.getView(R.id.rl_answer_set);
            RelativeLayout mRlAnswerCheck = helper.getView(R.id.rl_answer_check);
            // getRightAnswer() must not be null here.
            int rightSize = item.getRightAnswer().size();

            // The count badge appears only when there is more than one accepted answer; for
            // example, 3 answers show "3个答案" and "3".
            if (rightSize > 1) {
                mCompletionCorrectNum.setVisibility(View.VISIBLE);
                mCompletionCorrectNum.setText(rightSize + "个答案");            // 正确答案数量

                //设置正确答案数量
                mCompletionCorrectNumTv.setVisibility(View.VISIBLE);
                mCompletionCorrectNumTv.setText(String.valueOf(rightSize));
            } else {
                // INVISIBLE rather than GONE, so the row layout keeps its spacing.
                mCompletionCorrectNum.setVisibility(View.INVISIBLE);

                //设置正确答案数量
                mCompletionCorrectNumTv.setVisibility(View.INVISIBLE);
            }

            // In answer-setting state the percent text is hidden and the checking panel is swapped
            // out.
            if (isSetAnswerState) {
                mCompletionSubmitNumTv.setVisibility(View.INVISIBLE);
                mRlAnswerSet.setVisibility(View.VISIBLE);
                mRlAnswerCheck.setVisibility(View.INVISIBLE);
            } else {
                mRlAnswerCheck.setVisibility(View.VISIBLE);
                mRlAnswerSet.setVisibility(View.INVISIBLE);

                TextView mTxtRightNum = helper.getView(R.id.txt_right_num);  //正确数
                TextView mTxtWrongNum = helper.getView(R.id.txt_wrong_num);  //错误数

                View completionLine = helper.getView(R.id.completion_answer_submit);

                if (isSetCorrectAnswer) {
                    // 提交正确率
                    mCompletionSubmitNumTv.setVisibility(View.VISIBLE);
                    // For example, a percent of 75 is shown as "75%".
                    mCompletionSubmitNumTv.setText(String.valueOf((int) item.getPercent() + "%"));
                } else {
                    mCompletionSubmitNumTv.setVisibility(View.INVISIBLE);
                }

                // Bar length in proportion to percent, using integer division: width 423 at 60
                // percent gives 25380 / 100 = 253.
                int lineWidth = (width * item.getPercent()) / 100;
                // The width is written into the bar's existing layout params object.
                ViewGroup.LayoutParams rl = completionLine.getLayoutParams();
                rl.width = lineWidth;


                // No student answer: both answer texts show the placeholder, the right label shows
                // only the submission count, and the wrong count is hidden.
                if (TextUtils.isEmpty(item.getStuAnswer())) {
                    // 老师答案
                    mCompletionAnswerTeaTv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                    mCompletionAnswerTeaTv.setText("无答案");

                    // 学生答案
                    mCompletionAnswerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                    mCompletionAnswerInputTv.setText("无答案");

                    mTxtRightNum.setText(item.getCount() + "上交");
                    mTxtRightNum.setTextColor(Utils.getColor(R.color.color_999999));
                    mTxtRightNum.setCompoundDrawables(null, null, null, null);
                    // A percent above 90 picks the full shape, and anything else picks the _half
                    // variant; for example, 95 gives shape_corner_gray and 90 gives
                    // shape_corner_gray_half.
                    completionLine.setBackground(
                            ResourcesCompat.getDrawable(AppManager.getAppManager().currentActivity().getResources()
                                    , item.getPercent() > 90 ? R.drawable.shape_corner_gray : R.drawable.shape_corner_gray_half, null));

                    mTxtWrongNum.setVisibility(View.GONE);
                } else {
                    // 老师答案
                    mCompletionAnswerTeaTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                    mCompletionAnswerTeaTv.setText(item.getStuAnswer());

                    // 学生答案
                    mCompletionAnswerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    mCompletionAnswerInputTv.setText(item.getStuAnswer());

                    // At least one submission, so right and wrong counts are shown; with zero
                    // submissions the grey count-only form below is used.
                    if (item.getCount() > 0) {

                        // 设置右边正确数
                        mTxtRightNum.setText("" + item.getRightCount());
                        mTxtRightNum.setTextColor(Utils.getColor(R.color.color_process_txt));
                        Drawable rightIcon = ResourcesCompat.getDrawable(AppManager.getAppManager().currentActivity().getResources()
                                , R.drawable.right_answer, null);
                        // The intrinsic-bounds variant sizes the icon itself, so no setBounds call
                        // is needed before it.
                        mTxtRightNum.setCompoundDrawablesWithIntrinsicBounds(rightIcon, null, null, null);
                        // Padding is given in raw pixels.
                        mTxtRightNum.setCompoundDrawablePadding(6);
                        completionLine.setBackground(
                                ResourcesCompat.getDrawable(AppManager.getAppManager().currentActivity().getResources()
                                        , item.getPercent() > 90 ? R.drawable.shape_corner_green_stroke :
                                                R.drawable.shape_corner_green_stroke_half, null));

                        // 设置错误答案
                        mTxtWrongNum.setVisibility(View.VISIBLE);
                        // Wrong count is submissions minus right answers; for example, 10
                        // submitted and 7 right gives 3, shown in red. A result of 0 gets the grey
                        // icon and grey text.
                        int wrongNum = item.getCount() - item.getRightCount();
                        if (wrongNum == 0){
                            Drawable wrongIconGrey = ResourcesCompat.getDrawable(AppManager.getAppManager().currentActivity().getResources()
                                    , R.drawable.wrong_answer_gray, null);
                            mTxtWrongNum.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));

                            // setCompoundDrawables draws nothing unless bounds are set, so the
                            // icon is sized to its minimum width and height first.
                            wrongIconGrey.setBounds(0, 0, wrongIconGrey.getMinimumWidth(), wrongIconGrey.getMinimumHeight());
                            mTxtWrongNum.setCompoundDrawables(wrongIconGrey, null, null, null);
                        }else {
                            Drawable wrongIcon = ResourcesCompat.getDrawable(AppManager.getAppManager().currentActivity().getResources()
                                    , R.drawable.wrong_answer, null);
                            wrongIcon.setBounds(0, 0, wrongIcon.getMinimumWidth(), wrongIcon.getMinimumHeight());
                            mTxtWrongNum.setTextColor(mContext.getResources().getColor(R.color.color_DB1212));
                            mTxtWrongNum.setCompoundDrawables(wrongIcon, null, null, null);
                        }

                        mTxtWrongNum.setText("" + wrongNum);
                    } else {
                        mTxtRightNum.setText(item.getCount() + "上交");
                        mTxtRightNum.setTextColor(Utils.getColor(R.color.color_999999));
                        mTxtRightNum.setCompoundDrawables(null, null, null, null);
                        completionLine.setBackground(
                                ResourcesCompat.getDrawable(AppManager.getAppManager().currentActivity().getResources()
                                        , item.getPercent() > 90 ? R.drawable.shape_corner_gray : R.drawable.shape_corner_gray_half, null));

                        mTxtWrongNum.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Preview mode shows both answer texts in grey and hides the percent; counts, bar and
            // panels are not touched.
            mCompletionAnswerTeaTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mCompletionAnswerTeaTv.setText(item.getStuAnswer());

            mCompletionAnswerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mCompletionAnswerInputTv.setText(item.getStuAnswer());

            mCompletionSubmitNumTv.setVisibility(View.INVISIBLE);
        }

        // For example, with 8 items the 8th counted bind fires onLoadDone and resets the counter,
        // so the next 8 binds can fire it again.
        if (mIsSynState) {
               count += 1;
               if(count >= mData.size() && mLoadDataDoneListener!= null){
                   count = 0;
                   mLoadDataDoneListener.onLoadDone();
               }
        }

    }
}
