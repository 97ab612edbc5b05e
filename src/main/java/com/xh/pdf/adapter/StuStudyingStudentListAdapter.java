/*
 * Shows students by name and tracks one selected student by id, task id and classroom id rather
 * than by list position. A row counts as selected when its student id matches and either no
 * classroom is stored or the classroom ids are equal. Tapping a row clears the old selection,
 * stores the new one, refreshes the row and reports the student through StuListAdapterCallBack,
 * which must be set before any tap.
 */
package com.xh.pdf.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.pdf.http.bean.shared.StudyingStuBean;

import frame.utils.TextUtil;

public class StuStudyingStudentListAdapter extends BaseQuickAdapter<StudyingStuBean,
        StuStudyingStudentListAdapter.StuViewHolder> {

    /**
     * -1 means no student is selected.
     */
    private int selectStuId = -1;
    private String selectStuTaskId;
    private String selectStuClassRoomId;

    public StuStudyingStudentListAdapter() {
        super(R.layout.item_stu_studying_stu);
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


        holder.itemView.setOnClickListener(v -> {
            performClickStu(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Selection is recomputed from the stored ids on every bind, so notifyItemChanged is
        // enough to repaint it.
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
            // Returns the first row that matches both the id and the stored classroom, or null
            // when the selected student is not in the current data.
            if (bean.getStuId() == stuId&&sameSelectStu(bean)) {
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
    private void setCurrentStuInfo(StudyingStuBean studyingStuBean) {
        if (studyingStuBean != null) {
            this.selectStuId = studyingStuBean.getStuId();
            this.selectStuTaskId = studyingStuBean.getTaskId();
            this.selectStuClassRoomId = studyingStuBean.getClassroomId();
        } else {
            resetSelectStuId();
        }
    }

    /**
     * Only the id and the classroom are cleared, so getSelectStuTaskId still returns the last task
     * id after a reset.
     */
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

    /**
     * Resets the selection only when the selected student is in the list, and refreshes just that
     * row; if the student is absent, the stored ids stay set.
     */
    public void clearSelect() {
        for (int i = 0; i < getData().size(); i++) {
            StudyingStuBean bean = getData().get(i);
            boolean selectStu = sameSelectStu(bean);
            if (selectStu) {
                resetSelectStuId();
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Selects the first row whose id equals StudentClassRoomConfig's student id, without clearing
     * an earlier selection or calling the callback.
     */
    public void selectSelf() {
        for (int i = 0; i < getData().size(); i++) {
            StudyingStuBean bean = getData().get(i);
            if (bean.getStuId() == StudentClassRoomConfig.getInstance().getStudentId()) {
                setCurrentStuInfo(bean);
                notifyItemChanged(i);
                return;
            }
        }
    }

    static class StuViewHolder extends BaseViewHolder {

        StuViewHolder(View view) {
            super(view);
        }
    }

    public void performClickStu(StudyingStuBean item) {
        // clearSelect must run first, because it finds the old row by the ids that
        // setCurrentStuInfo overwrites.
        clearSelect();
        setCurrentStuInfo(item);
        notifyItemChanged(getData().indexOf(item));
        stuListAdapterCallBack.onStuItemClick(item);
    }

    private StuListAdapterCallBack stuListAdapterCallBack;

    public void setStuListAdapterCallBack(StuListAdapterCallBack stuListAdapterCallBack) {
        this.stuListAdapterCallBack = stuListAdapterCallBack;
    }

    public interface StuListAdapterCallBack {
        void onStuItemClick(StudyingStuBean item);
    }
}
