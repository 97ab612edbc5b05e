/*
 * Shows a centered dialog that lists students grouped under letter headings and reports which
 * student was tapped. Callers create it with newInstance, then pass either one list or an
 * unchecked/checked pair through setStudentAnswerInfos before the view is built. initView reads
 * those fields to wire the optional two tabs and the submit-all button, then fills the adapter
 * from getStudentList. getStudentList groups whichever list mStudentAnswerInfos currently points
 * at, and switching tabs repoints that field and regroups it. Each group row lays out its students
 * as tags, and tag taps go to the name-click listener.
 */
package com.xh.common.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChoiceSearchStudentDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private TextView tvTitle;
    /**
     * Points at the list that is currently grouped and shown; in two-tab mode it is the same
     * object as one of the two tab lists, not a copy.
     */
    private ArrayList<StudentAnswerInfo> mStudentAnswerInfos = new ArrayList<>();

    private StudentListAdapter adapter;
    private String title = "";
    private boolean showChecked; //是否显示未收取/已收取

    private TextView unchecked, checked;
    private View uncheckedUnder, checkedUnder;

    /**
     * Starts on the unchecked tab, matching what showChecked paints, so the first tap on that tab
     * changes nothing.
     */
    private int curType = TYPE_UNCHECKED;

    private static final int TYPE_UNCHECKED = 0;
    private static final int TYPE_CHECKED = 1;

    private ArrayList<StudentAnswerInfo> unCheckStudentAnswerInfos = new ArrayList<>();
    private ArrayList<StudentAnswerInfo> checkStudentAnswerInfos = new ArrayList<>();
    private int showSubmitAllStatus;  // 0  不显示全部收取   1 显示全部待收取   2  显示全部收取
    private OnClickSubmitAllListener onClickSubmitAllListener;

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setOnStudentNameClickListener(OnStudentNameClickListener l) {
        this.mOnStudentNameClickListener = l;
    }

    private OnStudentNameClickListener mOnStudentNameClickListener;

    public void setOnClickSubmitAllListener(OnClickSubmitAllListener onClickSubmitAllListener) {
        this.onClickSubmitAllListener = onClickSubmitAllListener;
    }

    @Override
    public void onClick(View v) {
        // Both tabs are handled here; any other view id is only reported to the analytics helper.
        int i = v.getId();
        if (i == R.id.unchecked) {
            itemClick(TYPE_UNCHECKED);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (i == R.id.checked) {
            itemClick(TYPE_CHECKED);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private void itemClick(int type) {
        // Tapping the tab that is already active is ignored, so the list is not rebuilt.
        if (curType == type) {
            return;
        }
        if (type == TYPE_UNCHECKED) {
            unchecked.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.comm_btn_menu_text_color));
            checked.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
            uncheckedUnder.setVisibility(View.VISIBLE);
            checkedUnder.setVisibility(View.GONE);
            // Only the reference is swapped; setNewData then regroups the newly selected list and
            // refills the adapter.
            mStudentAnswerInfos = unCheckStudentAnswerInfos;
            setNewData();
        } else {
            unchecked.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
            checked.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.comm_btn_menu_text_color));
            uncheckedUnder.setVisibility(View.GONE);
            checkedUnder.setVisibility(View.VISIBLE);
            mStudentAnswerInfos = checkStudentAnswerInfos;
            setNewData();
        }
        // Recorded last so that the early-return guard compares against the tab that is actually
        // shown.
        curType = type;
    }

    private void setNewData() {
        // The adapter is null until initView builds it; before that point initView does the first
        // grouping itself.
        if (null != adapter) {
            adapter.setNewData(getStudentList());
        }
    }

    /**
     * Puts no title into the arguments, so initView reads a null title and the header keeps the
     * layout's own text.
     */
    public static ChoiceSearchStudentDialogFragment newInstance(ArrayList<String> studentName) {
        ChoiceSearchStudentDialogFragment vf = new ChoiceSearchStudentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("student", studentName);
        vf.setArguments(bundle);
        return vf;
    }

    public static ChoiceSearchStudentDialogFragment newInstance(ArrayList<String> studentName, String title) {
        ChoiceSearchStudentDialogFragment vf = new ChoiceSearchStudentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("student", studentName);
        bundle.putString("title", title);
        vf.setArguments(bundle);
        return vf;
    }

    /**
     * Returns this so the call can be chained after newInstance; initView reads these fields, so
     * they only apply if set before the view is built.
     */
    public ChoiceSearchStudentDialogFragment setStudentAnswerInfos(ArrayList<StudentAnswerInfo> studentAnswerInfos, int showSubmitAllStatus, OnClickSubmitAllListener onClickSubmitAllListener) {
        this.mStudentAnswerInfos = studentAnswerInfos;
        this.showSubmitAllStatus = showSubmitAllStatus;
        this.onClickSubmitAllListener = onClickSubmitAllListener;
        return this;
    }

    public ChoiceSearchStudentDialogFragment setStudentAnswerInfos(ArrayList<StudentAnswerInfo> studentAnswerInfos) {
        mStudentAnswerInfos = studentAnswerInfos;
        return this;
    }

    /**
     * Turns on two-tab mode and shows the unchecked list first; showChecked is read only in
     * initView, so this call must come before the view is created.
     */
    public ChoiceSearchStudentDialogFragment setStudentAnswerInfos(ArrayList<StudentAnswerInfo> unCheckStudentAnswerInfos, ArrayList<StudentAnswerInfo> checkStudentAnswerInfos) {
        this.unCheckStudentAnswerInfos = unCheckStudentAnswerInfos;
        this.checkStudentAnswerInfos = checkStudentAnswerInfos;
        mStudentAnswerInfos = this.unCheckStudentAnswerInfos;
        showChecked = true;
        return this;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.choice_search_student_dialog_layout;
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_500);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_484);
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    protected void initView() {
        tvTitle = generateFindViewById(R.id.tvTitle);
        // Relies on getArguments() being non-null, which holds when the dialog is made through
        // either newInstance.
        title = getArguments().getString("title");
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // The tab views are looked up and wired only in two-tab mode; otherwise they stay null,
        // and onClick never reaches itemClick for them.
        if (showChecked) {
            unchecked = generateFindViewById(R.id.unchecked);
            uncheckedUnder = generateFindViewById(R.id.unchecked_under);
            checked = generateFindViewById(R.id.checked);
            checkedUnder = generateFindViewById(R.id.checked_under);
            unchecked.setOnClickListener(this);
            checked.setOnClickListener(this);
            showChecked();
        }
        checkSubmitAllView();

        RecyclerView recyclerView = generateFindViewById(R.id.choice_search_student_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        // Built from whatever mStudentAnswerInfos points at now, which is the unchecked list in
        // two-tab mode.
        adapter = new StudentListAdapter(getStudentList());

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netType) {

    }

    private void showChecked() {
        // If the layout lacks any of these views, the title stays visible and no tab styling is
        // applied.
        if (null == tvTitle || null == unchecked || null == uncheckedUnder || null == checked || null == checkedUnder) {
            return;
        }
        // In two-tab mode the tabs take the title's place in the header.
        tvTitle.setVisibility(View.GONE);
        unchecked.setVisibility(View.VISIBLE);
        checked.setVisibility(View.VISIBLE);
        unchecked.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.comm_btn_menu_text_color));
        checked.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
        uncheckedUnder.setVisibility(View.VISIBLE);
        checkedUnder.setVisibility(View.GONE);
    }


    private void checkSubmitAllView() {
        // A value of 0 leaves the button as the layout has it. A value of 1 shows an active
        // button. Any other value shows it already finished and disabled.
        if (showSubmitAllStatus != 0) {
            TextView tvSubmitAll = generateFindViewById(R.id.tvSubmitAll);
            tvSubmitAll.setVisibility(View.VISIBLE);
            if (showSubmitAllStatus == 1) {
                tvSubmitAll.setEnabled(true);
                tvSubmitAll.setText("全部收取");
                tvSubmitAll.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.comm_btn_menu_text_color));
                tvSubmitAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button moves to its finished, disabled state before the listener
                        // runs, so it fires at most once for each built view.
                        tvSubmitAll.setText("已全部收取");
                        tvSubmitAll.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_aaaaaa));
                        tvSubmitAll.setEnabled(false);
                        if (onClickSubmitAllListener != null) {
                            onClickSubmitAllListener.onSubmitAll();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                tvSubmitAll.setText("已全部收取");
                tvSubmitAll.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_aaaaaa));
                tvSubmitAll.setEnabled(false);
            }
        }

    }

    public interface OnClickSubmitAllListener {
        void onSubmitAll();
    }

    public interface OnStudentNameClickListener {
        void onStudentClick(StudentAnswerInfo studentAnswerInfo);
    }

    public class StudentListAdapter extends BaseQuickAdapter<StudentListBean, BaseViewHolder> {

        StudentListAdapter(int layoutResId, @Nullable List<StudentListBean> data) {
            super(layoutResId, data);
        }

        StudentListAdapter(@Nullable List<StudentListBean> data) {
            this(R.layout.choice_search_student_list_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, StudentListBean item) {
            // The row heading is the group's label, which is "#" for students whose letters are
            // empty.
            helper.setText(R.id.student_name_tv, item.getFirstLetter());
            TagsLayout studentLayout = helper.getView(R.id.student_same_letter_tag_layout);
            List<StudentAnswerInfo> studentAnswerInfos = item.getStudentAnswerInfos();
            studentLayout.addChildView(studentAnswerInfos);
            // The listener is set on every bind and replaces the one left on a recycled row. A tag
            // whose extra is not a StudentAnswerInfo is ignored, and so is every tap when no
            // listener is set.
            studentLayout.setOnTagClickListener((position, text, extra) -> {
                if (null != mOnStudentNameClickListener && extra instanceof StudentAnswerInfo) {
                    StudentAnswerInfo studentAnswerInfo = (StudentAnswerInfo) extra;
                    mOnStudentNameClickListener.onStudentClick(studentAnswerInfo);
                }
            });

        }
    }

    /**
     * Groups students by getLetters() and then sorts the groups by label. For example, letters B,
     * A, B and "" give groups A[1], B[2] and "#"[1]; the sort puts "#" first because '#' comes
     * before letters and digits in String ordering. Students keep their input order within a
     * group, and an empty list gives an empty result.
     */
    public List<StudentListBean> getStudentList() {
        ArrayMap<String, StudentListBean> studentListBeanMap = new ArrayMap<>();
        for (StudentAnswerInfo studentAnswerInfo : mStudentAnswerInfos) {
            String letters = studentAnswerInfo.getLetters();
            if (!studentListBeanMap.containsKey(letters)) {
                StudentListBean studentListBean = new StudentListBean();
                List<StudentAnswerInfo> studentListBeen = new ArrayList<>();
                studentListBeen.add(studentAnswerInfo);
                studentListBean.setFirstLetter(letters);
                studentListBean.setStudentAnswerInfos(studentListBeen);
                studentListBeanMap.put(letters, studentListBean);
            } else {
                // The label has been seen before, so the student is added to the end of that
                // group's existing list.
                List<StudentAnswerInfo> studentListBeen = studentListBeanMap.get(letters).getStudentAnswerInfos();
                studentListBeen.add(studentAnswerInfo);
            }
        }
        ArrayList<StudentListBean> studentListBeans = new ArrayList<>(studentListBeanMap.values());
        Collections.sort(studentListBeans);
        return studentListBeans;
    }


    /**
     * One letter heading together with the students filed under it, ordered by that heading.
     */
    public class StudentListBean implements Comparable<StudentListBean> {


        private String firstLetter;
        private List<StudentAnswerInfo> mStudentAnswerInfos;

        public String getFirstLetter() {
            return firstLetter;
        }

        /**
         * Null or empty input is stored as "#", so groups built by getStudentList never carry a
         * null label into compareTo.
         */
        void setFirstLetter(String firstLetter) {
            if (TextUtils.isEmpty(firstLetter)) {
                this.firstLetter = "#";
            } else {
                this.firstLetter = firstLetter;
            }

        }

        public List<StudentAnswerInfo> getStudentAnswerInfos() {
            return mStudentAnswerInfos;
        }

        void setStudentAnswerInfos(List<StudentAnswerInfo> studentListBeans) {
            this.mStudentAnswerInfos = studentListBeans;
        }

        @Override
        public int compareTo(StudentListBean o) {
            // A group with no student list compares equal to this one; otherwise the order is
            // plain String ordering of the labels.
            if (null == o || null == o.getStudentAnswerInfos()) {
                return 0;
            }
            return this.firstLetter.compareTo(o.getFirstLetter());
        }
    }
}
