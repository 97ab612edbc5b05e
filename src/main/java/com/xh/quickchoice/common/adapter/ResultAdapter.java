/*
 * Binds the rows of a results screen, reusing QuickChoiceAdapter's type numbers with its own
 * layouts. TYPE_NAME rows show one question's answer count per option, with the correct options
 * highlighted. TYPE_SCORE rows show a score label with the first listed student and that student's
 * time. Type 4 rows show two names from a score detail. Each branch casts the item to a fixed
 * PackingResultBean type, so an item's class must match its type.
 */
package com.xh.quickchoice.common.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.ResultConvert;
import com.xh.quickchoice.common.bean.PackingResultBean;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import java.util.List;

public class ResultAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public ResultAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(QuickChoiceAdapter.TYPE_NAME, R.layout.quick_choice_result_item);
        addItemType(QuickChoiceAdapter.TYPE_SCORE, R.layout.quick_choice_result_score_item);
        // Type 4 has no constant in QuickChoiceAdapter and is matched by its literal value in
        // convert.
        addItemType(4, R.layout.quick_choice_result_detail_item);

    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        LogUtils.e("cb", "type是:" + helper.getItemViewType());
        switch (helper.getItemViewType()) {
            case QuickChoiceAdapter.TYPE_NAME: {
                // The gap is converted from dp so that it scales with screen density.
                if (helper.getAdapterPosition() == 0) {
                    //是第一条，给一个大间隔
                    helper.itemView.setPadding(0, DisplayUtil.dp2px(helper.itemView.getContext(), 30f), 0, 0);
                }
                TextView tvIndex = helper.getView(R.id.choice_index_tv);
                TextView tvA = helper.getView(R.id.choice_A);
                TextView tvB = helper.getView(R.id.choice_B);
                TextView tvC = helper.getView(R.id.choice_C);
                TextView tvD = helper.getView(R.id.choice_D);
                TextView[] textViews = new TextView[]{tvA, tvB, tvC, tvD};
                tvIndex.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
                // Selection is cleared on every bind, since a recycled view would otherwise keep
                // the highlight from an earlier question.
                for (int i = 0; i < 4; i++) {
                    textViews[i].setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
                    textViews[i].setSelected(false);
                }
                PackingResultBean.AnswerBean answerBean = (PackingResultBean.AnswerBean) item;
                tvIndex.setText(answerBean.getQuestionNum());
                List<Integer> mSelectCountList = answerBean.getSelectCount();
                List<Integer> rightAnswers = answerBean.getRightAnswer();
                // Each right answer is an option position from 0 to 3 that indexes textViews, and
                // at most four are applied. For example, [1, 3] highlights B and D.
                if (rightAnswers != null && rightAnswers.size() > 0) {
                    int size4 = Math.min(rightAnswers.size(), 4);
                    for (int i = 0; i < size4; i++) {
                        textViews[rightAnswers.get(i).intValue()].setSelected(true);
                    }
                }

                // Counts are written in option order: [5, 12, 0, 3] gives A 5, B 12, C 0 and D 3.
                int size = Math.min(mSelectCountList.size(), 4);
                for (int i = 0; i < size; i++) {
                    textViews[i].setText(String.valueOf(mSelectCountList.get(i)));
                }
            }
            break;
            case 4: {
                PackingResultBean.ScoreDetail scoreDetail = (PackingResultBean.ScoreDetail) item;

                TextView firstNameView = helper.getView(R.id.first_name);
                TextView secondNameView = helper.getView(R.id.second_name);

                firstNameView.setText(scoreDetail.getFirstName());
                secondNameView.setText(scoreDetail.getSecondName());
            }
            break;
            case QuickChoiceAdapter.TYPE_SCORE: {
                //最快第一
                PackingResultBean.BestStuBean bestStuBean = (PackingResultBean.BestStuBean) item;
                TextView score_tv = helper.getView(R.id.score_tv);
                score_tv.setText(ResultConvert.getResultScore(bestStuBean.sort));
                List<PackingResultBean.BestStuBean.StuBean> stuBeans = bestStuBean.getStuBeans();
                // Only the first student is shown; with no students, best_tv is emptied.
                if (stuBeans != null && stuBeans.size() > 0) {
                    PackingResultBean.BestStuBean.StuBean stuBean = stuBeans.get(0);
                    TextView best_tv = helper.getView(R.id.best_tv);
                    best_tv.setVisibility(View.VISIBLE);
                    LogUtils.e("cb", "时间是：" + stuBean.getTime());
                    // The time goes through millisecondToMinSecond, so the value is treated as
                    // milliseconds.
                    best_tv.setText(stuBean.getName() + "耗时" + ResultConvert.millisecondToMinSecond(stuBean.getTime()));
                } else {
                    helper.setText(R.id.best_tv, "");
                }
            }
            break;
        }
    }
}
