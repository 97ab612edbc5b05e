/*
 * Renders one list that mixes status label headers (CloudBeanStuStatusLabelBean) with student
 * answer rows (CloudBeanAnswerBean). getItemViewType picks one of three layouts: a label with its
 * student count, a placeholder for a label whose student list is empty, and a student row for
 * everything else. The current student is tracked by id in selectStuId. A row tap or
 * performClickStu moves the highlight, reports the student and asks for a scroll to the start
 * page. Tapping a row's mark icon only reports through onStuMarkClick. The callback must be set
 * before rows are tapped.
 */
package com.xh.pdf.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ppt_module.R;
import com.xh.pdf.bean.CloudBeanStuStatusLabelBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import java.util.ArrayList;
import java.util.List;

public class CloudBeanStudentListAdapter extends RecyclerView.Adapter {
    /**
     * View type ids returned by getItemViewType; their values only need to differ from each other.
     */
    private static final int TYPE_STATUS_LABEL = 1;
    private static final int TYPE_STATUS_EMPTY_LABEL = 2;
    private static final int TYPE_STU_INFO = 3;
    /**
     * Holds label beans and answer beans in display order. Any element that is not a label bean is
     * cast to CloudBeanAnswerBean when bound, so no other type may be added.
     */
    private List<Object> data = new ArrayList<>();
    private StuListAdapterCallBack stuListAdapterCallBack;
    /**
     * -1 means no student is selected.
     */
    private int selectStuId = -1;

    public int getSelectStuId() {
        return selectStuId;
    }

    public CloudBeanAnswerBean getCurrentStuInfo() {
        return getStuInfoById(selectStuId);
    }

