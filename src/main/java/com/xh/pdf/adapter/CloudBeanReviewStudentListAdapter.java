/*
 * Shows a flat list of student answer rows in which at most one student is highlighted as the
 * current one. The highlight is kept as a student id in selectStuId rather than as a position.
 * Tapping a row clears the old highlight, records the new id, refreshes that row and reports the
 * student through StuListAdapterCallBack. setStuListAdapterCallBack is expected to be called
 * before the first tap, since the click path calls the callback directly.
 */
package com.xh.pdf.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ppt_module.R;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import java.util.ArrayList;
import java.util.List;

public class CloudBeanReviewStudentListAdapter extends RecyclerView.Adapter {
    private List<CloudBeanAnswerBean> data = new ArrayList<>();
    private StuListAdapterCallBack stuListAdapterCallBack;
    /**
     * -1 means no student is selected. The value is compared with getStuId(), so it keeps matching
     * the same student after the list is reordered.
     */
    private int selectStuId = -1;

    /**
     * Linear scan that returns the first bean whose id equals selectStuId. It returns null when
     * nothing is selected or the id is no longer in data.
     */
    public CloudBeanAnswerBean getCurrentStuInfo() {
        for (Object object : data) {
            if (object instanceof CloudBeanAnswerBean) {
                CloudBeanAnswerBean CloudBeanAnswerBean = (CloudBeanAnswerBean) object;
                if (CloudBeanAnswerBean.getStuId() == selectStuId) {
                    return CloudBeanAnswerBean;
                }
            }
        }
        return null;
    }

    /**
     * A null argument clears the selection back to -1.
     */
    private void setCurrentStuInfo(CloudBeanAnswerBean currentStuInfo) {
        if (currentStuInfo != null) {
            selectStuId = currentStuInfo.getStuId();
        } else {
            resetSelectStuId();
        }
    }

    private void resetSelectStuId() {
        selectStuId = -1;
    }

    /**
     * Only the row holding the selected id is reset and refreshed. If that id is not in the list,
     * for example 7 after a new list was set, selectStuId keeps its old value.
     */
    public void clearSelect() {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getStuId() == selectStuId) {
                resetSelectStuId();
                notifyItemChanged(i);
                break;
            }
        }
    }

    public List<CloudBeanAnswerBean> getData() {
        return data;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView or resetting selectStuId, so the
     * caller has to trigger the redraw.
     */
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
        CloudBeanAnswerBean stuInfoBean = data.get(position);
        // The score is shown only when the first answer has its score status set. An empty answer
        // list leaves it false and the score hidden.
        boolean scoreStatus = false;
        if (!stuInfoBean.getAnswers().isEmpty()) {
            scoreStatus = stuInfoBean.getAnswers().get(0).isScoreStatus();
        }
        boolean isCurrentStu = stuInfoBean.getStuId() == selectStuId;
        StuViewHolder stuViewHolder = (StuViewHolder) holder;
        // Formats the row as "class-student", so class "1" and student "Li" give "1-Li".
        stuViewHolder.tvStuName.setText(String.format("%s-%s", stuInfoBean.getClassName(), stuInfoBean.getStuName()));
        // Both views are hidden first because holders are recycled; the switch below only turns
        // them back on. INVISIBLE keeps their layout space.
        stuViewHolder.tvScore.setVisibility(View.INVISIBLE);
        stuViewHolder.ivCorrect.setVisibility(View.INVISIBLE);
        // Statuses 2 and 5 show only the score, and 3 and 4 also show the correct icon. Any other
        // status leaves both hidden.
        switch (stuInfoBean.getStatus()) {
            case 2:
            case 5: {
                if (scoreStatus) {
                    stuViewHolder.tvScore.setVisibility(View.VISIBLE);
                }
                // The text is set even while the view is invisible.
                stuViewHolder.tvScore.setText(String.valueOf(stuInfoBean.getFinalScore()));
            }
            break;
            case 3:
            case 4: {
                if (scoreStatus) {
                    stuViewHolder.tvScore.setVisibility(View.VISIBLE);
                }
                stuViewHolder.ivCorrect.setVisibility(View.VISIBLE);
                stuViewHolder.tvScore.setText(String.valueOf(stuInfoBean.getFinalScore()));
                // The icon's selected state is on only for status 4.
                stuViewHolder.ivCorrect.setSelected(stuInfoBean.getStatus() == 4);
            }
            break;
        }
        holder.itemView.setSelected(isCurrentStu);

        // isCurrentStu is captured at bind time. Tapping the row that was current when bound does
        // nothing.
        holder.itemView.setOnClickListener(v -> {
            if (isCurrentStu) {
                return;
            }
            clearSelect();
            setCurrentStuInfo(stuInfoBean);
            // notifyItemChanged uses indexOf to find the row position from the bean, which is
            // needed to redraw the new highlight. clearSelect has already redrawn the old one.
            notifyItemChanged(data.indexOf(stuInfoBean));
            stuListAdapterCallBack.onStuItemClick(stuInfoBean);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row views once per holder and sets the score font once here rather than on every
     * bind.
     */
    static class StuViewHolder extends BaseViewHolder {
        TextView tvStuName;
        View ivCorrect;
        TextView tvScore;

        StuViewHolder(View itemView) {
            super(itemView);
            tvStuName = itemView.findViewById(R.id.tv_stu_name);
            ivCorrect = itemView.findViewById(R.id.iv_correct);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvScore.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        }
    }

    public interface StuListAdapterCallBack {

        void onStuItemClick(CloudBeanAnswerBean beanAnswerBean);
    }

    public void setStuListAdapterCallBack(StuListAdapterCallBack stuListAdapterCallBack) {
        this.stuListAdapterCallBack = stuListAdapterCallBack;
    }
}
