/*
 * Shows a mixed list of status headers and student rows through a BaseQuickAdapter over plain
 * Objects. CloudBeanStuStatusLabelBean items become headers, with a separate layout when their
 * student list is empty, and every other item is bound as a CloudBeanAnswerBean. The selection is
 * held as a student id, task id and classroom id, and sameSelectStu compares the id and, when one
 * is recorded, the classroom. performClickStu is the single path for changing the selection: the
 * callback may veto, then the old row is cleared, the new student recorded and refreshed, and the
 * callback told.
 */
package com.xh.pdf.cloudbean.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.Utils;
import com.xh.pdf.cloudbean.bean.AnswersBean;
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean;
import com.xh.pdf.cloudbean.bean.CloudBeanStuStatusLabelBean;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import frame.utils.TextUtil;

public class CloudBeanStudentListAdapter extends BaseQuickAdapter<Object, CloudBeanStudentListAdapter.StuViewHolder> {
    /**
     * Type 1 is a header with students, 2 a header with an empty list, and 3 a student row.
     * getDefItemViewType produces them; onCreateDefViewHolder and convert act on them.
     */
    private static final int TYPE_STATUS_LABEL = 1;
    private static final int TYPE_STATUS_EMPTY_LABEL = 2;
    private static final int TYPE_STU_INFO = 3;
    private int selectStuId = -1;//当前被选中的学生id
    /**
     * Set on each selection but not cleared by resetSelectStuId, so it keeps the last selected
     * student's task after a reset or clear.
     */
    private String selectStuTaskId;//当前被选中的学生所在的taskId
    /**
     * When this is empty, sameClassRoom accepts any classroom, and matching falls back to stuId
     * alone.
     */
    private String selectStuClassRoomId;//当前被选中的学生所在的课堂
    private StuListAdapterCallBack stuListAdapterCallBack;

    public CloudBeanStudentListAdapter() {
        super(R.layout.item_cloud_bean_student);
    }

    public int getSelectStuId() {
        return selectStuId;
    }

    public String getSelectStuTaskId() {
        return selectStuTaskId;
    }

    /**
     * 获取当前选中的学生
     */
    @Nullable
    public CloudBeanAnswerBean getCurrentStuInfo() {
        // getStuInfoById checks stuId against its argument and, through sameSelectStu, against
        // selectStuId. It can therefore only return the selected student.
        return getStuInfoById(selectStuId);
    }

    private CloudBeanAnswerBean getStuInfoById(int stuId) {
        for (Object object : getData()) {
            if (object instanceof CloudBeanAnswerBean) {
                CloudBeanAnswerBean cloudBeanAnswerBean = (CloudBeanAnswerBean) object;
                if (cloudBeanAnswerBean.getStuId() == stuId && sameSelectStu(cloudBeanAnswerBean)) {
                    return cloudBeanAnswerBean;
                }
            }
        }
        return null;
    }

