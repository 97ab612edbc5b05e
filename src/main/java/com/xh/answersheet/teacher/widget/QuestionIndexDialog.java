/*
 * Builds the numbering dialog's layout in code: a title, a row of two mode buttons, the section
 * list, and cancel and confirm buttons. numberSet starts from the constructor value and changes
 * only when a mode button is pressed. Each press updates the selected state of both buttons and
 * passes the new mode to the adapter. The data list is shared with the adapter and handed back
 * unchanged as the same reference on confirm, so any change made to those beans while the dialog
 * is open reaches the callback.
 */
package com.xh.answersheet.teacher.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.answersheet.teacher.adapter.QuestionIndexAdapter;
import com.xh.answersheet.teacher.bean.QuestionIndexBean;
import com.xh.common.dialog.CustomDialog;

import java.util.List;

/**
 * 题号设置: one row per section with its first and last number. Numbering set 1 runs the numbers
 * on through the whole card; set 2 lets each section start where the teacher types. Confirm hands
 * the rows and the chosen set to the callback.
 */
public class QuestionIndexDialog extends CustomDialog {
    /**
     * This is the same list reference the caller passed in; the adapter and the callback both work
     * on it.
     */
    private final List<QuestionIndexBean> data;
    private int numberSet;
    private IQuestionIndexCallback iQuestionIndexCallback;

    public QuestionIndexDialog(Context context, List<QuestionIndexBean> data, int numberSet) {
        super(context);
        this.data = data;
        this.numberSet = numberSet;
    }

    public void setiQuestionIndexCallback(IQuestionIndexCallback iQuestionIndexCallback) {
        this.iQuestionIndexCallback = iQuestionIndexCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText("题号设置");
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        QuestionIndexAdapter adapter = new QuestionIndexAdapter(data);
        LinearLayout modes = new LinearLayout(context);
        Button continuous = new Button(context);
        continuous.setText("连续编号");
        Button bySection = new Button(context);
        bySection.setText("分题型编号");
        // Clicks pass true as setType's second argument, while the setup call below passes false.
        // This lets the adapter tell a user's switch apart from the initial state.
        continuous.setOnClickListener(v -> {
            numberSet = 1;
            continuous.setSelected(true);
            bySection.setSelected(false);
            adapter.setType(1, true);
        });
        bySection.setOnClickListener(v -> {
            numberSet = 2;
            continuous.setSelected(false);
            bySection.setSelected(true);
            adapter.setType(2, true);
        });
        // Any value other than 1 selects the section-mode button. A numberSet of 0, for example,
        // shows as mode 2, yet the adapter still receives 0 at setup, and confirm returns 0 unless
        // a mode button is pressed.
        continuous.setSelected(numberSet == 1);
        bySection.setSelected(numberSet != 1);
        adapter.setType(numberSet, false);
        modes.addView(continuous);
        modes.addView(bySection);
        root.addView(modes);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // A height of 0 with weight 1 lets the list take whatever space the title, mode row and
        // buttons leave, so the buttons stay on screen even when the list is long.
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs. If no callback is set, confirm
            // simply closes the dialog.
            dismiss();
            if (iQuestionIndexCallback != null) {
                iQuestionIndexCallback.onSubmit(data, numberSet);
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * questionIndexDate receives the dialog's own data list, and numberSet is either the mode last
     * chosen or the constructor's value.
     */
    public interface IQuestionIndexCallback {
        void onSubmit(List<QuestionIndexBean> questionIndexDate, int numberSet);
    }
}
