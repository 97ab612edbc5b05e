/*
 * Shows students in a RecyclerView with at most one selected at a time, keyed by student id, where
 * -1 means none. onBindViewHolder fills each row from its status and score and attaches a click
 * handler. For a row that was not selected when bound, the handler first clears the old selection
 * through clearSelect, then records the new id, refreshes the row and notifies the callback.
 * getCurrentStuInfo finds the selected entry by id. setData swaps the backing list without calling
 * any notify method.
 */
package com.xh.pdf.cloudbean.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import java.util.ArrayList;
import java.util.List;

public class CloudBeanReviewStudentListAdapter extends RecyclerView.Adapter {
    private List<CloudBeanAnswerBean> data = new ArrayList<>();
    /**
     * Matching is by stuId alone, so two entries sharing a stuId would both bind as selected.
     */
    private int selectStuId = -1;
    private StuListAdapterCallBack stuListAdapterCallBack;

    /**
     * 获取当前选中的学生
     */
    @Nullable
    public CloudBeanAnswerBean getCurrentStuInfo() {
        // Returns the first entry whose stuId equals selectStuId. After a reset to -1 it returns
        // null unless some entry has stuId -1.
        for (Object object : data) {
            if (object instanceof CloudBeanAnswerBean) {
                CloudBeanAnswerBean cloudBeanAnswerBean = (CloudBeanAnswerBean) object;
                if (cloudBeanAnswerBean.getStuId() == selectStuId) {
                    return cloudBeanAnswerBean;
                }
            }
        }
        return null;
    }

    /**
     * 设置当前选中的学生
     */
    private void setCurrentStuInfo(CloudBeanAnswerBean cloudBeanAnswerBean) {
        if (cloudBeanAnswerBean != null) {
            selectStuId = cloudBeanAnswerBean.getStuId();
        } else {
            resetSelectStuId();
        }
    }

    /**
     * 重置选中的学生
     */
    private void resetSelectStuId() {
        selectStuId = -1;
    }

    /**
     * 去除选中
     */
    public void clearSelect() {
        // Only the first row with the selected id is refreshed, and the reset runs only when a
        // match is found. If the selected student is no longer in data, selectStuId keeps its old
        // value.
        for (int i = 0; i < data.size(); i++) {
            CloudBeanAnswerBean object = data.get(i);
            if (object.getStuId() == selectStuId) {
                resetSelectStuId();
                notifyItemChanged(i);
                break;
            }
        }
    }

    public List<CloudBeanAnswerBean> getData() {
        return data;
    }

    public void setData(List<CloudBeanAnswerBean> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_bean_review_student, parent, false);
        return new StuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CloudBeanAnswerBean item = data.get(position);
        // The score can only become visible when the first answer has scoreStatus set. With no
        // answers, this flag is false.
        boolean scoreStatus = !item.getAnswers().isEmpty() && item.getAnswers().get(0).isScoreStatus();
        boolean selected = item.getStuId() == selectStuId;
        StuViewHolder stuViewHolder = (StuViewHolder) holder;
        stuViewHolder.tvStuName.setText(String.format("%s-%s", item.getClassName(), item.getStuName()));
        // Both views are hidden first because holders are recycled; otherwise a row could keep the
        // visibility of a student bound earlier.
        stuViewHolder.tvScore.setVisibility(View.INVISIBLE);
        stuViewHolder.ivCorrect.setVisibility(View.INVISIBLE);
        // Statuses 2 and 5 show only the score. Statuses 3 and 4 also show the correctness icon,
        // selected for 4 and not for 3. Any other status leaves both hidden. The score text is set
        // even when it stays invisible.
        switch (item.getStatus()) {
            case 2:
            case 5:
                if (scoreStatus) {
                    stuViewHolder.tvScore.setVisibility(View.VISIBLE);
                }
                stuViewHolder.tvScore.setText(String.valueOf(item.getFinalScore()));
                break;
            case 3:
            case 4:
                if (scoreStatus) {
                    stuViewHolder.tvScore.setVisibility(View.VISIBLE);
                }
                stuViewHolder.ivCorrect.setVisibility(View.VISIBLE);
                stuViewHolder.tvScore.setText(String.valueOf(item.getFinalScore()));
                stuViewHolder.ivCorrect.setSelected(item.getStatus() == 4);
                break;
            default:
                break;
        }
        holder.itemView.setSelected(selected);
        holder.itemView.setOnClickListener(v -> {
            // selected is captured at bind time, so clicking the row that was selected when bound
            // only records the click.
            if (selected) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // This must run before setCurrentStuInfo. It finds the previous row by the old id and
            // refreshes it; in the other order it would match the new row instead.
            clearSelect();
            setCurrentStuInfo(item);
            notifyItemChanged(data.indexOf(item));
            // stuListAdapterCallBack is dereferenced without a check, so setStuListAdapterCallBack
            // has to be called before rows are clicked.
            stuListAdapterCallBack.onStuItemClick(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the views once per holder and sets the score typeface here, so onBindViewHolder
     * only sets text, visibility and state.
     */
    static class StuViewHolder extends BaseViewHolder {
        TextView tvStuName;
        TextView tvScore;
        View ivCorrect;

        StuViewHolder(View itemView) {
            super(itemView);
            tvStuName = itemView.findViewById(R.id.tv_stu_name);
            ivCorrect = itemView.findViewById(R.id.iv_correct);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvScore.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        }
    }

    public void setStuListAdapterCallBack(StuListAdapterCallBack stuListAdapterCallBack) {
        this.stuListAdapterCallBack = stuListAdapterCallBack;
    }

    public interface StuListAdapterCallBack {

        void onStuItemClick(CloudBeanAnswerBean answerBean);

    }
}
