/*
 * Builds a form in code during onCreate and keeps the bean in a field so the confirm handler can
 * write into it. Each label-and-input row comes from field. The extra inputs depend on type: type
 * 1 adds option count, a multiple-choice box and a partial mark, and type 3 adds blanks per
 * question and blank numbering. Confirm copies the text fields into the bean, checks the count
 * when adding, and derives the total score. Only then does it dismiss the dialog and call the
 * callback, so a failed check leaves the dialog open.
 */
package com.xh.answersheet.teacher.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.answersheet.teacher.bean.QuestionTypeBean;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.util.ToastUtils;

/**
 * 添加题型: asks how many questions of a type to add and their scores. type is 1 choice (option
 * count, single or multiple, the mark for a partly right answer), 2 judgment, 3 fill-in (blanks
 * per question, whether blanks show their numbers) or 4 short answer. The count is asked only when
 * no bean is given (new questions) and may not go over maxNumber; an edit or a batch change keeps the
 * bean's questions. Confirm writes the entries into the bean (a new one when none was given) and hands it
 * to the callback.
 */
public class QuestionTypeCreateDialog extends CustomDialog {
    private final int type;
    private QuestionTypeBean questionTypeBean;
    /**
     * maxNumber is read inside the confirm handler, so setMaxNumber takes effect whenever it is
     * called before confirm. It is consulted only when the count row exists.
     */
    private int maxNumber = 100;
    private IQuestionTypeCallback iQuestionTypeCallback;

    public QuestionTypeCreateDialog(QuestionTypeBean questionTypeBean, int type, Context context) {
        super(context);
        this.questionTypeBean = questionTypeBean;
        this.type = type;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setiQuestionTypeCallback(IQuestionTypeCallback iQuestionTypeCallback) {
        this.iQuestionTypeCallback = iQuestionTypeCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adding is captured before the bean is replaced, so it still records whether the caller
        // passed null even after questionTypeBean becomes a fresh bean.
        boolean adding = questionTypeBean == null;
        if (adding) {
            questionTypeBean = new QuestionTypeBean();
        }
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        // Any type outside 1 to 3 gets the short-answer title, and only types 1 and 3 add fields
        // below.
        title.setText(type == 1 ? "选择题" : type == 2 ? "判断题" : type == 3 ? "填空题" : "简答题");
        root.addView(title);

        // count stays null when editing; the confirm handler relies on that null to skip parsing
        // the count and checking its limits.
        EditText count = adding ? field(root, "题目个数", questionTypeBean.getQuestionCount(), false) : null;
        EditText score = field(root, "每题分数", questionTypeBean.getQuestionScore(), true);
        EditText optionCount = null;
        EditText leakScore = null;
        CheckBox multiple = null;
        EditText gapCount = null;
        CheckBox showGapIndex = null;
        if (type == 1) {
            // The default of 4 options applies only when the bean's value is null; any value that
            // is not null is shown as it is.
            optionCount = field(root, "选项个数", questionTypeBean.getOptionCount() == null ? "4" : questionTypeBean.getOptionCount(), false);
            multiple = new CheckBox(context);
            multiple.setText("多选");
            multiple.setChecked(questionTypeBean.getOptionType() == QuestionTypeBean.TYPE_MULTIPLE);
            root.addView(multiple);
            leakScore = field(root, "漏选得分", questionTypeBean.getLeakScore(), true);
        } else if (type == 3) {
            gapCount = field(root, "每题空数", questionTypeBean.getGapCount() == null ? "1" : questionTypeBean.getGapCount(), false);
            showGapIndex = new CheckBox(context);
            showGapIndex.setText("显示空序号");
            showGapIndex.setChecked(questionTypeBean.isShowGapIndex());
            root.addView(showGapIndex);
        }

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        Button confirm = new Button(context);
        confirm.setText("确定");
        // These effectively final copies are needed because the lambda can only capture such
        // locals, and the original variables are assigned twice: once to null and once in the
        // branches above.
        final EditText fOptionCount = optionCount;
        final EditText fLeakScore = leakScore;
        final CheckBox fMultiple = multiple;
        final EditText fGapCount = gapCount;
        final CheckBox fShowGapIndex = showGapIndex;
        confirm.setOnClickListener(v -> {
            // Score and count are written before validation. If the count is then rejected, the
            // bean already holds the new text while the dialog stays open.
            questionTypeBean.setQuestionScore(score.getText().toString());
            if (count != null) {
                questionTypeBean.setQuestionCount(count.getText().toString());
                int n = questionTypeBean.getQuestionCountInt();
                // A count of zero or less, or more than maxNumber, shows a prompt and returns
                // without dismissing. With the default of 100, a count of 100 passes and 101 is
                // rejected.
                if (n <= 0) {
                    ToastUtils.showShort("请输入题目个数");
                    return;
                }
                if (n > maxNumber) {
                    ToastUtils.showShort("最多添加" + maxNumber + "题");
                    return;
                }
            }
            // This is non-null only for type 1, and then fMultiple and fLeakScore are non-null
            // too, since all three are created in the same branch.
            if (fOptionCount != null) {
                questionTypeBean.setOptionCount(fOptionCount.getText().toString());
                questionTypeBean.setOptionType(fMultiple.isChecked() ? QuestionTypeBean.TYPE_MULTIPLE : QuestionTypeBean.TYPE_SINGLE);
                questionTypeBean.setLeakScore(fLeakScore.getText().toString());
            }
            if (fGapCount != null) {
                questionTypeBean.setGapCount(fGapCount.getText().toString());
                questionTypeBean.setShowGapIndex(fShowGapIndex.isChecked());
                // For fill-in questions the total is score times blanks, using at least one blank.
                // A score of 2 with 3 blanks gives "6.0"; with 0 blanks it gives "2.0".
                questionTypeBean.setTotalScore(String.valueOf(questionTypeBean.getQuestionScoreFloat() * Math.max(1, questionTypeBean.getGapCountInt())));
            } else {
                // Every other type, choice included, sets the total equal to the per-question
                // score.
                questionTypeBean.setTotalScore(String.valueOf(questionTypeBean.getQuestionScoreFloat()));
            }
            dismiss();
            if (iQuestionTypeCallback != null) {
                iQuestionTypeCallback.onSubmit(questionTypeBean);
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * decimal allows a decimal point for scores, while counts take whole digits only. Neither
     * input type includes the signed flag, so the keyboard offers no minus sign. A null value
     * leaves the input empty.
     */
    private EditText field(LinearLayout root, String label, String value, boolean decimal) {
        LinearLayout row = new LinearLayout(getContext());
        TextView name = new TextView(getContext());
        name.setText(label);
        EditText edit = new EditText(getContext());
        edit.setInputType(decimal ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
        if (value != null) {
            edit.setText(value);
        }
        row.addView(name);
        // A width of 0 with weight 1 makes the input fill whatever width the label leaves.
        row.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(row);
        return edit;
    }

    /**
     * When editing, this receives the same bean the dialog was given, now changed in place; when
     * adding, it receives the newly created bean.
     */
    public interface IQuestionTypeCallback {
        void onSubmit(QuestionTypeBean questionTypeBean);
    }
}