    /**
     * Skips label entries and returns the first answer bean with a matching id, or null if none
     * matches.
     */
    public CloudBeanAnswerBean getStuInfoById(int stuId) {
        for (Object object : data) {
            if (object instanceof CloudBeanAnswerBean) {
                CloudBeanAnswerBean CloudBeanAnswerBean = (CloudBeanAnswerBean) object;
                if (CloudBeanAnswerBean.getStuId() == stuId) {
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
     * Skips labels and resets and refreshes only the row holding the selected id. If that id is
     * absent, selectStuId is left unchanged.
     */
    public void clearSelect() {
        for (int i = 0; i < data.size(); i++) {
            Object object = data.get(i);
            if (object instanceof CloudBeanAnswerBean && ((CloudBeanAnswerBean) object).getStuId() == selectStuId) {
                resetSelectStuId();
                notifyItemChanged(i);
                break;
            }
        }
    }

    public List<Object> getData() {
        return data;
    }

    /**
     * Replaces the list without notifying the RecyclerView or clearing selectStuId.
     */
    public void setData(List<Object> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Any unexpected type falls back to the student row layout.
        switch (viewType) {
            case TYPE_STATUS_LABEL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_bean_student_status_label, parent, false);
                viewHolder = new StuStatusLabelViewHolder(view);
                break;
            case TYPE_STATUS_EMPTY_LABEL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_bean_student_status_label_empty, parent, false);
                viewHolder = new StuStatusLabelEmptyViewHolder(view);
                break;
            case TYPE_STU_INFO:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_bean_student, parent, false);
                viewHolder = new StuViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holds the view type, recomputed from the data at this position so the cast matches the
        // holder made in onCreateViewHolder.
        int adapterItemCount = getItemViewType(position);
        switch (adapterItemCount) {
            case TYPE_STATUS_LABEL: {
                StuStatusLabelViewHolder stuStatusLabelViewHolder = (StuStatusLabelViewHolder) holder;
                CloudBeanStuStatusLabelBean stuStatusLabelBean = (CloudBeanStuStatusLabelBean) data.get(position);
                stuStatusLabelViewHolder.tvStatusLabel.setText(stuStatusLabelBean.getStatus());
                // The count is the size of this label's own student list, so a label with 3
                // students shows "3".
                int stuCount = stuStatusLabelBean.getStuInfoBeanList().size();
                String countStr = String.valueOf(stuCount);
                stuStatusLabelViewHolder.tvStuCount.setText(countStr);
            }
            break;
            case TYPE_STU_INFO: {
                CloudBeanAnswerBean stuInfoBean = (CloudBeanAnswerBean) data.get(position);
                // Only the first answer decides whether the score may be shown. An empty answer
                // list keeps the score hidden.
                boolean scoreStatus = false;
                if (!stuInfoBean.getAnswers().isEmpty()) {
                    scoreStatus = stuInfoBean.getAnswers().get(0).isScoreStatus();
                }
                boolean currentStu = stuInfoBean.getStuId() == selectStuId;
                StuViewHolder stuViewHolder = (StuViewHolder) holder;
                stuViewHolder.tvStuName.setText(stuInfoBean.getStuName());
                // Both are hidden first because holders are recycled; the status switch below only
                // turns them back on.
                stuViewHolder.tvScore.setVisibility(View.INVISIBLE);
                stuViewHolder.ivCorrect.setVisibility(View.INVISIBLE);
                // The mark shows for the current student or a tagged one, and its selected look
                // reflects only the tag. A current student who is not tagged shows the unselected
                // mark, and an untagged student who is not current shows none.
                boolean isMarkVis = currentStu || stuInfoBean.isTag();
                stuViewHolder.ivStuMark.setVisibility(isMarkVis ? View.VISIBLE : View.INVISIBLE);
                stuViewHolder.ivStuMark.setSelected(stuInfoBean.isTag());
                // Statuses 2 and 5 show only the score, and 3 and 4 also show the correct icon,
                // which is selected only for 4. Other statuses show neither.
                switch (stuInfoBean.getStatus()) {
                    case 2:
                    case 5: {
                        if (scoreStatus) {
                            stuViewHolder.tvScore.setVisibility(View.VISIBLE);
                        }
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
                        stuViewHolder.ivCorrect.setSelected(stuInfoBean.getStatus() == 4);
                    }
                    break;
                }
                holder.itemView.setSelected(currentStu);

                // Only reports the tap. The tag is not changed here, so the mark updates only when
                // this row is bound again.
                stuViewHolder.ivStuMark.setOnClickListener(v -> stuListAdapterCallBack.onStuMarkClick(stuInfoBean));
                // There is no check for an already current row, so tapping it repeats the whole
                // selection sequence and both callbacks.
                holder.itemView.setOnClickListener(v -> performClickStu(stuInfoBean));
            }
            break;
            // The empty label placeholder needs no binding.
            default:
                break;
        }
    }

    /**
     * clearSelect runs first while selectStuId still holds the old id, so the old row loses its
     * highlight. The new id is set before the new row is refreshed so it binds as selected. The
     * callbacks come last, after the adapter state is consistent. Being public, it lets callers
     * select a student without a tap.
     */
    public void performClickStu(CloudBeanAnswerBean stuInfoBean) {
        clearSelect();
        setCurrentStuInfo(stuInfoBean);
        notifyItemChanged(data.indexOf(stuInfoBean));
        stuListAdapterCallBack.onStuItemClick(stuInfoBean);
        stuListAdapterCallBack.scrollToStartPage();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        Object object = data.get(position);
        if (object instanceof CloudBeanStuStatusLabelBean) {
            List<CloudBeanAnswerBean> stuInfoBeanList = ((CloudBeanStuStatusLabelBean) object).getStuInfoBeanList();
            type = stuInfoBeanList.isEmpty() ? TYPE_STATUS_EMPTY_LABEL : TYPE_STATUS_LABEL;
        } else {
            type = TYPE_STU_INFO;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row views, including the mark icon, and sets the score font once per holder.
     */
    static class StuViewHolder extends BaseViewHolder {
        TextView tvStuName;
        ImageView ivStuMark;
        View ivCorrect;
        TextView tvScore;

        StuViewHolder(View itemView) {
            super(itemView);
            tvStuName = itemView.findViewById(R.id.tv_stu_name);
            ivStuMark = itemView.findViewById(R.id.iv_stu_mark);
            ivCorrect = itemView.findViewById(R.id.iv_correct);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvScore.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        }
    }

    /**
     * Label header holder; the label and count fonts are set once here.
     */
    static class StuStatusLabelViewHolder extends BaseViewHolder {
        TextView tvStatusLabel;
        TextView tvStuCount;

        StuStatusLabelViewHolder(View itemView) {
            super(itemView);
            tvStatusLabel = itemView.findViewById(R.id.tv_status_label);
            tvStuCount = itemView.findViewById(R.id.tv_stu_count);
            tvStatusLabel.setTypeface(FontProvider.getTypeface(FontType.SANS_BOLD));
            tvStuCount.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        }
    }

    /**
     * The placeholder layout has no views to bind.
     */
    static class StuStatusLabelEmptyViewHolder extends BaseViewHolder {

        StuStatusLabelEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Events the host receives: a student row tap, a scroll request after that tap, and a mark
     * icon tap.
     */
    public interface StuListAdapterCallBack {
        void scrollToStartPage();

        void onStuItemClick(CloudBeanAnswerBean beanAnswerBean);

        void onStuMarkClick(CloudBeanAnswerBean stuInfoBean);
    }

    public void setStuListAdapterCallBack(StuListAdapterCallBack stuListAdapterCallBack) {
        this.stuListAdapterCallBack = stuListAdapterCallBack;
    }
}
