/*
 * Binds fill-in-the-blank answer rows in a RecyclerView, inflating a keyboard layout or a
 * handwriting layout according to each item's view type. convert first builds a question-number
 * label from the item's int array. It then either loads the answer file's text into an EditText,
 * or restores strokes from that file into a HandWritingView. The handwriting restore is posted and
 * guarded by a view tag, and a touch callback marks the view selected once it holds strokes.
 */
package com.xh.answersheet.common.widget.simple.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.simple.bean.SingleCompletionAnswerBean;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;
import frame.utils.TextUtil;

import java.util.Arrays;
import java.util.List;

public class CompletionAnswerMultiAdapter extends BaseMultiItemQuickAdapter<SingleCompletionAnswerBean, BaseViewHolder> {
    private static final String TAG = CompletionAnswerMultiAdapter.class.getSimpleName();
    public static final int TYPE_ITEM_KEYBOARD_ANSWER = 0;
    public static final int TYPE_ITEM_HANDWRITING_ANSWER = 1;

    /**
     * Loaded once per adapter from the app context; element n-1 gives the label for third-level
     * number n.
     */
    private final List<String> mSecondTypeNumArray = Arrays.asList(Utils.getContext().getResources().getStringArray(R.array.num_array));//第二类题号(下属第二级别)

    public CompletionAnswerMultiAdapter(List<SingleCompletionAnswerBean> it) {
        super(it);
        addItemType(TYPE_ITEM_KEYBOARD_ANSWER, R.layout.layout_completion_answer_item_keyboard);
        addItemType(TYPE_ITEM_HANDWRITING_ANSWER, R.layout.layout_completion_answer_item_handwriting);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingleCompletionAnswerBean item) {
        final int adapterPosition = helper.getAdapterPosition();
        final int[] numArray = item.getNumTitle();
        final int itemViewType = helper.getItemViewType();
        final boolean numShow = item.isNumIsShow();
        StringBuilder numText = new StringBuilder();
        // The label stays empty when numbers are hidden or the array has a single element; element
        // 0 never appears in the label.
        if (numShow) {
            int length = numArray.length;
            if (length > 1) {//level > 1
                // Example: {1, 2, 3, 4} gives the num_first_and_second_level string formatted with
                // 2, then mSecondTypeNumArray element 2, then 空 and 4; elements past index 3 are
                // ignored.
                numText.append(Utils.getString(R.string.num_first_and_second_level, numArray[1]));//填空题
                if (length > 2) {//level > 2
                    // Third-level numbers are 1-based, so a value of 0 or one above the array size
                    // makes get throw IndexOutOfBoundsException.
                    int index = numArray[2] - 1;
                    String s = mSecondTypeNumArray.get(index);
                    numText.append(s);
                    if (length > 3) {//level > 3
                        numText.append("空").append(numArray[3]);//填空题
                    }
                }
            }
            HLog.d(TAG, "convert: length=" + length + " numText=" + numText);
        }
        String answerString = item.getAnswerString();
        // The row view carries the raw number array under the same tag key that the handwriting
        // view below uses for its label string.
        helper.getConvertView().setTag(R.id.tag_level_num_key, numArray);
        HLog.d(TAG, "convert: adapterPosition=" + adapterPosition +
                " itemViewType=" + itemViewType + " answerString=" + answerString);
        switch (itemViewType) {
            case TYPE_ITEM_KEYBOARD_ANSWER://键盘答题
                TextView tv_num_keyboard = helper.getView(R.id.tv_num_completion_keyboard_item);
                tv_num_keyboard.setText(numText.toString());
                tv_num_keyboard.setVisibility(numShow ? View.VISIBLE : View.GONE);
                EditText et_completion_keyboard_item = helper.getView(R.id.et_completion_keyboard_item);
                // answerString is used as a file path, so the keyboard answer shown is that file's
                // text, not the string itself.
                String answerContent = FileUtil.readFile(answerString);
                et_completion_keyboard_item.setText(answerContent);
                break;
            case TYPE_ITEM_HANDWRITING_ANSWER://手写答题
                TextView tv_num_handWriting = helper.getView(R.id.tv_num_completion_handwriting_item);
                tv_num_handWriting.setText(numText);
                tv_num_handWriting.setVisibility(numShow ? View.VISIBLE : View.GONE);
                HandWritingView handWritingView = helper.getView(R.id.handwriting_completion_handwriting_item);
                // Recording the label before posting lets the posted runnable tell whether this
                // view has since been bound to another row.
                handWritingView.setTag(R.id.tag_level_num_key, numText.toString());
                // Posting defers the restore to the view's message queue; if convert rebinds this
                // recycled view first, the tag holds the newer label and the stale restore is
                // skipped.
                handWritingView.post(() -> {
                    //标签未变（视图未被复用到其他题）才恢复笔迹
                    String currTag = (String) handWritingView.getTag(R.id.tag_level_num_key);
                    HLog.d(TAG, "run: tag=" + currTag + " numText.toString()=" + numText.toString());
                    if (TextUtil.equals(numText.toString(), currTag)) {
                        handWritingView.restoreToImage(FileUtil.readFile(answerString));
                    }
                });
                handWritingView.setCanDraw(true);
                // Reset on every bind because a recycled view may still be selected from its
                // previous row; the callback below sets it again.
                handWritingView.setSelected(false);
                // Each motion event marks the view selected when strokes changed or any strokes
                // exist; nothing here clears it, so selection lasts until the next bind.
                handWritingView.setMotionEventCallback(event -> {
                    if (handWritingView.isStrokeChange()) {
                        handWritingView.setSelected(true);
                    } else if (!TextUtils.isEmpty(handWritingView.getStrokes())) {
                        handWritingView.setSelected(true);
                    }
                });
                break;
            default:
                break;
        }
    }//method convert end
}//class end
