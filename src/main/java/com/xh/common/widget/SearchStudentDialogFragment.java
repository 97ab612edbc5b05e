/*
 * Keeps two lists: mStudents, built by setStudentAnswerInfos from ids with names looked up through
 * StudentDaoHelper, and mShown, the subset whose names contain the search text. filter rebuilds
 * mShown and, once the view exists, refills the adapter from it, so ListView positions match
 * mShown indices. The students may be set before or after onCreateView: before, filter only fills
 * mShown and the filter call at the end of onCreateView fills the adapter. A tap maps its position
 * back into mShown and hands that StudentAnswer to the listener.
 */
package com.xh.common.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.common.bean.StudentAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a student among those who handed in: a name filter over the list (in rank order); tapping
 * a name hands that student to the listener.
 */
public class SearchStudentDialogFragment extends DialogFragment {

    public interface OnStudentNameClickListener {
        void onStudentNameClick(StudentAnswer answer);
    }

    /**
     * Every student, in the order the ids were given; filtering never changes it.
     */
    private final List<StudentAnswer> mStudents = new ArrayList<>();
    /**
     * The filtered subset of mStudents in the same order, kept index-aligned with the adapter
     * rows.
     */
    private final List<StudentAnswer> mShown = new ArrayList<>();
    private OnStudentNameClickListener mListener;
    /**
     * Null until onCreateView, which is why filter checks it before touching the rows.
     */
    private ArrayAdapter<String> mAdapter;

    public static SearchStudentDialogFragment newInstance(Bundle args) {
        SearchStudentDialogFragment fragment = new SearchStudentDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnStudentNameClickListener(OnStudentNameClickListener listener) {
        mListener = listener;
    }

    /** The students, by id in rank order; names come from the local student table. */
    public SearchStudentDialogFragment setStudentAnswerInfos(List<Integer> studentIds) {
        // Replaces any earlier list rather than appending to it.
        mStudents.clear();
        if (studentIds != null) {
            for (Integer id : studentIds) {
                // Null ids are skipped, so the list can be shorter than studentIds.
                if (id == null) {
                    continue;
                }
                Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(id);
                StudentAnswer answer = new StudentAnswer();
                answer.setStuId(id);
                // A student missing from the local table is listed under its id as text, so id
                // 1024 shows as "1024" and can still be searched and picked.
                answer.setStuName(student != null ? student.getUserName() : String.valueOf(id));
                mStudents.add(answer);
            }
        }
        // Shows everyone again, even if the search box still holds earlier text.
        filter("");
        return this;
    }

    private void filter(String text) {
        mShown.clear();
        for (StudentAnswer answer : mStudents) {
            // Case-sensitive substring match; an empty query shows everyone, and students with a
            // null name appear only then.
            if (text.isEmpty() || (answer.getStuName() != null && answer.getStuName().contains(text))) {
                mShown.add(answer);
            }
        }
        if (mAdapter != null) {
            // The adapter is cleared and refilled from mShown each time instead of using its own
            // built-in filter.
            mAdapter.clear();
            for (StudentAnswer answer : mShown) {
                mAdapter.add(answer.getStuName());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle("搜索学生");
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(requireContext());
        search.setHint("输入学生姓名");
        root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(requireContext());
        mAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The bounds check ignores a click on a position that mShown no longer holds.
            if (mListener != null && position < mShown.size()) {
                mListener.onStudentNameClick(mShown.get(position));
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means a query of only spaces shows everyone.
                filter(s.toString().trim());
            }
        });
        // Fills the new adapter with whatever mStudents already holds.
        filter("");
        return root;
    }
}