    /**
     * 当前选择的学生位置
     */
    public int getCurrentSelectIndex() {
        // Returns the adapter index, with header rows counted. For example, in [header, stuA,
        // header, stuB] with stuB selected, it returns 3; with no match it returns -1.
        for (int i = 0; i < getData().size(); i++) {
            Object item = getData().get(i);
            if (item instanceof CloudBeanAnswerBean && sameSelectStu((CloudBeanAnswerBean) item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 设置当前选中的学生
     */
    private void setCurrentStuInfo(CloudBeanAnswerBean cloudBeanAnswerBean) {
        if (cloudBeanAnswerBean != null) {
            selectStuId = cloudBeanAnswerBean.getStuId();
            selectStuTaskId = cloudBeanAnswerBean.getTaskId();
            selectStuClassRoomId = cloudBeanAnswerBean.getClassroomId();
        } else {
            resetSelectStuId();
        }
    }

    /**
     * 重置选中的学生
     */
    private void resetSelectStuId() {
        selectStuId = -1;
        selectStuClassRoomId = null;
    }

    /**
     * Empties the list in place without a notify call, so the view shows stale rows until the
     * caller refreshes it.
     */
    public void clear() {
        getData().clear();
        resetSelectStuId();
    }

    private boolean sameSelectStu(CloudBeanAnswerBean cloudBeanAnswerBean) {
        return cloudBeanAnswerBean.getStuId() == selectStuId && sameClassRoom(cloudBeanAnswerBean);
    }

    private boolean sameClassRoom(CloudBeanAnswerBean cloudBeanAnswerBean) {
        // With a recorded classroom, the entry's classroom must be equal, so the same stuId in
        // another classroom does not count as selected.
        return TextUtil.isEmpty(selectStuClassRoomId) || selectStuClassRoomId.equals(cloudBeanAnswerBean.getClassroomId());
    }

    /**
     * 去除选中
     */
    public void clearSelect() {
        // Refreshes only the first matching row and resets only on a match. If the selected
        // student has left the data, the selection fields keep their values.
        for (int i = 0; i < getData().size(); i++) {
            Object object = getData().get(i);
            if (object instanceof CloudBeanAnswerBean && sameSelectStu((CloudBeanAnswerBean) object)) {
                resetSelectStuId();
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected StuViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Header types get their own layouts. Type 3 falls to the library default, which inflates
        // the layout given in the constructor.
        switch (viewType) {
            case TYPE_STATUS_LABEL:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_bean_student_status_label, parent, false);
                return new StuViewHolder(view1);
            case TYPE_STATUS_EMPTY_LABEL:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_bean_student_status_label_empty, parent, false);
                return new StuViewHolder(view2);
            default:
                return super.onCreateDefViewHolder(parent, viewType);
        }
    }

    @Override
    protected void convert(@NonNull StuViewHolder helper, Object item) {
        // The type is derived again from the position. The empty-header type matches neither
        // branch, so its layout gets no data bound.
        int position = helper.getAdapterPosition();
        int viewType = getItemViewType(position);
        if (viewType == TYPE_STATUS_LABEL) {
            CloudBeanStuStatusLabelBean labelBean = (CloudBeanStuStatusLabelBean) getItem(position);
            helper.setText(R.id.tv_status_label, labelBean.getStatus());
            Typeface typeface = FontProvider.getTypeface(FontType.SANS_BOLD);
            helper.setTypeface(R.id.tv_status_label, typeface);
            int stuCount = labelBean.getStuInfoBeanList().size();
            helper.setText(R.id.tv_stu_count, String.valueOf(stuCount));
            helper.setTypeface(R.id.tv_stu_count, FontProvider.getTypeface(FontType.DIN_BOLD));
        } else if (viewType == TYPE_STU_INFO) {
            CloudBeanAnswerBean item1 = (CloudBeanAnswerBean) getItem(position);
            // The shown score is answerCardMark plus finalScore, with a negative finalScore
            // counted as 0. For example, 2.0 and -1 give 2.0.
            float upScore = item1.getAnswerCardMark();
            float teaScore = item1.getFinalScore();
            teaScore = teaScore < 0 ? 0 : teaScore;
            float score = upScore + teaScore;
            String scoreStr;
            // Whole values drop the decimals: 2.0 becomes "2", while 7.25 goes through
            // Utils.getFloatWidth2Point.
            if (Math.ceil(score) == Math.floor(score)) {
                scoreStr = String.valueOf((int) score);
            } else {
                scoreStr = String.valueOf(Utils.getFloatWidth2Point(score));
            }
            boolean reply = false;
            boolean result = false;
            // The note marker and score visibility come from the first answer only; with no
            // answers, both stay false.
            if (!item1.getAnswers().isEmpty()) {
                AnswersBean answersBean = item1.getAnswers().get(0);
                reply = answersBean.getReply() != null && !answersBean.getReply().isEmpty();
                result = answersBean.isScoreStatus();
            }
            boolean selected = sameSelectStu(item1);
            TextView tvStuName = helper.getView(R.id.tv_stu_name);
            ImageView ivStuMark = helper.getView(R.id.iv_stu_mark);
            View ivCorrect = helper.getView(R.id.iv_correct);
            TextView tvScore = helper.getView(R.id.tv_score);
            TextView tv = helper.getView(R.id.tvFen);
            View ivHaveNote = helper.getView(R.id.ivHaveNote);
            tvScore.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
            tvStuName.setText(item1.getStuName());
            if (reply) {
                ivHaveNote.setVisibility(View.VISIBLE);
            } else {
                ivHaveNote.setVisibility(View.GONE);
            }


            // Everything is hidden before the status switch because holders are recycled.
            tvScore.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.INVISIBLE);
            ivCorrect.setVisibility(View.INVISIBLE);
            // The mark icon appears for the selected or the tagged student, but its selected state
            // reflects only the tag.
            ivStuMark.setVisibility((selected || item1.isTag()) ? View.VISIBLE : View.INVISIBLE);
            ivStuMark.setSelected(item1.isTag());
            // Statuses 2 and 5 show the score; 3 and 4 also show the correctness icon, selected
            // only for 4. Other statuses leave all three hidden.
            switch (item1.getStatus()) {
                case 2:
                case 5:
                    if (result) {
                        tvScore.setVisibility(View.VISIBLE);
                        tv.setVisibility(View.VISIBLE);
                    }
                    tvScore.setText(scoreStr);
                    break;
                case 3:
                case 4:
                    if (result) {
                        tvScore.setVisibility(View.VISIBLE);
                        tv.setVisibility(View.VISIBLE);
                    }
                    ivCorrect.setVisibility(View.VISIBLE);
                    tvScore.setText(scoreStr);
                    ivCorrect.setSelected(item1.getStatus() == 4);
                    break;
                default:
                    break;
            }
            helper.itemView.setSelected(selected);
            // Mark clicks go straight to onStuMarkClick and do not change the selection.
            ivStuMark.setOnClickListener(v -> {
                stuListAdapterCallBack.onStuMarkClick(item1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            helper.itemView.setOnClickListener(v -> {
                performClickStu(item1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * 触发点击某个学生
     */
    public void performClickStu(CloudBeanAnswerBean item1) {
        // Returning true keeps the current selection and skips every later callback. There is no
        // early return for an already selected row, unlike the review student adapter.
        if (stuListAdapterCallBack.interceptChangeStu(item1)) {
            return;
        }
        // Clearing first lets the old row be found and refreshed by the old id and classroom
        // before setCurrentStuInfo overwrites them.
        clearSelect();
        setCurrentStuInfo(item1);
        notifyItemChanged(getData().indexOf(item1));
        stuListAdapterCallBack.onStuItemClick(item1);
        // Runs after onStuItemClick for every switch that is not intercepted, including a repeat
        // click on the selected student.
        stuListAdapterCallBack.scrollToStartPage();
    }

    @Override
    public int getDefItemViewType(int position) {
        // Any item that is not a header becomes a student row, which convert then casts to
        // CloudBeanAnswerBean.
        Object item = getItem(position);
        if (item instanceof CloudBeanStuStatusLabelBean) {
            CloudBeanStuStatusLabelBean bean = (CloudBeanStuStatusLabelBean) item;
            return bean.getStuInfoBeanList().isEmpty() ? TYPE_STATUS_EMPTY_LABEL : TYPE_STATUS_LABEL;
        } else {
            return TYPE_STU_INFO;
        }
    }

    static class StuViewHolder extends BaseViewHolder {

        StuViewHolder(View view) {
            super(view);
        }
    }

    public void setStuListAdapterCallBack(StuListAdapterCallBack stuListAdapterCallBack) {
        this.stuListAdapterCallBack = stuListAdapterCallBack;
    }

    public interface StuListAdapterCallBack {

        void onStuItemClick(CloudBeanAnswerBean answerBean);

        void scrollToStartPage();

        void onStuMarkClick(CloudBeanAnswerBean answerBean);

        /**
         * 是否拦截学生切换动作
         */
        boolean interceptChangeStu(CloudBeanAnswerBean answerBean);
    }
}
