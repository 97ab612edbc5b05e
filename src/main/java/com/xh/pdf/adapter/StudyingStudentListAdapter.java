/*
 * Shows students being marked, each with a name, a tag toggle, a recommend toggle and a progress
 * bar while the row is modifying. It tracks one selected student by id, task id and classroom id.
 * A row tap goes through StudyingStudentListManager.correct with the current selection, and the
 * manager decides when performClickStu switches the selection. Taps, tag and recommend clicks, and
 * cleared selections are reported through StuListAdapterCallBack; both the manager and the
 * callback must be set before rows are tapped.
 */
package com.xh.pdf.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.pdf.http.bean.shared.StudyingStuBean;
import com.xh.pdf.manager.StudyingStudentListManager;

import frame.utils.TextUtil;

public class StudyingStudentListAdapter extends BaseQuickAdapter<StudyingStuBean,
        StudyingStudentListAdapter.StuViewHolder> {

    private int selectStuId = -1;
    private String selectStuTaskId;
    private String selectStuClassRoomId;
    /**
     * In link mode the recommend icon is always shown and its clicks are reported; otherwise it
     * appears only for recommended students and its clicks are not passed on.
     */
    private boolean isLink = false;

    public StudyingStudentListAdapter() {
        super(R.layout.item_studying_stu);
    }

    public void setLink(boolean link) {
        isLink = link;
    }

    public int getSelectStuId() {
        return selectStuId;
    }

    public String getSelectStuTaskId() {
        return selectStuTaskId;
    }

    @Override
    protected void convert(final StuViewHolder holder, final StudyingStuBean item) {
        holder.getAdapterPosition();
        TextView tvStuName = (TextView) holder.getView(R.id.tv_stu_name);
        tvStuName.setText(item.getStuName());
        ImageView ivStuMark = (ImageView) holder.getView(R.id.iv_stu_mark);
        ivStuMark.setOnClickListener(v -> {
            stuListAdapterCallBack.onStuMarkClick(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progress_bar);
        // The bar shows while item.isModifying() is true; stuSubmit turns this off for a student.
        if (item.isModifying()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        ImageView ivRecommend = (ImageView) holder.getView(R.id.iv_recommend);
        ivRecommend.setVisibility(isLink || item.isRecommend() ? View.VISIBLE : View.GONE);
        if (isLink) {
            ivRecommend.setSelected(item.isRecommend());
        } else {
            ivRecommend.setSelected(item.isRecommend());
        }
        ivRecommend.setOnClickListener(v -> {
            if (isLink) {
                stuListAdapterCallBack.onStuRecommend(item);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        holder.itemView.setOnClickListener(v -> {
            // The manager gets the currently selected student and a callback that performs the
            // switch to this row.
            manager.correct(getCurrentStuInfo(), view -> performClickStu(item));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ivStuMark.setSelected(item.isTag());
        boolean selectStu = sameSelectStu(item);
        holder.itemView.setSelected(selectStu);
    }

    /**
     * 获取当前选中学生信息
     */
    public StudyingStuBean getCurrentStuInfo() {
        return getStuInfoById(selectStuId);
    }

    private StudyingStuBean getStuInfoById(int stuId) {
        for (StudyingStuBean bean : getData()) {
            if (bean.getStuId() == stuId && sameSelectStu(bean)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 获取当前选中所在position
     */
    public int getCurrentSelectIndex() {
        for (int i = 0; i < getData().size(); i++) {
            StudyingStuBean bean = getData().get(i);
            boolean selectStu = sameSelectStu(bean);
            if (selectStu) {
                return i;
            }
        }
        return -1;

    }


    /**
     * 设置当前学生信息
     */
    public void setCurrentStuInfo(StudyingStuBean studyingStuBean) {
        if (studyingStuBean != null) {
            this.selectStuId = studyingStuBean.getStuId();
            this.selectStuTaskId = studyingStuBean.getTaskId();
            this.selectStuClassRoomId = studyingStuBean.getClassroomId();
        } else {
            resetSelectStuId();
        }
    }

    private void resetSelectStuId() {
        this.selectStuId = -1;
        this.selectStuClassRoomId = null;
    }

    public void clear() {
        getData().clear();
        resetSelectStuId();
    }


    private boolean sameSelectStu(StudyingStuBean item) {
        return item.getStuId() == selectStuId && sameClassRoom(item);
    }

    private boolean sameClassRoom(StudyingStuBean item) {
        // An empty stored classroom matches any row, so the student id alone decides.
        return TextUtil.isEmpty(selectStuClassRoomId) || selectStuClassRoomId.equals(item.getClassroomId());
    }

    public void clearSelect() {
        for (int i = 0; i < getData().size(); i++) {
            StudyingStuBean bean = getData().get(i);
            boolean selectStu = sameSelectStu(bean);
            if (selectStu) {
                resetSelectStuId();
                notifyItemChanged(i);
                // The callback is told which student lost the selection, so it must be set before
                // a selection is cleared.
                stuListAdapterCallBack.onClearSelected(bean);
                return;
            }
        }
    }

    /**
     * Marks the first row with this student id as no longer modifying and returns whether that
     * student is recommended; it returns false when the id is not in the list.
     */
    public boolean stuSubmit(int stuId) {
        for (int i = 0; i < getData().size(); i++) {
            StudyingStuBean bean = getData().get(i);
            if (bean.getStuId() == stuId) {
                bean.setModifying(false);
                notifyItemChanged(i);
                return bean.isRecommend();
            }
        }
        return false;
    }

    static class StuViewHolder extends BaseViewHolder {

        StuViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Answer and reply of the last student passed to performClickStu, used to detect repeat taps.
     */
    private String answer;
    private String reply;

    public void performClickStu(StudyingStuBean item) {
        // If the same selected object is tapped and its answer and reply are unchanged, there is
        // nothing to refresh and the tap is ignored. A changed answer for the same student still
        // reselects the row and reports it. The test uses identity (==), so an equal but different
        // bean counts as a new selection.
        if (item == getCurrentStuInfo() && TextUtil.equals(item.getAnswer(), answer) &&
                TextUtil.equals(item.getReply(), reply)) {
            return;
        }
        answer = item.getAnswer();
        reply = item.getReply();

        // The order matters: clearSelect finds the old row using the ids that setCurrentStuInfo
        // replaces next.
        clearSelect();
        setCurrentStuInfo(item);
        notifyItemChanged(getData().indexOf(item));
        stuListAdapterCallBack.onStuItemClick(item);
    }

    private StuListAdapterCallBack stuListAdapterCallBack;
    private StudyingStudentListManager manager;

    public void setManager(StudyingStudentListManager manager) {
        this.manager = manager;
    }

    public void setStuListAdapterCallBack(StuListAdapterCallBack stuListAdapterCallBack) {
        this.stuListAdapterCallBack = stuListAdapterCallBack;
    }

    public interface StuListAdapterCallBack {
        void onStuItemClick(StudyingStuBean item);

        void onClearSelected(StudyingStuBean item);

        void onStuMarkClick(StudyingStuBean item);

        /**
         * 推荐不推荐点击事件
         */
        void onStuRecommend(StudyingStuBean item);

    }
}
