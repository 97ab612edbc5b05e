/*
 * Binds each collected answer to a list row, showing either typed text or an image from the
 * answer's first image entry, plus the student's name and a cancel button. For answer type 2, the
 * text field holds JSON for a SimpleAnswerInfoBean, whose text answers are joined line by line.
 * Any other type loads the image URL through SmartGlideUtil. Cancel taps go to the observer with
 * the row's current adapter position.
 */
package com.xh.simple.tea.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.common.util.GsonUtil;
import com.xh.simple_module.R;
import com.xh.stu.bean.request.CollectStuAnswer;

import java.util.List;

/**
 * @description : 收录作答列表适配器
 */
public class TotalCollectListAdapter extends BaseQuickAdapter<CollectAnswerBean, BaseViewHolder>
{
    private CancelCollectObserver mCancelCollectObserver;

    public TotalCollectListAdapter(int resId, List<CollectAnswerBean> entities, CancelCollectObserver cancelCollectObserver)
    {
        super(resId, entities);

        mCancelCollectObserver = cancelCollectObserver;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectAnswerBean item)
    {
        ImageView collectIV = helper.getView(R.id.iv_collection);
        TextView answerTV = helper.getView(R.id.tv_item_keyboard_answer_collection);
        ImageView cancelIV = helper.getView(R.id.btn_cancel_collection);

        // Only the first entry of getImages is shown.
        CollectStuAnswer answer = item.getImages().get(0);
        // Both views get their visibility set in each branch because rows are recycled. Skipping
        // either would leave the view state of a previous item.
        if (item.getAnswerType() == 2)  //键盘作答
        {
            answerTV.setVisibility(View.VISIBLE);
            collectIV.setVisibility(View.GONE);

            // If parsing yields null, answerTV keeps whatever text the recycled row showed last.
            SimpleAnswerInfoBean answerInfoBean = GsonUtil.fromJson(SimpleAnswerInfoBean.class, answer.getText());
            if (answerInfoBean != null)
            {
                List<SimpleAnswerUrlBean> answerUrlBeans = answerInfoBean.getAnswers();
                StringBuilder builder = new StringBuilder();
                for (SimpleAnswerUrlBean answerUrlBean : answerUrlBeans)
                {
                    // Each answer is prefixed with a newline, so answers "A" and "B" give
                    // "\nA\nB", and the text starts with an empty line.
                    builder.append("\n").append(answerUrlBean.getTextAnswer());
                }
                answerTV.setText(builder.toString());
            }
        }
        else
        {
            answerTV.setVisibility(View.GONE);
            collectIV.setVisibility(View.VISIBLE);

            SmartGlideUtil.getInstance().loadImageList(answer.getImageUrl(), collectIV);
        }

        helper.setText(R.id.csb_collection_student_name, item.getUserName());
        cancelIV.setOnClickListener(v ->
        {
            if (mCancelCollectObserver != null)
            {
                // getAdapterPosition is read when the click happens, so it reflects moves made
                // after binding.
                mCancelCollectObserver.onCancelClick(item, helper.getAdapterPosition());
            }
            // Click tracking for the analytics SDK runs whether or not an observer is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public interface CancelCollectObserver
    {
        /**
         * 取消收录
         */
        void onCancelClick(CollectAnswerBean collectBean, int position);
    }

}
